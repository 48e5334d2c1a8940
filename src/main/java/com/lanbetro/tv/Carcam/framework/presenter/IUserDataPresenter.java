package com.lanbetro.tv.Carcam.framework.presenter;

import com.lanbetro.tv.Carcam.framework.presenter.model.MehomeUser;

/**
 * Presenter facade over the stored login data for Mehome, QQ, Weibo and Wechat accounts, used by
 * login and settings screens.
 */
public interface IUserDataPresenter {
    /**
     * 一般方式创建Mehome用户时
     * @param iconPath
     * @param telephone
     * @param genuineAccessToken
     * @throws Exception
     */
    public void saveMehomeUser(String iconPath, String telephone, String genuineAccessToken) throws Exception;

    /**
     * 保存QQ用户
     *
     * @param qqNickName
     * @param qqGenuineiconUrl
     * @param qqLocation
     * @param qqGender
     * @param accessToken
     */
    public void saveQQUser(String qqNickName, String qqGenuineiconUrl, String qqLocation, String qqGender, String accessToken);

    /**
     * 保存SINA用户
     *
     * @param sinaNickName
     * @param sinaGenuineiconUrl
     * @param sinaLocation
     * @param sinaGender
     * @param accessToken
     */
    public void saveSinaUser(String sinaNickName, String sinaGenuineiconUrl, String sinaLocation, String sinaGender, String accessToken);

    /**
     * 保存微信用户
     */
    public void saveWechat();

    /**
     * 判断是否已登录
     * @return
     */
    public boolean ifUserIsLogined();


    /**
     * 微博授权后保存AccessToken
     *
     * @param accessToken
     */
    public void saveMehomeUserAfterWeiboAuth(String accessToken);

    /**
     * QQ授权后保存AccessToken
     *
     * @param accessToken
     */
    public void saveMehomeUserAfterQQAuth(String accessToken);

    /**
     * 注销登录
     */
    public void logout();

    /**
     * 获取微博用户信息
     * @return
     */
    public MehomeUser getWeiboUserProfileForSetting();

    /**
     * 获取QQ用户信息
     * @return
     */
    public MehomeUser getQQUserProfileForSetting();

    /**
     * 获取mehome用户昵称
     * @return
     */
    public String getMehomenickname();

    /**
     * 获取微博用户昵称
     * @return
     */
    public String getWeiboNickName();

    /**
     * 获取QQ用户昵称
     * @return
     */
    public String getQQNickName();

    /**
     * 获取Mehome用户信息
     * @return
     */
    public MehomeUser getMehomeUserProfileForSetting();

    /**
     * 更新用戶icon路径
     * @param path
     */
    public void saveUserIconUrl(String path);

    /**
     * 获取mehome用户头像
     * @return
     */
    public String getMehomeUserIconUrl();

    /**
     * 获取user电话号码
     * @return
     */
    public String getUserTelephone();

}
