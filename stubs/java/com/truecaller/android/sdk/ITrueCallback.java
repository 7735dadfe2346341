/*
 * Plain stand-in of the Truecaller SDK's ITrueCallback: the Truecaller app and its servers are not on
 * these machines.
 */
package com.truecaller.android.sdk;

public interface ITrueCallback {
    void onSuccesProfileShared(TrueProfile profile);

    void onFailureProfileShared(TrueError error);
}
