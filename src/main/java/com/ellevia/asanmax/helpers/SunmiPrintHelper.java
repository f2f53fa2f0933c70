package com.ellevia.asanmax.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.sunmi.peripheral.printer.InnerPrinterCallback;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.SunmiPrinterService;

/**
 * Prints on the built-in printer of a Sunmi device through its printer service. One instance is
 * shared: initSunmiPrinterService binds it to the service, and printing works once the binding
 * has been reported, which happens after the call returns, on the main thread.
 */
public class SunmiPrintHelper {

    private static final String TAG = "SunmiPrintHelper";
    /**
     * Lines fed after each image, so the end of the receipt clears the tear bar.
     */
    private static final int FEED_LINES = 3;

    private static final SunmiPrintHelper instance = new SunmiPrintHelper();

    private volatile SunmiPrinterService sunmiPrinterService;

    private final InnerPrinterCallback innerPrinterCallback = new InnerPrinterCallback() {
        @Override
        public void onConnected(SunmiPrinterService service) {
            sunmiPrinterService = service;
        }

        @Override
        public void onDisconnected() {
            sunmiPrinterService = null;
        }
    };

    private SunmiPrintHelper() {
    }

    public static SunmiPrintHelper getInstance() {
        return instance;
    }

    public void initSunmiPrinterService(Context context) {
        if (!InnerPrinterManager.getInstance().bindService(context, innerPrinterCallback)) {
            Log.e(TAG, "The Sunmi printer service cannot be bound");
        }
    }

    /**
     * Prints the image and feeds the paper after it. orientation places the image across the
     * paper: 0 left, 1 centre, 2 right; an image wider than the paper is scaled down to fit.
     *
     * @throws IllegalStateException when the printer service is not bound (yet)
     */
    public void printBitmap(Bitmap bitmap, int orientation) {
        SunmiPrinterService service = sunmiPrinterService;
        if (service == null) {
            throw new IllegalStateException("The Sunmi printer service is not connected");
        }
        service.printBitmap(bitmap, orientation);
        service.lineWrap(FEED_LINES);
    }
}
