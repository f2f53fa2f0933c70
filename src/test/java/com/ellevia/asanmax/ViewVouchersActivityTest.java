/*
 * Exercises the vouchers browser opened from the dashboard: a pager with one page per voucher type
 * and a report tab, each page listing the device's vouchers. Every test logs in and imports in
 * setUp, saves vouchers with Journey.saveVoucher and opens the browser. It reads rows through
 * Journey's page and rows helpers, then checks both the views and the device rows, which it
 * queries with Journey.local. Row actions go through clickAndConfirm. The tests cover filtering by
 * customer and by type, showing exported vouchers after a supervisor password and re-sending them,
 * cancel and restore against van stock, delete, and the summary report.
 */
package com.ellevia.asanmax;

import static com.ellevia.asanmax.Journey.clickTab;
import static com.ellevia.asanmax.Journey.local;
import static com.ellevia.asanmax.Journey.openVouchers;
import static com.ellevia.asanmax.Journey.page;
import static com.ellevia.asanmax.Journey.rows;
import static com.ellevia.asanmax.Journey.saveVoucher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.VariableNaming.VouchersType;
import com.ellevia.asanmax.models.Setting_pair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Browse and search, exported vouchers and re-send, cancel/restore, delete, report. */
@RunWith(RobolectricTestRunner.class)
public class ViewVouchersActivityTest {

    /**
     * Ids of the two imported customers, passed as text to saveVoucher.
     */
    static final String CORNER_MARKET = "e0000000-0000-0000-0000-000000000001";
    static final String FAMILY_STORE = "e0000000-0000-0000-0000-000000000002";

    BackOffice backOffice;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        backOffice = new BackOffice();
        main = BackOffice.logIn();
        BackOffice.importAll();
    }

    @After
    public void tearDown() {
        backOffice.close();
    }

    /**
     * Reads the text of the view with this id inside a row; the view is cast to TextView.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Clicks a row icon and answers Yes to the confirmation it opens. */
    static void clickAndConfirm(View row, int id) {
        row.findViewById(id).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so work queued on the main looper by the action runs before the caller reads rows
        // again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pendingVouchersAreListedByTypeAndFilteredByCustomer() throws Exception {
        // The arguments as used here are type, customer, quantity, unit price and amount paid: 2 ×
        // 1750 gives the 3,500 total asserted below.
        saveVoucher(VouchersType.Sale, CORNER_MARKET, 2, 1750, 3500);
        saveVoucher(VouchersType.Sale, FAMILY_STORE, 3, 1700, 0);
        saveVoucher(VouchersType.Order, FAMILY_STORE, 5, 1700, 0);

        ViewVouchersActivity vouchers = openVouchers(main);
        View sales = page(vouchers, VouchersType.Sale);
        List<View> rows = rows(sales);
        assertEquals(2, rows.size());
        assertEquals("Corner Market", text(rows.get(0), R.id.txtCustomerName));
        // Paid equals total here, since all 3,500 was paid.
        assertEquals("3,500", text(rows.get(0), R.id.txtvTotal));
        assertEquals("3,500", text(rows.get(0), R.id.txtvPaid));
        assertEquals("Orange juice 1L", text(rows.get(1), R.id.vdItem));
        // The second row's total is 3 × 1700 = 5,100.
        assertEquals("5,100", text(rows.get(1), R.id.txtvTotal));

        ((EditText) sales.findViewById(R.id.txtvSearchCustomer)).setText("family");
        // The filter does not apply at once, so the test waits until the adapter holds one row
        // before reading.
        BackOffice.waitFor(() -> ((ListView) sales.findViewById(R.id.lstvwVouchers)).getAdapter().getCount() == 1);
        rows = rows(sales);
        assertEquals(1, rows.size());
        assertEquals("Family Store", text(rows.get(0), R.id.txtCustomerName));

        // Tab index 1 is the order page, which holds only the order.
        clickTab(vouchers, 1);
        rows = rows(page(vouchers, VouchersType.Order));
        assertEquals(1, rows.size());
        // 5 × 1700 = 8,500.
        assertEquals("8,500", text(rows.get(0), R.id.txtvTotal));

        // With PDA_ShowOnlySales set to "yes", a newly opened browser's pager has a single page.
        new MobileDbHelper(main).updateSettingPair(new Setting_pair("PDA_ShowOnlySales", "yes", false));
        assertEquals(1, ((ViewPager) openVouchers(main).findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void anExportedVoucherIsShownBehindTheSupervisorPasswordAndSentAgain() throws Exception {
        long id = saveVoucher(VouchersType.Sale, CORNER_MARKET, 2, 1750, 3500);
        // Once marked exported, the voucher is left out of the default list, as the zero rows
        // below show.
        new MobileDbHelper(main).SetVoucherExported(id);
        // The voucher's UUID is read from the device to find its rows on the server later.
        String uuid = local("SELECT voucher_uuid FROM voucher WHERE _id = " + id);

        View sales = page(openVouchers(main), VouchersType.Sale);
        assertEquals(0, rows(sales).size());
        // Choosing exported vouchers opens a password popup before anything is listed.
        sales.findViewById(R.id.radioExported).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View password = popup.getContentView();

        ((EditText) password.findViewById(R.id.txtSupervisorPassword)).setText("4321");
        password.findViewById(R.id.btnGo).performClick();
        // A wrong password shows the error text and still lists nothing.
        assertEquals(View.VISIBLE, password.findViewById(R.id.txtError).getVisibility());
        assertEquals(0, rows(sales).size());

        ((EditText) password.findViewById(R.id.txtSupervisorPassword)).setText("1234");
        password.findViewById(R.id.btnGo).performClick();
        // The right password closes the popup and lists the exported voucher with an export count
        // of 0.
        assertFalse(popup.isShowing());
        List<View> rows = rows(sales);
        assertEquals(1, rows.size());
        assertEquals("0", text(rows.get(0), R.id.txtvExportedCount));

        clickAndConfirm(rows.get(0), R.id.btnVExport);
        // The send finishes later, so the test waits for a toast before checking the server.
        BackOffice.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.items_voucher_sent), ShadowToast.getTextOfLatestToast());
        assertEquals("Corner Market", backOffice.scalar(
                "SELECT fld_customer_name FROM tbl_pda_store_title WHERE fld_voucher_id = '" + uuid + "'"));
        // The server returns the quantity of 2 as the text "2.000".
        assertEquals("2.000", backOffice.scalar(
                "SELECT fld_quantity FROM tbl_pda_store_details WHERE fld_voucher_id_ref = '" + uuid + "'"));
        // After the send the device counts one export on the voucher.
        assertEquals("1", local("SELECT exported_count FROM voucher WHERE _id = " + id));
        // sent again, the server keeps its one copy of the lines
        ShadowToast.reset();
        clickAndConfirm(rows(sales).get(0), R.id.btnVExport);
        BackOffice.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The second send leaves one stored detail line for the voucher on the server.
        assertEquals("1", backOffice.scalar("SELECT COUNT(*) FROM tbl_pda_store_details WHERE fld_voucher_id_ref = '" + uuid + "'"));
    }

    @Test
    public void aCanceledVoucherIsRestored() throws Exception {
        // 10 × 1750 = 17,500, all of it paid.
        long id = saveVoucher(VouchersType.Sale, CORNER_MARKET, 10, 1750, 17500);
        // 38 of the 48 oranges in the van go to another customer: the 10 left are just enough.
        saveVoucher(VouchersType.Sale, FAMILY_STORE, 38, 1700, 0);
        View sales = page(openVouchers(main), VouchersType.Sale);

        // Row 0 is the voucher saved first, the one with the id kept above.
        clickAndConfirm(rows(sales).get(0), R.id.btnVCancel);
        assertEquals("1", local("SELECT fld_is_canceled FROM voucher WHERE _id = " + id));
        View row = rows(sales).get(0);
        assertEquals(View.GONE, row.findViewById(R.id.btnVCancel).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnVRestore).getVisibility());

        // Restoring clears the flag and brings the cancel button back on the refreshed row.
        clickAndConfirm(row, R.id.btnVRestore);
        assertEquals("0", local("SELECT fld_is_canceled FROM voucher WHERE _id = " + id));
        assertEquals(View.VISIBLE, rows(sales).get(0).findViewById(R.id.btnVCancel).getVisibility());
    }

    @Test
    public void restoreIsRefusedWhenTheStockIsNoLongerThere() throws Exception {
        // 40 × 1750 = 70,000; it is cancelled before the second sale is saved.
        long id = saveVoucher(VouchersType.Sale, CORNER_MARKET, 40, 1750, 70000);
        new MobileDbHelper(main).CancelVoucher(id);
        // The 48 oranges in the van: 20 are sold again meanwhile, 28 are left for the 40 of the canceled voucher.
        saveVoucher(VouchersType.Sale, FAMILY_STORE, 20, 1700, 34000);
        View sales = page(openVouchers(main), VouchersType.Sale);

        // The restore is refused with the toast, and the voucher stays cancelled.
        clickAndConfirm(rows(sales).get(0), R.id.btnVRestore);
        assertEquals("Not enough balance", ShadowToast.getTextOfLatestToast());
        assertEquals("1", local("SELECT fld_is_canceled FROM voucher WHERE _id = " + id));
    }

    @Test
    public void aDeletedVoucherIsGoneWithItsLines() throws Exception {
        saveVoucher(VouchersType.Sale, CORNER_MARKET, 2, 1750, 3500);
        long id = saveVoucher(VouchersType.Sale, FAMILY_STORE, 3, 1700, 0);
        View sales = page(openVouchers(main), VouchersType.Sale);

        // Row 1 is the second voucher saved; deleting it leaves only the first.
        clickAndConfirm(rows(sales).get(1), R.id.btnVDelete);
        List<View> rows = rows(sales);
        assertEquals(1, rows.size());
        assertEquals("Corner Market", text(rows.get(0), R.id.txtCustomerName));
        assertNull(local("SELECT _id FROM voucher WHERE _id = " + id));
        // Its lines are removed too: no voucher_details row still refers to the id.
        assertNull(local("SELECT _id FROM voucher_details WHERE voucher_id_ref = " + id));
    }

    @Test
    public void theReportSumsThePickedTypesActiveVouchers() throws Exception {
        saveVoucher(VouchersType.Sale, CORNER_MARKET, 2, 1750, 3500);
        saveVoucher(VouchersType.Sale, FAMILY_STORE, 3, 1700, 0);
        // A third sale is saved and cancelled at once, so the report must leave it out.
        new MobileDbHelper(main).CancelVoucher(saveVoucher(VouchersType.Sale, FAMILY_STORE, 7, 1700, 0));
        ViewVouchersActivity vouchers = openVouchers(main);

        // Tab index 4 is the report; its fragment is found by type among the fragments the
        // activity holds.
        clickTab(vouchers, 4);
        View report = vouchers.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VoucherReportFragment).findFirst().get().getView();
        report.findViewById(R.id.btnSearch).performClick();
        // Traced: two active sales; cash is the 3,500 paid, deferred the 3 × 1700 = 5,100 unpaid
        // and net 3,500 + 5,100 = 8,600, while the cancelled sale of 7 counts nowhere.
        assertEquals("2", text(report, R.id.txtNVouchers));
        assertEquals("3,500.00", text(report, R.id.txtCashTotal));
        assertEquals("5,100.00", text(report, R.id.txtDeferredTotal));
        assertEquals("8,600.00", text(report, R.id.txtTotalNetSales));
        // The active sales' quantities of 2 and 3 add up to 5.00, and the list holds a single item
        // row.
        assertEquals("5.00", text(report, R.id.txtMaxUnitSold));
        assertEquals(1, ((ListView) report.findViewById(R.id.list_view)).getAdapter().getCount());
        // a payment is no sale paid: the sales' deferred part stays
        saveVoucher(VouchersType.Payment, CORNER_MARKET, 1, 50000, 50000);
        report.findViewById(R.id.btnSearch).performClick();
        assertEquals("5,100.00", text(report, R.id.txtDeferredTotal));

        ((Spinner) report.findViewById(R.id.switchVoucher)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        report.findViewById(R.id.btnSearch).performClick();
        // For that type the search shows the error text and hides the list.
        assertEquals(View.VISIBLE, report.findViewById(R.id.txtError).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.list_view).getVisibility());
    }
}
