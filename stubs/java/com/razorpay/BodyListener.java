/*
 * Plain stand-in of a Razorpay Checkout companion (billing): Razorpay's servers are a host these
 * machines lack. What Owl.get would hand the checkout page to.
 */
package com.razorpay;

public interface BodyListener {
    void setBody(String body);
}
