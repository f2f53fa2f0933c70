package com.ellevia.asanmax.helpers;

import com.ellevia.asanmax.models.Item;
import com.ellevia.asanmax.models.ItemExpiration;

/**
 * Stock arithmetic for an item, in the item's smallest unit (the same unit as current_balance
 * and the quantity_with_scale of voucher lines).
 *
 * The stored balances come from the last import and the movements from the vouchers on this
 * device that are not exported yet (canceled ones and, for the item totals, the one being
 * edited are left out by MobileDbHelper's queries):
 * sold = sale lines (type 0), reserved = order lines (type 1), returned = return lines (type 2).
 *
 * Remaining stock = balance - sold - reserved + returned: sales and orders both hold stock back
 * (an order is checked against this same figure unless PDA_OrderWhenNoQty allows it), and
 * returned goods are back in stock. Example: balance 100, sold 30, reserved 10, returned 5 gives
 * 65. Export writes these figures back into the items table before it marks the vouchers
 * exported (MobileDbHelper.updateAllItemsBalances).
 */
public class ItemHelper {

    /**
     * Sale quantity (paid plus free) of the item on vouchers not yet exported.
     */
    public static Double getSoldQuantity(Item item, MobileDbHelper db) {
        return db.getSoldQuantity(item.getFld_item_id());
    }

    /**
     * Quantity of the item on open orders not yet exported.
     */
    public static Double getReservedQuantity(Item item, MobileDbHelper db) {
        return db.getReservedQuantity(item.getFld_item_id());
    }

    /**
     * Quantity of the item on return vouchers not yet exported.
     */
    public static Double getReturnQuantity(Item item, MobileDbHelper db) {
        return db.getReturnQuantity(item.getFld_item_id());
    }

    /**
     * The salesman's own remaining stock: current balance less sold and reserved, plus returned.
     */
    public static Double getRemainQuantity(Item item, MobileDbHelper db) {
        return item.getFld_current_balance()
                - getSoldQuantity(item, db)
                - getReservedQuantity(item, db)
                + getReturnQuantity(item, db);
    }

    /**
     * What is left in the main store: the quantity available there less what the open orders
     * will take from it. Direct sales and returns go through the salesman's own stock and do not
     * change it.
     */
    public static Double getMainRemainQuantity(Item item, MobileDbHelper db) {
        return item.getFld_available_in_mainstore() - getReservedQuantity(item, db);
    }

    /**
     * The wholesale quantity of the item. Voucher lines on the device do not record whether the
     * wholesale price was used, so nothing here draws on it and it stays as imported.
     */
    public static Double getRemainWSQuantity(Item item, MobileDbHelper db) {
        return item.getFld_wholsesale_quantity();
    }

    /**
     * Remaining stock of one batch (expiration date and batch number): its balance less sold and
     * reserved, plus returned, for that batch. A batch without a balance counts as 0.
     */
    public static Double getRemainExpirationQuantity(ItemExpiration itemExpiration, MobileDbHelper db) {
        double balance = itemExpiration.getBalance() != null ? itemExpiration.getBalance() : 0;
        return balance
                - db.getExpirationSoldQuantity(itemExpiration.getFld_item_id_ref(),
                        itemExpiration.getFld_expiration_date(), itemExpiration.getFld_batch_number())
                - db.getExpirationReservedQuantity(itemExpiration.getFld_item_id_ref(),
                        itemExpiration.getFld_expiration_date(), itemExpiration.getFld_batch_number())
                + db.getExpirationReturnQuantity(itemExpiration.getFld_item_id_ref(),
                        itemExpiration.getFld_expiration_date(), itemExpiration.getFld_batch_number());
    }

    /**
     * True when the item is kept by expiration date / batch (it has rows in item_expiration for
     * this user).
     */
    public static Boolean HasExpiration(Item item, MobileDbHelper db) {
        return db.ItemHasExpiration(item.getFld_item_id());
    }

    /**
     * True when the item has a batch with this expiration date and that date has passed.
     * The date is the text stored in item_expiration (yyyy-MM-dd...); the comparison with today is
     * done by MobileDbHelper.CheckItemExpiration. A null or unknown date is not expired.
     */
    public static Boolean HasExpired(Item item, String expirationDate, MobileDbHelper db) {
        return db.CheckItemExpiration(item.getFld_item_id(), expirationDate).size() > 0;
    }
}
