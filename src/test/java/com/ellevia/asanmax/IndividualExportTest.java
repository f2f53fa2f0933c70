/*
 * Checks the screen that sends the phone's pending vouchers, visits, customer changes, positions
 * and widget settings to the back office, either as one category or all at once. setUp starts a
 * fresh BackOffice, logs in and imports the example data, so the Journey helpers can save sales
 * for known customers before the export screen opens. openExport reaches the screen through the
 * drawer, and export drives its chain of dialogs and waits for the work to end. Each test then
 * checks both the screen's pending counts and the rows the server received, read through
 * backOffice.scalar.
 */
package com.ellevia.asanmax;

import static com.ellevia.asanmax.Journey.CORNER_MARKET;
import static com.ellevia.asanmax.Journey.FAMILY_STORE;
import static com.ellevia.asanmax.Journey.changeCustomers;
import static com.ellevia.asanmax.Journey.savePosition;
import static com.ellevia.asanmax.Journey.saveSale;
import static com.ellevia.asanmax.Journey.saveVisit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.models.Voucher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class IndividualExportTest {

    BackOffice backOffice;
    MainActivity main;
    /**
     * Opened on the application context, it reads the phone's own tables directly, apart from any
     * activity.
     */
    MobileDbHelper db;

    @Before
    public void setUp() throws Exception {
        backOffice = new BackOffice();
        main = BackOffice.logIn();
        BackOffice.importAll();
        db = new MobileDbHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        backOffice.close();
    }

    private IndividualExport openExport() {
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        // Position 8 in the drawer starts the export screen; the view argument can be null because
        // only the position and id are passed on.
        drawer.performItemClick(null, 8, 8);
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(IndividualExport.class, next).setup().get();
    }

    private static void clickYes() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click posted, such as the next dialog or the
        // export's first step, before the caller looks again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a category (or Export), answers the supervisor questions if asked, confirms, waits for the end. */
    private static void export(IndividualExport screen, int button, String supervisorPassword) throws Exception {
        screen.findViewById(button).performClick();
        // A non-null password means the click first asks whether to go on, then asks for the
        // supervisor password in a dialog whose view is an EditText.
        if (supervisorPassword != null) {
            clickYes();
            AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            EditText password = (EditText) shadowOf(ask).getView();
            password.setText(supervisorPassword);
            clickYes();
            // When the password is refused, no new dialog replaces the password dialog, so there
            // is nothing left to confirm and the helper stops here.
            if (ShadowAlertDialog.getLatestAlertDialog() == ask) {
                return;
            }
        }
        // This last yes confirms the export itself.
        clickYes();
        // The Export button is disabled while work runs; up to six waitFor rounds are allowed for
        // it to come back enabled, which marks the end of the export.
        for (int i = 0; i < 6 && !screen.findViewById(R.id.btnExport).isEnabled(); i++) {
            BackOffice.waitFor(() -> screen.findViewById(R.id.btnExport).isEnabled());
        }
    }

    private static String text(IndividualExport screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private String count(String table) throws Exception {
        return backOffice.scalar("SELECT COUNT(*) FROM " + table);
    }

    @Test
    public void exportAllSendsEveryPendingCategoryAndLogsIt() throws Exception {
        saveSale(FAMILY_STORE, new Date(), false, 3);
        // The returned id is passed to saveVisit, so the CORNER_MARKET voucher belongs to that
        // visit.
        long inVisit = saveSale(CORNER_MARKET, new Date(), true, 2, 1);
        saveVisit(CORNER_MARKET, new Date(), inVisit);
        changeCustomers();
        savePosition();
        shadowOf(main).clickMenuItem(R.id.setting); // the settings screen registers its auto-sync widget
        Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        IndividualExport screen = openExport();
        // Before the export, two vouchers (one per customer), one visit and one widget are waiting
        // to be sent.
        assertEquals("2 " + screen.getString(R.string.vouchers), text(screen, R.id.lblVoucherCounts));
        assertEquals("1 " + screen.getString(R.string.visits), text(screen, R.id.lblVisitCounts));
        assertEquals("1 " + screen.getString(R.string.widgets), text(screen, R.id.lblWidgetsCount));

        export(screen, R.id.btnExport, null);

        assertEquals(screen.getString(R.string.successfully_exported), text(screen, R.id.lblError));
        // After a full export, every category counter drops to zero.
        assertEquals("0 " + screen.getString(R.string.vouchers), text(screen, R.id.lblVoucherCounts));
        assertEquals("0 " + screen.getString(R.string.visits), text(screen, R.id.lblVisitCounts));
        assertEquals("0 " + screen.getString(R.string.customers), text(screen, R.id.lblCustomerCount));
        assertEquals("0 " + screen.getString(R.string.coordination), text(screen, R.id.lblCoordinationCount));
        assertEquals("0 " + screen.getString(R.string.widgets), text(screen, R.id.lblWidgetsCount));
        // Two voucher headers and three detail rows across the two sales reach the server.
        assertEquals("2", count("tbl_pda_store_title"));
        assertEquals("3", count("tbl_pda_store_details"));
        assertEquals("1", count("tbl_pda_visits"));
        String visitId = backOffice.scalar("SELECT fld_visit_id FROM tbl_pda_visits");
        // The CORNER_MARKET voucher on the server carries the same visit id as the exported visit,
        // so the link made by saveVisit survives the export.
        assertEquals(visitId, backOffice.scalar("SELECT fld_visit_id FROM tbl_pda_store_title WHERE fld_customer_id = '"
                + CORNER_MARKET + "'"));
        assertEquals("Shelf refilled", backOffice.scalar("SELECT fld_note FROM tbl_pda_visits"));
        assertEquals("3", count("tbl_pda_coordination_logs"));
        // The customer edits reach the server: a phone number for CORNER_MARKET and a latitude for
        // FAMILY_STORE.
        assertEquals("0750 123 4567", backOffice.scalar("SELECT fld_phone FROM tbl_pda_customers WHERE fld_pda_customer_id = '"
                + CORNER_MARKET + "'"));
        assertEquals("36.25", backOffice.scalar("SELECT fld_lat FROM tbl_pda_customers WHERE fld_pda_customer_id = '"
                + FAMILY_STORE + "'"));
        assertEquals("1", backOffice.scalar("SELECT COUNT(*) FROM tbl_pda_widget_attr WHERE fld_widget_attr_text = 'llAutoSync'"));
        // one log per voucher (with its id) and one for the customers
        assertEquals("2", backOffice.scalar("SELECT COUNT(*) FROM tbl_pda_logs WHERE fld_title = 'Data Exported from PDA  - Invoice - '"
                + " AND fld_ref_id IN (SELECT fld_voucher_id FROM tbl_pda_store_title)"));
        assertEquals("1", backOffice.scalar("SELECT COUNT(*) FROM tbl_pda_logs WHERE fld_title = 'Data Exported from PDA  - Customer - '"));
        assertEquals(2, db.GetAllDataLogs().size());
    }

    @Test
    public void aCategoryAloneNeedsTheSupervisorPassword() throws Exception {
        // A pending voucher is saved as well, to show that exporting one category leaves the
        // others pending.
        saveSale(FAMILY_STORE, new Date(), false, 3);
        savePosition();
        IndividualExport screen = openExport();

        // The wrong password ends the helper early, so no coordination log reaches the server.
        export(screen, R.id.btnExportCoordination, "wrong");
        assertEquals("Invalid password", ShadowToast.getTextOfLatestToast());
        assertEquals("0", count("tbl_pda_coordination_logs"));

        // With the right password only coordination is sent: the server gets one coordination log,
        // while the voucher stays pending locally and tbl_pda_store_title stays empty.
        export(screen, R.id.btnExportCoordination, "1234");
        assertEquals("1", count("tbl_pda_coordination_logs"));
        assertEquals("0 " + screen.getString(R.string.coordination), text(screen, R.id.lblCoordinationCount));
        assertEquals("0", count("tbl_pda_store_title"));
        assertEquals("1 " + screen.getString(R.string.vouchers), text(screen, R.id.lblVoucherCounts));
    }

    @Test
    public void clearDataEmptiesTheBusinessTablesAndLogsTheReasonWithTheNextExport() throws Exception {
        saveSale(FAMILY_STORE, new Date(), false, 3);
        IndividualExport screen = openExport();
        screen.findViewById(R.id.btnClearData).performClick();
        // Confirming the clear opens a popup window, not an alert dialog, asking for the
        // supervisor password and a reason.
        clickYes();
        PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
        TextView password = popup.getContentView().findViewById(R.id.txtSupervisorPassword);
        TextView reason = popup.getContentView().findViewById(R.id.txtSupervisorReason);

        password.setText("wrong");
        reason.setText("Van handed over");
        popup.getContentView().findViewById(R.id.btnGo).performClick();
        // A wrong password shows the popup's error line and deletes nothing, so the saved voucher
        // is still counted.
        assertTrue(popup.getContentView().findViewById(R.id.txtError).isShown());
        assertEquals("1", db.GetAllVouchersCount());

        password.setText("1234");
        reason.setText("Van handed over");
        popup.getContentView().findViewById(R.id.btnGo).performClick();
        assertEquals(screen.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        assertEquals("0", db.GetAllVouchersCount());
        assertEquals("0", db.GetAllCustomersCount());
        assertEquals("0", db.GetAllItemsCount());
        // Clearing keeps the settings: the logged-in user name and the stored supervisor password
        // setting are still there.
        assertEquals("ahmad", db.getSettingValue("user_name"));
        assertEquals("81aaec388138a8a2b5d0e79943c660c6", db.getSettingValue("SupervisorPassword1"));

        // The clear only records a Delete log locally; the next full export carries it to the
        // server with the reason typed in the popup.
        export(screen, R.id.btnExport, null);
        assertEquals("Clear PDA Data", backOffice.scalar("SELECT fld_title FROM tbl_pda_logs WHERE fld_log_type = 'Delete'"));
        assertTrue(backOffice.scalar("SELECT fld_description FROM tbl_pda_logs WHERE fld_log_type = 'Delete'")
                .contains("[Reason]:Van handed over"));
    }

    @Test
    public void aVoucherTheServerRefusesMidwayLeavesNothingHalfWritten() throws Exception {
        // This check constraint makes the server reject any detail line with a quantity of 100 or
        // more.
        backOffice.execute("ALTER TABLE tbl_pda_store_details ADD CONSTRAINT ck_qty CHECK (fld_quantity < 100)");
        // The line with 150 breaks the constraint while the line with 5 does not, so a partial
        // write would leave a stray row on the server.
        saveSale(FAMILY_STORE, new Date(), false, 5, 150);
        IndividualExport screen = openExport();

        export(screen, R.id.btnExport, null);

        assertTrue(text(screen, R.id.lblError).contains("Error While Inserting Voucher"));
        // The server keeps neither the header nor the acceptable line, and no invoice log is
        // written.
        assertEquals("0", count("tbl_pda_store_title"));
        assertEquals("0", count("tbl_pda_store_details"));
        assertEquals("0", backOffice.scalar("SELECT COUNT(*) FROM tbl_pda_logs WHERE fld_title LIKE '%Invoice%'"));
        // The voucher stays pending on the phone, so it can be sent again.
        assertEquals("1 " + screen.getString(R.string.vouchers), text(screen, R.id.lblVoucherCounts));

        // once the server takes it, the next export reports success, not the last error
        backOffice.execute("ALTER TABLE tbl_pda_store_details DROP CONSTRAINT ck_qty");
        export(screen, R.id.btnExport, null);
        assertEquals("1", count("tbl_pda_store_title"));
        assertEquals(screen.getString(R.string.successfully_exported), text(screen, R.id.lblError));
    }
}
