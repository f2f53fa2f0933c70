package com.ellevia.asanmax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/** J29: the customer's sales of the running visit: list, cancel, restore, delete. */
@RunWith(RobolectricTestRunner.class)
public class ViewCustomerVouchersActivityTest {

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

    /** Starts the tour on the dashboard and lets its tracking service receive one GPS fix. */
    private static void startTourAt(MainActivity main, double lat, double lng) {
        ((View) main.findViewById(R.id.txtTourToggle).getParent()).performClick();
        Robolectric.buildService(LocationService.class, shadowOf(main.getApplication()).getNextStartedService()).create();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Dashboard tile, a tap on Corner Market (first by name), then Start visit. */
    private static VisitActivity openVisit(MainActivity main) {
        ((View) main.findViewById(R.id.txtCustomerList).getParent()).performClick();
        CustomerListActivity list = Robolectric.buildActivity(CustomerListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf((ListView) list.findViewById(R.id.customer_list_view)).performItemClick(0);
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.btnStartVisit).performClick();
        return Robolectric.buildActivity(VisitActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    /** Sale button; the voucher screen stores a sale of 3000 (1000 paid) and returns its id. */
    private static long sell(VisitActivity visit) {
        visit.findViewById(R.id.btnSale).performClick();
        Intent sale = shadowOf(visit).getNextStartedActivity();
        MobileDbHelper db = new MobileDbHelper(visit);
        customer c = db.GetCustomerById(CORNER_MARKET);
        Voucher v = new Voucher();
        v.set_Customer(c);
        v.set_CustomerId(c.getcustomerUuid());
        v.set_Date(new Date());
        v.set_Total(3000);
        v.set_Paid(1000);
        v.set_user_id(UUID.fromString(db.getSettingValue("user_id")));
        v.set_Voucher_UUID(UUID.randomUUID());
        v.set_VoucherDetails(new ArrayList<>());
        long id = db.InsertVoucherWithDetail(v);
        shadowOf(visit).receiveResult(sale, Activity.RESULT_OK,
                new Intent().putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", id));
        return id;
    }

    /** Taps a button of the first row and answers Yes. */
    private static void confirm(ListView list, int button) {
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String stored(Context context, long id) {
        Cursor c = new MobileDbHelper(context).getReadableDatabase().rawQuery(
                "SELECT fld_is_canceled FROM voucher WHERE _id = " + id, null);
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
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(0);
        assertEquals("3,000", ((TextView) row.findViewById(R.id.txtvTotal)).getText().toString());
        assertEquals("1,000", ((TextView) row.findViewById(R.id.txtvPaid)).getText().toString());

        confirm(list, R.id.btnVCancel);
        assertEquals("cancelled", stored(screen, id));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.btnVRestore).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.btnVCancel).getVisibility());

        confirm(list, R.id.btnVRestore);
        assertEquals("active", stored(screen, id));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.btnVCancel).getVisibility());

        confirm(list, R.id.btnVDelete);
        assertEquals(0, list.getAdapter().getCount());
        assertNull(stored(screen, id));
        assertEquals(0, VisitActivity.SaleIDs.size());
    }
}
