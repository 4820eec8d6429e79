/*
 * Drives the extension through AirHost as the AIR runtime would and checks what createContext and
 * webState produce. It covers the two registered functions, the battery, phone id and wifi status
 * events, the battery text for each status, health and scale, and the single repeating wifi
 * report. It also checks that dispose stops the wifi report and removes both activity listeners.
 * Each test gets a new host, and its context is disposed afterwards.
 */
package com.pelvelor.myextensionjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.pingplusplus.android.Pingpp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ExtensionTest {
    private AirHost host;

    @Before
    public void startHost() {
        host = new AirHost();
    }

    @After
    public void disposeContext() {
        // Stops the wifi timer and listeners of one test before the next test starts. Two tests
        // dispose first themselves, so a second dispose is expected to do no harm.
        host.context.dispose();
    }

    @Test
    public void createContextGivesBothFunctionsAndTheAppsResourceIds() {
        assertEquals(Set.of("payAmount", "webState"), host.functions.keySet());
        assertTrue(host.functions.get("payAmount") instanceof Showpay);
        assertTrue(host.functions.get("webState") instanceof MobilePhone);
        // The app's R and com.sytelor.aibeipay.R must give equal ids for the web view, the string
        // and the layout.
        assertEquals(air.com.mfs.fgcs.R.id.webView, com.sytelor.aibeipay.R.id.webView);
        assertEquals(air.com.mfs.fgcs.R.string.textOne, com.sytelor.aibeipay.R.string.textOne);
        assertEquals(air.com.mfs.fgcs.R.layout.myviewforweb, com.sytelor.aibeipay.R.layout.myviewforweb);
    }

    @Test
    public void webStateStoresTheUrlsAndReportsBatteryWifiAndPhoneId() throws Exception {
        host.setUpPhone();
        host.call("webState", "https://cashier.test/pay", "http://127.0.0.1:9/charge");

        assertEquals("https://cashier.test/pay", Showpay.url);
        assertEquals("http://127.0.0.1:9/charge", Showpay.CHARGE_URL);
        // The level is a percentage of scale: 45 of 50 gives 45 * 100 / 50 = 90.
        assertTrue(host.hasEvent("Battery: state:充电中,level:90"));
        assertTrue(host.hasEvent("PhoneId: 9774d56d682e549c"));
        // The wifi event comes from a timer, so the main looper is idled until it appears. The
        // RSSI of -65 set by setUpPhone is reported as 2.
        AirHost.idleUntil(() -> host.hasEvent("wifi: 2"));
        assertTrue(host.hasEvent("wifi: 2"));
    }

    @Test
    public void webStateAgainKeepsOneWifiTimerAndDisposeStopsIt() throws Exception {
        host.setUpPhone();
        host.call("webState", "https://cashier.test/pay", "http://127.0.0.1:9/charge");
        host.call("webState", "https://cashier.test/pay", "http://127.0.0.1:9/charge");
        AirHost.idleUntil(() -> host.hasEvent("wifi: 2"));
        // A second timer, if a repeated webState had started one, would add a duplicate event
        // within these 300 ms.
        Thread.sleep(300);
        assertEquals(1, host.context.getStatusEvents().stream().filter("wifi: 2"::equals).count());

        host.context.getStatusEvents().clear();
        host.call("webState", "https://cashier.test/pay", "http://127.0.0.1:9/charge");
        host.context.dispose();
        // webState has just restarted reporting, yet after dispose no wifi event may arrive within
        // 1.3 s.
        Thread.sleep(1300);
        assertFalse(host.hasEvent("wifi: 2"));
    }

    @Test
    public void batteryStateAndLevelRules() {
        host.call("webState", "https://cashier.test/pay", "http://127.0.0.1:9/charge");
        int good = BatteryManager.BATTERY_HEALTH_GOOD;
        assertEquals("state:充电中,level:90", battery(BatteryManager.BATTERY_STATUS_CHARGING, good, 45, 50));
        assertEquals("state:放电中,level:90", battery(BatteryManager.BATTERY_STATUS_DISCHARGING, good, 45, 50));
        assertEquals("state:放电中,level:90", battery(BatteryManager.BATTERY_STATUS_NOT_CHARGING, good, 45, 50));
        assertEquals("state:电池已满,level:100", battery(BatteryManager.BATTERY_STATUS_FULL, good, 100, 100));
        // A status code with no case of its own, such as 42, gets the same text as
        // BATTERY_STATUS_FULL. BATTERY_STATUS_UNKNOWN has its own text.
        assertEquals("state:电池已满,level:100", battery(42, good, 100, 100));
        assertEquals("state:未知状态,level:100", battery(BatteryManager.BATTERY_STATUS_UNKNOWN, good, 100, 100));
        // Overheat health takes precedence over the charging status.
        assertEquals("state:电池过热,level:100",
                battery(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_HEALTH_OVERHEAT, 100, 100));
        // Without a scale extra, the level is reported as -1 instead of a percentage.
        assertEquals("state:充电中,level:-1", battery(BatteryManager.BATTERY_STATUS_CHARGING, good, 45, -1));
    }

    @Test
    public void lifecycleIsLoggedUntilDisposeUnhooksBothListeners() {
        // An onPause log under tag ANE shows that the state listener was registered when the
        // context was created.
        host.controller.pause();
        assertTrue(aneLogs().contains("onPause"));

        // After dispose, neither the resume nor a successful payment result may reach the
        // extension: no onResume log and no pay_result event.
        host.context.dispose();
        host.controller.resume();
        shadowOf(host.app).callOnActivityResult(Pingpp.REQUEST_CODE_PAYMENT, Activity.RESULT_OK,
                new Intent().putExtra("pay_result", "success"));

        assertFalse(aneLogs().contains("onResume"));
        assertFalse(host.context.getStatusEvents().stream().anyMatch(e -> e.startsWith("pay_result")));
    }

    /** Sends a battery broadcast and gives the state and level of the last Battery event. */
    private String battery(int status, int health, int level, int scale) {
        host.app.sendBroadcast(AirHost.batteryIntent(status, health, level, scale));
        // The broadcast is delivered on the main looper, so the looper is idled before the events
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> events = host.context.getStatusEvents();
        // Walks back from the newest event, so the returned text belongs to the broadcast just
        // sent.
        for (int i = events.size() - 1; ; i--) {
            if (events.get(i).startsWith("Battery: ")) {
                return events.get(i).substring("Battery: ".length());
            }
        }
    }

    private List<String> aneLogs() {
        // Robolectric's ShadowLog keeps log lines in memory. Only the messages under tag ANE are
        // compared.
        return ShadowLog.getLogsForTag("ANE").stream().map(log -> log.msg).toList();
    }
}
