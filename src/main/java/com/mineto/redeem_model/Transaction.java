/*
 * Jackson model of a transaction: pass name, date, type, amounts, an optional code and a list of
 * Contact objects. The amounts mix types: total and discount bind as Integer while passamount is a
 * string, so arithmetic across them needs a conversion first. It has getters only, so it is
 * read-only after parsing, and unmatched keys collect in the map.
 */
package com.mineto.redeem_model;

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
 * One row of the transactions answer (a top-level array). type is "gift" or "purchased";
 * discount and code may be null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"passname", "date", "type", "total", "passamount", "discount", "code", "contacts"})
public class Transaction {

    @JsonProperty("passname")
    private String passname;
    @JsonProperty("date")
    private String date;
    @JsonProperty("type")
    private String type;
    // Boxed Integer, so a missing or null total stays null, and unboxing it into an int throws
    // NullPointerException.
    @JsonProperty("total")
    private Integer total;
    // Text rather than a number; a value like "499" must be parsed before it can be compared with
    // total.
    @JsonProperty("passamount")
    private String passamount;
    // Boxed like total: an expression such as total - discount unboxes both and throws
    // NullPointerException when either is null, so test both first.
    @JsonProperty("discount")
    private Integer discount;
    @JsonProperty("code")
    private String code;
    // Null when the key is absent, not an empty list, so loop over it only after a null check.
    @JsonProperty("contacts")
    private List<Contact> contacts;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("passname")
    public String getPassname() {
        return passname;
    }

    @JsonProperty("date")
    public String getDate() {
        return date;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("total")
    public Integer getTotal() {
        return total;
    }

    @JsonProperty("passamount")
    public String getPassamount() {
        return passamount;
    }

    @JsonProperty("discount")
    public Integer getDiscount() {
        return discount;
    }

    @JsonProperty("code")
    public String getCode() {
        return code;
    }

    @JsonProperty("contacts")
    public List<Contact> getContacts() {
        return contacts;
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
