package com.ellevia.asanmax;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/** J11: a customer's details, reached from the dashboard through the customer list. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDetailActivityTest {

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

    /** Dashboard tile, then a tap on the first customer of the list (by name: Corner Market). */
    private static CustomerDetailActivity openFirstCustomer(MainActivity main) {
        ((View) main.findViewById(R.id.txtCustomerList).getParent()).performClick();
        CustomerListActivity list = Robolectric.buildActivity(CustomerListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf((ListView) list.findViewById(R.id.customer_list_view)).performItemClick(0);
        return Robolectric.buildActivity(CustomerDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private static String text(CustomerDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A voucher of the salesman for the customer, as the voucher screen stores it. */
    private static long voucher(MobileDbHelper db, int type, double total, double paid) {
        customer c = db.GetCustomerById(CORNER_MARKET);
        Voucher v = new Voucher();
        v.set_Customer(c);
        v.set_CustomerId(c.getcustomerUuid());
        v.set_Date(new Date());
        v.set_VoucherType(type);
        v.set_Total(total);
        v.set_Paid(paid);
        v.set_user_id(UUID.fromString(db.getSettingValue("user_id")));
        v.set_Voucher_UUID(UUID.randomUUID());
        v.set_VoucherDetails(new ArrayList<>());
        return db.InsertVoucherWithDetail(v);
    }

    @Test
    public void theDetailShowsTheCustomerAndSavesItsPositionAndContact() throws Exception {
        MainActivity main = BackOffice.logIn();
        BackOffice.importAll();
        startTourAt(main, 36.1905, 44.0100);   // 55 m north of Corner Market

        CustomerDetailActivity screen = openFirstCustomer(main);
        assertEquals("Corner Market", text(screen, R.id.txtCustomerName));
        assertEquals("C001", text(screen, R.id.txtCustomerCode));
        assertEquals("250000.0", text(screen, R.id.txtCustomerBalance));
        assertEquals("250000.0", text(screen, R.id.txtCustomerCurrentBalance));
        assertEquals(screen.getString(R.string.Yes), text(screen, R.id.txtAllowCredit));
        assertEquals("1000000.0", text(screen, R.id.txtMaxCredit));
        assertEquals("2", text(screen, R.id.txtCustomerPriceGroup));
        assertEquals("North", text(screen, R.id.txtCustomerZone));
        assertEquals("North-1", text(screen, R.id.txtCustomerRoute));
        assertEquals("36.19 , 44.01", text(screen, R.id.lblCustLocation));
        assertEquals("Start visit - 55.48 m", text(screen, R.id.btnStartVisit));

        screen.findViewById(R.id.lblCustLocationIcon).performClick();
        assertEquals("36.1905 , 44.01", text(screen, R.id.lblCustLocation));
        assertEquals(screen.getString(R.string.saved_successfuly), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.txtCustomerPhone)).setText("0750 444 4444");
        ((EditText) screen.findViewById(R.id.txtCustomerAddress)).setText("Main street 9");
        screen.findViewById(R.id.btnSaveInfo).performClick();
        assertEquals(screen.getString(R.string.saved_successfuly), ShadowToast.getTextOfLatestToast());

        // What the export of changed customers reads
        MobileDbHelper db = new MobileDbHelper(screen);
        List<customer> moved = db.GetLocChangedCustomers();
        assertEquals(1, moved.size());
        assertEquals(36.1905, moved.get(0).get_Lat(), 1e-9);
        List<customer> edited = db.GetInfoChangedCustomers();
        assertEquals(1, edited.size());
        assertEquals("0750 444 4444", edited.get(0).getPhone());
        assertEquals("Main street 9", edited.get(0).getAdress());
    }

    @Test
    public void theCurrentBalanceAddsWhatTheLocalVouchersLeaveOpen() throws Exception {
        MainActivity main = BackOffice.logIn();
        BackOffice.importAll();
        MobileDbHelper db = new MobileDbHelper(main);
        voucher(db, 0, 50000, 20000);                   // sale: 30000 still unpaid
        db.CancelVoucher(voucher(db, 0, 100000, 0));    // cancelled sale: not counted
        voucher(db, 2, 10000, 0);                       // return: 10000 back to the customer
        voucher(db, 3, 0, 30000);                       // payment received

        CustomerDetailActivity screen = openFirstCustomer(main);
        assertEquals("250000.0", text(screen, R.id.txtCustomerBalance));
        assertEquals("240000.0", text(screen, R.id.txtCustomerCurrentBalance));
    }
}
