/*
 * Robolectric tests for the goal screen, the target screen and its item table, with the server
 * seeded from sales.sql. Screens are opened by tapping the dashboard drawer and building the
 * activity from the intent that was started. Targets are shown in a RecyclerView, so the list is
 * measured and laid out before its rows are read. The items are shown in a table that is read row
 * by row. The connectivity shadow is switched off and on to test the no-connection message and the
 * retry button.
 */
package com.ellevia.asanmax;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ekn.gruzer.gaugelibrary.HalfGauge;
import com.ellevia.asanmax.widget.TargetItemActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoalsAndTargetsTest {

    BackOffice backOffice;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        backOffice = new BackOffice("src/test/resources/data/sales.sql");
        main = BackOffice.logIn();
        BackOffice.importAll();
    }

    @After
    public void tearDown() {
        backOffice.close();
    }

    /** Taps a row of the dashboard's drawer; returns the screen it opens. */
    private <T extends Activity> T drawer(int position, Class<T> screen) {
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        drawer.performItemClick(null, position, position);
        Intent next = shadowOf(main).getNextStartedActivity();
        // The intent's target is checked before the activity is built, so a wrong drawer position
        // fails here and not later.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void layOut(View view) {
        // A RecyclerView creates its child rows only after measure and layout; 480 by 2000 gives
        // room for every target row.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
    }

    /** Each target row as "name clients% achieved% achieved-qty" read from its two gauges and its text. */
    private static List<String> targets(TargetActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerview_target);
        layOut(list);
        List<String> rows = new ArrayList<>();
        // Only rows that were laid out are children, so a list taller than 2000 would be cut
        // short.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row reads as its name, the two gauges' values and its achieved-quantity text,
            // joined by spaces.
            rows.add(text(row, R.id.target_name) + " " + ((HalfGauge) row.findViewById(R.id.clients_achieved_perc)).getValue()
                    + " " + ((HalfGauge) row.findViewById(R.id.Achived_Perc)).getValue() + " " + text(row, R.id.TotalArchievedQty));
        }
        return rows;
    }

    /** The table's data rows, cells joined by "|". */
    private static List<String> table(TargetItemActivity screen) {
        TableLayout table = screen.findViewById(R.id.tableLayoutTargetItem);
        List<String> rows = new ArrayList<>();
        // Children 0 and 1 are skipped as header rows, and any child that is not a TableRow is
        // passed over.
        for (int i = 2; i < table.getChildCount(); i++) {
            if (table.getChildAt(i) instanceof TableRow) {
                TableRow row = (TableRow) table.getChildAt(i);
                StringBuilder cells = new StringBuilder();
                // Cells 3 up to the one before the last are joined, so the first three cells and
                // the last are left out.
                for (int c = 3; c < row.getChildCount() - 1; c++) {
                    cells.append(c > 3 ? "|" : "").append(((TextView) row.getChildAt(c)).getText());
                }
                rows.add(cells.toString());
            }
        }
        return rows;
    }

    private static void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        // The mobile network is given the requested state, and its flag is set to true.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, state));
        // Wi-Fi is cleared, so the mobile entry alone decides whether the screen sees a
        // connection.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
    }

    @Test
    public void theGoalShowsTheMonthsSalesAgainstIt() {
        GoalsActivity goals = drawer(4, GoalsActivity.class);
        ListView list = goals.findViewById(R.id.listViewGoals);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("50,000,000", text(row, R.id.txtGoal));
        assertEquals("375,000", text(row, R.id.txtAchieved));
        // 50,000,000 − 375,000 = 49,625,000.
        assertEquals("49,625,000", text(row, R.id.txtDifference));
    }

    @Test
    public void targetsShowTheirGaugesAndTheItemsFromTheServer() throws Exception {
        TargetActivity screen = drawer(5, TargetActivity.class);
        // Targets are fetched from the server in the background, so the test waits for the
        // adapter.
        BackOffice.waitFor(() -> screen.adapter != null);
        // Juices shows 250 achieved of 1000 + 500 = 1500 planned, so 250 / 1500 gives 16.67.
        assertEquals(List.of("Juices 2025-2030 10.0 16.67 250.0", "Orange push 50.0 0.0 0.0"), targets(screen));

        RecyclerView list = screen.findViewById(R.id.recyclerview_target);
        list.getChildAt(0).findViewById(R.id.btnTargetItemDetail).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        TargetItemActivity items = Robolectric.buildActivity(TargetItemActivity.class, next).setup().get();
        // The table has only its two header rows until the items arrive from the server.
        BackOffice.waitFor(() -> ((TableLayout) items.findViewById(R.id.tableLayoutTargetItem)).getChildCount() > 2);
        assertEquals(List.of("Apple juice 1L|I001|Piece|1000.0|250.0|750.0|25.0 %",
                "Orange juice 1L|I002|Piece|500.0|0.0|500.0|0.0 %"), table(items));
    }

    @Test
    public void withoutAConnectionTheMessageShowsAndRetryLoads() throws Exception {
        // The network is cut before the screen opens, so its first load shows the no-internet
        // message and hides the list.
        network(false);
        TargetActivity screen = drawer(5, TargetActivity.class);
        assertEquals(screen.getString(R.string.no_internet), text(screen.getWindow().getDecorView(), R.id.txt_no_content));
        assertEquals(View.GONE, screen.findViewById(R.id.recyclerview_target).getVisibility());

        network(true);
        // Retry loads again once the network is back; the wait ends when the adapter is set.
        screen.findViewById(R.id.btnretry).performClick();
        BackOffice.waitFor(() -> screen.adapter != null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.recyclerview_target).getVisibility());
        assertEquals(2, targets(screen).size());
        // After a successful load, the message text is empty.
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.txt_no_content));
    }
}
