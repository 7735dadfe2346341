/*
 * Plain stand-in of the Truecaller SDK's TrueClient: the Truecaller app and its servers are not on these
 * machines. getTruecallerUserProfile starts the stand-in profile screen (TrueProfileActivity) for
 * result; onActivityResult hands its answer to the ITrueCallback and returns true for that request
 * code only.
 */
package com.truecaller.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class TrueClient {

    public static final int REQUEST_CODE = 7711;

    private final ITrueCallback callback;
    private String reqNonce;

    public TrueClient(Context context, ITrueCallback callback) {
        this.callback = callback;
    }

    public void setReqNonce(String reqNonce) {
        this.reqNonce = reqNonce;
    }

    public String generateRequestNonce() {
        reqNonce = UUID.randomUUID().toString();
        return reqNonce;
    }

    public void getTruecallerUserProfile(Activity activity) {
        // Opens the in-project TrueProfileActivity, whereas the SDK hands the request to the
        // installed Truecaller app.
        activity.startActivityForResult(new Intent(activity, TrueProfileActivity.class), REQUEST_CODE);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        TrueProfile profile = data == null ? null : (TrueProfile) data.getSerializableExtra(TrueProfileActivity.EXTRA_PROFILE);
        if (resultCode == Activity.RESULT_OK && profile != null) {
            callback.onSuccesProfileShared(profile);
        } else {
            callback.onFailureProfileShared(new TrueError(resultCode == Activity.RESULT_CANCELED
                    ? TrueError.ERROR_TYPE_USER_DENIED : TrueError.ERROR_TYPE_INTERNAL));
        }
        return true;
    }
}
