package com.ellevia.asanmax.helpers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.ellevia.asanmax.models.Item;
import com.ellevia.asanmax.models.ItemGroup;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stores and reads the local items table. Almost every query is scoped to the row owner in
 * _user_id, taken from the "user_id" setting at call time. Most methods close the database before
 * returning, so a SQLiteDatabase obtained from this helper should not be kept across calls.
 */
public class MobileDbHelper extends SQLiteOpenHelper {

    /**
     * Writes one full item row owned by the current "user_id" setting. The item id and both group
     * refs are stored as UUID text, and the read methods parse them back with UUID.fromString.
     */
    public void insertItem(Item item) {
        String uid = getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();
        // A null item id or group ref makes toString throw. The catch below returns with nothing
        // inserted and no error reported.
        try {

            ContentValues values = new ContentValues();
            values.put("item_id", item.getFld_item_id().toString());
            values.put("name", item.getFld_name());
            values.put("code", item.getFld_code());
            values.put("unit", item.getFld_unite());
            values.put("group_id_ref", item.getFld_item_group_id_ref().toString());
            values.put("custom_group_id_ref", item.getFld_custom_group_id_ref().toString());
            values.put("group_name", item.getFld_item_group_name());
            values.put("P1", item.getFld_p1());
            values.put("P2", item.getFld_p2());
            values.put("P3", item.getFld_p3());
            values.put("P4", item.getFld_p4());
            values.put("P5", item.getFld_p5());
            values.put("item_image", item.getFld_Image());
            values.put("wholesale_price", item.getFld_wholesale_price());
            values.put("wholesale_quantity", item.getFld_wholsesale_quantity());
            values.put("current_balance", item.getFld_current_balance());
            values.put("available", item.getFld_available_in_mainstore());
            values.put("_user_id", uid);

            values.put("weight", item.getFld_weight());
            values.put("color", item.getFld_color());
            values.put("extra_color", item.getFld_extra_color());
            values.put("size", item.getFld_size());
            values.put("extra_size", item.getFld_extra_size());
            values.put("classification", item.getFld_classification());
            values.put("manufacturer", item.getFld_manufacturer());
            values.put("generic_name", item.getFld_generic_name());
            values.put("description", item.getFld_description());

            // SQLiteDatabase.insert returns -1 on a constraint failure instead of throwing, so a
            // duplicate item_id, if the schema forbids it, is dropped quietly.
            db.insert("items", null, values);
            db.close(); // Closing database connection
        }catch (Exception ex){

        }
    }

    /**
     * Inserts every item inside a single transaction, so the batch is committed once instead of
     * once per row. An empty list commits an empty transaction.
     */
    public void insertItemList(List<Item> items) {
        String uid = getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        for(Item item: items) {
            ContentValues values = new ContentValues();
            values.put("item_id", item.getFld_item_id().toString());
            values.put("name", item.getFld_name());
            values.put("code", item.getFld_code());
            values.put("unit", item.getFld_unite());
            values.put("group_id_ref", item.getFld_item_group_id_ref().toString());
            values.put("custom_group_id_ref", item.getFld_custom_group_id_ref().toString());
            values.put("group_name", item.getFld_item_group_name());
            values.put("P1", item.getFld_p1());
            values.put("P2", item.getFld_p2());
            values.put("P3", item.getFld_p3());
            values.put("P4", item.getFld_p4());
            values.put("P5", item.getFld_p5());
            values.put("item_image", item.getFld_Image());
            values.put("wholesale_price", item.getFld_wholesale_price());
            values.put("wholesale_quantity", item.getFld_wholsesale_quantity());
            values.put("current_balance", item.getFld_current_balance());
            values.put("available", item.getFld_available_in_mainstore());
            values.put("_user_id", uid);

            values.put("weight", item.getFld_weight());
            values.put("color", item.getFld_color());
            values.put("extra_color", item.getFld_extra_color());
            values.put("size", item.getFld_size());
            values.put("extra_size", item.getFld_extra_size());
            values.put("classification", item.getFld_classification());
            values.put("manufacturer", item.getFld_manufacturer());
            values.put("generic_name", item.getFld_generic_name());
            values.put("description", item.getFld_description());

            // A row that insert rejects returns -1 and is skipped. The rest of the batch is still
            // committed.
            db.insert("items", null, values);
        }
        // setTransactionSuccessful has to come before endTransaction, otherwise endTransaction
        // rolls back every insert above.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Replaces only the image of each listed item. The match is on item_id alone, so the owner in
     * _user_id is neither checked nor changed here.
     */
    public void updateItemList(List<Item> items) {
        String uid = getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        for(Item item: items)
        {
            ContentValues values = new ContentValues();
            values.put("item_image", item.getFld_Image());

            db.update("items", values, "item_id"+"= ?", new String[]{item.getFld_item_id().toString()});}
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Overwrites prices, image, stock and attributes for the matching item_id. Name, code, unit,
     * group refs and group_name keep their stored values. The row is re-stamped with the current
     * user as owner.
     */
    public void updateItem(Item item) {

        String uid = getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();

        // updating row
        ContentValues values = new ContentValues();
        values.put("item_id", item.getFld_item_id().toString());
        values.put("P1", item.getFld_p1());
        values.put("P2", item.getFld_p2());
        values.put("P3", item.getFld_p3());
        values.put("P4", item.getFld_p4());
        values.put("P5", item.getFld_p5());
        values.put("item_image", item.getFld_Image());
        values.put("wholesale_price", item.getFld_wholesale_price());
        values.put("wholesale_quantity", item.getFld_wholsesale_quantity());
        values.put("current_balance", item.getFld_current_balance());
        values.put("available", item.getFld_available_in_mainstore());
        values.put("weight", item.getFld_weight());
        values.put("color", item.getFld_color());
        values.put("extra_color", item.getFld_extra_color());
        values.put("size", item.getFld_size());
        values.put("extra_size", item.getFld_extra_size());
        values.put("classification", item.getFld_classification());
        values.put("manufacturer", item.getFld_manufacturer());
        values.put("generic_name", item.getFld_generic_name());
        values.put("description", item.getFld_description());

        values.put("_user_id", uid);
        // The where clause has no _user_id condition, so a row with this id becomes owned by the
        // current user whatever its previous owner was.
        db.update("items", values, "item_id" +
                "= ?", new String[]{item.getFld_item_id().toString()});

        db.close(); // Closing database connection
    }

    /**
     * Lists the items of one group for the image adapter. Only id, name, current balance and image
     * are filled in; the other fields keep the defaults set by the Item constructor.
     */
    public List<Item> GetAllItems_ItemsImgAdapter(ItemGroup itmG) {
        String uid = getSettingValue("user_id");
        List<Item> contactList = new ArrayList<>();
        String selectQuery = "SELECT * FROM items WHERE  _user_id = ? and custom_group_id_ref" + " =" +
                "?  order by name";
        SQLiteDatabase db = this.getReadableDatabase();
        // The group's own id is matched against each item's custom_group_id_ref, not group_id_ref.
        // If the setting is null, String.valueOf binds the text "null", so rows stored with a NULL
        // _user_id never match.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(uid), String.valueOf(itmG.getFld_item_group_id())});
        if (cursor.moveToFirst()) {
            do {
                Item item = new Item();
                item.setFld_item_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("item_id"))));
                item.setFld_name(cursor.getString(cursor.getColumnIndex("name")));
                item.setFld_current_balance(cursor.getDouble(cursor.getColumnIndex("current_balance")));
                item.setFld_Image(cursor.getBlob(cursor.getColumnIndex("item_image")));
                contactList.add(item);
            } while (cursor.moveToNext());
            if (cursor != null)
                cursor.close();
        }
        db.close(); // Closing database connection
        return contactList;
    }


    /**
     * Same query as GetAllItems_ItemsImgAdapter, but filled only with id, name and image, and
     * keyed by a bare group id.
     */
    public List<Item> GetAllItemsByGroupID(UUID gID) {
        String uid = getSettingValue("user_id");
        List<Item> contactList = new ArrayList<>();
        String selectQuery = "SELECT * FROM items WHERE  _user_id = ? and custom_group_id_ref" + " =" +
                "?  order by name";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(uid), String.valueOf(gID)});
        if (cursor.moveToFirst()) {
            do {
                Item item = new Item();
                item.setFld_item_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("item_id"))));
                item.setFld_name(cursor.getString(cursor.getColumnIndex("name")));
                item.setFld_Image(cursor.getBlob(cursor.getColumnIndex("item_image")));
                contactList.add(item);
            } while (cursor.moveToNext());
            if (cursor != null)
                cursor.close();
        }
        db.close(); // Closing database connection
        return contactList;
    }

    /**
     * Every current-user item ordered by name, with the fields the list screens read. sub_code is
     * copied from the code column because no separate column is read for it.
     */
    public List<Item> GetAllItems() {
        String uid = getSettingValue("user_id");
        List<Item> contactList = new ArrayList<>();
        String selectQuery = "SELECT * FROM items WHERE  _user_id = ?  order by name";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(uid)});
        if (cursor.moveToFirst()) {
            do {
                Item item = new Item();
                item.setFld_item_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("item_id"))));
                // UUID.fromString throws on a NULL or malformed value, so each row read here must
                // hold a valid group_id_ref.
                item.setFld_item_group_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("group_id_ref"))));
                item.setFld_name(cursor.getString(cursor.getColumnIndex("name")));
                item.setFld_code(cursor.getString(cursor.getColumnIndex("code")));
                item.setFld_sub_code(cursor.getString(cursor.getColumnIndex("code")));
                item.setFld_item_group_name(cursor.getString(cursor.getColumnIndex("group_name")));
                item.setFld_p1(cursor.getDouble(cursor.getColumnIndex("P1")));
                item.setFld_wholesale_price(cursor.getDouble(cursor.getColumnIndex("wholesale_price")));
                item.setFld_wholsesale_quantity(cursor.getDouble(cursor.getColumnIndex("wholesale_quantity")));
                item.setFld_current_balance(cursor.getDouble(cursor.getColumnIndex("current_balance")));
                contactList.add(item);
            } while (cursor.moveToNext());
            if (cursor != null)
                cursor.close();
        }
        db.close(); // Closing database connection
        return contactList;
    }

    /**
     * Reads every stored column of the current user's items. Each row must carry valid UUID text
     * in item_id, group_id_ref and custom_group_id_ref.
     */
    public List<Item> GetAllItems_Full() {
        String uid = getSettingValue("user_id");
        List<Item> contactList = new ArrayList<>();
        String selectQuery = "SELECT * FROM items WHERE  _user_id = ?  order by name";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(uid)});
        if (cursor.moveToFirst()) {
            do {
                Item item = new Item();
                item.setFld_item_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("item_id"))));
                item.setFld_name(cursor.getString(cursor.getColumnIndex("name")));
                item.setFld_code(cursor.getString(cursor.getColumnIndex("code")));
                item.setFld_sub_code(cursor.getString(cursor.getColumnIndex("code")));
                item.setFld_item_group_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("group_id_ref"))));
                item.setFld_custom_group_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("custom_group_id_ref"))));
                item.setFld_item_group_name(cursor.getString(cursor.getColumnIndex("group_name")));
                item.setFld_p1(cursor.getDouble(cursor.getColumnIndex("P1")));
                item.setFld_p2(cursor.getDouble(cursor.getColumnIndex("P2")));
                item.setFld_p3(cursor.getDouble(cursor.getColumnIndex("P3")));
                item.setFld_p4(cursor.getDouble(cursor.getColumnIndex("P4")));
                item.setFld_p5(cursor.getDouble(cursor.getColumnIndex("P5")));
                item.setFld_Image(cursor.getBlob(cursor.getColumnIndex("item_image")));
                item.setFld_available_in_mainstore(cursor.getDouble(cursor.getColumnIndex("available")));
                item.setFld_wholesale_price(cursor.getDouble(cursor.getColumnIndex("wholesale_price")));
                item.setFld_wholsesale_quantity(cursor.getDouble(cursor.getColumnIndex("wholesale_quantity")));
                item.setFld_current_balance(cursor.getDouble(cursor.getColumnIndex("current_balance")));
                item.setFld_weight(cursor.getDouble(cursor.getColumnIndex("weight")));
                item.setFld_color(cursor.getString(cursor.getColumnIndex("color")));
                item.setFld_extra_color(cursor.getString(cursor.getColumnIndex("extra_color")));
                item.setFld_size(cursor.getString(cursor.getColumnIndex("size")));
                item.setFld_extra_size(cursor.getString(cursor.getColumnIndex("extra_size")));
                item.setFld_classification(cursor.getString(cursor.getColumnIndex("classification")));
                item.setFld_manufacturer(cursor.getString(cursor.getColumnIndex("manufacturer")));
                item.setFld_generic_name(cursor.getString(cursor.getColumnIndex("generic_name")));
                item.setFld_description(cursor.getString(cursor.getColumnIndex("description")));
                contactList.add(item);
            } while (cursor.moveToNext());
            if (cursor != null)
                cursor.close();
        }
        db.close(); // Closing database connection
        return contactList;
    }

    /**
     * Returns the count as text. DISTINCT means duplicate rows count once: three rows with ids A,
     * A, B give "2". COUNT always yields one row, so the "0" default is only returned if the query
     * yields none.
     */
    public String GetAllItemsCount() {
        String uid = getSettingValue("user_id");
        List<Item> contactList = new ArrayList<>();
        String selectQuery = "SELECT COUNT(DISTINCT ( item_id ) ) as fld_items_counted FROM items WHERE  _user_id = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(uid)});
        String count = "0";
        if (cursor.moveToFirst()) {
            do {
                count = cursor.getString(cursor.getColumnIndex("fld_items_counted"));
            } while (cursor.moveToNext());
            if (cursor != null)
                cursor.close();
        }
        db.close(); // Closing database connection
        return count;
    }

    /**
     * Only "Balance" and "Unit" build a query. Any other type leaves selectQuery empty and args
     * null.
     */
    public List<Item> GetAllItems_OrderBy(String type,boolean NoBalance) {
        List<Item> contactList = new ArrayList<>();

        String uid = getSettingValue("user_id");

        String selectQuery="";
        String[] args = null;
        if (type.equals("Balance")) {
            // NoBalance leaves out rows whose balance is NULL or equal to '0.0'. In descending
            // order, SQLite sorts any remaining NULL balances last.
            if (NoBalance){selectQuery = "SELECT * FROM items where current_balance is not '0.0' and "
                    + "current_balance is not null and _user_id = ? order by current_balance desc ";
            }
            else {
                selectQuery = "SELECT * FROM items WHERE  _user_id = ?  order by current_balance desc ";
            }
            args = new String[]{String.valueOf(uid)};
        }
        if (type.equals("Unit")) {
            if (NoBalance) {
                selectQuery = "SELECT * FROM items where current_balance is not '0.0' and "
                        + "current_balance is not null and _user_id = ? order by unit";
            }
            else {
                selectQuery = "SELECT * FROM items WHERE  _user_id = ? order by unit";
            }
            args = new String[]{String.valueOf(uid)};
        }
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, args);
        if (cursor.moveToFirst()) {
            do {
                Item item = new Item();
                item.setFld_item_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("item_id"))));
                item.setFld_name(cursor.getString(cursor.getColumnIndex("name")));
                item.setFld_code(cursor.getString(cursor.getColumnIndex("code")));
                item.setFld_sub_code(cursor.getString(cursor.getColumnIndex("code")));
                item.setFld_item_group_name(cursor.getString(cursor.getColumnIndex("group_name")));
                item.setFld_p1(cursor.getDouble(cursor.getColumnIndex("P1")));
                item.setFld_wholesale_price(cursor.getDouble(cursor.getColumnIndex("wholesale_price")));
                item.setFld_wholsesale_quantity(cursor.getDouble(cursor.getColumnIndex("wholesale_quantity")));
                item.setFld_current_balance(cursor.getDouble(cursor.getColumnIndex("current_balance")));
                contactList.add(item);
            } while (cursor.moveToNext());
            if (cursor != null)
                cursor.close();
        }
        db.close(); // Closing database connection
        return contactList;
    }

    /**
     * Same filter as the NoBalance branch of GetAllItems_OrderBy, but with no ORDER BY, so the row
     * order is whatever SQLite returns.
     */
    public List<Item> GetAllItems_NoBalance() {
        Log.d("GetAllItems_NoBalance", "Before GetAllItems_NoBalance");
        String uid = getSettingValue("user_id");
        List<Item> ItemsList = new ArrayList<>();
        String selectQuery = "SELECT * FROM items where current_balance is not '0.0' and "
                + "current_balance is not null "+" and _user_id = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(uid)});
        if (cursor.moveToFirst()) {
            do {
                Item item = new Item();
                item.setFld_item_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("item_id"))));
                item.setFld_name(cursor.getString(cursor.getColumnIndex("name")));
                item.setFld_code(cursor.getString(cursor.getColumnIndex("code")));
                item.setFld_sub_code(cursor.getString(cursor.getColumnIndex("code")));
                item.setFld_item_group_name(cursor.getString(cursor.getColumnIndex("group_name")));
                item.setFld_p1(cursor.getDouble(cursor.getColumnIndex("P1")));
                item.setFld_wholesale_price(cursor.getDouble(cursor.getColumnIndex("wholesale_price")));
                item.setFld_wholsesale_quantity(cursor.getDouble(cursor.getColumnIndex("wholesale_quantity")));
                item.setFld_current_balance(cursor.getDouble(cursor.getColumnIndex("current_balance")));
                ItemsList.add(item);
            } while (cursor.moveToNext());
            if (cursor != null)
                cursor.close();
        }
        db.close(); // Closing database connection
        Log.d("GetAllItems_NoBalance", "After GetAllItems_NoBalance");
        return ItemsList;
    }

    /**
     * Deletes the rows of every user, not just the current one, and returns the number of rows
     * removed.
     */
    public long DeleteAllItems() {
        SQLiteDatabase db = this.getReadableDatabase();
        long deletedCount = db.compileStatement("delete from items")
                .executeUpdateDelete();
        db.close();
        return deletedCount;
    }

    /**
     * Serial is not read. With a null _itemId the query drops the id condition, so the first item
     * of the current user is returned. Returns null when nothing matches.
     */
    public Item getItemById(UUID _itemId,String Serial) {
        String uid = getSettingValue("user_id");
        Cursor cursor;
        String query="SELECT * FROM items WHERE _user_id = ? ";
        String[] args = new String[]{String.valueOf(uid)};
        if(_itemId !=null){
            query ="SELECT * FROM items WHERE item_id = " +
                    "? and _user_id = ? ";
            args = new String[]{_itemId.toString(), String.valueOf(uid)};
        }
        SQLiteDatabase db = this.getReadableDatabase();
        cursor = db.rawQuery(query,args);
        Item item = new Item();
        // The method returns from inside the loop on the first row, so at most one row is ever
        // read.
        if (cursor.moveToFirst()) {
            do {
                item.setFld_item_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("item_id"))));
                item.setFld_name(cursor.getString(cursor.getColumnIndex("name")));
                item.setFld_code(cursor.getString(cursor.getColumnIndex("code")));
                item.setFld_sub_code(cursor.getString(cursor.getColumnIndex("code")));
                item.setFld_item_group_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("group_id_ref"))));
                item.setFld_custom_group_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("custom_group_id_ref"))));
                item.setFld_item_group_name(cursor.getString(cursor.getColumnIndex("group_name")));
                item.setFld_p1(cursor.getDouble(cursor.getColumnIndex("P1")));
                item.setFld_p2(cursor.getDouble(cursor.getColumnIndex("P2")));
                item.setFld_p3(cursor.getDouble(cursor.getColumnIndex("P3")));
                item.setFld_p4(cursor.getDouble(cursor.getColumnIndex("P4")));
                item.setFld_p5(cursor.getDouble(cursor.getColumnIndex("P5")));
                item.setFld_Image(cursor.getBlob(cursor.getColumnIndex("item_image")));
                item.setFld_available_in_mainstore(cursor.getDouble(cursor.getColumnIndex("available")));
                item.setFld_wholesale_price(cursor.getDouble(cursor.getColumnIndex("wholesale_price")));
                item.setFld_wholsesale_quantity(cursor.getDouble(cursor.getColumnIndex("wholesale_quantity")));
                item.setFld_current_balance(cursor.getDouble(cursor.getColumnIndex("current_balance")));
                item.setFld_weight(cursor.getDouble(cursor.getColumnIndex("weight")));
                item.setFld_color(cursor.getString(cursor.getColumnIndex("color")));
                item.setFld_extra_color(cursor.getString(cursor.getColumnIndex("extra_color")));
                item.setFld_size(cursor.getString(cursor.getColumnIndex("size")));
                item.setFld_extra_size(cursor.getString(cursor.getColumnIndex("extra_size")));
                item.setFld_classification(cursor.getString(cursor.getColumnIndex("classification")));
                item.setFld_manufacturer(cursor.getString(cursor.getColumnIndex("manufacturer")));
                item.setFld_generic_name(cursor.getString(cursor.getColumnIndex("generic_name")));
                item.setFld_description(cursor.getString(cursor.getColumnIndex("description")));
                cursor.close();
                return item;
            } while (cursor.moveToNext());
        }

        return null;
    }



    /**
     * Sums voucher quantities per item across all users, since there is no _user_id filter. LEFT
     * OUTER JOIN keeps items with no voucher rows. Their type is NULL, so both CASE branches give
     * 0 and sold and returned come out 0.
     */
    public List<Item> GetItemSummery() {
        // Sold (type 0) and returned quantities per item, keeping only items with movement or stock
        String query="SELECT * FROM ("
                              + "SELECT  item_id,name,current_balance,SUM(\n"+
                                      "case when type =0 then quantity else 0 end \n" +
                                      ") as sold ,\n"+
                                      " SUM\n" +
                                      "(\n" +
                                      "case when type ="+ VariableNaming.VouchersType.Return.ordinal()+" then quantity else 0 end \n" +
                                      ") as returned \n" +
                              "FROM items LEFT OUTER JOIN voucher_details"
                            +" ON item_id = item_uuid LEFT OUTER JOIN voucher"
                              +" ON voucher._id = voucher_id_ref"
                        +" group by item_id,"+
                        "name,"+
                        "current_balance"+
                        " ) WHERE sold > 0 or returned > 0 or current_balance > 0";

        // Example: detail rows of type 0 with quantities 3 and 2, plus one Return row of 1, give
        // sold 5 and returned 1. A detail row with no matching voucher has a NULL type and counts
        // toward neither. The Return value comes from the enum ordinal, so reordering VouchersType
        // changes which rows count as returned. If that ordinal were 0, the same rows would count
        // in both sums.
        List<Item> item_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                Item item = new Item();
                item.setFld_item_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("item_id"))));
                item.setFld_name(cursor.getString(cursor.getColumnIndex("name")));
                item.setFld_current_balance(cursor.getDouble(cursor.getColumnIndex("current_balance")));
                item.setSoldAmount(cursor.getDouble(cursor.getColumnIndex("sold")));
                item.setReturnedAmount(cursor.getDouble(cursor.getColumnIndex("returned")));
                item_list.add(item);
            } while (cursor.moveToNext());
        }
        // Unlike the other readers, this method closes the cursor even when there are no rows, and
        // leaves the database open.
        if (cursor != null)
            cursor.close();
        return item_list;
    }


}
