/*
 * Runs a payment checkout as a headless Fragment attached to the caller's Activity. setPublicKey
 * must come first: it records the key, builds the checkout URL and passes a listener to Owl.get
 * whose setBody stores the fetched body. open checks the key, fills default options and adds the
 * fragment, so onCreate starts CheckoutActivity with options, URL and body. onActivityResult turns
 * the returned code into a reflective call to onPaymentSuccess or onPaymentError on the host
 * Activity, then removes the fragment. The listener also carries helpers that pull an OTP out of a
 * message using bank-specific templates, then generic patterns.
 */
package com.razorpay;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Checkout extends Fragment
{
    /**
     * Holds options only between open and onCreate, and is cleared once CheckoutActivity is
     * started.
     */
    private JSONObject options;
    private String publicKey;
  
    /**
     * The class name and instance are kept so the payment result can be delivered by reflection
     * instead of through an interface.
     */
    private String activityClassName;
    private Activity activity;
    private String checkoutUrl;

    /**
     * If the request from setPublicKey has not answered by onCreate, the empty string is what gets
     * sent as the BODY extra.
     */
    String body = "";
  
    public String VERSION = "0.10.0";
  
    public final void setPublicKey(String publicKey)
    {
      this.publicKey = publicKey;
      // Util.publicKey is static, so the most recent call across all Checkout instances wins.
      Util.publicKey = publicKey;
      this.checkoutUrl = ("https://api.razorpay.com/v1/checkout?platform=android&key_id=" + this.publicKey);
      // The listener writes into the outer instance's body field, which onCreate reads later.
      Owl.get(this.checkoutUrl, new BodyListener(){
        private Checkout checkout = Checkout.this;
  
        @Override
        public final void setBody(String body)
        {
          checkout.body = body;
        }
        
        // Returns true as soon as any textPatterns entry is found somewhere in the message,
        // ignoring case. A missing array or a bad regex is reported and gives false.
        private static boolean matchesTextPattern(JSONObject genericParsingData, String message)
        {
          try
          {
            JSONArray textPatterns = genericParsingData.getJSONArray("textPatterns");
            int i = 0;
            for (;;)
            {
              if (i < textPatterns.length())
              {
                // The first pattern found anywhere in the text decides, and an empty array gives
                // false.
                Pattern textPattern = Pattern.compile(textPatterns.getString(i), Pattern.CASE_INSENSITIVE);
                if (textPattern.matcher(message).find()) {
                  return true;
                }
              }
              else
              {
                return false;
              }
              i++;
              continue;
            }
            
          }
          catch (Exception e)
          {
            Razorbar.getInstance().reportException(e, "error", "OTP Generic: Error in parsing message for OTP");
            return false;
          }
        }
  
        // Only when the text check passes, returns the whole match of the first otpNumberPatterns
        // entry that matches. For example, a pattern of six digits applied to "OTP is 482913"
        // gives "482913", and no match gives null.
        private static String extractOtp(JSONObject genericParsingData, String message)
        {
          if (matchesTextPattern(genericParsingData, message)) {
            try
            {
              JSONArray otpNumberPatterns = genericParsingData.getJSONArray("otpNumberPatterns");
              int i = 0;
              for (;;)
              {
                if (i < otpNumberPatterns.length())
                {
                  Matcher otpMatcher = Pattern.compile(otpNumberPatterns.getString(i), Pattern.CASE_INSENSITIVE).matcher(message);
                  if (otpMatcher.find()) {
                    return otpMatcher.group();
                  }
                }
                else
                {
                  return null;
                }
                i++;
              }
              
            }
            catch (Exception e)
            {
              Razorbar.getInstance().reportException(e, "error", "OTP Generic: Error in parsing message for OTP");
            }
          }
          return null;
        }
        
  
        // Tries bank templates under "specific" first and falls back to the "generic" patterns.
        // Any failure is reported and gives null.
        public static OtpResult parseOtpMessage(String sender, String message)
        {
          try
          {
            JSONObject parsingData;
            try
            {
              // The method is static, so it is invoked with a null receiver. Reflection failures
              // wrap the real error, so its cause is thrown instead.
              parsingData = (JSONObject)ReflectionLoader.loadClass("com.razorpay.CheckoutActivity$if").getDeclaredMethod("ˊ").invoke(null);
            }
            catch (Throwable e)
            {
              // Rethrows the cause of the reflective call without declaring it
              throw rethrow(e.getCause());
            }
      
            if (parsingData == null) {
              return null;
            }
            try
            {
              JSONArray bankTemplates = parsingData.getJSONArray("specific");
              if (bankTemplates == null) {
                return null;
              }
              String bankName = null;
              for (int i = 0; i < bankTemplates.length(); i++)
              {
                JSONObject template = bankTemplates.getJSONObject(i);
                JSONObject matches = template.getJSONObject("matches");
                String bank = template.getString("bank");
                String messagePattern = matches.getString("message");
                JSONArray senders = matches.getJSONArray("sender");
                for (int j = 0; j < senders.length(); j++)
                {
                  // The sender entry is used as a regex wrapped in (.*), so it matches any sender
                  // that contains it.
                  Pattern senderPattern = Pattern.compile("(.*)" + senders.getString(j) + "(.*)");
                  if (senderPattern.matcher(sender).matches())
                  {
                    // bankName is never reset, so once a sender matches, the message patterns of
                    // every later template are also tried. The generic result also carries that
                    // bank name.
                    bankName = bank;
                    break;
                  }
                }
                if (bankName != null)
                {
                  // String.matches has to cover the whole message, so the template's message
                  // pattern is padded with (.*) on both sides.
                  if (message.matches("(.*)" + messagePattern + "(.*)"))
                  {
                    String otp = null;
                    Pattern otpPattern = Pattern.compile(template.getString("pattern"));
                    Matcher otpMatcher = otpPattern.matcher(message);
                    if (otpMatcher.find()) {
                      otp = otpMatcher.group();
                    }
                    if (otp != null) {
                      return new OtpResult(otp, bankName, sender);
                    }
                  }
                }
              }
              JSONObject genericParsingData = parsingData.getJSONObject("generic");
              if (genericParsingData == null) {
                return null;
              }
              String genericOtp = extractOtp(genericParsingData, message);
              if (bankName == null) {
                // "rzp" is the bank name when no template's sender matched.
                bankName = "rzp";
              }
              if (genericOtp != null)
              {
                return new OtpResult(genericOtp, bankName, sender);
              }
            }
            catch (Exception e)
            {
              Razorbar.getInstance().reportException(e, "error", "OTP: Error in parsing message for OTP");
            }
            return null;
          }
          catch (Exception e)
          {
            Razorbar.getInstance().reportException(e, "error", "OTP: Error in parsing message for OTP");
          }
          return null;
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
        {
          // The unchecked cast to T lets any Throwable, checked or not, leave without a throws
          // clause. The RuntimeException return type only lets callers write throw.
          throw (T) thrown;
        }
      });
    }
  
    public final void open(Activity activity, JSONObject options)
    throws Exception
    {
      // open fails unless setPublicKey gave a non-empty key.
      if ((this.publicKey == null) || (this.publicKey.isEmpty())) {
        throw new Exception("Please setPublicKey before opening checkout form");
      }
      // The caller's JSONObject is changed in place, gaining redirect, key and any missing
      // protocol or hostname.
      options.put("redirect", true);
      options.put("key", this.publicKey);
      if (!options.has("protocol")) {
        options.put("protocol", "https");
      }
      if (!options.has("hostname")) {
        options.put("hostname", "api.razorpay.com");
      }
      this.options = options;
      this.activity = activity;
      this.activityClassName = activity.getClass().getName();
      // Adding the fragment leads to onCreate, which starts checkout. commit is asynchronous, so
      // checkout starts after open has returned.
      activity.getFragmentManager().beginTransaction().add(this, null).commit();
    }
    
    public void onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);
      // options is null when the fragment is recreated after having started checkout once, so
      // checkout is not launched a second time.
      if (this.options != null)
      {
        Intent intent = new Intent(getActivity(), CheckoutActivity.class);
        intent.putExtra("OPTIONS", this.options.toString());
        intent.putExtra("URL", this.checkoutUrl);
        intent.putExtra("BODY", body);
        this.options = null;
        // requestCode is not checked in onActivityResult, so the 1 used here is not compared on
        // return.
        startActivityForResult(intent, 1);
      }
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
      String result = null;
      if (data != null)
      {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
          result = bundle.getString("RESULT");
        }
      }
      // A resultCode of 1 means success. A code of 0 reports "Payment Cancelled". Any other code
      // passes the returned RESULT text, which may be null.
      if (resultCode == 1) {
        onSuccess(result);
      } else {
        onError(resultCode, resultCode == 0 ? "Payment Cancelled" : result);
      }
      // The fragment removes itself after either callback, so each open gives one result.
      getActivity().getFragmentManager().beginTransaction().remove(this).commit();
    }
    
    public void onSuccess(String razorpayPaymentId)
    {
      try
      {
        // getMethod finds only public methods, so the Activity must declare public
        // onPaymentSuccess(String). Any failure, including an exception thrown inside the
        // callback, ends in the toast.
        Class.forName(this.activityClassName).getMethod("onPaymentSuccess", new Class[] { String.class }).invoke(this.activity, new Object[] { razorpayPaymentId });
      }
      catch (Exception e)
      {
        Toast.makeText(this.activity, "Error: onPaymentSuccess method not implemented", Toast.LENGTH_SHORT).show();
      }
    }
    
    public void onError(int code, String response)
    {
      try
      {
        // Integer.TYPE stands for primitive int, so the target signature is onPaymentError(int,
        // String).
        Class.forName(this.activityClassName).getMethod("onPaymentError", new Class[] { Integer.TYPE, String.class }).invoke(this.activity, new Object[] { Integer.valueOf(code), response });
      }
      catch (Exception e)
      {
        Toast.makeText(this.activity, "Error: onPaymentError method not implemented", Toast.LENGTH_SHORT).show();
      }
    }

}
