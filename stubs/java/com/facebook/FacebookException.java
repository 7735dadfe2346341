/*
 * Plain stand-in of the Facebook SDK's FacebookException: Facebook's servers are a host these machines
 * lack. What a failed stand-in login hands to FacebookCallback.onError.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
