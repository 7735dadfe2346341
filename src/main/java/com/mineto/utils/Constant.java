/*
 * Holds the enums and the city list shared across the app. Each enum constant's name is also used
 * as a string key, so renaming a constant changes those keys.
 */
package com.mineto.utils;

/**
 * Shared constants. The enums keep their default toString(), since "" + BEV.X is used as a map
 * key and as an intent-extra key.
 */
public class Constant {

    public enum BEV {
        /**
         * Utils.getBevSpecKey gives each of these its server key, and Utils.getBevfromKey maps
         * unknown keys back to WINE.
         */
        WINE, BEER, WHISKY, RED, WHITE, ROSE, SPARKLING
    }

    /**
     * Kind of failure passed to BaseFragment.showError.
     */
    public enum ERROR {
        NONET, UNKNOWN, CUSTOM, SERVER_ERROR, NODATA
    }

    /**
     * What a search result row opens.
     */
    public enum TARGET {
        BEVERAGE, RESTAURANT, NONE
    }

    /**
     * The first entry is the city used when none is stored under "USER_CITY".
     */
    public static String[] CITIES = {"Mumbai"};
}
