package com.sytelor.aibeipay;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
