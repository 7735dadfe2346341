/*
 * A write-only holder for a food pairing's id, name, type and food id. It has setters only.
 */
package com.mineto.model;

/**
 * A food pairing of a beverage (BeverageBean.pairings), filled by GenericParser.
 */
public class PairingBean {
    private String id;
    private String name;
    private String type;
    private String idfood;

    /**
     * Each value stays null until its setter runs and is stored as given.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIdfood(String idfood) {
        this.idfood = idfood;
    }
}
