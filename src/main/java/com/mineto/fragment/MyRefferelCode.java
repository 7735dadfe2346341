/*
 * Shows the referral code passed in the arguments and, on tapping share, sends it as plain text
 * through the system's share chooser.
 */
package com.mineto.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mineto.R;

/**
 * Shows the user's referral code (argument "refCode") and shares it as text.
 */
public class MyRefferelCode extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_refferel_code, container, false);
        // Missing arguments or a missing key both give "", so the screen and the shared text then
        // carry an empty code.
        final String refCode = getArguments() == null ? "" : getArguments().getString("refCode", "");
        ((TextView) view.findViewById(R.id.refCode)).setText(refCode);
        view.findViewById(R.id.refShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.ref_share_subject));
                // The code is filled into the ref_share_text format string, so that string must
                // contain a placeholder for it.
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.ref_share_text, refCode));
                // A chooser is used, so the user picks the target app on every share.
                startActivity(Intent.createChooser(share, getString(R.string.ref_share)));
            }
        });
        return view;
    }
}
