/*
 * Drives the customer detail screen end to end. Each test logs in, imports the server's data,
 * starts a tour at a fixed position and opens the first customer of the list through Journey's
 * helpers. One test checks the shown fields and that saving the position and contact marks the
 * customer for export. Another checks that the start-visit distance rule blocks a customer stored
 * at 0,0, and the third checks the current balance against vouchers saved locally. setUp grants
 * both location permissions before any screen is built.
 */
package com.ellevia.asanmax;

import static com.ellevia.asanmax.Journey.CORNER_MARKET;
import static com.ellevia.asanmax.Journey.openFirstCustomer;
import static com.ellevia.asanmax.Journey.save;
import static com.ellevia.asanmax.Journey.startTourAt;
import static com.ellevia.asanmax.Journey.voucher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;
import android.widget.TextView;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.VariableNaming.VouchersType;
import com.ellevia.asanmax.models.customer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

/** A customer's details, reached from the dashboard through the customer list. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDetailActivityTest {

    BackOffice backOffice;

    @Before
    public void setUp() throws Exception {
        backOffice = new BackOffice();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        // Stops this test's server, so the next test starts from fresh example data.
        backOffice.close();
    }

    private static String text(CustomerDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theDetailShowsTheCustomerAndSavesItsPositionAndContact() throws Exception {
        MainActivity main = BackOffice.logIn();
        BackOffice.importAll();
        startTourAt(main, 36.1905, 44.0100);   // 55 m north of Corner Market

        CustomerDetailActivity screen = openFirstCustomer(main);
        assertEquals("Corner Market", text(screen, R.id.txtCustomerName));
        assertEquals("C001", text(screen, R.id.txtCustomerCode));
        // Balances print as Java doubles. Both match here because no local voucher exists yet.
        assertEquals("250000.0", text(screen, R.id.txtCustomerBalance));
        assertEquals("250000.0", text(screen, R.id.txtCustomerCurrentBalance));
        assertEquals(screen.getString(R.string.Yes), text(screen, R.id.txtAllowCredit));
        assertEquals("1000000.0", text(screen, R.id.txtMaxCredit));
        assertEquals("2", text(screen, R.id.txtCustomerPriceGroup));
        assertEquals("North", text(screen, R.id.txtCustomerZone));
        assertEquals("North-1", text(screen, R.id.txtCustomerRoute));
        // Before the save, the label holds the customer's stored position, and the button shows
        // the distance from the tour position in metres.
        assertEquals("36.19 , 44.01", text(screen, R.id.lblCustLocation));
        assertEquals("Start visit - 55.48 m", text(screen, R.id.btnStartVisit));

        // Tapping the icon stores the tour position as the customer's own. 44.0100 prints as 44.01
        // because the value is a double.
        screen.findViewById(R.id.lblCustLocationIcon).performClick();
        assertEquals("36.1905 , 44.01", text(screen, R.id.lblCustLocation));
        assertEquals(screen.getString(R.string.saved_successfuly), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.txtCustomerPhone)).setText("0750 444 4444");
        ((EditText) screen.findViewById(R.id.txtCustomerAddress)).setText("Main street 9");
        screen.findViewById(R.id.btnSaveInfo).performClick();
        assertEquals(screen.getString(R.string.saved_successfuly), ShadowToast.getTextOfLatestToast());

        // What the export of changed customers reads
        MobileDbHelper db = new MobileDbHelper(screen);
        // Position changes and info changes are tracked in separate lists. Each list holds just
        // this one customer, with the new latitude or the typed phone and address.
        List<customer> moved = db.GetLocChangedCustomers();
        assertEquals(1, moved.size());
        assertEquals(36.1905, moved.get(0).get_Lat(), 1e-9);
        List<customer> edited = db.GetInfoChangedCustomers();
        assertEquals(1, edited.size());
        assertEquals("0750 444 4444", edited.get(0).getPhone());
        assertEquals("Main street 9", edited.get(0).getAdress());
    }

    @Test
    public void theDistanceRuleRefusesAVisitToACustomerWithNoPosition() throws Exception {
        // Both changes are made on the server before the import, so the app receives a 200 m rule
        // and a customer at 0,0.
        backOffice.execute("UPDATE tbl_settings SET fld_value = '200' WHERE fld_setting_name = 'PDA_SalesmanNearXMeterToClientToStartVisit'");
        backOffice.execute("UPDATE tbl_customers SET fld_lat = 0, fld_long = 0 WHERE fld_code = 'C001'");
        MainActivity main = BackOffice.logIn();
        BackOffice.importAll();
        startTourAt(main, 36.1905, 44.0100);

        CustomerDetailActivity screen = openFirstCustomer(main);
        screen.findViewById(R.id.btnStartVisit).performClick();
        // A null next activity means the click started no visit screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theCurrentBalanceAddsWhatTheLocalVouchersLeaveOpen() throws Exception {
        MainActivity main = BackOffice.logIn();
        BackOffice.importAll();
        // The vouchers are saved straight into the local database after the import, so only the
        // current balance can reflect them.
        MobileDbHelper db = new MobileDbHelper(main);
        save(voucher(VouchersType.Sale, CORNER_MARKET, new Date(), 50000, 20000));                  // sale: 30000 still unpaid
        db.CancelVoucher(save(voucher(VouchersType.Sale, CORNER_MARKET, new Date(), 100000, 0)));   // cancelled sale: not counted
        save(voucher(VouchersType.Return, CORNER_MARKET, new Date(), 10000, 0));                    // return: 10000 back to the customer
        save(voucher(VouchersType.Payment, CORNER_MARKET, new Date(), 0, 30000));                   // payment received

        CustomerDetailActivity screen = openFirstCustomer(main);
        assertEquals("250000.0", text(screen, R.id.txtCustomerBalance));
        // Worked example: the imported 250000, plus 30000 still unpaid on the sale, minus 10000
        // for the return, minus the 30000 payment, gives 240000. The cancelled sale adds nothing,
        // and the imported balance itself stays 250000.
        assertEquals("240000.0", text(screen, R.id.txtCustomerCurrentBalance));
    }
}
