package com.ellevia.asanmax.helpers;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.ellevia.asanmax.models.ItemPromotion;
import com.ellevia.asanmax.models.Promotion;
import com.ellevia.asanmax.models.PromotionAllowedItem;
import com.ellevia.asanmax.models.VoucherDetails;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class MobileDbHelper extends SQLiteOpenHelper {

    /**
     * Promotions from promo_id that match the expiration date, reach prom_qty, and pass the price
     * group, item group, manufacturer and item list tests for the current user.
     */
    public List<Promotion> GetValidPromotions (List<UUID> promo_id, UUID itemId, UUID PromotionItemUnitId, Double SmallUnitQuantity, String expirationDate, int priceGroup, UUID itemGroupID, String Manufacturer) {
        List<Promotion> promotions = new ArrayList<>();
        try {

            String user_id = getSettingValue("user_id");

            // a missing expiration date is bound into the query as the text null, hence the comparison with 'null'
            String sql = "SELECT * FROM promotion WHERE  ((? != 'null' and julianday(?) Between julianday(expiration_date_from)  AND julianday(expiration_date_to ))" +
                    "  or  (? != 'null' and  expiration_date_from is not null and  expiration_date_to is null  and " + "julianday(expiration_date_from)  <= julianday(?)" + ")" +
                    " or  (? != 'null' and  expiration_date_from is null and  expiration_date_to is not null  and " + "julianday(expiration_date_to)  >= julianday(?)" + ")" +
                    " or  ( expiration_date_from is null and  expiration_date_to is null))" +
                    "  and " + SmallUnitQuantity + " >= prom_qty" +
                    " and " + "_user_id" + " = ?";

            String expirationArg = String.valueOf(expirationDate);
            // Six copies of the expiration date fill the first six placeholders in order, then the
            // user id fills the last one.
            String[] sqlArgs = new String[] { expirationArg, expirationArg, expirationArg, expirationArg, expirationArg, expirationArg, String.valueOf(user_id) };

            SQLiteDatabase database = this.getReadableDatabase();
            Cursor cursor = database.rawQuery(sql, sqlArgs);
            if(cursor.moveToFirst()){
                do{
                    Promotion promotion = new Promotion();

                    try {
                        promotion.setFld_promotion_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("promotion_id"))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A row whose id failed to parse has a null id and is kept only if promo_id
                    // holds null.
                    if(promo_id.contains(promotion.getFld_promotion_id()))
                    {
                        promotion.setFld_promotion_date_from(cursor.getString(cursor.getColumnIndex("promotion_date_from")));
                        promotion.setFld_promotion_date_to(cursor.getString(cursor.getColumnIndex("promotion_date_to")));
                        promotion.setPromotionQty(cursor.getDouble(cursor.getColumnIndex("prom_qty")));

                        double promotionFreeQty = 0.0;

                        try {
                            // Free quantity per whole multiple of prom_qty. For example, 25 units
                            // with prom_qty 10 and free_qty 2 give floor(2.5) * 2 = 4.
                            if (SmallUnitQuantity / promotion.getPromotionQty() > 0)
                                promotionFreeQty = Math.floor(SmallUnitQuantity / promotion.getPromotionQty()) * cursor.getDouble(cursor.getColumnIndex("free_qty"));
                        }
                        catch  (Exception e) {
                            e.printStackTrace();
                        }

                        promotion.setPromotionFreeQty(promotionFreeQty);

                        promotion.setPromotionDiscount(cursor.getDouble(cursor.getColumnIndex("prom_discount")));
                        promotion.setFld_expiration_date_from(cursor.getString(cursor.getColumnIndex("expiration_date_from")));
                        promotion.setFld_expiration_date_to(cursor.getString(cursor.getColumnIndex("expiration_date_to")));


                        //price group test

                        Boolean priceGroupPass = false;
                        // A priceGroup outside 0..4 never passes, so every promotion is dropped.
                        if ((priceGroup == 0 && cursor.getInt(cursor.getColumnIndex("promotion_price_group_0")) == 1) ||
                                (priceGroup == 1 && cursor.getInt(cursor.getColumnIndex("promotion_price_group_1")) == 1) ||
                                (priceGroup == 2 && cursor.getInt(cursor.getColumnIndex("promotion_price_group_2")) == 1) ||
                                (priceGroup == 3 && cursor.getInt(cursor.getColumnIndex("promotion_price_group_3")) == 1) ||
                                (priceGroup == 4 && cursor.getInt(cursor.getColumnIndex("promotion_price_group_4")) == 1))
                            priceGroupPass = true;

                        if (!priceGroupPass) {
                            promotion = null;
                        }
                        else
                        {
                            promotion.setFld_is_price_group_0(cursor.getInt(cursor.getColumnIndex("promotion_price_group_0")) == 1);
                            promotion.setFld_is_price_group_1(cursor.getInt(cursor.getColumnIndex("promotion_price_group_1")) == 1);
                            promotion.setFld_is_price_group_2(cursor.getInt(cursor.getColumnIndex("promotion_price_group_2")) == 1);
                            promotion.setFld_is_price_group_3(cursor.getInt(cursor.getColumnIndex("promotion_price_group_3")) == 1);
                            promotion.setFld_is_price_group_4(cursor.getInt(cursor.getColumnIndex("promotion_price_group_4")) == 1);
                            promotion.setFld_is_MSL_mandatory(cursor.getInt(cursor.getColumnIndex("msl_is_must")) == 1);
                            promotion.setAllowed_items_count(cursor.getInt(cursor.getColumnIndex("allowed_items_count")));
                            promotion.setAllowed_quantities_count(cursor.getInt(cursor.getColumnIndex("allowed_quantities_count")));
                            promotion.setItems_count(cursor.getInt(cursor.getColumnIndex("items_count")));
                        }

                        //lists test

                        if(promotion != null) {

                            Boolean item_list_result = true;
                            Boolean item_group_list_result = true;
                            Boolean manufacturer_list_result = true;

                            // Entries in item_group_list are compared upper case. With no item
                            // group the empty string is used, which matches only an empty entry.
                            String itemGroupIdUpper = "";

                            try {
                                if (itemGroupID != null)
                                    itemGroupIdUpper = itemGroupID.toString().toUpperCase();
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }

                            try {
                                // For an empty string, split still returns one empty element, so
                                // the size check below always passes. A null column throws here,
                                // the inverse flag is never read, and the list places no
                                // restriction.
                                List<String> items_column_list = Arrays.asList(cursor.getString(cursor.getColumnIndex("item_group_list")).split(","));

                                if (items_column_list.size() > 0)
                                    item_group_list_result = items_column_list.contains((itemGroupIdUpper));

                                if (cursor.getInt(cursor.getColumnIndex("inverse_item_group_list")) == 1)
                                    item_group_list_result = !item_group_list_result;
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }

                            try {
                                // Manufacturer names are compared exactly as given, with no case
                                // change. A null column leaves manufacturer_list_result true, as
                                // for the item group list.
                                List<String> items_column_list = Arrays.asList(cursor.getString(cursor.getColumnIndex("manufacturer_list")).split(","));

                                if (items_column_list.size() > 0)
                                    manufacturer_list_result = items_column_list.contains((Manufacturer));

                                if (cursor.getInt(cursor.getColumnIndex("inverse_manufacturer_list")) == 1)
                                    manufacturer_list_result = !manufacturer_list_result;
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }

                            // The item list is checked only when the promotion names items and an
                            // item is given. Otherwise item_list_result stays true.
                            if (cursor.getInt(cursor.getColumnIndex("items_count")) > 0 && itemId != null) {
                                String sql1 = "Select * from promotion_item where promotion_id_ref = ? "
                                        + " and item_id_ref = ? and _user_id = ? ";

                                Cursor promoItemCursor = database.rawQuery(sql1, new String[] { String.valueOf(promotion.getFld_promotion_id()), itemId.toString(), String.valueOf(user_id) });

                                if (promoItemCursor.moveToFirst()) {
                                    item_list_result = true;

                                    // prom_qty is compared in the promotion item's unit. For
                                    // example, 24 small units at unit_scale 12 give 2, so prom_qty
                                    // 3 drops the promotion.
                                    if (cursor.getDouble(cursor.getColumnIndex("prom_qty")) > (SmallUnitQuantity / promoItemCursor.getDouble(promoItemCursor.getColumnIndex("unit_scale"))))
                                        promotion = null;

                                    // Converts the free quantity to the item's unit and rounds
                                    // down. For example, 24 free small units at unit_scale 12 give
                                    // 2, and 4 give 0.
                                    if(promoItemCursor.getDouble(promoItemCursor.getColumnIndex("unit_scale")) > 0)
                                        promotionFreeQty = Math.floor(promotionFreeQty / (promoItemCursor.getDouble(promoItemCursor.getColumnIndex("unit_scale"))));

                                    if (promotion != null)
                                        promotion.setPromotionFreeQty(promotionFreeQty);
                                } else
                                    item_list_result = false;

                                // The inverse flag flips the result after the lookup, so an
                                // inverse list admits only items not in promotion_item.
                                if (cursor.getInt(cursor.getColumnIndex("inverse_item_list")) == 1)
                                    item_list_result = !item_list_result;
                            }

                            // A promotion is kept only when all three list tests pass.
                            if (item_group_list_result && manufacturer_list_result && item_list_result){}
                            else
                               promotion = null;
                        }

                        if (promotion != null )
                            promotions.add(promotion);
                    }
                }while (cursor.moveToNext());

                if(cursor != null)
                    cursor.close();
            }

            database.close();
            return promotions;

        }
        catch (Exception ex)
        {
            // Any exception ends the scan and returns the promotions collected so far, possibly
            // only part of them.
            ex.getMessage();
            return promotions;
        }
    }

    /**
     * Returns only the id and expiration dates of this user's promotions listed in promo_id, with
     * no date, quantity or list filtering.
     */
    public List<Promotion> GetValidPromotionItemLists (List<UUID> promo_id, List<VoucherDetails> vditem, int priceGroup) {
        List<Promotion> promotions = new ArrayList<>();
        try {

            String user_id = getSettingValue("user_id");

            String sql = "SELECT * FROM promotion WHERE " +
                          " _user_id = ?";

            SQLiteDatabase database = this.getReadableDatabase();

            Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(user_id) });
            if(cursor.moveToFirst()){
                do{
                    Promotion promotion = new Promotion();

                    try {
                        promotion.setFld_promotion_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("promotion_id"))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(promo_id.contains(promotion.getFld_promotion_id()))
                    {
                        promotion.setFld_expiration_date_from(cursor.getString(cursor.getColumnIndex("expiration_date_from")));
                        promotion.setFld_expiration_date_to(cursor.getString(cursor.getColumnIndex("expiration_date_to")));
                    }
                    else
                        promotion = null;

                    if (promotion != null)
                        promotions.add(promotion);

                }while (cursor.moveToNext());

                if(cursor != null)
                    cursor.close();
            }

            database.close();
            return promotions;

        }
        catch (Exception ex)
        {
            ex.getMessage();
            return promotions;
        }
    }

    /**
     * Results come back through single-element arrays: promotionItemStatus[0], skip[0], and
     * promotionFreeQty[0], which is read and overwritten. skip[0] is only ever set true here, so
     * the caller must initialise it.
     */
    public void PromotionItemQtyAndInverse(UUID itemId, UUID promotionId, boolean[] promotionItemStatus, double SmallUnitQuantity, double PromotionQty, double[] promotionFreeQty, boolean inverse_item_list, boolean[] skip) {

        String user_id = getSettingValue("user_id");
        String sql;

        sql = "Select * from promotion_item where promotion_id_ref = ? "
        + " and item_id_ref = ? and _user_id = ? ";

        SQLiteDatabase database = this.getReadableDatabase();

        Cursor promoItemCursor = database.rawQuery(sql, new String[] { String.valueOf(promotionId), itemId.toString(), String.valueOf(user_id) });
        if(promoItemCursor.moveToFirst()) {
            promotionItemStatus[0] = true;

            // Quantity below prom_qty in the item's unit returns before the inverse flip, leaving
            // status true and skip set.
            if(PromotionQty > (SmallUnitQuantity / promoItemCursor.getDouble(promoItemCursor.getColumnIndex("unit_scale")))) {
                skip[0] = true;
                return;
            }

            if(promoItemCursor.getDouble(promoItemCursor.getColumnIndex("unit_scale")) > 0)
                promotionFreeQty[0] = Math.floor(promotionFreeQty[0] / (promoItemCursor.getDouble(promoItemCursor.getColumnIndex("unit_scale"))));

        }
        else {
            // An item not in the promotion is marked skip even when inverse_item_list later flips
            // its status to true.
            promotionItemStatus[0] = false;
            skip[0] = true;
        }

        if (inverse_item_list)
            promotionItemStatus[0] = !promotionItemStatus[0];

        if (promoItemCursor != null)
            promoItemCursor.close();

        database.close();
    }

    /**
     * Allowed items for the promotion in sort order. An unparseable promotion or item id ends the
     * scan and returns the items read so far.
     */
    public List<PromotionAllowedItem> GetValidPromotionAllowedItem (UUID PromotionId) {
        List<PromotionAllowedItem> allowedItems = new ArrayList<>();
        try {

            String user_id = getSettingValue("user_id");
            String sql = "Select * from promotion_allowed_item where promotion_id_ref = ?"
                    + " and _user_id = ?  order by sort";

            SQLiteDatabase database = this.getReadableDatabase();
            Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(PromotionId), String.valueOf(user_id) });
            if(cursor.moveToFirst()) {
                do {

                    PromotionAllowedItem newItem = new PromotionAllowedItem();
                    newItem.setFld_promotion_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("promotion_id_ref"))));

                    try {
                        // Only this id may be missing or malformed without stopping the scan. It
                        // is then left unset.
                        newItem.setFld_item_all_unit_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("item_all_unit_id_ref"))));
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }

                    newItem.setFld_item_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("item_id_ref"))));
                    newItem.setFld_exp_date_from(cursor.getString(cursor.getColumnIndex("exp_date_from")));
                    newItem.setFld_exp_date_to(cursor.getString(cursor.getColumnIndex("exp_date_to")));
                    newItem.setFld_no_exp_date(cursor.getInt(cursor.getColumnIndex("no_exp_date")) == 1);
                    newItem.setFld_sort(cursor.getInt(cursor.getColumnIndex("sort")));
                    allowedItems.add(newItem);

                } while (cursor.moveToNext());

                if (cursor != null)
                    cursor.close();
            }

            database.close();
            return allowedItems;
        }
        catch (Exception ex)
        {
            ex.getMessage();
            return allowedItems;
        }

    }

    /**
     * Returns 1.0 when no promotion_item row matches or the query fails, so dividing by it leaves
     * a quantity unchanged.
     */
    public double GetPromotionItemUnitScale(UUID PromotionId, UUID ItemID, UUID UnitId) {
        double unitScale = 1.0;

        try {

            String user_id = getSettingValue("user_id");
            String sql = "Select * from promotion_item where promotion_id_ref = ? "
                    + " and item_id_ref = ? and unit_id_ref = ?" + " and _user_id = ? ";

            SQLiteDatabase database = this.getReadableDatabase();
            Cursor promoItemCursor = database.rawQuery(sql, new String[] { String.valueOf(PromotionId), ItemID.toString(), UnitId.toString(), String.valueOf(user_id) });

            if (promoItemCursor.moveToFirst())
                unitScale = promoItemCursor.getDouble(promoItemCursor.getColumnIndex("unit_scale"));
        }
        catch (Exception ex)
        {
            ex.getMessage();
        }
        return unitScale;
    }

    /**
     * When the promotion has any allowed-quantity tiers, the passed free quantity is discarded.
     * The tier with the largest prom_qty not above SmallUnitQuantity / unitScale supplies foc_qty
     * instead. For example, 30 units at scale 6 give 5, and tiers 2 and 4 pick 4. Without tiers
     * the passed value is returned.
     */
    public double GetValidPromotionAllowedQty (UUID PromotionId, Double SmallUnitQuantity, Double promotionFreeQty, double unitScale) {

        Double qty = promotionFreeQty;

        try {

            String user_id = getSettingValue("user_id");
            String sql = "Select COUNT(_id) as Number from promotion_allowed_quantity where promotion_id_ref = ? "
                    + " and _user_id = ?";

            SQLiteDatabase database = this.getReadableDatabase();
            Cursor myCur = database.rawQuery(sql, new String[] { String.valueOf(PromotionId), String.valueOf(user_id) });

            if (myCur.moveToFirst() && myCur.getInt(myCur.getColumnIndex("Number")) > 0)
                qty = 0.0;

            sql = "Select * from promotion_allowed_quantity where promotion_id_ref = ? "
                    + " and prom_qty <= " + SmallUnitQuantity / unitScale
                    + " and _user_id = ? order by prom_qty desc";

            Cursor promoQtyCursor = database.rawQuery(sql, new String[] { String.valueOf(PromotionId), String.valueOf(user_id) });

            double checkQty = SmallUnitQuantity / unitScale;

            if (promoQtyCursor.moveToFirst()) {
                double promotionFreeQtyCheck = promoQtyCursor.getDouble(promoQtyCursor.getColumnIndex("foc_qty"));
                // The tier's foc_qty is used only if the quantity in the item's unit is positive
                // and not below it. Otherwise qty stays 0.
                if(checkQty > 0 && checkQty >= promotionFreeQtyCheck)
                    qty = promotionFreeQtyCheck;

                if (promoQtyCursor != null)
                    promoQtyCursor.close();
            }

            database.close();

            return qty;
        }
        catch (Exception ex)
        {
            ex.getMessage();
            return qty;
        }
    }

    public ItemPromotion GetValidQtyPromotionByItemID(UUID ItemID, Double SmallUnitQuantity, String expirationDate, int priceGroup) {
        try {
            String user_id = getSettingValue("user_id");
            ItemPromotion itemPromo = new ItemPromotion();

            // With a null expirationDate the expiration window is not checked at all.
            String sql = expirationDate != null ? "SELECT * FROM item_promotion WHERE " +
                    "(julianday('now')-julianday(promotion_date_from))+1 > 0 AND " +
                    "(julianday(promotion_date_to)- julianday('now'))+1 > 0 AND " +
                    "item_id=? AND julianday(?) Between julianday(expiration_date_from)  AND julianday(expiration_date_to )"
                    + " and _user_id = ?"
                    : "SELECT * FROM item_promotion WHERE " +
                    "(julianday('now')-julianday(promotion_date_from))+1 > 0 AND " +
                    "(julianday(promotion_date_to)- julianday('now'))+1 > 0 AND " +
                    "item_id=?" + " and _user_id = ? ";

            String[] sqlArgs = expirationDate != null
                    ? new String[] { ItemID.toString(), expirationDate, String.valueOf(user_id) }
                    : new String[] { ItemID.toString(), String.valueOf(user_id) };

            SQLiteDatabase database = this.getReadableDatabase();
            Cursor cursor = database.rawQuery(sql, sqlArgs);

            if(cursor.moveToFirst()) {
                do {
                    // These fields are written before the operand checks, so a row skipped by
                    // continue still leaves its dates, batch and prom_qty in itemPromo. The same
                    // object is reused for every row, so the last row reached wins.
                    itemPromo.setFld_item_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("item_id"))));
                    itemPromo.setFld_expiration_date_from(cursor.getString(cursor.getColumnIndex("expiration_date_from")));
                    itemPromo.setFld_expiration_date_to(cursor.getString(cursor.getColumnIndex("expiration_date_to")));
                    itemPromo.setFld_promotion_date_from(cursor.getString(cursor.getColumnIndex("promotion_date_from")));
                    itemPromo.setFld_promotion_date_to(cursor.getString(cursor.getColumnIndex("promotion_date_to")));
                    itemPromo.setFld_batch_number(cursor.getString(cursor.getColumnIndex("batch_number")));
                    itemPromo.setPromoQty(cursor.getDouble(cursor.getColumnIndex("prom_qty")));

                    String prom_operand = cursor.getString(cursor.getColumnIndex("prom_operand"));

                    // "<" keeps the row only when the quantity is at most prom_qty, ">" only when
                    // it is at least prom_qty, and "=" needs exact double equality. A null operand
                    // throws, which is caught below, so the method returns null.
                    if (prom_operand.equals("<") && (SmallUnitQuantity > cursor.getDouble(cursor.getColumnIndex("prom_qty"))))
                        continue;

                    if (prom_operand.equals(">") && (SmallUnitQuantity < cursor.getDouble(cursor.getColumnIndex("prom_qty"))))
                        continue;

                    if (prom_operand.equals("=") && (SmallUnitQuantity != cursor.getDouble(cursor.getColumnIndex("prom_qty"))))
                        continue;

                    itemPromo.setPromoOp(cursor.getString(cursor.getColumnIndex("prom_operand")));
                    itemPromo.setPromoFreeQty(cursor.getDouble(cursor.getColumnIndex("free_qty")));
                    itemPromo.setPromoDiscount(cursor.getDouble(cursor.getColumnIndex("prom_discount")));
                    itemPromo.setSameItem(cursor.getInt(cursor.getColumnIndex("is_same_item")) == 1);

                    //price group test
                    Boolean priceGroupPass = false;
                    if((priceGroup == 0 && cursor.getInt(cursor.getColumnIndex("promotion_price_group_0")) == 1) ||
                            (priceGroup == 1 && cursor.getInt(cursor.getColumnIndex("promotion_price_group_1")) == 1) ||
                            (priceGroup == 2 && cursor.getInt(cursor.getColumnIndex("promotion_price_group_2")) == 1) ||
                            (priceGroup == 3 && cursor.getInt(cursor.getColumnIndex("promotion_price_group_3")) == 1) ||
                            (priceGroup == 4 && cursor.getInt(cursor.getColumnIndex("promotion_price_group_4")) == 1))
                        priceGroupPass = true;

                    // A single row failing the price group test makes the whole call return null,
                    // even if earlier rows matched.
                    if (!priceGroupPass) {
                        return null;
                    }

                    itemPromo.setFld_is_price_group_0(cursor.getInt(cursor.getColumnIndex("promotion_price_group_0")) == 1);
                    itemPromo.setFld_is_price_group_1(cursor.getInt(cursor.getColumnIndex("promotion_price_group_1")) == 1);
                    itemPromo.setFld_is_price_group_2(cursor.getInt(cursor.getColumnIndex("promotion_price_group_2")) == 1);
                    itemPromo.setFld_is_price_group_3(cursor.getInt(cursor.getColumnIndex("promotion_price_group_3")) == 1);
                    itemPromo.setFld_is_price_group_4(cursor.getInt(cursor.getColumnIndex("promotion_price_group_4")) == 1);

                    try {
                        itemPromo.setDifferentItemId(UUID.fromString(cursor.getString(cursor.getColumnIndex("different_item_id"))));
                    } catch (Exception e) {
                    }
                } while (cursor.moveToNext());
                if(cursor != null)
                    cursor.close();
            }

            database.close();
            // With no matching rows this is an empty ItemPromotion, not null. Null comes only from
            // a failed price group or an exception.
            return itemPromo;
        }
        catch (Exception ex)
        {
            ex.getMessage();
        }

        return null;
    }


}
