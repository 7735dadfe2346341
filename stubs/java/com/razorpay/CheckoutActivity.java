/*
 * Plain stand-in of Razorpay's CheckoutActivity (billing): Razorpay's payment host is not on these
 * machines. It answers UNPAID: it returns at once with result code 2 and RESULT an error JSON, which
 * Checkout hands to the host's onPaymentError. Only after a test's own setPaid(true) does it return
 * result code 1 with RESULT a made-up payment id, which Checkout hands to onPaymentSuccess.
 * Under Robolectric a test runs it (or uses resultCode()/resultData()) and hands the result back with
 * shadowOf(activity).receiveResult(...).
 */
package com.razorpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class CheckoutActivity extends Activity {

    public static final int RESULT_PAID = 1;
    public static final int RESULT_FAILED = 2;

    private static boolean paid;

    /** For tests: payments succeed (true) or fail (false, the default). */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static int resultCode() {
        return paid ? RESULT_PAID : RESULT_FAILED;
    }

    public static Intent resultData() {
        String result = paid
                ? "pay_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14)
                : "{\"error\":{\"code\":\"BAD_REQUEST_ERROR\",\"description\":\"Payment failed\"}}";
        return new Intent().putExtra("RESULT", result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(resultCode(), resultData());
        finish();
    }
}
