/*
 * A plain mutable record for one stored notification, with a getter and setter for each
 * column-like field. Nothing is validated, so every String may be null.
 */
package com.mineto.model;

/**
 * A stored notification (a row of DatabaseHandler's table). isread is "0" or "1".
 */
public class NotificationCenterModel {
    /**
     * A primitive int that defaults to 0 until setId is called.
     */
    private int id;
    private String title;
    private String message;
    /**
     * A String rather than a boolean. Comparisons must use equals against the stored text, not ==.
     */
    private String isread;
    private String datetime;
    /**
     * deeplink, passportId and beverageId are independent fields, and this class does not require
     * any of them to be set.
     */
    private String deeplink;
    private String passportId;
    private String imgLink;
    private String beverageId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public String getImgLink() {
        return imgLink;
    }

    public void setImgLink(String imgLink) {
        this.imgLink = imgLink;
    }

    public String getBeverageId() {
        return beverageId;
    }

    public void setBeverageId(String beverageId) {
        this.beverageId = beverageId;
    }
}
