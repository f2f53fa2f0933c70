package com.ixrorex.printer;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Turns text and pictures into ESC/POS bytes for the built-in printer, and holds the printer
 * state that BasePrinterClassSerialPort's serial listener updates.
 */
public class PrintService {

    /**
     * Code page of the printer's text mode (GBK, which also covers ASCII).
     */
    public static final String PRINTER_CHARSET = "GBK";

    /**
     * Set while getBufferState waits for a status reply; the listener then stores the reply in
     * printState and clears it.
     */
    public static boolean getState = false;
    /**
     * Flow control from the printer: XOFF (0x13) sets it, XON (0x11) clears it; writebuff waits
     * while it is set.
     */
    public static boolean isFUll = false;
    /**
     * Last status byte the printer sent while getState was set.
     */
    public static byte printState = 0;

    /**
     * FS ( C with fn 48: selects the character encoding, m = 2 UTF-8, m = 1 one-byte code page.
     */
    private static final byte[] SELECT_UTF8 = { 0x1C, 0x28, 0x43, 0x02, 0x00, 0x30, 0x02 };
    private static final byte[] SELECT_CODE_PAGE = { 0x1C, 0x28, 0x43, 0x02, 0x00, 0x30, 0x01 };

    /**
     * The text in the printer's code page; characters it lacks become '?'.
     */
    public byte[] getText(String text) {
        try {
            return text.getBytes(PRINTER_CHARSET);
        } catch (UnsupportedEncodingException e) {
            return text.getBytes();
        }
    }

    /**
     * The text as UTF-8, between the commands that switch the printer to UTF-8 and back to its
     * code page.
     */
    public byte[] getTextUnicode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(SELECT_UTF8, 0, SELECT_UTF8.length);
        byte[] utf8;
        try {
            utf8 = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            utf8 = text.getBytes();
        }
        out.write(utf8, 0, utf8.length);
        out.write(SELECT_CODE_PAGE, 0, SELECT_CODE_PAGE.length);
        return out.toByteArray();
    }

    /**
     * The picture as one GS v 0 raster bit image: GS v 0 m xL xH yL yH, then (width + 7) / 8
     * bytes per row for each row, most significant bit leftmost, 1 = black dot. A pixel prints
     * black when it is mostly opaque and its gray level is below 128.
     */
    public byte[] getImage(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int bytesPerRow = (width + 7) / 8;
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);

        byte[] data = new byte[8 + bytesPerRow * height];
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = 0x00;
        data[4] = (byte) (bytesPerRow & 0xFF);
        data[5] = (byte) ((bytesPerRow >> 8) & 0xFF);
        data[6] = (byte) (height & 0xFF);
        data[7] = (byte) ((height >> 8) & 0xFF);

        int index = 8;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = pixels[y * width + x];
                int alpha = (pixel >>> 24) & 0xFF;
                int red = (pixel >> 16) & 0xFF;
                int green = (pixel >> 8) & 0xFF;
                int blue = pixel & 0xFF;
                int gray = (int) (0.299 * red + 0.587 * green + 0.114 * blue);
                if (alpha >= 128 && gray < 128) {
                    data[index + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
            index += bytesPerRow;
        }
        return data;
    }
}
