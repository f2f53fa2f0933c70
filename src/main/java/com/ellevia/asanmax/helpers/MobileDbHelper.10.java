package com.ellevia.asanmax.helpers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.ellevia.asanmax.models.ItemPromotion;
import com.ellevia.asanmax.models.Promotion;
import com.ellevia.asanmax.models.PromotionAllowedItem;
import com.ellevia.asanmax.models.PromotionAllowedQuantity;
import com.ellevia.asanmax.models.PromotionItem;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Every method opens its own database connection and closes it before returning. Rows are always
 * tagged with the current user_id setting, and every query filters on that setting.
 */
public class MobileDbHelper extends SQLiteOpenHelper {

    /***************************************************************************************
     * Promotions
     **************************************************************************************/
    public void insertPromotion(Promotion promotion) {
        // The user id is read before opening the writable database, and each row is stored under
        // it.
        String userId = getSettingValue("user_id");

        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // There is no guard here, so a null promotion id throws before anything is written.
        values.put("promotion_id", promotion.getFld_promotion_id().toString());

        values.put("expiration_date_from", promotion.getFld_expiration_date_from());
        values.put("expiration_date_to", promotion.getFld_expiration_date_to());
        values.put("promotion_date_from", promotion.getFld_promotion_date_from());
        values.put("promotion_date_to", promotion.getFld_promotion_date_to());
        values.put("prom_qty", promotion.getPromotionQty());
        values.put("free_qty", promotion.getPromotionFreeQty());
        values.put("prom_discount", promotion.getPromotionDiscount());
        values.put("promotion_type_id", promotion.getFld_promotion_type_id());
        values.put("promotion_type_name", promotion.getFld_promotion_type_name());
        try {
            // A null package id leaves the column unset. Readers treat an unset column as "no
            // package".
            values.put("item_package_id_ref", promotion.getFld_item_package_id_ref().toString());
        }
        catch (Exception ex ) { }
        // Flags are stored as 1 or 0, and readers compare them with == 1.
        values.put("msl_is_must", (promotion.isFld_is_MSL_mandatory() ? 1 : 0));
        values.put("is_isolated", (promotion.isFld_is_isolated() ? 1 : 0));
        values.put("promotion_price_group_0", (promotion.isFld_is_price_group_0() ? 1 : 0));
        values.put("promotion_price_group_1", (promotion.isFld_is_price_group_1() ? 1 : 0));
        values.put("promotion_price_group_2", (promotion.isFld_is_price_group_2() ? 1 : 0));
        values.put("promotion_price_group_3", (promotion.isFld_is_price_group_3() ? 1 : 0));
        values.put("promotion_price_group_4", (promotion.isFld_is_price_group_4() ? 1 : 0));
        values.put("inverse_client_group_list", (promotion.isFld_inverse_client_group_list() ? 1 : 0));
        values.put("inverse_item_group_list", (promotion.isFld_inverse_item_group_list() ? 1 : 0));
        values.put("inverse_item_list", (promotion.isFld_inverse_item_list() ? 1 : 0));
        values.put("inverse_manufacturer_list", (promotion.isFld_inverse_manufacturer_list() ? 1 : 0));
        values.put("inverse_client_list", (promotion.isFld_inverse_client_list() ? 1 : 0));
        values.put("client_group_list", promotion.getFld_client_group_list());
        values.put("item_group_list", promotion.getFld_item_group_list());
        values.put("client_list", promotion.getFld_client_list());
        values.put("manufacturer_list", promotion.getFld_manufacturer_list());

        values.put("items_count", promotion.getItems_count());
        values.put("allowed_items_count", promotion.getAllowed_items_count());
        values.put("allowed_quantities_count", promotion.getAllowed_quantities_count());

        values.put("_user_id", userId);

        // insert row
        db.insert("promotion", null, values);

        // close db
        db.close();
    }
    public void insertPromotionAllowedItem(PromotionAllowedItem promotionAllowedItem) {
        String userId = getSettingValue("user_id");

        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        try {
            // Each optional reference is wrapped in its own try block, so a null value leaves just
            // that column unset and the row is still inserted.
            values.put("item_id_ref", promotionAllowedItem.getFld_item_id_ref().toString());
        }
        catch (Exception ee) {}

        // This field is required. A null id throws and no row is written.
        values.put("promotion_allowed_item_id", promotionAllowedItem.getFld_id().toString());

        try {
            values.put("promotion_id_ref", promotionAllowedItem.getFld_promotion_id_ref().toString());
        }
        catch (Exception ee) {}

        values.put("exp_date_from", promotionAllowedItem.getFld_exp_date_from());
        values.put("exp_date_to", promotionAllowedItem.getFld_exp_date_to());
        try {
            values.put("item_all_unit_id_ref", promotionAllowedItem.getFld_item_all_unit_id_ref().toString());
        }
        catch (Exception ee) {}

        try {
            values.put("sort", promotionAllowedItem.getFld_sort());
        }
        catch (Exception ee) {}

        // The boolean is passed as-is, which SQLite binds as 1 or 0, the same as the explicit
        // flags in the other tables.
        values.put("no_exp_date", promotionAllowedItem.isFld_no_exp_date());

        values.put("_user_id", userId);

        // insert row
        db.insert("promotion_allowed_item", null, values);

        // close db
        db.close();
    }
    /**
     * All fields are optional here. A row is inserted even if every getter fails, and it then
     * holds only _user_id.
     */
    public void insertPromotionAllowedQuantity(PromotionAllowedQuantity promotionAllowedQuantity ) {
        String userId = getSettingValue("user_id");

        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        try {
            values.put("promotion_allowed_quantity_item_id", promotionAllowedQuantity.getFld_id().toString());
        }
        catch (Exception ee) {}

        try {
            values.put("foc_qty", promotionAllowedQuantity.getFld_foc_qty());
        }
        catch (Exception ee) {}
        try {
            values.put("promotion_id_ref", promotionAllowedQuantity.getFld_promotion_id_ref().toString());
        }
        catch (Exception ee) {}

        try {
            values.put("prom_qty", promotionAllowedQuantity.getFld_qty());
        }
        catch (Exception ee) {}

        values.put("_user_id", userId);

        // insert row
        db.insert("promotion_allowed_quantity", null, values);

        // close db
        db.close();
    }
    public void insertPromotionItem(PromotionItem promotionItem ) {
        String userId = getSettingValue("user_id");

        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        try {
            values.put("promotion_id_ref", promotionItem.getFld_promotion_id_ref().toString());
        }
        catch (Exception ee) {}
        try {
            values.put("item_id_ref", promotionItem.getFld_item_id_ref().toString());
        }
        catch (Exception ee) {}
        try {
            values.put("unit_id_ref", promotionItem.getFld_unit_id_ref().toString());
        }
        catch (Exception ee) {}

        // The item id and store unit id are required. A null in either one throws before the
        // insert.
        values.put("promotion_item_id", promotionItem.getFld_id().toString());
        values.put("item_store_unit_id", promotionItem.getFld_item_store_unit_id().toString());


        try {
            values.put("unit_scale", promotionItem.getFld_unit_scale());
        }
        catch (Exception ee) {}

        values.put("_user_id", userId);

        // insert row
        db.insert("promotion_item", null, values);

        // close db
        db.close();
    }
    public void insertItemPromotion(ItemPromotion promotionItem ) {
        String userId = getSettingValue("user_id");

        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // A null item id throws here and stops the insert.
        values.put("item_id", promotionItem.getFld_item_id_ref().toString());

        values.put("promotion_id_ref", promotionItem.getFld_item_id_ref().toString());

        values.put("expiration_date_from", promotionItem.getFld_expiration_date_from());
        values.put("expiration_date_to", promotionItem.getFld_expiration_date_to());
        values.put("promotion_date_from", promotionItem.getFld_promotion_date_from());
        values.put("promotion_date_to", promotionItem.getFld_promotion_date_to());
        values.put("batch_number", promotionItem.getFld_batch_number());
        values.put("prom_qty", promotionItem.getPromoQty());
        values.put("prom_operand", promotionItem.getPromoOp());
        values.put("free_qty", promotionItem.getPromoFreeQty());
        values.put("prom_discount", promotionItem.getPromoDiscount());
        values.put("is_same_item", (promotionItem.isSameItem() ? 1 : 0));
        values.put("promotion_price_group_0", (promotionItem.isFld_is_price_group_0() ? 1 : 0));
        values.put("promotion_price_group_1", (promotionItem.isFld_is_price_group_1() ? 1 : 0));
        values.put("promotion_price_group_2", (promotionItem.isFld_is_price_group_2() ? 1 : 0));
        values.put("promotion_price_group_3", (promotionItem.isFld_is_price_group_3() ? 1 : 0));
        values.put("promotion_price_group_4", (promotionItem.isFld_is_price_group_4() ? 1 : 0));
        values.put("_user_id", userId);
        try {
            // This is optional. A null value leaves different_item_id unset.
            values.put("different_item_id", promotionItem.getDifferentItemId().toString());
        }
        catch (Exception ee) {}

        // insert row
        db.insert("item_promotion", null, values);

        // close db
        db.close();
    }
    /**
     * Returns the days left for the item_promotion row that matches this item, both date ranges
     * and the current user. If today is outside the promotion window it returns -1, and if no row
     * matches it returns 0. The result can be fractional, since julianday includes the time of
     * day.
     */
    public double GetPromotionRemainDaysByItemID(UUID ItemID, String _expirationDateFrom, String _expirationDateTo, String _promotionDateFrom, String _promotionDateTo){
        double total = 0;
        String userId = getSettingValue("user_id");
        // The +1 makes the end date inclusive. A date with no time counts as midnight, so at noon
        // on its own day the result is -0.5 + 1 = 0.5, which is still valid. At noon two days
        // before it, the result is 2.5.
        String selectQuery =  "SELECT " +
                "(julianday(promotion_date_to)-julianday(datetime('now')))+1 as Remain_Day, "+
                " case when " +
                "(julianday('now') - julianday(promotion_date_from))+1 > 0 " +
                "then 0 else -1 " +
                "end as isValidFrom, " +
                " case when " +
                "(julianday(promotion_date_to)-julianday('now'))+1 > 0 " +
                "then 0 else -1 " +
                "end as isValidTo " +
                " FROM item_promotion" +
                " WHERE item_id=? " +
                "AND expiration_date_from =? " +
                "AND expiration_date_to =? "+
                "AND promotion_date_from =? "+
                "AND promotion_date_to =? "  +
                "and _user_id = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        // The date arguments are compared as exact text, so they must be formatted the same way as
        // the stored values. A null argument becomes the string "null", and a NULL column never
        // matches "=".
        Cursor cursor = db.rawQuery(selectQuery, new String[]{
                ItemID.toString(),
                String.valueOf(_expirationDateFrom),
                String.valueOf(_expirationDateTo),
                String.valueOf(_promotionDateFrom),
                String.valueOf(_promotionDateTo),
                String.valueOf(userId)});

        if (cursor.moveToFirst()) {
            // Each flag column holds only 0 or -1, so comparing to 0 turns it into a true/false
            // value.
            boolean isValidFrom =  (cursor.getDouble(cursor.getColumnIndex("isValidFrom")) ==  0);
            boolean isValidTo =  (cursor.getDouble(cursor.getColumnIndex("isValidTo")) ==  0);
            if (isValidFrom && isValidTo) {
                total = cursor.getDouble(cursor.getColumnIndex("Remain_Day"));

            }else {
                // The promotion exists but today falls outside its window. This result is
                // different from the 0 returned when no row matches.
                total = -1;
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        db.close();

        return total;
    }
    public List<UUID> GetClientsPromotions(UUID clientId, UUID clientGroupId) {
        List<UUID> promotions = new ArrayList<>();
        try {
            String userId = getSettingValue("user_id");
            // A missing bound leaves that side of the window open. A row with neither date is
            // always active. The +1 keeps both the first and the last day inclusive.
            String selectQuery = "SELECT * FROM promotion" +
                    " WHERE ((promotion_date_from is not null and promotion_date_to is not null and (julianday('now')-julianday(promotion_date_from))+1 > 0 AND (julianday(promotion_date_to)- julianday('now'))+1 > 0 ) or (promotion_date_from is not null and promotion_date_to is null and   (julianday('now')-julianday(promotion_date_from))+1 > 0) or (promotion_date_from is null and promotion_date_to is not null and   (julianday(promotion_date_to)- julianday('now'))+1 > 0) or ( promotion_date_from is null and promotion_date_to is null)) " +
                    " and _user_id = ? ";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(userId)});
            if (cursor.moveToFirst()) {
                // looping through all rows and adding to list
                do {
                    boolean isItem_all_company = false;
                    boolean hasClient = true;
                    try {
                        String strClient = "";
                        if (clientId != null)
                            strClient = clientId.toString().toUpperCase();
                        // Entries are matched as whole strings, so stored ids must be uppercase
                        // with no spaces around the commas. An empty list splits to one empty
                        // entry, so it matches only a null clientId. If client_list is NULL, the
                        // call throws and hasClient stays true.
                        List<String> clientList = Arrays.asList(cursor.getString(cursor.getColumnIndex("client_list")).split(","));

                        hasClient = clientList.contains(strClient);
                        // An inverse flag of 1 turns the list into an exclusion list.
                        if (cursor.getInt(cursor.getColumnIndex("inverse_client_list")) == 1)
                            hasClient = !hasClient;
                    } catch (Exception vx) {
                        vx.printStackTrace();
                    }
                    // the client group check decides; the client result is kept when the group list can't be read
                    isItem_all_company = hasClient;
                    try {
                        String strClientGroup = "";
                        if (clientGroupId != null)
                            strClientGroup = clientGroupId.toString().toUpperCase();

                        // If client_group_list is NULL, the call throws and the client result set
                        // above decides the outcome.
                        List<String> clientGroupList = Arrays.asList(cursor.getString(cursor.getColumnIndex("client_group_list")).split(","));
                        isItem_all_company = clientGroupList.contains(strClientGroup);
                        if (cursor.getInt(cursor.getColumnIndex("inverse_client_group_list")) == 1)
                            isItem_all_company = !isItem_all_company;
                    } catch (Exception v2) {
                        v2.printStackTrace();
                    }

                    if (isItem_all_company) {
                        // A malformed promotion_id throws into the outer catch. That ends the scan
                        // and returns only the ids gathered so far.
                        promotions.add(UUID.fromString(cursor.getString(cursor.getColumnIndex("promotion_id"))));
                    }
                } while (cursor.moveToNext());
                if (cursor != null) {
                    cursor.close();
                }
            }
            db.close();
        } catch (Exception ex) {
            // Any failure returns whatever has been collected up to that point instead of
            // throwing.
            ex.getMessage();
        }
        return promotions;
    }

    /**
     * Builds the active promotions for a client, client group and price group. When ItemPackages
     * is null, only promotions without a package are returned. Otherwise, only promotions that
     * have a package are returned, and the list contents are not read.
     */
    public List<Promotion> GetClientsPromotionList(UUID clientId, UUID clientGroupId, int priceGroupId, List<String> ItemPackages) {
        List<Promotion> promotions = new ArrayList<Promotion>();
        try {
            String userId = getSettingValue("user_id");
            String selectQuery = "SELECT * FROM promotion" +
                    " WHERE ((promotion_date_from is not null and promotion_date_to is not null and (julianday('now')-julianday(promotion_date_from))+1 > 0 AND (julianday(promotion_date_to)- julianday('now'))+1 > 0 ) or (promotion_date_from is not null and promotion_date_to is null and   (julianday('now')-julianday(promotion_date_from))+1 > 0) or (promotion_date_from is null and promotion_date_to is not null and   (julianday(promotion_date_to)- julianday('now'))+1 > 0) or ( promotion_date_from is null and promotion_date_to is null)) " +
                    " and _user_id = ? ";
            // Rows inserted without a package id have this column left out, which is what this
            // filter selects.
            if (ItemPackages == null)
                selectQuery += "  and item_package_id_ref is null ";

            // Isolated promotions come first, so callers that walk the list see them before the
            // others.
            selectQuery += " order by is_isolated desc";


            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(userId)});
            if (cursor.moveToFirst()) {
                // looping through all rows and adding to list
                do {
                    boolean isItem_all_company = false;
                    boolean hasClient = true;
                    try {
                        String strClient = "";
                        if (clientId != null)
                            strClient = clientId.toString().toUpperCase();
                        List<String> clientList = Arrays.asList(cursor.getString(cursor.getColumnIndex("client_list")).split(","));

                        hasClient = clientList.contains(strClient);
                        if (cursor.getInt(cursor.getColumnIndex("inverse_client_list")) == 1)
                            hasClient = !hasClient;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // the client group check decides; the client result is kept when the group list can't be read
                    isItem_all_company = hasClient;
                    try {
                        String strClientGroup = "";
                        if (clientGroupId != null)
                            strClientGroup = clientGroupId.toString().toUpperCase();

                        List<String> clientGroupList = Arrays.asList(cursor.getString(cursor.getColumnIndex("client_group_list")).split(","));
                        isItem_all_company = clientGroupList.contains(strClientGroup);
                        if (cursor.getInt(cursor.getColumnIndex("inverse_client_group_list")) == 1)
                            isItem_all_company = !isItem_all_company;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Promotion promotion = new Promotion();

                    promotion.setFld_promotion_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("promotion_id"))));
                    promotion.setFld_promotion_date_from(cursor.getString(cursor.getColumnIndex("promotion_date_from")));
                    promotion.setFld_promotion_date_to(cursor.getString(cursor.getColumnIndex("promotion_date_to")));

                    promotion.setPromotionQty(cursor.getDouble(cursor.getColumnIndex("prom_qty")));
                    promotion.setPromotionFreeQty(cursor.getDouble(cursor.getColumnIndex("free_qty")));
                    promotion.setPromotionDiscount(cursor.getDouble(cursor.getColumnIndex("prom_discount")));

                    promotion.setFld_expiration_date_from(cursor.getString(cursor.getColumnIndex("expiration_date_from")));
                    promotion.setFld_expiration_date_to(cursor.getString(cursor.getColumnIndex("expiration_date_to")));
                    promotion.setFld_is_MSL_mandatory(cursor.getInt(cursor.getColumnIndex("msl_is_must")) == 1);


                    // promotion price group or no
                    boolean hasPriceGroup = ((priceGroupId == 0) && (cursor.getInt(cursor.getColumnIndex("promotion_price_group_0")) == 1));
                    hasPriceGroup = hasPriceGroup || ((priceGroupId == 1) && (cursor.getInt(cursor.getColumnIndex("promotion_price_group_1")) == 1));
                    hasPriceGroup = hasPriceGroup || ((priceGroupId == 2) && (cursor.getInt(cursor.getColumnIndex("promotion_price_group_2")) == 1));
                    hasPriceGroup = hasPriceGroup || ((priceGroupId == 3) && (cursor.getInt(cursor.getColumnIndex("promotion_price_group_3")) == 1));
                    hasPriceGroup = hasPriceGroup || ((priceGroupId == 4) && (cursor.getInt(cursor.getColumnIndex("promotion_price_group_4")) == 1));

                    // A row that fails the price group check is dropped even when the client
                    // checks pass.
                    if (hasPriceGroup) {
                        promotion.setFld_is_price_group_0(cursor.getInt(cursor.getColumnIndex("promotion_price_group_0")) == 1);
                        promotion.setFld_is_price_group_1(cursor.getInt(cursor.getColumnIndex("promotion_price_group_1")) == 1);
                        promotion.setFld_is_price_group_2(cursor.getInt(cursor.getColumnIndex("promotion_price_group_2")) == 1);
                        promotion.setFld_is_price_group_3(cursor.getInt(cursor.getColumnIndex("promotion_price_group_3")) == 1);
                        promotion.setFld_is_price_group_4(cursor.getInt(cursor.getColumnIndex("promotion_price_group_4")) == 1);
                        promotion.setFld_is_MSL_mandatory(cursor.getInt(cursor.getColumnIndex("msl_is_must")) == 1);
                        promotion.setFld_is_isolated(cursor.getInt(cursor.getColumnIndex("is_isolated")) == 1);

                        promotion.setFld_inverse_item_group_list(cursor.getInt(cursor.getColumnIndex("inverse_item_group_list")) == 1);
                        promotion.setFld_inverse_item_list(cursor.getInt(cursor.getColumnIndex("inverse_item_list")) == 1);
                        promotion.setFld_inverse_manufacturer_list(cursor.getInt(cursor.getColumnIndex("inverse_manufacturer_list")) == 1);

                        promotion.setFld_item_group_list(cursor.getString(cursor.getColumnIndex("item_group_list")));
                        promotion.setFld_manufacturer_list(cursor.getString(cursor.getColumnIndex("manufacturer_list")));

                        promotion.setItems_count(cursor.getInt(cursor.getColumnIndex("items_count")));
                        promotion.setAllowed_items_count(cursor.getInt(cursor.getColumnIndex("allowed_items_count")));
                        promotion.setAllowed_quantities_count(cursor.getInt(cursor.getColumnIndex("allowed_quantities_count")));

                        // A NULL or malformed package id throws here, and the field keeps its
                        // default.
                        try {
                            promotion.setFld_item_package_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("item_package_id_ref"))));
                        } catch (Exception exItem) {
                        }

                        if (ItemPackages != null) {
                            try {
                                // This parses again, so a row without a valid package id is
                                // skipped whenever ItemPackages is given.
                                promotion.setFld_item_package_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("item_package_id_ref"))));
                                if ((promotion.getFld_item_package_id_ref() != null) && isItem_all_company)
                                    promotions.add(promotion);
                            } catch (Exception exPackage) {
                            }
                        } else if (isItem_all_company)
                            promotions.add(promotion);
                    }
                } while (cursor.moveToNext());
                if (cursor != null) {
                    cursor.close();
                }
            }
            db.close();
        } catch (Exception ex) {
            ex.getMessage();
        }
        return promotions;
    }



}
