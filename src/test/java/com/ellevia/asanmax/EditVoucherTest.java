/*
 * Robolectric tests that open a pending voucher through the Edit icon on the voucher list and save
 * it again. The editor gets its lines by starting ViewVouchersActivity for a result. Robolectric
 * does not run that round trip itself, so each test builds the loader from the recorded intent,
 * idles the looper and hands the loader's result back to the editor. The sale test checks that the
 * edit keeps the voucher's uuid, number and lines, stores the new deferred flag and notes, and
 * restores the van stock count. The return and order tests check that each type opens with its own
 * lines and its own title.
 */
package com.ellevia.asanmax;

import static com.ellevia.asanmax.Journey.clickTab;
import static com.ellevia.asanmax.Journey.local;
import static com.ellevia.asanmax.Journey.openVouchers;
import static com.ellevia.asanmax.Journey.page;
import static com.ellevia.asanmax.Journey.rows;
import static com.ellevia.asanmax.Journey.saveVoucher;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.ellevia.asanmax.helpers.ItemHelper;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.VariableNaming.VouchersType;
import com.ellevia.asanmax.models.Item;
import com.ellevia.asanmax.models.VoucherDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.UUID;

/** A pending voucher is opened from the voucher list in the voucher screen and saved again. */
@RunWith(RobolectricTestRunner.class)
public class EditVoucherTest {

    BackOffice backOffice;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        backOffice = new BackOffice();
        main = BackOffice.logIn();
        BackOffice.importAll();
    }

    @After
    public void tearDown() {
        backOffice.close();
    }

    /** Clicks the Edit icon of the first row of the type's page; returns the voucher screen it opens. */
    private static VoucherNewActivity edit(ViewVouchersActivity vouchers, VouchersType type) {
        rows(page(vouchers, type)).get(0).findViewById(R.id.btnVEdit).performClick();
        return Robolectric.buildActivity(VoucherNewActivity.class,
                shadowOf(vouchers).getNextStartedActivity()).setup().get();
    }

    @Test
    public void anEditedVoucherKeepsItsLinesAndStoresTheChanges() throws Exception {
        // The saved sale has 2 units, which the SUM(quantity) check below relies on.
        long id = saveVoucher(VouchersType.Sale, ViewVouchersActivityTest.CORNER_MARKET, 2, 1750, 3500);
        String uuid = local("SELECT voucher_uuid FROM voucher WHERE _id = " + id);

        VoucherNewActivity editor = edit(openVouchers(main), VouchersType.Sale);
        // Opening the editor marks the voucher as being edited in the local database.
        assertEquals("1", local("SELECT fld_is_editing FROM voucher WHERE _id = " + id));
        // The editor has the lines loaded by the voucher list, which it opens for that and which closes itself.
        ShadowActivity.IntentForResult preload = shadowOf(editor).getNextStartedActivityForResult();
        ViewVouchersActivity loader = Robolectric.buildActivity(ViewVouchersActivity.class, preload.intent).setup().get();
        // Idling lets the loader finish its work and set its result before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(loader).getResultCode());
        // The loader's result intent is passed back to the editor, which then shows the voucher's
        // one line.
        shadowOf(editor).receiveResult(preload.intent, Activity.RESULT_OK, shadowOf(loader).getResultIntent());
        assertEquals(1, ((ListView) editor.findViewById(R.id.vouchers_list)).getAdapter().getCount());

        editor.findViewById(R.id.radioDeferred).performClick();
        ((EditText) editor.findViewById(R.id.txtVoucherNotes)).setText("Deliver Monday");
        // The last sale number is read before saving, so it can be compared after saving.
        String lastNumber = local("SELECT value FROM settings WHERE key = 'voucher_s_last_no'");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        AlertDialog print = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button declines the print prompt that appears after the save.
        print.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // the edit keeps its number and takes none from the next sale
        assertEquals(lastNumber, local("SELECT value FROM settings WHERE key = 'voucher_s_last_no'"));

        // A deferred voucher is stored as unpaid.
        assertEquals("0", local("SELECT paid FROM voucher WHERE _id = " + id));
        assertEquals("1", local("SELECT is_deferred FROM voucher WHERE _id = " + id));
        assertEquals("Deliver Monday", local("SELECT fld_notes FROM voucher WHERE _id = " + id));
        assertEquals(uuid, local("SELECT voucher_uuid FROM voucher WHERE _id = " + id));
        assertEquals("2", local("SELECT SUM(quantity) FROM voucher_details WHERE voucher_id_ref = " + id));
        // Saved, it is no longer being edited: its 2 oranges count as sold again (48 in the van).
        MobileDbHelper db = new MobileDbHelper(editor);
        Item orange = db.getItemById(UUID.fromString("20000000-0000-0000-0000-000000000002"), null);
        // 48 in the van minus the 2 sold leaves 46.
        assertEquals(46.0, ItemHelper.getRemainQuantity(orange, db), 0.001);
    }

    @Test
    public void aReturnIsEditedWithItsOwnLines() throws Exception {
        saveVoucher(VouchersType.Sale, ViewVouchersActivityTest.CORNER_MARKET, 2, 1750, 3500);
        // A sale is saved first, so the return has to be told apart from another voucher of the
        // same customer.
        saveVoucher(VouchersType.Return, ViewVouchersActivityTest.CORNER_MARKET, 3, 1700, 0);

        ViewVouchersActivity vouchers = openVouchers(main);
        // Tab 2 shows the returns, so edit reads the Return page.
        clickTab(vouchers, 2);
        VoucherNewActivity editor = edit(vouchers, VouchersType.Return);
        ShadowActivity.IntentForResult preload = shadowOf(editor).getNextStartedActivityForResult();
        ViewVouchersActivity loader = Robolectric.buildActivity(ViewVouchersActivity.class, preload.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(loader).getResultCode());
        shadowOf(editor).receiveResult(preload.intent, Activity.RESULT_OK, shadowOf(loader).getResultIntent());

        ListView lines = editor.findViewById(R.id.vouchers_list);
        assertEquals(1, lines.getAdapter().getCount());
        // The line holds the return's quantity of 3, not the sale's 2.
        assertEquals(3, ((VoucherDetails) lines.getAdapter().getItem(0)).get_Quantity(), 0);
    }

    @Test
    public void anOrderIsEditedAsAnOrder() throws Exception {
        saveVoucher(VouchersType.Order, ViewVouchersActivityTest.FAMILY_STORE, 5, 1700, 0);

        ViewVouchersActivity vouchers = openVouchers(main);
        // Tab 1 shows the orders.
        clickTab(vouchers, 1);
        VoucherNewActivity editor = edit(vouchers, VouchersType.Order);

        assertEquals(editor.getString(R.string.order_title), editor.getTitle().toString());
    }
}
