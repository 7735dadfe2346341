/*
 * Jackson model for one beverage: four plain strings and three nested objects (Picture, Price,
 * Id1), each bound by its JSON key. Reaching a price means walking
 * getPrice().getMaharashtra().get(i).getPrice(), and any link in that chain is null when its key
 * is missing from the answer.
 */
package com.mineto.new_bevmodel;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * One beverage row.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"_id", "name", "country", "producer", "picture", "price", "id1"})
public class Datum_ {

    // Bound to the JSON key "_id"; the Java name drops the underscore, but serializing writes
    // "_id" again, not "id".
    @JsonProperty("_id")
    private String id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("country")
    private String country;
    @JsonProperty("producer")
    private String producer;
    @JsonProperty("picture")
    private Picture picture;
    @JsonProperty("price")
    private Price price;
    // A nested object rather than a string: its text is reached via getId1().getName(), and
    // getId1() is null when the key is absent.
    @JsonProperty("id1")
    private Id1 id1;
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

    @JsonProperty("country")
    public String getCountry() {
        return country;
    }

    @JsonProperty("producer")
    public String getProducer() {
        return producer;
    }

    @JsonProperty("picture")
    public Picture getPicture() {
        return picture;
    }

    @JsonProperty("price")
    public Price getPrice() {
        return price;
    }

    @JsonProperty("id1")
    public Id1 getId1() {
        return id1;
    }

    // Live map, not a copy; keys such as extra beverage fields are kept here and written back flat
    // on serialization.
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
