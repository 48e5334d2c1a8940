/*
 * Implements IUserDataPresenter as a thin pass-through. Each method forwards its arguments to an
 * IUserDataHelper and returns its result unchanged, adding no checks, caching or threading. The
 * helper is a UserDataHelper built once from the Context given to the constructor, so all reads
 * and writes for one presenter go through that single instance. Where names differ, such as logout
 * calling deleteAll, that mapping is the only translation done here.
 */
package com.lanbetro.tv.Carcam.framework.presenter;

import android.content.Context;

import com.lanbetro.tv.Carcam.framework.presenter.model.IUserDataHelper;
import com.lanbetro.tv.Carcam.framework.presenter.model.MehomeUser;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.UserDataHelper;

public class UserPresenter implements IUserDataPresenter {
    /**
     * Sole collaborator; it is assigned only in the constructor and never replaced.
     */
    private IUserDataHelper userDataHelper;
    public UserPresenter(Context context) {
        userDataHelper = new UserDataHelper(context);
    }

    /**
     * Any exception from the helper's saveUser is passed straight up to the caller.
     */
    @Override
    public void saveMehomeUser(String iconPath, String telephone, String genuineAccessToken) throws Exception {
        userDataHelper.saveUser(iconPath, telephone, genuineAccessToken);
    }

    @Override
    public void saveQQUser(String qqNickName, String qqGenuineiconUrl, String qqLocation, String qqGender, String accessToken) {
        userDataHelper.saveUserQQ(qqNickName, qqGenuineiconUrl, qqLocation, qqGender, accessToken);
    }

    @Override
    public void saveSinaUser(String sinaNickName, String sinaGenuineiconUrl, String sinaLocation, String sinaGender, String accessToken) {
        userDataHelper.saveUserWeibo(sinaNickName, sinaGenuineiconUrl, sinaLocation, sinaGender, accessToken);
    }

    @Override
    public void saveWechat() {
        userDataHelper.saveUserWechat();
    }

    @Override
    public boolean ifUserIsLogined() {
        return userDataHelper.ifLogined();
    }

    @Override
    public void saveMehomeUserAfterWeiboAuth(String accessToken) {
        userDataHelper.saveUserAfterWeiboAuth(accessToken);
    }

    @Override
    public void saveMehomeUserAfterQQAuth(String accessToken) {
        userDataHelper.saveUserAfterQQAuth(accessToken);
    }

    /**
     * The ForSetting getters map to the helper's profile getters, and a null result passes through
     * as is.
     */
    @Override
    public MehomeUser getWeiboUserProfileForSetting() {
        return userDataHelper.getWeiboUserProfile();
    }

    @Override
    public MehomeUser getQQUserProfileForSetting() {
        return userDataHelper.getQQUserProfile();
    }

    @Override
    public String getMehomenickname() {
        return userDataHelper.getMehomeNickName();
    }

    @Override
    public String getWeiboNickName() {
        return userDataHelper.getWeiboNickName();
    }

    @Override
    public String getQQNickName() {
        return userDataHelper.getQQNickName();
    }

    @Override
    public MehomeUser getMehomeUserProfileForSetting() {
        return userDataHelper.getMehomeUser();
    }

    /**
     * The argument is named url here but is forwarded to saveUserIcon unchanged.
     */
    @Override
    public void saveUserIconUrl(String url) {
        userDataHelper.saveUserIcon(url);
    }

    @Override
    public String getMehomeUserIconUrl() {
        return userDataHelper.getMehomeIconUrl();
    }

    @Override
    public String getUserTelephone() {
        return userDataHelper.getUserTelephone();
    }

    /**
     * Logging out is done solely by the helper's deleteAll; this class holds no login state of its
     * own to reset.
     */
    @Override
    public void logout() {
        userDataHelper.deleteAll();
    }
}
