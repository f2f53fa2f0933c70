package com.ellevia.asanmax;

import static com.ellevia.asanmax.Journey.back;
import static com.ellevia.asanmax.Journey.formLine;
import static com.ellevia.asanmax.Journey.lines;
import static com.ellevia.asanmax.Journey.local;
import static com.ellevia.asanmax.Journey.newVoucher;
import static com.ellevia.asanmax.Journey.next;
import static com.ellevia.asanmax.Journey.startVisit;
import static com.ellevia.asanmax.VoucherNewActivityTest.CORNER_MARKET;
import static com.ellevia.asanmax.VoucherNewActivityTest.FAMILY_STORE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules the voucher jobs rest on: stock, batches, credit, promotions, MSL, numbers. */
@RunWith(RobolectricTestRunner.class)
public class VoucherRulesTest {

    BackOffice backOffice;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        backOffice = new BackOffice("src/test/resources/data/vouchers.sql");
    }

    @After
    public void tearDown() {
        backOffice.close();
    }

    void start() throws Exception {
        main = BackOffice.logIn();
        BackOffice.importAll();
    }

    /** The back office changes a setting; the salesman imports again. */
    void backOfficeSets(String setting, String value) throws Exception {
        backOffice.execute("UPDATE tbl_settings SET fld_value = '" + value + "' WHERE fld_setting_name = '" + setting + "'");
        BackOffice.importAll();
    }

    /** A new voucher from the visit, with the line form that opens at once closed again. */
    static VoucherNewActivity emptyVoucher(VisitActivity visit, int button) {
        VoucherNewActivity voucher = newVoucher(visit, button);
        next(voucher, VoucherDetailActivity.class).finish();
        return voucher;
    }

    /** Adds a line in the form; returns the form if it stayed open (the line was refused). */
    static VoucherDetailActivity addLine(VoucherNewActivity voucher, String item, String unit, String qty) {
        voucher.findViewById(R.id.btnVoucherAddItem).performClick();
        VoucherDetailActivity line = formLine(voucher, item, unit, qty);
        if (line.isFinishing()) {
            back(line, voucher);
        }
        return line;
    }

    /** The message of the dialog on screen (closing it), or null. */
    static String shownMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d == null || !d.isShowing()) return null;
        d.dismiss();
        return shadowOf(d).getMessage().toString();
    }

    @Test
    public void salesAreCheckedAgainstStockAndSplitOverUnits() throws Exception {
        start();
        VoucherNewActivity voucher = emptyVoucher(startVisit(main, CORNER_MARKET), R.id.btnSale);
        // 60 oranges with 48 in the van and PDA_SellWhenNoQty = no: refused, the form stays open
        VoucherDetailActivity refused = addLine(voucher, "Orange juice 1L", "Piece", "60");
        assertFalse(refused.isFinishing());
        assertTrue(shownMessage().startsWith("There is not enough balance for this item.\n \nAvailable quantity = 48.0"));
        // PDA_AutoSplitExpire = yes: 2.5 boxes are sold as 2 boxes and 6 pieces of the oldest batch; the form's
        // percent (the box's default 2 %, shown in its field) applies to both split lines
        addLine(voucher, "Apple juice 1L", "Box", "2.5");
        assertEquals("[Apple juice 1L 2 Box 16,500.00 2.00% 2027-06-30 00:00:00.0, Apple juice 1L 6 Piece 1,450.00 2.00% 2027-06-30 00:00:00.0]",
                lines(voucher).toString());
        // the 2 % also gives each line its discount value (unit price × quantity × percent), which the reports take off
        assertEquals(2 * 16500 * 0.02, VoucherNewActivity.m_adapter.getItem(0).get_DiscountValue(), 0.001);
        assertEquals(6 * 1450 * 0.02, VoucherNewActivity.m_adapter.getItem(1).get_DiscountValue(), 0.001);
        // a 0 typed over the box's 2 % stays 0 on the split line
        voucher.findViewById(R.id.btnVoucherAddItem).performClick();
        back(formLine(voucher, "Apple juice 1L", "Box", "1", "0"), voucher);
        assertEquals("Apple juice 1L 1 Box 16,500.00 0.00% 2027-06-30 00:00:00.0", lines(voucher).get(2));

        backOfficeSets("PDA_SellWhenNoQty", "yes");
        backOfficeSets("PDA_OrderWhenNoQty", "no");
        VisitActivity visit = startVisit(main, FAMILY_STORE);
        voucher = emptyVoucher(visit, R.id.btnSale);
        assertTrue(addLine(voucher, "Orange juice 1L", "Piece", "60").isFinishing());
        assertEquals("[Orange juice 1L 60 Piece 1,650.00 0.00%]", lines(voucher).toString());
        VoucherNewActivity order = emptyVoucher(visit, R.id.btnOrder);
        assertFalse(addLine(order, "Orange juice 1L", "Piece", "60").isFinishing());
        assertTrue(shownMessage().startsWith("There is not enough balance for this item."));
    }

    @Test
    public void anExpiredBatchIsSoldOnlyWhenTheSettingAllowsIt() throws Exception {
        backOffice.execute("INSERT INTO tbl_item_balances (fld_store_id_ref, fld_item_id_ref, fld_batch_number, fld_expiration_date, fld_qty) "
                + "VALUES ('c0000000-0000-0000-0000-000000000001', '20000000-0000-0000-0000-000000000001', 'B-0900', '2025-01-31', 10)");
        backOffice.execute("UPDATE tbl_settings SET fld_value = 'no' WHERE fld_setting_name = 'PDA_AutoSplitExpire'");
        start();
        VoucherNewActivity voucher = newVoucher(startVisit(main, FAMILY_STORE), R.id.btnSale);
        assertFalse(pickBatch(voucher, "B-0900", "2").isFinishing());
        assertEquals("This item is expired and cannot be sold.", shownMessage());

        backOfficeSets("PDA_SellWhenExpired", "yes");
        voucher.findViewById(R.id.btnVoucherAddItem).performClick();
        VoucherDetailActivity line = pickBatch(voucher, "B-0900", "2");
        assertTrue(line.isFinishing());
        back(line, voucher);
        assertEquals("[Apple juice 1L 2 Piece 1,400.00 0.00% 2025-01-31 00:00:00.0]", lines(voucher).toString());
    }

    static VoucherDetailActivity pickBatch(VoucherNewActivity voucher, String batch, String qty) {
        VoucherDetailActivity line = next(voucher, VoucherDetailActivity.class);
        ItemsActivity items = next(line, ItemsActivity.class);
        Journey.clickRow(items.findViewById(R.id.item_list_view), "Apple juice 1L");
        back(items, line);
        line.findViewById(R.id.txtItemExpirationSelect).performClick();
        ItemExpiratinActivity batches = next(line, ItemExpiratinActivity.class);
        Journey.clickRow(batches.findViewById(R.id.list_view), batch);
        back(batches, line);
        ((android.widget.EditText) line.findViewById(R.id.txtItemQuantity)).setText(qty);
        line.findViewById(R.id.btnAddItem).performClick();
        return line;
    }

    @Test
    public void anUnderpaidSaleNeedsCreditWithinTheLimit() throws Exception {
        backOffice.execute("UPDATE tbl_customers SET fld_account_max_credit = 260000 WHERE fld_code = 'C001'");
        backOffice.execute("UPDATE tbl_customers SET fld_default_is_deffered = 0 WHERE fld_code = 'C002'");
        start();
        // Family Store may not buy on credit
        VoucherNewActivity voucher = emptyVoucher(startVisit(main, FAMILY_STORE), R.id.btnSale);
        addLine(voucher, "Orange juice 1L", "Piece", "1");
        voucher.findViewById(R.id.radioDeferred).performClick();
        shadowOf(voucher).clickMenuItem(R.id.action_save);
        assertEquals("Credit is not allowed for this customer. The voucher must be paid in full.", shownMessage());

        // Corner Market owes 250,000 with a limit of 260,000: 17,870 on credit is too much
        voucher = emptyVoucher(startVisit(main, CORNER_MARKET), R.id.btnSale);
        addLine(voucher, "Apple juice 1L", "Box", "1");
        addLine(voucher, "Orange juice 1L", "Piece", "1");
        shadowOf(voucher).clickMenuItem(R.id.action_save);
        assertEquals("The customer balance after this voucher exceeds the maximum credit of 260000.0", shownMessage());
        // a payment above the total cannot be typed
        assertEquals("2000", typeKeys(voucher, R.id.txtVoucherPayment, "20000"));
        typeKeys(voucher, R.id.txtVoucherPayment, "10000");
        shadowOf(voucher).clickMenuItem(R.id.action_save);
        assertEquals(voucher.getString(R.string.print_msg), shownMessage());
        assertEquals("0|17870|10000|1", local("SELECT type||'|'||total||'|'||paid||'|'||is_deferred FROM voucher"));
    }

    /** Clears a field and types the text key by key, as the keyboard does. */
    static String typeKeys(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        field.requestFocus();
        field.setText("");
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
        return field.getText().toString();
    }

    @Test
    public void promotionsAddFreeGoodsAndDiscountsAndTheMustStockListBlocksTheSave() throws Exception {
        start();
        VoucherNewActivity voucher = emptyVoucher(startVisit(main, CORNER_MARKET), R.id.btnSale);
        addLine(voucher, "Apple juice 1L", "Piece", "48");
        // orange juice is on Corner Market's mandatory must-stock list
        shadowOf(voucher).clickMenuItem(R.id.action_save);
        assertEquals("Please add all mandatory MSL items before saving the voucher.", shownMessage());
        assertEquals("0", local("SELECT count(*) FROM voucher"));

        addLine(voucher, "Orange juice 1L", "Piece", "5");
        addLine(voucher, "Orange juice 1L", "Box", "1");
        shadowOf(voucher).clickMenuItem(R.id.action_save);
        assertEquals(voucher.getString(R.string.print_msg), shownMessage());
        // 48 apples reach the second step of the quantity promotion (5 free oranges); 5 oranges and a box of 12 get
        // 10 % off, a value of price × quantity × 10 % on each line (1,980 on the box, not 12 times that)
        assertEquals("[Apple juice 1L 48 Piece 1,450.00 0.00% 2027-06-30 00:00:00.0, Orange juice 1L 5 Piece 1,700.00 10.00%,"
                + " Orange juice 1L 1 Box 19,800.00 10.00%,"
                + " Orange juice 1L 5 Piece 0.00 0.00% promo]", lines(voucher).toString());
        assertEquals("1450|0|48|0|0|0 ; 1700|0|5|0|10|850 ; 19800|0|1|0|10|1980 ; 0|1700|5|1|0|0", local("SELECT group_concat(unit_price||'|'||FOC_unit_price||'|'||quantity||'|'||is_promotion||'|'||promotion_discount||'|'||discount_value, ' ; ') FROM voucher_details"));
        assertEquals("95070", local("SELECT total FROM voucher"));
    }

    @Test
    public void voucherNumbersFollowTheServersLastNumberPerType() throws Exception {
        start();
        VisitActivity visit = startVisit(main, FAMILY_STORE);
        for (int i = 0; i < 2; i++) {
            VoucherNewActivity pay = newVoucher(visit, R.id.btnPayment);
            Journey.type(pay, R.id.txtVoucherPayment, "1000");
            Journey.save(pay, false);
            back(pay, visit);
        }
        // the server's last receipt is no. 7; the sale counter (41) is left alone
        assertEquals("3|8 ; 3|9", local("SELECT group_concat(type||'|'||fld_number, ' ; ') FROM voucher"));
        assertEquals("41", local("SELECT value FROM settings WHERE key = 'voucher_s_last_no'"));
    }
}
