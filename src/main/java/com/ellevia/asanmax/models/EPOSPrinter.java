/*
 * Mutable printer configuration holding an int device type, an IP string, an int enable flag and
 * an int interval.
 */
package com.ellevia.asanmax.models;

public class EPOSPrinter {

    private int deviceType;

    private String Ip;

    private int isEnabled;

    private int intervals;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getIp() {
        return Ip;
    }

    public void setIp(String ip) {
        Ip = ip;
    }

    /**
     * Returns an int, not a boolean, so callers must compare it to a number; the field reads 0
     * until setEnabled runs.
     */
    public int isEnabled() {
        return isEnabled;
    }

    public void setEnabled(int enabled) {
        isEnabled = enabled;
    }

    public int getIntervals() {
        return intervals;
    }

    public void setIntervals(int intervals) {
        this.intervals = intervals;
    }
}
