/*
 * Calls SqlSeverMobileDBHelper's server operations directly against the back-office database that
 * BackOffice opens and queries. The calls cover login, the customer list, voucher export,
 * customer-location export and the export log. setUp opens BackOffice before building the helper
 * on the Robolectric application, so the helper has a server to reach; tearDown closes it. Results
 * are checked through the helper's return values and through row counts read back with
 * backOffice.scalar. The voucher test also logs in and imports on the device first, because the
 * export looks its items up there.
 */
package com.ellevia.asanmax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.SqlSeverMobileDBHelper;
import com.ellevia.asanmax.models.Setting_pair;
import com.ellevia.asanmax.models.Voucher;
import com.ellevia.asanmax.models.VoucherDetails;
import com.ellevia.asanmax.models.customer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/** The app's own server calls against the SQL Server stand-in, through the real jTDS driver. */
@RunWith(RobolectricTestRunner.class)
public class SqlSeverMobileDBHelperTest {

    /**
     * Salesman id the login is expected to return; also passed as the user id of every later call.
     */
    static final UUID AHMAD = UUID.fromString("d0000000-0000-0000-0000-000000000001");

    BackOffice backOffice;
    SqlSeverMobileDBHelper server;

    @Before
    public void setUp() throws Exception {
        backOffice = new BackOffice();
        server = new SqlSeverMobileDBHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        backOffice.close();
    }

    @Test
    public void theServerChecksTheSqlLoginAndTheSalesman() throws Exception {
        HashMap<String, String> values = new HashMap<>();
        // The map is an output: on success the helper fills it with values such as the current
        // route id checked next.
        assertEquals(AHMAD, server.AuthinticateUser("ahmad", "secret1", new StringBuilder(), values));
        // Compared ignoring case because the id comes back as text whose letter case the test does
        // not fix.
        assertTrue("b0000000-0000-0000-0000-000000000001".equalsIgnoreCase(values.get("currentroutid")));
        // A wrong password yields null rather than an exception.
        assertNull(server.AuthinticateUser("ahmad", "wrong", new StringBuilder(), new HashMap<>()));

        // A wrong SQL password stored in the device settings makes a newly built helper fail to
        // connect, so getAConnection returns null; the helper from setUp is not reused for this
        // check.
        new MobileDbHelper(RuntimeEnvironment.getApplication())
                .InsertSettingPair(new Setting_pair("sqlpassword", "not-the-password", false));
        assertNull(new SqlSeverMobileDBHelper(RuntimeEnvironment.getApplication()).getAConnection());
    }

    @Test
    public void customersAreThoseOfTheSalesmansZone() {
        List<String> names = new ArrayList<>();
        for (customer c : server.GetCustomers(AHMAD)) {
            names.add(c.getName());
        }
        // Only customers of the salesman's zone come back: the two expected names are present and
        // a customer outside the zone is absent.
        assertTrue(names.containsAll(Arrays.asList("Corner Market", "Family Store")));
        assertFalse(names.contains("South Bakery"));
    }

    @Test
    public void aVoucherIsExportedOnceAndRefusedTheSecondTime() throws Exception {
        BackOffice.logIn();
        BackOffice.importAll(); // the export looks its items up on the device
        Voucher voucher = new Voucher();
        voucher.set_Voucher_UUID(UUID.randomUUID());
        voucher.set_CustomerId(UUID.fromString("e0000000-0000-0000-0000-000000000001"));
        voucher.set_Date(new Date());
        voucher.set_Total(3000);
        voucher.set_VoucherType(0);
        voucher.set_VoucherNumber("1");
        voucher.set_user_id(AHMAD);
        List<VoucherDetails> lines = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            VoucherDetails line = new VoucherDetails();
            line.set_id(i);
            // Item ids ending in 1 and 2 are built by appending the loop counter to the fixed
            // prefix.
            line.set_Item_id_ref(UUID.fromString("20000000-0000-0000-0000-00000000000" + i));
            line.set_Unite_price(1500);
            line.set_Quantity(1);
            line.set_Unit_scale(1);
            lines.add(line);
        }
        voucher.set_VoucherDetails(lines);

        // The same voucher UUID is sent twice: the first insert returns true, the second returns
        // false and adds nothing, leaving one title row and two detail lines.
        assertTrue(server.InsertVoucher(voucher, AHMAD, null, null, voucher.get_Voucher_UUID(), null));
        assertFalse(server.InsertVoucher(voucher, AHMAD, null, null, voucher.get_Voucher_UUID(), null));

        assertEquals("1", backOffice.scalar("SELECT COUNT(*) FROM tbl_pda_store_title"));
        assertEquals("2", backOffice.scalar("SELECT COUNT(*) FROM tbl_pda_store_details WHERE fld_voucher_id_ref = '"
                + voucher.get_Voucher_UUID() + "'"));
    }

    @Test
    public void aCustomerSentTwiceIsUpdatedAfterTheDuplicateKey() throws Exception {
        customer moved = new customer();
        moved.setcustomerUuid(UUID.fromString("e0000000-0000-0000-0000-000000000001"));
        moved.setName("Corner Market");
        moved.set_Lat(36.5);
        moved.set_long(44.5);
        // The first send inserts the location row and returns true.
        assertTrue(server.InsertCustomerLocation(moved, AHMAD));

        moved.set_Lat(37.25);
        // The second send hits the existing key and returns false; the caller then updates, which
        // leaves one row that carries the new latitude.
        assertFalse(server.InsertCustomerLocation(moved, AHMAD));
        server.UpdateCustomerLocation(moved, AHMAD);

        assertEquals("1", backOffice.scalar("SELECT COUNT(*) FROM tbl_pda_customers"));
        assertEquals(37.25, Double.parseDouble(backOffice.scalar("SELECT fld_lat FROM tbl_pda_customers")), 0.0001);
    }

    @Test
    public void anExportLogRowReachesTheServer() throws Exception {
        // The title passed here must appear inside the stored fld_title, which the LIKE pattern
        // checks.
        server.setExportLog(AHMAD, null, "3 vouchers", " - Export - Invoice - ");
        assertEquals("1", backOffice.scalar("SELECT COUNT(*) FROM tbl_pda_logs WHERE fld_title LIKE '% - Export - Invoice - %'"));
    }
}
