/*
 * Runs the auto-sync service end to end. The test turns auto-sync on through the settings screen
 * and starts SynchronizerService with the intent the screen issued. It then idles the main looper
 * until the service's ticks have exported pending data and imported the server's changes. setUp
 * logs in and imports so the device holds customers and items; tearDown destroys the service
 * before closing the back office. Progress is read from the count of import log rows on the
 * server. After the first tick the test saves the settings again and checks that the restarted
 * service sends nothing a second time.
 */
package com.ellevia.asanmax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.ellevia.asanmax.helpers.MobileDbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SynchronizerServiceTest {

    /**
     * Customer keys shared with Journey, so the sales and visits saved here refer to imported
     * customers.
     */
    static final String CORNER_MARKET = Journey.CORNER_MARKET;
    static final String FAMILY_STORE = Journey.FAMILY_STORE;
    /**
     * One minute in milliseconds, used to date sales ten minutes back.
     */
    static final long MINUTE = 60 * 1000;

    BackOffice backOffice;
    MainActivity main;
    MobileDbHelper db;
    /**
     * Kept in a field so tearDown can destroy it even when an assertion fails midway.
     */
    ServiceController<SynchronizerService> service;

    @Before
    public void setUp() throws Exception {
        backOffice = new BackOffice();
        main = BackOffice.logIn();
        BackOffice.importAll();
        db = new MobileDbHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        backOffice.close();
    }

    /** Settings (options menu): auto-sync on every minute, Save; returns the service intent it starts. */
    private Intent switchAutoSyncOn() {
        shadowOf(main).clickMenuItem(R.id.setting);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((ToggleButton) settings.findViewById(R.id.autoSyncEnabled)).setChecked(true);
        ((EditText) settings.findViewById(R.id.txtAutoSyncTime)).setText("1");
        settings.findViewById(R.id.btnSavePrinterSett).performClick();
        // Only the intent is captured here; the caller has to build and start the service itself
        // with it.
        return shadowOf(settings).getNextStartedService();
    }

    /** Idles the main looper (where the timer posts its ticks) until the condition holds. */
    private static void until(Callable<Boolean> condition) throws Exception {
        // Gives up after 12 waits without failing, so the assertions that follow report whatever
        // state was reached.
        for (int i = 0; i < 12 && !condition.call(); i++) {
            // An exception from the condition counts as not yet true, so waiting goes on.
            BackOffice.waitFor(() -> {
                try {
                    return condition.call();
                } catch (Exception e) {
                    return false;
                }
            });
        }
    }

    private String count(String table) throws Exception {
        return backOffice.scalar("SELECT COUNT(*) FROM " + table);
    }

    /**
     * Each finished tick adds one row with this title, so the count serves as a tick counter.
     */
    private String importLogs() throws Exception {
        return backOffice.scalar("SELECT COUNT(*) FROM tbl_pda_logs WHERE fld_title LIKE '%Auto Sync - Data Imported%'");
    }

    @Test
    public void eachTickExportsWhatIsPendingOnceAndImportsUpdates() throws Exception {
        // Sales dated ten minutes back are expected to be exported, while the one dated now stays
        // on the device, as the assertions after the first tick show.
        Date tenMinutesAgo = new Date(System.currentTimeMillis() - 10 * MINUTE);
        Journey.saveSale(FAMILY_STORE, tenMinutesAgo, false, 3);
        Journey.saveSale(FAMILY_STORE, new Date(), false, 4);
        // This sale is saved as part of a visit, and the visit is then recorded with the sale's
        // id, so the server can link the two.
        long inVisit = Journey.saveSale(CORNER_MARKET, tenMinutesAgo, true, 2);
        Journey.saveVisit(CORNER_MARKET, tenMinutesAgo, inVisit);
        Journey.changeCustomers();
        Journey.savePosition();
        // Server-side changes the tick must bring back: a new price for one item and a third item.
        backOffice.execute("UPDATE tbl_items SET fld_p1 = 1600 WHERE fld_code = 'I001'");
        backOffice.execute("INSERT INTO tbl_items (fld_item_id, fld_code, fld_name, fld_unit_id_ref, fld_p1,"
                + " fld_item_group_id_ref, fld_custom_group_id_ref) VALUES ('20000000-0000-0000-0000-000000000003', 'I003',"
                + " 'Mango juice 1L', '10000000-0000-0000-0000-000000000001', 2000, 'f0000000-0000-0000-0000-000000000001',"
                + " 'f1000000-0000-0000-0000-000000000001')");

        // a device with wifi and no mobile radio
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wifi connected and the mobile network set to null give the device connectivity through
        // wifi alone.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Intent started = switchAutoSyncOn();
        assertEquals(SynchronizerService.class.getName(), started.getComponent().getClassName());
        assertEquals("1", db.getSettingValue("autoSync"));
        // Start id 1 is the first start; the ticks run on the main looper while until() idles it.
        service = Robolectric.buildService(SynchronizerService.class, started).create().startCommand(0, 1);
        until(() -> "1".equals(importLogs()));

        // only what is older than five minutes left the device
        assertEquals("2", count("tbl_pda_store_title"));
        // The sale made in the visit is stored on the server pointing at the one exported visit.
        assertEquals("1", backOffice.scalar("SELECT COUNT(*) FROM tbl_pda_store_title WHERE fld_visit_id ="
                + " (SELECT fld_visit_id FROM tbl_pda_visits)"));
        assertEquals("1", count("tbl_pda_visits"));
        assertEquals("Shelf refilled", backOffice.scalar("SELECT fld_note FROM tbl_pda_visits"));
        assertEquals("3", count("tbl_pda_coordination_logs"));
        assertEquals("2", count("tbl_pda_customers"));
        assertEquals("1", backOffice.scalar("SELECT COUNT(*) FROM tbl_pda_logs WHERE fld_title LIKE '%Auto Sync - Export - Invoice%'"));
        // The toast text is two string resources around the count of sales outside a visit, and
        // one such sale was exported.
        assertTrue(ShadowToast.showedToast(main.getString(R.string.successfully_exported) + "1 "
                + main.getString(R.string.voucher_without_visit)));
        // Only the recent sale is left on the device, and the sent coordinates and changed
        // customers are cleared.
        assertEquals("1", db.GetAllVouchersCount());
        assertEquals(0, db.GetAllCoordination().size());
        assertEquals(0, db.GetLocChangedCustomers().size() + db.GetInfoChangedCustomers().size());
        // and the server's changes arrived
        assertEquals("3", db.GetAllItemsCount());
        // The price changed on the server is read back from the device's item.
        assertEquals(1600.0, db.getItemById(UUID.fromString("20000000-0000-0000-0000-000000000001"), null).getFld_p1(), 0);

        // Save again: the running service gets a new start, whose first tick comes at once and sends nothing twice
        service.withIntent(switchAutoSyncOn()).startCommand(0, 2);
        until(() -> "2".equals(importLogs()));
        // A second import happened while the server counts stay unchanged, so nothing was exported
        // twice.
        assertEquals("2", importLogs());
        assertEquals("2", count("tbl_pda_store_title"));
        assertEquals("1", count("tbl_pda_visits"));
        assertEquals("3", count("tbl_pda_coordination_logs"));
    }
}
