/*
 * Collects stateless helpers used across screens: network and Play Services checks, a density name
 * for choosing image sizes, conversions between server beverage keys and the BEV enum, reading a
 * value from a per-key preferences file, and a timestamp string. Nothing here holds state, so any
 * method can be called from anywhere, with a Context passed where one is needed.
 */
package com.mineto.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    /**
     * True only when an active network is connected. Callers show the no-internet message
     * otherwise.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null)
            return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, so the method
        // returns false instead of throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The Google and Facebook sign-in buttons are set up only when this returns true.
     */
    public static boolean checkPlayServices(Activity activity) {
        // Any result other than SUCCESS counts as unavailable, including a service that only needs
        // an update.
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    /**
     * Density key used to pick an image URL out of the server's picture objects, for example
     * "hdpi". Callers fall back to "original" when the key is missing.
     */
    public static String getDeviceType(Context context) {
        // Each threshold is inclusive, so a density between two buckets goes to the higher one.
        // For example, 280 dpi is above DENSITY_HIGH (240) and at most DENSITY_XHIGH (320), giving
        // "xhdpi".
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        if (dpi <= DisplayMetrics.DENSITY_LOW)
            return "ldpi";
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM)
            return "mdpi";
        if (dpi <= DisplayMetrics.DENSITY_HIGH)
            return "hdpi";
        if (dpi <= DisplayMetrics.DENSITY_XHIGH)
            return "xhdpi";
        if (dpi <= DisplayMetrics.DENSITY_XXHIGH)
            return "xxhdpi";
        return "xxxhdpi";
    }

    /**
     * Maps a server beverage key ("beer", "whisky", "red_wine", "white wine", ...) to its type.
     * Case, spaces and underscores do not matter. Anything unknown gives WINE.
     */
    public static Constant.BEV getBevfromKey(String key) {
        // Normalising first is what lets "RED_WINE", "red wine" and " Red_Wine " all match
        // getBevSpecKey(RED), since lowercasing, replacing and trimming all give "red wine".
        String k = key == null ? "" : key.toLowerCase().replace('_', ' ').trim();
        for (Constant.BEV bev : Constant.BEV.values()) {
            // Comparing against getBevSpecKey for every constant keeps this the exact inverse of
            // that method, so a key added there is recognised here without another change.
            if (getBevSpecKey(bev).equals(k))
                return bev;
        }
        // Null, empty and unknown keys all end here, so callers never receive null.
        return Constant.BEV.WINE;
    }

    /**
     * The key of a beverage type in search groups, e.g. "red wine". Titles add an "s".
     */
    public static String getBevSpecKey(Constant.BEV bev) {
        switch (bev) {
            case BEER:
                return "beer";
            case WHISKY:
                return "whisky";
            case RED:
                return "red wine";
            case WHITE:
                return "white wine";
            case ROSE:
                return "rose wine";
            case SPARKLING:
                return "sparkling wine";
            default:
                // WINE takes this branch, and so would any constant added later without its own
                // case.
                return "wine";
        }
    }

    /**
     * Maps a search group title to its main type: any wine sub type gives WINE, "whis..." gives
     * WHISKY, "beer..." gives BEER, anything else null.
     */
    public static Constant.BEV getGenericBevfromKey(String title) {
        String t = title == null ? "" : title.toLowerCase();
        // Matched anywhere in the title and checked before the prefix tests, so "red wines" and
        // "sparkling wine" both give WINE.
        if (t.contains("wine"))
            return Constant.BEV.WINE;
        // The prefix tests run on the lowercased title, so "Whiskies" and "Beers" match as well.
        if (t.startsWith("whis"))
            return Constant.BEV.WHISKY;
        if (t.startsWith("beer"))
            return Constant.BEV.BEER;
        return null;
    }

    /**
     * Reads the value stored the same way as BaseFragment.setSharedPreference (a preferences file
     * named by key, the value under "Data"). Returns null when nothing is stored.
     */
    public static String getStringFromSP(Context context, String key) {
        // The key names the preferences file, not an entry in it. The entry is always "Data",
        // which is how OtpView stores the login under "userCridential".
        return context.getSharedPreferences(key, Context.MODE_PRIVATE).getString("Data", null);
    }

    public static boolean notEmpty(String s) {
        // Whitespace-only text counts as empty.
        return s != null && s.trim().length() > 0;
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss"; callers parse the leading date.
     */
    public static String getCurrentTime() {
        // A new formatter is built on every call, so concurrent callers share no formatter state.
        // It uses the default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
