/*
 * Tests both payment paths of payAmount against a local ChargeServer. For the aibei web cashier it
 * checks the address with the amount, links handed to other apps, the dialog when no app opens
 * them, and back navigation. For Ping++ it checks the way from charge request to status event and
 * dialog, the text for each pay_result, the results that are ignored, and failed charge requests.
 * webState runs before each test; afterwards the server stops and the context is disposed.
 */
package com.pelvelor.myextensionjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;

import merchant.ChargeServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class ShowpayTest {
    private static final String CASHIER = "https://cashier.test/pay";
    private AirHost host;
    private ChargeServer server;

    @Before
    public void startHostAndChargeServer() throws Exception {
        host = new AirHost();
        server = ChargeServer.start(0);
        // Sets Showpay.url and CHARGE_URL, which payAmount needs.
        host.call("webState", CASHIER, server.url());
    }

    @After
    public void stop() {
        server.stop();
        host.context.dispose();
    }

    @Test
    public void webCashierLoadsTheAmountAndHandsPaymentLinksOut() {
        host.call("payAmount", "aibei", 600);
        // The aibei path starts PayMainActivity synchronously, so no idling is needed before
        // reading the started intent.
        Intent started = shadowOf(host.app).getNextStartedActivity();
        assertEquals(PayMainActivity.class.getName(), started.getComponent().getClassName());

        // Builds a real activity from the recorded intent so that its WebView can be inspected.
        PayMainActivity cashier = Robolectric.buildActivity(PayMainActivity.class, started).setup().get();
        WebView webView = cashier.findViewById(air.com.mfs.fgcs.R.id.webView);
        assertEquals(CASHIER + "?amount=600", shadowOf(webView).getLastLoadedUrl());
        assertTrue(host.hasEvent("webView: webView存在的"));

        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=7"));
        Intent view = shadowOf(cashier).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("weixin://wap/pay?prepayid=7"), view.getData());

        // With activity checks on, Robolectric throws ActivityNotFoundException for an intent that
        // nothing resolves. The cashier turns that into its install dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=8");
        assertEquals("提示\n请安装支付软件的最新版本!", AirHost.dialogText());

        // An https link stays inside the WebView.
        client.shouldOverrideUrlLoading(webView, "https://cashier.test/next");
        assertEquals("https://cashier.test/next", shadowOf(webView).getLastLoadedUrl());

        assertTrue(cashier.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(cashier.isFinishing());
        // After the home button has finished the cashier, back still sends the payback status
        // event.
        cashier.onBackPressed();
        assertTrue(host.hasEvent("payback: 验证充值是否成功!"));
    }

    @Test
    public void pingppChargeGoesToThePaymentActivityAndItsResultToActionScript() throws Exception {
        IntentForResult payment = payWithPingpp();
        assertEquals(Pingpp.REQUEST_CODE_PAYMENT, payment.requestCode);
        // The extra holds the server's reply as it came, so its fields echo the order: channel wx,
        // amount 600.
        JSONObject charge = new JSONObject(payment.intent.getStringExtra("charge"));
        assertEquals("charge", charge.getString("object"));
        assertEquals("wx", charge.getString("channel"));
        assertEquals(600, charge.getInt("amount"));

        PaymentActivity paymentActivity = Robolectric.buildActivity(PaymentActivity.class, payment.intent).setup().get();
        // PaymentActivity here always answers RESULT_OK with pay_result "invalid". That result is
        // handed to the AIR activity as Android would on return.
        shadowOf(host.app).receiveResult(payment.intent,
                shadowOf(paymentActivity).getResultCode(), shadowOf(paymentActivity).getResultIntent());

        assertTrue(host.hasEvent("pay_result: invalid"));
        // The dialog shows the text for "invalid", then error_msg. extra_msg is absent, so showMsg
        // adds no third line.
        assertEquals("您手机上没有对应的支付插件\nno payment app for channel wx", AirHost.dialogText());
    }

    @Test
    public void resultCodesBecomeTheUsersText() throws Exception {
        payWithPingpp();
        // Each pay_result paired with the text shown for it. A code without a text of its own,
        // such as "unknown", is shown as itself.
        String[][] texts = {
            {"success", "恭喜您,充值成功!"}, {"cancel", "您取消了充值。"},
            {"fail", "支付失败,如有问题,请联系客服。"}, {"invalid", "您手机上没有对应的支付插件"}, {"unknown", "unknown"},
        };
        for (String[] text : texts) {
            deliver(Pingpp.REQUEST_CODE_PAYMENT, Activity.RESULT_OK, text[0]);
            assertTrue(host.hasEvent("pay_result: " + text[0]));
            // Each dialog is the text, then error_msg, then extra_msg, one per line.
            assertEquals(text[1] + "\nthe error\nmore", AirHost.dialogText());
        }
    }

    @Test
    public void resultsThatAreNotOkOrForAnotherRequestAreIgnored() {
        deliver(Pingpp.REQUEST_CODE_PAYMENT, Activity.RESULT_CANCELED, "success");
        // Only RESULT_OK under REQUEST_CODE_PAYMENT is handled. A cancelled result, or one for
        // another request code, changes nothing.
        deliver(Pingpp.REQUEST_CODE_PAYMENT + 1, Activity.RESULT_OK, "success");
        assertFalse(host.hasEvent("pay_result: success"));
        assertNull(AirHost.dialogText());
    }

    @Test
    public void aFailedChargeRequestShowsWhyAndStartsNoPayment() throws Exception {
        // The server rejects amount 0 with 400, which post turns into an IOException shown in the
        // dialog.
        host.call("payAmount", "wx", 0);
        AirHost.idleUntil(() -> AirHost.dialogText() != null);
        assertTrue(AirHost.dialogText(), AirHost.dialogText().startsWith("支付请求失败\njava.io.IOException: HTTP 400"));

        // With a null CHARGE_URL, building the URL on the worker thread throws
        // MalformedURLException.
        Showpay.CHARGE_URL = null;
        host.call("payAmount", "wx", 600);
        // The 400 dialog stays the latest until the new one appears, so the wait checks for the
        // new exception's name.
        AirHost.idleUntil(() -> AirHost.dialogText().contains("MalformedURLException"));
        assertTrue(AirHost.dialogText(), AirHost.dialogText().startsWith("支付请求失败\njava.net.MalformedURLException"));
        // Neither failed request starts the payment activity.
        assertNull(shadowOf(host.app).getNextStartedActivityForResult());
    }

    /** payAmount("wx", 600), then waits for the charge to start the payment activity. */
    private IntentForResult payWithPingpp() throws InterruptedException {
        host.call("payAmount", "wx", 600);
        // The charge returns on a worker thread and Ping++ is started through the UI thread. The
        // main looper is idled until the start is recorded.
        AirHost.idleUntil(() -> shadowOf(host.app).peekNextStartedActivityForResult() != null);
        return shadowOf(host.app).getNextStartedActivityForResult();
    }

    private void deliver(int requestCode, int resultCode, String payResult) {
        // Calls the AIR activity's onActivityResult directly, with fixed error_msg and extra_msg
        // extras.
        shadowOf(host.app).callOnActivityResult(requestCode, resultCode, new Intent()
                .putExtra("pay_result", payResult).putExtra("error_msg", "the error").putExtra("extra_msg", "more"));
    }
}
