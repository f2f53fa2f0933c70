package com.ellevia.asanmax.helpers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import com.ellevia.asanmax.models.ItemExpiration;
import com.ellevia.asanmax.models.ItemPackage;
import com.ellevia.asanmax.models.ItemPromotion;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MobileDbHelper extends SQLiteOpenHelper {


/**
 * Builds a single promotion by copying every matching row into the same object in turn. When
 * several rows are valid, the last row the cursor yields wins, and without ORDER BY that order is
 * not defined. With no valid row, the result is an empty ItemPromotion, never null. The price
 * group flags are not read here.
 */
public ItemPromotion GetValidPromotionByItemID(UUID ItemID){
    String UserID = getSettingValue("user_id");
    ItemPromotion itemPromotion= new ItemPromotion();
    // Each bound gets one day of slack. A row passes once now is later than one day before
    // promotion_date_from, and it keeps passing until one day after promotion_date_to. For
    // example, with promotion_date_to at midnight of a day and now at 18:00 that day, (0 - 0.75) +
    // 1 = 0.25 > 0, so the whole last day still counts. julianday('now') is UTC time. A NULL date
    // makes julianday return NULL, so that row is dropped.
    String selectQuery = "SELECT * FROM item_promotion"
            + " WHERE (julianday('now')-julianday(promotion_date_from))+1 > 0"
            + " AND (julianday(promotion_date_to)- julianday('now'))+1 > 0"
            + " AND item_id='" + ItemID.toString() + "' and _user_id = '" + UserID +"'";
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor c;
    c = db.rawQuery(selectQuery, null);
    if (c.moveToFirst()) {
        do {
            // UUID.fromString throws if item_id is NULL or not in UUID text form, and that ends
            // the whole read.
            itemPromotion.setFld_item_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_id"))));
            itemPromotion.setFld_expiration_date_from(c.getString(c.getColumnIndex("expiration_date_from")));
            itemPromotion.setFld_expiration_date_to(c.getString(c.getColumnIndex("expiration_date_to")));
            itemPromotion.setFld_promotion_date_from(c.getString(c.getColumnIndex("promotion_date_from")));
            itemPromotion.setFld_promotion_date_to(c.getString(c.getColumnIndex("promotion_date_to")));
            itemPromotion.setFld_batch_number(c.getString(c.getColumnIndex("batch_number")));
            itemPromotion.setPromoQty(c.getDouble(c.getColumnIndex("prom_qty")));
            itemPromotion.setPromoOp(c.getString(c.getColumnIndex("prom_operand")));
            itemPromotion.setPromoFreeQty(c.getDouble(c.getColumnIndex("free_qty")));
            itemPromotion.setPromoDiscount(c.getDouble(c.getColumnIndex("prom_discount")));
        } while (c.moveToNext());
        if (c != null) {
            c.close();
        }
    }
    db.close();
    return itemPromotion;
}

/**
 * Returns all promotion rows for this user with no date window, so expired and future promotions
 * are included. The price group flags are left unset.
 */
public List<ItemPromotion> GetAllItemPromotion(){
    String UserID = getSettingValue("user_id");
    List<ItemPromotion> itemPromotions = new ArrayList<ItemPromotion>();

    String selectQuery = "SELECT * FROM item_promotion"
            + " WHERE  _user_id = '" + UserID +"'";
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor c;
    c = db.rawQuery(selectQuery, null);
    if (c.moveToFirst()) {
        do {
            ItemPromotion itemPromotion= new ItemPromotion();
            itemPromotion.setFld_item_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_id"))));
            itemPromotion.setFld_expiration_date_from(c.getString(c.getColumnIndex("expiration_date_from")));
            itemPromotion.setFld_expiration_date_to(c.getString(c.getColumnIndex("expiration_date_to")));
            itemPromotion.setFld_promotion_date_from(c.getString(c.getColumnIndex("promotion_date_from")));
            itemPromotion.setFld_promotion_date_to(c.getString(c.getColumnIndex("promotion_date_to")));
            itemPromotion.setFld_batch_number(c.getString(c.getColumnIndex("batch_number")));
            itemPromotion.setPromoQty(c.getDouble(c.getColumnIndex("prom_qty")));
            itemPromotion.setPromoOp(c.getString(c.getColumnIndex("prom_operand")));
            itemPromotion.setPromoFreeQty(c.getDouble(c.getColumnIndex("free_qty")));
            itemPromotion.setPromoDiscount(c.getDouble(c.getColumnIndex("prom_discount")));
            itemPromotions.add(itemPromotion);
        } while (c.moveToNext());
        if (c != null) {
            c.close();
        }
    }
    db.close();
    return itemPromotions;
}

/**
 * Like GetAllItemPromotion, but limited to one item and with the five price group flags filled. No
 * date window is applied.
 */
public List<ItemPromotion> GetPromotionByItemID(UUID ItemID){
    String UserID = getSettingValue("user_id");
    List<ItemPromotion> itemPromotions = new ArrayList<ItemPromotion>();
    String selectQuery = "SELECT * FROM item_promotion"
            + " WHERE item_id='" + ItemID.toString() + "' and _user_id = '" + UserID +"'";
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor c;
    c = db.rawQuery(selectQuery, null);
    if (c.moveToFirst()) {
        do {
            ItemPromotion itemPromotion= new ItemPromotion();
            itemPromotion.setFld_item_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_id"))));
            itemPromotion.setFld_expiration_date_from(c.getString(c.getColumnIndex("expiration_date_from")));
            itemPromotion.setFld_expiration_date_to(c.getString(c.getColumnIndex("expiration_date_to")));
            itemPromotion.setFld_promotion_date_from(c.getString(c.getColumnIndex("promotion_date_from")));
            itemPromotion.setFld_promotion_date_to(c.getString(c.getColumnIndex("promotion_date_to")));
            itemPromotion.setFld_batch_number(c.getString(c.getColumnIndex("batch_number")));
            itemPromotion.setPromoQty(c.getDouble(c.getColumnIndex("prom_qty")));
            itemPromotion.setPromoOp(c.getString(c.getColumnIndex("prom_operand")));
            itemPromotion.setPromoFreeQty(c.getDouble(c.getColumnIndex("free_qty")));
            itemPromotion.setPromoDiscount(c.getDouble(c.getColumnIndex("prom_discount")));
            // Only the stored value 1 counts as true. A value of 0, any other number or NULL gives
            // false.
            itemPromotion.setFld_is_price_group_0(c.getInt(c.getColumnIndex("promotion_price_group_0"))==1);
            itemPromotion.setFld_is_price_group_1(c.getInt(c.getColumnIndex("promotion_price_group_1"))==1);
            itemPromotion.setFld_is_price_group_2(c.getInt(c.getColumnIndex("promotion_price_group_2"))==1);
            itemPromotion.setFld_is_price_group_3(c.getInt(c.getColumnIndex("promotion_price_group_3"))==1);
            itemPromotion.setFld_is_price_group_4(c.getInt(c.getColumnIndex("promotion_price_group_4"))==1);
            itemPromotions.add(itemPromotion);
        } while (c.moveToNext());
        if (c != null) {
            c.close();
        }
    }
    db.close();
    return itemPromotions;
}

/**
 * COUNT without GROUP BY always yields one row. The result is the number of distinct items with
 * any promotion row for this user, as text, and "0" when there are none.
 */
public String GetAllItemsPromotions(){
    String UserID = getSettingValue("user_id");
    String ItemPromotions ="";
    List<ItemPromotion> itemPromotions = new ArrayList<ItemPromotion>();
    String selectQuery = "SELECT COUNT(DISTINCT ( item_id ) ) as fld_promotions_counted FROM item_promotion"
            + " WHERE  _user_id = '" + UserID +"'";
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor c;
    c = db.rawQuery(selectQuery, null);
    if (c.moveToFirst()) {
        do {
            ItemPromotions = c.getString(c.getColumnIndex("fld_promotions_counted"));
        } while (c.moveToNext());
        if (c != null) {
            c.close();
        }
    }else{
        ItemPromotions = "0";
    }
    db.close();
    return ItemPromotions;
}


/**
 * Returns the number of distinct promotion ids for this user, as text. It uses the same single-row
 * COUNT as GetAllItemsPromotions.
 */
public String GetPromotionCount(){

        String UserID = getSettingValue("user_id");
        String Promotions ="";
        String selectQuery = "SELECT COUNT(DISTINCT ( _id ) ) as fld_promotions_counted FROM promotion"
        + " WHERE  _user_id = '" + UserID +"'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c;
        c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
        do {
        Promotions = c.getString(c.getColumnIndex("fld_promotions_counted"));
        } while (c.moveToNext());
        if (c != null) {
        c.close();
        }
        }else{
        Promotions = "0";
        }
        db.close();
        return Promotions;
}


// delete all items from item_promotion
public long DeleteAllItemPromotion(){
    // Removes every row for all users, not only the current one. Returns the number of rows
    // deleted.
    SQLiteDatabase db = this.getReadableDatabase();
    String sql="delete from item_promotion";
    SQLiteStatement statement = db.compileStatement(sql);
    long count = statement.executeUpdateDelete();
    db.close();
    return count;
}

/**
 * Dependent tables are cleared before promotion, so a foreign key from them to promotion, if
 * declared, cannot block the final delete. Each delete has its own try, so one failure does not
 * stop the others. Rows of every user are removed. The returned count comes from the last delete
 * that succeeded, normally the promotion table alone.
 */
public long DeleteAllPromotions(){
    long count=0;
    SQLiteDatabase db = this.getReadableDatabase();
    try {
        String sql = "delete from promotion_allowed_item";
        SQLiteStatement statement = db.compileStatement(sql);
        count = statement.executeUpdateDelete();
    }catch (Exception ex){
        ex.printStackTrace();
    }

    try {
        String sql="delete from promotion_allowed_quantity";
        SQLiteStatement statement = db.compileStatement(sql);
        count = statement.executeUpdateDelete();
    }catch (Exception ex){
        ex.printStackTrace();
    }
    try {
        String sql="delete from promotion_item";
        SQLiteStatement statement = db.compileStatement(sql);
        count = statement.executeUpdateDelete();
    }catch (Exception ex){
        ex.printStackTrace();

    }
    try {
        String sql="delete from promotion";
        SQLiteStatement statement = db.compileStatement(sql);
        count = statement.executeUpdateDelete();
    }catch (Exception ex){
        ex.printStackTrace();
    }

    db.close();
    return count;
}


//*************************************    Item Package ********************************************//


    public void insertItemPackage(ItemPackage itemPackage){
        // Each call adds one row. A package spans several rows that share item_package_id, one per
        // item, and the package queries group on that id. The three UUID references must be
        // non-null, since toString is called on them. date_from and date_to may be null, which
        // GetItemPackages reads as an open bound.
        String UserID = getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("item_package_id", itemPackage.getFld_id().toString());
        values.put("name", itemPackage.getFld_name());
        values.put("date_from",itemPackage.getFld_date_from());
        values.put("date_to", itemPackage.getFld_date_to());
        values.put("item_all_unit_id_ref", itemPackage.getFld_item_all_unit_id_ref().toString());
        values.put("item_id_ref", itemPackage.getFld_item_id_ref().toString());
        values.put("unit_id_ref", itemPackage.getFld_unit_id_ref().toString());
        values.put("unit_scale", itemPackage.getFld_unit_scale());
        values.put("item_package_qty", itemPackage.getFld_qty());
        values.put("expiration_date_from",itemPackage.getFld_exp_date_from());
        values.put("expiration_date_to",itemPackage.getFld_exp_date_to());
        values.put("sort", itemPackage.getFld_item_order());
        // Every row is tagged with the current user, and all reads in this class filter on that
        // tag.
        values.put("_user_id", UserID);
        db.insert("item_package", null, values);
        db.close();
    }


    public List<ItemPackage> GetItemPackages() {
        String UserID = getSettingValue("user_id");
        List<ItemPackage> itemPackageList = new ArrayList<ItemPackage>();
        // The four OR branches treat a missing bound as open. Only date_from set means the package
        // has no end, only date_to set means it has no start, and neither set means it is always
        // listed. A bound that is set uses the same one-day slack as the promotion window: now
        // minus date_from plus one must stay above zero.
        String selectQuery = "SELECT * FROM item_package Where " +
                "((date_from is not null and date_to is not null and (julianday('now')-julianday(date_from))+1 > 0 " +
                "AND (julianday(date_to)- julianday('now'))+1 > 0 ) " +
                "or (date_from is not null and date_to is null and   (julianday('now')-julianday(date_from))+1 > 0) " +
                "or (date_from is null and date_to is not null and   (julianday(date_to)- julianday('now'))+1 > 0) " +
                "or ( date_from is null and date_to is null)) and _user_id= '" + UserID  +"'";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c;
        c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                ItemPackage itemPackage = new ItemPackage();
                // date_from, date_to and sort are not copied back into the objects here. Only
                // GetOnlyPackages reads the dates.
                itemPackage.setFld_id(UUID.fromString(c.getString(c.getColumnIndex("item_package_id"))));
                itemPackage.setFld_name(c.getString(c.getColumnIndex("name")));
                itemPackage.setFld_item_all_unit_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_all_unit_id_ref"))));
                itemPackage.setFld_item_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_id_ref"))));
                itemPackage.setFld_unit_id_ref(UUID.fromString(c.getString(c.getColumnIndex("unit_id_ref"))));
                itemPackage.setFld_unit_scale(c.getDouble(c.getColumnIndex("unit_scale")));
                itemPackage.setFld_qty(c.getDouble(c.getColumnIndex("item_package_qty")));
                itemPackage.setFld_exp_date_from(c.getString(c.getColumnIndex("expiration_date_from")));
                itemPackage.setFld_exp_date_to(c.getString(c.getColumnIndex("expiration_date_to")));

                itemPackageList.add(itemPackage);
            } while (c.moveToNext());
            if (c != null) {
                c.close();
            }
        }
        db.close();
        return itemPackageList;
    }

    public List<ItemPackage> GetItemPackagesById(UUID PackageId) {
        String UserID = getSettingValue("user_id");
        List<ItemPackage> itemPackageList = new ArrayList<ItemPackage>();
        String selectQuery = "SELECT * FROM item_package Where " +
                "item_package_id = '" + PackageId  +"' and _user_id= '" + UserID  +"'";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c;
        c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                ItemPackage itemPackage = new ItemPackage();
                itemPackage.setFld_id(UUID.fromString(c.getString(c.getColumnIndex("item_package_id"))));
                itemPackage.setFld_name(c.getString(c.getColumnIndex("name")));
                itemPackage.setFld_item_all_unit_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_all_unit_id_ref"))));
                itemPackage.setFld_item_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_id_ref"))));
                itemPackage.setFld_unit_id_ref(UUID.fromString(c.getString(c.getColumnIndex("unit_id_ref"))));
                itemPackage.setFld_unit_scale(c.getDouble(c.getColumnIndex("unit_scale")));
                itemPackage.setFld_qty(c.getDouble(c.getColumnIndex("item_package_qty")));
                itemPackage.setFld_exp_date_from(c.getString(c.getColumnIndex("expiration_date_from")));
                itemPackage.setFld_exp_date_to(c.getString(c.getColumnIndex("expiration_date_to")));

                itemPackageList.add(itemPackage);
            } while (c.moveToNext());
            if (c != null) {
                c.close();
            }
        }
        db.close();
        return itemPackageList;
    }

    /**
     * Returns the name from the last matching row, or "" when the package has no rows for this
     * user.
     */
    public String  GetItemPackageNmeById(UUID PackageId){
        String ResultID = "";
        String UserID = getSettingValue("user_id");
        String selectQuery = "SELECT name FROM item_package Where " +
                "item_package_id = '" + PackageId  +"' and _user_id= '" + UserID  +"'";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c;
        c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                ResultID = c.getString(c.getColumnIndex("name"));
            } while (c.moveToNext());
            if (c != null) {
                c.close();
            }
        }else{
            ResultID = "";
        }
        db.close();
        return ResultID;
    }

    /**
     * Counts the rows, one per item, stored under this package id for this user. The count comes
     * back as text.
     */
    public String GetItemPackageItemCountById(UUID PackageId){
        String ResultID = "";
        String UserID = getSettingValue("user_id");
        String selectQuery = "SELECT count(*) as PackageCount FROM item_package Where " +
                "item_package_id = '" + PackageId  +"' and _user_id= '" + UserID  +"'";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c;
        c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                ResultID = c.getString(c.getColumnIndex("PackageCount"));
            } while (c.moveToNext());
            if (c != null) {
                c.close();
            }
        }else{
            ResultID = "";
        }
        db.close();
        return ResultID;
    }

    public String GetItemPackageItemCount(){
        String ResultID = "";
        String UserID = getSettingValue("user_id");
        String selectQuery = "SELECT distinct count(item_package_id) as PackageCount FROM item_package where _user_id= '" + UserID  +"' " +
                " group by item_package_id";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c;
        c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                ResultID = c.getString(c.getColumnIndex("PackageCount"));
            } while (c.moveToNext());
            if (c != null) {
                c.close();
            }
        }else{
            // The user has no package rows at all.
            ResultID = "0";
        }
        db.close();
        return ResultID;
    }



    /**
     * Rows come back ordered by sort, the value written from the item order in insertItemPackage.
     * Each row also loads its item through a separate query.
     */
    public List<ItemPackage> GetItemPackagesWithItemById(UUID PackageId) {
        String UserID = getSettingValue("user_id");
        List<ItemPackage> itemPackageList = new ArrayList<ItemPackage>();
        String selectQuery = "SELECT * FROM item_package Where " +
                "item_package_id = '" + PackageId  +"' and _user_id= '" + UserID  +"' " +
                "order by sort";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c;
        c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                ItemPackage itemPackage = new ItemPackage();
                itemPackage.setFld_id(UUID.fromString(c.getString(c.getColumnIndex("item_package_id"))));
                itemPackage.setFld_name(c.getString(c.getColumnIndex("name")));
                itemPackage.setFld_item_all_unit_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_all_unit_id_ref"))));
                itemPackage.setFld_item_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_id_ref"))));
                itemPackage.setFld_unit_id_ref(UUID.fromString(c.getString(c.getColumnIndex("unit_id_ref"))));
                itemPackage.setFld_unit_scale(c.getDouble(c.getColumnIndex("unit_scale")));
                itemPackage.setFld_qty(c.getDouble(c.getColumnIndex("item_package_qty")));
                itemPackage.setFld_exp_date_from(c.getString(c.getColumnIndex("expiration_date_from")));
                itemPackage.setFld_exp_date_to(c.getString(c.getColumnIndex("expiration_date_to")));
                itemPackage.setItem(getItemById(itemPackage.getFld_item_id_ref(),null));
                // The expiration lookup runs only when the item has at least one expiration row.
                // Otherwise the package's expiration stays null.
                itemPackage.setItemExpiration(ItemHasExpiration(itemPackage.getFld_item_id_ref())?
                        GetItemByExpirationFromToOrEmpty(itemPackage.getFld_item_id_ref(),itemPackage.getFld_exp_date_from(),itemPackage.getFld_exp_date_to(),null)
                        :null);
                itemPackageList.add(itemPackage);
            } while (c.moveToNext());
            if (c != null) {
                c.close();
            }
        }
        db.close();
        return itemPackageList;
    }


    /**
     * DISTINCT over the id, the name and both dates gives one entry per package, as long as all
     * its rows share those values. Rows that differ in any of them yield extra entries for the
     * same id. No date window is applied, and only these four fields are set.
     */
    public List<ItemPackage> GetOnlyPackages() {
        String UserID = getSettingValue("user_id");
        List<ItemPackage> itemPackageList = new ArrayList<ItemPackage>();
        String selectQuery = "SELECT distinct item_package_id, name, date_from, date_to FROM item_package Where _user_id= '" + UserID  +"'";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c;
        c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                ItemPackage itemPackage = new ItemPackage();
                itemPackage.setFld_id(UUID.fromString(c.getString(c.getColumnIndex("item_package_id"))));
                itemPackage.setFld_name(c.getString(c.getColumnIndex("name")));
                itemPackage.setFld_date_from(c.getString(c.getColumnIndex("date_from")));
                itemPackage.setFld_date_to(c.getString(c.getColumnIndex("date_to")));
                itemPackageList.add(itemPackage);
            } while (c.moveToNext());
            if (c != null) {
                c.close();
            }
        }
        db.close();
        return itemPackageList;
    }



    /**
     * Removes package rows for all users, not only the current one. Returns the number of rows
     * deleted.
     */
    public long DeleteAllItemPackages(){
        SQLiteDatabase db = this.getReadableDatabase();
        String sql="delete from item_package";
        SQLiteStatement statement = db.compileStatement(sql);
        long count = statement.executeUpdateDelete();
        db.close();
        return count;
    }

    //*************************************     Item Inventory ********************************************//

    public void updateItemExpiration(ItemExpiration itemExpiration){
        // Only balance is changed, on the row matching item, batch, expiration date and user. When
        // no row matches, nothing is written and no row is inserted.
        String UserID = getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("balance", itemExpiration.getBalance());
        String where = "item_id=? AND batch_number=? AND expiration_date=? and _user_id = ?";
        String[] whereArgs = new String[] { itemExpiration.getFld_item_id_ref().toString()
                ,itemExpiration.getFld_batch_number()
                ,itemExpiration.getFld_expiration_date()
                ,UserID

        };
        // updating Row
        db.update("item_expiration", values, where, whereArgs);
        db.close();

    }


    public void insertItemExpiration(ItemExpiration itemExpiration){
        String UserID = getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("item_id", itemExpiration.getFld_item_id_ref().toString());
        values.put("expiration_date", itemExpiration.getFld_expiration_date());
        values.put("batch_number",itemExpiration.getFld_batch_number());
        values.put("balance", itemExpiration.getBalance());
        values.put("_user_id", UserID);
        db.insert("item_expiration", null, values);
        db.close();
    }



    /**
     * True as soon as one expiration row exists for this item and user. The rows themselves are
     * not read.
     */
    public boolean ItemHasExpiration(UUID ItemID){
        String UserID = getSettingValue("user_id");
        String selectQuery ="SELECT * FROM item_expiration WHERE  item_id='" + ItemID.toString() + "' AND _user_id = '" + UserID +"'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c;
        c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            if (c != null) {
                c.close();
            }
            return true;
        }
        db.close();
        return false;
    }

    /**
     * Returns every batch of the item for this user, including batches with zero balance. The list
     * is empty when there are none.
     */
    public List<ItemExpiration> GetAllItemExpiration(UUID ItemID){
        String UserID = getSettingValue("user_id");
        List<ItemExpiration> itemExpirationList = new ArrayList<ItemExpiration>();
        String selectQuery = "SELECT * FROM item_expiration"
                + " WHERE item_id='" + ItemID.toString() + "' AND _user_id = '" + UserID +"'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c;
        c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                ItemExpiration itemExpiration = new ItemExpiration();
                itemExpiration.setFld_item_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_id"))));
                itemExpiration.setFld_expiration_date(c.getString(c.getColumnIndex("expiration_date")));
                itemExpiration.setFld_batch_number(c.getString(c.getColumnIndex("batch_number")));
                itemExpiration.setBalance(c.getDouble(c.getColumnIndex("balance")));
                itemExpirationList.add(itemExpiration);
            } while (c.moveToNext());
            if (c != null) {
                c.close();
            }
        }
        db.close();
        return itemExpirationList;
    }

}
