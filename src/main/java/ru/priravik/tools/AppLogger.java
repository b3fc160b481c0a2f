package ru.priravik.tools;

import android.util.Log;

/**
 * Logcat logging with a loose tag: a string is used as the tag, any other object gives its class
 * name, and null gives "AppLogger".
 */
public abstract class AppLogger {

    private static final String DEFAULT_TAG = "AppLogger";

    public static void log(Object tag, String message) {
        // log and info both write at the info level.
        Log.i(tagOf(tag), message);
    }

    public static void debug(Object tag, String message) {
        Log.d(tagOf(tag), message);
    }

    public static void info(Object tag, String message) {
        Log.i(tagOf(tag), message);
    }

    public static void error(Object tag, String message) {
        Log.e(tagOf(tag), message);
    }

    private static String tagOf(Object tag) {
        if (tag == null) {
            return DEFAULT_TAG;
        }
        if (tag instanceof String) {
            return (String) tag;
        }
        // An anonymous class has an empty simple name, so an instance of one logs with an empty
        // tag.
        return tag.getClass().getSimpleName();
    }
}
