/*
 * A write-only holder for a grape's id, name, pronunciation and description. Each value is stored
 * by a setter, and the class has no getters.
 */
package com.mineto.model;

/**
 * A grape of a wine (BeverageBean.grapes), filled by GenericParser.
 */
public class GrapeBean {
    private String id;
    private String name;
    private String pronunciation;
    private String description;

    /**
     * Every field stays null until its setter runs. Setters store the value as given.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPronunciation(String pronunciation) {
        this.pronunciation = pronunciation;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
