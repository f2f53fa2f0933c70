/*
 * Checks the item screens on the items-catalogue example data: the items list with its search,
 * sort, balance switch and package view; the item detail with prices, stock, expirations and
 * promotions; and the per-store balance list read from the server. Each test starts a BackOffice
 * loaded with that catalogue, logs in and imports all data, then opens screens as a user would,
 * taking each started intent from the shadow of the previous activity. column and text read what
 * the views display, so the assertions compare shown strings. The qualifier gives a screen 2000dp
 * tall.
 */
package com.ellevia.asanmax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.VariableNaming.VouchersType;
import com.ellevia.asanmax.models.Setting_pair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Items list, item detail, an item's balance in all stores. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ItemsActivityTest {

    /**
     * The Apple juice item; the store picker test passes it as the item whose stores are listed.
     */
    static final UUID APPLE = UUID.fromString("20000000-0000-0000-0000-000000000001");
    static final UUID ORANGE = UUID.fromString("20000000-0000-0000-0000-000000000002");

    BackOffice backOffice;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Loads the catalogue script into the back office in place of the default data.
        backOffice = new BackOffice("src/test/resources/data/items-catalogue.sql");
        main = BackOffice.logIn();
        BackOffice.importAll();
    }

    @After
    public void tearDown() {
        backOffice.close();
    }

    /** The texts of one view in every row of a list, as its adapter draws them. */
    private static List<String> column(ListView list, int viewId) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter inflate and fill a fresh row for every
            // position, so rows that are off screen are read too.
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(viewId)).getText().toString());
        }
        return texts;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The dashboard's Items tile. */
    private ItemsActivity openItems() {
        ((View) main.findViewById(R.id.txtItems).getParent()).performClick();
        // The tile's click listener sits on the label's parent layout; the intent it fires is
        // taken from the dashboard's shadow.
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ItemsActivity.class, next).setup().get();
    }

    private ItemDetailActivity openDetail(ItemsActivity items, int row) {
        // lets the list lay out its rows again after a search or a new order
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Row positions count from the top of the current list, which may be filtered or
        // re-sorted.
        shadowOf((ListView) items.findViewById(R.id.item_list_view)).performItemClick(row);
        Intent next = shadowOf(items).getNextStartedActivity();
        return Robolectric.buildActivity(ItemDetailActivity.class, next).setup().get();
    }

    @Test
    public void itemsListSearchesSortsSwitchesAndShowsPackages() {
        ItemsActivity items = openItems();
        ListView list = items.findViewById(R.id.item_list_view);
        // opens with items that have a balance only
        assertEquals(List.of("Apple juice 1L", "Bottled water 0.5L", "Orange juice 1L"), column(list, R.id.product_name));
        // Balances follow the same name order: 120 for apple juice, 200 for water, 48 for orange
        // juice.
        assertEquals(List.of("120", "200", "48"), column(list, R.id.product_balance));

        // Tapping the balance header sorts from the highest balance down: 200, 120, 48 puts water
        // ahead of apple and orange juice.
        items.findViewById(R.id.txtBalance).performClick();
        assertEquals(List.of("Bottled water 0.5L", "Apple juice 1L", "Orange juice 1L"), column(list, R.id.product_name));

        // The switch also lists items with no balance, which adds Lemon juice, and the list is
        // back in name order.
        items.findViewById(R.id.mySwitch).performClick();
        assertEquals(items.getString(R.string.no_balance_off), text(items, R.id.mySwitch));
        assertEquals(List.of("Apple juice 1L", "Bottled water 0.5L", "Lemon juice 1L", "Orange juice 1L"),
                column(list, R.id.product_name));

        ((EditText) items.findViewById(R.id.inputSearch)).setText("i004");
        // The lowercase search text still finds the item by its code, leaving only Lemon juice.
        assertEquals(List.of("Lemon juice 1L"), column(list, R.id.product_name));
        ItemDetailActivity detail = openDetail(items, 0);
        assertEquals("Lemon juice 1L", text(detail, R.id.txtItemName));

        // The package button swaps the item list for the package list, which holds one package
        // here.
        items.findViewById(R.id.btnItemPackage).performClick();
        ListView packages = items.findViewById(R.id.package_list_view);
        assertEquals(1, packages.getAdapter().getCount());
        assertEquals(View.VISIBLE, items.findViewById(R.id.llPackage).getVisibility());
        assertEquals(View.GONE, items.findViewById(R.id.llItem).getVisibility());
    }

    @Test
    public void itemDetailShowsPricesBalancesBatchesPromotionsAndAllStores() throws Exception {
        // Row 0 of the opening list is Apple juice.
        ItemDetailActivity detail = openDetail(openItems(), 0);

        assertEquals("Apple juice 1L", text(detail, R.id.txtItemName));
        assertEquals("I001", text(detail, R.id.txtItemCode));
        assertEquals("Piece", text(detail, R.id.txtItemUnite));
        assertEquals("120", text(detail, R.id.txtBalance));
        // The balance 120 and the available 500 match the Van 1 and Main warehouse rows in the
        // all-stores list below.
        assertEquals("500", text(detail, R.id.txtAvailable));
        assertEquals(List.of("1500", "1450", "1400", "1350", "1300"), prices(detail));
        ((Spinner) detail.findViewById(R.id.switchUnit)).setSelection(1);
        // Idling lets the spinner's selection callback run, which refills the five prices for the
        // second unit.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("17000", "16500", "16000", "15500", "15000"), prices(detail));

        assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutExpiration).getVisibility());
        assertEquals("(2) " + detail.getString(R.string.itemExpiration), text(detail, R.id.NofExpirations));
        ListView promotions = detail.findViewById(R.id.promotion_list_view);
        assertEquals("(1) " + detail.getString(R.string.promotion), text(detail, R.id.NofPromotions));
        // The single promotion row is inflated straight from the adapter.
        View promotion = promotions.getAdapter().getView(0, null, promotions);
        assertEquals(detail.getString(R.string.MoreThan) + " 10",
                ((TextView) promotion.findViewById(R.id.txtPromotionQty)).getText().toString());
        assertEquals("1", ((TextView) promotion.findViewById(R.id.txtFreePromotionQty)).getText().toString());
        assertEquals(View.VISIBLE, promotion.findViewById(R.id.lblDaysRemaining).getVisibility());
        // Days remaining depend on the current date, so only a positive value is required.
        assertTrue(Double.parseDouble(((TextView) promotion.findViewById(R.id.txtDaysRemaining)).getText().toString()) > 0);
        assertEquals("2027-01-01", ((TextView) promotion.findViewById(R.id.txtExpirationFrom)).getText().toString());

        // the balance in every store, from the server
        detail.findViewById(R.id.btnitmViewAllStores).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        ItemAllStoresActivity stores = Robolectric.buildActivity(ItemAllStoresActivity.class, next).setup().get();
        ListView storeList = stores.findViewById(R.id.list_view);
        // The store balances arrive from the server in the background, so the test waits for the
        // adapter to fill.
        BackOffice.waitFor(() -> storeList.getAdapter().getCount() > 0);
        assertEquals(List.of("Main warehouse", "Van 1"), column(storeList, R.id.txtAllStoreStore));
        assertEquals(List.of("500", "120"), column(storeList, R.id.txtAllStoreBalance));
        assertEquals(List.of("Piece", "Piece"), column(storeList, R.id.txtAllStoreUnit));
    }

    private static List<String> prices(Activity detail) {
        return List.of(text(detail, R.id.txtPrice1), text(detail, R.id.txtPrice2), text(detail, R.id.txtPrice3),
                text(detail, R.id.txtPrice4), text(detail, R.id.txtPrice5));
    }

    @Test
    public void vouchersNotYetExportedCountInTheRemainingStock() {
        // The three vouchers for CORNER_MARKET are only saved locally, not exported.
        Journey.saveVoucher(VouchersType.Sale, Journey.CORNER_MARKET, 5, 1750, 5 * 1750);
        Journey.saveVoucher(VouchersType.Order, Journey.CORNER_MARKET, 10, 1750, 10 * 1750);
        Journey.saveVoucher(VouchersType.Return, Journey.CORNER_MARKET, 2, 1750, 2 * 1750);

        ItemsActivity items = openItems();
        // Row 2 is Orange juice with balance 48; remaining = 48 − 5 sold − 10 reserved by the
        // order + 2 returned = 35.
        assertEquals("35", column(items.findViewById(R.id.item_list_view), R.id.product_remain).get(2));
        ItemDetailActivity detail = openDetail(items, 2);
        assertEquals("48", text(detail, R.id.txtBalance));
        assertEquals("5", text(detail, R.id.txtSoldQty));
        assertEquals("10", text(detail, R.id.txtReservedQty));
        assertEquals("2", text(detail, R.id.txtReturnQty));
        assertEquals("35", text(detail, R.id.txtMyRemainQty));
        assertEquals("290", text(detail, R.id.txtMainRemainQty));
    }

    @Test
    public void theOpenCustomersMustStockItemsComeFirstAndBalancesCanBeHidden() {
        // Opening a customer's detail screen makes that customer the open one for the items list.
        Intent customer = new Intent(main, CustomerDetailActivity.class)
                .putExtra(CustomerDetailActivity.CUSTOMER_ID, UUID.fromString("e0000000-0000-0000-0000-000000000001"));
        Robolectric.buildActivity(CustomerDetailActivity.class, customer).setup();
        // This setting hides balances in the items list.
        new MobileDbHelper(main).InsertSettingPair(new Setting_pair("PDA_HideItemBalance", "yes", false));

        ItemsActivity items = openItems();
        ListView list = items.findViewById(R.id.item_list_view);
        // The open customer's must-stock items lead, so orange juice moves ahead of water, which
        // name order puts before it.
        assertEquals(List.of("Apple juice 1L", "Orange juice 1L", "Bottled water 0.5L"), column(list, R.id.product_name));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.is_item_msl).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.product_balance).getVisibility());
        // With balances hidden, the sorting balance header and the no-balance switch are hidden
        // too.
        assertEquals(View.GONE, items.findViewById(R.id.txtBalance).getVisibility());
        assertEquals(View.GONE, items.findViewById(R.id.mySwitch).getVisibility());
    }

    @Test
    public void aVoucherLinePicksAStoreFromTheList() throws Exception {
        Intent pick = new Intent(main, ItemAllStoresActivity.class)
                .putExtra("ItemId", APPLE.toString()).putExtra("isClickable", true);
        ItemAllStoresActivity stores = Robolectric.buildActivity(ItemAllStoresActivity.class, pick).setup().get();
        // Gives the picker a caller, as when it is started for a result from a voucher line.
        shadowOf(stores).setCallingActivity(main.getComponentName());
        ListView storeList = stores.findViewById(R.id.list_view);
        BackOffice.waitFor(() -> storeList.getAdapter().getCount() > 0);
        // Row 1 is Van 1 in the list the server returns.
        shadowOf(storeList).performItemClick(1);

        assertTrue(stores.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(stores).getResultCode());
        assertEquals("Van 1", shadowOf(stores).getResultIntent().getStringExtra("StoreName"));
        // The id is lowercased, so the check does not depend on the letter case the server uses.
        assertEquals("c0000000-0000-0000-0000-000000000001",
                shadowOf(stores).getResultIntent().getStringExtra("StoreID").toLowerCase());
    }
}
