package com.adobe.air;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.adobe.air.AndroidActivityWrapper.ActivityState;

/**
 * Stand-in for Adobe AIR's runtime (no registry serves it): the AIR app's launcher activity. It
 * makes itself the wrapper's activity and hands its results and lifecycle to the wrapper.
 */
public class AppEntry extends Activity {
    private final AndroidActivityWrapper wrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This stub only makes itself the wrapper's activity and forwards its callbacks. AIR's own
        // AppEntry also starts the AIR runtime and the app's content.
        wrapper.setActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        wrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        wrapper.onActivityStateChanged(ActivityState.STARTED);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        wrapper.onActivityStateChanged(ActivityState.RESTARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        wrapper.onActivityStateChanged(ActivityState.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        wrapper.onActivityStateChanged(ActivityState.PAUSED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        wrapper.onActivityStateChanged(ActivityState.STOPPED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wrapper.onActivityStateChanged(ActivityState.DESTROYED);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        wrapper.onConfigurationChanged(newConfig);
    }
}
