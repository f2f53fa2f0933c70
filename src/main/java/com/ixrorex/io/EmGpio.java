package com.ixrorex.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * GPIO access through the kernel's sysfs files: a pin n is exported by writing n to
 * {base}/export, set as output by writing "out" to {base}/gpio{n}/direction, and driven by
 * writing "1" or "0" to {base}/gpio{n}/value. The base directory is /sys/class/gpio, or the
 * system property "com.ixrorex.gpio.dir" when set. Every call returns false when its file
 * cannot be written.
 */
public class EmGpio {

    public static final String BASE_DIR_PROPERTY = "com.ixrorex.gpio.dir";
    private static final String DEFAULT_BASE_DIR = "/sys/class/gpio";

    private static File baseDir() {
        return new File(System.getProperty(BASE_DIR_PROPERTY, DEFAULT_BASE_DIR));
    }

    private static File pinDir(int pin) {
        return new File(baseDir(), "gpio" + pin);
    }

    private static boolean writeFile(File file, String text) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(text.getBytes("US-ASCII"));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // the value was already written
                }
            }
        }
    }

    /**
     * True when the GPIO directory is there to be written.
     */
    public static boolean gpioInit() {
        return baseDir().isDirectory();
    }

    /**
     * Nothing stays open between calls, so there is nothing to release.
     */
    public static boolean gpioUnInit() {
        return true;
    }

    /**
     * Exports the pin when it is not yet (a plain directory standing in for sysfs gets its pin
     * folder made instead) and sets it as an output.
     */
    public static boolean setGpioOutput(int pin) {
        if (!gpioInit()) {
            return false;
        }
        File dir = pinDir(pin);
        if (!dir.isDirectory()) {
            writeFile(new File(baseDir(), "export"), String.valueOf(pin));
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        return writeFile(new File(dir, "direction"), "out");
    }

    public static boolean setGpioDataHigh(int pin) {
        return writeFile(new File(pinDir(pin), "value"), "1");
    }

    public static boolean setGpioDataLow(int pin) {
        return writeFile(new File(pinDir(pin), "value"), "0");
    }
}
