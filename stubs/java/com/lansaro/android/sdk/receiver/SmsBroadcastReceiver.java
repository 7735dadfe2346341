/*
 * Plain stand-in of the Simpl pay-later SDK's SMS receiver (billing): Simpl's servers, which send the
 * one-time codes, are a host these machines lack. It hands the first 4 to 8 digit number of a received
 * SMS to the listener.
 */
package com.lansaro.android.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsBroadcastReceiver extends BroadcastReceiver {

    public interface OtpReceivedListener {
        void onReceive(String otp);
    }

    private static final Pattern OTP = Pattern.compile("\\b\\d{4,8}\\b");

    private OtpReceivedListener listener;

    public void setOtpReceivedListener(OtpReceivedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) {
            return;
        }
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            Matcher matcher = OTP.matcher(String.valueOf(message.getMessageBody()));
            if (matcher.find()) {
                listener.onReceive(matcher.group());
                return;
            }
        }
    }
}
