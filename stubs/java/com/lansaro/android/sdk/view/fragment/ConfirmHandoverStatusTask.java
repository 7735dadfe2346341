/*
 * Plain stand-in of the Simpl pay-later SDK's ConfirmHandoverStatusTask (billing): it would report the confirm-click status to Simpl's
 * servers, a host these machines lack, so it only logs it.
 */
package com.lansaro.android.sdk.view.fragment;

import android.util.Log;

final class ConfirmHandoverStatusTask implements Runnable {

    private final String token;
    private final boolean status;

    ConfirmHandoverStatusTask(SimplSubscriptionWebViewFragment fragment, String token, boolean status) {
        this.token = token;
        this.status = status;
    }

    @Override
    public void run() {
        Log.d("Simpl", "ConfirmHandoverStatusTask token=" + token + " status=" + status);
    }
}
