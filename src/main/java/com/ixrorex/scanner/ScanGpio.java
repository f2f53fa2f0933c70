package com.ixrorex.scanner;

import com.ixrorex.io.EmGpio;

/**
 * Power and trigger lines of the scan engine, driven through EmGpio. Power high switches the
 * engine on; a rising edge on the trigger line starts a read, whose text then arrives on the
 * scanner's serial port (BaseScannerHelper). The pin numbers are this board's wiring.
 */
public class ScanGpio {

    public static final int POWER_PIN = 98;
    public static final int SCAN_PIN = 99;

    private static boolean drive(int pin, boolean high) {
        if (!EmGpio.gpioInit()) {
            return false;
        }
        boolean result = EmGpio.setGpioOutput(pin);
        if (high) {
            result = EmGpio.setGpioDataHigh(pin) && result;
        } else {
            result = EmGpio.setGpioDataLow(pin) && result;
        }
        EmGpio.gpioUnInit();
        return result;
    }

    public void openPower() {
        drive(POWER_PIN, true);
    }

    public void closePower() {
        drive(SCAN_PIN, false);
        drive(POWER_PIN, false);
    }

    /**
     * The trigger is dropped first so that every call gives a new rising edge, also when the
     * previous read left it high.
     */
    public void openScan() {
        drive(SCAN_PIN, false);
        drive(SCAN_PIN, true);
    }

    public void closeScan() {
        drive(SCAN_PIN, false);
    }
}
