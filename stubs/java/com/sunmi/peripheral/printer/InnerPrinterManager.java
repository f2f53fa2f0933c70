/*
 * Stand-in for the Sunmi built-in printer SDK (com.sunmi.peripheral.printer), which no registry
 * here serves: binds callers to the device's one built-in printer service. As with an Android
 * service, the callback comes later, on the main thread.
 */
package com.sunmi.peripheral.printer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InnerPrinterManager {

    private static final InnerPrinterManager INSTANCE = new InnerPrinterManager();

    private final SunmiPrinterService printer = new SunmiPrinterService();

    public static InnerPrinterManager getInstance() {
        return INSTANCE;
    }

    public boolean bindService(Context context, final InnerPrinterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onConnected(printer);
            }
        });
        return true;
    }

    public void unBindService(Context context, final InnerPrinterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onDisconnected();
            }
        });
    }
}
