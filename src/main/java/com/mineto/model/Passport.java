/*
 * Jackson binding for a single passport. It carries identity, price, purchase flags, validity and
 * content blocks, and ties in Detail, Validity and Location objects, with unknown keys kept for
 * output.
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
 * One passport of PassportDetails. end_date is yyyy-MM-dd'T'HH:mm:ss.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"pid", "name", "type", "price", "itemname", "description", "end_date", "canbuy", "cangift", "purchased", "redeems_left", "homeimage_url", "image_url", "detail", "validity", "details", "locations"})
public class Passport {

    // The class has no setters. Jackson assigns every field through its annotation, and any key
    // absent from the JSON leaves the field null.
    @JsonProperty("pid")
    private String pid;
    @JsonProperty("name")
    private String name;
    @JsonProperty("type")
    private String type;
    // Held as the raw String from the JSON. Any numeric use needs parsing by the caller.
    @JsonProperty("price")
    private String price;
    @JsonProperty("itemname")
    private String itemname;
    @JsonProperty("description")
    private String description;
    // Stored unparsed. Turning it into a date is up to the caller, using the pattern in the class
    // comment.
    @JsonProperty("end_date")
    private String endDate;
    // canbuy, cangift and purchased are boxed Booleans. A missing key gives null, and writing if
    // (p.getCanbuy()) then throws NullPointerException.
    @JsonProperty("canbuy")
    private Boolean canbuy;
    @JsonProperty("cangift")
    private Boolean cangift;
    @JsonProperty("purchased")
    private Boolean purchased;
    // Boxed as well. Null means the key was absent, which is a different case from a count of 0.
    @JsonProperty("redeems_left")
    private Integer redeemsLeft;
    @JsonProperty("homeimage_url")
    private String homeimageUrl;
    @JsonProperty("image_url")
    private String imageUrl;
    // detail is a single block and details is a list. Both map from separate keys, and either or
    // both may be null.
    @JsonProperty("detail")
    private Detail detail;
    @JsonProperty("validity")
    private Validity validity;
    @JsonProperty("details")
    private List<Detail> details;
    // Null, not empty, when missing. Each Location's distance is set afterwards by app code.
    @JsonProperty("locations")
    private List<Location> locations;
    // Never null. It collects keys not named in the property order.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("pid")
    public String getPid() {
        return pid;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("price")
    public String getPrice() {
        return price;
    }

    @JsonProperty("itemname")
    public String getItemname() {
        return itemname;
    }

    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    @JsonProperty("end_date")
    public String getEndDate() {
        return endDate;
    }

    @JsonProperty("canbuy")
    public Boolean getCanbuy() {
        return canbuy;
    }

    @JsonProperty("cangift")
    public Boolean getCangift() {
        return cangift;
    }

    @JsonProperty("purchased")
    public Boolean getPurchased() {
        return purchased;
    }

    @JsonProperty("redeems_left")
    public Integer getRedeemsLeft() {
        return redeemsLeft;
    }

    @JsonProperty("homeimage_url")
    public String getHomeimageUrl() {
        return homeimageUrl;
    }

    @JsonProperty("image_url")
    public String getImageUrl() {
        return imageUrl;
    }

    @JsonProperty("detail")
    public Detail getDetail() {
        return detail;
    }

    @JsonProperty("validity")
    public Validity getValidity() {
        return validity;
    }

    @JsonProperty("details")
    public List<Detail> getDetails() {
        return details;
    }

    @JsonProperty("locations")
    public List<Location> getLocations() {
        return locations;
    }

    // Returns the live map. Its entries are written after the seventeen ordered properties.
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
