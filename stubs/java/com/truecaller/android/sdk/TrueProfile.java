/*
 * Plain stand-in of the Truecaller SDK's TrueProfile: the Truecaller app and its servers are not on
 * these machines. The profile the stand-in shares; Serializable so that it travels in the result
 * Intent.
 */
package com.truecaller.android.sdk;

import java.io.Serializable;

/**
 * Carries fewer fields than the SDK's TrueProfile, which also has payload and signature.
 */
public class TrueProfile implements Serializable {

    public String firstName;
    public String lastName;
    public String phoneNumber;
    public String email;
    public String city;
    public String gender;
    public String countryCode;
}
