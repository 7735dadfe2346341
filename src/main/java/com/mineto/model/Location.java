/*
 * Jackson binding for one outlet of a passport. It holds a name, address, opening time,
 * coordinates and served items, plus a distance field that app code fills through the only setter.
 */
package com.mineto.model;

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
 * An outlet where a passport is redeemed. distance is not sent: the app sets it (metres).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"name", "address", "locality", "timing", "lat", "lng", "items", "distance"})
public class Location {

    @JsonProperty("name")
    private String name;
    @JsonProperty("address")
    private String address;
    @JsonProperty("locality")
    private String locality;
    @JsonProperty("timing")
    private String timing;
    // lat and lng are boxed Doubles. They are null when missing, and unboxing them for distance
    // math then throws NullPointerException.
    @JsonProperty("lat")
    private Double lat;
    @JsonProperty("lng")
    private Double lng;
    // Null rather than empty when the key is missing.
    @JsonProperty("items")
    private List<Item> items;
    // Under NON_NULL, this key appears in serialized output only after setDistance has stored a
    // non-null value.
    @JsonProperty("distance")
    private Double distance;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("address")
    public String getAddress() {
        return address;
    }

    @JsonProperty("locality")
    public String getLocality() {
        return locality;
    }

    @JsonProperty("timing")
    public String getTiming() {
        return timing;
    }

    @JsonProperty("lat")
    public Double getLat() {
        return lat;
    }

    @JsonProperty("lng")
    public Double getLng() {
        return lng;
    }

    @JsonProperty("items")
    public List<Item> getItems() {
        return items;
    }

    @JsonProperty("distance")
    public Double getDistance() {
        return distance;
    }

    // The only setter in the class. Jackson can also use it on input if the JSON contains
    // distance, and app code can overwrite it later, for example after sorting by proximity.
    @JsonProperty("distance")
    public void setDistance(Double distance) {
        this.distance = distance;
    }

    // Returns the live map, whose entries are written flat with the named keys.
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
