/*
 * Runs the phone-number verification screen, which waits for a one-time code by SMS and lets the
 * user ask for a new one. On creation it stores the device's latitude and longitude with Paper,
 * reads otpid, phoneCode and phoneNo from the fragment arguments, and starts a 30-second countdown
 * that keeps the resend button disabled until it finishes. Pressing resend restarts the countdown
 * and posts the otpid to the resend endpoint with the location in headers. The onOtpVerification
 * flag is shared by onCreateView, otpReceived and onDestroy, so at most one received SMS is
 * verified per view creation.
 */
package com.mineto.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.mineto.R;
import com.mineto.utils.OtpView;

import im.delight.android.location.SimpleLocation;

import io.paperdb.Paper;

import org.json.JSONException;
import org.json.JSONObject;

import swarajsaaj.smscodereader.interfaces.OTPListener;
import swarajsaaj.smscodereader.receivers.OtpReader;

public class Otp_verification_fragment  extends BaseFragment implements OTPListener {

    Button resend;
    OtpView otp_view;
    TextView timerText;
    ProgressBar pb;
    /**
     * Starts at 29 so that the first tick shows 28; ResendOTP sets it back to 29 before restarting
     * the timer.
     */
    int secondsRemaining = 29;
    TextView waiting_message;
    String otpid,phoneCode,phoneNo;
    SimpleLocation location;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {


        final View view = inflater.inflate(R.layout.otp_verification, container, false);
        // Paper must be initialised before the book() writes below.
        Paper.init(getActivity());
        location = new SimpleLocation(getActivity());
        Paper.book().write("lat",location.getLatitude());
        Paper.book().write("lng",location.getLongitude());
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        resend = (Button) view.findViewById(R.id.resend);
        otp_view = (OtpView) view.findViewById(R.id.otp_view);
        waiting_message = (TextView) view.findViewById(R.id.waiting_message);
        // Registers this fragment with OtpReader so that incoming SMS text reaches otpReceived.
        OtpReader.bind(this,"Hipcsk");
        // Arms the one-shot guard checked in otpReceived.
        onOtpVerification = true;

        // Needs arguments carrying otpid, phoneCode and phoneNo. Without them, getArguments()
        // returns null and these calls throw.
        otpid = getArguments().getString("otpid");
        // Also copies the id into OtpView's static field, where OtpView can read it.
        OtpView.otpid = getArguments().getString("otpid");

        phoneCode = getArguments().getString("phoneCode");
        phoneNo = getArguments().getString("phoneNo");

        waiting_message.setText("Waiting for OTP\nSent to +"+phoneCode+"-"+phoneNo);

        pb = (ProgressBar) view.findViewById(R.id.progressBarToday);


        timerText = (TextView)view.findViewById(R.id.timerText);
        // With 30000 ms and 1000 ms, ticks come about once a second, counting secondsRemaining
        // down from 29. The timer is final so that the resend listener can pass this same instance
        // to ResendOTP.
        final CountDownTimer countDownTimer =  new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                // keep resend disabled while a fresh countdown is starting
                if(secondsRemaining>28){
                    resend.setTextColor(getResources().getColor(R.color.resendButton));
                    resend.setEnabled(false);
                }
                // Decrements before display, so the text and progress bar show 28, 27, and so on.
                secondsRemaining--;
                timerText.setText(secondsRemaining + "");
                pb.setProgress(secondsRemaining);

            }

            // Turns the resend button back on only once the full countdown has ended.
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

        return view;
    }
    /**
     * Restarts the countdown at once, before the request is sent, so the button is disabled again
     * whatever the server answers.
     */
    public void ResendOTP(final CountDownTimer countDownTimer){



        JSONObject jsonObject = new JSONObject();
        secondsRemaining = 29;
        countDownTimer.start();
        try {
            jsonObject.put("otpid", getArguments().getString("otpid"));
            Log.v("jsonsending",jsonObject.toString());

        } catch (JSONException e1) {
            Log.e("JSONReg", e1.getMessage());
        }

        Log.v("response 0",  jsonObject.toString());
        // The URL is the base API string joined with the resend path. The headers send the
        // location read at the moment of the click.
        AndroidNetworking.post(getString(R.string.url_api)+getString(R.string.otp_resend))
                .addJSONObjectBody(jsonObject)
                .addHeaders("Content-Type","application/json")
                .addHeaders("X-HIP-LAT", ""+location.getLatitude())
                .addHeaders("X-HIP-LNG",""+location.getLongitude())
                .setTag("resend_otp")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("Response",response.toString());
                        try {
                            // Shows the response's success string. If that key is missing, the
                            // JSONException is caught and nothing is shown.
                            alert(response.getString("success"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    @Override
                    public void onError(ANError error) {
                        Log.v("Response 1",""+error.getErrorBody());
                        // Network and HTTP errors go to the shared onErrorResponse handler.
                        onErrorResponse(error);
                    }
                });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the guard so that an SMS arriving after destruction is not verified.
        onOtpVerification = false;
    }

    @Override
    public void otpReceived(String s) {
        try{
            // For example, "Code 12-34" becomes "1234". Any other digits in the message are joined
            // into the code as well.
            if (onOtpVerification) {
                // keep only the digits of the received SMS
                String otp = s.replaceAll("\\D+", "");
                OtpView otpView = new OtpView(getActivity());
                otpView.VerifyOTP(getActivity(), otpid, otp);
                // Cleared after the first verification call, so later messages are ignored until
                // the view is created again.
                onOtpVerification = false;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private boolean onOtpVerification = false;
}
