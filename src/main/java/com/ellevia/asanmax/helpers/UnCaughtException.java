package com.ellevia.asanmax.helpers;

import android.content.Context;
import android.util.Log;

/**
 * Default handler for crashes: writes the stack trace, with the screen that installed the
 * handler, to the log and then hands the crash on to the handler that was in place before, so
 * the crash still ends the app (or fails the test) as usual.
 * Screens install a new instance every time they are created; a previous handler that is itself
 * an UnCaughtException is skipped, so the chain never grows and a crash is logged once.
 */
public class UnCaughtException implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "UnCaughtException";

    private final String source;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public UnCaughtException(Context context) {
        // Only the name is kept, so the handler does not hold on to a finished activity.
        this.source = context != null ? context.getClass().getName() : "";
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current instanceof UnCaughtException) {
            current = ((UnCaughtException) current).previousHandler;
        }
        this.previousHandler = current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "Uncaught exception in thread \"" + thread.getName() + "\" (installed by " + source + ")", throwable);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        } else {
            System.err.print("Exception in thread \"" + thread.getName() + "\" ");
            throwable.printStackTrace();
        }
    }
}
