/*
 * Plain stand-in of the Simpl pay-later SDK's base screen (billing): Simpl's servers are a host these
 * machines lack. The activity kind the SDK's fragments live in; nothing in this app starts one.
 */
package com.lansaro.android.sdk.view.activity;

import android.support.v4.app.FragmentActivity;

public abstract class BaseSimplScreen extends FragmentActivity {
}
