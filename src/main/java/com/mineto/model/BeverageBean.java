/*
 * Holds one beverage's catalog details, user notes and related items as a plain mutable object
 * with a getter and setter for each field. Text fields start as empty strings, so their getters
 * return non-null until a setter stores null. Lists, maps, imageUrl, discountprice and
 * pinchZoomImageUrl start null, and numeric and boolean fields start at zero or false. No field is
 * derived from another, and setError plus the nested Tag's setType and setVal return the object
 * for chaining, while every other setter returns void.
 */
package com.mineto.model;

import java.util.ArrayList;
import java.util.Map;

public class BeverageBean {
    private String bevId = "";
    private String bevType = "";
    private String bevName = "";
    private String producer = "";
    private String country = "";
    private String price = "";
    private String bevAbout = "";
    private String bevStrength = "";
    private String bevVintage = "";
    private String bevTemp = "";
    /**
     * score, rating and userRating are separate floats with no range check; each starts at 0.
     */
    private float score;
    private float rating;
    private String selling = "";
    private String userNote = "";
    private float userRating;
    private String id1 = "";
    private String id2 = "";
    private String ibu = "";
    private String wineType = "";
    private ArrayList<GrapeBean> grapes;
    /**
     * Nests further BeverageBean objects, so a bean can form a tree; nothing here limits its
     * depth.
     */
    private ArrayList<BeverageBean> similarBevs;
    private String imageUrl;
    private String discountprice;
    private String pinchZoomImageUrl;
    private boolean isError;
    private boolean isBook;
    private boolean isHad;
    /**
     * Tags keyed by String; the accessors are named getTags and setTags rather than after the
     * field.
     */
    private Map<String, Tag> mTags;
    private long modified;
    private float discount;
    /**
     * Each key maps to its own list of PairingBean entries.
     */
    private Map<String, ArrayList<PairingBean>> pairings;
    private ArrayList<String> areas;
    private int minqty;
    private ArrayList<ReviewBean> reviews;

    public int getMinqty() {
        return minqty;
    }

    public void setMinqty(int minqty) {
        this.minqty = minqty;
    }

    public Map<String, ArrayList<PairingBean>> getPairings() {
        return pairings;
    }

    public void setPairings(Map<String, ArrayList<PairingBean>> pairings) {
        this.pairings = pairings;
    }

    public ArrayList<GrapeBean> getGrapes() {
        return grapes;
    }

    public void setGrapes(ArrayList<GrapeBean> grapes) {
        this.grapes = grapes;
    }

    public String getBevId() {
        return bevId;
    }

    public void setBevId(String bevId) {
        this.bevId = bevId;
    }

    public String getBevType() {
        return bevType;
    }

    public void setBevType(String bevType) {
        this.bevType = bevType;
    }

    public String getProducer() {
        return producer;
    }

    /**
     * The bev-prefixed parameter names on this and the next two setters write the unprefixed
     * fields.
     */
    public void setProducer(String bevProducer) {
        this.producer = bevProducer;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String bevCountry) {
        this.country = bevCountry;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String bevPrice) {
        this.price = bevPrice;
    }

    public String getBevAbout() {
        return bevAbout;
    }

    public void setBevAbout(String bevAbout) {
        this.bevAbout = bevAbout;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getId1() {
        return id1;
    }

    public void setId1(String id1) {
        this.id1 = id1;
    }

    public String getId2() {
        return id2;
    }

    public void setId2(String id2) {
        this.id2 = id2;
    }

    public String getBevName() {
        return bevName;
    }

    public void setBevName(String bevName) {
        this.bevName = bevName;
    }

    public String getBevStrength() {
        return bevStrength;
    }

    public void setBevStrength(String bevStrength) {
        this.bevStrength = bevStrength;
    }

    public String getBevTemp() {
        return bevTemp;
    }

    public void setBevTemp(String bevTemp) {
        this.bevTemp = bevTemp;
    }

    public String getWineType() {
        return wineType;
    }

    public void setWineType(String wineType) {
        this.wineType = wineType;
    }

    public String getIbu() {
        return ibu;
    }

    public void setIbu(String ibu) {
        this.ibu = ibu;
    }

    public String getBevVintage() {
        return bevVintage;
    }

    public void setBevVintage(String bevVintage) {
        this.bevVintage = bevVintage;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ArrayList<BeverageBean> getSimilarBevs() {
        return similarBevs;
    }

    public void setSimilarBevs(ArrayList<BeverageBean> similarBevs) {
        this.similarBevs = similarBevs;
    }


    public String getSelling() {
        return selling;
    }

    public void setSelling(String selling) {
        this.selling = selling;
    }

    public String getUserNote() {
        return userNote;
    }

    public void setUserNote(String userNote) {
        this.userNote = userNote;
    }

    public float getUserRating() {
        return userRating;
    }

    public void setUserRating(float userRating) {
        this.userRating = userRating;
    }

    public boolean isBook() {
        return isBook;
    }

    public void setBook(boolean book) {
        isBook = book;
    }

    public boolean isHad() {
        return isHad;
    }

    /**
     * The flag passed as liked is stored in isHad and read back through isHad().
     */
    public void setHad(boolean liked) {
        isHad = liked;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public Map<String, Tag> getTags() {
        return mTags;
    }

    public void setTags(Map<String, Tag> mTags) {
        this.mTags = mTags;
    }

    /**
     * Held apart from price and discountprice; setting it changes neither of them.
     */
    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public ArrayList<String> getAreas() {
        return areas;
    }

    public void setAreas(ArrayList<String> areas) {
        this.areas = areas;
    }

    public String getDiscountprice() {
        return discountprice;
    }

    public void setDiscountprice(String discountprice) {
        this.discountprice = discountprice;
    }

    public String getPinchZoomImageUrl() {
        return pinchZoomImageUrl;
    }

    public void setPinchZoomImageUrl(String pinchZoomImageUrl) {
        this.pinchZoomImageUrl = pinchZoomImageUrl;
    }

    public boolean isError() {
        return isError;
    }

    /**
     * Returns this, so a bean can be flagged inline, for example new
     * BeverageBean().setError(true).
     */
    public BeverageBean setError(boolean error) {
        isError = error;
        return this;
    }

    public ArrayList<ReviewBean> getReviews() {
        return reviews;
    }

    public void setReviews(ArrayList<ReviewBean> reviews) {
        this.reviews = reviews;
    }

    /**
     * A labelled value with a PRI or SEC type and a selection flag, as stored in the bean's tag
     * map.
     */
    public static class Tag {
        public enum TAG {
            PRI, SEC
        }

        private TAG type;
        private String val;
        private boolean selected;

        public TAG getType() {
            return type;
        }

        /**
         * setType and setVal return this, so a tag can be built as new
         * Tag().setType(TAG.PRI).setVal(v); setSelected does not chain.
         */
        public Tag setType(TAG type) {
            this.type = type;
            return this;
        }

        public String getVal() {
            return val;
        }

        public Tag setVal(String val) {
            this.val = val;
            return this;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
