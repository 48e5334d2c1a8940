/*
 * Event payload whose constructor sets only the text. Every other field is filled through its own
 * setter: a command reply, a voice wake-up index and status, storage totals, per-category quota
 * and size figures, and device identity strings. Nothing records which fields a sender filled, so
 * the text is the only tag a receiver can branch on. Unset numbers read as 0 and unset strings as
 * null, so they look the same as a real zero or a missing value.
 */
package com.lanbetro.tv.Carcam.common;

public class BusEvent {
    /**
     * The only field set at construction; it is null if null is passed.
     */
    private String text;

    private String JsonUpdate;

    private int commandreply;

    private int hwvoicewakeupindex;
    private int hwvoicewakeupstatus;

    /**
     * Space and size fields are long so values beyond the int range fit, while the quota fields
     * below are int.
     */
    private  long totalspace;
    private  long freespace;
    //已使用空间信息
    private int commonvideoquotar;
    private int alarmvideoquotar;
    private int alarmjpgquotar;
    private long commonvideosize;
    private long alarmvideosize;
    private long alarmjpgsize;
    /**
     * Has a setter but no getter, so the value cannot be read back through this class.
     */
    private String imei;
    //设备信息
    private String model;
    private String manufacturedate;
    private String romversion;
    private String servermac;


    public void setImei(String imei){

        this.imei=imei;
    }


    public int getCommonvideoquotar() {
        return commonvideoquotar;
    }

    public void setCommonvideoquotar(int commonvideoquotar) {
        this.commonvideoquotar = commonvideoquotar;
    }

    public int getAlarmvideoquotar() {
        return alarmvideoquotar;
    }

    public void setAlarmvideoquotar(int alarmvideoquotar) {
        this.alarmvideoquotar = alarmvideoquotar;
    }

    public int getAlarmjpgquotar() {
        return alarmjpgquotar;
    }

    public void setAlarmjpgquotar(int alarmjpgquotar) {
        this.alarmjpgquotar = alarmjpgquotar;
    }

    public long getCommonvideosize() {
        return commonvideosize;
    }

    public void setCommonvideosize(long commonvideosize) {
        this.commonvideosize = commonvideosize;
    }

    public long getAlarmvideosize() {
        return alarmvideosize;
    }

    public void setAlarmvideosize(long alarmvideosize) {
        this.alarmvideosize = alarmvideosize;
    }

    public long getAlarmjpgsize() {
        return alarmjpgsize;
    }

    public void setAlarmjpgsize(long alarmjpgsize) {
        this.alarmjpgsize = alarmjpgsize;
    }

    public long getTotalspace() {
        return totalspace;
    }

    public void setTotalspace(long totalspace) {
        this.totalspace = totalspace;
    }

    public long getFreespace() {
        return freespace;
    }

    public void setFreespace(long freespace) {
        this.freespace = freespace;
    }

    public String getJsonUpdate() {
        return JsonUpdate;
    }

    public void setJsonUpdate(String jsonUpdate) {
        JsonUpdate = jsonUpdate;
    }

    public int getCommandreply() {
        return commandreply;
    }

    public void setCommandreply(int commandreply) {
        this.commandreply = commandreply;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getManufacturedate() {
        return manufacturedate;
    }

    public void setManufacturedate(String manufacturedate) {
        this.manufacturedate = manufacturedate;
    }

    public String getRomversion() {
        return romversion;
    }

    public void setRomversion(String romversion) {
        this.romversion = romversion;
    }

    public String getServermac() {
        return servermac;
    }

    public void setServermac(String servermac) {
        this.servermac = servermac;
    }

    /**
     * The only constructor, so a text value must be chosen for every event.
     */
    public BusEvent(String message) {

        this.text = message;
    }

    public void setText(String text) {

        this.text = text;
    }

    public String getText() {

        return text;
    }

    public int getHwvoicewakeupindex() {
        return hwvoicewakeupindex;
    }

    public void setHwvoicewakeupindex(int hwvoicewakeupindex) {
        this.hwvoicewakeupindex = hwvoicewakeupindex;
    }

    public int getHwvoicewakeupstatus() {
        return hwvoicewakeupstatus;
    }

    public void setHwvoicewakeupstatus(int hwvoicewakeupstatus) {
        this.hwvoicewakeupstatus = hwvoicewakeupstatus;
    }
}
