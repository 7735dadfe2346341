/*
 * Shows the page at the intent's "url" extra in a WebView with JavaScript on and caching off, and
 * keeps a progress view visible until a page finishes loading.
 */
package com.mineto.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.mineto.R;

public class OpenWebsite extends BaseActivity {
    WebView wbDesc;
    Toolbar mToolBar;
    private LinearLayout mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        wbDesc = (WebView) findViewById(R.id.privacy);
        mProgress = (LinearLayout) findViewById(R.id.progview);
        // The progress view is visible from the start so the first load is covered too.
        mProgress.setVisibility(View.VISIBLE);
        wbDesc.loadUrl(getIntent().getStringExtra("url"));
        wbDesc.getSettings().setLoadWithOverviewMode(true);
        wbDesc.getSettings().setUseWideViewPort(true);
        wbDesc.getSettings().setJavaScriptEnabled(true);
        wbDesc.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wbDesc.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wbDesc.setWebViewClient(new WebViewClient() {
            // Every link the page follows is loaded in this same WebView, and returning true stops
            // the system from handling it; the progress view is shown again until onPageFinished
            // hides it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mProgress.setVisibility(View.VISIBLE);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgress.setVisibility(View.GONE);
            }
        });
    }
}
