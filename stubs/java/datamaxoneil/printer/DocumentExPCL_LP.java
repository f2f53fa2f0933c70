/*
 * Stand-in for the vendor's Datamax-O'Neil (Honeywell) printer SDK (datamaxoneil.printer): a
 * line-print mode document that collects images as raster lines and hands out the bytes to send.
 * Encoding of this stand-in: each raster row of an image is ESC 'V' nL nH followed by the n bytes
 * of the row, one bit per dot, most significant bit leftmost, 1 = black.
 */
package datamaxoneil.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

public class DocumentExPCL_LP {

    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    /**
     * @param defaultFont the font for text lines; images, the only content written here, use none
     */
    public DocumentExPCL_LP(int defaultFont) {
    }

    public void clear() {
        data.reset();
    }

    /**
     * Adds the image, scaled down to printHeadWidth dots when it is wider. Pixels darker than
     * half brightness print; transparent ones count as white paper. The image is converted at
     * once, so the bitmap may be recycled afterwards.
     */
    public void writeImage(Bitmap image, int printHeadWidth) {
        if (printHeadWidth > 0 && image.getWidth() > printHeadWidth) {
            int height = Math.max(1, Math.round((float) image.getHeight() * printHeadWidth / image.getWidth()));
            image = Bitmap.createScaledBitmap(image, printHeadWidth, height, true);
        }
        int w = image.getWidth();
        int h = image.getHeight();
        int bytesPerRow = (w + 7) / 8;
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            image.getPixels(row, 0, w, 0, y, w, 1);
            data.write(0x1B);
            data.write('V');
            data.write(bytesPerRow & 0xFF);
            data.write((bytesPerRow >> 8) & 0xFF);
            for (int b = 0; b < bytesPerRow; b++) {
                int bits = 0;
                for (int i = 0; i < 8; i++) {
                    int x = b * 8 + i;
                    if (x < w && isDark(row[x])) {
                        bits |= 0x80 >> i;
                    }
                }
                data.write(bits);
            }
        }
    }

    public byte[] getDocumentData() {
        return data.toByteArray();
    }

    private static boolean isDark(int color) {
        int alpha = Color.alpha(color);
        int gray = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return (gray * alpha + 255 * (255 - alpha)) / 255 < 128;
    }
}
