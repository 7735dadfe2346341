/*
 * Gives fragments a typed view of their host activity, cast to BaseSimplScreen on every call.
 */
package com.lansaro.android.sdk.view.fragment;

import android.support.v4.app.Fragment;

import com.lansaro.android.sdk.view.activity.BaseSimplScreen;

public class BaseFragment extends Fragment {
  @SuppressWarnings("WeakerAccess")
  public BaseSimplScreen getBaseScreen() {
    return (BaseSimplScreen) getActivity();
  }
}
