// Working replacement of the SMS code reader's OTPListener (swarajsaaj.smscodereader) for this
// project: the registry does not serve the library.
package swarajsaaj.smscodereader.interfaces;

public interface OTPListener {
    void otpReceived(String messageText);
}
