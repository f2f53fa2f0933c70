/*
 * Tests the new-voucher screen for each voucher type, starting from the dashboard. setUp logs in
 * and imports once per test. Each test then sets the same settings option, starts a visit at a
 * customer and opens a voucher from one of the visit's buttons, entering lines through the line
 * form. It saves the voucher and checks the totals on screen and whether the printer screen
 * starts. It also checks the local voucher and voucher_details rows and the visit's count label.
 * Menu visibility is read from a freshly built RoboMenu.
 */
package com.ellevia.asanmax;

import static com.ellevia.asanmax.Journey.back;
import static com.ellevia.asanmax.Journey.formLine;
import static com.ellevia.asanmax.Journey.lines;
import static com.ellevia.asanmax.Journey.local;
import static com.ellevia.asanmax.Journey.newVoucher;
import static com.ellevia.asanmax.Journey.next;
import static com.ellevia.asanmax.Journey.save;
import static com.ellevia.asanmax.Journey.settings;
import static com.ellevia.asanmax.Journey.startVisit;
import static com.ellevia.asanmax.Journey.text;
import static com.ellevia.asanmax.Journey.texts;
import static com.ellevia.asanmax.Journey.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/**
 * Sale, order, return, payment, from the dashboard through a customer visit, and the
 * Print? question. The screens are driven with Journey's helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class VoucherNewActivityTest {

    /**
     * Matched against customer_uuid in the local tables; the voucher-rules tests import both
     * constants from here.
     */
    static final UUID CORNER_MARKET = UUID.fromString("e0000000-0000-0000-0000-000000000001");
    static final UUID FAMILY_STORE = UUID.fromString("e0000000-0000-0000-0000-000000000002");

    BackOffice backOffice;
    /**
     * Set in setUp and shared by the test body as the screen every journey starts from.
     */
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        backOffice = new BackOffice();
        // Login and import run before every test, so each one starts from the dashboard with the
        // imported customers, items and settings.
        main = BackOffice.logIn();
        BackOffice.importAll();
    }

    @After
    public void tearDown() {
        backOffice.close();
    }

    @Test
    public void aSaleWithTwoItemsIsSavedWithItsLinesAndOffersToPrint() throws Exception {
        // The same settings option is set before every visit in these tests.
        settings(main, R.id.radio_legend, 7);
        VisitActivity visit = startVisit(main, CORNER_MARKET);
        VoucherNewActivity voucher = newVoucher(visit, R.id.btnSale);
        assertEquals("Sale Voucher", voucher.getTitle().toString());
        // price group 2 of the customer: a box of 12 at 16,500 with the unit's 2 % discount, from the oldest batch
        back(formLine(voucher, "Apple juice 1L", "Box", "1"), voucher);
        voucher.findViewById(R.id.btnVoucherAddItem).performClick();
        back(formLine(voucher, "Orange juice 1L", "Piece", "5"), voucher);
        assertEquals("[Apple juice 1L 1 Box 16,500.00 2.00% 2027-06-30 00:00:00.0, Orange juice 1L 5 Piece 1,700.00 0.00%]", lines(voucher).toString());
        // 16,500 less 2 % is 16,170; plus 5 × 1,700 = 8,500 gives 24,670.
        assertEquals("24670", text(voucher, R.id.txtVoucherTotal));

        shadowOf(voucher).clickMenuItem(R.id.action_add_promotion);
        assertEquals("No promotion applies to this voucher", ShadowToast.getTextOfLatestToast());
        type(voucher, R.id.txtVoucherDiscount, "10");
        // 10 % of 24,670 is 2,467, leaving 24,670 − 2,467 = 22,203.
        assertEquals("2467", text(voucher, R.id.txtVoucherDiscountValue));
        assertEquals("22203", text(voucher, R.id.txtVoucherTotalDiscount));
        // the customer buys on credit by default: deferred, part paid
        assertTrue(((RadioButton) voucher.findViewById(R.id.radioDeferred)).isChecked());
        type(voucher, R.id.txtVoucherPayment, "10000");
        // Here the printer screen is expected after the save; the tests passing false expect no
        // screen to start.
        save(voucher, true);

        Intent printer = shadowOf(voucher).getNextStartedActivity();
        assertEquals(SunmiProV2PrinterActivity.class.getName(), printer.getComponent().getClassName());
        // The saved voucher's id is read from the printer intent; 0 is only the default when the
        // extra is missing.
        long id = printer.getLongExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", 0);
        // Type 0 is a sale. The discount is 10, it is deferred, and its number is 1. visit_id_ref
        // is still -1, because the visit-voucher test sees the link only after the visit ends.
        assertEquals("0|22203|10000|10|1|1|-1|" + CORNER_MARKET, local("SELECT type||'|'||total||'|'||paid||'|'||discount||'|'||is_deferred||'|'||fld_number||'|'||visit_id_ref||'|'||customer_uuid FROM voucher WHERE _id = " + id));
        // The box line keeps unit_scale 12, its 2 % and batch B-1001; the piece line has scale 1
        // and no batch, which ifnull turns into an empty field.
        assertEquals("20000000-0000-0000-0000-000000000001|16500|1|12|2|B-1001 ; 20000000-0000-0000-0000-000000000002|1700|5|1|0|",
                local("SELECT group_concat(item_uuid||'|'||unit_price||'|'||quantity||'|'||unit_scale||'|'||discount||'|'||ifnull(batch_number,''), ' ; ') FROM voucher_details WHERE voucher_id_ref = " + id));
        back(voucher, visit);
        assertEquals("Sale (1)", text(visit, R.id.lblSale));
    }

    @Test
    public void anOrderMayExceedTheStockAndHasNoPaymentOrPromotion() throws Exception {
        settings(main, R.id.radio_legend, 7);
        VisitActivity visit = startVisit(main, FAMILY_STORE);
        VoucherNewActivity order = newVoucher(visit, R.id.btnOrder);
        assertEquals("Order Voucher", order.getTitle().toString());
        // 60 oranges with 48 in the van: PDA_OrderWhenNoQty = yes lets the order take them
        back(formLine(order, "Orange juice 1L", "Piece", "60"), order);
        assertEquals("[Orange juice 1L 60 Piece 1,650.00 0.00%]", lines(order).toString());
        assertEquals("96525", text(order, R.id.txtVoucherTotalDiscount));
        // The promotion action is hidden for orders.
        assertFalse(menu(order).findItem(R.id.action_add_promotion).isVisible());
        save(order, false);

        // No print screen follows saving an order.
        assertNoScreenStarted(order);
        // Type 1 is an order; it is stored with nothing paid and number 1.
        assertEquals("1|96525|0|1", local("SELECT type||'|'||total||'|'||paid||'|'||fld_number FROM voucher"));
        back(order, visit);
        assertEquals("Order (1)", text(visit, R.id.lblOrder));
    }

    @Test
    public void aReturnSkipsTheStockCheckAndLocksTheVoucherDiscount() throws Exception {
        settings(main, R.id.radio_legend, 7);
        VisitActivity visit = startVisit(main, FAMILY_STORE);
        VoucherNewActivity ret = newVoucher(visit, R.id.btnReturn);
        assertEquals("Return Voucher", ret.getTitle().toString());
        // The voucher discount field is disabled on a return.
        assertFalse(ret.findViewById(R.id.txtVoucherDiscount).isEnabled());
        back(formLine(ret, "Orange juice 1L", "Piece", "60"), ret);
        assertEquals("[Orange juice 1L 60 Piece 1,650.00 0.00%]", lines(ret).toString());
        save(ret, false);

        // Type 2 is a return; its number is 1, counted apart from other types.
        assertEquals("2|96525|1", local("SELECT type||'|'||total||'|'||fld_number FROM voucher"));
        back(ret, visit);
        assertEquals("Return (1)", text(visit, R.id.lblReturn));
        // the returned oranges are back in the van: 48 + 60
        visit.findViewById(R.id.btnSale).performClick();
        // Sale opens a voucher, whose line form opens at once, and that form opens the items list
        // whose row shows 108.
        ItemsActivity items = next(next(next(visit, VoucherNewActivity.class), VoucherDetailActivity.class), ItemsActivity.class);
        // The list's own text is the failure message, so a miss shows every row.
        assertTrue(texts(items.findViewById(R.id.item_list_view)), texts(items.findViewById(R.id.item_list_view)).contains("Orange juice 1L|MSL|48|108|"));
    }

    @Test
    public void aPaymentNeedsAnAmountAboveZeroAndHasNoLines() throws Exception {
        settings(main, R.id.radio_legend, 7);
        VisitActivity visit = startVisit(main, FAMILY_STORE);
        VoucherNewActivity pay = newVoucher(visit, R.id.btnPayment);
        assertEquals("Payment Voucher", pay.getTitle().toString());
        // no line-entry screen opens for a payment
        assertNoScreenStarted(pay);
        shadowOf(pay).clickMenuItem(R.id.action_save);
        // Saving with no amount shows an error dialog; dismissing it closes it before the next
        // attempt.
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please enter the received amount.", shadowOf(error).getMessage().toString());
        error.dismiss();
        // a cleared amount is no amount either
        type(pay, R.id.txtVoucherPayment, "");
        shadowOf(pay).clickMenuItem(R.id.action_save);
        error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please enter the received amount.", shadowOf(error).getMessage().toString());
        error.dismiss();

        type(pay, R.id.txtVoucherPayment, "50000");
        save(pay, false);
        // Type 3 with 50,000 paid; the count covers the whole voucher_details table and is 0
        // because a payment stores no lines.
        assertEquals("3|50000|0|1", local("SELECT type||'|'||paid||'|'||(SELECT count(*) FROM voucher_details)||'|'||fld_number FROM voucher"));
        back(pay, visit);
        assertEquals("Payment (1)", text(visit, R.id.lblPayment));
    }

    /** No screen of the app was started (the dashboard's permission request may still be queued). */
    static void assertNoScreenStarted(Activity a) {
        // peek leaves the queue unchanged; an intent with no component is accepted, and on failure
        // the intent is printed.
        Intent started = shadowOf(a).peekNextStartedActivity();
        assertTrue(String.valueOf(started), started == null || started.getComponent() == null);
    }

    /** The options menu as the action bar shows it. */
    static Menu menu(Activity a) {
        Menu menu = new RoboMenu(a);
        // Only onCreateOptionsMenu is called, so the visibility seen is what that method sets.
        a.onCreateOptionsMenu(menu);
        return menu;
    }
}
