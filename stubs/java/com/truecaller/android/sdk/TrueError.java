/*
 * Plain stand-in of the Truecaller SDK's TrueError: the Truecaller app and its servers are not on these
 * machines.
 */
package com.truecaller.android.sdk;

public class TrueError {

    public static final int ERROR_TYPE_INTERNAL = 0;
    public static final int ERROR_TYPE_USER_DENIED = 2;

    private final int errorType;

    public TrueError(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
}
