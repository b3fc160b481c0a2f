package ru.priravik.tools;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread through one shared main-looper Handler, and starts worker threads
 * with a bounded wait.
 */
public abstract class Scheduler {

    /**
     * The handler is bound to the main looper, not the caller's, so it may be first used from any
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Always queues, even when called on the main thread, so the runnable runs after the current
     * message.
     */
    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void schedule(Runnable runnable, long delayMillis) {
        // The runnable is always queued, even with a zero delay, and the delay counts from this
        // call.
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Runs at once when already on the main thread, otherwise queues it there.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Starts the thread and waits at most timeoutMillis for it to finish; the thread keeps running
     * after a timeout.
     */
    public static void startAndWait(Thread thread, long timeoutMillis) {
        thread.start();
        try {
            // A timeout of 0 waits until the thread ends, as Thread.join does.
            thread.join(timeoutMillis);
        } catch (InterruptedException e) {
            // The interrupt status is set again so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
