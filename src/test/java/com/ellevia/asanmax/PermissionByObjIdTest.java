/*
 * Checks how rules from the back office, seeded from widgets.sql and imported after login, shape
 * the visit screen for Corner Market. The imported rules hide the questionnaire button and
 * disable, but still show, the statement button. The order button has no rule, so it stays usable
 * and is registered in widget_attr as new, with its caption, type and screen title. The individual
 * export screen, opened from the drawer, counts the widgets waiting. Exporting sends btnOrder to
 * the back office, clears its new flag and drops the count to zero. A second import leaves the
 * button as laid out.
 */
package com.ellevia.asanmax;

import static com.ellevia.asanmax.Journey.visitOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellevia.asanmax.helpers.MobileDbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PermissionByObjIdTest {

    static final UUID CORNER_MARKET = UUID.fromString("e0000000-0000-0000-0000-000000000001");

    BackOffice backOffice;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        backOffice = new BackOffice("src/test/resources/data/widgets.sql");
        main = BackOffice.logIn();
        BackOffice.importAll();
    }

    @After
    public void tearDown() {
        backOffice.close();
    }

    /**
     * simpleQueryForString returns the first column of the first matching row and throws
     * SQLiteDoneException when none matches, so a widget never registered fails the test here.
     */
    private String local(String column, String widget) {
        return new MobileDbHelper(main).getReadableDatabase().compileStatement("SELECT " + column
                + " FROM widget_attr WHERE widget_attr_text = '" + widget + "'").simpleQueryForString();
    }

    @Test
    public void theServersRulesShapeTheScreenAndANewWidgetIsRegisteredForExport() throws Exception {
        VisitActivity visit = visitOf(CORNER_MARKET);
        // GONE removes the button from the layout, while the statement button below is disabled
        // yet still shown.
        assertEquals(View.GONE, visit.findViewById(R.id.btnQuestionnaire).getVisibility());
        assertFalse(visit.findViewById(R.id.BtnCustomerStatement).isEnabled());
        assertTrue(visit.findViewById(R.id.BtnCustomerStatement).isShown());
        View order = visit.findViewById(R.id.btnOrder);
        assertTrue(order.isShown() && order.isEnabled());

        // first seen: registered as new, with its caption, type and screen
        assertEquals("1", local("widget_attr_is_new", "btnOrder"));
        assertEquals("Button Order When Creating a Voucher", local("widget_attr_caption", "btnOrder"));
        assertEquals("LinearLayout", local("widget_attr_type", "btnOrder"));
        assertEquals(visit.getTitle().toString(), local("widget_activity_title", "btnOrder"));

        ListView drawer = main.findViewById(R.id.list_slidermenu);
        // Position 8 with id 8 and no row view opens the export screen, as the activity built next
        // shows.
        drawer.performItemClick(null, 8, 8);
        IndividualExport export = Robolectric.buildActivity(IndividualExport.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TextView count = export.findViewById(R.id.lblWidgetsCount);
        // Four widgets are waiting for export at this point, btnOrder among them.
        assertEquals("4 " + export.getString(R.string.widgets), count.getText().toString());
        export.findViewById(R.id.btnExport).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper's pending work lets the confirm handler start the export before
        // the wait below.
        shadowOf(Looper.getMainLooper()).idle();
        // The export button coming back enabled is taken as the sign that the export has ended.
        BackOffice.waitFor(() -> export.findViewById(R.id.btnExport).isEnabled());

        assertEquals("Button Order When Creating a Voucher", backOffice.scalar(
                "SELECT fld_widget_attr_caption FROM tbl_pda_widget_attr WHERE fld_widget_attr_text = 'btnOrder'"));
        // After a successful export the local row is no longer marked new, so it will not be sent
        // again.
        assertEquals("0", local("widget_attr_is_new", "btnOrder"));
        assertEquals("0 " + export.getString(R.string.widgets), count.getText().toString());

        // back from the server with no rule of its own: the button stays as laid out
        BackOffice.importAll();
        View orderAgain = visitOf(CORNER_MARKET).findViewById(R.id.btnOrder);
        assertTrue(orderAgain.isShown() && orderAgain.isEnabled());
    }
}
