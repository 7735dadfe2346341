/*
 * Shows a dial code as its own text and lets the user change it from a dialog that is rebuilt on
 * each tap. COUNTRIES is the single source for the dialog rows, the shown text and the getters.
 * mSelected always points at one of its rows, and every change is an assignment followed by
 * show().
 */
package com.mineto.country_andcode_picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the selected country's dial code ("+91", India, to start with); a tap opens a list to pick
 * another country.
 */
public class CountryCodePicker extends TextView {

    /** ISO code, name, dial code, length of a national mobile number. */
    private static final String[][] COUNTRIES = {
            {"IN", "India", "91", "10"},
            {"US", "United States", "1", "10"},
            {"GB", "United Kingdom", "44", "10"},
            {"AE", "United Arab Emirates", "971", "9"},
            {"SG", "Singapore", "65", "8"},
            {"AU", "Australia", "61", "9"},
    };

    /**
     * India's row is assigned before the constructor body runs, so the getters never see null.
     */
    private String[] mSelected = COUNTRIES[0];

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        show();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] names = new String[COUNTRIES.length];
                for (int i = 0; i < COUNTRIES.length; i++)
                    names[i] = COUNTRIES[i][1] + " (+" + COUNTRIES[i][2] + ")";
                new AlertDialog.Builder(getContext())
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mSelected = COUNTRIES[which];
                                show();
                            }
                        })
                        .show();
            }
        });
    }

    private void show() {
        setText("+" + mSelected[2]);
    }

    /** The dial code without "+", e.g. "91". */
    public String getSelectedCountryCode() {
        return mSelected[2];
    }

    /** The number of digits of a mobile number in the selected country, e.g. "10". */
    public String getSelectedCountryNumberLength() {
        // Returned as text, so callers compare or parse it themselves.
        return mSelected[3];
    }

    /** Selects the country with this ISO code (any case); an unknown code changes nothing. */
    public void setCountryForNameCode(String nameCode) {
        for (String[] c : COUNTRIES) {
            // The loop does not stop at a match, but the ISO codes in the table are unique, so at
            // most one row matches. A null nameCode matches nothing, since equalsIgnoreCase
            // returns false for null.
            if (c[0].equalsIgnoreCase(nameCode)) {
                mSelected = c;
                show();
            }
        }
    }
}
