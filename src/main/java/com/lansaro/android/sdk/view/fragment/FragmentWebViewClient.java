/*
 * Watches page loads in the subscription WebView. Mailto links are handed to an e-mail app. A
 * blocking progress dialog is stored on the fragment, shown when a page starts and dismissed when
 * it finishes. That dialog field is shared with JavascriptBridge.dismissLoader and the fragment's
 * onDestroy, which can also dismiss it.
 */
package com.lansaro.android.sdk.view.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FragmentWebViewClient extends WebViewClient {
  final SimplSubscriptionWebViewFragment fragment;

  FragmentWebViewClient(SimplSubscriptionWebViewFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onLoadResource(WebView view, String url) {
    super.onLoadResource(view, url);
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String request) {
    // Only mailto links are taken over here; returning false for anything else lets the WebView
    // load the URL itself.
    if (request.startsWith("mailto:")) {
      MailTo mt = MailTo.parse(request);
      // hand mailto links over to an e-mail app
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
      intent.putExtra(Intent.EXTRA_TEXT, mt.getBody());
      intent.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
      intent.putExtra(Intent.EXTRA_CC, mt.getCc());
      intent.setType("message/rfc822");
      fragment.startActivity(intent);
      view.reload();
      return true;
    } else {
      return false;
    }
  }

  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
    // A new dialog is built only when none is showing, so overlapping page starts do not stack
    // dialogs.
    if (fragment.progressDialog == null || !fragment.progressDialog.isShowing()) {
      fragment.progressDialog = new ProgressDialog(fragment.getActivity());
      fragment.progressDialog.setIndeterminate(true);
      fragment.progressDialog.setCanceledOnTouchOutside(false);
      fragment.progressDialog.setCancelable(false);
      fragment.progressDialog.setMessage("Loading...");
      fragment.progressDialog.show();
    }
  }

  @Override
  public final void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
      fragment.progressDialog.dismiss();
    }
    // Cleared even when it was already dismissed, so onPageStarted, dismissLoader and onDestroy
    // all see that no load is pending.
    fragment.progressDialog = null;
  }
}
