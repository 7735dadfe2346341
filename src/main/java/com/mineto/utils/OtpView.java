/*
 * Provides a numeric field that sends the code for verification as soon as six digits are present
 * or the done key is pressed, plus the static VerifyOTP that makes the request. Both triggers read
 * the static otpid when they fire, so it must be set before the user finishes typing. A successful
 * answer is parsed, stored as the signed-in user and replaces the task with Home_page. A failed
 * answer shows the server's message as a toast.
 */
package com.mineto.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mineto.R;
import com.mineto.activity.Home_page;
import com.mineto.model.UserLoginDetails;

import io.paperdb.Paper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Field for typing the one-time code by hand. A full code (OTP_LENGTH digits, or the keyboard's
 * done key) is verified with the otpid the OTP screen stored in the static field.
 */
public class OtpView extends EditText {

    public static final int OTP_LENGTH = 6;
    /**
     * Shared by every instance and read only at verification time, so setting it after the view
     * exists is enough.
     */
    public static String otpid;

    public OtpView(Context context) {
        this(context, null);
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter cuts input at six characters, so afterTextChanged never sees more than
        // OTP_LENGTH and a seventh digit is dropped.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(OTP_LENGTH)});
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Fires on every edit that leaves exactly six characters, so deleting a digit and
                // typing it again sends another request.
                if (s.length() == OTP_LENGTH)
                    VerifyOTP(getContext(), otpid, s.toString());
            }
        });
        setOnEditorActionListener(new OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Lets a shorter code be sent by hand. An empty field falls through to return
                // false, which leaves the action to the keyboard's default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE && length() > 0) {
                    VerifyOTP(getContext(), otpid, getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Posts the code. On success the answer (the user's login JSON) is stored as LoginActivity
     * stores a login (SharedPreference "userCridential", Paper "userLoginDetails") and Home_page
     * opens in a fresh task. On an error the server's "error" message is shown.
     */
    public static void VerifyOTP(final Context context, String otpid, String otp) {
        // A JSONException from put is only logged, and the request is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("otpid", otpid);
            jsonObject.put("otp", otp);
        } catch (JSONException e) {
            Log.e("JSONReg", e.getMessage());
        }
        // The endpoint is two string resources joined: the API base first, then the verify path.
        AndroidNetworking.post(context.getString(R.string.url_api) + context.getString(R.string.otp_verify))
                .addJSONObjectBody(jsonObject)
                .addHeaders("Content-Type", "application/json")
                .setTag("verify_otp")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The answer is parsed into UserLoginDetails first, so an unparsable
                            // answer throws IOException before anything is stored or any screen
                            // opens.
                            Paper.book().write("userLoginDetails", new ObjectMapper().readValue(response.toString(), UserLoginDetails.class));
                            // The raw JSON is also kept under "Data", the form that
                            // Utils.getStringFromSP reads back.
                            context.getSharedPreferences("userCridential", Context.MODE_PRIVATE).edit()
                                    .putString("Data", response.toString()).apply();
                            Intent intent = new Intent(context, Home_page.class);
                            // NEW_TASK is required when context is not an Activity. CLEAR_TASK
                            // removes the screens behind, so back does not return to code entry.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(intent);
                            // finish() is reachable only through an Activity context. For any
                            // other context, the task flags alone remove the old screens.
                            if (context instanceof Activity)
                                ((Activity) context).finish();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        try {
                            // Any failure here is caught and printed, and no toast appears: for
                            // example an error body that is missing or not JSON, or one without an
                            // "error" field.
                            String str = new JSONObject(error.getErrorBody()).getString("error");
                            Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
