/*
 * Receives the subscription page's result through methods the page calls on the "Simpl" JavaScript
 * object. onSuccess and onFailure both parse the JSON reply and record either a subscription token
 * or an error, then start a timer. complete is reached either from the page calling close or from
 * that timer firing. It reports the outcome to the global listener, posts the token handover
 * status and finishes the host activity. Without a close call, the result is delivered after
 * timeoutMillis, which is 5000 ms unless the reply sets activity_timeout.
 */
package com.lansaro.android.sdk.view.fragment;

import android.webkit.JavascriptInterface;

import com.lansaro.android.sdk.Simpl;
import com.lansaro.android.sdk.SimplAirbrakeNotifier;
import com.lansaro.android.sdk.SimplSubscriptionAuthorization;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;

final class JavascriptBridge {
  final SimplSubscriptionWebViewFragment fragment;
  private Timer timer;
  private boolean succeeded;
  private Throwable error;
  private SimplSubscriptionAuthorization authorization;
  private int timeoutMillis;

  JavascriptBridge(final SimplSubscriptionWebViewFragment fragment) {
    this.fragment = fragment;
    timeoutMillis = 5000;
  }

  /**
   * The reply is read as follows: status "success" with data.subscription_token means success, and
   * any other status reads an errors array. An optional cdata object with t and c is forwarded at
   * once as a confirm handover. Any parse error, such as a missing status, becomes the recorded
   * failure.
   */
  private void handleResponse(String data) {
    try {
      JSONObject jsonObject = new JSONObject(data);
      if (jsonObject.has("cdata")) {
        fragment.sendConfirmHandoverStatus(jsonObject.getJSONObject("cdata").getString("t"), jsonObject.getJSONObject("cdata").getBoolean("c"));
      }

      if (jsonObject.getString("status").contentEquals("success")) {
        succeeded = true;
        authorization = new SimplSubscriptionAuthorization(jsonObject.getJSONObject("data").getString("subscription_token"));
      } else {
        succeeded = false;
        error = new Throwable(jsonObject.getJSONArray("errors").toString());
      }

      if (jsonObject.has("activity_timeout")) {
        timeoutMillis = jsonObject.getInt("activity_timeout");
      }
    } catch (Exception e) {
      succeeded = false;
      error = e;
    }
    // The timer runs for both success and failure, so complete is still reached when the page
    // never calls close.
    timer = new Timer();
    timer.schedule(new TimeoutTask(this), timeoutMillis);
  }


  @SuppressWarnings("unused")
  @JavascriptInterface
  public void onSuccess(String data) {
    handleResponse(data);
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public void onFailure(String data) {
    handleResponse(data);
  }

  final void complete() {
    // Set first so that onDestroy, which runs as finish tears the activity down, does not also
    // report a user_cancelled error.
    fragment.isResultSent = true;
    // Cancelling keeps TimeoutTask from calling complete a second time after the page has already
    // called close.
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    if (succeeded) {
      fragment.sendTokenHandoverStatus(authorization.getSubscriptionToken(), true);
      Simpl.getInstance().getGlobalVerifySubscriptionListener().onSuccess(authorization);
      if (fragment.getActivity() != null) {
        fragment.getActivity().finish();
      }
    } else {
      fragment.sendTokenHandoverStatus("", false);
      // The failure report carries the user, the amount in paise and the page URL.
      Map<String, String> params = new HashMap<>();
      params.put("user", fragment.transaction.getUser().toString());
      params.put("transaction_amount", fragment.transaction.getAmountInPaise() + "");
      params.put("subscription_url", fragment.url);
      SimplAirbrakeNotifier.notify (error, params);
      Simpl.getInstance().getGlobalVerifySubscriptionListener().onError(error);
      if (fragment.getActivity() != null) {
        fragment.getActivity().finish();
      }
    }
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public void close() {
    complete();
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public void dismissLoader() {
    if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
      fragment.progressDialog.dismiss();
    }
  }
}
