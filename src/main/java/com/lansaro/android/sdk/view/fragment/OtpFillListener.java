/*
 * Passes an OTP read from an incoming SMS to the page by calling its fillOTP function with the
 * code as one escaped string argument.
 */
package com.lansaro.android.sdk.view.fragment;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import com.lansaro.android.sdk.receiver.SmsBroadcastReceiver;

final class OtpFillListener implements SmsBroadcastReceiver.OtpReceivedListener {
  final SimplSubscriptionWebViewFragment fragment;
  final WebView webView;

  OtpFillListener(SimplSubscriptionWebViewFragment fragment, final WebView webView) {
    this.fragment = fragment;
    this.webView = webView;
  }

  @Override
  @SuppressLint("LongLogTag")
  public final void onReceive(String otp) {
    fragment.callJavaScript(webView, "fillOTP", otp);
  }
}
