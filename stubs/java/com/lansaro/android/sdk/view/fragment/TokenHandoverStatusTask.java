/*
 * Plain stand-in of the Simpl pay-later SDK's TokenHandoverStatusTask (billing): it would report the hand-over of a subscription token to Simpl's
 * servers, a host these machines lack, so it only logs it.
 */
package com.lansaro.android.sdk.view.fragment;

import android.util.Log;

final class TokenHandoverStatusTask implements Runnable {

    private final String token;
    private final boolean isShareSuccess;

    TokenHandoverStatusTask(SimplSubscriptionWebViewFragment fragment, String token, boolean isShareSuccess) {
        this.token = token;
        this.isShareSuccess = isShareSuccess;
    }

    @Override
    public void run() {
        Log.d("Simpl", "TokenHandoverStatusTask token=" + token + " isShareSuccess=" + isShareSuccess);
    }
}
