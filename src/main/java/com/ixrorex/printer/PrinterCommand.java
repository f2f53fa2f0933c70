package com.ixrorex.printer;

import android.graphics.Bitmap;

/**
 * What a serial-port printer offers (BasePrinterClassSerialPort and its per-model subclasses).
 */
public interface PrinterCommand {

    boolean open();

    boolean close();

    /**
     * Sends raw bytes (ESC/POS commands or data) to the printer.
     */
    boolean write(byte[] bytes);

    boolean printText(String text);

    boolean printImage(Bitmap bmp);

    boolean printUnicode(String text);

    PrinterInfo getPrinterInfo();

    /**
     * Polls the printer status for up to waitTime ms; true once it answers 0 (no bit set).
     */
    boolean getBufferState(int waitTime);
}
