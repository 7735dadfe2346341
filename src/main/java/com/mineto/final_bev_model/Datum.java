/*
 * Holds the full record of one beverage for its details page: text fields, the user's own rating
 * and the average rating, a picture, style, prices and a list of similar beverages, all typed by
 * classes of this package. Jackson fills the private fields through @JsonProperty, since most have
 * no setter, and keeps unknown keys in additionalProperties. rating is the only field with a
 * setter, so it is the one value that can change after parsing and be written back.
 */
package com.mineto.final_bev_model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The beverage shown on the details page. rating is the user's own rating.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"_id", "name", "producer", "country", "tasting_note", "rating", "avg_rating", "picture", "id1", "price", "similar"})
public class Datum {

    @JsonProperty("_id")
    private String id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("producer")
    private String producer;
    @JsonProperty("country")
    private String country;
    @JsonProperty("tasting_note")
    private String tastingNote;
    // A boxed Integer, so null means this user has not rated and is distinct from 0; NON_NULL then
    // leaves it out of the output.
    @JsonProperty("rating")
    private Integer rating;
    // A Double, so an average such as 3.5 keeps its fraction, unlike the whole-number rating.
    @JsonProperty("avg_rating")
    private Double avgRating;
    @JsonProperty("picture")
    private Picture picture;
    @JsonProperty("id1")
    private Id1 id1;
    @JsonProperty("price")
    private Price price;
    // Null, not empty, when the answer has no similar key.
    @JsonProperty("similar")
    private List<Similar> similar;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("_id")
    public String getId() {
        return id;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("producer")
    public String getProducer() {
        return producer;
    }

    @JsonProperty("country")
    public String getCountry() {
        return country;
    }

    @JsonProperty("tasting_note")
    public String getTastingNote() {
        return tastingNote;
    }

    @JsonProperty("rating")
    public Integer getRating() {
        return rating;
    }

    // Shares the property name with the getter, so a value set here is what Jackson writes back as
    // "rating".
    @JsonProperty("rating")
    public void setRating(Integer rating) {
        this.rating = rating;
    }

    @JsonProperty("avg_rating")
    public Double getAvgRating() {
        return avgRating;
    }

    @JsonProperty("picture")
    public Picture getPicture() {
        return picture;
    }

    @JsonProperty("id1")
    public Id1 getId1() {
        return id1;
    }

    @JsonProperty("price")
    public Price getPrice() {
        return price;
    }

    @JsonProperty("similar")
    public List<Similar> getSimilar() {
        return similar;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Unknown JSON keys land here instead of failing the parse.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
