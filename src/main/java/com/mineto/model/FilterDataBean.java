/*
 * Groups the filter keys with their value lists as two parallel structures. Both start null until
 * they are set.
 */
package com.mineto.model;

import java.util.ArrayList;

/**
 * The filters of a beverage list: keys[i] names the filter whose values are mFilter.get(i).
 */
public class FilterDataBean {
    private String[] keys;
    private ArrayList<ArrayList<FilterBean>> mFilter;

    /**
     * Returns the stored array itself. Changing it through the getter changes the bean, and the
     * same holds for getmFilter.
     */
    public String[] getKeys() {
        return keys;
    }

    public void setKeys(String[] keys) {
        this.keys = keys;
    }

    public ArrayList<ArrayList<FilterBean>> getmFilter() {
        return mFilter;
    }

    public void setmFilter(ArrayList<ArrayList<FilterBean>> mFilter) {
        this.mFilter = mFilter;
    }
}
