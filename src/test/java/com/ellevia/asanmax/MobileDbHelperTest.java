/*
 * Exercises the local database directly on the application context. setUp stores a user id and
 * inserts one customer. It also inserts one item with a current balance of 100 and 50 in the main
 * store. save builds a one-line voucher of a given type and quantity for that customer and item
 * and returns the id that InsertVoucherWithDetail gives back. The tests check which settings
 * survive ResetUserSetting, that a voucher reads back with its customer and line, and how the
 * item's stock figures follow from saved vouchers of each type.
 */
package com.ellevia.asanmax;

import static org.junit.Assert.assertEquals;

import com.ellevia.asanmax.helpers.ItemHelper;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.models.Item;
import com.ellevia.asanmax.models.Setting_pair;
import com.ellevia.asanmax.models.Voucher;
import com.ellevia.asanmax.models.VoucherDetails;
import com.ellevia.asanmax.models.customer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Date;
import java.util.UUID;

/** The local database: settings, customers, vouchers and the stock figures computed from them. */
@RunWith(RobolectricTestRunner.class)
public class MobileDbHelperTest {

    /**
     * Drawn once per class load, so every test in a run stamps its vouchers with the same user.
     */
    static final UUID USER = UUID.randomUUID();

    MobileDbHelper db;
    customer shop;
    Item juice;

    @Before
    public void setUp() {
        db = new MobileDbHelper(RuntimeEnvironment.getApplication());
        db.InsertSettingPair(new Setting_pair("user_id", USER.toString(), true));

        shop = new customer();
        shop.setcustomerUuid(UUID.randomUUID());
        shop.setName("Corner Market");
        db.insertCustomer(shop);
        // Reloaded so the shop used by save is the row as the database stored it.
        shop = db.GetCustomerById(shop.getcustomerUuid());

        juice = new Item();
        juice.setFld_item_id(UUID.randomUUID());
        juice.setFld_item_group_id_ref(UUID.randomUUID());
        juice.setFld_custom_group_id_ref(UUID.randomUUID());
        juice.setFld_name("Apple juice");
        juice.setFld_current_balance(100.0);
        juice.setFld_available_in_mainstore(50.0);
        db.insertItem(juice);
    }

    private long save(int type, double quantity) {
        VoucherDetails line = new VoucherDetails();
        line.set_Item(juice);
        line.set_Quantity(quantity);
        // The scaled and plain quantities are equal, which treats the unit as scale 1.
        line.set_QuantityWithScale(quantity);
        line.set_Unit_id_ref(UUID.randomUUID());
        line.set_Item_store_unit_id_ref(UUID.randomUUID());
        Voucher voucher = new Voucher();
        voucher.set_Customer(shop);
        voucher.set_CustomerId(shop.getcustomerUuid());
        voucher.set_Voucher_UUID(UUID.randomUUID());
        voucher.set_Date(new Date());
        voucher.set_VoucherType(type);
        voucher.set_user_id(USER);
        voucher.set_VoucherDetails(Collections.singletonList(line));
        return db.InsertVoucherWithDetail(voucher);
    }

    @Test
    public void settingsKeepTheirValueAndLogoutRemovesOnlyTheUsers() {
        // The third argument is false for the server address and true for user_name, and only the
        // true one is cleared below.
        db.InsertSettingPair(new Setting_pair("sqlurl", "127.0.0.1:1433/AsanAccounting", false));
        db.InsertSettingPair(new Setting_pair("user_name", "ahmad", true));
        assertEquals("ahmad", db.getSettingValue("user_name"));

        db.ResetUserSetting();

        assertEquals("", db.getSettingValue("user_name"));
        assertEquals("127.0.0.1:1433/AsanAccounting", db.getSettingValue("sqlurl"));
    }

    @Test
    public void aSavedVoucherComesBackWithItsCustomerAndLines() {
        Voucher saved = db.GetVoucherByID(save(0, 3));

        assertEquals(shop.getcustomerUuid(), saved.get_CustomerId());
        assertEquals(1, saved.get_VoucherDetails().size());
        assertEquals(juice.getFld_item_id(), saved.get_VoucherDetails().get(0).get_Item_id_ref());
        // The delta of 0 makes the double comparison exact.
        assertEquals(3, saved.get_VoucherDetails().get(0).get_Quantity(), 0);
    }

    @Test
    public void stockIsTheBalanceLessSalesAndOrdersPlusReturns() {
        save(0, 30);
        save(1, 10);
        save(2, 5);
        save(3, 999); // a payment moves no stock

        // Worked through: 100 − 30 (sale) − 10 (order) + 5 (return) = 65, with the payment of 999
        // ignored. The main store gives 50 − 10 = 40, which fits only the order counting there.
        assertEquals(65, ItemHelper.getRemainQuantity(juice, db), 0);
        assertEquals(40, ItemHelper.getMainRemainQuantity(juice, db), 0);

        db.updateAllItemsBalances(); // what export writes back before it marks the vouchers exported
        // Reads the item back from storage, so the check covers what updateAllItemsBalances wrote
        // and not the in-memory juice object.
        Item stored = db.getItemById(juice.getFld_item_id(), null);
        assertEquals(65, stored.getFld_current_balance(), 0);
        assertEquals(40, stored.getFld_available_in_mainstore(), 0);
    }
}
