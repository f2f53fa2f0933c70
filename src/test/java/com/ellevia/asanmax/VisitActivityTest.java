package com.ellevia.asanmax;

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
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.models.Voucher;
import com.ellevia.asanmax.models.customer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/** J12: a visit started from a customer's details and ended with or without vouchers. */
@RunWith(RobolectricTestRunner.class)
public class VisitActivityTest {

    static final UUID CORNER_MARKET = UUID.fromString("e0000000-0000-0000-0000-000000000001");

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
        MainActivity.visitStarted = false;
        LocationService.lastUserLocation = null;
    }

    /** Starts the tour on the dashboard, if not yet, and lets its tracking service receive a GPS fix. */
    private static void tourAt(MainActivity main, double lat, double lng) {
        if (!MainActivity.visitStarted) {
            ((View) main.findViewById(R.id.txtTourToggle).getParent()).performClick();
            Robolectric.buildService(LocationService.class, shadowOf(main.getApplication()).getNextStartedService()).create();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Dashboard tile, a tap on Corner Market (first by name), then Start visit. */
    private static CustomerDetailActivity clickStartVisit(MainActivity main) {
        ((View) main.findViewById(R.id.txtCustomerList).getParent()).performClick();
        CustomerListActivity list = Robolectric.buildActivity(CustomerListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf((ListView) list.findViewById(R.id.customer_list_view)).performItemClick(0);
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.btnStartVisit).performClick();
        return detail;
    }

    private static VisitActivity openVisit(MainActivity main) {
        CustomerDetailActivity detail = clickStartVisit(main);
        return Robolectric.buildActivity(VisitActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    private static void endVisit(VisitActivity visit) {
        ViewGroup form = (ViewGroup) visit.findViewById(R.id.txtNote).getParent();
        form.getChildAt(form.getChildCount() - 1).performClick();   // "End visit"
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** customer, note, failed flag and reason of the stored visits, one line each. */
    private static String storedVisits(Context context) {
        StringBuilder rows = new StringBuilder();
        Cursor c = new MobileDbHelper(context).getReadableDatabase().rawQuery(
                "SELECT customer_uuid, note, visit_is_failed, no_visit_reason_id_ref, _id FROM visits", null);
        while (c.moveToNext()) {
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
        assertEquals(visit.getString(R.string.Visit_Not_Started), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(visit).getNextStartedActivity());

        tourAt(main, 36.1905, 44.0100);
        visit.findViewById(R.id.btnSale).performClick();
        Intent sale = shadowOf(visit).getNextStartedActivity();
        assertEquals(VoucherNewActivity.class.getName(), sale.getComponent().getClassName());
        assertEquals(CORNER_MARKET, sale.getSerializableExtra(CustomerDetailActivity.CUSTOMER_ID));
        shadowOf(visit).receiveResult(sale, Activity.RESULT_CANCELED, null);   // left without a voucher

        ((EditText) visit.findViewById(R.id.txtNote)).setText("Owner away");
        endVisit(visit);
        AlertDialog why = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[]{"Shop closed", "Enough stock"}, shadowOf(why).getItems());
        shadowOf(why).clickOnItem(1);
        why.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(visit.getString(R.string.saved_successfuly), ShadowToast.getTextOfLatestToast());
        assertTrue(visit.isFinishing());
        assertEquals(CORNER_MARKET + " Owner away 1 2\n", storedVisits(visit));
    }

    @Test
    public void aVisitStartsOnlyNearerThanTheSetDistance() throws Exception {
        backOffice.execute("UPDATE tbl_settings SET fld_value = '200'"
                + " WHERE fld_setting_name = 'PDA_SalesmanNearXMeterToClientToStartVisit'");
        MainActivity main = BackOffice.logIn();
        BackOffice.importAll();

        tourAt(main, 36.2000, 44.0200);   // at Family Store, 1.4 km away
        CustomerDetailActivity far = clickStartVisit(main);
        assertEquals("This Client is out of your route", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(far).getNextStartedActivity());
        assertFalse(far.isFinishing());

        tourAt(main, 36.1905, 44.0100);   // 55 m away
        CustomerDetailActivity near = clickStartVisit(main);
        assertEquals(VisitActivity.class.getName(), shadowOf(near).getNextStartedActivity().getComponent().getClassName());
        assertTrue(near.isFinishing());
    }

    @Test
    public void aVisitWithAVoucherIsStoredWithoutReasonAndKeepsTheVoucher() throws Exception {
        MainActivity main = BackOffice.logIn();
        BackOffice.importAll();
        tourAt(main, 36.1905, 44.0100);
        VisitActivity visit = openVisit(main);

        visit.findViewById(R.id.btnSale).performClick();
        Intent sale = shadowOf(visit).getNextStartedActivity();
        MobileDbHelper db = new MobileDbHelper(visit);
        customer c = db.GetCustomerById(CORNER_MARKET);
        Voucher v = new Voucher();   // what the voucher screen stores before it returns
        v.set_Customer(c);
        v.set_CustomerId(c.getcustomerUuid());
        v.set_Date(new Date());
        v.set_Total(3000);
        v.set_user_id(UUID.fromString(db.getSettingValue("user_id")));
        v.set_Voucher_UUID(UUID.randomUUID());
        v.set_VoucherDetails(new ArrayList<>());
        long voucherId = db.InsertVoucherWithDetail(v);
        shadowOf(visit).receiveResult(sale, Activity.RESULT_OK,
                new Intent().putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", voucherId));
        assertEquals(visit.getString(R.string.sale) + " (1)", ((TextView) visit.findViewById(R.id.lblSale)).getText().toString());

        ShadowAlertDialog.reset();
        endVisit(visit);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(CORNER_MARKET + "  0 0\n", storedVisits(visit));
        Cursor link = db.getReadableDatabase().rawQuery(
                "SELECT v._id FROM voucher o JOIN visits v ON v._id = o.visit_id_ref WHERE o._id = " + voucherId, null);
        assertTrue(link.moveToFirst());
        link.close();
    }
}
