/*
 * Plain stand-in of a Razorpay Checkout companion (billing): Razorpay's servers are a host these
 * machines lack. Holds the key Checkout.setPublicKey sets.
 */
package com.razorpay;

public final class Util {

    public static String publicKey;
}
