/*
 * Swallows console output from the page's JavaScript: the message is read and discarded, and
 * returning true tells the WebView it was handled.
 */
package com.lansaro.android.sdk.view.fragment;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

final class ConsoleLogChromeClient extends WebChromeClient {

    final SimplSubscriptionWebViewFragment fragment;

    ConsoleLogChromeClient(SimplSubscriptionWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage cm) {
        cm.message();
        return true;
    }
}
