/*
 * telephone stays null until setTelephone is called, and nothing checks its format.
 */
package com.lanbetro.tv.Carcam.common.bean;

/**
 * Event asking zzService to send the recorder's details to the cloud.
 */
public class ZServiceMessage {
    private String telephone;

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
