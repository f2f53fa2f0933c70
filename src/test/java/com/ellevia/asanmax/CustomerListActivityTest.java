/*
 * Robolectric tests that drive the customer list opened from the dashboard tile, with a BackOffice
 * server created for each test. After logging in and importing, a tour is started at a fixed
 * position so every row carries a distance. The test then checks the default order, the
 * by-distance order, the search filter, a refresh that picks up a customer inserted on the server,
 * and the item click that opens the detail screen. Rows are read through the adapter's getView, so
 * no layout pass is needed.
 */
package com.ellevia.asanmax;

import static com.ellevia.asanmax.Journey.startTourAt;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** The customer list from the dashboard tile. */
@RunWith(RobolectricTestRunner.class)
public class CustomerListActivityTest {

    /**
     * Created in setUp and closed in tearDown, so each test has its own server.
     */
    BackOffice backOffice;

    @Before
    public void setUp() throws Exception {
        backOffice = new BackOffice();
        // The location permissions are granted before any screen is built, so code that checks
        // them finds them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        backOffice.close();
    }

    /** The rows as shown: name, and the distance when one is shown. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each index, so no row
            // reuses another's text.
            View row = list.getAdapter().getView(i, null, list);
            String distance = ((TextView) row.findViewById(R.id.txtDistance)).getText().toString();
            // An empty distance leaves only the name, for example "Family Store"; otherwise a
            // space and the distance are appended, as in "Family Store 89.94".
            rows.add(((TextView) row.findViewById(R.id.customer_name)).getText() + (distance.isEmpty() ? "" : " " + distance));
        }
        return rows;
    }

    @Test
    public void theListSearchesSortsRefreshesAndOpensACustomer() throws Exception {
        MainActivity main = BackOffice.logIn();
        BackOffice.importAll();
        // The position fixes every distance asserted below: Family Store at 89.94 and Corner
        // Market at 1,486.64.
        startTourAt(main, 36.2000, 44.0210);   // about 90 m from Family Store

        ((View) main.findViewById(R.id.txtCustomerList).getParent()).performClick();
        // Robolectric records the started intent without launching the screen, so the test builds
        // the activity from that intent.
        CustomerListActivity screen = Robolectric.buildActivity(CustomerListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = screen.findViewById(R.id.customer_list_view);
        // Before a sort is chosen, Corner Market comes first even though it is the farther one.
        assertEquals(Arrays.asList("Corner Market 1,486.64", "Family Store 89.94"), rows(list));

        screen.findViewById(R.id.radioByDistance).performClick();
        assertEquals(Arrays.asList("Family Store 89.94", "Corner Market 1,486.64"), rows(list));

        EditText search = screen.findViewById(R.id.inputSearch);
        // The search text is a customer code in lower case, and only Corner Market stays; the list
        // updates later, hence the wait on the count.
        search.setText("c001");
        BackOffice.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Corner Market 1,486.64"), rows(list));
        // Clearing the search brings back the full list before the refresh.
        search.setText("");

        // The new customer sits very close to the tour's start, so after the refresh it is listed
        // first at 14.28.
        backOffice.execute("INSERT INTO tbl_customers (fld_customer_id, fld_code, fld_name, fld_price_group, fld_lat, fld_long,"
                + " fld_balance, fld_discount, fld_route_id_ref) VALUES ('e0000000-0000-0000-0000-000000000009', 'C009',"
                + " 'Fresh Corner', 1, 36.2001, 44.0211, 0, 0, 'b0000000-0000-0000-0000-000000000001')");
        // Refresh fetches the new customer from the server; the wait lasts until three rows are
        // shown.
        screen.findViewById(R.id.txtRefresh).performClick();
        BackOffice.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("Fresh Corner 14.28", "Family Store 89.94", "Corner Market 1,486.64"), rows(list));
        // The refresh leaves exactly one import entry in the server's log table.
        assertEquals("1", backOffice.scalar("SELECT COUNT(*) FROM tbl_pda_logs WHERE fld_title = 'Import New Customers to PDA'"));
        // on the salesman's own route, so current as a full import would mark it
        assertEquals("1", Journey.local("SELECT customer_is_current FROM customers WHERE code = 'C009'"));

        // With the by-distance order still active, row 0 is Fresh Corner, so the detail intent
        // carries its UUID.
        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(CustomerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(UUID.fromString("e0000000-0000-0000-0000-000000000009"),
                detail.getSerializableExtra(CustomerDetailActivity.CUSTOMER_ID));
    }
}
