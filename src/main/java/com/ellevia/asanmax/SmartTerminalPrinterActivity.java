/*
 * Draws one voucher from the local database into a 390-pixel-wide receipt bitmap, shows it on
 * screen, and sends it to a serial-port printer when the button is pressed. onCreate reads the
 * voucher id from the intent, opens the port in init, then calls Print to draw the bitmap into a
 * field. The click handler prints that field, so Print has to finish before the listener is
 * attached. The printer reports status through a Handler that shows a toast when it signals out of
 * paper, and onDestroy closes the port.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixrorex.printer.PrinterClassSerialPort3505;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.VariableNaming;
import com.ellevia.asanmax.models.Voucher;
import com.ellevia.asanmax.models.VoucherDetails;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class SmartTerminalPrinterActivity extends Activity {
    /**
     * Holds -1 when the intent carries no id; in that case no voucher is loaded.
     */
    private Long _VoucherId;
    private Voucher _voucher;
    private VariableNaming.VouchersType _voucherType;

    Button btnPrint;
    ImageView itemImage;
    /**
     * Written by Print and read by the print button, so both paths share the same image.
     */
    Bitmap bitmap;
    //***********************************************//
    PrinterClassSerialPort3505 printerClass = null;
    /**
     * The device path and the 115200 baud rate are given to the printer constructor and assigned
     * again to its fields before open().
     */
    private String device = "/dev/ttyMT0";
    private  int baudrate = 115200;
    //***********************************************//

    final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd  HH:mm");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_terminal_printer);

        btnPrint = (Button)findViewById(R.id.print_button);

        Intent Current_intent = getIntent();
        // -1 is the default when the extra is missing, and only a different id triggers the
        // database lookup.
        _VoucherId = Current_intent.getLongExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", new Long(-1));
        if(_VoucherId != -1)
            _voucher = new MobileDbHelper(this).GetVoucherByID(_VoucherId);
        // The port is opened before the receipt is drawn and before the button can print.
        init();
        Print();
        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the pre-rendered bitmap, followed by a newline.
                printerClass.printImage(bitmap);
                printerClass.printText("\n");

            }
        });
    }
    @Override
    protected void onDestroy() {
        // Closes the port only if init created it, then drops the reference.
        if (printerClass != null) {
            printerClass.close();
            printerClass = null;
        }
        super.onDestroy();
    }
    private void init() {
        // Created in onCreate, so messages are handled on the main thread, where the toast can be
        // shown.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msgs) {

                // Only messages with what == 2 are inspected. They carry a byte array, and a first
                // byte of 0x08 triggers the out-of-paper toast. All other messages just pass to
                // the base handler.
                if (msgs.what == 2) {
                    byte[] buffer = (byte[]) msgs.obj;

                    if (buffer[0] == 0x08) {

                        Toast.makeText(getApplicationContext(),
                                "Out Of Paper",
                                Toast.LENGTH_LONG).show();

                    }
                }
                super.handleMessage(msgs);
            }
        };
        printerClass = new PrinterClassSerialPort3505(device,baudrate,handler);
        printerClass.device = device;
        printerClass.baudrate = baudrate;
        printerClass.open();
        // Writes a fixed two-byte command to the printer right after the port is opened.
        printerClass.write(new byte[] { 0x1b,(byte)'v' });

        // The toast is shown without checking the result of open().
        Toast.makeText(getApplicationContext(),
                "The serial port is already open and can now be printed",
                Toast.LENGTH_LONG).show();
    }
    void Print()
    {
        btnPrint.setEnabled(true);
        // The stored voucher type is used as an index into the enum's declaration order.
        _voucherType = VariableNaming.VouchersType.values()[_voucher.get_VoucherType()];

        MobileDbHelper db = new MobileDbHelper(this);
        String CompanyName = db.getSettingValue("CompanyName");
        String CompanyPhone = db.getSettingValue("CompanyPhone");
        String CompanyAddress = db.getSettingValue("CompanyAddress");
        String userDisplayName = db.getSettingValue("user_display_name");
        String account_phone = db.getSettingValue("account_phone");
        final int VOCHERHEIGHT = 65;
        // Each detail row takes 65 pixels, plus 10 extra.
        int billHeight = (_voucher.get_VoucherDetails().size() * VOCHERHEIGHT) + 10;
        int tableY = 0;
        int sizePrinter = 0;
        // For example, 3 detail rows give a billHeight of 3 * 65 + 10 = 205, a tableY of 450 and
        // 250 pixels of footer, so the bitmap is 905 pixels tall. With no rows: 10 + 400 + 150 =
        // 560.
        if (_voucher.get_VoucherDetails().size() > 0)
            {
                tableY = 500 - 50;
                sizePrinter = 250;
            }
        else
            {
                tableY = 500 - 100;
                sizePrinter = 150;
                }
        int POSY = tableY + billHeight + sizePrinter;
        // Width is fixed at 390 pixels, and every x coordinate below stays inside it; 390 / 2 =
        // 195 is the centre line.
        bitmap = Bitmap.createBitmap(390, POSY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        Paint textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(true);
        Typeface font = Typeface.createFromAsset(getAssets(),"arial.ttf");
        textPaint.setTypeface(font);

        Paint linePaint = new Paint();
        linePaint.setColor(Color.BLACK);
        linePaint.setAntiAlias(true);
        linePaint.setFakeBoldText(true);

        Paint dashPaint = new Paint();
        dashPaint.setColor(Color.BLACK);
        dashPaint.setAntiAlias(true);
        dashPaint.setFakeBoldText(true);

        textPaint.setTextSize(45);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Voucher types other than these four get no title line.
        switch (_voucherType) {
            case Sale:
                canvas.drawText(getString(R.string.sale_title), 390/2, 50, textPaint);
                break;
            case Order:
                canvas.drawText(getString(R.string.order_title), 390/2, 50, textPaint);
                break;
            case Return:
                canvas.drawText(getString(R.string.return_title), 390/2, 50, textPaint);
                break;
            case Payment:
                canvas.drawText(getString(R.string.payment_title), 390/2, 50, textPaint);
                break;
        }
        // Header block: company name in bold at y=100, then phone and address at y=150 and y=200,
        // all centred.
        textPaint.setTypeface(Typeface.createFromAsset(getAssets(),"arial.ttf"));
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(35);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(CompanyName, 390/2,100, textPaint);

        textPaint.setFakeBoldText(false);
        textPaint.setTextSize(30);
        canvas.drawText(CompanyPhone, 390/2,150,textPaint);
        canvas.drawText(CompanyAddress, 390/2,200,textPaint);

        textPaint.setTextSize(25);
        // With right alignment, x is the right edge of the text. Two labels share row 275, ending
        // at x=380 and x=220.
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("\u0627\u0644\u0645\u0648\u0632\u0639:\t" + userDisplayName,380,275,textPaint);
        canvas.drawText("\u0631\u0642\u0645 \u0627\u0644\u0647\u0627\u062a\u0641:\t" + account_phone,220,275,textPaint);

        canvas.drawText("\u0627\u0633\u0645 \u0627\u0644\u0632\u0628\u0648\u0646:\t\t" + _voucher.get_Customer().getName(),380,325,textPaint);

        canvas.drawText( "\u0627\u0644\u062a\u0627\u0631\u064a\u062e: \t" + parser.format(_voucher.get_Date()), 380,  375, textPaint);

        // Groups thousands with commas, shows up to two decimals, and always uses a dot as the
        // decimal point whatever the device locale. For example, 1234.5 becomes "1,234.5".
        NumberFormat formatter = new DecimalFormat("#,##0.##", new DecimalFormatSymbols(Locale.US));
        if(_voucher.get_VoucherDetails().size() > 0)
        {
            // The column header sits between lines at tableY-55 and tableY-15, with its text
            // baseline at tableY-25. Sale vouchers have five columns, including discount, and
            // other types have four.
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeJoin(Paint.Join.ROUND);
            linePaint.setStrokeWidth(2f); // set the width
            canvas.drawLine(0, tableY - 55, 390, tableY - 55, linePaint);
            if(_voucherType == VariableNaming.VouchersType.Sale) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText( "\u0627\u0644\u0645\u062c\u0645\u0648\u0639", 75,  tableY - 25, textPaint);
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText( "\u0627\u0644\u062e\u0635\u0645", 150,  tableY - 25, textPaint);
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText( "\u0627\u0644\u0633\u0639\u0631", 230,  tableY - 25, textPaint);
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText( "\u0627\u0644\u0643\u0645\u064a\u0629", 310,  tableY - 25, textPaint);
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText( "\u0627\u0644\u0645\u0627\u062f\u0629", 380,  tableY - 25, textPaint);
                }
            else {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText( "\u0627\u0644\u0645\u062c\u0645\u0648\u0639", 80,  tableY - 25, textPaint);
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText( "\u0627\u0644\u0633\u0639\u0631", 190,  tableY - 25, textPaint);
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText( "\u0627\u0644\u0643\u0645\u064a\u0629", 290,  tableY - 25, textPaint);
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText( "\u0627\u0644\u0645\u0627\u062f\u0629", 380,  tableY - 25, textPaint);
                }
            canvas.drawLine(0, tableY - 15, 390, tableY - 15, linePaint);
            textPaint.setTextSize(20);

            // Each row spans 65 pixels: the item name at +15, the numbers at +45 and a dashed
            // separator at +55 below the row's top.
            for(int i = 0; i < _voucher.get_VoucherDetails().size(); i++){
                double ItemPrice = 0;

                VoucherDetails vd = _voucher.get_VoucherDetails().get(i);

                textPaint.setFakeBoldText(true);
                if(_voucherType == VariableNaming.VouchersType.Sale) {
                    // The line total is quantity times unit price less the line's discount percent.
                    ItemPrice += vd.get_Quantity() * (vd.get_Unite_price() - vd.get_Unite_price() * vd.get_Discount() / 100);

                    textPaint.setFakeBoldText(false);
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(formatter.format(ItemPrice),75, tableY + i*VOCHERHEIGHT +45  , textPaint);
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(formatter.format(vd.get_Discount())+"%", 150, tableY + i*VOCHERHEIGHT +45, textPaint);
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(formatter.format(vd.get_Unite_price()),230, tableY + i*VOCHERHEIGHT +45  , textPaint);
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(formatter.format(vd.get_Quantity()), 310,tableY + i*VOCHERHEIGHT +45  , textPaint);

                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(vd.get_Item().getFld_name(), 390-10, tableY + i*VOCHERHEIGHT +15  , textPaint);
                    }
                else {
                    // The same discounted line total is used for non-sale vouchers, though their
                    // discount column is not drawn.
                    ItemPrice += vd.get_Quantity() * (vd.get_Unite_price() - vd.get_Unite_price() * vd.get_Discount() / 100);

                    textPaint.setFakeBoldText(false);
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(formatter.format(ItemPrice), 80, tableY + i*VOCHERHEIGHT +45  , textPaint);
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(formatter.format(vd.get_Unite_price()), 190, tableY + i*VOCHERHEIGHT +45  , textPaint);
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(formatter.format(vd.get_Quantity()), 290, tableY + i*VOCHERHEIGHT +45  , textPaint);

                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(vd.get_Item().getFld_name(), 390-10,  tableY + i*VOCHERHEIGHT +15, textPaint);
                    }
                dashPaint.setStyle(Paint.Style.STROKE);
                dashPaint.setStrokeWidth(3f);
                // Dashes of 1 pixel on and 1 pixel off, with a 3-pixel stroke, for the row
                // separator.
                dashPaint.setPathEffect(new DashPathEffect(new float[]{1, 1}, 0));
                canvas.drawLine(20, tableY + i*VOCHERHEIGHT +55, 370, tableY + i*VOCHERHEIGHT +55, dashPaint);
            }
            textPaint.setTextSize(25);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            // The footer shows the voucher's own discount and total, not a sum of the rows. Both
            // go through Double.toString, so 1500 prints as "1500.0".
            canvas.drawText("\u0627\u0644\u062e\u0635\u0645:" + Double.toString(_voucher.get_Discount()), 380,
                    (tableY+billHeight) + 25,  textPaint);

            canvas.drawText("\u0627\u0644\u0645\u062c\u0645\u0648\u0639:" + Double.toString((_voucher.get_Total())),  380,
                    (tableY+billHeight) + 75,  textPaint);
            }

        // The paid line is drawn only for a positive paid amount, centred and 80 pixels above the
        // bitmap's bottom.
        if(_voucher.get_Paid() >0 )
        {
            textPaint.setTextSize(40);
            textPaint.setTextAlign(Paint.Align.CENTER);
            String str_paid = (getString(R.string.rp_paid_amount) + Double.toString(_voucher.get_Paid()));
            canvas.drawText(str_paid, 390/2,
                    POSY - 80, textPaint);
        }

        // The finished bitmap is shown on screen as a preview of what the button prints.
        itemImage = (ImageView) findViewById(R.id.itemImage);
        itemImage.setImageBitmap(bitmap);
        }
}
