/*
 * Runs one payment end to end against a local ChargeServer and prints what happened: the activity
 * that payAmount started, the cashier address or the Ping++ charge, and any dialog. The channel
 * and amount come from system properties and default to "aibei" and 600.
 */
package com.pelvelor.myextensionjava;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.pingplusplus.android.PaymentActivity;

import merchant.ChargeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The example, which `mvn test` skips: it plays the AIR host and the phone, and calls the
 * extension as the app's ActionScript does.
 * mvn -q test -Dtest=AirHostExample [-Dchannel=aibei|wx|…] [-Damount=600]
 */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample {
    @Test
    public void run() throws Exception {
        AirHost host = new AirHost();
        host.setUpPhone();
        ChargeServer server = ChargeServer.start(0);

        host.call("webState", "https://cashier.test/pay", server.url());
        host.call("payAmount", System.getProperty("channel", "aibei"), Integer.getInteger("amount", 600));

        // On the Ping++ path the activity starts only after the worker thread's charge request
        // returns. The main looper is therefore idled until either an activity start or a failure
        // dialog appears.
        AirHost.idleUntil(() -> shadowOf(host.app).peekNextStartedActivityForResult() != null || AirHost.dialogText() != null);
        IntentForResult started = shadowOf(host.app).getNextStartedActivityForResult();
        // startActivity goes through startActivityForResult with request code -1, so the cashier
        // is recorded here too. Any other recorded start is taken to be Ping++'s PaymentActivity.
        if (started != null && started.intent.getComponent().getClassName().equals(PayMainActivity.class.getName())) {
            PayMainActivity cashier = Robolectric.buildActivity(PayMainActivity.class, started.intent).setup().get();
            WebView webView = cashier.findViewById(air.com.mfs.fgcs.R.id.webView);
            System.out.println("Web cashier loaded " + shadowOf(webView).getLastLoadedUrl());
        } else if (started != null) {
            System.out.println("Ping++ got the charge " + started.intent.getStringExtra("charge"));
            PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, started.intent).setup().get();
            // Plays Android's return from PaymentActivity to the AIR activity, so the extension's
            // result listener handles the result.
            shadowOf(host.app).receiveResult(started.intent,
                    shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        }
        // The wifi report arrives later than the other events. Waiting for it keeps the example
        // from ending before webState's last event.
        AirHost.idleUntil(() -> host.context.getStatusEvents().stream().anyMatch(e -> e.startsWith("wifi: ")));
        if (AirHost.dialogText() != null) {
            System.out.println("Dialog: " + AirHost.dialogText().replace("\n", " | "));
        }
        server.stop();
    }
}
