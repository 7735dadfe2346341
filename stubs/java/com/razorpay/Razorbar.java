/*
 * Plain stand-in of a Razorpay Checkout companion (billing): Razorpay's error host is not on these
 * machines. Reported exceptions go to the device log only.
 */
package com.razorpay;

import android.util.Log;

public final class Razorbar {

    private static final Razorbar INSTANCE = new Razorbar();

    public static Razorbar getInstance() {
        return INSTANCE;
    }

    public void reportException(Exception e, String level, String message) {
        Log.e("Razorpay", level + ": " + message, e);
    }
}
