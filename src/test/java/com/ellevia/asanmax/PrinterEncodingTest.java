package com.ellevia.asanmax;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import rego.PrintLib.regoPrinter;

/**
 * The printer encodings the receipts rest on: the ESC/POS 24-dot bit-image bands of QSPrinter and
 * Printer 8, and the rego library's graphic page and label commands over Bluetooth.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintersTest.ShadowSharedRfcommDevice.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterEncodingTest {

    static final int W = Color.WHITE;
    static final int K = Color.BLACK;

    @Test
    public void bitImageBandsPackTwentyFourRowsAColumnTopDotFirst() throws Exception {
        PrintersTest.Output port = new PrintersTest.Output(PrintersTest.pairPrinter());
        // Printer 8's report screen (no voucher) with a printer picked; its page replaced by a
        // 2 x 26 image: column 0 dark at rows 0, 9 and 23; column 1 red (luma 76, prints) at
        // row 24 and grey (luma 128, blank) at row 25
        Activity screen = Robolectric.buildActivity(QSPrinter8Activity.class, new Intent()).setup().get();
        PrintersTest.tap(screen.findViewById(R.id.listpaireddevices));
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("macAddress", PrintersTest.PRINTER_MAC));
        int[] pixels = new int[2 * 26];
        Arrays.fill(pixels, W);
        pixels[0] = pixels[9 * 2] = pixels[23 * 2] = K;
        pixels[24 * 2 + 1] = Color.RED;
        pixels[25 * 2 + 1] = Color.rgb(128, 128, 128);
        ((QSPrinter8Activity) screen).bitmap = Bitmap.createBitmap(pixels, 2, 26, Bitmap.Config.ARGB_8888);
        PrintersTest.tap(screen.findViewById(R.id.send));

        assertArrayEquals(new byte[]{
                0x1B, 0x40, ' ', '\n', '\r', '\n', '\r',        // ESC @, the blank title
                0x1B, 0x33, 24,                                 // line spacing 24 dots
                0x1B, 0x2A, 33, 2, 0,                           // band rows 0-23, 2 columns
                (byte) 0x80, 0x40, 0x01, 0, 0, 0, '\n',
                0x1B, 0x2A, 33, 2, 0,                           // band rows 24-47
                0, 0, 0, (byte) 0x80, 0, 0, '\n',
                0x1B, 0x33, 30, 13, 10, 13, 10, 13, 10, 13, 10}, port.await());
    }

    @Test
    public void regoPageGoesOutAsBandsTrimmedOfBlankColumnsThenEsc2() throws Exception {
        PrintersTest.Output port = new PrintersTest.Output(PrintersTest.pairPrinter());
        regoPrinter rego = new regoPrinter();
        rego.CON_InitPrintLib();
        int printer = rego.CON_ConnectDevice(PrintersTest.PRINTER_MAC);
        // a 576 x 30 page (48 rows: two bands) with an 8 x 8 black square at the top left and a
        // 2 x 6 bar at columns 2-3, rows 24-29
        int[] pixels = new int[16 * 30];
        Arrays.fill(pixels, W);
        for (int y = 0; y < 30; y++) {
            for (int x = 0; x < 16; x++) {
                if ((y < 8 && x < 8) || (y >= 24 && (x == 2 || x == 3))) {
                    pixels[y * 16 + x] = K;
                }
            }
        }
        rego.CON_PageStart(printer, 576, 30);
        rego.DRAW_Picture(printer, Bitmap.createBitmap(pixels, 16, 30, Bitmap.Config.ARGB_8888), 0, 0);
        rego.CON_PageEnd(printer, false, false, 0);

        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(new byte[]{0x1B, 0x33, 24});                 // 24-dot line spacing
        expected.write(new byte[]{0x1B, 0x2A, 33, 8, 0});
        for (int x = 0; x < 8; x++) {
            expected.write(new byte[]{(byte) 0xFF, 0, 0});
        }
        expected.write('\n');
        expected.write(new byte[]{0x1B, 0x2A, 33, 4, 0, 0, 0, 0, 0, 0, 0, (byte) 0xFC, 0, 0, (byte) 0xFC, 0, 0, '\n'});
        expected.write(new byte[]{0x1B, 0x32});
        assertArrayEquals(expected.toByteArray(), port.await());

        // label commands are text lines, sent at once within a page of width 0
        rego.CON_PageStart(printer, 0, 0);
        rego.LABLE_SetSize(printer, 40, 30, true);
        rego.LABLE_SetCLS(printer);
        rego.LABLE_SetText(printer, 10, 20, "3", 0, 1, 1, "No. 1");
        rego.LABLE_SetPrint(printer, 1);
        rego.CON_PageEnd(printer, false, false, 0);
        assertEquals("SIZE 40 mm,30 mm\r\nCLS\r\nTEXT 10,20,\"3\",0,1,1,\"No. 1\"\r\nPRINT 1\r\n",
                new String(port.await(), StandardCharsets.US_ASCII));
        rego.CON_CloseConnect(printer);
    }

    @Test
    public void theRegoScreenPrintsAReadyMadePageAndFeedsItsWhiteBand() throws Exception {
        // a page handed over as PNG bytes, with no voucher: black, white and black 24-dot bands
        Bitmap page = Bitmap.createBitmap(576, 72, Bitmap.Config.ARGB_8888);
        page.eraseColor(K);
        int[] white = new int[576 * 24];
        Arrays.fill(white, W);
        page.setPixels(white, 0, 576, 0, 24, 576, 24);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        page.compress(Bitmap.CompressFormat.PNG, 100, png);
        PrintersTest.Output port = new PrintersTest.Output(PrintersTest.pairPrinter());
        RegoPrinterActivity screen = Robolectric.buildActivity(RegoPrinterActivity.class, new Intent()
                .putExtra(RegoPrinterActivity.BITMAP, png.toByteArray())).setup().get();
        PrintersTest.tap(screen.findViewById(R.id.configConn_button));
        PrintersTest.pickPrinter(screen);
        PrintersTest.tap(screen.findViewById(R.id.print_button));

        // ESC 3 24, a band, ESC J 24 for the white one, a band, ESC 2
        byte[] band = new byte[5 + 3 * 576 + 1];
        System.arraycopy(new byte[]{0x1B, 0x2A, 33, 0x40, 2}, 0, band, 0, 5);
        Arrays.fill(band, 5, band.length - 1, (byte) 0xFF);
        band[band.length - 1] = '\n';
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(new byte[]{0x1B, 0x33, 24});
        expected.write(band);
        expected.write(new byte[]{0x1B, 0x4A, 24});
        expected.write(band);
        expected.write(new byte[]{0x1B, 0x32});
        assertArrayEquals(expected.toByteArray(), port.await());
        BackOffice.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
    }
}
