/*
 * Checks the data import from the back office into the phone's local database under Robolectric.
 * Each test gets a fresh BackOffice in setUp, closes it in tearDown, and logs in to get the
 * MainActivity dashboard. EXPECTED drives both helpers: localRows counts the rows of each listed
 * table in the local database, and expectedRows turns the same array into a map, so one map
 * comparison checks every table. The tests cover the drawer-started import with its result
 * handling, a repeated import, and an import with the server closed.
 */
package com.ellevia.asanmax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.ellevia.asanmax.helpers.MobileDbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ImportActivityTest {

    /** Rows each local table holds after importing the example data for ahmad. */
    private static final String[][] EXPECTED = {
            {"items", "2"}, {"groups", "2"}, {"units", "2"}, {"item_all_units", "3"}, {"item_expiration", "2"},
            {"item_promotion", "1"}, {"promotion", "1"}, {"promotion_item", "2"}, {"promotion_allowed_item", "1"},
            {"promotion_allowed_quantity", "2"}, {"msl_items", "1"}, {"item_package", "2"}, {"customers", "2"},
            {"no_invoice_visit_reasons", "2"}, {"goals", "1"}, {"widget_attr", "2"}, {"questionnaire", "1"},
            {"questionnaire_question", "2"}, {"questionnaire_data_source", "2"}};

    BackOffice backOffice;
    /**
     * The dashboard returned by the login; its context opens the local database, and it receives
     * the import screen's result.
     */
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        backOffice = new BackOffice();
        main = BackOffice.logIn();
    }

    @After
    public void tearDown() {
        backOffice.close();
    }

    private Map<String, String> localRows() {
        // LinkedHashMap keeps EXPECTED's table order, so a failed assertEquals prints both maps
        // table by table; Map equality itself ignores order.
        Map<String, String> rows = new LinkedHashMap<>();
        SQLiteDatabase db = new MobileDbHelper(main).getReadableDatabase();
        for (String[] table : EXPECTED) {
            // COUNT(*) yields exactly one row even for an empty table, so moveToFirst always lands
            // on a value; getString gives "2" rather than 2, which matches the strings in
            // EXPECTED.
            try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table[0], null)) {
                c.moveToFirst();
                rows.put(table[0], c.getString(0));
            }
        }
        return rows;
    }

    private static Map<String, String> expectedRows() {
        Map<String, String> rows = new LinkedHashMap<>();
        for (String[] table : EXPECTED) {
            rows.put(table[0], table[1]);
        }
        return rows;
    }

    @Test
    public void importFromTheDrawerFillsEveryLocalTableAndTheDashboardRestarts() throws Exception {
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        // Position 7 is the eighth drawer entry, the one that starts the import screen for a
        // result.
        shadowOf(drawer).performItemClick(7);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ImportActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(34, started.requestCode);

        // Builds the importer from the exact intent the dashboard fired, as the system would.
        ImportActivity importer = Robolectric.buildActivity(ImportActivity.class, started.intent).setup().get();
        TextView counts = importer.findViewById(R.id.lblImportCounts);
        importer.findViewById(R.id.btnImport).performClick();
        // The counts label stays empty until the import finishes, so its first text marks the end
        // of the background work.
        BackOffice.waitFor(() -> counts.getText().length() > 0);

        assertEquals(importer.getString(R.string.import_done),
                ((TextView) importer.findViewById(R.id.lblImportStatus)).getText().toString());
        assertTrue(counts.getText().toString().contains("Items: 2\n"));
        assertTrue(counts.getText().toString().contains("Customers: 2\n"));
        assertEquals(expectedRows(), localRows());
        MobileDbHelper db = new MobileDbHelper(main);
        assertEquals("auto", db.getSettingValue("PDA_Promotion"));
        assertEquals("1", backOffice.scalar("SELECT COUNT(*) FROM tbl_pda_logs WHERE fld_title = 'Data Imported to PDA'"));

        importer.findViewById(R.id.btnImportClose).performClick();
        assertTrue(importer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(importer).getResultCode());
        // Handing RESULT_OK back to the dashboard makes it start a fresh MainActivity and finish
        // itself, which is the restart the test name refers to.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aSecondImportAddsNoRowsAndNoServerWipesNothing() throws Exception {
        BackOffice.importAll();
        // A second run leaves the same counts, so the import replaces rows rather than appending
        // them.
        BackOffice.importAll();
        assertEquals(expectedRows(), localRows());

        // With the server closed, importAll returns the message shown to the user, and the local
        // tables must keep the first import's rows.
        backOffice.close();
        String shown = BackOffice.importAll();
        assertEquals(main.getString(R.string.import_server_unreachable), shown);
        assertEquals(expectedRows(), localRows());
    }
}
