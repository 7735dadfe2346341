/*
 * Plain stand-in of the Truecaller SDK's TrueButton: the Truecaller app and its servers are not on
 * these machines. A plain button view; the stand-in profile screen is always there, so it is usable.
 */
package com.truecaller.android.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class TrueButton extends Button {

    private TrueClient trueClient;

    public TrueButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Always true here, whereas the SDK's TrueButton is usable only when the Truecaller app can
     * serve the request.
     */
    public boolean isUsable() {
        return true;
    }

    public void setTrueClient(TrueClient trueClient) {
        this.trueClient = trueClient;
    }
}
