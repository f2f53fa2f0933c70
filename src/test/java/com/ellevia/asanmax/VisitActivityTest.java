/*
 * Drives the visit screen under Robolectric. Each test gets a fresh BackOffice and the app is
 * granted location permissions. The test logs in and imports through BackOffice, then uses Journey
 * to start a tour at given coordinates and open the visit. The voucher screen's result is fed back
 * with receiveResult. The visit is ended through the form's last button, and the rows written to
 * the visits table are read back as text by storedVisits and compared with the expected lines.
 */
package com.ellevia.asanmax;

import static com.ellevia.asanmax.Journey.clickStartVisit;
import static com.ellevia.asanmax.Journey.openVisit;
import static com.ellevia.asanmax.Journey.save;
import static com.ellevia.asanmax.Journey.startTourAt;
import static com.ellevia.asanmax.Journey.voucher;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.VariableNaming.VouchersType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.UUID;

/** A visit started from a customer's details and ended with or without vouchers. */
@RunWith(RobolectricTestRunner.class)
public class VisitActivityTest {

    /**
     * Compared both with the customer extra sent to the voucher screen and, through string
     * concatenation, with the customer_uuid column text.
     */
    static final UUID CORNER_MARKET = UUID.fromString("e0000000-0000-0000-0000-000000000001");

    BackOffice backOffice;

    @Before
    public void setUp() throws Exception {
        backOffice = new BackOffice();
        // Both location permissions are granted on the application's shadow before any screen
        // starts, so the app's permission checks see them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        backOffice.close();
    }

    private static void endVisit(VisitActivity visit) {
        ViewGroup form = (ViewGroup) visit.findViewById(R.id.txtNote).getParent();
        // Relies on "End visit" being the last child of the note field's parent; moving that
        // button in the layout would make this click hit another view.
        form.getChildAt(form.getChildCount() - 1).performClick();   // "End visit"
        // Idling the main looper runs the posted work, such as dialogs, toasts and the save,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** customer, note, failed flag and reason of the stored visits, one line each. */
    private static String storedVisits(Context context) {
        StringBuilder rows = new StringBuilder();
        Cursor c = new MobileDbHelper(context).getReadableDatabase().rawQuery(
                "SELECT customer_uuid, note, visit_is_failed, no_visit_reason_id_ref, _id FROM visits", null);
        while (c.moveToNext()) {
            // Each row becomes "customer note failed reason"; a note stored as empty text gives
            // two spaces in a row, as the voucher-visit test expects.
            rows.append(c.getString(0)).append(' ').append(c.getString(1)).append(' ')
                    .append(c.getInt(2)).append(' ').append(c.getInt(3)).append('\n');
        }
        c.close();
        return rows.toString();
    }

    @Test
    public void aVisitWithoutVoucherAsksForTheNoSaleReasonAndIsStored() throws Exception {
        MainActivity main = BackOffice.logIn();
        BackOffice.importAll();
        VisitActivity visit = openVisit(main);
        assertEquals("Corner Market", ((TextView) visit.findViewById(R.id.txtCustomerName)).getText().toString());

        visit.findViewById(R.id.btnSale).performClick();
        // Before a tour is started, Sale only shows the not-started toast and opens nothing.
        assertEquals(visit.getString(R.string.Visit_Not_Started), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(visit).getNextStartedActivity());

        // A tour at these coordinates lets Sale open the voucher screen for this customer.
        startTourAt(main, 36.1905, 44.0100);
        visit.findViewById(R.id.btnSale).performClick();
        Intent sale = shadowOf(visit).getNextStartedActivity();
        assertEquals(VoucherNewActivity.class.getName(), sale.getComponent().getClassName());
        assertEquals(CORNER_MARKET, sale.getSerializableExtra(CustomerDetailActivity.CUSTOMER_ID));
        // A cancelled result with no data stands for leaving the voucher screen without saving a
        // voucher.
        shadowOf(visit).receiveResult(sale, Activity.RESULT_CANCELED, null);   // left without a voucher

        ((EditText) visit.findViewById(R.id.txtNote)).setText("Owner away");
        endVisit(visit);
        // With no voucher taken, ending the visit brings up a list dialog of no-sale reasons
        // instead of saving at once.
        AlertDialog why = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[]{"Shop closed", "Enough stock"}, shadowOf(why).getItems());
        // Item index 1 ("Enough stock") is picked, then the positive button confirms it, and the
        // looper is idled so the save runs.
        shadowOf(why).clickOnItem(1);
        why.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(visit.getString(R.string.saved_successfuly), ShadowToast.getTextOfLatestToast());
        assertTrue(visit.isFinishing());
        // The stored row has failed flag 1 and reason id 2 for the picked "Enough stock".
        assertEquals(CORNER_MARKET + " Owner away 1 2\n", storedVisits(visit));
    }

    @Test
    public void aVisitStartsOnlyNearerThanTheSetDistance() throws Exception {
        // The distance setting is changed in the back office before login, so the import carries
        // the 200 m limit to the device.
        backOffice.execute("UPDATE tbl_settings SET fld_value = '200'"
                + " WHERE fld_setting_name = 'PDA_SalesmanNearXMeterToClientToStartVisit'");
        MainActivity main = BackOffice.logIn();
        BackOffice.importAll();

        startTourAt(main, 36.2000, 44.0200);   // at Family Store, 1.4 km away
        CustomerDetailActivity far = clickStartVisit(main);
        // 1.4 km is beyond 200 m: a toast, no visit screen, and the customer detail screen stays
        // open.
        assertEquals("This Client is out of your route", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(far).getNextStartedActivity());
        assertFalse(far.isFinishing());

        startTourAt(main, 36.1905, 44.0100);   // 55 m away
        CustomerDetailActivity near = clickStartVisit(main);
        // At 55 m, within 200 m, the visit screen starts and the detail screen finishes.
        assertEquals(VisitActivity.class.getName(), shadowOf(near).getNextStartedActivity().getComponent().getClassName());
        assertTrue(near.isFinishing());
    }

    @Test
    public void aVisitWithAVoucherIsStoredWithoutReasonAndKeepsTheVoucher() throws Exception {
        MainActivity main = BackOffice.logIn();
        BackOffice.importAll();
        startTourAt(main, 36.1905, 44.0100);
        VisitActivity visit = openVisit(main);

        visit.findViewById(R.id.btnSale).performClick();
        Intent sale = shadowOf(visit).getNextStartedActivity();
        MobileDbHelper db = new MobileDbHelper(visit);
        // what the voucher screen stores before it returns
        long voucherId = save(voucher(VouchersType.Sale, Journey.CORNER_MARKET, new Date(), 3000, 0));
        shadowOf(visit).receiveResult(sale, Activity.RESULT_OK,
                new Intent().putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", voucherId));
        assertEquals(visit.getString(R.string.sale) + " (1)", ((TextView) visit.findViewById(R.id.lblSale)).getText().toString());

        // Clearing earlier dialogs lets the null check below prove that ending this visit showed
        // no reason dialog.
        ShadowAlertDialog.reset();
        endVisit(visit);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A visit with a voucher is stored with failed flag 0, reason 0 and an empty note.
        assertEquals(CORNER_MARKET + "  0 0\n", storedVisits(visit));
        // The join finds a row only if the voucher's visit_id_ref now points at the stored visit.
        Cursor link = db.getReadableDatabase().rawQuery(
                "SELECT v._id FROM voucher o JOIN visits v ON v._id = o.visit_id_ref WHERE o._id = " + voucherId, null);
        assertTrue(link.moveToFirst());
        link.close();
    }
}
