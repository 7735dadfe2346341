/*
 * Holds the five string parts of a saved address. The parts are written through setters that
 * return the same bean, and the class has no getters.
 */
package com.mineto.model;

/**
 * A saved address, filled by GenericParser.parseAddress. Setters return the bean for chaining.
 */
public class AddressBean {
    private String id;
    private String part1;
    private String part2;
    private String locality;
    private String landmark;

    /**
     * Each setter stores its argument exactly as given, including null or an empty string, with no
     * trimming or checks.
     */
    public AddressBean setId(String id) {
        this.id = id;
        return this;
    }

    public AddressBean setPart1(String part1) {
        this.part1 = part1;
        return this;
    }

    public AddressBean setPart2(String part2) {
        this.part2 = part2;
        return this;
    }

    public AddressBean setLocality(String locality) {
        this.locality = locality;
        return this;
    }

    public AddressBean setLandmark(String landmark) {
        this.landmark = landmark;
        return this;
    }
}
