package com.pelvelor.myextensionjava;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;

import com.adobe.air.AppEntry;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** Plays the AIR host for the tests and the example: it starts the AIR activity and calls as ActionScript does. */
class AirHost {
    final ActivityController<AppEntry> controller = Robolectric.buildActivity(AppEntry.class).setup();
    final AppEntry app = controller.get();
    final FREContext context;
    final Map<String, FREFunction> functions;

    AirHost() {
        Extension extension = new Extension();
        extension.initialize();
        context = extension.createContext("");
        functions = context.getFunctions();
    }

    /** context.call(name, args…) in ActionScript: Strings and ints become FREObjects. */
    void call(String function, Object... args) {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            objects[i] = args[i] instanceof Integer
                    ? FREObject.newObject((Integer) args[i]) : FREObject.newObject((String) args[i]);
        }
        functions.get(function).call(context, objects);
    }

    /** The phone: an ANDROID_ID, a sticky battery broadcast (charging, 45 of 50) and a wifi RSSI of -65. */
    void setUpPhone() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        app.sendStickyBroadcast(batteryIntent(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_HEALTH_GOOD, 45, 50));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(-65);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    /** An ACTION_BATTERY_CHANGED intent; a scale of -1 leaves the "scale" extra out. */
    static Intent batteryIntent(int status, int health, int level, int scale) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("status", status).putExtra("health", health).putExtra("level", level);
        return scale == -1 ? intent : intent.putExtra("scale", scale);
    }

    boolean hasEvent(String event) {
        return context.getStatusEvents().contains(event);
    }

    /** Runs the main looper until done holds, for at most five seconds. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }
}
