package com.DorvaZo.sdk.utils;

import android.util.Log;

/**
 * The engine glue's log, one tag a part of it.
 */
public class DorvaZoLog {

    /**
     * Each constant's name is the Android log tag of its messages.
     */
    public enum Tag {
        GAMEACTIVITY, HTTP, SHARE, THIRDSDK, ASSETS
    }

    public static void d(Tag tag, String msg) {
        Log.d(tag.name(), msg);
    }

    public static void e(Tag tag, String msg) {
        Log.e(tag.name(), msg);
    }
}
