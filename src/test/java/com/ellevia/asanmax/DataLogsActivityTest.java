/*
 * Robolectric tests for the data log screen, with the server seeded from sales.sql. Exporting
 * through the drawer writes a log of the export together with the server's customers at that
 * moment. The screen lists one day's logs, opens the customers of a log, charts the sales not yet
 * exported, and mails the day's logs. Clearing removes a day's logs together with their customers.
 * A second MobileDbHelper on the application context writes an older log straight into the
 * device's database, so the day filters have something to tell apart.
 */
package com.ellevia.asanmax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.VariableNaming.VouchersType;
import com.ellevia.asanmax.models.DataLog;
import com.ellevia.asanmax.models.DataLogCustomers;
import com.ellevia.asanmax.models.Voucher;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DataLogsActivityTest {

    static final UUID CORNER_MARKET = UUID.fromString("e0000000-0000-0000-0000-000000000001");
    static final UUID FAMILY_STORE = UUID.fromString("e0000000-0000-0000-0000-000000000002");
    /**
     * Uses the yyyy-MM-dd format that the screen's date field and the mail subject show.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    BackOffice backOffice;
    MainActivity main;
    /**
     * Opened on the application context, so it reads and writes the same local database as the
     * screens.
     */
    MobileDbHelper db;

    @Before
    public void setUp() throws Exception {
        backOffice = new BackOffice("src/test/resources/data/sales.sql");
        main = BackOffice.logIn();
        BackOffice.importAll();
        db = new MobileDbHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        backOffice.close();
    }

    /** Exports everything through the drawer's "Export data" screen. */
    private void exportAll() throws Exception {
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        // Drawer position 8 is the Export data row; the view argument is null because only the
        // position and id are used.
        drawer.performItemClick(null, 8, 8);
        IndividualExport export = Robolectric.buildActivity(IndividualExport.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        export.findViewById(R.id.btnExport).performClick();
        // clickYes confirms the export prompt; the export button is enabled again once the export
        // has ended, so the test waits for that.
        clickYes();
        BackOffice.waitFor(() -> export.findViewById(R.id.btnExport).isEnabled());
    }

    /** A visit log of an export two days ago, with the server's customers at that moment. */
    private UUID oldVisitLog() {
        Calendar day = Calendar.getInstance();
        // Two days back, so the log falls outside today's list and is reached with two presses of
        // Previous.
        day.add(Calendar.DAY_OF_YEAR, -2);
        DataLog log = new DataLog();
        log.setDataLogId(UUID.randomUUID());
        log.setIsVisit(1);
        log.setCustomerUUID(FAMILY_STORE);
        log.setCustomerName("Family Store");
        log.setUserName("ahmad");
        log.setLogDate(day.getTime());
        db.InsertDataLog(log);
        DataLogCustomers customer = new DataLogCustomers();
        customer.setDataLogID(log.getDataLogId());
        customer.setFld_pda_customer_id(UUID.randomUUID());
        customer.setFld_customer_name("Old Kiosk");
        // The customer is linked to the log by the log's id; "Old Kiosk" must not appear in
        // today's mail, and it must go when its day is cleared.
        db.InsertDataLogCustomer(customer);
        return log.getDataLogId();
    }

    private DataLogsActivity openDataLog() {
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        // Drawer position 9 opens the data log screen, as the next line asserts.
        drawer.performItemClick(null, 9, 9);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DataLogsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DataLogsActivity.class, next).setup().get();
    }

    private static void clickYes() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work that the button posts, before the caller checks its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown rows as "type customer". */
    private static List<String> rows(Activity screen, int... ids) {
        // Pending main-thread work is run first, so a list refreshed by an earlier click is read
        // in its updated state.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.list_view);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            StringBuilder text = new StringBuilder();
            for (int id : ids) {
                // The views named by ids are joined by single spaces in the given order; for
                // example, txtLogType and txtCustName give "Visit Family Store".
                text.append(text.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }

    /** The value of a series' bar in the given group (groupBars moves the bars' x). */
    private static float bar(BarChart chart, int set, int group) {
        // Bars are taken by their index in the series, not by x, because grouping shifts each
        // bar's x.
        return ((BarDataSet) chart.getData().getDataSets().get(set)).getEntries().get(group).getY();
    }

    private static float sum(BarChart chart, int set) {
        float sum = 0;
        for (BarEntry e : ((BarDataSet) chart.getData().getDataSets().get(set)).getEntries()) {
            sum += e.getY();
        }
        return sum;
    }

    /** The x-axis label under each bar of the chart's first series. */
    private static List<String> labels(BarChart chart) {
        List<String> labels = new ArrayList<>();
        for (BarEntry e : ((BarDataSet) chart.getData().getDataSets().get(0)).getEntries()) {
            // Each bar's x is cast to int and passed through the axis' own formatter, so the
            // labels read as the chart shows them.
            labels.add(chart.getXAxis().getValueFormatter().getFormattedValue((int) e.getX(), chart.getXAxis()));
        }
        return labels;
    }

    /** Clicks "Send by email", which ends the process after starting the mail intent; the exit is caught. */
    private static void sendByEmail(DataLogsActivity screen) {
        // The current manager is kept and restored in finally, so later tests run without the one
        // that blocks exits.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission lets every other check pass; only checkExit is blocked.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The exit is turned into an exception that carries the status, so the test can
                // assert "exit 0" and carry on.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            screen.findViewById(R.id.btnSendByEmail).performClick();
            // If the click returns without exiting, the test fails here.
            throw new AssertionError("no exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void theDaysExportLogsTheirServerCustomersTheMailAndTheCharts() throws Exception {
        // A sale of 3 to Corner Market today is exported, and its voucher id is then read from the
        // server's store table by its 4500 total.
        Journey.saveSale(CORNER_MARKET.toString(), new Date(), false, 3);
        exportAll();
        String voucherId = backOffice.scalar("SELECT fld_voucher_id FROM tbl_pda_store_title WHERE fld_total = 4500")
                .toLowerCase();
        // Saved after the export, this 2 × 1700 = 3400 sale is not exported, so it is the one the
        // day chart shows.
        Journey.save(Journey.voucher(VouchersType.Sale, FAMILY_STORE.toString(), new Date(), 3400, 3400,
                Journey.line("20000000-0000-0000-0000-000000000002", "21000000-0000-0000-0000-000000000003", 1700, 2,
                        "c0000000-0000-0000-0000-000000000001")));
        // the week chart starts on the Saturday before today (six days, Saturday to Thursday)
        Calendar saturday = Calendar.getInstance();
        // Calendar numbers Sunday as 1 and Saturday as 7, so going back DAY_OF_WEEK days lands on
        // the previous Saturday; for example, a Wednesday (4) minus 4 days is Saturday.
        saturday.add(Calendar.DAY_OF_MONTH, -saturday.get(Calendar.DAY_OF_WEEK));
        Journey.saveSale(FAMILY_STORE.toString(), saturday.getTime(), false, 1);
        oldVisitLog();

        DataLogsActivity screen = openDataLog();
        assertEquals(TODAY, ((EditText) screen.findViewById(R.id.txtDateSelected)).getText().toString());
        // Only the log of today's export is listed; the visit log from two days ago is not.
        assertEquals(List.of("Voucher Corner Market ahmad"),
                rows(screen, R.id.txtLogType, R.id.txtCustName, R.id.txtUserName));

        ListView list = screen.findViewById(R.id.list_view);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnViewAllCustomers).performClick();
        Intent customersIntent = shadowOf(screen).getNextStartedActivity();
        DataLogsCustomerActivity customers = Robolectric.buildActivity(DataLogsCustomerActivity.class, customersIntent).setup().get();
        // The log's customers are the server's at export time; New Kiosk comes from the server's
        // seed, not from the device.
        assertEquals(List.of("Corner Market", "Family Store", "New Kiosk"), rows(customers, R.id.txtCustomerName));

        // the unexported sales: on Saturday one voucher with one item; today 2 orange juices sold for
        // 3400, under their own name though apple juice, listed first, sold nothing today
        BarChart week = screen.findViewById(R.id.chart1);
        // Group 0 is Saturday; both series hold 1 there, for the single voucher with one item.
        assertEquals(1f, bar(week, 0, 0), 0);
        assertEquals(1f, bar(week, 1, 0), 0);
        BarChart day = screen.findViewById(R.id.chart2);
        assertEquals(2f, sum(day, 0), 0);
        assertEquals(3400f, sum(day, 1), 0);
        // Only the item sold today gets a bar, so the one label is orange juice.
        assertEquals(List.of("Orange juice 1L"), labels(day));

        sendByEmail(screen);
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Export Data Log " + TODAY, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Voucher Id: " + voucherId + "\nCustomer Id " + CORNER_MARKET
                + "\nCustomer Name Corner Market\n"));
        // The body adds the server's customers at export time after the voucher details, and
        // leaves out the old log's Old Kiosk.
        assertTrue(body, body.contains("Customers in Base Data Base at the Exporting moment \n"));
        assertTrue(body, body.contains("Customer Id 52000000-0000-0000-0000-000000000001\nCustomer Name New Kiosk\n"));
        assertTrue(body, !body.contains("Old Kiosk"));
    }

    @Test
    public void clearingADayRemovesOnlyThatDaysLogsAndTheirCustomers() throws Exception {
        Journey.saveSale(CORNER_MARKET.toString(), new Date(), false, 3);
        exportAll();
        UUID old = oldVisitLog();

        DataLogsActivity screen = openDataLog();
        // Two presses of Previous move the shown day back to the old visit log's day.
        screen.findViewById(R.id.btnPrev).performClick();
        screen.findViewById(R.id.btnPrev).performClick();
        assertEquals(List.of("Visit Family Store"), rows(screen, R.id.txtLogType, R.id.txtCustName));

        screen.findViewById(R.id.btnClearAll).performClick();
        // Confirming the prompt clears only the shown day: the old log's customers go, and today's
        // export log is the one log left.
        clickYes();
        assertEquals(List.of(), rows(screen, R.id.txtLogType));
        assertEquals(0, db.getCustomersByLogID(old).size());
        assertEquals(1, db.GetAllDataLogs().size());

        // Two presses of Next return to today, whose export log is still listed.
        screen.findViewById(R.id.btnNext).performClick();
        screen.findViewById(R.id.btnNext).performClick();
        assertEquals(List.of("Voucher Corner Market"), rows(screen, R.id.txtLogType, R.id.txtCustName));
    }
}
