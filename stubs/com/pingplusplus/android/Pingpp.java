package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Ping++ Android SDK (no registry here serves it): starts its payment activity
 * for a charge, for a result under REQUEST_CODE_PAYMENT.
 */
public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 0x2401;

    public static void createPayment(Activity activity, String charge) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_CHARGE, charge);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
