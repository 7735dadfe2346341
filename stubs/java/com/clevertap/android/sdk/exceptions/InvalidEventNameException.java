/*
 * Plain stand-in of CleverTap's InvalidEventNameException: CleverTap's servers are a host these machines lack. The stand-in
 * never throws it; the type is what the app catches.
 */
package com.clevertap.android.sdk.exceptions;

public class InvalidEventNameException extends Exception {
}
