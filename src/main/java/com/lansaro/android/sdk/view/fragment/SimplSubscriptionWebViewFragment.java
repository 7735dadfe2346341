/*
 * Hosts the subscription web page in a WebView and relays its outcome. newInstance packs the
 * merchant id, transaction, URL, extra params and first-transaction flag into the arguments.
 * onCreateView unpacks them, and bindView wires the WebView to the JavaScript bridge, the page and
 * console clients and, when RECEIVE_SMS is granted, an SMS receiver for OTP autofill, then loads
 * the page. The helper classes share the package-private fields progressDialog, transaction, url
 * and isResultSent. onDestroy unregisters the receiver and, if no result was sent, reports the
 * flow as user_cancelled.
 */
package com.lansaro.android.sdk.view.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lansaro.android.sdk.R;
import com.lansaro.android.sdk.Simpl;
import com.lansaro.android.sdk.SimplAirbrakeNotifier;
import com.lansaro.android.sdk.SimplParam;
import com.lansaro.android.sdk.SimplTransaction;
import com.lansaro.android.sdk.executor.Executor;
import com.lansaro.android.sdk.receiver.SmsBroadcastReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SimplSubscriptionWebViewFragment extends BaseFragment {

    public static final String TAG = "##SimplSubscriptionWebView##";
    private static final String MERCHANT_ID_KEY = "merchant_id";
    private static final String TRANSACTION_KEY = "transaction";
    private static final String URL_KEY = "url";
    private static final String PARAMS = "params";
    /**
     * JSON body templates in which the token fills t and the status fills h or c, both inserted as
     * quoted strings.
     */
    private static final String TRANSACTION_HANDOVER_BODY_FORMAT = "{\"t\":\"%s\",\"h\":\"%s\"}";
    private static final String CONFIRM_CLICK_HANDOVER_BODY_FORMAT = "{\"t\":\"%s\",\"c\":\"%s\"}";
    private static final String IS_FIRST_TRANSACTION = "first_transaction";

    /**
     * Created and cleared by FragmentWebViewClient around each page load, dismissed early by
     * JavascriptBridge.dismissLoader and finally released in onDestroy.
     */
    ProgressDialog progressDialog;
    /**
     * Stays null when RECEIVE_SMS is not granted; onDestroy wraps the unregistering in a try, so a
     * failure there is only reported.
     */
    private SmsBroadcastReceiver smsBroadcastReceiver;

    SimplTransaction transaction;
    private String merchantId;
    private boolean isFirstTransaction;
    String url;
    private ArrayList<SimplParam> params;
    /**
     * Set by JavascriptBridge.complete; while it is false, onDestroy treats leaving the screen as
     * a user cancellation.
     */
    boolean isResultSent = false;

    /**
     * The values travel in a Bundle so that they survive the framework recreating the fragment;
     * onCreateView reads them back under the same keys.
     */
    public static SimplSubscriptionWebViewFragment newInstance(String merchantId,
                                                               SimplTransaction simplTransaction,
                                                               String url,
                                                               ArrayList<SimplParam> simplParams,
                                                               boolean isFirstTransaction) {
        SimplSubscriptionWebViewFragment fragment = new SimplSubscriptionWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(URL_KEY, url);
        bundle.putParcelable(TRANSACTION_KEY, simplTransaction);
        bundle.putString(MERCHANT_ID_KEY, merchantId);
        bundle.putBoolean(IS_FIRST_TRANSACTION, isFirstTransaction);
        bundle.putParcelableArrayList(PARAMS, simplParams);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @SuppressLint("LongLogTag")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.__fragment_simpl_web_view, container, false);

        // These must be read before bindView, which uses url and params to build the address it
        // loads.
        url = getArguments().getString(URL_KEY);
        transaction = getArguments().getParcelable(TRANSACTION_KEY);
        merchantId = getArguments().getString(MERCHANT_ID_KEY);
        isFirstTransaction = getArguments().getBoolean(IS_FIRST_TRANSACTION);
        params = getArguments().getParcelableArrayList(PARAMS);

        bindView(view);
        new StringBuilder("Package name =>").append(getActivity().getPackageName());
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All cleanup needs the activity; once the fragment is detached, none of it runs,
        // including the cancellation report.
        if (getActivity() != null) {
            try{
                getActivity().unregisterReceiver(smsBroadcastReceiver);
            }catch (Exception e){
                Map<String, String> params = new HashMap<>();
                params.put("user", transaction.getUser().toString());
                params.put("transaction", transaction.toString());
                SimplAirbrakeNotifier.notify (e, params);
            }
            // The user left before complete ran, so a failed token handover and a user_cancelled
            // error reach the global listener.
            if(!isResultSent){
                sendTokenHandoverStatus("", false);
                Map<String, String> params = new HashMap<>();
                params.put("user", transaction.getUser().toString());
                params.put("transaction", transaction.toString());
                Throwable t = new Throwable("user_cancelled");
                SimplAirbrakeNotifier.notify (t, params);
                Simpl.getInstance().getGlobalVerifySubscriptionListener().onError(t);
            }

            if (progressDialog != null) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface", "LongLogTag"})
    private void bindView(View mParentView) {
        final WebView webView = (WebView) mParentView.findViewById(R.id.__simpl_web_view);
        // disable remote inspecting on android KitKat and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }

        webView.setVerticalScrollBarEnabled(true);
        // Checks whether this package holds RECEIVE_SMS; without it no receiver is registered and
        // the OTP must be typed by hand.
        int permissionCheck = getActivity().getPackageManager().checkPermission(Manifest.permission.RECEIVE_SMS, getActivity().getPackageName());
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            // OTP autofill
            smsBroadcastReceiver = new SmsBroadcastReceiver();
            getActivity().registerReceiver(smsBroadcastReceiver, new IntentFilter(
                    "android.provider.Telephony.SMS_RECEIVED"));

            smsBroadcastReceiver.setOtpReceivedListener(new OtpFillListener(this, webView));
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new ConsoleLogChromeClient(this));
        // "Simpl" is the name the page uses to call onSuccess, onFailure, close and dismissLoader.
        webView.addJavascriptInterface(new JavascriptBridge(this), "Simpl");
        webView.setWebViewClient(new FragmentWebViewClient(this));
        // The URL must already carry a query string, because "&src=android" is appended directly.
        // For example, "path?a=1" with one param k=v becomes "path?a=1&src=android&k=v". Keys and
        // values are appended exactly as given.
        StringBuilder newUrl = new StringBuilder();
        newUrl.append(url).append("&src=");
        newUrl.append("android");

        if (params != null) {
            for (SimplParam param : params) {
                newUrl.append("&").append(param.getKey()).append("=").append(param.getValue());
            }
        }
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Sdk-Version", "1.1.9");
        webView.loadUrl(newUrl.toString(), extraHeaders);
    }

    @SuppressLint("LongLogTag")
    final void callJavaScript(WebView view, String methodName, Object... params) {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("javascript:try{");
        stringBuilder.append(methodName);
        stringBuilder.append("(");

        // Empty for the first argument, so the list gets commas only between arguments.
        String delim = "";
        for (Object param : params) {
            stringBuilder.append(delim);
            delim = ",";
            if (param instanceof String) {
                appendJavaScriptString(stringBuilder, (String) param);
            } else {
                stringBuilder.append(param);
            }
        }

        stringBuilder.append(")}catch(error){console.error(error.message);}");
        view.loadUrl(stringBuilder.toString());
    }

    private static void appendJavaScriptString(StringBuilder builder, String value) {
        builder.append('\'');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                builder.append(c);
            } else {
                String hex = Integer.toHexString(c);
                builder.append("\\u");
                // Pads the hex to four digits; a char is at most 0xFFFF, so it never needs more
                // than four.
                for (int j = hex.length(); j < 4; j++) {
                    builder.append('0');
                }
                builder.append(hex);
            }
        }
        builder.append('\'');
    }

    /**
     * Queues a TokenHandoverStatusTask on Executor.get(). JavascriptBridge.complete and onDestroy
     * call this, passing an empty token and false on failure or cancellation.
     */
    void sendTokenHandoverStatus(final String token, final boolean isShareSuccess) {
        Executor.get().execute(new TokenHandoverStatusTask(this, token, isShareSuccess));
    }

    /**
     * Called from JavascriptBridge.handleResponse whenever the page's reply carries a cdata
     * object.
     */
    void sendConfirmHandoverStatus(final String token, final boolean status) {
        Executor.get().execute(new ConfirmHandoverStatusTask(this, token, status));
    }
}
