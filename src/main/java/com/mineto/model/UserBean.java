/*
 * Holds a user's profile: name, email, a join value, per-category counters for bookmarks, had-it
 * marks and reviews, and three string maps. UserAction, together with the ACTION enum, describes
 * one user action with a pairing flag and a Constant.BEV value. The bean is filled through plain
 * void setters; only UserAction's setters return the object for chaining.
 */
package com.mineto.model;

import com.mineto.utils.Constant;

import java.util.Map;

/**
 * No validation and no defaults: every field is null until set.
 */
public class UserBean {
    /**
     * Every counter here is a String, not a number, so callers must parse it before doing
     * arithmetic and must handle null or non-numeric text.
     */
    private String joined;
    private String bookwinecount;
    private String bookbeercount;
    private String bookwhiskycount;
    private String haditcount;
    private String haditwinecount;
    private String haditbeercount;
    private String haditwhiskycount;
    private String reviewWinecount;
    private String reviewcount;
    private String fname;
    private String lname;
    private String email;
    private String bookpaircount;
    private String reviewBeercount;
    private String reviewWhiskycount;

    /**
     * The getters and setters keep the same Map instance that was passed in, with no copy, so
     * changes the caller makes to it are visible through the bean.
     */
    private Map<String, String> mLike;
    private Map<String, String> mReview;
    private Map<String, String> mBook;

    public String getHaditwinecount() {
        return haditwinecount;
    }

    public void setHaditwinecount(String haditwinecount) {
        this.haditwinecount = haditwinecount;
    }

    public String getReviewWinecount() {
        return reviewWinecount;
    }

    public void setReviewWinecount(String reviewWinecount) {
        this.reviewWinecount = reviewWinecount;
    }

    public String getHaditbeercount() {
        return haditbeercount;
    }

    public void setHaditbeercount(String haditbeercount) {
        this.haditbeercount = haditbeercount;
    }

    public String getHaditwhiskycount() {
        return haditwhiskycount;
    }

    public void setHaditwhiskycount(String haditwhiskycount) {
        this.haditwhiskycount = haditwhiskycount;
    }

    public Map<String, String> getmLike() {
        return mLike;
    }

    public void setmLike(Map<String, String> mLike) {
        this.mLike = mLike;
    }

    public Map<String, String> getmBook() {
        return mBook;
    }

    public void setmBook(Map<String, String> mBook) {
        this.mBook = mBook;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getBookwinecount() {
        return bookwinecount;
    }

    public void setBookwinecount(String bookwinecount) {
        this.bookwinecount = bookwinecount;
    }

    public String getBookbeercount() {
        return bookbeercount;
    }

    public void setBookbeercount(String bookbeercount) {
        this.bookbeercount = bookbeercount;
    }

    public String getBookwhiskycount() {
        return bookwhiskycount;
    }

    public void setBookwhiskycount(String bookwhiskycount) {
        this.bookwhiskycount = bookwhiskycount;
    }

    public String getHaditcount() {
        return haditcount;
    }

    public void setHaditcount(String haditcount) {
        this.haditcount = haditcount;
    }

    public String getReviewcount() {
        return reviewcount;
    }

    public void setReviewcount(String reviewcount) {
        this.reviewcount = reviewcount;
    }

    public String getJoined() {
        return joined;
    }

    public void setJoined(String joined) {
        this.joined = joined;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBookpaircount() {
        return bookpaircount;
    }

    public void setBookpaircount(String bookpaircount) {
        this.bookpaircount = bookpaircount;
    }

    public Map<String, String> getmReview() {
        return mReview;
    }

    public void setmReview(Map<String, String> mReview) {
        this.mReview = mReview;
    }

    public String getReviewBeercount() {
        return reviewBeercount;
    }

    public void setReviewBeercount(String reviewBeercount) {
        this.reviewBeercount = reviewBeercount;
    }

    public String getReviewWhiskycount() {
        return reviewWhiskycount;
    }

    public void setReviewWhiskycount(String reviewWhiskycount) {
        this.reviewWhiskycount = reviewWhiskycount;
    }

    /**
     * Kinds of user action that a UserAction can record.
     */
    public enum ACTION {
        HAD,
        REVIEW,
        BOOKMARK
    }

    /**
     * Describes one action by the user: which ACTION it is, whether it concerns a pairing, and
     * which beverage type. The setters return this, e.g. new
     * UserAction().setAction(ACTION.HAD).setPairing(false).
     */
    public static class UserAction {
        private ACTION action;
        /**
         * Defaults to false, so an action is not a pairing unless setPairing(true) is called.
         */
        private boolean isPairing;
        private Constant.BEV bevtype;

        public ACTION getAction() {
            return action;
        }

        public UserAction setAction(ACTION action) {
            this.action = action;
            return this;
        }

        public boolean isPairing() {
            return isPairing;
        }

        public UserAction setPairing(boolean pairing) {
            isPairing = pairing;
            return this;
        }

        public Constant.BEV getBevtype() {
            return bevtype;
        }

        public UserAction setBevtype(Constant.BEV bevtype) {
            this.bevtype = bevtype;
            return this;
        }
    }
}
