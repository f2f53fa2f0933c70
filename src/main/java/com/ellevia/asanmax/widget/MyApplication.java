package com.ellevia.asanmax.widget;

import android.app.Application;

/**
 * Application object; holds the state of the salesman's tour (started or not, and when it
 * started) for as long as the app process lives.
 */
public class MyApplication extends Application {

    private boolean started;
    private long startTime;

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
