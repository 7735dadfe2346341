/*
 * Plain stand-in of a Razorpay Checkout companion (billing): Razorpay's servers are a host these
 * machines lack. A one-time code read from a bank SMS.
 */
package com.razorpay;

public class OtpResult {

    public final String otp;
    public final String bank;
    public final String sender;

    public OtpResult(String otp, String bank, String sender) {
        this.otp = otp;
        this.bank = bank;
        this.sender = sender;
    }
}
