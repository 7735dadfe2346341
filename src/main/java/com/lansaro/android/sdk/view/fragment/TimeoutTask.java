/*
 * Fires after the bridge's timeout and completes the result on the timer's thread; if the fragment
 * has lost its activity, it only reports an error instead.
 */
package com.lansaro.android.sdk.view.fragment;

import com.lansaro.android.sdk.SimplAirbrakeNotifier;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {
  final JavascriptBridge bridge;

  TimeoutTask(JavascriptBridge bridge) {
    this.bridge = bridge;
  }

  @Override
  public final void run() {
    if (bridge.fragment.getActivity() != null) {
      bridge.complete();
    } else {
      SimplAirbrakeNotifier.notify(new Throwable("Activity was null when timer exposed"));
    }
  }
}
