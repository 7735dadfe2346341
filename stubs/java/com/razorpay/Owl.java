/*
 * Plain stand-in of a Razorpay Checkout companion (billing): it would fetch the checkout page from
 * Razorpay's host, which these machines lack, so it fetches nothing and the body stays as it is.
 */
package com.razorpay;

public final class Owl {

    public static void get(String url, BodyListener listener) {
    }
}
