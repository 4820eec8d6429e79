package com.adobe.air;

/**
 * What NativeContext registers with the AIR activity wrapper: the activity's results and its
 * lifecycle changes.
 */
public interface LifeCycle extends AndroidActivityWrapper.ActivityResultCallback,
        AndroidActivityWrapper.StateChangeCallback {
}
