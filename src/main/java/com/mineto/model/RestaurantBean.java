/*
 * A plain mutable holder for one restaurant, with a nested RestaurantPairing type for its
 * beverage-and-dish pairs. getNewPair lets a parser create pairs without an outer instance, and
 * the list is attached with setPairings.
 */
package com.mineto.model;

import java.util.ArrayList;

/**
 * A restaurant, filled by GenericParser from the restaurant search and detail answers. All values
 * are Strings except the ratings.
 */
public class RestaurantBean {
    /**
     * Apart from rating, every field is a String. Coordinates and distance need parsing before any
     * numeric use.
     */
    private String id;
    private String name;
    private String cuisine;
    private String location;
    private String distance;
    private String city;
    private String time;
    /**
     * A primitive int that defaults to 0. The class has no getter for it, and the same is true of
     * city and time.
     */
    private int rating;
    private String contact;
    private String address;
    private String lat;
    private String lng;
    private String imageUrl;
    /**
     * Null until setPairings is called. The bean never creates this list itself.
     */
    private ArrayList<RestaurantPairing> pairings;

    /**
     * Works as a static method because RestaurantPairing is a static nested class. Each call
     * returns a fresh instance with null Strings and a rating of 0.
     */
    public static RestaurantPairing getNewPair() {
        return new RestaurantPairing();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCuisine() {
        return cuisine;
    }

    public void setCuisine(String cuisine) {
        this.cuisine = cuisine;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns the stored list itself, so adding to it changes this bean.
     */
    public ArrayList<RestaurantPairing> getPairings() {
        return pairings;
    }

    public void setPairings(ArrayList<RestaurantPairing> pairings) {
        this.pairings = pairings;
    }

    /**
     * A beverage and dish pairing offered by the restaurant. type starts with "veg" or "non".
     */
    public static class RestaurantPairing {
        /**
         * id has a setter but no getter, so it cannot be read back through this class.
         */
        private String id;
        private String bevName;
        /**
         * Defaults to 0 when never set. It is separate from the restaurant's own rating.
         */
        private int rating;
        private String bevPrice;
        private String description;
        private String foodName;
        private String foodPrice;
        /**
         * Stored as given. Any check on its prefix is up to the caller, and a null type would
         * throw if the caller calls startsWith on it.
         */
        private String type;

        public void setId(String id) {
            this.id = id;
        }

        public String getBevName() {
            return bevName;
        }

        public void setBevName(String bevName) {
            this.bevName = bevName;
        }

        public int getRating() {
            return rating;
        }

        public void setRating(int rating) {
            this.rating = rating;
        }

        public String getBevPrice() {
            return bevPrice;
        }

        public void setBevPrice(String bevPrice) {
            this.bevPrice = bevPrice;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getFoodName() {
            return foodName;
        }

        public void setFoodName(String foodName) {
            this.foodName = foodName;
        }

        public String getFoodPrice() {
            return foodPrice;
        }

        public void setFoodPrice(String foodPrice) {
            this.foodPrice = foodPrice;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
