/*
 * Robolectric tests for the customer statement screen, which is reached from a Corner Market visit
 * the way its statement button reaches it. One test checks that only the open document is listed
 * at first, and that the paid one appears after the switch is turned on and a date is picked. The
 * other test closes the server first, so the fetch fails. It then checks that the error dialog's
 * positive button opens the server settings and finishes the statement.
 */
package com.ellevia.asanmax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class CustomerStatementActivityTest {

    /**
     * Must match the customer id in the server's seed data, which importAll copies to the device.
     */
    static final UUID CORNER_MARKET = UUID.fromString("e0000000-0000-0000-0000-000000000001");

    BackOffice backOffice;

    @Before
    public void setUp() throws Exception {
        backOffice = new BackOffice();
        // Logging in and importing run before every test, so the visit screen finds Corner Market
        // locally.
        BackOffice.logIn();
        BackOffice.importAll();
    }

    @After
    public void tearDown() {
        backOffice.close();
    }

    /** Opens the statement from a visit of Corner Market, as the visit's statement button does. */
    private static CustomerStatementActivity openStatement() throws Exception {
        // The extra key is a literal string, and the visit screen reads the customer from it.
        Intent intent = new Intent().putExtra("com.ellevia.asanmaxapp.CUSTOMER_ID", CORNER_MARKET);
        VisitActivity visit = Robolectric.buildActivity(VisitActivity.class, intent).setup().get();
        visit.findViewById(R.id.BtnCustomerStatement).performClick();
        Intent next = shadowOf(visit).getNextStartedActivity();
        assertEquals(CustomerStatementActivity.class.getName(), next.getComponent().getClassName());
        CustomerStatementActivity statement = Robolectric.buildActivity(CustomerStatementActivity.class, next).setup().get();
        // openStatement returns only once the screen's getCustomerStatements field is null, which
        // the test takes as the fetch having ended.
        BackOffice.waitFor(() -> statement.getCustomerStatements == null);
        return statement;
    }

    /** Each shown document as "number remain" */
    private static List<String> rows(CustomerStatementActivity statement) {
        ListView list = statement.findViewById(R.id.list_view);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // Each row becomes the document number and its remaining amount joined by a space, for
            // example "1002 250000.000".
            rows.add(((TextView) row.findViewById(R.id.txtTitle_no)).getText() + " "
                    + ((TextView) row.findViewById(R.id.txtRemain)).getText());
        }
        return rows;
    }

    @Test
    public void theStatementShowsTheOpenDocumentsAndThePaidOnesOnRequest() throws Exception {
        CustomerStatementActivity statement = openStatement();
        // At first, only document 1002 is shown, with 250000.000 still open.
        assertEquals(List.of("1002 250000.000"), rows(statement));

        ((Switch) statement.findViewById(R.id.mySwitch)).setChecked(true);
        statement.findViewById(R.id.inputDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so (2024, 2, 1) is 1 March 2024, which the field shows
        // as "01/03/2024".
        picker.updateDate(2024, 2, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reload finishes later, so the test waits until the list shows document 1001 with
        // nothing remaining.
        BackOffice.waitFor(() -> rows(statement).equals(List.of("1001 0.000")));

        assertEquals("01/03/2024", ((EditText) statement.findViewById(R.id.inputDate)).getText().toString());
        assertEquals(List.of("1001 0.000"), rows(statement));
    }

    @Test
    public void aServerErrorOffersTheServerSettings() throws Exception {
        // The server is closed before the screen opens, so its request fails and the error dialog
        // is shown.
        backOffice.close();
        CustomerStatementActivity statement = openStatement();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(statement.getString(R.string.network_error_msg), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the button, which starts the settings
        // screen and finishes the statement.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConfigurationsActivity.class.getName(),
                shadowOf(statement).getNextStartedActivity().getComponent().getClassName());
        assertTrue(statement.isFinishing());
    }
}
