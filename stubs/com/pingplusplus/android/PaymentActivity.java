package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Ping++ Android SDK's payment activity (billing is not rebuilt): there is no
 * payment app here to hand the charge to, so it always answers unpaid, "invalid", at once.
 */
public class PaymentActivity extends Activity {
    static final String EXTRA_CHARGE = "charge";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String errorMsg;
        try {
            String channel = new JSONObject(getIntent().getStringExtra(EXTRA_CHARGE)).getString("channel");
            errorMsg = "no payment app for channel " + channel;
        } catch (JSONException e) {
            errorMsg = "invalid charge: " + e.getMessage();
        }
        Intent result = new Intent();
        result.putExtra("pay_result", "invalid");
        result.putExtra("error_msg", errorMsg);
        setResult(RESULT_OK, result);
        finish();
    }
}
