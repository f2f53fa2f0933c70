/*
 * Renders a voucher, or an image passed in the launching intent, as one 600-pixel-wide bitmap and
 * sends it to a Bixolon Bluetooth printer. onCreate loads the voucher through MobileDbHelper when
 * an id extra is present; otherwise it decodes the BITMAP byte extra. It then creates the shared
 * static BixolonPrinter with mHandler and starts Bluetooth discovery. The library reports back
 * through mHandler: paired devices go to a selection dialog, and the connected-state message
 * triggers Print() for a voucher or printBitmap for the passed image, after which the activity
 * finishes. Status, device-info and error replies become toasts, partly through dispatchMessage.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.bixolon.printer.BixolonPrinter;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.VariableNaming.VouchersType;
import com.ellevia.asanmax.models.Voucher;
import com.ellevia.asanmax.models.VoucherDetails;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Set;

/**
 * The activity lives for one print job: both print paths end with finish(), and onDestroy then
 * disconnects the printer.
 */
public class ActivityBixilonPrinting extends Activity {


    /**
     * Intent extra key holding encoded image bytes; onCreate reads it only when no voucher id
     * extra was given, and decodes it with BitmapFactory.
     */
    public static final String BITMAP = "com.ellevia.asanmaxapp.voucheractivity.bitmap";
    /**
     * Filled from the device-name message (what 4) and shown in the subtitle once the state
     * message reports connected.
     */
    private String mConnectedDeviceName = null;
    /**
     * Set true on the connected state and false on not-connected; on a new instance it is still
     * false when onCreate runs, so discovery starts there.
     */
    private boolean mIsConnected = false;

    /**
     * -1 is the "no voucher" sentinel: it selects the image path both in onCreate and in the
     * connected handler.
     */
    private Long _VoucherId;
    /**
     * Loaded once in onCreate; Print() reads every drawn field from it and needs it, its customer
     * and its detail list to be set.
     */
    private Voucher _voucher;
    /**
     * Derived in Print() by using the stored integer as an index into VouchersType.values(), so
     * stored numbers must follow the enum's declaration order.
     */
    private VouchersType _voucherType;
    /**
     * Two spaces separate the date from the time on the printed date line.
     */
    final SimpleDateFormat parser=new SimpleDateFormat("yyyy-MM-dd  HH:mm");
    /**
     * Decoded image for the image path; Print() draws into its own local bitmap of the same name
     * instead.
     */
    Bitmap bmp;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception here, from the database, decoding or printer setup, is shown as a toast
        // and as the subtitle instead of ending the activity.
        try
        {
            setStatus("In");
            // The boxed default keeps the sentinel as a Long; the comparison below unboxes it
            // against -1.
            _VoucherId = getIntent().getLongExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id",new Long(-1));
            if (_VoucherId!=-1)
            {
                MobileDbHelper mydb  =new MobileDbHelper(this);
                _voucher = mydb.GetVoucherByID(_VoucherId);
            }
            else
            {
                // No voucher id means the caller passed a ready-made image instead.
                byte[] image = getIntent().getByteArrayExtra(BITMAP);
                 bmp = BitmapFactory.decodeByteArray(image, 0, image.length);
            }

            // Assigns the static printer field, so the newest activity's instance replaces any
            // earlier one; all replies arrive on mHandler.
            mBixolonPrinter = new BixolonPrinter(this, mHandler, null);
            if (!mIsConnected) // if not connect
            {
                // Paired devices come back as message 7; printing waits until the connected state
                // arrives.
                mBixolonPrinter.findBluetoothPrinters();
            }
            else
            {
                // Print() finishes the activity itself, matching the image branch below.
                if (_VoucherId!=-1)
                   Print();
                else
                {
                    mBixolonPrinter.printBitmap(bmp, 1, 0, 50, false, false, true);
                    this.finish();
                }
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Toast.makeText(this, ex.toString(),1).show();
            setStatus(ex.getMessage());
        }
    }

    /**
     * Disconnecting here ends the Bluetooth session whether the activity closes after printing or
     * while still waiting for a connection.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // mBixolonPrinter is still null if onCreate threw before assigning it.
        if (mBixolonPrinter != null)
            mBixolonPrinter.disconnect();
    }

    /**
     * Returns true without inflating a menu resource, so no items are added.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Only the settings id is consumed, and it does nothing; other items get the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows connection progress and error text as the action bar subtitle; onCreate calls it first
     * with "In".
     */
    private final void setStatus(CharSequence subTitle) {
        final android.app.ActionBar actionBar = this.getActionBar();
        actionBar.setSubtitle(subTitle);
    }



    /**
     * Callback for the printer library: msg.what selects the event kind and arg1/arg2 carry
     * details. Returning true marks a message handled, while false leaves unknown kinds unhandled.
     * The handler is built with the activity on its creating thread, so it can update views and
     * call Print() directly.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Log.d("BixolonPrinterSample", "mHandler.handleMessage(" + msg + ")");

            switch (msg.what) {
                case 1: // printer state changed
                    // Connection state is in arg1: 2 connected, 1 connecting, 0 not connected.
                    switch (msg.arg1) {
                        case 2: // connected
                            setStatus("Connected To " + mConnectedDeviceName);
                            mIsConnected =true;
                            // Connection is the point where printing starts: the voucher is
                            // rendered, or the decoded image is sent, and then the activity
                            // closes.
                            if (_VoucherId!= -1)
                               Print();
                            else
                            {
                                mBixolonPrinter.printBitmap(bmp, 1, 0, 50, false, false, true);
                                ActivityBixilonPrinting.this.finish();
                            }
                            break;
                        case 1: // connecting
                            setStatus(" Connecting");
                            break;
                        case 0: // not connected
                            setStatus("Not Connected");
                            mIsConnected = false;
                            break;
                    }
                    return true;
                case 2: // data read from the printer
                    // Read replies carry a sub-kind in arg1 that dispatchMessage maps to toasts.
                    dispatchMessage(msg);
                    return true;
                case 4: // connected device name
                    // Kept for the subtitle set when the connected state arrives.
                    mConnectedDeviceName = msg.getData().getString("device_name");
                    Toast.makeText(getApplicationContext(), mConnectedDeviceName, Toast.LENGTH_LONG).show();
                    return true;
                case 5: // toast text from the printer service
                    Toast.makeText(getApplicationContext(), msg.getData().getString("toast"), Toast.LENGTH_SHORT).show();
                    return true;
                case 7: // paired bluetooth devices
                    // A null object means the library found no paired devices; otherwise the
                    // paired set is offered to the user in the Bluetooth dialog.
                    if (msg.obj == null) {
                        Toast.makeText(getApplicationContext(), "No paired device", Toast.LENGTH_SHORT).show();
                    } else {
                        DialogManager.showBluetoothDialog(ActivityBixilonPrinting.this, (Set<BluetoothDevice>) msg.obj);
                    }
                    return true;
                case 8: // print complete
                    Toast.makeText(getApplicationContext(), "Complete to print", Toast.LENGTH_SHORT).show();
                    return true;
                case 9: // bitmap processed
                    // The processed image's width and height come in arg1 and arg2. The broadcast
                    // with the mono pixel bytes is sent only when pixels were returned, but the
                    // toast shows either way.
                    byte[] monoPixels = msg.getData().getByteArray("mono_pixels");
                    if (monoPixels != null) {
                        Intent intent = new Intent();
                        intent.setAction(ACTION_COMPLETE_PROCESS_BITMAP);
                        intent.putExtra(EXTRA_NAME_BITMAP_WIDTH, msg.arg1);
                        intent.putExtra(EXTRA_NAME_BITMAP_HEIGHT, msg.arg2);
                        intent.putExtra(EXTRA_NAME_BITMAP_PIXELS, monoPixels);
                        sendBroadcast(intent);
                    }
                    Toast.makeText(getApplicationContext(), "Complete to process bitmap.", Toast.LENGTH_SHORT).show();
                    return true;
                case 14:
                    Toast.makeText(getApplicationContext(), "Out of memory", Toast.LENGTH_SHORT).show();
                    return true;
                case 13:
                    Toast.makeText(getApplicationContext(), "Invalid argument", Toast.LENGTH_SHORT).show();
                    return true;
                case 15:
                    Toast.makeText(getApplicationContext(), "NV memory capacity error", Toast.LENGTH_SHORT).show();
                    return true;
                // Work start and end markers are consumed silently rather than returning false.
                case MESSAGE_END_WORK:
                case MESSAGE_START_WORK:
                    return true;
                case 3: // write to the printer finished
                    // arg1 names the finished write. Defining or removing an NV image re-requests
                    // the key-code list, and a finished firmware download disconnects so the
                    // printer can be rebooted.
                    switch (msg.arg1) {
                        case 19:
                            mBixolonPrinter.getDefinedNvImageKeyCodes();
                            Toast.makeText(getApplicationContext(), "Complete to define NV image", Toast.LENGTH_LONG).show();
                            break;
                        case 20:
                            mBixolonPrinter.getDefinedNvImageKeyCodes();
                            Toast.makeText(getApplicationContext(), "Complete to remove NV image", Toast.LENGTH_LONG).show();
                            break;
                        case 21:
                            mBixolonPrinter.disconnect();
                            Toast.makeText(getApplicationContext(), "Complete to download firmware.\nPlease reboot the printer.", Toast.LENGTH_SHORT).show();
                            break;
                    }
                    return true;
            }
            return false;
        }
    });
    /**
     * Builds the whole receipt as one bitmap, sends it in a single printBitmap call, recycles it
     * and finishes the activity. Needs _voucher loaded and mBixolonPrinter connected.
     */
    void Print()
    {
        // A stored type outside the enum's range throws ArrayIndexOutOfBoundsException, which
        // onCreate's catch only covers when Print() is called from there.
        _voucherType=VouchersType.values()[_voucher.get_VoucherType()];
        MobileDbHelper mydb=new MobileDbHelper(ActivityBixilonPrinting.this);
        // Header texts are read by key from the settings held by MobileDbHelper on every call.
        String CompanyName= mydb.getSettingValue("CompanyName");
        String CompanyPhone= mydb.getSettingValue("CompanyPhone");
        String CompanyAddress= mydb.getSettingValue("CompanyAddress");
        String UserName=mydb.getSettingValue("user_display_name");
        String UserPhone=mydb.getSettingValue("account_phone");
        // Each detail row takes 65 pixels, plus a 10-pixel margin.
        int cnt = 10 +(65 * _voucher.get_VoucherDetails().size());

        int top;//y where the details rows start
        int hegh;//space below the details rows
        // Example with 3 details: cnt = 10 + 195 = 205, top 500 raises it to 705 (the y where the
        // discount and total lines start), and hegh = 250 + 705 = 955 pixels. With no details, cnt
        // = 460 and hegh = 610.
        if ( _voucher.get_VoucherDetails().size()<=0)//(no items details)
        {
            top = 450;
            hegh = 150;
        }
        else
        {
            top = 500;//(items details)
            hegh = 250;
        }
        cnt +=top;
        hegh +=cnt;

        // The width is fixed at 600, which every hard-coded x position (10, 300, 510, 570–590)
        // assumes.
        Bitmap bmp = Bitmap.createBitmap(600,hegh, Config.ARGB_8888);

        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        // selecting font from assets folder
        Typeface font = Typeface.createFromAsset(getAssets(), "Pacifico.ttf");
        // The Pacifico asset is used only for the title; arial replaces it below for all other
        // text.
        paint.setTypeface(font);
        // mpaint draws the dashed separator under each row, and mpaint1 the solid lines around the
        // column headings.
        Paint mpaint = new Paint();
        mpaint.setColor(Color.BLACK);
        mpaint.setAntiAlias(true);
        mpaint.setFakeBoldText(true);

        Paint mpaint1 = new Paint();
        mpaint1.setColor(Color.BLACK);
        mpaint1.setAntiAlias(true);
        mpaint1.setFakeBoldText(true);

        //Title
        paint.setTextSize(50);
        paint.setTextAlign(Align.CENTER);
        // The title baseline is y=50, centred at x=300; any other type value leaves the title
        // blank.
        switch (_voucherType)
        {
            case Sale:
                canvas.drawText(getString(R.string.sale_title), bmp.getWidth()/2f, (float) 50, paint);//1st : total width /2 ,, 2nd:height
                break;
            case Order:
                canvas.drawText(getString(R.string.order_title), bmp.getWidth()/2f, (float) 50, paint);//1st : total width /2 ,, 2nd:hight
                break;
            case Return:
                canvas.drawText(getString(R.string.return_title), bmp.getWidth()/2f, (float) 50, paint);//1st : total width /2 ,, 2nd:hight
                break;
            case Payment:
                canvas.drawText(getString(R.string.payment_title), bmp.getWidth()/2f, (float) 50, paint);//1st : total width /2 ,, 2nd:hight
                break;
        }

        //Company Name
        font = Typeface.createFromAsset(getAssets(), "arial.ttf");
        paint.setTypeface(font);
        paint.setFakeBoldText(true);
        paint.setTextSize(40);
        paint.setTextAlign(Align.CENTER);
        // Header lines step down 50 pixels each, from the company name at y=125 to the date at
        // y=425.
        canvas.drawText(CompanyName, bmp.getWidth()/2f, (float) 50+75, paint);//1st : total width /2 ,, 2nd:hight

        //Company Phone
        paint.setFakeBoldText(false);
        paint.setTextSize(35);
        canvas.drawText(CompanyPhone, bmp.getWidth()/2f, (float) 50+125, paint);//1st : total width /2 ,, 2nd:hight
        //Company Address
        canvas.drawText(CompanyAddress, bmp.getWidth()/2f, (float) 50+175, paint);//1st : total width /2 ,, 2nd:hight

        //user name
        paint.setTextSize(30);
        paint.setTextAlign(Align.RIGHT);
        // Right-aligned labels end at x=580; the phone line ends at 570.
        canvas.drawText("\u0627\u0644\u0645\u0648\u0632\u0639:\t"+UserName, 580, (float) 50+225, paint);//1st : total width /2 ,, 2nd:hight

        //user phone
        paint.setTextAlign(Align.RIGHT);
        canvas.drawText("\u0631\u0642\u0645 \u0627\u0644\u0647\u0627\u062a\u0641:\t"+UserPhone, 570, (float) 50+275, paint);//1st : total width /2 ,, 2nd:hight

        //Customer name
        paint.setTextAlign(Align.RIGHT);
        // Throws if the voucher has no customer, since getName() is called on it directly.
        canvas.drawText("\u0627\u0633\u0645 \u0627\u0644\u0632\u0628\u0648\u0646:\t\t"+_voucher.get_Customer().getName(), 580, (float) 50+325, paint);//1st : total width /2 ,, 2nd:hight

        //Voucher Date
        paint.setTextAlign(Align.RIGHT);
        canvas.drawText("\u0627\u0644\u062a\u0627\u0631\u064a\u062e: \t"+parser.format(_voucher.get_Date()), 580, (float) 50+375, paint);//1st : total width /2 ,, 2nd:hight

        // US symbols fix the decimal point and grouping comma whatever the device locale; for
        // example 1234.5 prints as 1,234.5 and 2.0 as 2, with at most two decimals.
        DecimalFormat format = new DecimalFormat("#,##0.##",new DecimalFormatSymbols(Locale.US));
        // Column headings, rows and totals appear only for vouchers with details, matching the
        // taller layout chosen above.
        if ( _voucher.get_VoucherDetails().size()>0)
        {
            //Details
            mpaint1.setStyle(Style.STROKE);
            mpaint1.setStrokeJoin(Join.ROUND);
            mpaint1.setStrokeWidth(2f);
            canvas.drawLine(0, (float) 50+395, bmp.getWidth(), (float) 50+395, mpaint1);
            // Sale vouchers get four columns with the discount column left of centre at x=270;
            // other types get three, with the price centred at x=300.
            if (_voucherType== VouchersType.Sale)
            {
                paint.setTextAlign(Align.LEFT);
                canvas.drawText("المجموع" , 10,  50+400+25, paint);
                paint.setTextAlign(Align.CENTER);
                canvas.drawText("الخصم" , ((bmp.getWidth()/2.0f)-30),  50+400+25, paint);
                paint.setTextAlign(Align.RIGHT);
                canvas.drawText("السعر" , (float) 510,  50+400+25, paint);//PU
                paint.setTextAlign(Align.RIGHT);
                canvas.drawText("الكمية" , (float) 590,  50+400+25, paint);//Qty
            }
            else
            {
                paint.setTextAlign(Align.LEFT);
                canvas.drawText("المجموع" , 10,  50+400+25, paint);
                paint.setTextAlign(Align.CENTER);
                canvas.drawText("السعر" , (bmp.getWidth()/2f),  50+400+25, paint);
                paint.setTextAlign(Align.RIGHT);
                canvas.drawText("الكمية" , (float) 590,  50+400+25, paint);//Qty
            }
            canvas.drawLine(0, (float) 50+425+10, bmp.getWidth(), (float) 50+425+10, mpaint1);
            // Row i puts the item name at y=515+65i, its numbers at 545+65i and its dashed line at
            // 555+65i; for the last of 3 rows (i=2) the line sits at 685, just above cnt=705.
            paint.setTextSize(25);
            for(int i=0;i<_voucher.get_VoucherDetails().size();i++)
            {
                VoucherDetails details= _voucher.get_VoucherDetails().get(i);

                paint.setFakeBoldText(true);
                if (_voucherType== VouchersType.Sale)
                {
                    paint.setTextAlign(Align.RIGHT);
                    canvas.drawText(details.get_Item().getFld_name(), (float) 590 ,  50+450+15+65*i, paint);
                    paint.setFakeBoldText(false);
                    // The amount is left-aligned at x=10; example: quantity 2, price 10, discount
                    // 5 gives 2 × (10 − 0.5) = 19.
                    paint.setTextAlign(Align.LEFT);
                    // The line amount is quantity × unit price less the line's discount percent,
                    // as the voucher's total counts it.
                    canvas.drawText(format.format(details.get_Quantity() * (details.get_Unite_price() - details.get_Unite_price() * details.get_Discount() / 100)),  10,  50+450+45+65*i, paint);
                    paint.setTextAlign(Align.CENTER);
                    canvas.drawText(format.format(details.get_Discount())+"%", ((bmp.getWidth()/2.0f)-30),  50+450+45+65*i, paint);//الخصم
                    paint.setTextAlign(Align.RIGHT);
                    canvas.drawText(format.format(details.get_Unite_price()), (float) 510,  50+450+45+65*i, paint);//السعر
                    paint.setTextAlign(Align.RIGHT);
                    canvas.drawText(format.format(details.get_Quantity()), (float) 590,  50+450+45+65*i, paint);//الكمية
                }
                else
                {
                    paint.setTextAlign(Align.RIGHT);
                    canvas.drawText(details.get_Item().getFld_name(), (float) 590 ,  50+450+15+65*i, paint);
                    paint.setFakeBoldText(false);
                    paint.setTextAlign(Align.LEFT);
                    // Other types compute the same discounted amount, though no discount column is
                    // shown for them.
                    canvas.drawText(format.format(details.get_Quantity() * (details.get_Unite_price() - details.get_Unite_price() * details.get_Discount() / 100)),  10,  50+450+45+65*i, paint);
                    paint.setTextAlign(Align.CENTER);
                    canvas.drawText(format.format(details.get_Unite_price()), (bmp.getWidth()/2f),  50+450+45+65*i, paint);//السعر
                    paint.setTextAlign(Align.RIGHT);
                    canvas.drawText(format.format(details.get_Quantity()), (float) 590,  50+450+45+65*i, paint);//الكمية
                }
                mpaint.setStyle(Style.STROKE);
                mpaint.setStrokeWidth(3f);
                // The one-pixel on/off dash pattern makes each row separator dotted; the same
                // settings are applied again on every row.
                mpaint.setPathEffect(new DashPathEffect(new float[]{1,1}, 0));
                canvas.drawLine(20, (float) 50+450+55+65*i, 580, (float) 50+450+55+65*i, mpaint);
            }
            paint.setTextSize(35);
            //Discount
                paint.setTextAlign(Align.RIGHT);
                // Voucher discount and total go through Double.toString, so they print as, for
                // example, 19.0 rather than the 19 the row format would give.
                canvas.drawText("الخصم:" + Double.toString(_voucher.get_Discount()), 580, cnt +25, paint);
            //Total
                paint.setTextAlign(Align.RIGHT);
                canvas.drawText("المجموع:" + Double.toString(_voucher.get_Total()), 580, cnt + 75, paint);
        }
        //Paid
        if (_voucher.get_Paid()>0) {
            // The paid amount is drawn for any positive paid value, centred 80 pixels above the
            // bottom: y=875 in the 3-detail example and 530 with no details.
            paint.setTextSize(50);
            paint.setTextAlign(Align.CENTER);
            canvas.drawText(getString(R.string.rp_paid_amount) + Double.toString(_voucher.get_Paid()), 300, hegh-80, paint);
        }

        // The local receipt bitmap is sent, not the bmp field; the activity finishes right after
        // sending, and onDestroy then disconnects.
        mBixolonPrinter.printBitmap(bmp, 1, 0, 50, false, false, true);
        if(bmp!=null){
            bmp.recycle();
        }
        this.finish();
    }
    /**
     * Prints one 600×50 text strip with its baseline at y=25, x chosen by alignment: 10 for left,
     * 590 for right, 300 otherwise. It does nothing while no voucher is loaded, and FontSize is
     * unboxed, so a null size throws.
     */
    void PrintLine(String str,Align align, Float FontSize)
    {
        if (_voucher != null )
        {
            Bitmap bmp = Bitmap.createBitmap(600,50, Config.ARGB_8888);
            float x = 0;
            int y = 50 / 2;
            Canvas canvas = new Canvas(bmp);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setAntiAlias(true);
            paint.setTextSize(FontSize);
            paint.setTextAlign(align);
            paint.setFakeBoldText(true);
            if (align== Align.LEFT)
                x = 10;
            else if (align== Align.RIGHT)
                x = 590;
            else
                x = 600 / 2f;
            canvas.drawText(str, x, (float) y, paint);
            mBixolonPrinter.printBitmap(bmp, 1, 0, 50, false, false, true);
        }
    }


    /**
     * Turns read replies (what 2) into toasts according to the sub-kind in arg1; unlisted
     * sub-kinds show nothing.
     */
    private void dispatchMessage(Message msg) {
        switch (msg.arg1) {
            case 2: // printer status
                // Status bits: 0x04 means the cover is open, and both bits of 0x60 must be set to
                // report paper end; a non-zero status matching neither shows an empty toast.
                if (msg.arg2 == 0) {
                    Toast.makeText(getApplicationContext(), "No error", Toast.LENGTH_SHORT).show();
                } else {
                    StringBuffer sb = new StringBuffer();
                    if ((msg.arg2 & 0x04) == 4) {
                        sb.append("Cover is open.\n");
                    }

                    if ((msg.arg2 & 0x60) == 0x60) {
                        sb.append("Paper end sensor: paper not present.\n");
                    }
                    Toast.makeText(getApplicationContext(), sb.toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case 6: // automatic status back
                // Capacity 0 serves as the "nothing appended" test below, because any append grows
                // it above zero. Automatic status uses 0x20 for the cover and needs both bits of
                // 0x0c for paper end.
                StringBuffer sb = new StringBuffer(0);
                if ((msg.arg2 & 0x20) == 0x20) {
                    sb.append("Cover is open.\n");
                }

                if ((msg.arg2 & 0x0c) == 0x0c) {
                    sb.append("Paper end sensor: no paper present.\n");
                }
                if (sb.capacity() > 0) {
                    Toast.makeText(getApplicationContext(), sb.toString(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "No error.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 5: // printer id
                Bundle idBundle = msg.getData();
                Toast.makeText(getApplicationContext(), idBundle.getString("printer_id"), Toast.LENGTH_SHORT).show();
                break;
            case 26: // code page
                Bundle codeBundle = msg.getData();
                Toast.makeText(getApplicationContext(), codeBundle.getString("code_page"), Toast.LENGTH_SHORT).show();
                break;
            case 9: // direct I/O response
                StringBuffer stringBuffer = new StringBuffer();
                byte[] directIo = msg.getData().getByteArray("direct_io");

                // Bytes print in hex up to the first zero byte; a negative byte sign-extends, so
                // 0xFF shows as ffffffff.
                for (int i = 0; i < directIo.length; i++) {
                    if (directIo[i] == 0x00)
                        break;
                    stringBuffer.append(Integer.toHexString(directIo[i]) + " ");
                }
                Toast.makeText(getApplicationContext(), stringBuffer.toString(), Toast.LENGTH_SHORT).show();
                break;
            case 14: // print speed
                // Speed values outside 0–2 produce no toast, and the same holds for density below.
                switch (msg.arg2) {
                    case 0:
                        Toast.makeText(getApplicationContext(), "Print speed: low", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(getApplicationContext(), "Print speed: medium", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(getApplicationContext(), "Print speed: high", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
            case 16: // print density
                switch (msg.arg2) {
                    case 0:
                        Toast.makeText(getApplicationContext(), "Print density: light", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(getApplicationContext(), "Print density: default", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(getApplicationContext(), "Print density: dark", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
            case 24: { // power saving mode
                // arg2 carries the power-saving time; 0 means the mode is off.
                String string = (msg.arg2 == 0) ? "Power saving mode: " + false :
                        "Power saving mode: " + true + "\n(Power saving time: " + (msg.arg2) + ")";
                Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }
    /**
     * The bitmap-complete action is broadcast from the what-9 handler, together with the width,
     * height and pixel extras below.
     */
    static final String ACTION_GET_DEFINEED_NV_IMAGE_KEY_CODES = "com.bixolon.anction.GET_DEFINED_NV_IMAGE_KEY_CODES";
    static final String ACTION_GET_MSR_TRACK_DATA = "com.bixolon.anction.GET_MSR_TRACK_DATA";
    static final String ACTION_COMPLETE_PROCESS_BITMAP = "com.bixolon.anction.COMPLETE_PROCESS_BITMAP";



    static final String EXTRA_NAME_NV_KEY_CODES = "NvKeyCodes";
    static final String EXTRA_NAME_MSR_TRACK_DATA = "MsrTrackData";
    static final String EXTRA_NAME_MSR_MODE = "MsrMode";



    static final String EXTRA_NAME_BITMAP_WIDTH = "BitmapWidth";
    static final String EXTRA_NAME_BITMAP_HEIGHT = "BitmapHeight";
    static final String EXTRA_NAME_BITMAP_PIXELS = "BitmapPixels";

    /**
     * The request code is Integer.MAX_VALUE, and the result code is one below it.
     */
    static final int REQUEST_CODE_SELECT_FIRMWARE = Integer.MAX_VALUE;
    static final int RESULT_CODE_SELECT_FIRMWARE = REQUEST_CODE_SELECT_FIRMWARE - 1;

    /**
     * The work markers sit two and three below Integer.MAX_VALUE; the handler accepts and ignores
     * both.
     */
    static final int MESSAGE_START_WORK = 0x7FFFFFFD;
    static final int MESSAGE_END_WORK = 0x7FFFFFFC;

    /**
     * Static, so each onCreate replaces it and onDestroy disconnects whichever instance it holds
     * at that moment.
     */
    static BixolonPrinter mBixolonPrinter;
}
