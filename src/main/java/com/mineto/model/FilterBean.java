/*
 * A plain mutable holder for one selectable filter value. The title, count and key are read by
 * list code, and a checked flag tracks the selection.
 */
package com.mineto.model;

/**
 * One value of a list filter (e.g. a country with its beverage count). count is a String, as it
 * goes straight to TextView.setText; it is "" for price ranges.
 */
public class FilterBean {
    /**
     * Has a setter but no getter, so the value cannot be read back through this class.
     */
    private int id;
    private String title;
    private String count;
    private String filterKey;
    /**
     * Defaults to false, so a new bean starts unselected until setChecked(true) is called.
     */
    private boolean checked;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getFilterKey() {
        return filterKey;
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
