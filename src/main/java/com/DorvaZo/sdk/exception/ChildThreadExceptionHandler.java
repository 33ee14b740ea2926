package com.DorvaZo.sdk.exception;

import com.DorvaZo.sdk.utils.DorvaZoLog;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Catches what a child thread does not, and tells that thread's listener, so that a request
 * thread dying of an unexpected error still reports its end.
 */
public class ChildThreadExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static ChildThreadExceptionHandler sInstance;

    /**
     * Weak keys let a thread that ends normally drop out of the map on its own.
     */
    private final Map<Thread, OnCatchExceptionListener> mListeners =
            Collections.synchronizedMap(new WeakHashMap<Thread, OnCatchExceptionListener>());

    public static synchronized ChildThreadExceptionHandler getInstance() {
        if (sInstance == null)
            sInstance = new ChildThreadExceptionHandler();
        return sInstance;
    }

    /** Watches thread: a throwable it does not catch goes to listener. */
    public void setOnCatchExceptionListener(Thread thread, OnCatchExceptionListener listener) {
        // Register before the thread starts, or a throwable thrown first is not passed on.
        mListeners.put(thread, listener);
        // The thread's own handler is used in place of the default one, so the app-wide handler is
        // not reached for it.
        thread.setUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        DorvaZoLog.e(DorvaZoLog.Tag.HTTP, "uncaught in " + thread.getName() + ": " + e);
        // Removed so that a listener is told at most once.
        OnCatchExceptionListener listener = mListeners.remove(thread);
        if (listener != null)
            listener.onCatchException(e);
    }
}
