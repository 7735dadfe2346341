/*
 * Plain mutable holder for one review, filled field by field through four setters that store each
 * value as given, with no checks.
 */
package com.mineto.model;

/**
 * A user's note on a beverage (BeverageBean.reviews), filled by GenericParser. date is dd/MM/yyyy.
 */
public class ReviewBean {
    private String name;
    private String desc;
    /**
     * Stays 0 until setRating is called, so a review built without a rating reads as 0.
     */
    private int rating;
    private String date;

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
