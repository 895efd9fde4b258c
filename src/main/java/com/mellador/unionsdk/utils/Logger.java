package com.mellador.unionsdk.utils;

import android.util.Log;

/**
 * The library's log: every line goes to android.util.Log.
 */
public class Logger {

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
