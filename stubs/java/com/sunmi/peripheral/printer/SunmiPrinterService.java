/*
 * Stand-in for the Sunmi built-in printer SDK (com.sunmi.peripheral.printer), which no registry
 * here serves: the built-in 58 mm thermal printer, 384 dots wide. What it prints is kept as
 * paper-wide strips, in printing order, that getPrinted() gives back.
 */
package com.sunmi.peripheral.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SunmiPrinterService {

    public static final int PAPER_WIDTH = 384;
    public static final int LINE_HEIGHT = 24;

    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    private final List<Bitmap> printed = new ArrayList<>();

    /**
     * Prints the image at the given alignment, scaled down to the paper width when it is wider.
     * Transparent pixels come out as white paper.
     */
    public synchronized void printBitmap(Bitmap bitmap, int alignment) {
        if (bitmap.getWidth() > PAPER_WIDTH) {
            int height = Math.max(1, Math.round((float) bitmap.getHeight() * PAPER_WIDTH / bitmap.getWidth()));
            bitmap = Bitmap.createScaledBitmap(bitmap, PAPER_WIDTH, height, true);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int left = alignment == ALIGN_CENTER ? (PAPER_WIDTH - w) / 2 : alignment == ALIGN_RIGHT ? PAPER_WIDTH - w : 0;
        int[] image = new int[w * h];
        bitmap.getPixels(image, 0, w, 0, 0, w, h);
        int[] paper = new int[PAPER_WIDTH * h];
        Arrays.fill(paper, Color.WHITE);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                paper[y * PAPER_WIDTH + left + x] = onWhite(image[y * w + x]);
            }
        }
        printed.add(Bitmap.createBitmap(paper, PAPER_WIDTH, h, Bitmap.Config.ARGB_8888));
    }

    /**
     * Feeds the paper by this many text lines.
     */
    public synchronized void lineWrap(int lines) {
        if (lines <= 0) {
            return;
        }
        int[] paper = new int[PAPER_WIDTH * lines * LINE_HEIGHT];
        Arrays.fill(paper, Color.WHITE);
        printed.add(Bitmap.createBitmap(paper, PAPER_WIDTH, lines * LINE_HEIGHT, Bitmap.Config.ARGB_8888));
    }

    /**
     * Everything printed so far, one strip per printBitmap or lineWrap call.
     */
    public synchronized List<Bitmap> getPrinted() {
        return new ArrayList<>(printed);
    }

    private static int onWhite(int color) {
        int alpha = Color.alpha(color);
        int r = (Color.red(color) * alpha + 255 * (255 - alpha)) / 255;
        int g = (Color.green(color) * alpha + 255 * (255 - alpha)) / 255;
        int b = (Color.blue(color) * alpha + 255 * (255 - alpha)) / 255;
        return Color.rgb(r, g, b);
    }
}
