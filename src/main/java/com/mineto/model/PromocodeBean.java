/*
 * Holds one promotional code with its text, id and expiry. Every setter returns the bean, so it
 * can be built by chaining.
 */
package com.mineto.model;

import java.util.Calendar;
import java.util.Date;

public class PromocodeBean {
    private String code;
    private String title;
    private String desc;
    private Date expiry;

    private String id;

    public String getCode() {
        return code;
    }

    public PromocodeBean setCode(String code) {
        this.code = code;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public PromocodeBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDesc() {
        return desc;
    }

    public PromocodeBean setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public String getId() {
        return id;
    }

    public PromocodeBean setId(String id) {
        this.id = id;
        return this;
    }

    public Date getExpiry() {
        return expiry;
    }

    /**
     * Takes the expiry as milliseconds since the epoch and stores it as a Date via a Calendar. The
     * Date holds that same instant, and getExpiry returns it unchanged.
     */
    public PromocodeBean setExpiry(long expiry) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(expiry);
        this.expiry = c.getTime();
        return this;
    }
}
