/*
 * Reads the voucher id from the intent, loads that voucher and the first usable printer address,
 * then builds the whole receipt as text on the main thread and gives it to PrintTask, which talks
 * to the printer off the main thread. mPrintTask is the shared state: attemptPrint refuses while
 * it is set, and onPostExecute clears it and then either finishes the activity or shows the error
 * and re-enables Print. The static helpers center, rule, row, columns and pad all write into one
 * StringBuilder on a grid LINE_WIDTH characters wide.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.UnCaughtException;
import com.ellevia.asanmax.helpers.VariableNaming.VouchersType;
import com.ellevia.asanmax.models.EPOSPrinter;
import com.ellevia.asanmax.models.Voucher;
import com.ellevia.asanmax.models.VoucherDetails;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;

/**
 * Print setting 0, "Epos": prints the voucher whose id it is given as text on the network POS
 * printer kept in the epos_printer table, through jpos.POSPrinter. The receipt holds what the
 * bitmap printer screens draw (QSPrinter8Activity), computed the same way, in fixed-width lines.
 * With an enabled printer configured it prints at once and closes; when there is none, or the
 * printer cannot be reached, the status says so and Print tries again.
 */
public class PrintingActivity extends Activity {
    /**
     * Raw network printing port, used when the stored address is a bare "ip".
     */
    private static final int DEFAULT_PORT = 9100;
    /**
     * Characters per line of an 80 mm receipt in the printer's standard font.
     */
    private static final int LINE_WIDTH = 48;
    /**
     * Passed to claim in doInBackground; JavaPOS reads it as the milliseconds to wait for
     * exclusive access to the printer.
     */
    private static final int CLAIM_TIMEOUT = 1000;

    /**
     * Only used to format the voucher date, with two spaces between date and time. It is built
     * when the activity is constructed, so it takes the default locale from before LoadLang runs.
     */
    final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
    /**
     * US symbols keep a dot decimal separator and comma grouping whatever the app language; there
     * are at most two decimals and no trailing zeros, so 1234.5 gives "1,234.5" and 2.0 gives "2".
     */
    NumberFormat nf = new DecimalFormat("#,##0.##", new DecimalFormatSymbols(Locale.US));

    TextView txtStatus;
    Button btnPrint;
    /**
     * Stays null when the intent has no id or the id is not found; onCreate then disables Print.
     */
    private Voucher _voucher;
    /**
     * "ip" or "ip:port" of the first enabled epos_printer row; null when there is none.
     */
    private String printerAddress;
    /**
     * Non-null only while a print is running; onPostExecute sets it back to null.
     */
    PrintTask mPrintTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout is inflated with the chosen language's
        // resources.
        LoadLang();
        setContentView(R.layout.activity_printing);
        // This handler is process-wide and replaces any default handler set before it, for every
        // thread.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(PrintingActivity.this));

        txtStatus = (TextView) findViewById(R.id.txtPrintingStatus);
        btnPrint = (Button) findViewById(R.id.btnPrintingPrint);
        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptPrint();
            }
        });

        // -1 means the extra is missing, and then no voucher is loaded.
        long voucherId = getIntent().getLongExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", -1);
        MobileDbHelper mDb = new MobileDbHelper(this);
        if (voucherId != -1)
            _voucher = mDb.GetVoucherByID(voucherId);
        // The first row that is enabled and has a non-blank ip wins; the address is stored
        // trimmed.
        for (EPOSPrinter printer : mDb.GetAllEOPSPrinters()) {
            if (printer.isEnabled() == 1 && printer.getIp() != null && !printer.getIp().trim().equals("")) {
                printerAddress = printer.getIp().trim();
                break;
            }
        }

        // A missing voucher is reported before a missing printer. In both cases nothing in this
        // class re-enables Print.
        if (_voucher == null) {
            txtStatus.setText(R.string.printing_no_voucher);
            btnPrint.setEnabled(false);
        } else if (printerAddress == null) {
            txtStatus.setText(R.string.printing_no_printer);
            btnPrint.setEnabled(false);
        } else if (savedInstanceState == null) {
            // a configured printer prints straight away on first launch, as Apex3PrinterActivity does with a saved one
            attemptPrint();
        }
    }

    public void LoadLang() {
        String lang = new MobileDbHelper(PrintingActivity.this).GetLang();
        Configuration config = getResources().getConfiguration();
        // An empty language keeps the system language, and a language that already matches skips
        // the update.
        if (!"".equals(lang) && !config.locale.getLanguage().equals(lang)) {
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }
    }

    private void attemptPrint() {
        // Guards against a second print starting while one runs, even though the button is also
        // disabled.
        if (mPrintTask != null) {
            return;
        }
        // A bare "host" becomes "host:9100"; an address that already has a colon is kept as it is.
        String logicalName = printerAddress.contains(":") ? printerAddress : printerAddress + ":" + DEFAULT_PORT;
        btnPrint.setEnabled(false);
        txtStatus.setText(getString(R.string.printing_in_progress, printerAddress));
        // The receipt, with all its database reads, is built here on the main thread; the task
        // only sends the finished text.
        mPrintTask = new PrintTask(logicalName, BuildReceipt(new MobileDbHelper(this)));
        mPrintTask.execute((Void) null);
    }

    /**
     * The voucher as receipt text, with the values QSPrinter8Activity.Print computes: title by
     * type, company, voucher number, distributor, customer, date, the lines, then the totals in
     * one of three forms (rounded to 250, discounted, plain).
     */
    String BuildReceipt(MobileDbHelper mDb) {
        // The stored type is used as an ordinal, so the enum order must match the numbers saved
        // with vouchers.
        VouchersType voucherType = VouchersType.values()[_voucher.get_VoucherType()];
        // Only "yes", in any letter case, turns discounts on; a missing setting reads as "" and
        // leaves them off.
        boolean showDiscount = "yes".equals(setting(mDb, "PDA_ShowDiscountPrint").toLowerCase());
        StringBuilder sb = new StringBuilder();

        // A type not handled by this switch leaves the receipt without a title line.
        switch (voucherType) {
            case Sale: center(sb, getString(R.string.sale_title)); break;
            case Order: center(sb, getString(R.string.order_title)); break;
            case Return: center(sb, getString(R.string.return_title)); break;
            case Payment: center(sb, getString(R.string.payment_title)); break;
        }
        // center skips empty text, so company fields that are not set add no blank lines.
        center(sb, setting(mDb, "CompanyName"));
        center(sb, setting(mDb, "CompanyPhone"));
        center(sb, setting(mDb, "CompanyAddress"));
        sb.append('\n');
        sb.append(getString(R.string.Number)).append(' ').append(_voucher.get_VoucherNumber()).append('\n');
        sb.append(getString(R.string.pl_Distributor)).append(' ').append(setting(mDb, "user_display_name")).append('\n');
        sb.append(getString(R.string.pl_Phone_No)).append(' ').append(setting(mDb, "account_phone")).append('\n');
        sb.append(getString(R.string.pl_Customer)).append(' ').append(_voucher.get_Customer().getName()).append('\n');
        sb.append(getString(R.string.pl_Date)).append(' ').append(parser.format(_voucher.get_Date())).append('\n');

        // A voucher with no lines gets only the header, except a Payment, which still gets the
        // totals block but no item table.
        if (_voucher.get_VoucherDetails().size() > 0 || voucherType == VouchersType.Payment) {
            // The discount column appears only on sales, even when discounts are switched on.
            boolean discountColumn = showDiscount && voucherType == VouchersType.Sale;
            rule(sb);
            if (voucherType != VouchersType.Payment) {
                sb.append(getString(R.string.pl_Item)).append('\n');
                columns(sb, getString(R.string.pl_Amount), getString(R.string.pl_Price),
                        discountColumn ? getString(R.string.pl_discount) : null, getString(R.string.pl_total));
                rule(sb);
            }

            // sum of quantity x price before any discount, compared below with the voucher total
            double total = 0;
            for (VoucherDetails itemInVoucher : _voucher.get_VoucherDetails()) {
                // Payment lines are skipped, so for a payment total stays 0.
                if (voucherType == VouchersType.Payment)
                    continue;
                String name = itemInVoucher.get_Item().getFld_name();
                // Long names are cut into chunks of LINE_WIDTH characters, one per line; an empty
                // name writes no line.
                for (int start = 0; start < name.length(); start += LINE_WIDTH)
                    sb.append(name, start, Math.min(name.length(), start + LINE_WIDTH)).append('\n');
                if (voucherType == VouchersType.Sale && itemInVoucher.get_ExpirationDate() != null)
                    sb.append(getString(R.string.pl_expiration)).append(itemInVoucher.get_ExpirationDate()).append('\n');

                total += (itemInVoucher.get_Quantity() * itemInVoucher.get_Unite_price());
                // Line total after the line discount in percent: quantity 3, price 1000 and
                // discount 10 give 3 x (1000 - 100) = 2700, while total grows by the gross 3000.
                double finalTotal = itemInVoucher.get_Quantity() * (itemInVoucher.get_Unite_price() - ((itemInVoucher.get_Unite_price() * itemInVoucher.get_Discount()) / 100));
                String free = "";
                if (itemInVoucher.get_FreeQuantity() > 0) {
                    free = " (" + nf.format(itemInVoucher.get_FreeQuantity()) + " " + getString(R.string.free) + ")";
                }
                // Quantity, unit name and any free quantity together, for example "3 box (1
                // free)", go into the left column.
                String un = nf.format(itemInVoucher.get_Quantity()) + " " + mDb.getUnitNameById(itemInVoucher.get_Unit_id_ref()) + free;
                columns(sb, un, nf.format(itemInVoucher.get_Unite_price()),
                        discountColumn ? nf.format(itemInVoucher.get_Discount()) + "%" : null, nf.format(finalTotal));
            }
            rule(sb);

            // Rounding is on for "yes" or "true" in any letter case.
            String roundcurr = setting(mDb, "PDA_RoundDinarTo250").toLowerCase();
            // The balance is shown when the setting is missing or "no"; any other value hides it.
            boolean showBalance = setting(mDb, "PDA_HideCustomerBalance").equals("")
                    || setting(mDb, "PDA_HideCustomerBalance").toLowerCase().equals("no");
            // The rounded form prints no received amount and no balance.
            if (roundcurr.equals("yes") || roundcurr.equals("true")) {
                // the voucher total rounded up to the next multiple of 250
                double Total250 = (Math.ceil(_voucher.get_Total() / 250) * 250);
                double difference = Total250 - _voucher.get_Total();
                row(sb, getString(R.string.pl_Total), nf.format(_voucher.get_Total()));
                if (showDiscount) {
                    row(sb, getString(R.string.pl_Voucher_Discount), nf.format(_voucher.get_Discount()) + "%");
                    // Gross minus the voucher total is the whole discount: a gross of 3000 and a
                    // voucher total of 2700 print 300.
                    row(sb, getString(R.string.pl_Total_Discount), nf.format(total - _voucher.get_Total()));
                }
                row(sb, getString(R.string.pl_Total_Difference), nf.format(difference));
                row(sb, getString(R.string.pl_Total_Currency), nf.format(Total250));
            } else if (_voucher.get_Total() != total) {
                row(sb, getString(R.string.pl_Total), nf.format(total));
                if (showDiscount) {
                    row(sb, getString(R.string.pl_Voucher_Discount), nf.format(_voucher.get_Discount()) + "%");
                    row(sb, getString(R.string.pl_Total_Discount), nf.format(total - _voucher.get_Total()));
                }
                row(sb, getString(R.string.pl_Total_After_Discount), nf.format(_voucher.get_Total()));
                row(sb, getString(R.string.pl_Received_amount), nf.format(_voucher.get_Paid()));
                if (showBalance)
                    row(sb, getString(R.string.pl_Remaining), nf.format(mDb.GetCustomerBalance(_voucher.get_Customer())));
            } else {
                row(sb, getString(R.string.pl_Total), nf.format(_voucher.get_Total()));
                if (showDiscount) {
                    row(sb, getString(R.string.pl_Voucher_Discount), nf.format(_voucher.get_Discount()) + "%");
                    row(sb, getString(R.string.pl_Total_Discount), nf.format(total - _voucher.get_Total()));
                }
                row(sb, getString(R.string.pl_Received_amount), nf.format(_voucher.get_Paid()));
                if (showBalance)
                    row(sb, getString(R.string.pl_Remaining), nf.format(mDb.GetCustomerBalance(_voucher.get_Customer())));
            }
        }
        // A blank line before the cut keeps the last line clear of the blade.
        sb.append('\n');
        return sb.toString();
    }

    /**
     * getSettingValue gives "" for a missing key and null for a NULL value; both read as "".
     */
    private static String setting(MobileDbHelper mDb, String key) {
        String value = mDb.getSettingValue(key);
        return value == null ? "" : value;
    }

    private static void center(StringBuilder sb, String text) {
        // Empty text writes nothing, not even a newline.
        if (text.equals(""))
            return;
        // Half of the free width goes in front: text of 10 characters gets (48 - 10) / 2 = 19
        // spaces. Text of 48 or more characters gets none.
        for (int i = 0; i < (LINE_WIDTH - text.length()) / 2; i++)
            sb.append(' ');
        sb.append(text).append('\n');
    }

    private static void rule(StringBuilder sb) {
        for (int i = 0; i < LINE_WIDTH; i++)
            sb.append('-');
        sb.append('\n');
    }

    /**
     * A label on the left and its value on the right of one line.
     */
    private static void row(StringBuilder sb, String label, String value) {
        sb.append(label);
        // Fills so that label, spaces, one space and value come to 48: label 5 and value 6 get 36
        // spaces here plus the one below. When label and value are 47 or more together, only the
        // single space is added and the line runs past LINE_WIDTH.
        for (int i = label.length() + value.length(); i < LINE_WIDTH - 1; i++)
            sb.append(' ');
        sb.append(' ').append(value).append('\n');
    }

    /**
     * One table line: quantity on the left, then price, the discount when given, and the line
     * total right-aligned. A quantity too wide for its column gets a line of its own.
     */
    private static void columns(StringBuilder sb, String quantity, String price, String discount, String total) {
        // Without a discount the columns are 20 + 12, leaving 16 for the total; with a discount
        // they are 18 + 10 + 7, leaving 13.
        int quantityWidth = discount == null ? 20 : 18;
        int priceWidth = discount == null ? 12 : 10;
        int discountWidth = discount == null ? 0 : 7;
        // A quantity of 20 characters or more (18 with a discount) is printed on a line of its
        // own, and the row goes on with an empty quantity.
        if (quantity.length() >= quantityWidth) {
            sb.append(quantity).append('\n');
            quantity = "";
        }
        sb.append(quantity);
        // Right-aligns the price at the end of its column: quantity "3 box" and price "1,000"
        // without a discount get 20 - 5 + 12 - 5 = 22 spaces.
        pad(sb, quantityWidth - quantity.length() + priceWidth - price.length());
        sb.append(price);
        if (discount != null) {
            pad(sb, discountWidth - discount.length());
            sb.append(discount);
        }
        // Right-aligns the total at column 48; a value wider than its space still gets one space
        // and pushes the line past LINE_WIDTH.
        pad(sb, LINE_WIDTH - quantityWidth - priceWidth - discountWidth - total.length());
        sb.append(total).append('\n');
    }

    /**
     * A zero or negative count still writes one space.
     */
    private static void pad(StringBuilder sb, int count) {
        // at least one space keeps neighbouring columns apart
        for (int i = 0; i < Math.max(1, count); i++)
            sb.append(' ');
    }

    /**
     * Opens, claims and enables the printer, prints the receipt and cuts it, then closes.
     * Returns null when printed, otherwise the message to show.
     */
    class PrintTask extends AsyncTask<Void, Void, String> {

        /**
         * "host:port" as built by attemptPrint, passed to open as the logical device name.
         */
        private final String mLogicalName;
        private final String mReceipt;

        PrintTask(String logicalName, String receipt) {
            mLogicalName = logicalName;
            mReceipt = receipt;
        }

        @Override
        protected String doInBackground(Void... params) {
            POSPrinter posPrinter = new POSPrinter(PrintingActivity.this);
            try {
                // When open fails the method returns before the try whose finally closes, so close
                // is only called after a successful open.
                posPrinter.open(mLogicalName);
            } catch (JposException e) {
                return getString(R.string.printing_connect_failed, printerAddress);
            }
            try {
                // JavaPOS order: claim before enabling, and enable before printing.
                posPrinter.claim(CLAIM_TIMEOUT);
                posPrinter.setDeviceEnabled(true);
                // The whole receipt goes to the receipt station in one call; its newlines separate
                // the lines.
                posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, mReceipt);
                posPrinter.cutPaper(POSPrinterConst.PTR_CP_FULLCUT);
                posPrinter.setDeviceEnabled(false);
                posPrinter.release();
                return null;
            } catch (JposException e) {
                // Any failure after open returns the exception's message, and the finally still
                // closes the printer.
                return getString(R.string.printing_failed, e.getMessage());
            } finally {
                try {
                    // Runs after both success and failure; a failure to close is only logged and
                    // does not change the result.
                    posPrinter.close();
                } catch (JposException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPostExecute(String message) {
            // Cleared first so that a retry from Print can start a new task.
            mPrintTask = null;
            if (message == null) {
                Toast.makeText(PrintingActivity.this, R.string.printing_done, Toast.LENGTH_SHORT).show();
                // Success closes the screen, so the caller gets control back right away.
                finish();
            } else {
                txtStatus.setText(message);
                // Re-enabled so that Print can try again with the same receipt settings.
                btnPrint.setEnabled(true);
            }
        }
    }
}
