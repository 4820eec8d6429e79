package com.adobe.fre;

import android.app.Activity;

import com.adobe.air.AndroidActivityWrapper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Adobe AIR's runtime (no registry serves it): the context that AIR hands to each
 * function call. A StatusEvent is printed and kept in order, "code: level", for the host to read.
 */
public abstract class FREContext {
    private final List<String> statusEvents = new CopyOnWriteArrayList<String>();

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
    }

    /** Resolves "type.name" in the AIR app's packaged resources; 0 when there is none. */
    public int getResourceId(String typeDotName) {
        Activity activity = getActivity();
        int dot = typeDotName.indexOf('.');
        return activity.getResources().getIdentifier(
                typeDotName.substring(dot + 1), typeDotName.substring(0, dot), activity.getPackageName());
    }

    public void dispatchStatusEventAsync(String code, String level) {
        String event = code + ": " + level;
        statusEvents.add(event);
        System.out.println("StatusEvent " + event);
    }

    public List<String> getStatusEvents() {
        return statusEvents;
    }
}
