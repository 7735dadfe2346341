/*
 * Shows the OTP screen for the phone number passed in the launching intent, and verifies a code
 * typed into the OtpView or read from an incoming SMS. onCreate reads otpid, phoneCode and phoneNo
 * from the intent and copies otpid into OtpView's static otpid field. It then registers this
 * activity with OtpReader and starts a 30-second countdown that keeps resend disabled until it
 * finishes. Pressing resend calls ResendOTP, which restarts the same timer and posts the otpid to
 * the resend endpoint. An incoming SMS reaches otpReceived, which passes the digits and otpid to
 * OtpView.VerifyOTP while onOtpVerification is true.
 */
package com.mineto.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.crashlytics.android.Crashlytics;
import com.mineto.R;
import com.mineto.utils.OtpView;

import io.fabric.sdk.android.Fabric;
import io.paperdb.Paper;

import org.json.JSONException;
import org.json.JSONObject;

import swarajsaaj.smscodereader.interfaces.OTPListener;
import swarajsaaj.smscodereader.receivers.OtpReader;

public class Otp_verification extends BaseActivity implements OTPListener {
    Button resend;
    OtpView otp_view;
    TextView waiting_message;
    String otpid;
    String phoneCode;
    String phoneNo;
    ProgressBar pb;
    /**
     * Countdown shown in timerText and the progress bar. onTick decrements it before showing it,
     * and ResendOTP sets it back to 29.
     */
    int secondsLeft=29;
    TextView timerText;
    /**
     * Gate for otpReceived. It is true from onCreate until an SMS has been verified or the
     * activity is destroyed, so only the first handled SMS starts a verification.
     */
    private boolean onOtpVerification = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.otp_verification);
        Paper.init(this);
        Toolbar mToolBar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolBar.setTitleTextColor(Color.WHITE);
        mToolBar.setTitleTextAppearance(this, R.style.ToolBar_Text);
        resend = findViewById(R.id.resend);
        otp_view = findViewById(R.id.otp_view);
        waiting_message = findViewById(R.id.waiting_message);
        // Registers this activity as the OTPListener, so incoming SMS text arrives in otpReceived,
        // which acts only once the flag on the next line is set.
        OtpReader.bind(this,"Hipcsk");
        onOtpVerification = true;
        Intent intent = getIntent();
        otpid=intent.getStringExtra("otpid");
        // The same id is also stored in OtpView's static field, which is state shared outside this
        // activity.
        OtpView.otpid=intent.getStringExtra("otpid");
       phoneCode =intent.getStringExtra("phoneCode");
        phoneNo =intent.getStringExtra("phoneNo");
        waiting_message.setText("Waiting for OTP\nSent to +"+ phoneCode +"-"+ phoneNo);


        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        pb = (ProgressBar) findViewById(R.id.progressBarToday);
        timerText = findViewById(R.id.timerText);
        // Ticks every 1000 ms for 30000 ms. On the first tick secondsLeft is 29, which is above
        // 28, so resend is greyed and disabled. The count then drops to 28 and 28 is shown, then
        // 27 on the next tick, and so on.
        final CountDownTimer countDownTimer=new CountDownTimer(30000,1000) {
            @Override
            public void onTick(long l) {
                if (secondsLeft>28){
                    resend.setTextColor(getResources().getColor(R.color.resendButton));
                    resend.setEnabled(false);
                }
                secondsLeft--;
                timerText.setText(""+secondsLeft);
                pb.setProgress(secondsLeft);

            }

            // Runs once the 30 s have elapsed. Only this method re-enables resend and turns its
            // text black.
            @Override
            public void onFinish() {
                resend.setTextColor(Color.BLACK);
                resend.setEnabled(true);

            }
        }.start();

        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResendOTP(countDownTimer);
            }
        });


    }
    /**
     * Restarts the countdown handed over from onCreate and asks the server to resend the code for
     * this otpid. secondsLeft is reset to 29 before start(), so the first new tick disables resend
     * again. The progress indicator shown here is hidden in both onResponse and onError.
     */
    public void ResendOTP(final CountDownTimer countDownTimer){
        ShowProgressBar();
        JSONObject jsonObject = new JSONObject();
       secondsLeft = 29;
       countDownTimer.start();
        try {
            // The body holds a single otpid field, read again from the launching intent. A
            // JSONException here is only logged, and the request is still sent.
            jsonObject.put("otpid", getIntent().getStringExtra("otpid"));
            Log.v("jsonsending",jsonObject.toString());
        } catch (JSONException e1) {
            Log.e("JSONReg",e1.getMessage());
        }

        Log.v("response 0", jsonObject.toString());
        // The URL is the url_api string resource followed by otp_resend. The tag resend_otp labels
        // this request in AndroidNetworking.
        AndroidNetworking.post(getString(R.string.url_api) + "" + getString(R.string.otp_resend))
                .addJSONObjectBody(jsonObject)
                .addHeaders("Content-Type",
                        "application/json")
                .setTag("resend_otp")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.v("Response", response.toString());

                        HideProgressBar();


                        try {
                            // Shows the server's success text. A response without that field
                            // throws here, so no toast appears.
                            String str = response.getString("success");
                            Toast.makeText(Otp_verification.this, str, Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(ANError error) {

                        HideProgressBar();
                        Log.v("Response 1", error.getErrorBody() + "");
                        try {

                            // The error body is expected to be JSON with an "error" field. Any
                            // other body, or none ("null" here, after a connection error), ends in
                            // the catch without a toast.
                            JSONObject jsonObject1 = new JSONObject(error.getErrorBody() + "");
                            String str = jsonObject1.getString("error");
                            Toast.makeText(Otp_verification.this, str, Toast.LENGTH_SHORT).show();


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });



    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity, and the next line then turns off the
        // exit animation.
        super.onBackPressed();
        overridePendingTransition( 0,0 );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any later otpReceived callback from starting a verification after the screen is
        // gone.
        onOtpVerification = false;
    }

    @Override
    public void otpReceived(String messageText) {
        try {

            if (onOtpVerification == true){
                // Removes every run of non-digits, so all the digits in the message are joined;
                // for example "Code 4821 valid" becomes "4821".
                String numberOnly= messageText.replaceAll("\\D+","");
                OtpView otpView = new OtpView(Otp_verification.this);
                otpView.VerifyOTP(Otp_verification.this,otpid,numberOnly);
                // Reached only if VerifyOTP returns without throwing. If it throws, the flag stays
                // true and a later SMS can try again, while the exception is printed and
                // swallowed.
                onOtpVerification = false;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
