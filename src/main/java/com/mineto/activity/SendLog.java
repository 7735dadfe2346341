/*
 * Shows a dialog offering to send a crash report, built once in onCreate from the intent's
 * "exception" text plus, when present, the stack trace of the serialized "cause". Send opens a
 * chooser for an ACTION_SEND text message, using the address and subject from resources, and
 * closes the screen; Close just closes it. Since back and outside touches are disabled, the two
 * buttons are the only way out.
 */
package com.mineto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mineto.R;

/**
 * Target of action com.mineto.SEND_LOG (Home_page's crash handler): offers to send the report
 * it is given (extras "exception" and "cause") through an ACTION_SEND chooser.
 */
public class SendLog extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Throwable cause = (Throwable) getIntent().getSerializableExtra("cause");
        // Built once here and captured by the Send callback, so the report reflects the intent as
        // it was when the screen opened.
        final String report = getIntent().getStringExtra("exception")
                + (cause == null ? "" : "\n\n" + Log.getStackTraceString(cause));
        new MaterialDialog.Builder(this)
                .title(R.string.log_title)
                .content(R.string.log_message)
                .positiveText(R.string.log_send)
                .negativeText(R.string.log_close)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent send = new Intent(Intent.ACTION_SEND);
                        send.setType("text/plain");
                        send.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.log_email)});
                        send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.log_subject));
                        send.putExtra(Intent.EXTRA_TEXT, report);
                        startActivity(Intent.createChooser(send, getString(R.string.log_send)));
                        // Finishes right after starting the chooser, which runs as its own
                        // activity, so closing this screen does not cancel it.
                        finish();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                })
                .show();
    }
}
