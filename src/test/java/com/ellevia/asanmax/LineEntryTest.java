/*
 * Robolectric tests that drive the voucher screens of a visit to Corner Market through each
 * line-entry interface, an item package and a barcode scan, then check the lines, discounts and
 * total the voucher shows. Each test starts from a back office with automatic batch splitting set
 * to 'no', a logged-in dashboard and a full import, and tearDown closes the back office. Screens
 * are chained with Journey's next, which builds the activity just started, and back, which hands a
 * child's result to its starter. A child must therefore be opened before its result is handed
 * back. The interface is chosen through settings before newVoucher, because VoucherNewActivity
 * opens a different item screen for each choice.
 */
package com.ellevia.asanmax;

import static com.ellevia.asanmax.Journey.back;
import static com.ellevia.asanmax.Journey.clickRow;
import static com.ellevia.asanmax.Journey.formLine;
import static com.ellevia.asanmax.Journey.lines;
import static com.ellevia.asanmax.Journey.newVoucher;
import static com.ellevia.asanmax.Journey.next;
import static com.ellevia.asanmax.Journey.rows;
import static com.ellevia.asanmax.Journey.settings;
import static com.ellevia.asanmax.Journey.startVisit;
import static com.ellevia.asanmax.Journey.text;
import static com.ellevia.asanmax.VoucherNewActivityTest.CORNER_MARKET;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Line entry through the four interfaces, an item package, the barcode scan. */
@RunWith(RobolectricTestRunner.class)
public class LineEntryTest {

    /**
     * Back office whose settings table the tests edit; it is closed after every test.
     */
    BackOffice backOffice;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        backOffice = new BackOffice();
        // batches are picked by hand (the batch field shows only without auto-split)
        backOffice.execute("UPDATE tbl_settings SET fld_value = 'no' WHERE fld_setting_name = 'PDA_AutoSplitExpire'");
        // Dashboard from which every test reaches the settings and starts visits.
        main = BackOffice.logIn();
        BackOffice.importAll();
    }

    @After
    public void tearDown() {
        backOffice.close();
    }

    @Test
    public void eachOfTheFourInterfacesBringsItsLineIntoTheVoucher() throws Exception {
        // One visit serves all four interfaces; each part opens its own voucher from it.
        VisitActivity visit = startVisit(main, CORNER_MARKET);

        // 1 form: the item from ItemsActivity, the batch from ItemExpiratinActivity
        settings(main, R.id.radio_legend, 7);
        VoucherNewActivity voucher = newVoucher(visit, R.id.btnSale);
        // With the form interface the new voucher has already started the line form, so next finds
        // it without a tap on Add.
        VoucherDetailActivity form = next(voucher, VoucherDetailActivity.class);
        ItemsActivity items = next(form, ItemsActivity.class);
        clickRow(items.findViewById(R.id.item_list_view), "Apple juice 1L");
        back(items, form);
        form.findViewById(R.id.txtItemExpirationSelect).performClick();
        // The batch field is present here because auto-split is off, and B-1002 brings its own
        // price and expiry into the first line.
        ItemExpiratinActivity batches = next(form, ItemExpiratinActivity.class);
        clickRow(batches.findViewById(R.id.list_view), "B-1002");
        back(batches, form);
        ((EditText) form.findViewById(R.id.txtItemQuantity)).setText("3");
        form.findViewById(R.id.btnAddItem).performClick();
        back(form, voucher);
        // a box of 12 keeps its unit's default 2 %, and 5 % typed into the percent field counts on 2 boxes
        voucher.findViewById(R.id.btnVoucherAddItem).performClick();
        back(formLine(voucher, "Apple juice 1L", "Box", "1"), voucher);
        voucher.findViewById(R.id.btnVoucherAddItem).performClick();
        back(formLine(voucher, "Apple juice 1L", "Box", "2", "5"), voucher);
        // The total is 3 × 1,450 = 4,350, plus 16,500 less 2 % = 16,170, plus 2 × 16,500 less 5 %
        // = 31,350, which gives 51,870.
        assertEquals("[Apple juice 1L 3 Piece 1,450.00 0.00% 2027-09-30 00:00:00.0, Apple juice 1L 1 Box 16,500.00 2.00% 2027-06-30 00:00:00.0, "
                + "Apple juice 1L 2 Box 16,500.00 5.00% 2027-06-30 00:00:00.0]", lines(voucher).toString());
        // Items 1 and 2 are the box lines in the order they were added: 330 for one box and 1,650
        // for two.
        assertEquals(16500 * 0.02, VoucherNewActivity.m_adapter.getItem(1).get_DiscountValue(), 0.001);
        assertEquals(2 * 16500 * 0.05, VoucherNewActivity.m_adapter.getItem(2).get_DiscountValue(), 0.001);
        assertEquals("51870", text(voucher, R.id.txtVoucherTotal));

        // 2 images: a tap on the item's picture opens the slide pager; + twice; back to the voucher
        settings(main, R.id.radio_image, 7);
        voucher = newVoucher(visit, R.id.btnSale);
        ItemsImgActivity images = next(voucher, ItemsImgActivity.class);
        // The picture grid is the view of the screen's first fragment, and rows lays it out so it
        // has a child to click.
        GridView pictures = (GridView) images.getSupportFragmentManager().getFragments().get(0).getView();
        pictures.performItemClick(rows(pictures).get(0), 0, 0);
        VoucherImgSlidePagerActivity pager = next(images, VoucherImgSlidePagerActivity.class);
        pager.findViewById(R.id.txtIncrease).performClick();
        // Two presses of + give the quantity 2 seen in the voucher line.
        pager.findViewById(R.id.txtIncrease).performClick();
        shadowOf(pager).clickMenuItem(R.id.action_back_voucher_img);
        // Results go back in stack order, pager to images and then images to voucher.
        back(pager, images);
        back(images, voucher);
        assertEquals("[Apple juice 1L 2 Piece 1,450.00 0.00% 2027-06-30 00:00:00.0]", lines(voucher).toString());
        // the pager opened again and left with Back and Yes drops nothing that the first visit added
        voucher.findViewById(R.id.btnVoucherAddItem).performClick();
        images = next(voucher, ItemsImgActivity.class);
        pictures = (GridView) images.getSupportFragmentManager().getFragments().get(0).getView();
        pictures.performItemClick(rows(pictures).get(0), 0, 0);
        pager = next(images, VoucherImgSlidePagerActivity.class);
        // Leaving with Back asks a question, and Yes must keep the two juices the first pass added
        // instead of adding or removing any.
        pager.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        back(pager, images);
        back(images, voucher);
        assertEquals("[Apple juice 1L 2 Piece 1,450.00 0.00% 2027-06-30 00:00:00.0]", lines(voucher).toString());

        // 3 list and 4 image grid: + twice on the orange juice row, then Save
        settings(main, R.id.radio_list, 7);
        voucher = newVoucher(visit, R.id.btnSale);
        ItemsVoucherListActivity list = next(voucher, ItemsVoucherListActivity.class);
        // Row 1 is the orange juice, the second row of the item list.
        pressPlus(list.findViewById(R.id.items_voucher_list_view), 1, 2);
        shadowOf(list).clickMenuItem(R.id.action_save_voucher_list);
        back(list, voucher);
        assertEquals("[Orange juice 1L 2 Piece 1,700.00 0.00%]", lines(voucher).toString());

        settings(main, R.id.radio_ImgDetail, 7);
        voucher = newVoucher(visit, R.id.btnSale);
        ImgDetailItemsVoucherListActivity grid = next(voucher, ImgDetailItemsVoucherListActivity.class);
        // The image grid uses the same + buttons and save menu as the list, so it must give the
        // same line.
        pressPlus(grid.findViewById(R.id.items_grid), 1, 2);
        shadowOf(grid).clickMenuItem(R.id.action_save_voucher_list);
        back(grid, voucher);
        assertEquals("[Orange juice 1L 2 Piece 1,700.00 0.00%]", lines(voucher).toString());
    }

    @Test
    public void everyPressInTheListAndGridIsCheckedAgainstStock() throws Exception {
        VisitActivity visit = startVisit(main, CORNER_MARKET);
        // the van holds 48 orange juices: the 49th press is refused in both interfaces
        settings(main, R.id.radio_list, 7);
        VoucherNewActivity voucher = newVoucher(visit, R.id.btnSale);
        ItemsVoucherListActivity list = next(voucher, ItemsVoucherListActivity.class);
        // 49 presses against the 48 in the van: the last one is refused and shows the balance
        // message.
        pressPlus(list.findViewById(R.id.items_voucher_list_view), 1, 49);
        assertTrue(VoucherRulesTest.shownMessage().startsWith("There is not enough balance"));
        shadowOf(list).clickMenuItem(R.id.action_save_voucher_list);
        back(list, voucher);
        // Only the 48 accepted presses reach the voucher.
        assertEquals("[Orange juice 1L 48 Piece 1,700.00 0.00%]", lines(voucher).toString());

        settings(main, R.id.radio_ImgDetail, 7);
        voucher = newVoucher(visit, R.id.btnSale);
        ImgDetailItemsVoucherListActivity grid = next(voucher, ImgDetailItemsVoucherListActivity.class);
        pressPlus(grid.findViewById(R.id.items_grid), 1, 49);
        assertTrue(VoucherRulesTest.shownMessage().startsWith("There is not enough balance"));
        shadowOf(grid).clickMenuItem(R.id.action_save_voucher_list);
        back(grid, voucher);
        assertEquals("[Orange juice 1L 48 Piece 1,700.00 0.00%]", lines(voucher).toString());
    }

    /** Presses a row's + button the given number of times (the rows are bound again after each press). */
    static void pressPlus(AbsListView list, int row, int times) {
        // rows is called again on every pass instead of once, so each click lands on the row views
        // of the latest layout.
        for (int press = 0; press < times; press++) rows(list).get(row).findViewById(R.id.btnIncrease).performClick();
    }

    @Test
    public void aPackageAddsAllItsItemsAndGoesAsAWhole() throws Exception {
        settings(main, R.id.radio_legend, 7);
        VoucherNewActivity voucher = newVoucher(startVisit(main, CORNER_MARKET), R.id.btnSale);
        VoucherDetailActivity form = next(voucher, VoucherDetailActivity.class);
        ItemsActivity items = next(form, ItemsActivity.class);
        // The package button switches the screen to its package list before the row is clicked.
        items.findViewById(R.id.btnItemPackage).performClick();
        clickRow(items.findViewById(R.id.package_list_view), "Breakfast pack");
        back(items, form);
        VoucherDetailPackageActivity pack = next(form, VoucherDetailPackageActivity.class);
        assertEquals("Breakfast pack", text(pack, R.id.txtItemPSelect));
        // One tap of + raises the pack count to two.
        pack.findViewById(R.id.txtIncrease).performClick();
        pack.findViewById(R.id.btnAddItem).performClick();
        back(pack, form);
        back(form, voucher);
        // two packs: 2 x 2 apple juices and 2 x 1 orange juice
        assertEquals("[Apple juice 1L 4 Piece 1,450.00 0.00% 2027-06-30 00:00:00.0, Orange juice 1L 2 Piece 1,700.00 0.00%]", lines(voucher).toString());
        ListView rows = voucher.findViewById(R.id.vouchers_list);
        // Only the package's first row is checked for the package mark.
        assertEquals(View.VISIBLE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.btnIsPackage).getVisibility());

        // Trashing only the orange juice row empties the whole voucher and sets the total to 0, so
        // the package cannot be split.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.btnTrash).performClick();
        assertEquals("[]", lines(voucher).toString());
        assertEquals("0", text(voucher, R.id.txtVoucherTotal));

        // the orange juice, which has no batch, counts what the voucher holds: 47 of the van's 48 leave too few for a pack
        voucher.findViewById(R.id.btnVoucherAddItem).performClick();
        // 47 oranges are already in the voucher, and two packs need two more: 49 is more than the
        // 48 in the van.
        back(formLine(voucher, "Orange juice 1L", "Piece", "47"), voucher);
        voucher.findViewById(R.id.btnVoucherAddItem).performClick();
        form = next(voucher, VoucherDetailActivity.class);
        items = next(form, ItemsActivity.class);
        items.findViewById(R.id.btnItemPackage).performClick();
        clickRow(items.findViewById(R.id.package_list_view), "Breakfast pack");
        back(items, form);
        pack = next(form, VoucherDetailPackageActivity.class);
        pack.findViewById(R.id.txtIncrease).performClick();
        pack.findViewById(R.id.btnAddItem).performClick();
        assertTrue(VoucherRulesTest.shownMessage().startsWith("There is not enough balance"));
        back(pack, form);
        back(form, voucher);
        // The refused pack adds nothing, and the earlier orange line stays as it was.
        assertEquals("[Orange juice 1L 47 Piece 1,700.00 0.00%]", lines(voucher).toString());
    }

    @Test
    public void aScannedBarcodeSelectsTheItem() throws Exception {
        settings(main, R.id.radio_legend, 7);
        VoucherNewActivity voucher = newVoucher(startVisit(main, CORNER_MARKET), R.id.btnSale);
        VoucherDetailActivity form = next(voucher, VoucherDetailActivity.class);
        ItemsActivity items = next(form, ItemsActivity.class);
        // The item list that the form opens by itself is left without a pick, so the form can be
        // used for the scan.
        items.onBackPressed();
        back(items, form);
        // a barcode scanner app is installed
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
        shadowOf(form.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);

        form.findViewById(R.id.btnScan).performClick();
        Intent scan = shadowOf(form).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // The scanner's reply carries the code and format extras, and I002 is expected to select
        // the orange juice.
        Intent code = new Intent().putExtra("SCAN_RESULT", "I002").putExtra("SCAN_RESULT_FORMAT", "EAN_13");
        shadowOf(form).receiveResult(scan, Activity.RESULT_OK, code);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Orange juice 1L", text(form, R.id.txtItemSelect));
        // The unit price follows the scanned item's piece price.
        assertEquals("1700.0", text(form, R.id.txtUnitPrice));

        // No quantity is typed, so the line takes the form's default of one piece.
        form.findViewById(R.id.btnAddItem).performClick();
        back(form, voucher);
        assertEquals("[Orange juice 1L 1 Piece 1,700.00 0.00%]", lines(voucher).toString());
    }
}
