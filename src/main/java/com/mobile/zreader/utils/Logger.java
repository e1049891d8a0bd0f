/*
 * Thin switches over android.util.Log: nothing is logged unless DEBUG is true, a non-null tag is
 * used only when DEBUG_WITH_TAG is also true, and a null tag falls back to "zReader".
 */
package com.mobile.zreader.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "zReader";

    private static boolean DEBUG = true;
    private static boolean DEBUG_WITH_TAG = true;

    public static void logInfo(String tag, String msg) {
        if (DEBUG) {
            // An empty string is not null, so callers that pass "" log under an empty tag, not the
            // default.
            if (tag != null) {
                if (DEBUG_WITH_TAG) {
                    Log.i(tag, msg);
                }
            } else {
                Log.i(TAG, msg);
            }
        }
    }

    public static void logDebug(String tag, String msg) {
        if (DEBUG) {
            if (tag != null) {
                if (DEBUG_WITH_TAG) {
                    Log.d(tag, msg);
                }
            } else {
                Log.d(TAG, msg);
            }
        }
    }

    public static void logError(String tag, String msg) {
        if (DEBUG) {
            if (tag != null) {
                if (DEBUG_WITH_TAG) {
                    Log.e(tag, msg);
                }
            } else {
                Log.e(TAG, msg);
            }
        }
    }
}
