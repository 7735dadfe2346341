/*
 * Holds taste-profile statistics: three counts, a list of TagItem tags, and six lists of
 * key–number pairs. The object is filled only through setters, and getters return the same list
 * instances that were set, so nothing is copied. Only setWinetags and setWineCountries return the
 * bean for chaining; the others return nothing.
 */
package com.mineto.model;

import java.util.ArrayList;

/**
 * Every list field is null until its setter runs, and each count defaults to 0, so readers must
 * handle both.
 */
public class PalateBean {
    private int wineHad;
    private int beerHad;
    private int whiskyHad;
    private ArrayList<TagItem> winetags;
    private ArrayList<KeyValue> grapeDistribution;
    private ArrayList<KeyValue> wineCountries;
    private ArrayList<KeyValue> whiskyStyleDistribution;
    private ArrayList<KeyValue> beerStrengths;
    private ArrayList<KeyValue> beerStylesDivide;
    private ArrayList<KeyValue> whiskyCountries;

    public ArrayList<KeyValue> getWhiskyCountries() {
        return whiskyCountries;
    }

    public void setWhiskyCountries(ArrayList<KeyValue> whiskyCountries) {
        this.whiskyCountries = whiskyCountries;
    }

    public ArrayList<KeyValue> getBeerStylesDivide() {
        return beerStylesDivide;
    }

    public void setBeerStylesDivide(ArrayList<KeyValue> beerStylesDivide) {
        this.beerStylesDivide = beerStylesDivide;
    }

    public ArrayList<KeyValue> getBeerStrengths() {
        return beerStrengths;
    }

    public void setBeerStrengths(ArrayList<KeyValue> beerStrengths) {
        this.beerStrengths = beerStrengths;
    }

    public ArrayList<KeyValue> getWhiskyStyleDistribution() {
        return whiskyStyleDistribution;
    }

    public void setWhiskyStyleDistribution(ArrayList<KeyValue> whiskyStyleDistribution) {
        this.whiskyStyleDistribution = whiskyStyleDistribution;
    }

    public int getWineHad() {
        return wineHad;
    }

    public void setWineHad(int wineHad) {
        this.wineHad = wineHad;
    }

    public int getBeerHad() {
        return beerHad;
    }

    public void setBeerHad(int beerHad) {
        this.beerHad = beerHad;
    }

    public int getWhiskyHad() {
        return whiskyHad;
    }

    public void setWhiskyHad(int whiskyHad) {
        this.whiskyHad = whiskyHad;
    }

    public ArrayList<TagItem> getWinetags() {
        return winetags;
    }

    public PalateBean setWinetags(ArrayList<TagItem> winetags) {
        this.winetags = winetags;
        return this;
    }

    public ArrayList<KeyValue> getGrapeDistribution() {
        return grapeDistribution;
    }

    public void setGrapeDistribution(ArrayList<KeyValue> grapeDistribution) {
        this.grapeDistribution = grapeDistribution;
    }

    public ArrayList<KeyValue> getWineCountries() {
        return wineCountries;
    }

    public PalateBean setWineCountries(ArrayList<KeyValue> wineCountries) {
        this.wineCountries = wineCountries;
        return this;
    }

    /**
     * One labelled number in a distribution list, with the label in key and the value as a float
     * in val. Both setters return this, so new KeyValue().setKey(k).setVal(3f) builds an entry in
     * one expression.
     */
    public static class KeyValue {
        private String key;
        private float val;

        public String getKey() {
            return key;
        }

        public KeyValue setKey(String key) {
            this.key = key;
            return this;
        }

        public float getVal() {
            return val;
        }

        public KeyValue setVal(float val) {
            this.val = val;
            return this;
        }
    }
}
