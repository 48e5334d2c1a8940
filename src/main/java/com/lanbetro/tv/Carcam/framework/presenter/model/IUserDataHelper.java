/*
 * Storage contract behind UserPresenter: save and read the Mehome, QQ and Weibo user data, record
 * WeChat and post-authorization tokens, check login, and clear everything with deleteAll.
 */
package com.lanbetro.tv.Carcam.framework.presenter.model;

public interface IUserDataHelper {
    /**
     * Only saveUser declares a checked exception, which UserPresenter passes on.
     */
    void saveUser(String iconPath, String telephone, String genuineAccessToken) throws Exception;
    String getMehomeNickName();
    String getMehomeIconUrl();

    void saveUserQQ(String qqNickName, String qqGenuineiconUrl, String qqLocation, String qqGender, String accessToken);
    String getQQNickName();

    void saveUserWeibo(String sinaNickName, String sinaGenuineiconUrl, String sinaLocation, String sinaGender, String accessToken);
    String getWeiboNickName();

    void saveUserWechat();
    void saveUserAfterWeiboAuth(String accessToken);
    void saveUserAfterQQAuth(String accessToken);
    boolean ifLogined();
    void deleteAll();
    MehomeUser getWeiboUserProfile();
    MehomeUser getQQUserProfile();
    MehomeUser getMehomeUser();
    void saveUserIcon(String path);
    String getUserTelephone();
}
