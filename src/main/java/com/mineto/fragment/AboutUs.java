/*
 * Shows a fixed web page inside a fragment, with a progress view covering each wait. onCreateView
 * inflates the layout, starts the load, then sets the WebView options and a client; the client
 * keeps every followed link inside this WebView, shows the progress view again, and hides it when
 * a page finishes.
 */
package com.mineto.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.mineto.R;

import io.paperdb.Paper;

public class AboutUs extends Fragment {

    WebView wbDesc;
    private LinearLayout mProgress;
    Toolbar mToolBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_us, container, false);
        Paper.init(getActivity());

        wbDesc = view.findViewById(R.id.privacy);
        mProgress = view.findViewById(R.id.progview);
        // Visible from the start so the first load is covered before any client callback runs.
        mProgress.setVisibility(View.VISIBLE);


        wbDesc.loadUrl("http://editorial.beverage-guide.example/about-us-2/");

        wbDesc.getSettings().setLoadWithOverviewMode(true);
        wbDesc.getSettings().setUseWideViewPort(true);
        wbDesc.getSettings().setJavaScriptEnabled(true);
        wbDesc.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Every load skips the cache and goes to the network, so the page needs connectivity each
        // time it opens.
        wbDesc.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wbDesc.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mProgress.setVisibility(View.VISIBLE);
                view.loadUrl(url);
                // Returning true tells the WebView this code handled the link, since view.loadUrl
                // has already started it.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgress.setVisibility(View.GONE);
            }
        });
        return view;
    }

}
