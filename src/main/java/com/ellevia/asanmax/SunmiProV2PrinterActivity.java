/*
 * Renders one stored voucher (sale, order, return or payment) as a 390-pixel-wide receipt image,
 * shows it on screen and sends it to the Sunmi printer service on request. onCreate reads the
 * voucher id from the launching intent, loads the voucher, checks the Bluetooth adapter and calls
 * Print at once, so the shared bitmap field already exists before any send. A device is chosen
 * through BluetoothDevicesActivity, whose result arrives in onActivityResult. That result enables
 * the send button and stores the MAC address, which SendData uses to open a socket before
 * sendMessage passes the bitmap to SunmiPrintHelper. Print lays the receipt out left-aligned for
 * English and mirrored right-aligned for any other language, and row positions shift down as long
 * item names wrap.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.ellevia.asanmax.helpers.SunmiPrintHelper;
import com.ellevia.asanmax.helpers.VariableNaming;
import com.ellevia.asanmax.models.Voucher;
import com.ellevia.asanmax.models.VoucherDetails;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

/**
 * The voucher, the rendered bitmap and the chosen device address are fields shared across
 * onCreate, Print, onActivityResult and the inner SendData class, which reads them from the
 * enclosing instance.
 */
public class SunmiProV2PrinterActivity extends Activity {
    TextView stateBluetooth;
    BluetoothAdapter bluetoothAdapter;
    Button btnListPairedDevices;
    /**
     * Both request codes are compared in onActivityResult to tell the Bluetooth-enable answer
     * apart from the paired-device pick.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int REQUEST_PAIRED_DEVICE = 2;

    Button sendButton;
    /**
     * Service UUID passed to createInsecureRfcommSocketToServiceRecord when SendData opens its
     * socket.
     */
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Holds -1 when the launching intent carried no voucher id; only a real id leads to a database
     * lookup.
     */
    private Long _VoucherId;
    private Voucher _voucher;
    /**
     * Derived in Print by indexing VouchersType.values() with the stored integer, so the stored
     * number must equal the enum constant's ordinal.
     */
    private VariableNaming.VouchersType _voucherType;

    /**
     * Pattern for the Date line in both layouts, with two spaces between the date and the time.
     */
    final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd  HH:mm");

    // MAC address of the selected device
    private String mConnectedDeviceName = null;
    /**
     * Written once by Print during onCreate and read later by SendData.sendMessage, so it already
     * holds the receipt whenever the send button can be pressed.
     */
    Bitmap bitmap;
    ImageView itemImage;
    ScrollView scrollView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because the findViewById calls below and at the end of
        // Print look up views in it.
        setContentView(R.layout.activity_sunmi_pro_v2_printer);

        // The printer service is set up on the helper singleton here, before sendMessage can call
        // printBitmap on that same instance.
        SunmiPrintHelper.getInstance().initSunmiPrinterService(this);


        btnListPairedDevices = (Button) findViewById(R.id.listpaireddevicesSunmi);

        // The boxed default -1 is returned when the extra is missing, which is the value the check
        // below tests for.
        _VoucherId = getIntent().getLongExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", new Long(-1));


        if (_VoucherId != -1)
            _voucher = new MobileDbHelper(SunmiProV2PrinterActivity.this).GetVoucherByID(_VoucherId);


        sendButton = (Button) findViewById(R.id.sendSunmi);

        stateBluetooth = (TextView) findViewById(R.id.bluetoothstateSunmi);


        // getDefaultAdapter returns null on hardware without Bluetooth, and CheckBlueToothState
        // handles that null case by only setting the status text.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        CheckBlueToothState();

        // Print runs synchronously on the UI thread here, so the preview appears and the bitmap is
        // built before any device can be chosen.
        Print();


        btnListPairedDevices.setOnClickListener(btnListPairedDevicesOnClickListener);


    }

    /**
     * Handles the results of the two startActivityForResult calls made in this class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The state is checked again whatever the result code; if Bluetooth is still off,
        // CheckBlueToothState launches the enable request once more.
        if (requestCode == REQUEST_ENABLE_BT) {
            CheckBlueToothState();
        }
        if (requestCode == REQUEST_PAIRED_DEVICE) {
            // Sending becomes possible only after a successful device pick, because this is the
            // only place the send button gets its click listener.
            if (resultCode == Activity.RESULT_OK) {
                sendButton.setEnabled(true);
                // The device list returns the chosen device's MAC address under the key
                // "macAddress", and SendData later resolves the device from it.
                mConnectedDeviceName = data.getStringExtra("macAddress");
                sendButton.setOnClickListener(new Button.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The connect in SendData's constructor and sendMessage, with its
                        // 1.5-second sleep, run on a thread of their own, not on the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SendData sendData = new SendData();
                                sendData.sendMessage();
                            }
                        }).start();
                    }
                });
            }
        }

    }

    /**
     * Reports the adapter state in the status text. The paired-device button is enabled only when
     * Bluetooth is on and not discovering. When Bluetooth is off, this asks the system to turn it
     * on, and the answer comes back to onActivityResult under REQUEST_ENABLE_BT.
     */
    private void CheckBlueToothState() {
        if (bluetoothAdapter == null) {
            stateBluetooth.setText("Bluetooth NOT support");
        } else {
            if (bluetoothAdapter.isEnabled()) {
                if (bluetoothAdapter.isDiscovering()) {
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
     * Opens the paired-device list for a result, so the selected MAC address returns to
     * onActivityResult under REQUEST_PAIRED_DEVICE.
     */
    private View.OnClickListener btnListPairedDevicesOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent();
            //Call BluetoothDevicesActivity.java
            intent.setClass(SunmiProV2PrinterActivity.this,BluetoothDevicesActivity.class);
            //Activity returns an result if called with startActivityForResult
            startActivityForResult(intent, REQUEST_PAIRED_DEVICE);


        }
    };

    /**
     * Draws the whole receipt onto one bitmap: title, shop header, voucher header, a column-titled
     * detail table and a totals block. The bitmap height cannot change after creation, so it is
     * computed first from the detail count and the voucher type. Drawing then uses fixed pixel
     * coordinates plus a running offset that grows with wrapped item names. The result is stored
     * in the bitmap field and shown in the preview.
     */
    void Print() {
        // values()[...] throws ArrayIndexOutOfBoundsException when the stored type number is
        // outside the enum's range.
        _voucherType = VariableNaming.VouchersType.values()[_voucher.get_VoucherType()];

        MobileDbHelper mb = new MobileDbHelper(SunmiProV2PrinterActivity.this);

        // Each setting is read twice, and a null result becomes an empty string so that drawText
        // always receives a non-null text.
        String shopname = mb.getSettingValue("CompanyName") == null ? "" : mb.getSettingValue("CompanyName");
        String shopphone = mb.getSettingValue("CompanyPhone") == null ? "" : mb.getSettingValue("CompanyPhone");
        String shopaddress = mb.getSettingValue("CompanyAddress") == null ? "" : mb.getSettingValue("CompanyAddress");


        String distributorName = mb.getSettingValue("user_display_name") == null ? "" : mb.getSettingValue("user_display_name");
        String distributorPhone = mb.getSettingValue("account_phone") == null ? "" : mb.getSettingValue("account_phone");


        // DetailsY is the top of the detail rows. Each row takes 65 px plus 10 px of padding.
        // Example: 3 details gives DetailsH = 205, TotalsY = 690 and a base height of 940. With no
        // details, DetailsY becomes 435, totalsH becomes 150, DetailsH becomes 10 and the height
        // becomes 595.
        int DetailsY = 485;
        int totalsH = 250;
        int DetailsH = _voucher.get_VoucherDetails().size() * 65 + 10;

        if (_voucher.get_VoucherDetails().size() <= 0) {
            DetailsY -= 50;
            totalsH -= 100;
        }
        // Totals start below the detail rows
        int TotalsY = DetailsY + DetailsH;
        // Allocate for each line of total/paid/etc.
        int height = TotalsY + totalsH;

        // Sale and Payment vouchers get 80 px of extra room at the bottom, so a three-row sale
        // goes from 940 to 1020 before the value below is added.
        if (_voucherType == VariableNaming.VouchersType.Payment || _voucherType == VariableNaming.VouchersType.Sale)
            height += 80;
        // Extra height comes from the helper, called with the same 27-character width that the
        // name wrapping below uses. Each wrapped continuation line pushes later content down 30 px
        // through wrapOffset, and the height computed above does not include that offset.
        int profileLines = mb.CalcPrintedLableDetailWidth(27, _voucher.get_VoucherDetails());
        height += profileLines;


        // The width is fixed at 390 px; every x coordinate below, such as the centre 195 and the
        // right edge 380, assumes this width.
        bitmap = Bitmap.createBitmap(390, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The canvas is filled white first, because a new ARGB_8888 bitmap starts fully
        // transparent.
        canvas.drawColor(Color.WHITE);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        // The same asset font is loaded again into tf so later lines can derive bold and normal
        // variants of it with Typeface.create.
        paint.setTypeface(Typeface.createFromAsset(getAssets(), "arial.ttf"));

        Typeface tf = Typeface.createFromAsset(getAssets(), "arial.ttf");

        // paint2 draws the solid rules around the column titles, and paint3 draws the dashed
        // separator under each detail row; both get their stroke style just before use.
        Paint paint2 = new Paint();
        paint2.setColor(Color.BLACK);
        paint2.setAntiAlias(true);
        paint2.setFakeBoldText(true);
        Paint paint3 = new Paint();
        paint3.setColor(Color.BLACK);
        paint3.setAntiAlias(true);
        paint3.setFakeBoldText(true);

        // The voucher-type title is centred at x = 195 and baseline 50; a type outside the four
        // listed cases draws no title.
        paint.setTextSize(45);
        paint.setTextAlign(Paint.Align.CENTER);
        switch (_voucherType) {
            case Sale:
                canvas.drawText(getString(R.string.sale_title), 390 / 2f, 50, paint);
                break;
            case Order:
                canvas.drawText(getString(R.string.order_title), 390 / 2f, 50, paint);
                break;
            case Return:
                canvas.drawText(getString(R.string.return_title), 390 / 2f, 50, paint);
                break;
            case Payment:
                canvas.drawText(getString(R.string.payment_title), 390 / 2f, 50, paint);
                break;
            default:
                break;
        }


        // The shop name, phone and address are centred on baselines 100, 150 and 200, with only
        // the name in fake bold.
        paint.setTypeface(tf);
        paint.setFakeBoldText(true);
        paint.setTextSize(35);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(shopname, 390 / 2f, 100, paint);
        paint.setFakeBoldText(false);
        paint.setTextSize(30);
        canvas.drawText(shopphone, 390 / 2f, 150, paint);
        canvas.drawText(shopaddress, 390 / 2f, 200, paint);

        // write order detail
        NumberFormat df = null;
        // en-US symbols make amounts use '.' for decimals and ',' for grouping on any device
        // locale. The pattern keeps up to two decimals and drops trailing zeros, so 1234.5 prints
        // as "1,234.5" and 2000.0 prints as "2,000".
        DecimalFormatSymbols dfs;
        Locale l = new Locale("en", "US");
        dfs = new DecimalFormatSymbols(l);
        df = new DecimalFormat("#,##0.##", dfs);


        // English receipts are laid out left-aligned from x = 10. Any other language takes the
        // else branch, which mirrors the layout right-aligned at x = 380 and leaves out the
        // voucher number line.
        if (mb.GetLang().equals("en")) {
            paint.setTextSize(25);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(getString(R.string.Number) + "\t" + _voucher.get_VoucherNumber(), 10, 275, paint);
            canvas.drawText(getString(R.string.pl_Distributor) + "\t" + distributorName, 10, 308, paint);
            canvas.drawText(getString(R.string.pl_Phone_No) + "\t" + distributorPhone, 10, 341, paint);
            canvas.drawText(getString(R.string.pl_Customer) + "\t\t" + _voucher.get_Customer().getName(), 10, 374, paint);
            canvas.drawText(getString(R.string.pl_Date) + "\t" + parser.format(_voucher.get_Date()), 10, 407, paint);

            // In this layout the table and totals are also drawn for a Payment voucher that has no
            // details; the non-English branch requires at least one detail.
            if (_voucher.get_VoucherDetails().size() > 0 || _voucherType == VariableNaming.VouchersType.Payment) {

                //Draw title line
                paint2.setStyle(Paint.Style.STROKE);
                paint2.setStrokeJoin(Paint.Join.ROUND);
                paint2.setStrokeWidth(2f);
                // The header band lies between the rules at DetailsY - 55 and DetailsY - 15, with
                // column titles on the baseline DetailsY - 25. Right alignment makes each x value
                // the right edge of its title.
                canvas.drawLine(0, DetailsY - 55, 390, DetailsY - 55, paint2);
                //title
                if (_voucherType == VariableNaming.VouchersType.Sale) {
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getString(R.string.pl_total), 375, DetailsY - 25, paint);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getString(R.string.pl_discount), 320, DetailsY - 25, paint);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getString(R.string.pl_Price), 210, DetailsY - 25, paint);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getString(R.string.pl_Amount), 150, DetailsY - 25, paint);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getString(R.string.pl_Item), 60, DetailsY - 25, paint);

                } else {
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getString(R.string.pl_total), 315, DetailsY - 25, paint);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getString(R.string.pl_Price), 210, DetailsY - 25, paint);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getString(R.string.pl_Amount), 150, DetailsY - 25, paint);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getString(R.string.pl_Item), 60, DetailsY - 25, paint);

                }

                canvas.drawLine(0, DetailsY - 15, 390, DetailsY - 15, paint2);

                paint.setTextSize(25);
                // wrapOffset adds 30 px for every wrapped continuation line and shifts all later rows and
                // the totals block. ItemsTotal sums quantity × unit price before any row discount.
                int wrapOffset = 0;
                double ItemsTotal = 0;
                for (int IL = 0; IL < _voucher.get_VoucherDetails().size(); IL++) {

                    VoucherDetails vd = _voucher.get_VoucherDetails().get(IL);
                    paint.setFakeBoldText(true);
                    if (_voucherType == VariableNaming.VouchersType.Sale) {
                        paint.setFakeBoldText(false);
                        paint.setTextAlign(Paint.Align.LEFT);
                        // A sale item with an expiration date and a name longer than 20 characters
                        // is cut to 18 characters plus "...", which leaves room for the expiration
                        // text drawn at x = 250 on the same line.
                        if (vd.get_Item().getFld_name().length() > 20 && vd.get_ExpirationDate() != null) {
                            String Item = vd.get_Item().getFld_name().substring(0, 18);
                            Item += "...";


                            canvas.drawText(Item, 10, (DetailsY + (IL * 65) + 20 + wrapOffset), paint);
                        } else if (vd.get_Item().getFld_name().length() <= 27) {
                            canvas.drawText(vd.get_Item().getFld_name(), 10, (DetailsY + (IL * 65) + 20 + wrapOffset), paint);
                        } else {
                            int count = vd.get_Item().getFld_name().length() / 27;
                            int start = 0;
                            int end = 0;

                            String Item = vd.get_Item().getFld_name().substring(0, 27);
                            Item += "-";
                            canvas.drawText(Item, 10, (DetailsY + (IL * 65) + 20 + wrapOffset), paint);
                            for (int icount = 1; icount <= count; icount++) {

                                start = icount * 27;
                                end = (icount + 1) * 27;

                                // length / end is 0 only when the next 27-character boundary
                                // passes the end of the name, and in that case end is clamped to
                                // the name length. For a 60-character name at icount 2, end goes
                                // from 81 to 60.
                                if ((vd.get_Item().getFld_name().length() / (end)) < 1)
                                    end = vd.get_Item().getFld_name().length();

                                Item = vd.get_Item().getFld_name().substring(start, end);
                                Item = "-" + Item;
                                // Continuation lines are drawn at row top + 50 + wrapOffset before wrapOffset
                                // grows, so the first sits at +50, the second at +80, and so on.
                                canvas.drawText(Item, 10, DetailsY + (IL * 65) + 50 + wrapOffset, paint);

                                wrapOffset += 30;
                            }

                        }
                        paint.setTextAlign(Paint.Align.LEFT);
                        if (vd.get_ExpirationDate() != null) {
                            canvas.drawText(getString(R.string.pl_expiration) + vd.get_ExpirationDate(), 250, DetailsY + 20 + (IL * 65) + wrapOffset, paint);
                        }

                        paint.setTextAlign(Paint.Align.LEFT);
                        // The drawn line total applies the row's percentage discount, while
                        // ItemsTotal does not. Example: quantity 2, price 1000 and discount 10
                        // draws 2 × (1000 − 100) = 1,800 but adds 2,000 to ItemsTotal.
                        ItemsTotal += (vd.get_Quantity() * vd.get_Unite_price());
                        canvas.drawText(df.format(vd.get_Quantity() * (vd.get_Unite_price() - (vd.get_Unite_price() * vd.get_Discount() / 100))), 290, DetailsY + (IL * 65) + 50 + wrapOffset, paint);

                        paint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(df.format(vd.get_Discount()) + "%", 255, DetailsY + (IL * 65) + 50 + wrapOffset, paint);

                        paint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(df.format(vd.get_Unite_price()), 150, DetailsY + (IL * 65) + 50 + wrapOffset, paint);

                        paint.setTextAlign(Paint.Align.LEFT);
                        // The quantity is followed by the unit name, which is looked up in the
                        // database by the row's unit id.
                        canvas.drawText(df.format(vd.get_Quantity()) + "  " + mb.getUnitNameById(vd.get_Unit_id_ref()), 50, DetailsY + (IL * 65) + 50 + wrapOffset, paint);

                    } else if (_voucherType != VariableNaming.VouchersType.Payment) {

                        paint.setFakeBoldText(false);
                        paint.setTextAlign(Paint.Align.LEFT);
                        ItemsTotal += (vd.get_Quantity() * vd.get_Unite_price());
                        // The numbers go below the rows wrapped so far and below this row's own
                        // continuation lines, as in a sale row.
                        int nameWrap = vd.get_Item().getFld_name().length() > 27 ? vd.get_Item().getFld_name().length() / 27 * 30 : 0;
                        canvas.drawText(df.format(vd.get_Quantity() * (vd.get_Unite_price() - (vd.get_Unite_price() * vd.get_Discount() / 100))), 265, DetailsY + (IL * 65) + 50 + wrapOffset + nameWrap, paint);

                        paint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(df.format(vd.get_Unite_price()), 160, DetailsY + (IL * 65) + 50 + wrapOffset + nameWrap, paint);

                        paint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(df.format(vd.get_Quantity()) + "  " + mb.getUnitNameById(vd.get_Unit_id_ref()), 50, DetailsY + (IL * 65) + 50 + wrapOffset + nameWrap, paint);

                        paint.setTextAlign(Paint.Align.LEFT);
                        if (vd.get_Item().getFld_name().length() <= 27) {

                            canvas.drawText(vd.get_Item().getFld_name(), 10, DetailsY + (IL * 65) + 20 + wrapOffset, paint);
                        } else {


                            int count = vd.get_Item().getFld_name().length() / 27;
                            int start = 0;
                            int end = 0;

                            String Item = vd.get_Item().getFld_name().substring(0, 27);
                            Item += "-";
                            canvas.drawText(Item, 10, DetailsY + (IL * 65) + 20 + wrapOffset, paint);
                            for (int icount = 1; icount <= count; icount++) {

                                start = icount * 27;
                                end = (icount + 1) * 27;

                                if ((vd.get_Item().getFld_name().length() / (end)) < 1)
                                    end = vd.get_Item().getFld_name().length();

                                Item = vd.get_Item().getFld_name().substring(start, end);
                                Item = "-" + Item;
                                canvas.drawText(Item, 10, DetailsY + (IL * 65) + 50 + wrapOffset, paint);

                                wrapOffset += 30;
                            }

                        }


                    }
                    paint3.setStyle(Paint.Style.STROKE);
                    paint3.setStrokeWidth(3);
                    paint3.setPathEffect(new DashPathEffect(new float[]{1, 1}, 0));
                    // The dashed separator closes each row 60 px below its top, plus the current
                    // wrap offset, and spans x = 20 to 370.
                    canvas.drawLine(20, DetailsY + (IL * 65) + 60 + wrapOffset, 370, DetailsY + (IL * 65) + 60 + wrapOffset, paint3);

                }

                //write details total
                paint.setTextSize(25);
                paint.setTextAlign(Paint.Align.LEFT);
                // The rounding setting counts as on for "yes" or "true" in any letter case. The
                // voucher total is rounded up to the next multiple of 250; for example, 1130.5
                // gives ceil(4.522) = 5, which is 1250, with a printed difference of 119.5.
                if (mb.getSettingValue("PDA_RoundDinarTo250").toLowerCase().equals("yes") || mb.getSettingValue("PDA_RoundDinarTo250").toLowerCase().equals("true")) {


                    double rTotal = Math.ceil(_voucher.get_Total() / 250) * 250;
                    double diff = rTotal - _voucher.get_Total();


                    paint.setTypeface(Typeface.create(tf, Typeface.NORMAL));
                    canvas.drawText(getString(R.string.pl_Total) + " " + df.format(_voucher.get_Total()), 10, TotalsY + 20 + wrapOffset, paint);
                    // The amount in parentheses is ItemsTotal minus the voucher total, which is
                    // the money taken off by discounts; for example, 2000 − 1800 prints "(200)".
                    canvas.drawText(getString(R.string.pl_Total_Discount) + " " + df.format(_voucher.get_TotalDiscount()) + "% (" + df.format(ItemsTotal - _voucher.get_Total()) + ")", 10, TotalsY + 55 + wrapOffset, paint);
                    paint.setTypeface(Typeface.create(tf, Typeface.NORMAL));
                    canvas.drawText(getString(R.string.pl_Total_Difference) + " " + df.format(diff), 10, TotalsY + 90 + wrapOffset, paint);
                    paint.setTypeface(Typeface.create(tf, Typeface.BOLD));
                    canvas.drawText(getString(R.string.pl_Total_Currency) + " " + df.format(rTotal), 10, TotalsY + 130 + wrapOffset, paint);


                } else if (_voucher.get_Total() != ItemsTotal) {
                    paint.setTypeface(Typeface.create(tf, Typeface.NORMAL));
                    canvas.drawText(getString(R.string.pl_Total) + " " + df.format(ItemsTotal), 10, TotalsY + 20 + wrapOffset, paint);
                    canvas.drawText(getString(R.string.pl_Total_Discount) + " " + df.format(_voucher.get_TotalDiscount()) + "% (" + df.format(ItemsTotal - _voucher.get_Total()) + ")", 10, TotalsY + 55 + wrapOffset, paint);
                    paint.setTypeface(Typeface.create(tf, Typeface.BOLD));
                    canvas.drawText(getString(R.string.pl_Total_After_Discount) + " " + df.format(_voucher.get_Total()), 10, TotalsY + 90 + wrapOffset, paint);
                    canvas.drawText(getString(R.string.pl_Received_amount) + " " + df.format(_voucher.get_Paid()), 10, TotalsY + 125 + wrapOffset, paint);
                    paint.setTypeface(Typeface.create(tf, Typeface.NORMAL));
                    // Remaining is the voucher total minus the amount paid and prints negative
                    // when more was paid than the total.
                    canvas.drawText(getString(R.string.pl_Remaining) + " " + df.format(_voucher.get_Total() - _voucher.get_Paid()), 10, TotalsY + 160 + wrapOffset, paint);
                } else {

                    paint.setTypeface(Typeface.create(tf, Typeface.BOLD));
                    canvas.drawText(getString(R.string.pl_Total) + " " + df.format(_voucher.get_Total()), 10, TotalsY + 20 + wrapOffset, paint);
                    canvas.drawText(getString(R.string.pl_Total_Discount) + " " + df.format(_voucher.get_TotalDiscount()) + "% (" + df.format(ItemsTotal - _voucher.get_Total()) + ")", 10, TotalsY + 70 + wrapOffset, paint);
                    canvas.drawText(getString(R.string.pl_Received_amount) + " " + df.format(_voucher.get_Paid()), 10, TotalsY + 105 + wrapOffset, paint);
                    paint.setTypeface(Typeface.create(tf, Typeface.NORMAL));
                    canvas.drawText(getString(R.string.pl_Remaining) + " " + df.format(_voucher.get_Total() - _voucher.get_Paid()), 10, TotalsY + 140 + wrapOffset, paint);
                }

            }
        } else {
            // The mirrored layout puts every header line's right edge at x = 380, on baselines 275
            // to 375.
            paint.setTextSize(25);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(getString(R.string.pl_Distributor) + "\t" + distributorName, 380, 275, paint);
            canvas.drawText(getString(R.string.pl_Phone_No) + "\t" + distributorPhone, 380, 310, paint);
            canvas.drawText(getString(R.string.pl_Customer) + "\t\t" + _voucher.get_Customer().getName(), 380, 342, paint);
            canvas.drawText(getString(R.string.pl_Date) + "\t" + parser.format(_voucher.get_Date()), 380, 375, paint);

            // As in the English branch, the table and totals are drawn when the voucher has at least
            // one detail or is a Payment.
            if (_voucher.get_VoucherDetails().size() > 0 || _voucherType == VariableNaming.VouchersType.Payment) {

                //Draw title line
                paint2.setStyle(Paint.Style.STROKE);
                paint2.setStrokeJoin(Paint.Join.ROUND);
                paint2.setStrokeWidth(2f);
                canvas.drawLine(0, DetailsY - 55, 390, DetailsY - 55, paint2);
                //title
                if (_voucherType == VariableNaming.VouchersType.Sale) {
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getString(R.string.pl_total), 75, DetailsY - 25, paint);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getString(R.string.pl_discount), 150, DetailsY - 25, paint);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getString(R.string.pl_Price), 230, DetailsY - 25, paint);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getString(R.string.pl_Amount), 310, DetailsY - 25, paint);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getString(R.string.pl_Item), 380, DetailsY - 25, paint);

                } else {
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getString(R.string.pl_total), 80, DetailsY - 25, paint);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getString(R.string.pl_Price), 190, DetailsY - 25, paint);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getString(R.string.pl_Amount), 290, DetailsY - 25, paint);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getString(R.string.pl_Item), 380, DetailsY - 25, paint);

                }

                canvas.drawLine(0, DetailsY - 15, 390, DetailsY - 15, paint2);

                paint.setTextSize(25);
                int wrapOffset = 0;
                double ItemsTotal = 0;
                for (int IL = 0; IL < _voucher.get_VoucherDetails().size(); IL++) {

                    VoucherDetails vd = _voucher.get_VoucherDetails().get(IL);
                    paint.setFakeBoldText(true);
                    if (_voucherType == VariableNaming.VouchersType.Sale) {
                        paint.setFakeBoldText(false);
                        paint.setTextAlign(Paint.Align.RIGHT);
                        // In this layout a truncated sale name keeps 19 characters before "...",
                        // leaving room for the expiration text whose right edge is at x = 140.
                        if (vd.get_Item().getFld_name().length() > 20 && vd.get_ExpirationDate() != null) {
                            String Item = vd.get_Item().getFld_name().substring(0, 19);
                            Item += "...";


                            canvas.drawText(Item, 380, (DetailsY + (IL * 65) + 20 + wrapOffset), paint);
                        } else if (vd.get_Item().getFld_name().length() <= 27) {
                            canvas.drawText(vd.get_Item().getFld_name(), 380, (DetailsY + (IL * 65) + 20 + wrapOffset), paint);
                        } else {
                            int count = vd.get_Item().getFld_name().length() / 27;
                            int start = 0;
                            int end = 0;

                            String Item = vd.get_Item().getFld_name().substring(0, 27);
                            Item += "-";
                            canvas.drawText(Item, 380, (DetailsY + (IL * 65) + 20 + wrapOffset), paint);
                            for (int icount = 1; icount <= count; icount++) {

                                start = icount * 27;
                                end = (icount + 1) * 27;

                                // The end clamp and wrap offset work as in the English layout, but
                                // the chunks are right-aligned at x = 380.
                                if ((vd.get_Item().getFld_name().length() / (end)) < 1)
                                    end = vd.get_Item().getFld_name().length();

                                Item = vd.get_Item().getFld_name().substring(start, end);
                                Item = "-" + Item;
                                canvas.drawText(Item, 380, DetailsY + (IL * 65) + 50 + wrapOffset, paint);

                                wrapOffset += 30;
                            }

                        }


                        // ItemsTotal again uses the undiscounted quantity × price, while the
                        // printed amount applies the row discount.
                        ItemsTotal += (vd.get_Quantity() * vd.get_Unite_price());

                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(df.format(vd.get_Quantity() * (vd.get_Unite_price() - (vd.get_Unite_price() * vd.get_Discount() / 100))), 75, DetailsY + (IL * 65) + 50 + wrapOffset, paint);
                        if (vd.get_ExpirationDate() != null) {
                            paint.setTextAlign(Paint.Align.RIGHT);
                            canvas.drawText(getString(R.string.pl_expiration) + vd.get_ExpirationDate(), 140, DetailsY + (IL * 65) + 20 + wrapOffset, paint);
                        }
                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(df.format(vd.get_Discount()) + "%", 150, DetailsY + (IL * 65) + 50 + wrapOffset, paint);

                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(df.format(vd.get_Unite_price()), 230, DetailsY + (IL * 65) + 50 + wrapOffset, paint);

                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(df.format(vd.get_Quantity()) + "  " + mb.getUnitNameById(vd.get_Unit_id_ref()), 340, DetailsY + (IL * 65) + 50 + wrapOffset, paint);

                    } else {

                        // In this layout every non-sale type, Payment included, draws the name,
                        // line total, price and quantity for each detail.
                        paint.setFakeBoldText(false);
                        paint.setTextAlign(Paint.Align.RIGHT);

                        if (vd.get_Item().getFld_name().length() <= 27) {

                            canvas.drawText(vd.get_Item().getFld_name(), 380, DetailsY + (IL * 65) + 20 + wrapOffset, paint);
                        } else {


                            int count = vd.get_Item().getFld_name().length() / 27;
                            int start = 0;
                            int end = 0;

                            String Item = vd.get_Item().getFld_name().substring(0, 27);
                            Item += "-";
                            canvas.drawText(Item, 380, DetailsY + (IL * 65) + 20 + wrapOffset, paint);
                            for (int icount = 1; icount <= count; icount++) {

                                start = icount * 27;
                                end = (icount + 1) * 27;

                                if ((vd.get_Item().getFld_name().length() / (end)) < 1)
                                    end = vd.get_Item().getFld_name().length();

                                Item = vd.get_Item().getFld_name().substring(start, end);
                                Item = "-" + Item;
                                canvas.drawText(Item, 380, DetailsY + (IL * 65) + 50 + wrapOffset, paint);

                                wrapOffset += 30;
                            }

                        }
                        paint.setTextAlign(Paint.Align.RIGHT);
                        ItemsTotal += (vd.get_Quantity() * vd.get_Unite_price());
                        canvas.drawText(df.format(vd.get_Quantity() * (vd.get_Unite_price() - (vd.get_Unite_price() * vd.get_Discount() / 100))), 80, DetailsY + (IL * 65) + 50 + wrapOffset, paint);

                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(df.format(vd.get_Unite_price()), 190, DetailsY + (IL * 65) + 50 + wrapOffset, paint);

                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(df.format(vd.get_Quantity()) + "  " + mb.getUnitNameById(vd.get_Unit_id_ref()), 320, DetailsY + (IL * 65) + 50 + wrapOffset, paint);


                    }
                    paint3.setStyle(Paint.Style.STROKE);
                    paint3.setStrokeWidth(3);
                    paint3.setPathEffect(new DashPathEffect(new float[]{1, 1}, 0));
                    // The row separator uses the same dashed line and offset as the English
                    // layout.
                    canvas.drawLine(20, DetailsY + (IL * 65) + 60 + wrapOffset, 370, DetailsY + (IL * 65) + 60 + wrapOffset, paint3);

                }

                //write details total
                paint.setTextSize(25);
                paint.setTextAlign(Paint.Align.RIGHT);
                // The same 250-rounding rule as above, with the text right-aligned at x = 380.
                if (mb.getSettingValue("PDA_RoundDinarTo250").toLowerCase().equals("yes") || mb.getSettingValue("PDA_RoundDinarTo250").toLowerCase().equals("true")) {


                    double rTotal = Math.ceil(_voucher.get_Total() / 250) * 250;
                    double diff = rTotal - _voucher.get_Total();


                    paint.setTypeface(Typeface.create(tf, Typeface.NORMAL));
                    canvas.drawText(getString(R.string.pl_Total) + " " + df.format(_voucher.get_Total()), 380, TotalsY + 20 + wrapOffset, paint);
                    canvas.drawText(getString(R.string.pl_Total_Discount) + " " + df.format(_voucher.get_TotalDiscount()) + "% (" + df.format(ItemsTotal - _voucher.get_Total()) + ")", 380, TotalsY + 55 + wrapOffset, paint);
                    paint.setTypeface(Typeface.create(tf, Typeface.NORMAL));
                    canvas.drawText(getString(R.string.pl_Total_Difference) + " " + df.format(diff), 380, TotalsY + 90 + wrapOffset, paint);
                    paint.setTypeface(Typeface.create(tf, Typeface.BOLD));
                    canvas.drawText(getString(R.string.pl_Total_Currency) + " " + df.format(rTotal), 380, TotalsY + 130 + wrapOffset, paint);


                } else if (_voucher.get_Total() != ItemsTotal) {
                    paint.setTypeface(Typeface.create(tf, Typeface.NORMAL));
                    canvas.drawText(getString(R.string.pl_Total) + " " + df.format(ItemsTotal), 380, TotalsY + 20 + wrapOffset, paint);
                    canvas.drawText(getString(R.string.pl_Total_Discount) + " " + df.format(_voucher.get_TotalDiscount()) + "% (" + df.format(ItemsTotal - _voucher.get_Total()) + ")", 380, TotalsY + 55 + wrapOffset, paint);
                    paint.setTypeface(Typeface.create(tf, Typeface.BOLD));
                    canvas.drawText(getString(R.string.pl_Total_After_Discount) + " " + df.format(_voucher.get_Total()), 380, TotalsY + 90 + wrapOffset, paint);
                    canvas.drawText(getString(R.string.pl_Received_amount) + " " + df.format(_voucher.get_Paid()), 380, TotalsY + 125 + wrapOffset, paint);
                    paint.setTypeface(Typeface.create(tf, Typeface.NORMAL));
                    canvas.drawText(getString(R.string.pl_Remaining) + " " + df.format(_voucher.get_Total() - _voucher.get_Paid()), 380, TotalsY + 160 + wrapOffset, paint);
                } else {

                    paint.setTypeface(Typeface.create(tf, Typeface.BOLD));
                    canvas.drawText(getString(R.string.pl_Total) + " " + df.format(_voucher.get_Total()), 380, TotalsY + 20 + wrapOffset, paint);
                    canvas.drawText(getString(R.string.pl_Total_Discount) + " " + df.format(_voucher.get_TotalDiscount()) + "% (" + df.format(ItemsTotal - _voucher.get_Total()) + ")", 380, TotalsY + 70 + wrapOffset, paint);
                    canvas.drawText(getString(R.string.pl_Received_amount) + " " + df.format(_voucher.get_Paid()), 380, TotalsY + 105 + wrapOffset, paint);
                    paint.setTypeface(Typeface.create(tf, Typeface.NORMAL));
                    canvas.drawText(getString(R.string.pl_Remaining) + " " + df.format(_voucher.get_Total() - _voucher.get_Paid()), 380, TotalsY + 140 + wrapOffset, paint);
                }

            }
        }

        if (_voucher.get_Paid() > 0.0) {
            paint.setTextSize(40);
            paint.setTextAlign(Paint.Align.CENTER);
            if (!mb.getSettingValue("PDA_RoundDinarTo250").toLowerCase().equals("yes")) {
                mb.getSettingValue("PDA_RoundDinarTo250").toLowerCase().equals("true");
            }
        }

        // The finished bitmap is shown in the ImageView inside the scroll view as a preview, and
        // sendMessage prints this same bitmap object.
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        itemImage = (ImageView) findViewById(R.id.itemImage);


        itemImage.setImageBitmap(bitmap);

    }


    /**
     * The constructor resolves the chosen device from the stored MAC address, opens an insecure
     * RFCOMM socket and connects it. The connection is attempted eagerly, at the moment the send
     * button is clicked. The bitmap itself goes through SunmiPrintHelper in sendMessage and is not
     * written to this socket.
     */
    class SendData extends Thread {
        private BluetoothDevice device = null;
        private BluetoothSocket btSocket = null;

        public SendData() {
            // mConnectedDeviceName holds the MAC address from onActivityResult, which
            // getRemoteDevice turns into a device object.
            device = bluetoothAdapter.getRemoteDevice(mConnectedDeviceName);
            try {
                btSocket = device.createInsecureRfcommSocketToServiceRecord(MY_UUID);
            } catch (Exception e) {
                showNotConnected();
                return;
            }
            // Discovery is cancelled before connect, because an ongoing discovery slows down or
            // interferes with an RFCOMM connection.
            bluetoothAdapter.cancelDiscovery();
            try {
                btSocket.connect();
            } catch (IOException e) {
                // When connect fails, the socket is closed, any error from closing it is
                // ignored, and the failure is shown.
                try {
                    btSocket.close();
                } catch (IOException e1) {
                }
                showNotConnected();
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getBaseContext(), "Connected to " + device.getName(), Toast.LENGTH_SHORT).show();
                }
            });

        }

        private void showNotConnected() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getBaseContext(), "Cannot connect to " + device.getName(), Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Passes the shared bitmap to the printer helper, then pauses the calling thread for 1.5
         * seconds. Any exception is logged under the tag "sendMessage" and does not reach the
         * caller.
         */
        public void sendMessage() {

            try {
                SunmiPrintHelper.getInstance().printBitmap(bitmap, 1);
                sleep(1500);
            } catch (Exception ex) {
                Log.e("sendMessage", ex.getMessage());
            }


        }

    }

}
