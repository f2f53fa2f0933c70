package com.ellevia.asanmax;

import static com.ellevia.asanmax.VoucherNewActivityTest.CORNER_MARKET;
import static com.ellevia.asanmax.VoucherNewActivityTest.back;
import static com.ellevia.asanmax.VoucherNewActivityTest.clickRow;
import static com.ellevia.asanmax.VoucherNewActivityTest.lines;
import static com.ellevia.asanmax.VoucherNewActivityTest.newVoucher;
import static com.ellevia.asanmax.VoucherNewActivityTest.next;
import static com.ellevia.asanmax.VoucherNewActivityTest.settings;
import static com.ellevia.asanmax.VoucherNewActivityTest.startVisit;
import static com.ellevia.asanmax.VoucherNewActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** J17 line entry through the four interfaces, J18 an item package, J19 the barcode scan. */
@RunWith(RobolectricTestRunner.class)
public class LineEntryTest {

    BackOffice backOffice;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        backOffice = new BackOffice();
        // batches are picked by hand (the batch field shows only without auto-split)
        backOffice.execute("UPDATE tbl_settings SET fld_value = 'no' WHERE fld_setting_name = 'PDA_AutoSplitExpire'");
        main = BackOffice.logIn();
        BackOffice.importAll();
    }

    @After
    public void tearDown() {
        backOffice.close();
    }

    /** The rows a list or grid shows now, laid out as on a tall screen. */
    static List<View> rows(AbsListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    @Test
    public void exploreImages() throws Exception {
        settings(main, R.id.radio_image, 7);
        VoucherNewActivity voucher = newVoucher(startVisit(main, CORNER_MARKET), R.id.btnSale);
        ItemsImgActivity images = next(voucher, ItemsImgActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(">> images " + texts(images.getWindow().getDecorView()));
        GridView grid = null;
        for (Fragment f : images.getSupportFragmentManager().getFragments()) {
            if (grid == null && f.getView() instanceof GridView) grid = (GridView) f.getView();
        }
        List<View> cells = rows(grid);
        System.out.println(">> cells " + cells.size());
        grid.performItemClick(cells.get(0), 0, 0);
        VoucherImgSlidePagerActivity pager = next(images, VoucherImgSlidePagerActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(">> pager " + texts(pager.getWindow().getDecorView()));
        View page = pager.findViewById(R.id.pager);
        pager.findViewById(R.id.txtIncrease).performClick();
        pager.findViewById(R.id.txtIncrease).performClick();
        System.out.println(">> pager " + texts(pager.getWindow().getDecorView()) + " temp " + VoucherImgSlidePagerActivity.tempVDList.size());
        shadowOf(pager).clickMenuItem(R.id.action_back_voucher_img);
        back(pager, images);
        back(images, voucher);
        System.out.println(">> lines " + lines(voucher) + " " + texts(voucher.findViewById(R.id.txtVoucherTotal)));
    }

    @Test
    public void exploreList() throws Exception {
        settings(main, R.id.radio_list, 7);
        VoucherNewActivity voucher = newVoucher(startVisit(main, CORNER_MARKET), R.id.btnSale);
        ItemsVoucherListActivity list = next(voucher, ItemsVoucherListActivity.class);
        List<View> rows = rows(list.findViewById(R.id.items_voucher_list_view));
        System.out.println(">> rows " + rows.size() + " " + texts(list.findViewById(R.id.items_voucher_list_view)));
        rows.get(1).findViewById(R.id.btnIncrease).performClick();
        rows = rows(list.findViewById(R.id.items_voucher_list_view));
        rows.get(1).findViewById(R.id.btnIncrease).performClick();
        rows = rows(list.findViewById(R.id.items_voucher_list_view));
        System.out.println(">> rows " + texts(list.findViewById(R.id.items_voucher_list_view)));
        shadowOf(list).clickMenuItem(R.id.action_save_voucher_list);
        back(list, voucher);
        System.out.println(">> lines " + lines(voucher) + " " + texts(voucher.findViewById(R.id.txtVoucherTotal)));
    }

    @Test
    public void exploreGrid() throws Exception {
        settings(main, R.id.radio_ImgDetail, 7);
        VoucherNewActivity voucher = newVoucher(startVisit(main, CORNER_MARKET), R.id.btnSale);
        ImgDetailItemsVoucherListActivity grid = next(voucher, ImgDetailItemsVoucherListActivity.class);
        List<View> rows = rows(grid.findViewById(R.id.items_grid));
        System.out.println(">> cells " + rows.size() + " " + texts(grid.getWindow().getDecorView()));
        rows.get(1).findViewById(R.id.btnIncrease).performClick();
        rows = rows(grid.findViewById(R.id.items_grid));
        rows.get(1).findViewById(R.id.btnIncrease).performClick();
        rows = rows(grid.findViewById(R.id.items_grid));
        System.out.println(">> cells " + texts(grid.findViewById(R.id.items_grid)));
        shadowOf(grid).clickMenuItem(R.id.action_save_voucher_list);
        back(grid, voucher);
        System.out.println(">> lines " + lines(voucher) + " " + texts(voucher.findViewById(R.id.txtVoucherTotal)));
    }

    @Test
    public void exploreFormPackageScan() throws Exception {
        settings(main, R.id.radio_legend, 7);
        VoucherNewActivity voucher = newVoucher(startVisit(main, CORNER_MARKET), R.id.btnSale);
        VoucherDetailActivity line = next(voucher, VoucherDetailActivity.class);
        ItemsActivity items = next(line, ItemsActivity.class);
        clickRow(items.findViewById(R.id.item_list_view), "Apple juice 1L");
        back(items, line);
        System.out.println(">> exp visible " + line.findViewById(R.id.layoutExpiration).getVisibility() + " " + texts(line.findViewById(R.id.layoutExpiration)));
        line.findViewById(R.id.txtItemExpirationSelect).performClick();
        ItemExpiratinActivity batches = next(line, ItemExpiratinActivity.class);
        System.out.println(">> batches " + texts(batches.findViewById(R.id.list_view)));
        clickRow(batches.findViewById(R.id.list_view), "B-1002");
        back(batches, line);
        System.out.println(">> exp " + texts(line.findViewById(R.id.layoutExpiration)));
        ((EditText) line.findViewById(R.id.txtItemQuantity)).setText("3");
        line.findViewById(R.id.btnAddItem).performClick();
        back(line, voucher);
        System.out.println(">> lines " + lines(voucher));

        // package
        voucher.findViewById(R.id.btnVoucherAddItem).performClick();
        line = next(voucher, VoucherDetailActivity.class);
        items = next(line, ItemsActivity.class);
        items.findViewById(R.id.btnItemPackage).performClick();
        System.out.println(">> packages " + texts(items.findViewById(R.id.package_list_view)));
        clickRow(items.findViewById(R.id.package_list_view), "Breakfast pack");
        back(items, line);
        VoucherDetailPackageActivity pack = next(line, VoucherDetailPackageActivity.class);
        System.out.println(">> pack " + texts(pack.getWindow().getDecorView()));
        pack.findViewById(R.id.txtIncrease).performClick();
        pack.findViewById(R.id.btnAddItem).performClick();
        System.out.println(">> pack finishing " + pack.isFinishing() + " " + VoucherNewActivityTest.dialogText());
        back(pack, line);
        back(line, voucher);
        System.out.println(">> lines " + lines(voucher));
        ListView list = voucher.findViewById(R.id.vouchers_list);
        View row = list.getAdapter().getView(2, null, list);
        row.findViewById(R.id.btnTrash).performClick();
        System.out.println(">> after delete " + lines(voucher) + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // scan
        voucher.findViewById(R.id.btnVoucherAddItem).performClick();
        line = next(voucher, VoucherDetailActivity.class);
        items = next(line, ItemsActivity.class);
        items.finish();
        back(items, line);
        line.findViewById(R.id.btnScan).performClick();
        android.content.Intent scan = shadowOf(line).getNextStartedActivity();
        System.out.println(">> scan " + scan + " " + scan.getExtras());
        android.content.Intent result = new android.content.Intent();
        result.putExtra("SCAN_RESULT", "I002");
        result.putExtra("SCAN_RESULT_FORMAT", "EAN_13");
        shadowOf(line).receiveResult(scan, android.app.Activity.RESULT_OK, result);
        System.out.println(">> after scan " + texts(line.getWindow().getDecorView()));
    }
}
