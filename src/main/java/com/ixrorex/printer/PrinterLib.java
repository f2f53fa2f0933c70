/*
 * Converts images to printer dot data, partly in Java and partly in the native "printer" library
 * loaded when the class initializes. getBitmapData copies the bitmap to RGB_565, reads its pixels
 * and hands them to native code. px2Byte and encodeYUV420SP threshold luminance in Java, with 1
 * meaning a dark dot.
 */
package com.ixrorex.printer;

import android.graphics.Bitmap;

public class PrinterLib {

    // 加载printer库
    static {
        System.loadLibrary("printer");
    }

    /**
     * 函数说明：从指定的图像中获取图像的内容，以点的形式显示
     * 参数说明:
     * Bitmap  bitmap:图像
     */
    public static byte[] getBitmapData(Bitmap bitmap) {
        byte[] data;

        // Works on a mutable RGB_565 copy, which is recycled after its pixels are read, so the
        // caller's bitmap is left untouched.
        Bitmap bm = bitmap.copy(Bitmap.Config.RGB_565, true);
        int nWidth = bm.getWidth();
        int nHeight = bm.getHeight();
        int[] argb = new int[nWidth * nHeight];
        /* 将bitmap中的像素点复制到argb */
        bm.getPixels(argb, 0, nWidth, 0, 0, nWidth, nHeight);
        bm.recycle();
        data = getBitmapData(argb, nWidth, nHeight);
        return data;
    }

    public static byte px2Byte(int x, int y, Bitmap bit) {
        byte b;
        // Coordinates outside the bitmap give 0. Inside, a gray value under 128 gives 1; for
        // example, pure red 0xFFFF0000 gives 0.299 × 255 = 76, so it becomes 1.
        if (x < bit.getWidth() && y < bit.getHeight()) {
            int pixel = bit.getPixel(x, y);
            int red = (pixel & 0x00ff0000) >> 16; // 取高两位
            int green  = (pixel & 0x0000ff00) >> 8; // 取中两位
            int blue = pixel & 0x000000ff; // 取低两位
            int gray = RGB2Gray(red, green, blue);
            if (gray < 128) {
                b = 1;
            } else {
                b = 0;
            }
        } else {
            b = 0;
        }
        return b;
    }

    private static int RGB2Gray(int r, int g, int b) {
        int gray = (int) (0.29900 * r + 0.58700 * g + 0.11400 * b);  // 灰度转化公式
        return gray;
    }

    private static native byte[] getBitmapData(int[] data, int w, int h);

    private static native int[] imgToGray(int[] data, int w, int h);

    /**
     * 按亮度(Y)公式将像素转换为黑白点数据
     *
     * @return byte[] 每个像素一个字节(0或1)
     */
    public static byte[] encodeYUV420SP(int[] argb, int width, int height) {
        final int frameSize = width * height;

        byte[] yuv = new byte[frameSize];
        int[] U, V;
        U = new int[frameSize];
        V = new int[frameSize];
        final int uvWidth = width / 2;
        int r, g, b, y;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {

                r = (argb[index] & 0xff0000) >> 16;
                g = (argb[index] & 0xff00) >> 8;
                b = argb[index] & 0xff;

                // 黑白灰度图（亮度）
                y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                if (y < 0) {
                    y = 0;
                } else if (y > 255) {
                    y = 255;
                }
                // The cast applies to y, so values of 128 and above turn negative as bytes and map
                // to 0. White gives ((220 × 255 + 128) >> 8) + 16 = 235, so 0; black gives 16, so
                // 1. argb must hold at least width × height entries.
                yuv[index++] = (byte) y > 0 ? (byte) 1 : (byte) 0;
            }
        }
        return yuv;
    }
}
