/*
 * Plain stand-in of the Simpl pay-later SDK's SimplUser (billing): Simpl's servers are a host these
 * machines lack.
 */
package com.lansaro.android.sdk;

public class SimplUser {

    final String email;
    final String phoneNumber;

    public SimplUser(String email, String phoneNumber) {
        this.email = email;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        return "SimplUser{email=" + email + ", phoneNumber=" + phoneNumber + "}";
    }
}
