/*
 * Tests the screen that lists one customer's sales in the running visit, which is opened from the
 * visit screen. The test logs in, imports, starts a tour with Journey.startTourAt and opens the
 * visit. It records one sale through sell(), which saves a voucher directly through Journey and
 * hands its id back as the voucher screen's result. Cancel, restore and delete are each pressed on
 * the first row and confirmed in a dialog. stored() reads the cancellation flag straight from the
 * device database to check each step.
 */
package com.ellevia.asanmax;

import static com.ellevia.asanmax.Journey.openVisit;
import static com.ellevia.asanmax.Journey.save;
import static com.ellevia.asanmax.Journey.startTourAt;
import static com.ellevia.asanmax.Journey.voucher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.VariableNaming.VouchersType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

/** The customer's sales of the running visit: list, cancel, restore, delete. */
@RunWith(RobolectricTestRunner.class)
public class ViewCustomerVouchersActivityTest {

    BackOffice backOffice;

    @Before
    public void setUp() throws Exception {
        backOffice = new BackOffice();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        backOffice.close();
    }

    /** Sale button; the voucher screen stores a sale of 3000 (1000 paid) and returns its id. */
    private static long sell(VisitActivity visit) {
        // The started intent is captured so the result can be delivered against it.
        visit.findViewById(R.id.btnSale).performClick();
        Intent sale = shadowOf(visit).getNextStartedActivity();
        long id = save(voucher(VouchersType.Sale, Journey.CORNER_MARKET, new Date(), 3000, 1000));
        // The new voucher's id travels in this extra; receiveResult delivers it as if the voucher
        // screen had returned.
        shadowOf(visit).receiveResult(sale, Activity.RESULT_OK,
                new Intent().putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", id));
        return id;
    }

    /** Taps a button of the first row and answers Yes. */
    private static void confirm(ListView list, int button) {
        // Idles first so the list has laid out its rows; getChildAt(0) would be null before that.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String stored(Context context, long id) {
        Cursor c = new MobileDbHelper(context).getReadableDatabase().rawQuery(
                "SELECT fld_is_canceled FROM voucher WHERE _id = " + id, null);
        // A fld_is_canceled value of 1 maps to "cancelled" and any other value to "active"; no row
        // gives null, which is how a deletion is detected.
        String state = c.moveToFirst() ? (c.getInt(0) == 1 ? "cancelled" : "active") : null;
        c.close();
        return state;
    }

    @Test
    public void theVisitsSalesAreListedCancelledRestoredAndDeleted() throws Exception {
        MainActivity main = BackOffice.logIn();
        BackOffice.importAll();
        startTourAt(main, 36.1905, 44.0100);
        VisitActivity visit = openVisit(main);
        long id = sell(visit);

        visit.findViewById(R.id.txtViewSales).performClick();
        ViewCustomerVouchersActivity screen = Robolectric.buildActivity(ViewCustomerVouchersActivity.class,
                shadowOf(visit).getNextStartedActivity()).setup().get();
        assertEquals(screen.getString(R.string.sales_title), screen.getTitle().toString());
        assertEquals("Corner Market", ((TextView) screen.findViewById(R.id.lblCustName)).getText().toString());
        ListView list = screen.findViewById(R.id.lstvwCustomerVouchers);
        // Idles so the adapter fills the list before the first row is read.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(0);
        // Amounts are shown with thousands separators: 3000 becomes "3,000" and 1000 becomes
        // "1,000".
        assertEquals("3,000", ((TextView) row.findViewById(R.id.txtvTotal)).getText().toString());
        assertEquals("1,000", ((TextView) row.findViewById(R.id.txtvPaid)).getText().toString());

        confirm(list, R.id.btnVCancel);
        assertEquals("cancelled", stored(screen, id));
        // A cancelled row shows its restore button and hides its cancel button.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.btnVRestore).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.btnVCancel).getVisibility());

        confirm(list, R.id.btnVRestore);
        assertEquals("active", stored(screen, id));
        // After the restore the cancel button is visible again and the stored flag reads active.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.btnVCancel).getVisibility());

        confirm(list, R.id.btnVDelete);
        // Deleting empties the adapter, removes the voucher from the database and empties the
        // static list of sale ids the visit screen keeps.
        assertEquals(0, list.getAdapter().getCount());
        assertNull(stored(screen, id));
        assertEquals(0, VisitActivity.SaleIDs.size());
    }
}
