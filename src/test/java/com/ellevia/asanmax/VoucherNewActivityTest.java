package com.ellevia.asanmax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoucherNewActivityTest {

    static final UUID CORNER_MARKET = UUID.fromString("e0000000-0000-0000-0000-000000000001");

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

    /** Opens the screen that the activity started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " not started", started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, started);
        ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
        if (forResult != null && forResult.intent.filterEquals(started)) {
            shadowOf(from).getNextStartedActivityForResult();
            shadowOf(screen.get()).setCallingActivity(from.getComponentName());
        }
        return screen.setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void back(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the row of a list whose texts contain the given text. */
    static void clickRow(ListView list, String text) {
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            View row = list.getAdapter().getView(p, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, p, list.getAdapter().getItemId(p));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) b.append(texts(g.getChildAt(i)));
        }
        return b.toString();
    }

    /** The dashboard's options menu → Settings: picks the line-entry interface and the printer, then Save. */
    static void settings(MainActivity main, int interfaceRadio, int printer) {
        shadowOf(main).clickMenuItem(R.id.setting);
        SettingsActivity screen = next(main, SettingsActivity.class);
        ((RadioGroup) screen.findViewById(R.id.radio_store_voucher_interface)).check(interfaceRadio);
        ((Spinner) screen.findViewById(R.id.switchPrinter)).setSelection(printer);
        screen.findViewById(R.id.btnSavePrinterSett).performClick();
    }

    /** Dashboard tour toggle, then the customer's detail screen → Start visit; returns the visit screen. */
    static VisitActivity startVisit(MainActivity main, UUID customer) {
        if (!MainActivity.visitStarted) {
            ((View) main.findViewById(R.id.txtTourToggle).getParent()).performClick();
        }
        Intent i = new Intent(main, CustomerDetailActivity.class);
        i.putExtra(CustomerDetailActivity.CUSTOMER_ID, customer);
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class, i).setup().get();
        detail.findViewById(R.id.btnStartVisit).performClick();
        return next(detail, VisitActivity.class);
    }

    /** In the form (interface 1): picks the item in ItemsActivity, the unit and the quantity, then Add. */
    static VoucherDetailActivity formLine(VoucherNewActivity voucher, String item, String unit, String qty) {
        VoucherDetailActivity line = next(voucher, VoucherDetailActivity.class);
        ItemsActivity items = next(line, ItemsActivity.class);
        clickRow(items.findViewById(R.id.item_list_view), item);
        back(items, line);
        Spinner units = line.findViewById(R.id.switchUnit);
        for (int p = 0; p < units.getCount(); p++) {
            if (units.getItemAtPosition(p).toString().equals(unit)) units.setSelection(p);
        }
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) line.findViewById(R.id.txtItemQuantity)).setText(qty);
        line.findViewById(R.id.btnAddItem).performClick();
        return line;
    }

    /** The voucher's lines as "item unit qty x price -discount% [batch]". */
    static List<String> lines(VoucherNewActivity voucher) {
        ListView list = voucher.findViewById(R.id.vouchers_list);
        List<String> rows = new ArrayList<>();
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            rows.add(texts(list.getAdapter().getView(p, null, list)));
        }
        return rows;
    }

    @Test
    public void aSaleWithTwoItemsIsSavedWithItsLinesAndOffersToPrint() throws Exception {
        settings(main, R.id.radio_legend, 7);
        VisitActivity visit = startVisit(main, CORNER_MARKET);
        visit.findViewById(R.id.btnSale).performClick();
        VoucherNewActivity voucher = next(visit, VoucherNewActivity.class);
        back(formLine(voucher, "Apple juice 1L", "Box", "1"), voucher);
        voucher.findViewById(R.id.btnVoucherAddItem).performClick();
        back(formLine(voucher, "Orange juice 1L", "Piece", "5"), voucher);
        System.out.println(">> lines " + lines(voucher));
        EditText discount = voucher.findViewById(R.id.txtVoucherDiscount);
        discount.requestFocus();
        discount.setText("10");
        EditText paid = voucher.findViewById(R.id.txtVoucherPayment);
        paid.requestFocus();
        paid.setText("10000");
        System.out.println(">> voucher " + texts(voucher.getWindow().getDecorView()));
        shadowOf(voucher).clickMenuItem(R.id.action_save);
        System.out.println(">> toast " + ShadowToast.getTextOfLatestToast());
        AlertDialog print = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println(">> dialog " + (print == null ? null : shadowOf(print).getTitle() + " / " + shadowOf(print).getMessage()));
        System.out.println(">> showing " + print.isShowing() + " btn " + print.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        print.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(">> finishing " + voucher.isFinishing() + " printSett " + new com.ellevia.asanmax.helpers.MobileDbHelper(voucher).GetPrintSett());
        Intent printer = shadowOf(voucher).getNextStartedActivity();
        System.out.println(">> printer " + printer + " " + printer.getExtras());
        back(voucher, visit);
        System.out.println(">> visit " + texts(visit.getWindow().getDecorView()));
        for (String q : new String[]{"SELECT count(*)||' '||group_concat(_id||'/'||type||'/'||total||'/'||paid||'/'||discount||'/'||is_deferred||'/'||fld_number||'/'||visit_id_ref) FROM voucher", "SELECT group_concat(item_uuid||'/'||unit_price||'/'||quantity||'/'||quantity_with_scale||'/'||discount||'/'||ifnull(batch_number,'-')||'/'||ifnull(expiration_date,'-'), ' ; ') FROM voucher_details"})
            System.out.println(">> " + q + " = " + ViewVouchersActivityTest.local(q));
    }

    public void explore() throws Exception {
        ((View) main.findViewById(R.id.txtTourToggle).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("visitStarted=" + MainActivity.visitStarted);
        Intent i = new Intent(main, CustomerDetailActivity.class);
        i.putExtra(CustomerDetailActivity.CUSTOMER_ID, CORNER_MARKET);
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class, i).setup().get();
        detail.findViewById(R.id.btnStartVisit).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        System.out.println("next=" + next);
        VisitActivity visit = Robolectric.buildActivity(VisitActivity.class, next).setup().get();
        visit.findViewById(R.id.btnSale).performClick();
        VoucherNewActivity voucher = next(visit, VoucherNewActivity.class);
        VoucherDetailActivity line = next(voucher, VoucherDetailActivity.class);
        ItemsActivity items = next(line, ItemsActivity.class);
        System.out.println(">> items " + texts(items.findViewById(R.id.item_list_view)));
        clickRow(items.findViewById(R.id.item_list_view), "Apple juice 1L");
        back(items, line);
        System.out.println(">> line " + texts(line.getWindow().getDecorView()));
        android.widget.Spinner unit = line.findViewById(R.id.switchUnit);
        for (String q : new String[]{"SELECT count(*)||' '||group_concat(unit_id||'/'||_user_id) FROM units", "SELECT count(*)||' '||group_concat(item_id_ref||'/'||unit_id_ref||'/'||_user_id) FROM item_all_units", "SELECT value FROM settings WHERE key='user_id'"})
            System.out.println(">> " + q + " = " + ViewVouchersActivityTest.local(q));
        System.out.println(">> units " + unit.getCount() + " sel " + unit.getSelectedItem() + " su=" + line.su + " unitItem=" + line._selectedUnitItem);
    }
}
