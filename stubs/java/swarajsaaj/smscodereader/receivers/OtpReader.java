// Working replacement of the SMS code reader's OtpReader (swarajsaaj.smscodereader) for this
// project: the registry does not serve the library. A receiver of SMS_RECEIVED (declared in the
// manifest, with the RECEIVE_SMS permission) that hands the text of a message whose sender address
// contains the bound sender (case ignored) to the bound listener.
package swarajsaaj.smscodereader.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import swarajsaaj.smscodereader.interfaces.OTPListener;

public class OtpReader extends BroadcastReceiver {

    private static OTPListener otpListener;
    private static String receiverString;

    public static void bind(OTPListener listener, String sender) {
        otpListener = listener;
        receiverString = sender;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (otpListener == null || receiverString == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            String address = message.getOriginatingAddress();
            if (address != null && address.toLowerCase().contains(receiverString.toLowerCase())) {
                text.append(message.getMessageBody());
            }
        }
        if (text.length() > 0) {
            otpListener.otpReceived(text.toString());
        }
    }
}
