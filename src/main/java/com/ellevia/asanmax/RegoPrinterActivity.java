/*
 * Prints a voucher, or an image passed in the intent, on a printer through the regoPrinter
 * library. onCreate reads the voucher id or image bytes from the intent and the saved printer
 * address from the database. With a saved address it starts printing at once on a worker thread;
 * otherwise the user picks a device in BluetoothDevicesActivity and presses Print. Both paths
 * connect, let Print() draw the voucher into the shared bitmap field, send it as one page, wait
 * two seconds, close the connection and finish the activity. The iObjectCode handle and the bitmap
 * field are shared between the UI thread and these workers.
 */
package com.ellevia.asanmax;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.VariableNaming;
import com.ellevia.asanmax.models.Apex3Settings;
import com.ellevia.asanmax.models.Voucher;
import com.ellevia.asanmax.models.VoucherDetails;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import rego.PrintLib.printLibException;
import rego.PrintLib.regoPrinter;

public class RegoPrinterActivity extends Activity
{
    /**
     * Intent extra key for encoded image bytes. onCreate reads it only when no voucher id is
     * given, and decodes it with BitmapFactory into the bitmap field.
     */
    public static final String BITMAP = "com.ellevia.asanmaxapp.voucheractivity.bitmap";
    Bitmap bitmap;
    TextView txtStatus;
    Button btnConfig;
    Button btnPrint;
    /**
     * Handle returned by CON_ConnectDevice. Every later page, speed, draw and close call passes it
     * back. It stays 0 until a connect succeeds.
     */
    private int iObjectCode = 0;
    private String mConnectedDeviceName = null;
    /**
     * Set to true once a printer address is known, either from the database or from the device
     * picker. It does not mean a live connection exists, since the connect only happens inside the
     * print threads. In onCreate it chooses between printing at once and only drawing.
     */
    private boolean mIsConnected = false;
    private regoPrinter mobileprint = null;
    private Voucher _voucher;
    /**
     * Holds -1 when the intent carries no voucher id. That value sends onCreate to the image-bytes
     * path.
     */
    private Long _VoucherId;
    private VariableNaming.VouchersType _voucherType;
    /**
     * Formats the voucher date with two spaces between date and time. Because the constructor is
     * given only a pattern, it uses the device's default locale.
     */
    final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd  HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rego_printer);
        mobileprint = new regoPrinter();
        try
        {
            // The library is set up once, before any connect. A failure here is only printed, and
            // onCreate continues.
            mobileprint.CON_InitPrintLib();
        } catch (printLibException e)
        {
            e.printStackTrace();
        }

        txtStatus = (TextView) findViewById(R.id.communication_status_information);
        try
        {
            MobileDbHelper dbHelper = new MobileDbHelper(this);
            // Only the first saved printer is used. onActivityResult keeps at most one by deleting
            // all before inserting. Any database error is swallowed, which leaves mIsConnected
            // false.
            List<Apex3Settings> apex3PrinterSettings = dbHelper.GetAllAPEX3Printers();
            if (apex3PrinterSettings.size() > 0)
            {
                mConnectedDeviceName = apex3PrinterSettings.get(0).getPrinterAddress();
                mIsConnected = true;
                txtStatus.setText(mConnectedDeviceName);
            }
        } catch (Exception ignored)
        {
        }
        btnConfig = (Button) findViewById(R.id.configConn_button);
        btnPrint = (Button) findViewById(R.id.print_button);
        // The button stays disabled until onActivityResult receives a chosen device. This holds
        // even with a saved printer, because in that case printing has already started on its own.
        btnPrint.setEnabled(false);
        btnConfig.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent btnConfigConn = new Intent(RegoPrinterActivity.this, BluetoothDevicesActivity.class);
                // Request code 1. onActivityResult checks only the result code, not this value.
                RegoPrinterActivity.this.startActivityForResult(btnConfigConn, 1);
            }
        });
        btnPrint.setOnClickListener(new Button.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // The connect, the page and the two-second wait run on a thread of their own, not
                // on the thread that handles the click.
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // A click before _VoucherId is set from the intent throws a
                            // NullPointerException here, which the outer catch turns into a status
                            // message. Without a voucher id the page is the bitmap passed in.
                            if (_VoucherId.longValue() != -1 || bitmap != null)
                            {
                                try
                                {
                                    iObjectCode = mobileprint.CON_ConnectDevice(mConnectedDeviceName);
                                } catch (printLibException e)
                                {
                                    e.printStackTrace();
                                    showStatus(e.getMessage());
                                    return;
                                }
                                // Print() replaces the bitmap field with a freshly drawn voucher,
                                // discarding any image from the intent. It must run before
                                // CON_PageStart, because the page height is read from that bitmap.
                                if (_VoucherId.longValue() != -1)
                                    RegoPrinterActivity.this.Print();

                                try
                                {
                                    // A library failure in start, speed, draw or end is only
                                    // printed. The wait, the close and finish() still run
                                    // afterwards.
                                    mobileprint.CON_PageStart(iObjectCode, 576, bitmap.getHeight());
                                    mobileprint.CON_SetSpeed(iObjectCode,
                                            regoPrinter.PrintSpeed._PS_SPEED_9);
                                    mobileprint.DRAW_Picture(iObjectCode, bitmap, 0, 0);
                                    mobileprint.CON_PageEnd(iObjectCode, false, false, 0);
                                } catch (printLibException e)
                                {
                                    e.printStackTrace();
                                }
                                try
                                {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                    showStatus(e.getMessage());
                                }
                                // Closing the connection, recycling the bitmap and finishing all run only
                                // when there is a voucher or a bitmap to print; the outer catch only shows
                                // the message as the action bar subtitle.
                                mobileprint.CON_CloseConnect(iObjectCode);
                                if (bitmap != null)
                                    bitmap.recycle();
                                RegoPrinterActivity.this.finish();
                            }
                        } catch (final Exception e)
                        {
                            e.printStackTrace();
                            // Errors here go to the action bar subtitle through setStatus, which
                            // must run on the UI thread. Connect errors go to the status line
                            // instead.
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    setStatus(e.getMessage());
                                }
                            });
                        }
                    }
                }).start();
            }
        });
        try
        {
            Intent i = getIntent();
            // The default -1 is boxed into _VoucherId, and later comparisons with -1 unbox it. An
            // intent that carries neither a voucher id nor the BITMAP extra makes bitmapBytes
            // null. That throws at bitmapBytes.length, and the outer catch swallows it, so the
            // screen stays open with nothing printed.
            _VoucherId = i.getLongExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", new Long(-1));

            if (_VoucherId != -1)
            {
                MobileDbHelper dbHelper = new MobileDbHelper(this);
                _voucher = dbHelper.GetVoucherByID(_VoucherId);
            }

            else
            {
                final byte[] bitmapBytes = getIntent().getByteArrayExtra(BITMAP);

                bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0,
                        bitmapBytes.length);
            }
            if (!mIsConnected)
            {
                // With no saved printer, Print() only draws the voucher into the bitmap and sends
                // nothing. The user must then choose a device and press Print, which draws it
                // again on the worker thread. If there is no voucher, _voucher is null and Print
                // throws, and the surrounding catch absorbs it.
                Print();
            } else
            {
                // With a saved printer and a voucher id or a bitmap, printing starts at once
                // without any click, and the activity finishes afterwards.
                if (_VoucherId != -1 || bitmap != null)
                {
                    // The connect, the page and the two-second wait run on a thread of their own, not
                    // on the thread that opens the screen.
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                try
                                {
                                    // Uses the saved address read from the database in onCreate.
                                    iObjectCode = mobileprint.CON_ConnectDevice(mConnectedDeviceName);
                                } catch (printLibException e)
                                {
                                    e.printStackTrace();
                                    showStatus(e.getMessage());
                                    return;
                                }
                                if (_VoucherId != -1)
                                    RegoPrinterActivity.this.Print();
                                try
                                {
                                    mobileprint.CON_PageStart(iObjectCode, 576, bitmap.getHeight());
                                    mobileprint.CON_SetSpeed(iObjectCode, regoPrinter.PrintSpeed._PS_SPEED_9);
                                    mobileprint.DRAW_Picture(iObjectCode, bitmap, 0, 0);
                                    mobileprint.CON_PageEnd(iObjectCode, false, false, 0);
                                } catch (printLibException e)
                                {
                                    e.printStackTrace();
                                }
                                try
                                {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                    showStatus(e.getMessage());
                                }
                                mobileprint.CON_CloseConnect(iObjectCode);
                                if (bitmap != null)
                                    bitmap.recycle();
                                RegoPrinterActivity.this.finish();
                            } catch (Exception ignored)
                            {
                            }
                        }
                    }).start();
                }

            }

        } catch (Exception ignored)
        {
        }

    }

    @Override
    protected void onDestroy()
    {
        // Adds nothing beyond the platform's own teardown.
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without inflating any menu, so the options menu is empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The settings item is consumed without doing anything. Other items go to the default
        // handling.
        if (id == R.id.action_settings)
        {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int RequestCode, int ResultCode, Intent UserCalss)
    {

        switch (ResultCode)
        {
            // -1 is the value of Activity.RESULT_OK. Any other result, such as a cancelled picker,
            // leaves the printer, status and button unchanged.
            case -1:
            {
                // The "name" extra is treated as the printer address. It is what CON_ConnectDevice
                // later receives and what gets saved as PrinterAddress.
                mConnectedDeviceName = UserCalss.getStringExtra("name");
                txtStatus.setText(mConnectedDeviceName + " Connected");
                mIsConnected = true;
                btnPrint.setEnabled(true);

                MobileDbHelper dbHelper = new MobileDbHelper(this);
                Apex3Settings settings = new Apex3Settings();
                settings.setPrinterAddress(mConnectedDeviceName);
                // Deleting before inserting keeps exactly one saved printer. onCreate then picks
                // that one on the next launch.
                dbHelper.DeleteAllAPEX3Printers();
                dbHelper.insertAPEX3Printer(settings);
                break;
            }
        }
    }

    /** Shows a message in the status line; the print thread calls it too. */
    private void showStatus(final String message)
    {
        // Posting to the UI thread lets the print worker threads update the status line.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                txtStatus.setText(message);
            }
        });
    }

    /**
     * Puts the text in the action bar subtitle. It touches views, so callers on worker threads
     * wrap it in runOnUiThread, as the click thread does.
     */
    private final void setStatus(CharSequence subTitle)
    {
        final ActionBar actionBar = getActionBar();
        actionBar.setSubtitle(subTitle);
    }

    /**
     * Renders the loaded voucher into a new 580-pixel-wide bitmap, stores it in the bitmap field
     * and sends nothing itself. It reads the company and user settings from the database on each
     * call and requires _voucher to be non-null.
     */
    void Print()
    {
        boolean isBold = true;

        String companyName, companyPhone, companyAddress, distributor, distributorPhone;
        // The stored voucher type is used as an index into the enum constants. A value outside 0
        // to values().length - 1 throws ArrayIndexOutOfBoundsException.
        _voucherType = VariableNaming.VouchersType.values()[_voucher.get_VoucherType()];
        MobileDbHelper dbHelper = new MobileDbHelper(this);

        companyName = dbHelper.getSettingValue("CompanyName");
        companyPhone = dbHelper.getSettingValue("CompanyPhone");
        companyAddress = dbHelper.getSettingValue("CompanyAddress");
        distributor = dbHelper.getSettingValue("user_display_name");
        distributorPhone = dbHelper.getSettingValue("account_phone");

        // Each row is given 70 pixels of height plus 10. For example, a sale with 3 rows gives
        // detailsHeight 220, headerHeight 450 and footerHeight 250, so totalsTop is 670 and height
        // is 920, raised to 1000 for a sale. A payment with no rows gives 10 + 400 + 150 + 80 =
        // 640.
        int detailsHeight = _voucher.get_VoucherDetails().size() * 70 + 10;
        int headerHeight;
        int footerHeight;

        if (_voucher.get_VoucherDetails().size() <= 0)
        {
            headerHeight = 400;
            footerHeight = 150;
        }
        else
        {
            headerHeight = 450;
            footerHeight = 250;
        }
        int totalsTop = detailsHeight + headerHeight;
        int height = footerHeight + totalsTop;
        // Extra space for sale and payment vouchers
        if (_voucherType == VariableNaming.VouchersType.Payment || _voucherType == VariableNaming.VouchersType.Sale)
            height += 80;
        // The voucher replaces whatever bitmap the field held before. The page later sent by the
        // print threads takes its height from this bitmap.
        bitmap = Bitmap.createBitmap(580, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Creating text paint
        Paint textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(true);

        Typeface tpTextTypeface = Typeface.createFromAsset(getAssets(),
                "arial.ttf");
        textPaint.setTypeface(tpTextTypeface);

        // Creating line paint
        Paint linePaint = new Paint();
        linePaint.setColor(Color.BLACK);
        linePaint.setAntiAlias(true);
        linePaint.setFakeBoldText(true);

        Paint dottedLinePaint = new Paint();
        dottedLinePaint.setColor(Color.BLACK);
        dottedLinePaint.setAntiAlias(true);
        dottedLinePaint.setFakeBoldText(true);

        // Print voucher title
        textPaint.setTextSize(50);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Only these four types draw a title. Any other voucher type leaves the top 50 pixels
        // blank.
        switch (_voucherType)
        {
            case Sale:
                canvas.drawText(getString(R.string.sale_title),
                        bitmap.getWidth() / 2, 50, textPaint);
                break;
            case Return:
                canvas.drawText(getString(R.string.return_title),
                        bitmap.getWidth() / 2, 50, textPaint);
                break;
            case Order:
                canvas.drawText(getString(R.string.order_title),
                        bitmap.getWidth() / 2, 50, textPaint);
                break;
            case Payment:
                canvas.drawText(getString(R.string.payment_title),
                        bitmap.getWidth() / 2, 50, textPaint);
                break;
        }

        tpTextTypeface = Typeface.createFromAsset(getAssets(), "arial.ttf");
        textPaint.setTypeface(tpTextTypeface);
        // Print company name
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(40);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(companyName, bitmap.getWidth() / 2, 125, textPaint);

        // Print company phone
        textPaint.setFakeBoldText(false);
        textPaint.setTextSize(35);
        canvas.drawText(companyPhone, bitmap.getWidth() / 2, 175, textPaint);

        // Print company address
        canvas.drawText(companyAddress, bitmap.getWidth() / 2, 225, textPaint);

        // Printing distributors
        textPaint.setTextSize(30);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        // Labels are right-aligned at x 570, near the right edge. The phone line is right-aligned
        // at the centre, x 290, so it ends in the middle of the paper.
        canvas.drawText("الموزع:" + "\t" + distributor, 570, 275, textPaint);
        canvas.drawText("رقم الهاتف:" + "\t" + distributorPhone, bitmap.getWidth() / 2, 275, textPaint);
        canvas.drawText("اسم الزبون:" + "\t\t" + _voucher.get_Customer().getName(), 570, 325, textPaint);
        canvas.drawText("التاريخ: " + "\t" + parser.format(_voucher.get_Date()), 570, 375, textPaint);


        // Locale.US fixes the separators to a comma for grouping and a dot for decimals on every
        // device. With up to two decimals, 1234.5 prints as "1,234.5" and 18.0 prints as "18".
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.##", new DecimalFormatSymbols(Locale.US));

        // Print sub headers

        if (_voucher.get_VoucherDetails().size() > 0)
        {
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeJoin(Paint.Join.ROUND);
            linePaint.setStrokeWidth(2);
            // Two rules bracket the column headings, which sit at headerHeight - 25. With
            // headerHeight 450, the rules fall at 395 and 435 and the headings at 425.
            canvas.drawLine(0, headerHeight - 55, bitmap.getWidth(), headerHeight - 55,
                    linePaint);

            // 580 / 2 is computed in integer arithmetic before the widening, giving 290.
            float centerOfPaperWidth = bitmap.getWidth() / 2;
            if (_voucherType == VariableNaming.VouchersType.Sale)
            {
                textPaint.setTextAlign(Paint.Align.LEFT);
                // Sale rows have four columns: total left at 10, discount centred at 260, price
                // right-aligned at 490 and quantity right-aligned at 570. The other types drop the
                // discount column and centre the price at 290.
                canvas.drawText("المجموع", 10, headerHeight - 25, textPaint);
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("الخصم", centerOfPaperWidth - 30, headerHeight - 25, textPaint);
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("السعر", 490, headerHeight - 25, textPaint);
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("الكمية", 570, headerHeight - 25, textPaint);
            } else
            {
                // Set Align
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText("المجموع", 10, headerHeight - 25, textPaint);
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("السعر", centerOfPaperWidth, headerHeight - 25, textPaint);
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("الكمية", 570, headerHeight - 25, textPaint);
            }

            canvas.drawLine(0, headerHeight - 15, bitmap.getWidth(), headerHeight - 15,
                    linePaint);

            // Print details
            textPaint.setTextSize(25);

            // Row i draws the item name at i*65 + headerHeight + 15, the numbers at +45 and a
            // dotted rule at +55. Rows step 65 apart while the height allows 70 each. With 3 rows
            // and headerHeight 450, the last rule lands at 635, before totalsTop at 670.
            for (int i = 0; i < _voucher.get_VoucherDetails().size(); i++)
            {
                VoucherDetails detail = _voucher.get_VoucherDetails().get(i);
                // The name is drawn bold, then bold is switched off for the numbers. Setting it
                // again here restores bold for the next row's name.
                textPaint.setFakeBoldText(isBold);

                if (_voucherType == VariableNaming.VouchersType.Sale)
                {
                    // Print Item name
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(detail.get_Item().getFld_name(), 570, i * 65 + headerHeight + 15, textPaint);

                    // Print price
                    textPaint.setFakeBoldText(false);

                    textPaint.setTextAlign(Paint.Align.LEFT);
                    // The line total is quantity × unit price less the line's discount percent.
                    canvas.drawText(decimalFormat.format(detail.get_Quantity()
                            * (detail.get_Unite_price() - detail.get_Unite_price() * detail.get_Discount() / 100)), 10, i * 65 + 45 + headerHeight, textPaint);

                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(decimalFormat.format(detail.get_Discount()) + "%", bitmap.getWidth() / 2 - 30, i * 65 + 45 + headerHeight,
                            textPaint);

                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(decimalFormat.format(detail.get_Unite_price()), 490, i * 65 + 45 + headerHeight, textPaint);

                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(decimalFormat.format(detail.get_Quantity()), 570, i * 65 + 45 + headerHeight, textPaint);
                } else
                {
                    // Print Item name
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(detail.get_Item().getFld_name(), 570, i * 65 + headerHeight + 15, textPaint);

                    // Print price
                    textPaint.setFakeBoldText(false);

                    textPaint.setTextAlign(Paint.Align.LEFT);
                    // The line total is computed the same way as for sales, even though no
                    // discount column is shown for these types. For example, quantity 2, price 10
                    // and discount 10 print as 18.
                    canvas.drawText(decimalFormat.format(detail.get_Quantity()
                            * (detail.get_Unite_price() - detail.get_Unite_price() * detail.get_Discount() / 100)), 10, i * 65 + 45 + headerHeight, textPaint);

                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(decimalFormat.format(detail.get_Unite_price()), bitmap.getWidth() / 2, i * 65 + 45 + headerHeight,
                            textPaint);

                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(decimalFormat.format(detail.get_Quantity()), 570, i * 65 + 45 + headerHeight, textPaint);
                }

                dottedLinePaint.setStyle(Paint.Style.STROKE);
                dottedLinePaint.setStrokeWidth(3);
                // Dashes of 1 pixel on and 1 off, 3 pixels wide. The paint is reconfigured on
                // every row with the same values.
                dottedLinePaint.setPathEffect(new DashPathEffect(
                        new float[]{1, 1}, 0));
                canvas.drawLine(20, i * 65 + headerHeight + 55, 560, i * 65 + headerHeight + 55,
                        dottedLinePaint);
            }

            // Print discount
            textPaint.setTextSize(35);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            // Double.toString is used here instead of decimalFormat, so there is no grouping and a
            // whole number keeps its ".0". A total of 1000 prints as "المجموع:1000.0". The
            // discount line lands at totalsTop + 25 and the total at +75.
            canvas.drawText("الخصم:"
                    + Double.toString(_voucher.get_Discount()), 570, totalsTop
                    + 25, textPaint);

            // Print total
            canvas.drawText("المجموع:"
                    + Double.toString(_voucher.get_Total()), 570, totalsTop
                    + 75, textPaint);

        }

        // The paid amount is drawn even when there are no rows, centred at x 290 and 160 pixels
        // above the bottom. For a 1000-pixel sale that is y 840; for a 640-pixel empty payment it
        // is y 480.
        if (_voucher.get_Paid() > 0)
        {
            textPaint.setTextSize(50);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(getString(R.string.rp_paid_amount)
                    + Double.toString(_voucher.get_Paid()), 290, height - 160,
                    textPaint);
        }
    }

    /**
     * Draws one line of text into its own 580 by 50 bitmap and sends it as a page. It acts only
     * when a voucher is loaded. It writes txtStatus directly, so it has to run on the UI thread.
     */
    void PrintLine(String s, Paint.Align align, Float textSize)
    {
        if (_voucher != null)
        {
            Bitmap myBitmap;
            myBitmap = Bitmap.createBitmap(580, 50, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(myBitmap);
            // Creating text paint
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            paint.setTextAlign(align);
            paint.setFakeBoldText(true);
            // Integer division gives 290, the centre used for CENTER alignment. LEFT and RIGHT
            // move the anchor to 10 and 570, matching the margins in Print().
            float posX = 580 / 2;

            if (align == Paint.Align.LEFT)
            {
                posX = 10;
            } else if (align == Paint.Align.RIGHT)
            {
                posX = 570;
            }
            // The baseline sits at y 25, half of the 50-pixel height.
            canvas.drawText(s, posX, 50 / 2, paint);
            mobileprint = new regoPrinter();
            try
            {
                iObjectCode = mobileprint.CON_ConnectDevice(mConnectedDeviceName);
            } catch (printLibException e)
            {
                e.printStackTrace();
            }
            // The order is connect, then Print() rebuilding the field bitmap, then a 50-pixel page
            // drawn from myBitmap. The page height comes from myBitmap, not from the field.
            Print();
            try
            {
                mobileprint.CON_PageStart(iObjectCode, 576, myBitmap.getHeight());
                mobileprint.CON_SetSpeed(iObjectCode, regoPrinter.PrintSpeed._PS_SPEED_9);
                mobileprint.DRAW_Picture(iObjectCode, myBitmap, 0, 0);
                mobileprint.CON_PageEnd(iObjectCode, false, false, 0);
            } catch (printLibException e)
            {
                e.printStackTrace();
            }
            try
            {
                Thread.sleep(2000);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
                txtStatus.setText(e.getMessage());
            }
        }
    }
}
