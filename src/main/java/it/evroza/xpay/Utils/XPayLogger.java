/*
 * Static logger under the tag "XPaySDK". DEBUG is public and mutable, so info logging can be
 * switched at runtime, and String.valueOf turns a null message into "null".
 */
package it.evroza.xpay.Utils;

import android.util.Log;

/**
 * The SDK's log. Information is written only while DEBUG is on; errors always.
 */
public class XPayLogger {

    private static final String TAG = "XPaySDK";

    public static boolean DEBUG = true;

    public static void logInfo(String message) {
        if (DEBUG) {
            Log.i(TAG, String.valueOf(message));
        }
    }

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
