package com.ellevia.asanmax;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.VariableNaming.VouchersType;
import com.ellevia.asanmax.models.Apex3Settings;
import com.ellevia.asanmax.models.EPOSPrinter;
import com.ellevia.asanmax.models.Item;
import com.ellevia.asanmax.models.ItemAllUnits;
import com.ellevia.asanmax.models.Voucher;
import com.ellevia.asanmax.models.VoucherDetails;
import com.sunmi.peripheral.printer.InnerPrinterCallback;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.SunmiPrinterService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import rego.PrintLib.printLibException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A saved two-line sale printed on each of the eight printers that Settings can
 * choose, from the print icon of its row in the voucher list, and the daily report from the
 * Reports tab. Each test checks what reached the printer's port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PrintersTest.ShadowSharedRfcommDevice.class, PrintersTest.RecordingCanvas.class})
public class PrintersTest {

    static final String PRINTER_MAC = "00:11:22:AA:BB:CC";
    static final String PRINTER_NAME = "Receipt printer";

    BackOffice backOffice;
    MobileDbHelper db;
    long voucherId;

    @Before
    public void setUp() throws Exception {
        backOffice = new BackOffice();
        BackOffice.logIn();
        BackOffice.importAll();
        db = new MobileDbHelper(RuntimeEnvironment.getApplication());
        voucherId = saveSale(db);
        RecordingCanvas.drawn.clear();
        RecordingCanvas.left.clear();
        RecordingCanvas.baseline.clear();
    }

    @After
    public void tearDown() {
        backOffice.close();
    }

    @Test
    public void eposPrintsTheReceiptTextOnTheNetworkPrinter() throws Exception {
        try (ServerSocket printer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            EPOSPrinter epos = new EPOSPrinter();
            epos.setIp(printer.getInetAddress().getHostAddress() + ":" + printer.getLocalPort());
            epos.setEnabled(1);
            db.insertEPOSPrinter(epos);
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            Thread reader = new Thread(() -> {
                try (Socket s = printer.accept(); InputStream in = s.getInputStream()) {
                    in.transferTo(received);
                } catch (IOException ignored) {
                }
            });
            reader.start();

            PrintingActivity screen = open(PrintingActivity.class, printFromVoucherList(0)).get();
            BackOffice.waitFor(screen::isFinishing);
            reader.join(5000);

            // the content, rounded to 250 as the example settings ask (PDA_RoundDinarTo250 = yes)
            String date = new SimpleDateFormat("yyyy-MM-dd  HH:mm").format(db.GetVoucherByID(voucherId).get_Date());
            String receipt = received.toString(StandardCharsets.UTF_8);
            assertTrue(receipt.startsWith("\u001B@"));
            assertTrue(receipt.endsWith("\u001DVA\u0000"));
            for (String line : new String[]{"Sale Voucher", "Example Trading Co.", "Distributor: Ahmad Salesman",
                    "Customer: Corner Market", "Date: " + date, "Apple juice 1L", "Orange juice 1L"}) {
                assertTrue(line, receipt.contains(line + "\n"));
            }
            assertTrue(receipt.matches("(?s).*\n2 Piece +1,450 +0% +2,900\n.*"));
            assertTrue(receipt.matches("(?s).*\n1 Piece +1,700 +0% +1,700\n.*"));
            assertTrue(receipt.matches("(?s).*\n2 Box +16,500 +0% +33,000\n.*"));
            assertTrue(receipt.matches("(?s).*\nTotal: +37,600\n.*"));
            assertTrue(receipt.matches("(?s).*\nRounding Difference: +150\n.*"));
            assertTrue(receipt.matches("(?s).*\nRounded Total: +37,750\n.*"));
            assertEquals(screen.getString(R.string.printing_done), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void receiptShowsPaidAndTheBalanceUnlessHiddenWhenNotRounded() throws Exception {
        db.InsertSettingPair("PDA_RoundDinarTo250", "no", false);
        // no epos_printer row: the screen only shows that none is configured
        PrintingActivity screen = open(PrintingActivity.class, printFromVoucherList(0)).get();
        assertFalse(screen.btnPrint.isEnabled());

        String receipt = screen.BuildReceipt(db);
        assertTrue(receipt.matches("(?s).*\nTotal: +37,600\nVoucher Discount: +0%\nTotal Discount: +0\n"
                + "Received Amount: +1,000\nRemaining Balance: +286,600\n.*"));
        assertFalse(receipt.contains("Rounded Total"));

        db.InsertSettingPair("PDA_HideCustomerBalance", "yes", false);
        receipt = screen.BuildReceipt(db);
        assertTrue(receipt.contains("Received Amount:"));
        assertFalse(receipt.contains("Remaining Balance:"));
    }

    @Test
    public void bixolonPrintsOnThePrinterPickedInItsDialog() throws Exception {
        Output port = new Output(pairPrinter());
        ActivityBixilonPrinting screen = open(ActivityBixilonPrinting.class, printFromVoucherList(1)).get();
        BackOffice.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        BackOffice.waitFor(screen::isFinishing);

        // one GS v 0 raster image, 600 dots = 75 bytes a row, centred
        byte[] bytes = port.await();
        assertArrayEquals(new byte[]{0x1B, 0x61, 1, 0x1D, 0x76, 0x30, 0, 75, 0}, prefix(bytes, 9));
        int rows = (bytes[9] & 0xFF) | (bytes[10] & 0xFF) << 8;
        assertEquals(11 + 75 * rows + 3, bytes.length);
        assertTrue(screen.isFinishing());
        assertBoxLineAmount();
    }

    @Test
    public void apex3PrintsOnThePrinterPickedAndKeptInApex3Printer() throws Exception {
        BluetoothDevice printer = pairPrinter();
        Output port = new Output(printer);
        Apex3PrinterActivity screen = open(Apex3PrinterActivity.class, printFromVoucherList(2)).get();
        tap(screen.findViewById(R.id.configConn_button));
        pickPrinter(screen);
        assertEquals(PRINTER_MAC, db.GetAllAPEX3Printers().get(0).getPrinterAddress());
        assertSendIsQuick(screen.findViewById(R.id.print_button));

        assertLinePrintRows(port.await());
        BackOffice.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());

        // an order, printed at once on the kept printer, has each line's total under its heading
        long order = Journey.saveVoucher(VouchersType.Order, Journey.CORNER_MARKET, 3, 1700, 0);
        RecordingCanvas.left.clear();
        port = new Output(printer);
        screen = open(Apex3PrinterActivity.class, new Intent(RuntimeEnvironment.getApplication(), Apex3PrinterActivity.class)
                .putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", order)).get();
        port.await();
        assertEquals(RecordingCanvas.left.get(screen.getString(R.string.pl_total)), RecordingCanvas.left.get("5,100"));
    }

    @Test
    public void regoPrintsThePageOnThePrinterPickedByName() throws Exception {
        BluetoothDevice printer = pairPrinter();
        RegoPrinterActivity screen = open(RegoPrinterActivity.class, printFromVoucherList(3)).get();
        tap(screen.findViewById(R.id.configConn_button));
        pickPrinter(screen);
        // a printer out of reach: the screen says so and stays
        putOutOfReach(printer);
        tap(screen.findViewById(R.id.print_button));
        assertFalse(screen.isFinishing());
        TextView status = screen.findViewById(R.id.communication_status_information);
        String notConnected = new printLibException(3).getMessage();
        BackOffice.waitFor(() -> notConnected.equals(status.getText().toString()));
        assertEquals(notConnected, status.getText().toString());

        Output port = new Output(printer);
        assertSendIsQuick(screen.findViewById(R.id.print_button));

        // ESC 3 24, a 576-dot page as 24-dot bands, then ESC 2
        byte[] bytes = port.await();
        assertArrayEquals(new byte[]{0x1B, 0x33, 24}, prefix(bytes, 3));
        List<Integer> bands = new ArrayList<>();
        int end = readBands(bytes, 3, bands);
        assertEquals((screen.bitmap.getHeight() + 23) / 24, bands.size());
        assertEquals(Collections.nCopies(bands.size(), 576), bands);
        assertArrayEquals(new byte[]{0x1B, 0x32}, new byte[]{bytes[end], bytes[end + 1]});
        BackOffice.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertBoxLineAmount();
    }

    @Test
    public void qsPrinterSendsTheReceiptAsBitImageBands() throws Exception {
        BluetoothDevice printer = pairPrinter();
        QSPrinterActivity screen = open(QSPrinterActivity.class, printFromVoucherList(4)).get();
        tap(screen.findViewById(R.id.listpaireddevices));
        pickPrinter(screen);
        assertSendReportsAPrinterOutOfReach(printer, screen.findViewById(R.id.send));
        Output port = new Output(printer);
        assertSendIsQuick(screen.findViewById(R.id.send));

        assertEscPosImage(port.await(), screen.bitmap, 390);
    }

    @Test
    public void printer8SendsTheReceiptAsBitImageBands() throws Exception {
        BluetoothDevice printer = pairPrinter();
        QSPrinter8Activity screen = open(QSPrinter8Activity.class, printFromVoucherList(5)).get();
        tap(screen.findViewById(R.id.listpaireddevices));
        pickPrinter(screen);
        assertSendReportsAPrinterOutOfReach(printer, screen.findViewById(R.id.send));
        Output port = new Output(printer);
        assertSendIsQuick(screen.findViewById(R.id.send));

        assertEscPosImage(port.await(), screen.bitmap, 580);
    }

    @Test
    public void smartTerminalPrintsTheImageOnItsSerialPrinter() throws Exception {
        // the handheld's /dev/ttyMT0 does not exist here: the screen's port is a plain file
        File port = File.createTempFile("ttyMT0", null);
        port.deleteOnExit();
        ActivityController<SmartTerminalPrinterActivity> controller =
                Robolectric.buildActivity(SmartTerminalPrinterActivity.class, printFromVoucherList(6));
        ReflectionHelpers.setField(controller.get(), "device", port.getPath());
        SmartTerminalPrinterActivity screen = controller.setup().get();
        tap(screen.findViewById(R.id.print_button));

        // after the printer's set-up commands: one GS v 0 image of 390 dots (49 bytes) a row, "\n"
        byte[] bytes = Files.readAllBytes(port.toPath());
        int rows = screen.bitmap.getHeight();
        int image = bytes.length - 1 - (8 + 49 * rows);
        assertArrayEquals(new byte[]{0x1B, 0x26, 0, 0x1B, 0x26, 0}, prefix(bytes, 6));
        assertArrayEquals(new byte[]{0x1D, 0x76, 0x30, 0, 49, 0, (byte) rows, (byte) (rows >> 8)},
                new byte[]{bytes[image], bytes[image + 1], bytes[image + 2], bytes[image + 3],
                        bytes[image + 4], bytes[image + 5], bytes[image + 6], bytes[image + 7]});
        assertEquals('\n', bytes[bytes.length - 1]);
        assertBoxLineAmount();
    }

    @Test
    public void sunmiPrintsTheReceiptOnTheBuiltInPrinter() throws Exception {
        BluetoothDevice paired = pairPrinter();
        SunmiPrinterService printer = builtInPrinter();
        SunmiProV2PrinterActivity screen = open(SunmiProV2PrinterActivity.class, printFromVoucherList(7)).get();
        tap(screen.findViewById(R.id.listpaireddevicesSunmi));
        pickPrinter(screen);
        int before = printer.getPrinted().size();
        assertSendReportsAPrinterOutOfReach(paired, screen.findViewById(R.id.sendSunmi));

        // the built-in printer needs no link: the receipt scaled to the 384-dot paper, then a feed of three lines
        BackOffice.waitFor(() -> printer.getPrinted().size() >= before + 2);
        List<Bitmap> printed = printer.getPrinted().subList(before, printer.getPrinted().size());
        assertEquals(2, printed.size());
        assertEquals(384, printed.get(0).getWidth());
        assertEquals(Math.round(screen.bitmap.getHeight() * 384f / 390), printed.get(0).getHeight());
        assertEquals(3 * SunmiPrinterService.LINE_HEIGHT, printed.get(1).getHeight());
    }

    @Test
    public void aPaymentPrintedInArabicShowsWhatWasPaid() {
        db.InsertSettingPair("PDA_RoundDinarTo250", "no", false);
        db.InsertLang("ar");
        long payment = Journey.save(Journey.voucher(VouchersType.Payment, Journey.CORNER_MARKET, new Date(), 0, 5000));
        String paid = RuntimeEnvironment.getApplication().getString(R.string.pl_Received_amount) + " 5,000";
        for (Class<? extends Activity> printer : Arrays.asList(QSPrinterActivity.class, SunmiProV2PrinterActivity.class)) {
            RecordingCanvas.drawn.clear();
            open(printer, new Intent(RuntimeEnvironment.getApplication(), printer)
                    .putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", payment));
            assertTrue(printer.getSimpleName() + " " + RecordingCanvas.drawn, RecordingCanvas.drawn.contains(paid));
        }
    }

    @Test
    public void sunmiDrawsAnOrderLineBelowItsLongName() {
        db.getWritableDatabase().execSQL("UPDATE items SET name = ? WHERE code = ?",
                new Object[]{"Orange juice 1L, freshly pressed, no sugar", "I002"});
        long order = Journey.saveVoucher(VouchersType.Order, Journey.CORNER_MARKET, 3, 1700, 0);
        open(SunmiProV2PrinterActivity.class, new Intent(RuntimeEnvironment.getApplication(), SunmiProV2PrinterActivity.class)
                .putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", order));
        // the name's second line, "-essed, no sugar", then the line's total on a row of its own
        assertTrue(RecordingCanvas.baseline.get("5,100") > RecordingCanvas.baseline.get("-essed, no sugar"));
    }

    @Test
    public void dailyReportPrintsOnPrinter8AndOnApex3Only() throws Exception {
        assertNull(printReport(1));
        assertEquals("Printer No Supported", ShadowToast.getTextOfLatestToast());

        BluetoothDevice device = pairPrinter();
        Output port = new Output(device);
        Intent opened = printReport(5);
        assertEquals(VouchersType.Sale.ordinal(), opened.getIntExtra("vType", -1));
        QSPrinter8Activity printer8 = open(QSPrinter8Activity.class, opened).get();
        tap(printer8.findViewById(R.id.listpaireddevices));
        pickPrinter(printer8);
        tap(printer8.findViewById(R.id.send));
        assertEscPosImage(port.await(), printer8.bitmap, 580);

        // Apex3 with its kept printer prints the report as it opens
        Apex3Settings kept = new Apex3Settings();
        kept.setPrinterAddress(PRINTER_MAC);
        db.insertAPEX3Printer(kept);
        port = new Output(device);
        opened = printReport(2);
        assertEquals(VouchersType.Sale.ordinal(), opened.getIntExtra("vType", -1));
        Apex3PrinterActivity apex3 = open(Apex3PrinterActivity.class, opened).get();
        assertLinePrintRows(port.await());
        BackOffice.waitFor(apex3::isFinishing);
        assertTrue(apex3.isFinishing());

        // the order report puts the net value under its heading and the quantity under its own
        Journey.saveVoucher(VouchersType.Order, Journey.CORNER_MARKET, 3, 1700, 0);
        for (Class<? extends Activity> printer : Arrays.asList(QSPrinter8Activity.class, Apex3PrinterActivity.class)) {
            port = new Output(device);
            opened = printReport(printer == QSPrinter8Activity.class ? 5 : 2, VouchersType.Order);
            assertEquals(VouchersType.Order.ordinal(), opened.getIntExtra("vType", -1));
            RecordingCanvas.left.clear();
            open(printer, opened);
            float netHeading = RecordingCanvas.left.get(printer8.getString(R.string.net_sales));
            float quantityHeading = RecordingCanvas.left.get(printer8.getString(R.string.item_quantity));
            float net = RecordingCanvas.left.get("5,100");
            assertTrue(printer.getSimpleName(), Math.abs(net - netHeading) < Math.abs(net - quantityHeading));
        }
        port.await();
    }

    // ---------------------------------------------------------------------------------------

    /** Chooses the printer in Settings as a user does (spinner, then Save). */
    private static void choosePrinter(int printer) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((Spinner) settings.findViewById(R.id.switchPrinter)).setSelection(printer);
        tap(settings.findViewById(R.id.btnSavePrinterSett));
    }

    /** Chooses the printer, then taps the print icon on the sale's row in the Sales list. */
    private static Intent printFromVoucherList(int printer) throws InterruptedException {
        choosePrinter(printer);
        ViewVouchersActivity list = Robolectric.buildActivity(ViewVouchersActivity.class).setup().get();
        BackOffice.waitFor(() -> list.findViewById(R.id.lstvwVouchers) != null);
        ListView rows = list.findViewById(R.id.lstvwVouchers);
        View row = rows.getAdapter().getView(0, null, rows);
        shadowOf(list).clearNextStartedActivities();
        tap(row.findViewById(R.id.btnVPrint));
        return shadowOf(list).getNextStartedActivity();
    }

    /** Chooses the printer, then Print on the Reports tab (Sale, the spinner's first type). */
    private static Intent printReport(int printer) throws InterruptedException {
        return printReport(printer, VouchersType.Sale);
    }

    /** Chooses the printer, then Print on the Reports tab for the type picked in its spinner. */
    private static Intent printReport(int printer, VouchersType type) throws InterruptedException {
        choosePrinter(printer);
        ViewVouchersActivity list = Robolectric.buildActivity(ViewVouchersActivity.class).setup().get();
        ((ViewPager) list.findViewById(R.id.pager)).setCurrentItem(4);
        BackOffice.waitFor(() -> list.findViewById(R.id.btnPrint) != null);
        ((Spinner) list.findViewById(R.id.switchVoucher)).setSelection(type.ordinal());
        shadowOf(list).clearNextStartedActivities();
        tap(list.findViewById(R.id.btnPrint));
        return shadowOf(list).getNextStartedActivity();
    }

    /** Taps send: the connect and the 1.5 s wait after the image run off the screen's thread. */
    private static void assertSendIsQuick(View send) {
        long began = System.nanoTime();
        tap(send);
        assertTrue(System.nanoTime() - began < 1_000_000_000L);
    }

    /** The paired printer's next connect fails, as it does when the printer is off or too far. */
    private static void putOutOfReach(BluetoothDevice printer) throws IOException {
        ShadowBluetoothDevice.reset();
        BluetoothSocket unreachable = printer.createRfcommSocketToServiceRecord(UUID.randomUUID());
        unreachable.close();
        shadowOf(unreachable).setConnectException(new IOException("out of range"));
    }

    /** Send, with the printer out of reach: the screen says it cannot connect, not that it did. */
    private static void assertSendReportsAPrinterOutOfReach(BluetoothDevice printer, View send) throws Exception {
        putOutOfReach(printer);
        int toasts = ShadowToast.shownToastCount();
        assertSendIsQuick(send);
        BackOffice.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Cannot connect to " + PRINTER_NAME, ShadowToast.getTextOfLatestToast());
    }

    /** A tap, which only an enabled button takes. */
    static void tap(View button) {
        assertTrue(button.isEnabled());
        button.performClick();
    }

    static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent opened) {
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(screen, opened).setup();
    }

    /**
     * Answers the BluetoothDevicesActivity the screen started: the printer turns up in discovery,
     * the user taps it, and its result goes back to the screen.
     */
    static void pickPrinter(Activity screen) {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(BluetoothDevicesActivity.class.getName(), request.intent.getComponent().getClassName());
        BluetoothDevicesActivity devices = Robolectric.buildActivity(BluetoothDevicesActivity.class, request.intent).setup().get();
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER_MAC);
        devices.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = devices.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(devices.isFinishing());
        shadowOf(screen).receiveResult(request.intent, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
    }

    /** The Sunmi printer service, bound as SunmiPrintHelper binds it. */
    private static SunmiPrinterService builtInPrinter() {
        SunmiPrinterService[] service = new SunmiPrinterService[1];
        InnerPrinterManager.getInstance().bindService(RuntimeEnvironment.getApplication(), new InnerPrinterCallback() {
            @Override
            public void onConnected(SunmiPrinterService s) {
                service[0] = s;
            }

            @Override
            public void onDisconnected() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return service[0];
    }

    /**
     * A sale of 2 apple juices, 1 orange juice and 2 boxes of 12 apple juices (price group 1) to
     * Corner Market, 1000 paid, saved with the calls VoucherNewActivity makes when
     * the user saves.
     */
    private static long saveSale(MobileDbHelper db) {
        return Journey.save(Journey.voucher(VouchersType.Sale, Journey.CORNER_MARKET, new Date(), 2 * 1450 + 1700 + 2 * 16500, 1000,
                line(db, "20000000-0000-0000-0000-000000000001", 2, PIECE), line(db, "20000000-0000-0000-0000-000000000002", 1, PIECE),
                line(db, "20000000-0000-0000-0000-000000000001", 2, "10000000-0000-0000-0000-000000000002")));
    }

    static final String PIECE = "10000000-0000-0000-0000-000000000001";

    /** One line in the unit at price p2, as VoucherDetailActivity.save builds it. */
    private static VoucherDetails line(MobileDbHelper db, String itemId, double quantity, String unitId) {
        Item item = db.getItemById(UUID.fromString(itemId), null);
        ItemAllUnits unit = db.getItemAllUnitsByItemsId(item.getFld_item_id(), UUID.fromString(unitId));
        VoucherDetails det = new VoucherDetails();
        det.set_IsNew(true);
        det.set_Quantity(quantity);
        det.set_QuantityWithScale(quantity * unit.getFld_unit_scale());
        det.set_Item(item);
        det.set_Item_id_ref(item.getFld_item_id());
        det.set_Item_store_unit_id_ref(unit.getFld_item_store_unit_id());
        det.set_Unite_price(unit.getFld_p2());
        det.set_Unit_scale(unit.getFld_unit_scale());
        det.set_Unit_id_ref(unit.getFld_unit_id_ref());
        det.set_store_id_ref("00000000-0000-0000-0000-000000000000");
        return det;
    }

    /** Bluetooth on, with the printer paired. */
    static BluetoothDevice pairPrinter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(PRINTER_MAC);
        shadowOf(device).setName(PRINTER_NAME);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return device;
    }

    /**
     * The image as ESC/POS bit-image bands: ESC @ and a blank title, ESC 3 24, one band of
     * width x 3 bytes per 24 rows, ESC 3 30 and four CR LF.
     */
    static void assertEscPosImage(byte[] bytes, Bitmap image, int width) {
        assertArrayEquals(new byte[]{0x1B, 0x40, ' ', '\n', '\r', '\n', '\r', 0x1B, 0x33, 24}, prefix(bytes, 10));
        List<Integer> bands = new ArrayList<>();
        int end = readBands(bytes, 10, bands);
        assertEquals(Collections.nCopies((image.getHeight() + 23) / 24, width), bands);
        assertArrayEquals(new byte[]{0x1B, 0x33, 30, 13, 10, 13, 10, 13, 10, 13, 10},
                Arrays.copyOfRange(bytes, end, bytes.length));
    }

    /**
     * Reads ESC * 33 nL nH bands (3 bytes a column, then LF) from offset on, adds their widths to
     * widths and returns the offset after the last one.
     */
    static int readBands(byte[] bytes, int offset, List<Integer> widths) {
        while (offset + 5 <= bytes.length && bytes[offset] == 0x1B && bytes[offset + 1] == 0x2A && bytes[offset + 2] == 33) {
            int width = (bytes[offset + 3] & 0xFF) | (bytes[offset + 4] & 0xFF) << 8;
            offset += 5 + 3 * width;
            assertEquals(10, bytes[offset++]);
            widths.add(width);
        }
        return offset;
    }

    /** Datamax line-print raster rows: ESC V nL nH and 72 bytes (570 dots) each. */
    static void assertLinePrintRows(byte[] bytes) {
        assertTrue(bytes.length > 0);
        assertEquals(0, bytes.length % (4 + 72));
        for (int row = 0; row < bytes.length; row += 4 + 72) {
            assertArrayEquals(new byte[]{0x1B, 'V', 72, 0}, Arrays.copyOfRange(bytes, row, row + 4));
        }
    }

    /** The line of 2 boxes is drawn at 2 × the box's price (33,000), as the voucher counts it. */
    static void assertBoxLineAmount() {
        assertTrue(RecordingCanvas.drawn.toString(), RecordingCanvas.drawn.contains("33,000"));
    }

    static byte[] prefix(byte[] bytes, int length) {
        return Arrays.copyOf(bytes, length);
    }

    /** Keeps the texts drawn on any canvas: the receipts are drawn on a bitmap before they are sent. */
    @Implements(Canvas.class)
    public static class RecordingCanvas extends ShadowLegacyCanvas {
        static final List<String> drawn = new ArrayList<>();
        static final Map<String, Float> left = new HashMap<>();
        static final Map<String, Float> baseline = new HashMap<>();

        @Implementation
        @Override
        protected void drawText(String text, float x, float y, Paint paint) {
            drawn.add(text);
            left.put(text, x);
            baseline.put(text, y);
            super.drawText(text, x, y, paint);
        }
    }

    /** Collects what reaches the printers' RFCOMM socket (a 1 KB pipe, so it is read at once). */
    static final class Output {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final Thread reader;

        Output(BluetoothDevice device) throws IOException {
            ShadowBluetoothDevice.reset(); // a fresh shared socket
            BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
            InputStream sink = shadowOf(socket).getOutputStreamSink();
            reader = new Thread(() -> {
                byte[] buffer = new byte[4096];
                try {
                    int n;
                    while ((n = sink.read(buffer)) >= 0) {
                        synchronized (bytes) {
                            bytes.write(buffer, 0, n);
                        }
                    }
                } catch (IOException ignored) {
                    // the socket was closed
                }
            });
            reader.setDaemon(true);
            reader.start();
        }

        /**
         * Takes the bytes that came so far, once the printer closed the socket, or once some came
         * and nothing more came for 1.5 s (the pipe itself may hold data back for a second).
         */
        byte[] await() throws InterruptedException {
            int size = -1;
            for (int waits = 0; ; waits++) {
                reader.join(1500);
                synchronized (bytes) {
                    if (!reader.isAlive() || bytes.size() == size && (size > 0 || waits > 6)) {
                        byte[] all = bytes.toByteArray();
                        bytes.reset();
                        return all;
                    }
                    size = bytes.size();
                }
            }
        }
    }

    /**
     * Robolectric gives every createRfcommSocketToServiceRecord the same socket, whose output
     * the test reads; the insecure variant (QSPrinter, Printer 8, Sunmi) gets it too.
     */
    @Implements(BluetoothDevice.class)
    public static class ShadowSharedRfcommDevice extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            return createRfcommSocketToServiceRecord(uuid);
        }
    }
}
