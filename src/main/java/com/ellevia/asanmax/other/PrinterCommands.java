package com.ellevia.asanmax.other;

/**
 * ESC/POS commands used when sending a bitmap to a Bluetooth receipt printer in 24-dot bands.
 */
public class PrinterCommands {

    /**
     * LF: print the buffer and feed one line.
     */
    public static byte[] FEED_LINE = {10};

    /**
     * CR LF: feed one line at the end of a receipt.
     */
    public static byte[] FEED_LINE2 = {13, 10};

    /**
     * ESC * 33: bit-image mode, 24-dot double density. The caller sends the width in dots
     * (low byte, high byte) and then three bytes per column.
     */
    public static byte[] SELECT_BIT_IMAGE_MODE = {0x1B, 0x2A, 33};

    /**
     * ESC 3 24: line spacing of 24 dots, so 24-dot bands follow each other without gaps.
     */
    public static byte[] SET_LINE_SPACING_24 = {0x1B, 0x33, 24};

    /**
     * ESC 3 30: line spacing of 30 dots, for the feeds after the image.
     */
    public static byte[] SET_LINE_SPACING_30 = {0x1B, 0x33, 30};
}
