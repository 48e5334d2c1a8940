/*
 * Plain mutable bean with a no-argument constructor; every field stays null until set, so readers
 * must allow for a missing type, name or avatar URL.
 */
package com.lanbetro.tv.Carcam.framework.presenter.model;

/**
 * The signed-in user as shown on the Me tab: login type ("mehome", "qq" or "weibo"), name and
 * avatar URL.
 */
public class MehomeUser {
    private String login_type;
    private String userName;
    private String image_url;

    public MehomeUser() {
    }

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
