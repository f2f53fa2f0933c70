/*
 * Renders one voucher, or a summary of active voucher lines, into a 580-pixel-wide bitmap, shows
 * it and streams it to a Bluetooth printer. onCreate reads the voucher id and type from the
 * intent, loads data through MobileDbHelper and draws at once with Print or PrintReport, so the
 * bitmap field holds the page before printing can start. A device picked in
 * BluetoothDevicesActivity enables the send button; each click builds a SendData that connects an
 * RFCOMM socket and passes the bitmap to printImage. Both drawing methods use left-aligned text
 * when the stored language is "en" and mirrored right-aligned text otherwise.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.VariableNaming;
import com.ellevia.asanmax.models.Voucher;
import com.ellevia.asanmax.models.VoucherDetails;
import com.ellevia.asanmax.other.PrinterCommands;

import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.BitSet;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class QSPrinter8Activity extends Activity {
    /**
     * Request code for the system prompt that turns Bluetooth on; onActivityResult matches it to
     * rerun CheckBlueToothState. Both request codes arrive in the same callback, so they must stay
     * distinct.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Request code for BluetoothDevicesActivity; only a RESULT_OK reply carrying the "macAddress"
     * extra arms the send button.
     */
    private static final int REQUEST_PAIRED_DEVICE = 2;
    /**
     * Service UUID passed to createInsecureRfcommSocketToServiceRecord in SendData; the remote
     * device must offer a service with this same UUID for the socket to connect.
     */
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Index into VariableNaming.VouchersType.values(), read from the "vType" extra with default 0.
     * onCreate uses it to filter the active detail items and PrintReport uses it to choose the
     * report layout.
     */
    int vType;
    /**
     * Formats voucher dates and the report's current time as year-month-day, two spaces, then
     * 24-hour hour:minute. Only one of the two drawing methods runs per activity instance, from
     * onCreate.
     */
    final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
    /**
     * Locale.US symbols make amounts print with '.' as the decimal point and ',' for grouping
     * whatever the device locale. The pattern keeps at most two decimals, so 1234.567 prints as
     * "1,234.57" and 5.0 prints as "5".
     */
    NumberFormat nf = new DecimalFormat("#,##0.##",new DecimalFormatSymbols(Locale.US));

    /**
     * Voucher id from the intent; -1, the default when the extra is missing, selects the report
     * path, and any other value selects the single-voucher path.
     */
    private Long _VoucherId;
    private VariableNaming.VouchersType _voucherType;
    private Voucher _voucher;
    private List<VoucherDetails> _voucherList;
    Button btnListPairedDevices;
    Button sendButton;
    TextView stateBluetooth;
    BluetoothAdapter bluetoothAdapter;
    OutputStream mService;
    private String mConnectedDeviceName = null;
    /**
     * Assigned only in the SendData constructor from the connected socket and read by print_image;
     * it stays null until a device has been chosen and a send attempted.
     */
    private OutputStream outStream = null;                 //to send Data
    ScrollView scrollView;
    ImageView itemImage;
    /**
     * The rendered page, written by Print or PrintReport, shown in itemImage and later read by
     * sendMessage as the image to print; it is replaced only when a drawing method runs again.
     */
    Bitmap bitmap;
    /**
     * One bit per pixel in row-major order, set for dark pixels by convertArgbToGrayscale and read
     * back by print_image.
     */
    BitSet dots;
    /**
     * Chooses between the single-voucher and report paths from the intent, loads the matching
     * data, then draws the page before wiring up the device-list button. Drawing needs only the
     * database and the font asset, so it does not wait for Bluetooth.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_paired_devices);

        btnListPairedDevices = (Button)findViewById(R.id.listpaireddevices);

        Intent i = getIntent();
        vType = i.getIntExtra("vType", 0);
        // getLongExtra returns -1 when the extra is absent; the boxed Long is unboxed when it is
        // compared with -1 in the checks below.
        _VoucherId = (Long) i.getLongExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", new Long(-1));

        MobileDbHelper mDb = new MobileDbHelper(this);
        // Only one of _voucher and _voucherList is loaded: Print reads _voucher and PrintReport
        // reads _voucherList, so the same condition must choose the drawing method further down.
        if(_VoucherId !=-1){
            _voucher = mDb.GetVoucherByID(_VoucherId);
        } else {
            _voucherList = mDb.GetAllActiveVoucherDetailItems(vType);
        }

        sendButton = (Button)findViewById(R.id.send);
        stateBluetooth = (TextView)findViewById(R.id.bluetoothstate);

        // Returns null on a device without Bluetooth, which CheckBlueToothState reports as
        // unsupported; SendData uses this adapter to look up the remote device by address.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        CheckBlueToothState();

        // The page is drawn here, before any device is picked, so by the time sendMessage runs the
        // bitmap field already holds a finished page.
        if(_VoucherId !=-1){
            Print();
        } else {
            PrintReport();
        }

        btnListPairedDevices.setOnClickListener(btnListPairedDevicesOnClickListener);
    }


    /**
     * Reports the adapter state in stateBluetooth and, when Bluetooth is off, starts the system
     * enable prompt. The prompt's result returns through onActivityResult with REQUEST_ENABLE_BT
     * and calls this method again, so the prompt reappears each time Bluetooth is still off. The
     * device-list button is enabled only when Bluetooth is on and not discovering.
     */
    private void CheckBlueToothState(){
        if (bluetoothAdapter == null){
            stateBluetooth.setText("Bluetooth NOT support");
        } else {
            if (bluetoothAdapter.isEnabled()){
                if(bluetoothAdapter.isDiscovering()){
                    stateBluetooth.setText("Bluetooth is currently in device discovery process.");
                } else {
                    stateBluetooth.setText("Bluetooth is Enabled.");
                    btnListPairedDevices.setEnabled(true);
                }
            } else {
                stateBluetooth.setText("Bluetooth is NOT Enabled!");
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        }
    }

    /**
     * A REQUEST_PAIRED_DEVICE reply is acted on only with RESULT_OK; a cancelled pick leaves the
     * send button and its listener unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_ENABLE_BT){
            CheckBlueToothState();
        }

        if(requestCode == REQUEST_PAIRED_DEVICE){
            if(resultCode == Activity.RESULT_OK) {
                sendButton.setEnabled(true);
                // The chosen device's address, which SendData later passes to getRemoteDevice.
                mConnectedDeviceName =  data.getStringExtra("macAddress");

                // A new SendData is built on every click, so each press reconnects and prints
                // once. The connection in the constructor and the writes in sendMessage run on a
                // thread of their own, not on the thread handling this click.
                sendButton.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View v) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SendData sd = new SendData();
                                sd.sendMessage();
                            }
                        }).start();

                    }
                });
            }
        }
    }

    /**
     * Opens BluetoothDevicesActivity for a result; the picked address comes back in
     * onActivityResult under REQUEST_PAIRED_DEVICE.
     */
    private View.OnClickListener btnListPairedDevicesOnClickListener
            = new Button.OnClickListener(){

        public void onClick(View arg0) {
            Intent intent = new Intent();
            intent.setClass(QSPrinter8Activity.this, BluetoothDevicesActivity.class);
            startActivityForResult(intent, REQUEST_PAIRED_DEVICE);
        }};


    /**
     * Fills the dots field from the given bitmap through convertArgbToGrayscale; the returned
     * string is constant and carries no status.
     */
    public String convertBitmap(Bitmap inputBitmap) {

        convertArgbToGrayscale(inputBitmap, inputBitmap.getWidth(), inputBitmap.getHeight());

        return "ok";
    }

    /**
     * Builds a fresh dots set by visiting pixels row by row and setting bit k for each pixel whose
     * weighted luma is below 55. An exception from getPixel is logged and leaves dots holding only
     * the bits set before it.
     */
    private void convertArgbToGrayscale(Bitmap bmpOriginal, int width, int height) {
        int pixel;
        int k = 0;
        int B = 0, G = 0, R = 0;
        dots = new BitSet();
        try {

            // Here x walks rows and y walks columns, matching getPixel(column, row), so bit k
            // equals row * width + column; in a 580-wide image, column 10 of row 2 is bit 1170.
            for (int x = 0; x < height; x++) {
                for (int y = 0; y < width; y++) {
                    // get one pixel color
                    pixel = bmpOriginal.getPixel(y, x);

                    // retrieve color of all channels
                    R = Color.red(pixel);
                    G = Color.green(pixel);
                    B = Color.blue(pixel);
                    // take conversion up to one single value by calculating
                    // pixel intensity.
                    R = G = B = (int) (0.299 * R + 0.587 * G + 0.114 * B);
                    // set bit into bitset, by calculating the pixel's luma
                    if (R < 55) {

                        // The cut-off of 55 is much darker than the 127 used by shouldPrintColor:
                        // a grey of (100, 100, 100) gives luma 100, so it sets no bit here but
                        // would print there.
                        dots.set(k);//this is the bitset that i'm printing
                    }
                    // k advances for every pixel, dark or not, so bit positions stay tied to pixel
                    // positions.
                    k++;

                }
            }

        } catch (Exception e) {
            Log.e("", e.toString());
        }
    }
    /**
     * Decodes the bitmap passed as a byte array in the intent, converts it into the dots set and
     * writes it to outStream in 24-row bands of three bytes per column. outStream must already
     * have been set by a SendData constructor; an IOException is logged and ends the output.
     */
    private void print_image() {
        try {
            byte[] bytes = this.getIntent().getByteArrayExtra("com.ellevia.asanmaxapp.voucheractivity.bitmap");
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            convertBitmap(bmp);
            outStream.write(PrinterCommands.SET_LINE_SPACING_24);
            // Each pass covers rows y to y + 23; y stays a multiple of 24, so y / 8 * 8 equals y
            // in the index below.
            for (int y = 0; y < bmp.getHeight(); y += 24) {
                outStream.write(PrinterCommands.SELECT_BIT_IMAGE_MODE);
                for (int x = 0; x < bmp.getWidth(); ++x) {
                    for (int z = 0; z < 3; z++) {
                        byte slice = 0;
                        for (int b = 0; b < 8; b++) {
                            // start is the pixel row for bit b of byte z: with y = 24, z = 2 and b
                            // = 3 it is (3 + 2) * 8 + 3 = 43, and i1 is then 43 * width + x, the
                            // same row-major index convertArgbToGrayscale used.
                            int start = (y / 8 + z) * 8 + b;
                            int i1 = (start * bmp.getWidth()) + x;
                            boolean v = false;
                            // BitSet.length() is one past the highest set bit, so indices beyond
                            // the last dark pixel, including rows below the image, read as white.
                            if (i1 < dots.length())
                                v = dots.get(i1);
                            // Bit 7 holds the top row of the 8-row group and bit 0 the bottom one,
                            // the same order collectSlice uses.
                            slice |= (byte) ((v ? 1 : 0) << (7 - b));
                        }
                        outStream.write(slice);
                    }
                }
                outStream.write(PrinterCommands.FEED_LINE);
                outStream.write(PrinterCommands.FEED_LINE);
                outStream.write(PrinterCommands.FEED_LINE);
                outStream.write(PrinterCommands.FEED_LINE);
                outStream.write(PrinterCommands.FEED_LINE);
                outStream.write(PrinterCommands.FEED_LINE);
            }
            // Line spacing is set to 24 before the bands and to 30 after them, the same pairing
            // printImage writes.
            outStream.write(PrinterCommands.SET_LINE_SPACING_30);
        } catch (IOException e) {
            Log.e("IO", e.getMessage());
        }
    }
    /**
     * Sends a text line, then the bitmap as bit-image bands, then four FEED_LINE2 commands. Rows
     * are packed 24 at a time: each band is SELECT_BIT_IMAGE_MODE, the width as two bytes, three
     * bytes from collectSlice per pixel column, then FEED_LINE. Any write failure propagates to
     * the caller.
     */
    private void printImage(OutputStream oStream, Bitmap bi, String msg) throws Exception {

        // The message gets a two-character escape prefix and a trailing "\n\r", and the write
        // below adds a second "\n\r", so sendMessage's " " produces the prefix, one space and two
        // line endings.
        String message = "\u001B\u0040" + msg + "\n\r";
        oStream.write((message + "\n\r").getBytes());

        int[][] pixels = getPixelsSlow(bi);
        byte[] data;
        // SET_LINE_SPACING_24 is paired with the 24-row band step of the loop below, and
        // SET_LINE_SPACING_30 is written once the loop ends.
        oStream.write(PrinterCommands.SET_LINE_SPACING_24);
        // The number of bands is the height divided by 24, rounded up: a 1000-row page gives bands
        // at y = 0, 24, ..., 984, 42 in all, and the last reads rows 984 to 1007, of which those
        // from 1000 on come out blank.
        for (int y = 0; y < pixels.length; y += 24) {
            oStream.write(PrinterCommands.SELECT_BIT_IMAGE_MODE);
            // The column count is sent low byte first: 580 gives 580 & 0xff = 68 and (580 &
            // 0xff00) >> 8 = 2, and 2 * 256 + 68 = 580. Widths up to 65535 fit in the two bytes.
            data = new byte[]{
                    (byte) (pixels[y].length & 0xff), (byte) ((pixels[y].length & 0xff00) >> 8)
            };
            oStream.write(data);

            // getPixelsSlow gives every row the same length, so pixels[y].length is the image
            // width for each band.
            for (int x = 0; x < pixels[y].length; x++) {
                data = collectSlice(y, x, pixels);
                oStream.write(data);
            }
            oStream.write(PrinterCommands.FEED_LINE);
        }
        oStream.write(PrinterCommands.SET_LINE_SPACING_30);
        oStream.write(PrinterCommands.FEED_LINE2);
        oStream.write(PrinterCommands.FEED_LINE2);
        oStream.write(PrinterCommands.FEED_LINE2);
        oStream.write(PrinterCommands.FEED_LINE2);
    }
    /**
     * Copies the bitmap into a [row][column] int array with the alpha byte forced to 0xff, reading
     * each pixel three times, once per channel. Because every value it returns is opaque,
     * shouldPrintColor's alpha test never rejects pixels that come through this method.
     */
    private int[][] getPixelsSlow(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();

        int[][] result = new int[height][width];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int red = (image.getPixel(col, row) >> 16) & 0xFF;
                int green = (image.getPixel(col, row) >> 8) & 0xFF;
                int blue = (image.getPixel(col, row)) & 0xFF;
                result[row][col] = 0xff000000 | (red << 16) | (green << 8) | blue;
            }
        }

        return result;
    }

    /**
     * Returns true for pixels to be printed black: fully opaque and with weighted luma under 127.
     * White (255, 255, 255) gives 255 and stays blank; pure red (255, 0, 0) gives 0.299 * 255 = 76
     * and prints; mid grey (128, 128, 128) gives 128 and stays blank.
     */
    private boolean shouldPrintColor(int col) {
        final int threshold = 127;
        int a, r, g, b, luminance;
        a = (col >> 24) & 0xff;
        if (a != 0xff) {//ignore pixels that are not fully opaque
            return false;
        }
        r = (col >> 16) & 0xff;
        g = (col >> 8) & 0xff;
        b = col & 0xff;

        luminance = (int) (0.299 * r + 0.587 * g + 0.114 * b);
        return luminance < threshold;
    }

    /**
     * Returns three bytes for column x of the band that starts at row y, one byte per 8-row group;
     * rows past the bottom of the image leave their bits at 0.
     */
    private byte[] collectSlice(int y, int x, int[][] img) {
        byte[] slices = new byte[]{0, 0, 0};
        // sl and yy advance together: sl 0 covers rows y to y + 7, sl 1 rows y + 8 to y + 15 and
        // sl 2 rows y + 16 to y + 23, so with y = 48 the bytes hold rows 48-55, 56-63 and 64-71.
        for (int yy = y, sl = 0; yy < y + 24 && sl < 3; yy += 8, sl++) {
            byte slice = 0;
            for (int b = 0; b < 8; b++) {
                int yyy = yy + b;
                if (yyy >= img.length) {
                    continue;
                }
                int col = img[yyy][x];
                boolean v = shouldPrintColor(col);
                // Bit 7 is the topmost row of the group, so a group whose only dark pixel is its
                // third row (b = 2) gives 1 << 5 = 0x20.
                slice |= (byte) ((v ? 1 : 0) << (7 - b));
            }
            slices[sl] = slice;
        }
        return slices;
    }




    /**
     * Draws the summary report for the type in vType from _voucherList into a new bitmap and shows
     * it. The page height is fixed before drawing: a 450 header, 70 per line plus 10, a 250
     * footer, and 80 more for Sale or Payment. Rows repeat every 65 pixels below the header, with
     * the name baseline at +15, the figures at +45 and a dashed rule at +55.
     */
    private void PrintReport(){
        // vType must be a valid ordinal of VouchersType, since values()[vType] throws for an index
        // outside the enum.
        _voucherType = VariableNaming.VouchersType.values()[vType];
        int voucherFooterHeight = 0;
        MobileDbHelper mDb = new MobileDbHelper(this);
        String compName = mDb.getSettingValue("CompanyName");
        // Each setting is read once for the null test and again for the value; a missing setting
        // becomes an empty string, so drawText never receives null for these fields.
        String companyName = compName == null ? "" : mDb.getSettingValue("CompanyName");
        String companyPhone = mDb.getSettingValue("CompanyPhone") == null ? "" :  mDb.getSettingValue("CompanyPhone");
        String companyAddress = mDb.getSettingValue("CompanyAddress") == null ? "" :  mDb.getSettingValue("CompanyAddress");
        String customers = mDb.getSettingValue("user_display_name") == null ? "" : mDb.getSettingValue("user_display_name");
        String mobile = mDb.getSettingValue("account_phone") == null ? "" : mDb.getSettingValue("account_phone");
        Boolean showDiscount = mDb.getSettingValue("PDA_ShowDiscountPrint").toLowerCase().equals("yes");
        int voucherHederHeight;
        // For three lines: details are 3 * 70 + 10 = 220, the body is 450 + 220 = 670 and the page
        // is 670 + 250 = 920, or 1000 for Sale or Payment.
        int voucherDetailsHeight = _voucherList.size() * 70 + 10;

        voucherHederHeight=450;
        voucherFooterHeight = 250;
        // An empty list shrinks the header to 400 and the footer to 150; with the 10-pixel details
        // term the page is 560 high, or 640 for Sale or Payment, and nothing below the date line
        // is drawn.
        if(_voucherList.size()<=0){
            voucherHederHeight=400;
            voucherFooterHeight = 150;
        }

        int voucherBodyHeight = voucherHederHeight + voucherDetailsHeight;
        int pageHeight = voucherBodyHeight + voucherFooterHeight;
        // In this method nothing is drawn in the 80 extra pixels, since the last footer line sits
        // 150 below the body, so Sale and Payment reports end with extra blank paper.
        if (_voucherType == VariableNaming.VouchersType.Payment || _voucherType == VariableNaming.VouchersType.Sale) pageHeight += 80;

        // Width of every page in pixels; row separators run from 20 to 560 and right-aligned text
        // ends at 570, inside it. printImage later sends this width as the band column count.
        final int pageWidth = 580;

        //Create a bitmap
        bitmap = Bitmap.createBitmap(pageWidth,pageHeight, Bitmap.Config.ARGB_8888);
        //Create a canvas
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        // Create a new paint
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        // arial.ttf must be present in the app's assets; createFromAsset loads it for the title
        // and is called again for font1 below.
        Typeface font = Typeface.createFromAsset(getAssets(), "arial.ttf");
        paint.setTypeface(font);

        Paint paint1 = new Paint();
        paint1.setColor(Color.BLACK);
        paint1.setAntiAlias(true);
        paint1.setFakeBoldText(true);

        Paint paint2 = new Paint();
        paint2.setColor(Color.BLACK);
        paint2.setAntiAlias(true);
        paint2.setFakeBoldText(true);


        //X Y co-ordinates of the print
        paint.setTextSize(50);
        paint.setTextAlign(Paint.Align.CENTER);
        // Only the four listed types draw a title; any other VouchersType leaves the title line
        // blank.
        switch (_voucherType){
            case Sale:  canvas.drawText(getString(R.string.sale_report),pageWidth/2,50,paint); break;
            case Order: canvas.drawText(getString(R.string.order_report),pageWidth/2,50, paint); break;
            case Return: canvas.drawText(getString(R.string.return_report),pageWidth/2,50, paint); break;
            case Payment: canvas.drawText(getString(R.string.payment_report),pageWidth/2, 50, paint); break;
        }

        Typeface font1 = Typeface.createFromAsset(getAssets(), "arial.ttf");
        paint.setTypeface(font1);
        paint.setFakeBoldText(true);
        paint.setTextSize(40);
        paint.setTextAlign(Paint.Align.CENTER);
        // Company name, phone and address are centred at y = 125, 175 and 225; an empty setting
        // draws nothing visible on its line.
        canvas.drawText(companyName,pageWidth/2,125,paint);
        paint.setFakeBoldText(false);
        paint.setTextSize(35);
        canvas.drawText(companyPhone,pageWidth/2, 175,paint);
        canvas.drawText(companyAddress, pageWidth/2, 225, paint);

        // The "en" branch lays text out left to right from x = 10; the else branch draws the same
        // content right-aligned with mirrored column positions.
        if(mDb.GetLang().equals("en")) {
            Date date = new Date();

            paint.setTextSize(30);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(getString(R.string.pl_Distributor)+"\t"+customers, 10, 275, paint);
            canvas.drawText(getString(R.string.pl_Phone_No)+"\t"+mobile, 10, 315, paint);
            canvas.drawText(getString(R.string.pl_Date) + "\t" + parser.format(date), 10, 355, paint);

            // Column headings, rows and totals are drawn only when the list has lines; the smaller
            // heights chosen above cover the empty case.
            if(_voucherList.size() > 0){
                paint1.setStyle(Paint.Style.STROKE);
                paint1.setStrokeJoin(Paint.Join.ROUND);
                paint1.setStrokeWidth(2);

                // Payment skips the upper rule and all column headings, but still gets the lower
                // rule, a dashed separator per line and the three totals.
                if(_voucherType != VariableNaming.VouchersType.Payment)
                    canvas.drawLine(0, voucherHederHeight - 55, pageWidth, voucherHederHeight - 55, paint1);

                if (_voucherType == VariableNaming.VouchersType.Sale) {
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(getString(R.string.item_quantity), 400, voucherHederHeight - 25, paint);

                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(getString(R.string.net_sales), 205, voucherHederHeight - 25, paint);

                    //----------
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(getString(R.string.pl_Item), 10, voucherHederHeight - 25, paint);
                }else if(_voucherType != VariableNaming.VouchersType.Payment){
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(getString(R.string.item_quantity), 400, voucherHederHeight - 25, paint);

                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(getString(R.string.net_sales), 205, voucherHederHeight - 25, paint);

                    //----------
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(getString(R.string.pl_Item), 50, voucherHederHeight - 25, paint);
                }

                // With the 450 header the two rules sit at y = 395 and 435, and the headings'
                // baseline at 425 lies between them.
                canvas.drawLine(0, voucherHederHeight - 15, pageWidth, voucherHederHeight - 15, paint1);

                paint.setTextSize(25);
                double total =0;
                double totalqty =0;
                for (int i = 0; i < _voucherList.size(); i++)
                {
                    VoucherDetails itemInVoucher = _voucherList.get(i);
                    paint.setFakeBoldText(true);

                    if (_voucherType == VariableNaming.VouchersType.Sale)
                    {
                        paint.setFakeBoldText(false);
                        paint.setTextAlign(Paint.Align.LEFT);
                        // Quantity is shown in the item's largest unit by dividing the scaled
                        // quantity by the highest scale: 24 scaled units with a highest scale of
                        // 12 print as "2" plus the name from GetLargestUnitNameByItem. totalqty
                        // sums these converted values for the total sold line.
                        totalqty+= itemInVoucher.get_QuantityWithScale()/mDb.getItemsHighestScalebyID(itemInVoucher.get_Item_id_ref());
                        // Net value of a line is quantity times unit price minus the discount
                        // value: 10 at 3.5 with a discount value of 5 gives 30. total sums these
                        // for the net sales line.
                        total+= (itemInVoucher.get_Quantity() * itemInVoucher.get_Unite_price()) - itemInVoucher.get_DiscountValue();
                        canvas.drawText(nf.format(itemInVoucher.get_QuantityWithScale()/mDb.getItemsHighestScalebyID(itemInVoucher.get_Item_id_ref())) + " " + mDb.GetLargestUnitNameByItem(itemInVoucher.get_Item_id_ref()), 400, (i * 65) + voucherHederHeight + 45, paint);

                        paint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(nf.format((itemInVoucher.get_Quantity() * itemInVoucher.get_Unite_price()) - itemInVoucher.get_DiscountValue()), 205, (i * 65) + voucherHederHeight + 45, paint);

                        paint.setTextAlign(Paint.Align.LEFT);
                        // A name longer than 26 characters is cut to its first 25 plus "..." only
                        // when the line has an expiration date; otherwise the full name is drawn
                        // however long it is.
                        if (itemInVoucher.get_Item().getFld_name().length() > 26 && itemInVoucher.get_ExpirationDate() != null)
                        {
                            String r = itemInVoucher.get_Item().getFld_name().substring(0, 25) + "...";
                            canvas.drawText(r, 50, (i * 65) + voucherHederHeight + 15, paint);
                        }
                        else
                        {
                            canvas.drawText(itemInVoucher.get_Item().getFld_name(), 50, (i * 65) + voucherHederHeight + 15, paint);
                        }
                        // ----------------------------------------------------------------
                    } else if(_voucherType != VariableNaming.VouchersType.Payment){
                        paint.setFakeBoldText(false);

                        paint.setTextAlign(Paint.Align.LEFT);
                        totalqty+= itemInVoucher.get_QuantityWithScale()/mDb.getItemsHighestScalebyID(itemInVoucher.get_Item_id_ref());
                        total+= (itemInVoucher.get_Quantity() * itemInVoucher.get_Unite_price()) - itemInVoucher.get_DiscountValue();

                        paint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(nf.format((itemInVoucher.get_Quantity() * itemInVoucher.get_Unite_price()) - itemInVoucher.get_DiscountValue()), 180, (i * 65) + voucherHederHeight + 45, paint);
                        canvas.drawText(nf.format(itemInVoucher.get_QuantityWithScale()/mDb.getItemsHighestScalebyID(itemInVoucher.get_Item_id_ref())) + " " + mDb.GetLargestUnitNameByItem(itemInVoucher.get_Item_id_ref()), 375, (i * 65) + voucherHederHeight + 45, paint);

                        paint.setTextAlign(Paint.Align.LEFT);
                        if (itemInVoucher.get_Item().getFld_name().length() > 26 && itemInVoucher.get_ExpirationDate() != null)
                        {
                            String r = itemInVoucher.get_Item().getFld_name().substring(0, 25) + "...";
                            canvas.drawText(r, 50, (i * 65) + voucherHederHeight + 15, paint);
                        }
                        else
                        {
                            canvas.drawText(itemInVoucher.get_Item().getFld_name(), 50, (i * 65) + voucherHederHeight + 15, paint);
                        }
                    }

                    paint2.setStyle(Paint.Style.STROKE);
                    paint2.setStrokeWidth(3);
                    paint2.setPathEffect(new DashPathEffect(new float[]{1, 1}, 0));
                    // Dashed separator at +55 for every line, including lines of types that draw
                    // no row text; paint2 strokes 3 pixels wide with a 1-pixel dash and a 1-pixel
                    // gap.
                    canvas.drawLine(20, (i * 65) + voucherHederHeight + 55 , 560, (i * 65) + voucherHederHeight + 55 , paint2);
                }
                paint.setTextSize(35);
                int cnt=0;
                // The voucher count is the size of GetAllActiveVoucher, not of _voucherList, and
                // is 0 when that call returns null.
                if(mDb.GetAllActiveVoucher() != null)
                    cnt = mDb.GetAllActiveVoucher().size();
                // Footer lines sit 50, 100 and 150 below the body; with three lines the body is
                // 670, so they land at 720, 770 and 820 inside the 920-pixel page.
                canvas.drawText(getString(R.string.pl_Total_Vouchers) + cnt, 10,voucherBodyHeight + 50,paint);
                canvas.drawText(getString(R.string.pl_Total_Sold) + nf.format(totalqty), 10, voucherBodyHeight + 100, paint);
                canvas.drawText(getString(R.string.pl_Total_Net_Sales)+ nf.format(total), 10, voucherBodyHeight + 150, paint);
            }
        } else {
            // Mirror of the left-to-right block: every label is right-aligned, with item names
            // ending at 530, net sales at 375 and quantities at 180 (200 for non-Sale rows), so
            // the row reads from the right edge.
            Date date = new Date();
            paint.setTextSize(30);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(getString(R.string.pl_Distributor)+"\t"+customers, pageWidth -10 , 275, paint);
            canvas.drawText(getString(R.string.pl_Phone_No)+"\t"+mobile, pageWidth -10, 315, paint);
            canvas.drawText(getString(R.string.pl_Date) + "\t" + parser.format(date), pageWidth -10, 355, paint);

            if(_voucherList.size() > 0){
                paint1.setStyle(Paint.Style.STROKE);
                paint1.setStrokeJoin(Paint.Join.ROUND);
                paint1.setStrokeWidth(2);
                if(_voucherType != VariableNaming.VouchersType.Payment)
                    canvas.drawLine(0, voucherHederHeight - 55, pageWidth, voucherHederHeight - 55, paint1);

                if (_voucherType == VariableNaming.VouchersType.Sale) {
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getString(R.string.item_quantity), 180, voucherHederHeight - 25, paint);

                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getString(R.string.net_sales), 375, voucherHederHeight - 25, paint);

                    //----------
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getString(R.string.pl_Item), 530, voucherHederHeight - 25, paint);
                }else if(_voucherType != VariableNaming.VouchersType.Payment){
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getString(R.string.item_quantity), 180, voucherHederHeight - 25, paint);

                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getString(R.string.net_sales), 375, voucherHederHeight - 25, paint);

                    //----------
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getString(R.string.pl_Item), 530, voucherHederHeight - 25, paint);
                }

                canvas.drawLine(0, voucherHederHeight - 15, pageWidth, voucherHederHeight - 15, paint1);

                paint.setTextSize(25);
                double total =0;
                double totalqty =0;
                for (int i = 0; i < _voucherList.size(); i++)
                {
                    VoucherDetails itemInVoucher = _voucherList.get(i);
                    paint.setFakeBoldText(true);

                    if (_voucherType == VariableNaming.VouchersType.Sale)
                    {
                        paint.setFakeBoldText(false);

                        paint.setTextAlign(Paint.Align.RIGHT);
                        totalqty+= itemInVoucher.get_QuantityWithScale()/mDb.getItemsHighestScalebyID(itemInVoucher.get_Item_id_ref());
                        total+= (itemInVoucher.get_Quantity() * itemInVoucher.get_Unite_price()) - itemInVoucher.get_DiscountValue();
                        canvas.drawText(nf.format(itemInVoucher.get_QuantityWithScale()/mDb.getItemsHighestScalebyID(itemInVoucher.get_Item_id_ref())) + " " + mDb.GetLargestUnitNameByItem(itemInVoucher.get_Item_id_ref()), 180, (i * 65) + voucherHederHeight + 45, paint);

                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(nf.format((itemInVoucher.get_Quantity() * itemInVoucher.get_Unite_price()) - itemInVoucher.get_DiscountValue()), 375, (i * 65) + voucherHederHeight + 45, paint);

                        paint.setTextAlign(Paint.Align.RIGHT);
                        if (itemInVoucher.get_Item().getFld_name().length() > 26 && itemInVoucher.get_ExpirationDate() != null)
                        {
                            String r = itemInVoucher.get_Item().getFld_name().substring(0, 25) + "...";
                            canvas.drawText(r, 530, (i * 65) + voucherHederHeight + 15, paint);
                        }
                        else
                        {
                            canvas.drawText(itemInVoucher.get_Item().getFld_name(), 530, (i * 65) + voucherHederHeight + 15, paint);
                        }
                        // ----------------------------------------------------------------
                    } else if(_voucherType != VariableNaming.VouchersType.Payment) {
                        paint.setFakeBoldText(false);

                        paint.setTextAlign(Paint.Align.RIGHT);
                        totalqty+= itemInVoucher.get_QuantityWithScale()/mDb.getItemsHighestScalebyID(itemInVoucher.get_Item_id_ref());
                        total+= (itemInVoucher.get_Quantity() * itemInVoucher.get_Unite_price()) - itemInVoucher.get_DiscountValue();
                        canvas.drawText(nf.format(itemInVoucher.get_QuantityWithScale()/mDb.getItemsHighestScalebyID(itemInVoucher.get_Item_id_ref())) + " " + mDb.GetLargestUnitNameByItem(itemInVoucher.get_Item_id_ref()), 200, (i * 65) + voucherHederHeight + 45, paint);

                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(nf.format((itemInVoucher.get_Quantity() * itemInVoucher.get_Unite_price()) - itemInVoucher.get_DiscountValue()), 375, (i * 65) + voucherHederHeight + 45, paint);

                        paint.setTextAlign(Paint.Align.RIGHT);
                        if (itemInVoucher.get_Item().getFld_name().length() > 26 && itemInVoucher.get_ExpirationDate() != null)
                        {
                            String r = itemInVoucher.get_Item().getFld_name().substring(0, 25) + "...";
                            canvas.drawText(r, 530, (i * 65) + voucherHederHeight + 15, paint);
                        }
                        else
                        {
                            canvas.drawText(itemInVoucher.get_Item().getFld_name(), 530, (i * 65) + voucherHederHeight + 15, paint);
                        }
                    }

                    paint2.setStyle(Paint.Style.STROKE);
                    paint2.setStrokeWidth(3);
                    paint2.setPathEffect(new DashPathEffect(new float[]{1, 1}, 0));
                    canvas.drawLine(20, (i * 65) + voucherHederHeight + 55 , 560, (i * 65) + voucherHederHeight + 55 , paint2);
                }
                paint.setTextSize(35);
                paint.setTextAlign(Paint.Align.RIGHT);
                int cnt=0;
                if(mDb.GetAllActiveVoucher() != null)
                    cnt = mDb.GetAllActiveVoucher().size();
                canvas.drawText(getString(R.string.pl_Total_Vouchers) + cnt, pageWidth -10,voucherBodyHeight + 50,paint);
                canvas.drawText(getString(R.string.pl_Total_Sold) + nf.format(totalqty), pageWidth -10, voucherBodyHeight + 100, paint);
                canvas.drawText(getString(R.string.pl_Total_Net_Sales)+ nf.format(total), pageWidth -10, voucherBodyHeight + 150, paint);
            }
        }

        // The finished page is shown on screen and stays in the bitmap field for sendMessage.
        scrollView = (ScrollView)findViewById(R.id.scrollView);
        itemImage = (ImageView) findViewById(R.id.itemImage);
        itemImage.setImageBitmap(bitmap);
    }
    /**
     * Draws _voucher into a new bitmap and shows it. The layout follows PrintReport but adds a
     * voucher number and customer line, price and discount columns, wrapping of long item names
     * and a footer of totals, paid amount and balance. wrapOffset collects the extra height from
     * wrapped names and shifts every later line down.
     */
    void Print(){

        // The voucher's own stored type ordinal selects the layout; the vType extra plays no part
        // on this path.
        _voucherType = VariableNaming.VouchersType.values()[_voucher.get_VoucherType()];
        int voucherFooterHeight = 0;
        MobileDbHelper mDb = new MobileDbHelper(this);
        String companyName = mDb.getSettingValue("CompanyName") == null ? "" : mDb.getSettingValue("CompanyName");
        String companyPhone = mDb.getSettingValue("CompanyPhone") == null ? "" : mDb.getSettingValue("CompanyPhone");
        String companyAddress = mDb.getSettingValue("CompanyAddress") == null ? "" : mDb.getSettingValue("CompanyAddress");
        String customer = mDb.getSettingValue("user_display_name") == null ? "" : mDb.getSettingValue("user_display_name");
        String mobile = mDb.getSettingValue("account_phone") == null ? "" : mDb.getSettingValue("account_phone");
        // showDiscount is true only when PDA_ShowDiscountPrint lowercases to "yes"; it adds the
        // discount column, the per-line discount percent and two footer lines.
        Boolean showDiscount = mDb.getSettingValue("PDA_ShowDiscountPrint").toLowerCase().equals("yes");
        int voucherHederHeight;
        int voucherDetailsHeight = _voucher.get_VoucherDetails().size() * 70 + 10;

            // For two lines: details are 2 * 70 + 10 = 150, the body is 485 + 150 = 635 and the
            // page 635 + 250 = 885, plus 80 for Sale or Payment, plus the value from
            // CalcPrintedLableDetailWidth. An empty voucher uses 435 and 150 instead.
            voucherHederHeight=485;
            voucherFooterHeight = 250;
        if(_voucher.get_VoucherDetails().size()<=0){
            voucherHederHeight=435;
            voucherFooterHeight = 150;
        }

        int voucherBodyHeight = voucherHederHeight + voucherDetailsHeight;
        int pageHeight = voucherBodyHeight + voucherFooterHeight;
        if (_voucherType == VariableNaming.VouchersType.Payment || _voucherType == VariableNaming.VouchersType.Sale) pageHeight += 80;
        // wrapOffset grows by 30 per wrapped name line while drawing; this call, given 35 and the
        // detail list, is the only height term here that depends on the content of the items.
        pageHeight += mDb.CalcPrintedLableDetailWidth(35, _voucher.get_VoucherDetails());

        final int pageWidth = 580;

        //Create a bitmap
        bitmap = Bitmap.createBitmap(pageWidth,pageHeight, Bitmap.Config.ARGB_8888);
        //Create a canvas
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        // Create a new paint
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        Typeface font = Typeface.createFromAsset(getAssets(), "arial.ttf");
        paint.setTypeface(font);

        Paint paint1 = new Paint();
        paint1.setColor(Color.BLACK);
        paint1.setAntiAlias(true);
        paint1.setFakeBoldText(true);

        Paint paint2 = new Paint();
        paint2.setColor(Color.BLACK);
        paint2.setAntiAlias(true);
        paint2.setFakeBoldText(true);


        //X Y co-ordinates of the print
        paint.setTextSize(50);
        paint.setTextAlign(Paint.Align.CENTER);
        switch (_voucherType){
            case Sale: canvas.drawText(getString(R.string.sale_title),pageWidth/2,50, paint); break;
            case Order: canvas.drawText(getString(R.string.order_title),pageWidth/2,50, paint); break;
            case Return: canvas.drawText(getString(R.string.return_title),pageWidth/2,50, paint);  break;
            case Payment: canvas.drawText(getString(R.string.payment_title),pageWidth/2, 50, paint); break;
        }

        Typeface font1 = Typeface.createFromAsset(getAssets(), "arial.ttf");
        paint.setTypeface(font1);
        paint.setFakeBoldText(true);
        paint.setTextSize(40);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(companyName,pageWidth/2,125,paint);
        paint.setFakeBoldText(false);
        paint.setTextSize(35);
        canvas.drawText(companyPhone,pageWidth/2, 175,paint);
        canvas.drawText(companyAddress, pageWidth/2, 225, paint);

        // A local nf with the same pattern and symbols as the field; all formatting further down
        // in this method uses this one.
        NumberFormat nf = new DecimalFormat("#,##0.##",new DecimalFormatSymbols(Locale.US));
        if(mDb.GetLang().equals("en")) {
            paint.setTextSize(30);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(getString(R.string.Number)+"\t"+_voucher.get_VoucherNumber(), 10, 275, paint);
            canvas.drawText(getString(R.string.pl_Distributor)+"\t"+customer, 10, 308, paint);
            canvas.drawText(getString(R.string.pl_Phone_No)+"\t"+mobile, 10, 341, paint);
            canvas.drawText(getString(R.string.pl_Customer)+"\t\t"+_voucher.get_Customer().getName(), 10, 374, paint);
            canvas.drawText(getString(R.string.pl_Date) + "\t" + parser.format(_voucher.get_Date()), 10, 407, paint);

            // Unlike PrintReport, a Payment voucher with no lines still gets its footer here,
            // which shows the totals, the paid amount and the balance.
            if(_voucher.get_VoucherDetails().size() > 0 || _voucherType == VariableNaming.VouchersType.Payment){
                paint1.setStyle(Paint.Style.STROKE);
                paint1.setStrokeJoin(Paint.Join.ROUND);
                paint1.setStrokeWidth(2);

                if(_voucherType != VariableNaming.VouchersType.Payment)
                    canvas.drawLine(0, voucherHederHeight - 55, pageWidth, voucherHederHeight - 55, paint1); //line under customer

                // Sale headings from the left: item at 10, amount at 80, price at 200, the
                // optional discount at 325 and the total at 455; the row figures below use nearly
                // the same x values, with the discount at 335.
                if (_voucherType == VariableNaming.VouchersType.Sale) {
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(getString(R.string.pl_total), 455, voucherHederHeight - 25, paint);

                    //----------
                    if (showDiscount) {
                        // The discount heading is drawn only with showDiscount, matching the
                        // per-line discount column drawn under the same flag.
                        paint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(getString(R.string.pl_discount), 325, voucherHederHeight - 25, paint);
                    }
                    //----------
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(getString(R.string.pl_Price), 200, voucherHederHeight - 25, paint);

                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(getString(R.string.pl_Amount), 80, voucherHederHeight - 25, paint);

                    //----------
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(getString(R.string.pl_Item), 10, voucherHederHeight - 25, paint);
                }else if(_voucherType != VariableNaming.VouchersType.Payment){
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(getString(R.string.pl_total), 400, voucherHederHeight - 25, paint);

                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(getString(R.string.pl_Price), 250, voucherHederHeight - 25, paint);

                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(getString(R.string.pl_Amount), 80, voucherHederHeight - 25, paint);

                    //----------
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(getString(R.string.pl_Item), 10, voucherHederHeight - 25, paint);
                }

                canvas.drawLine(0, voucherHederHeight - 15, pageWidth, voucherHederHeight - 15, paint1); //upper line

                paint.setTextSize(25);
                double total =0;
                // Extra vertical offset in pixels, shared by all rows and never reset: each
                // wrapped name line adds 30, and every later y position, including the footer's,
                // includes wrapOffset.
                int wrapOffset = 0;
                for (int i = 0; i < _voucher.get_VoucherDetails().size(); i++)
                {
                    VoucherDetails itemInVoucher = _voucher.get_VoucherDetails().get(i);
                    paint.setFakeBoldText(true);

                    if (_voucherType == VariableNaming.VouchersType.Sale)
                    {
                        paint.setFakeBoldText(false);

                        paint.setTextAlign(Paint.Align.LEFT);
                        // With an expiration date the name is cut to 25 characters plus "..."
                        // rather than wrapped, and the expiration text shares this +15 baseline at
                        // x = 395.
                        if (itemInVoucher.get_Item().getFld_name().length() > 26 && itemInVoucher.get_ExpirationDate() != null)
                        {
                            String r = itemInVoucher.get_Item().getFld_name().substring(0, 25) + "...";
                            canvas.drawText(r, 10, i * 65 + voucherHederHeight + 15 + wrapOffset, paint);
                        }
                        else
                        {
                            if (itemInVoucher.get_Item().getFld_name().length() <= 35)
                                canvas.drawText(itemInVoucher.get_Item().getFld_name(), 10, i * 65 + voucherHederHeight + 15 + wrapOffset , paint);
                            else{
                                // long names are wrapped into further lines of up to 35 characters
                                int cnt =  itemInVoucher.get_Item().getFld_name().length() / 35;
                                // Names over 35 characters are split into 35-character chunks: the
                                // first, followed by "-", stays on the name line, and each further
                                // chunk, prefixed with "-", goes on the figures' baseline, which
                                // wrapOffset then pushes 30 lower.
                                String r =  itemInVoucher.get_Item().getFld_name().substring(0, 35);
                                r += "-";
                                canvas.drawText(r, 10, i * 65 +  voucherHederHeight + 15 + wrapOffset, paint);
                                int h =1;
                                while(h<=cnt){
                                    // A chunk is a full 35 characters while at least (h + 1) * 35
                                    // characters exist, otherwise it runs to the end of the name.
                                    // For 80 characters cnt is 2: h = 1 tests 80 / 70 = 1 and
                                    // draws chars 35-69 at +45, h = 2 tests 80 / 105 = 0 and draws
                                    // 70-79 at +75, wrapOffset ends at 60 and the quantity and price
                                    // line lands at +105.
                                    if((itemInVoucher.get_Item().getFld_name().length()/((h+1)*35))>=1)
                                        r = itemInVoucher.get_Item().getFld_name().substring((h*35), ((h * 35) + 35));
                                    else
                                        r = itemInVoucher.get_Item().getFld_name().substring((h*35), itemInVoucher.get_Item().getFld_name().length());

                                    r="-"+r;
                                    canvas.drawText(r, 10, i * 65 + voucherHederHeight + 45 + wrapOffset, paint);
                                    wrapOffset+=30;

                                    h++;
                                }
                            }
                        }

                        paint.setTextAlign(Paint.Align.LEFT);
                        // total sums undiscounted list values; the footer compares it with the
                        // voucher total and prints their difference as the total discount.
                        total+= (itemInVoucher.get_Quantity() * itemInVoucher.get_Unite_price());
                        // The displayed line total applies the percentage discount to the unit
                        // price: 4 at 250 with 10% gives 4 * (250 - 25) = 900, while total above
                        // adds 1000.
                        double finalTotal = itemInVoucher.get_Quantity() * (itemInVoucher.get_Unite_price() - ((itemInVoucher.get_Unite_price() * itemInVoucher.get_Discount()) / 100));
                        canvas.drawText(nf.format(finalTotal), 455, i * 65 + voucherHederHeight + 45 + wrapOffset, paint);
                        if (showDiscount) {
                            paint.setTextAlign(Paint.Align.LEFT);
                            canvas.drawText(nf.format(itemInVoucher.get_Discount()) + "%", 335, i * 65 + voucherHederHeight + 45 + wrapOffset, paint);//Discount
                        }

                        paint.setTextAlign(Paint.Align.LEFT);
                        // The expiration date shares the name's +15 baseline at x = 395, after the
                        // pl_expiration label.
                        if (itemInVoucher.get_ExpirationDate() != null) {
                            String d ="";
                            d = getString(R.string.pl_expiration) + itemInVoucher.get_ExpirationDate();
                            canvas.drawText(d, 395, i * 65 + voucherHederHeight + 15 + wrapOffset, paint);
                        }

                        paint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(nf.format(itemInVoucher.get_Unite_price()), 200, i * 65 + voucherHederHeight + 45 + wrapOffset, paint);
                        paint.setTextAlign(Paint.Align.LEFT);
                        String free = "";
                        // A positive free quantity is appended as a bracketed amount with the free
                        // label, and the quantity text then starts at x = 10 instead of 80.
                        if (itemInVoucher.get_FreeQuantity() > 0) {
                            free = " (" +nf.format(itemInVoucher.get_FreeQuantity())+" " + getString(R.string.free) + ")";
                        }

                        String un = nf.format(itemInVoucher.get_Quantity())+"  "+mDb.getUnitNameById(itemInVoucher.get_Unit_id_ref())+  free;
                        canvas.drawText(un, itemInVoucher.get_FreeQuantity()>0? 10: 80, i * 65 + voucherHederHeight + 45 + wrapOffset, paint);
                    } else if(_voucherType != VariableNaming.VouchersType.Payment){
                        paint.setFakeBoldText(false);

                        paint.setTextAlign(Paint.Align.LEFT);
                        if (itemInVoucher.get_Item().getFld_name().length() <= 35)
                            canvas.drawText(itemInVoucher.get_Item().getFld_name(), 10, i * 65 + voucherHederHeight + 15  + wrapOffset, paint);
                        else{
                            // long names are wrapped into further lines of up to 35 characters
                            int cnt =  itemInVoucher.get_Item().getFld_name().length() / 35;
                            String r =  itemInVoucher.get_Item().getFld_name().substring(0, 35);
                            r += "-";
                            canvas.drawText(r, 10, i * 65 +  voucherHederHeight + 15 + wrapOffset, paint);
                            int h =1;
                            while(h<=cnt){
                                if((itemInVoucher.get_Item().getFld_name().length()/((h+1)*35))>=1)
                                    r = itemInVoucher.get_Item().getFld_name().substring((h*35), ((h * 35) + 35));
                                else
                                    r = itemInVoucher.get_Item().getFld_name().substring((h*35), itemInVoucher.get_Item().getFld_name().length());
                                r="-"+r;
                                canvas.drawText(r, 10, i * 65 + voucherHederHeight + 45 + wrapOffset, paint);
                                wrapOffset+=30;

                                h++;
                            }
                        }

                        paint.setTextAlign(Paint.Align.LEFT);
                        total+= (itemInVoucher.get_Quantity() * itemInVoucher.get_Unite_price());
                        double finalTotal = itemInVoucher.get_Quantity() * (itemInVoucher.get_Unite_price() - ((itemInVoucher.get_Unite_price() * itemInVoucher.get_Discount()) / 100));
                        canvas.drawText(nf.format(finalTotal), 400, i * 65 + voucherHederHeight + 45 + wrapOffset, paint);

                        paint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(nf.format(itemInVoucher.get_Unite_price()), 270, i * 65 + voucherHederHeight + 45 + wrapOffset, paint);
                        paint.setTextAlign(Paint.Align.LEFT);
                        String free = "";
                        if (itemInVoucher.get_FreeQuantity() > 0) {
                            free = " (" +nf.format(itemInVoucher.get_FreeQuantity())+" " + getString(R.string.free) + ")";
                        }

                        String un = nf.format(itemInVoucher.get_Quantity())+"  "+mDb.getUnitNameById(itemInVoucher.get_Unit_id_ref())+  free;
                        canvas.drawText(un, itemInVoucher.get_FreeQuantity()>0? 10: 80, i * 65 +  voucherHederHeight + 45 + wrapOffset, paint);
                    }

                    paint2.setStyle(Paint.Style.STROKE);
                    paint2.setStrokeWidth(3);
                    paint2.setPathEffect(new DashPathEffect(new float[]{1, 1}, 0));

                    // The separator includes wrapOffset, so it sits below the last wrapped line of this
                    // row.
                    canvas.drawLine(20, i * 65 + voucherHederHeight + 55 + wrapOffset, 560, i * 65 + voucherHederHeight + 55 + wrapOffset, paint2);
                }
                paint.setTextSize(35);
                paint.setTextAlign(Paint.Align.LEFT);

                // Three footer forms: currency rounding when PDA_RoundDinarTo250 is "yes" or
                // "true" in any case; otherwise a discount form when the voucher total differs
                // from the summed list total; otherwise a plain form. Each places its lines from
                // voucherBodyHeight + wrapOffset, and showDiscount inserts two lines and moves the rest
                // down.
                String roundcurr = mDb.getSettingValue("PDA_RoundDinarTo250");
                if (roundcurr.toLowerCase().equals("yes") || mDb.getSettingValue("PDA_RoundDinarTo250").toLowerCase().equals("true")) {
                    // Rounds the voucher total up to the next multiple of 250: 1130 / 250 = 4.52,
                    // ceil gives 5, so 1250 is printed with a difference of 120; a total of
                    // exactly 1250 stays 1250 with a difference of 0.
                    double Total250 = (Math.ceil(_voucher.get_Total()/250) * 250);
                    double difference = Total250 - _voucher.get_Total();

                    paint.setTypeface(Typeface.create(font1, Typeface.NORMAL));
                    canvas.drawText(getString(R.string.pl_Total) + " " + nf.format(_voucher.get_Total()), 10, voucherBodyHeight + wrapOffset + 10, paint);
                    if (showDiscount) {
                        canvas.drawText(getString(R.string.pl_Voucher_Discount) + " " + nf.format(_voucher.get_Discount()) + "%", 10, voucherBodyHeight + wrapOffset + 40, paint);
                        canvas.drawText(getString(R.string.pl_Total_Discount) + " " + nf.format(total - _voucher.get_Total()), 10, voucherBodyHeight + wrapOffset + 70, paint);
                    }
                    paint.setTypeface(Typeface.create(font1, Typeface.NORMAL));
                    // With showDiscount the difference and the rounded total move from 40 and 80
                    // to 100 and 140 below the body, leaving room for the discount lines at 40 and
                    // 70.
                    canvas.drawText(getString(R.string.pl_Total_Difference) + " " + nf.format(difference), 10, voucherBodyHeight + (showDiscount ? 100 : 40) + wrapOffset, paint);
                    paint.setTypeface(Typeface.create(font1, Typeface.BOLD));
                    canvas.drawText(getString(R.string.pl_Total_Currency) + " " + nf.format(Total250), 10, voucherBodyHeight + (showDiscount ? 140 : 80) + wrapOffset, paint);
                } else if (_voucher.get_Total() != total) {
                    // Discount form: the summed list total first, then with showDiscount the
                    // voucher discount percent and the total minus the voucher total (1000 - 900 =
                    // 100), then the voucher total in bold, the paid amount and the customer
                    // balance.
                    paint.setTypeface(Typeface.create(font1, Typeface.NORMAL));
                    canvas.drawText(getString(R.string.pl_Total) + " " + nf.format(total), 10, voucherBodyHeight + 10 + wrapOffset, paint);
                    if (showDiscount) {
                        canvas.drawText(getString(R.string.pl_Voucher_Discount) + " " + nf.format(_voucher.get_Discount()) + "%", 10, voucherBodyHeight + 40 + wrapOffset, paint);
                        canvas.drawText(getString(R.string.pl_Total_Discount) + " " + nf.format(total - _voucher.get_Total()), 10, voucherBodyHeight + 70 + wrapOffset, paint);
                    }
                    paint.setTypeface(Typeface.create(font1, Typeface.BOLD));
                    canvas.drawText(getString(R.string.pl_Total_After_Discount) + " " + nf.format(_voucher.get_Total()), 10, voucherBodyHeight + (showDiscount ? 105 : 45) + wrapOffset, paint);
                    canvas.drawText(getString(R.string.pl_Received_amount) + " " + nf.format(_voucher.get_Paid()), 10, voucherBodyHeight + (showDiscount ? 137 : 77) + wrapOffset, paint);
                    String b = mDb.getSettingValue("PDA_HideCustomerBalance") != "" ? mDb.getSettingValue("PDA_HideCustomerBalance") : "no";
                    // The balance from GetCustomerBalance is drawn only when b lowercases to "no";
                    // any other value read from PDA_HideCustomerBalance hides the line.
                    paint.setTypeface(Typeface.create(font1, Typeface.NORMAL));
                    if(b.toLowerCase().equals("no"))
                        canvas.drawText(getString(R.string.pl_Remaining) + " " + nf.format(mDb.GetCustomerBalance(_voucher.get_Customer())), 10, voucherBodyHeight + (showDiscount ? 170 : 110) + wrapOffset, paint);
                } else {
                    // Plain form, used when the voucher total equals the summed list total: the
                    // total in bold, the optional discount lines, the paid amount and the balance.
                    paint.setTypeface(Typeface.create(font1, Typeface.BOLD));
                    canvas.drawText(getString(R.string.pl_Total) + " " + nf.format(_voucher.get_Total()), 10, voucherBodyHeight + 10 + wrapOffset, paint);
                    if (showDiscount) {
                        canvas.drawText(getString(R.string.pl_Voucher_Discount) + " " + nf.format(_voucher.get_Discount()) + "%", 10, voucherBodyHeight + 40 + wrapOffset, paint);
                        canvas.drawText(getString(R.string.pl_Total_Discount) + " " + nf.format(total - _voucher.get_Total()), 10, voucherBodyHeight + 75 + wrapOffset, paint);
                    }

                    canvas.drawText(getString(R.string.pl_Received_amount) + " " + nf.format(_voucher.get_Paid()), 10, voucherBodyHeight + (showDiscount ? 115 : 50) + wrapOffset, paint);
                    paint.setTypeface(Typeface.create(font1, Typeface.NORMAL));
                    String b = mDb.getSettingValue("PDA_HideCustomerBalance") != "" ? mDb.getSettingValue("PDA_HideCustomerBalance") : "no";
                    if(b.toLowerCase().equals("no"))
                        canvas.drawText(getString(R.string.pl_Remaining) + " " + nf.format(mDb.GetCustomerBalance(_voucher.get_Customer())), 10, voucherBodyHeight + (showDiscount ? 150 : 85) + wrapOffset, paint);
                }
            }
        } else {

            // Mirrored info block: lines right-aligned at pageWidth - 10, with the voucher number
            // on the 275 line ending at the page centre, so there are four rows from 275 to 375
            // instead of five.
            paint.setTextSize(30);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(getString(R.string.pl_Distributor)+"\t"+customer, pageWidth -10 , 275, paint);
            canvas.drawText(getString(R.string.Number)+"\t"+_voucher.get_VoucherNumber(), pageWidth /2, 275,paint);
            canvas.drawText(getString(R.string.pl_Phone_No)+"\t"+mobile, pageWidth -10, 310, paint);
            canvas.drawText(getString(R.string.pl_Customer)+"\t\t"+_voucher.get_Customer().getName(), pageWidth -10, 342, paint);
            canvas.drawText(getString(R.string.pl_Date)+ "\t" + parser.format(_voucher.get_Date()), pageWidth -10, 375, paint);

            if(_voucher.get_VoucherDetails().size() > 0 || _voucherType == VariableNaming.VouchersType.Payment){
                paint1.setStyle(Paint.Style.STROKE);
                paint1.setStrokeJoin(Paint.Join.ROUND);
                paint1.setStrokeWidth(2);
                if(_voucherType != VariableNaming.VouchersType.Payment) {
                    canvas.drawLine(0, voucherHederHeight - 55, pageWidth, voucherHederHeight - 55, paint1);
                }

                if (_voucherType == VariableNaming.VouchersType.Sale) {
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getString(R.string.pl_total), 125, voucherHederHeight - 25, paint);

                    //----------
                    if (showDiscount) {
                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(getString(R.string.pl_discount), 255, voucherHederHeight - 25, paint);
                    }
                    //----------
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getString(R.string.pl_Price), 380, voucherHederHeight - 25, paint);

                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getString(R.string.pl_Amount), 500, voucherHederHeight - 25, paint);

                    //----------
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getString(R.string.pl_Item), pageWidth - 10, voucherHederHeight - 25, paint);
                }else if(_voucherType != VariableNaming.VouchersType.Payment){
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getString(R.string.pl_total), 100, voucherHederHeight - 25, paint);

                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getString(R.string.pl_Price), 330, voucherHederHeight - 25, paint);

                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getString(R.string.pl_Amount), 400, voucherHederHeight - 25, paint);

                    //----------
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getString(R.string.pl_Item), pageWidth -10, voucherHederHeight - 25, paint);
                }

                canvas.drawLine(0, voucherHederHeight - 15, pageWidth, voucherHederHeight - 15, paint1);

                paint.setTextSize(25);
                double total =0;
                int wrapOffset = 0;
                for (int i = 0; i < _voucher.get_VoucherDetails().size(); i++)
                {
                    VoucherDetails itemInVoucher = _voucher.get_VoucherDetails().get(i);
                    paint.setFakeBoldText(true);

                    if (_voucherType == VariableNaming.VouchersType.Sale)
                    {
                        paint.setFakeBoldText(false);

                        // Same truncation and 35-character wrapping as the left-to-right Sale
                        // rows, with every piece right-aligned at pageWidth - 10.
                        paint.setTextAlign(Paint.Align.RIGHT);
                        if (itemInVoucher.get_Item().getFld_name().length() > 26 && itemInVoucher.get_ExpirationDate() != null)
                        {
                            String r = itemInVoucher.get_Item().getFld_name().substring(0, 25) + "...";
                            canvas.drawText(r, pageWidth - 10, i * 65 + voucherHederHeight + 15 + wrapOffset, paint);
                        }
                        else
                        {
                            if (itemInVoucher.get_Item().getFld_name().length() <= 35)
                                canvas.drawText(itemInVoucher.get_Item().getFld_name(), pageWidth - 10, i * 65 + voucherHederHeight + 15 + wrapOffset , paint);
                            else{
                                // long names are wrapped into further lines of up to 35 characters
                                int cnt =  itemInVoucher.get_Item().getFld_name().length() / 35;
                                String r =  itemInVoucher.get_Item().getFld_name().substring(0, 35);
                                r += "-";
                                canvas.drawText(r, pageWidth - 10, i * 65 +  voucherHederHeight + 15 + wrapOffset, paint);
                                int h =1;
                                while(h<=cnt){
                                    if((itemInVoucher.get_Item().getFld_name().length()/((h+1)*35))>=1)
                                        r = itemInVoucher.get_Item().getFld_name().substring((h*35), ((h * 35) + 35));
                                    else
                                        r = itemInVoucher.get_Item().getFld_name().substring((h*35), itemInVoucher.get_Item().getFld_name().length());
                                    r="-"+r;
                                    canvas.drawText(r, pageWidth - 10, i * 65 + voucherHederHeight + 45 + wrapOffset, paint);
                                    wrapOffset+=30;

                                    h++;
                                }
                            }
                        }

                        paint.setTextAlign(Paint.Align.RIGHT);
                        total+= (itemInVoucher.get_Quantity() * itemInVoucher.get_Unite_price());
                        double finalTotal = itemInVoucher.get_Quantity() * (itemInVoucher.get_Unite_price() - ((itemInVoucher.get_Unite_price() * itemInVoucher.get_Discount()) / 100));
                        canvas.drawText(nf.format(finalTotal), 125, i * 65 + voucherHederHeight + 45 + wrapOffset, paint);
                        if (showDiscount) {
                            paint.setTextAlign(Paint.Align.RIGHT);
                            canvas.drawText(nf.format(itemInVoucher.get_Discount()) + "%", 245, i * 65 + voucherHederHeight + 45 + wrapOffset, paint);//Discount
                        }

                        paint.setTextAlign(Paint.Align.RIGHT);
                        if (itemInVoucher.get_ExpirationDate() != null) {
                            String d ="";
                            d = getString(R.string.pl_expiration) + itemInVoucher.get_ExpirationDate();
                            canvas.drawText(d, 185, i * 65 + voucherHederHeight + 15 + wrapOffset, paint);
                        }

                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(nf.format(itemInVoucher.get_Unite_price()), 380, i * 65 + voucherHederHeight + 45 + wrapOffset, paint);
                        paint.setTextAlign(Paint.Align.RIGHT);
                        String free = "";
                        if (itemInVoucher.get_FreeQuantity() > 0) {
                            free = " (" +nf.format(itemInVoucher.get_FreeQuantity())+" " + getString(R.string.free) + ")";
                        }

                        String un = nf.format(itemInVoucher.get_Quantity())+"  "+mDb.getUnitNameById(itemInVoucher.get_Unit_id_ref())+  free;
                        // With a free quantity the quantity text moves from x = 500 to the right
                        // margin at 570.
                        canvas.drawText(un, itemInVoucher.get_FreeQuantity()>0? pageWidth - 10: 500, i * 65 + voucherHederHeight + 45 + wrapOffset, paint);
                    } else if(_voucherType != VariableNaming.VouchersType.Payment){
                        paint.setFakeBoldText(false);

                        paint.setTextAlign(Paint.Align.RIGHT);
                        if (itemInVoucher.get_Item().getFld_name().length() <= 35)
                            canvas.drawText(itemInVoucher.get_Item().getFld_name(), pageWidth - 10, i * 65 + voucherHederHeight + 15  + wrapOffset, paint);
                        else{
                            // long names are wrapped into further lines of up to 35 characters
                            int cnt =  itemInVoucher.get_Item().getFld_name().length() / 35;
                            String r =  itemInVoucher.get_Item().getFld_name().substring(0, 35);
                            r += "-";
                            canvas.drawText(r, pageWidth - 10, i * 65 +  voucherHederHeight + 15 + wrapOffset, paint);
                            int h =1;
                            while(h<=cnt){
                                if((itemInVoucher.get_Item().getFld_name().length()/((h+1)*35))>=1)
                                    r = itemInVoucher.get_Item().getFld_name().substring((h*35), ((h * 35) + 35));
                                else
                                    r = itemInVoucher.get_Item().getFld_name().substring((h*35), itemInVoucher.get_Item().getFld_name().length());
                                r="-"+r;
                                canvas.drawText(r, pageWidth - 10, i * 65 + voucherHederHeight + 45 + wrapOffset , paint);
                                wrapOffset+=30;

                                h++;
                            }
                        }

                        paint.setTextAlign(Paint.Align.RIGHT);
                        total+= (itemInVoucher.get_Quantity() * itemInVoucher.get_Unite_price());
                        double finalTotal = itemInVoucher.get_Quantity() * (itemInVoucher.get_Unite_price() - ((itemInVoucher.get_Unite_price() * itemInVoucher.get_Discount()) / 100));
                        canvas.drawText(nf.format(finalTotal), 100, i * 65 + voucherHederHeight + 45 + wrapOffset, paint);

                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(nf.format(itemInVoucher.get_Unite_price()), 310, i * 65 + voucherHederHeight + 45 + wrapOffset, paint);
                        paint.setTextAlign(Paint.Align.RIGHT);
                        String free = "";
                        if (itemInVoucher.get_FreeQuantity() > 0) {
                            free = " (" +nf.format(itemInVoucher.get_FreeQuantity())+" " + getString(R.string.free) + ")";
                        }

                        String un = nf.format(itemInVoucher.get_Quantity())+"  "+mDb.getUnitNameById(itemInVoucher.get_Unit_id_ref())+  free;
                        canvas.drawText(un, itemInVoucher.get_FreeQuantity()>0? pageWidth - 10 : 400, i * 65 +  voucherHederHeight + 45 + wrapOffset, paint);
                        paint.setTextAlign(Paint.Align.RIGHT);
                    }

                    paint2.setStyle(Paint.Style.STROKE);
                    paint2.setStrokeWidth(3);
                    paint2.setPathEffect(new DashPathEffect(new float[]{1, 1}, 0));
                    canvas.drawLine(20, i * 65 + voucherHederHeight + 55 + wrapOffset, 560, i * 65 + voucherHederHeight + 55 + wrapOffset, paint2);
                }
                paint.setTextSize(35);
                paint.setTextAlign(Paint.Align.RIGHT);

                // Same three footer forms as the left-to-right branch, right-aligned; the rounding
                // form anchors at 570, which equals pageWidth - 10.
                String roundcurr = mDb.getSettingValue("PDA_RoundDinarTo250");
                if (roundcurr.toLowerCase().equals("yes") || mDb.getSettingValue("PDA_RoundDinarTo250").toLowerCase().equals("true")) {
                    double Total250 = (Math.ceil(_voucher.get_Total()/250) * 250);
                    double difference = Total250 - _voucher.get_Total();

                    paint.setTypeface(Typeface.create(font1, Typeface.NORMAL));
                    canvas.drawText(getString(R.string.pl_Total) + " " + nf.format(_voucher.get_Total()), 570, voucherBodyHeight + wrapOffset + 10, paint);
                    if (showDiscount) {
                        canvas.drawText(getString(R.string.pl_Voucher_Discount) + " " + nf.format(_voucher.get_Discount()) + "%", 570, voucherBodyHeight + wrapOffset + 40, paint);
                        canvas.drawText(getString(R.string.pl_Total_Discount) + " " + nf.format(total - _voucher.get_Total()), 570, voucherBodyHeight + wrapOffset + 70, paint);
                    }
                    paint.setTypeface(Typeface.create(font1, Typeface.NORMAL));
                    canvas.drawText(getString(R.string.pl_Total_Difference) + " " + nf.format(difference), 570, voucherBodyHeight + (showDiscount ? 100 : 40) + wrapOffset, paint);
                    paint.setTypeface(Typeface.create(font1, Typeface.BOLD));
                    canvas.drawText(getString(R.string.pl_Total_Currency) + " " + nf.format(Total250), 570, voucherBodyHeight + (showDiscount ? 140 : 80) + wrapOffset, paint);
                } else if (_voucher.get_Total() != total) {
                    paint.setTypeface(Typeface.create(font1, Typeface.NORMAL));
                    canvas.drawText(getString(R.string.pl_Total) + " " + nf.format(total), pageWidth -10, voucherBodyHeight + 10 + wrapOffset, paint);
                    if (showDiscount) {
                        canvas.drawText(getString(R.string.pl_Voucher_Discount) + " " + nf.format(_voucher.get_Discount()) + "%", pageWidth -10, voucherBodyHeight + 40 + wrapOffset, paint);
                        canvas.drawText(getString(R.string.pl_Total_Discount) + " " + nf.format(total - _voucher.get_Total()), pageWidth -10, voucherBodyHeight + 70 + wrapOffset, paint);
                    }
                    paint.setTypeface(Typeface.create(font1, Typeface.BOLD));
                    canvas.drawText(getString(R.string.pl_Total_After_Discount) + " " + nf.format(_voucher.get_Total()), pageWidth -10, voucherBodyHeight + (showDiscount ? 105 : 45) + wrapOffset, paint);
                    canvas.drawText(getString(R.string.pl_Received_amount) + " " + nf.format(_voucher.get_Paid()), pageWidth -10, voucherBodyHeight + (showDiscount ? 137 : 77) + wrapOffset, paint);
                    String b = mDb.getSettingValue("PDA_HideCustomerBalance") != "" ? mDb.getSettingValue("PDA_HideCustomerBalance") : "no";
                    paint.setTypeface(Typeface.create(font1, Typeface.NORMAL));
                    if(b.toLowerCase().equals("no"))
                        canvas.drawText(getString(R.string.pl_Remaining) + " " + nf.format(mDb.GetCustomerBalance(_voucher.get_Customer())), pageWidth -10, voucherBodyHeight + (showDiscount ? 170 : 110) + wrapOffset, paint);
                } else {
                    paint.setTypeface(Typeface.create(font1, Typeface.BOLD));
                    canvas.drawText(getString(R.string.pl_Total) + " " + nf.format(_voucher.get_Total()), pageWidth -10, voucherBodyHeight + 10 + wrapOffset, paint);
                    if (showDiscount) {
                        canvas.drawText(getString(R.string.pl_Voucher_Discount) + " " + nf.format(_voucher.get_Discount()) + "%", pageWidth -10, voucherBodyHeight + 40 + wrapOffset, paint);
                        canvas.drawText(getString(R.string.pl_Total_Discount) + " " + nf.format(total - _voucher.get_Total()), pageWidth -10, voucherBodyHeight + 75 + wrapOffset, paint);
                    }

                    canvas.drawText(getString(R.string.pl_Received_amount) + " " + nf.format(_voucher.get_Paid()), pageWidth -10, voucherBodyHeight + (showDiscount ? 115 : 50) + wrapOffset, paint);
                    paint.setTypeface(Typeface.create(font1, Typeface.NORMAL));
                    String b = mDb.getSettingValue("PDA_HideCustomerBalance") != "" ? mDb.getSettingValue("PDA_HideCustomerBalance") : "no";
                    if(b.toLowerCase().equals("no"))
                        canvas.drawText(getString(R.string.pl_Remaining) + " " + nf.format(mDb.GetCustomerBalance(_voucher.get_Customer())), pageWidth -10, voucherBodyHeight + (showDiscount ? 150 : 85) + wrapOffset, paint);
                }
            }
        }

        if(_voucher.get_Paid() > 0 ) {
            paint.setTextSize(50);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(Typeface.create(font1, Typeface.NORMAL));
            String roundcurr = mDb.getSettingValue("PDA_RoundDinarTo250");
            if (roundcurr.toLowerCase().equals("yes") || mDb.getSettingValue("PDA_RoundDinarTo250").toLowerCase().equals("true")) {
                Math.ceil(_voucher.get_Paid()/250);
            }
        }

        scrollView = (ScrollView)findViewById(R.id.scrollView);
        itemImage = (ImageView) findViewById(R.id.itemImage);
        itemImage.setImageBitmap(bitmap);
    }

    /**
     * Holds one RFCOMM connection to the chosen device. The constructor connects at once and
     * stores the socket's stream in outStream; sendMessage then writes the page and closes its
     * stream, so each instance prints once.
     */
    class SendData extends Thread {
        private BluetoothDevice device = null;
        private BluetoothSocket btSocket = null;

        public SendData() {
            // getRemoteDevice takes the address stored from the device picker's "macAddress"
            // extra.
            device = bluetoothAdapter.getRemoteDevice(mConnectedDeviceName);
            try {
                // The insecure variant opens an RFCOMM channel to the service matching MY_UUID
                // without requiring an authenticated link; an exception while creating it is
                // shown and nothing is sent.
                btSocket =   device.createInsecureRfcommSocketToServiceRecord(MY_UUID);
            } catch (Exception e) {
                showNotConnected();
                return;
            }

            // Discovery is cancelled before connecting, since an active scan slows a Bluetooth
            // connection.
            bluetoothAdapter.cancelDiscovery();

            try {
                // On a failed connect the socket is closed, the failure is shown and sendMessage
                // finds no socket to write to.
                btSocket.connect();
            } catch (IOException e) {
                try { btSocket.close(); } catch(IOException e2) { }
                btSocket = null;
                showNotConnected();
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getBaseContext(),"Connected to "+device.getName(),Toast.LENGTH_SHORT).show();
                }
            });
            try {
                // Publishes the stream through the outStream field for print_image; sendMessage
                // asks the socket for its stream again instead of using this field.
                outStream = btSocket.getOutputStream();
            } catch (IOException e) { }

        }

        private void showNotConnected() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getBaseContext(),"Cannot connect to "+device.getName(),Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Prints the rendered page with printImage, waits 1.5 seconds, then flushes and closes the
         * stream. Any exception, including a write failure inside printImage, is logged under
         * "sendMessage" and skips the remaining steps.
         */
        public void sendMessage() {
            if (btSocket == null)
                return;
            try {

                OutputStream mmos = btSocket.getOutputStream();
                Intent i = getIntent();
                Bitmap bmp = BitmapFactory.decodeResource(QSPrinter8Activity.this.getResources(),R.drawable.bae);

                // bitmap is the field filled by Print or PrintReport in onCreate; the message " "
                // becomes the text line printed above the image.
                printImage(mmos,bitmap," ");

                sleep(1500);

                // Nothing in this class reopens the stream after this close, so the next print
                // relies on the new SendData that the click listener creates.
                mmos.flush();
                mmos.close();
            } catch (Exception e) {
                Log.e("sendMessage", e.getMessage());
            }
        }
    }
}
