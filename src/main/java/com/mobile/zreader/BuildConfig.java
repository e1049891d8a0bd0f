package com.mobile.zreader;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
