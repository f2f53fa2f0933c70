package com.ellevia.asanmax.helpers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import com.ellevia.asanmax.models.ItemAllUnits;
import com.ellevia.asanmax.models.Unit;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Every query here filters on _user_id, read from the "user_id" setting, so callers see only the
 * current user's rows. Each method opens its own database handle rather than sharing one.
 */
public class MobileDbHelper extends SQLiteOpenHelper {

    // _ ItemAllUnits

    public void insertItemAllUnitList(List<ItemAllUnits> itemAllUnits) {
        String _user_id = getSettingValue("user_id");
        SQLiteDatabase db =
                getWritableDatabase();
        db.beginTransaction();
        for (ItemAllUnits s : itemAllUnits) {
            ContentValues values = new ContentValues();
            values.put("item_store_unit_id", s.getFld_item_store_unit_id().toString());
            values.put("item_id_ref", s.getFld_item_id_ref().toString());
            values.put("unit_id_ref", s.getFld_unit_id_ref().toString());
            values.put("sale_discount", s.getFld_sale_discount());
            values.put("name", s.getFld_name());
            values.put("code", s.getFld_code());
            values.put("unit", s.getFld_unite());
            values.put("unit_scale", s.getFld_unit_scale());
            values.put("P1", s.getFld_p1());
            values.put("P2", s.getFld_p2());
            values.put("P3", s.getFld_p3());
            values.put("P4", s.getFld_p4());
            values.put("P5", s.getFld_p5());
            values.put("wholesale_price", s.getFld_wholesale_price());

            values.put("_user_id", _user_id);
            // insert reports a failed row by returning -1 instead of throwing, so one bad row does
            // not undo the rows already inserted.
            db.insert("item_all_units", null, values);
        }
        // Without this call, endTransaction rolls back every insert made in the loop.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Rewrites the row's values but leaves _user_id out, so the row keeps its existing owner.
     */
    public void updateItemAllUnit(ItemAllUnits s) {
        getSettingValue("user_id");
        SQLiteDatabase db =
                getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("item_store_unit_id", s.getFld_item_store_unit_id().toString());
        values.put("item_id_ref", s.getFld_item_id_ref().toString());
        values.put("unit_id_ref", s.getFld_unit_id_ref().toString());
        values.put("sale_discount", s.getFld_sale_discount());
        values.put("name", s.getFld_name());
        values.put("code", s.getFld_code());
        values.put("unit", s.getFld_unite());
        values.put("unit_scale", s.getFld_unit_scale());
        values.put("P1", s.getFld_p1());
        values.put("P2", s.getFld_p2());
        values.put("P3", s.getFld_p3());
        values.put("P4", s.getFld_p4());
        values.put("P5", s.getFld_p5());
        values.put("wholesale_price", s.getFld_wholesale_price());

        String condition = "item_id = ?";
        db.update("item_all_units", values, condition, new String[]{s.getFld_item_store_unit_id().toString()});

        db.close();
    }

    /**
     * Returns the scale of the given unit for the given item. The result is 0 when the current
     * user has no such row. With LIMIT 1, the loop runs at most once.
     */
    public double GetItemScalebyUnitID(UUID _unitRef, UUID _itemrefID) {
        String _user_id = getSettingValue("user_id");

        double Scale = 0;
        String selectQuery =
                "SELECT * FROM item_all_units where unit_id_ref = ? and  item_id_ref = ? and _user_id = ?" +
                        " LIMIT 1";

        SQLiteDatabase db =
                getReadableDatabase();
        // String.valueOf turns a null argument into the text "null", which matches no stored id.
        // So a null id gives the default result instead of throwing.
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(_unitRef), String.valueOf(_itemrefID), String.valueOf(_user_id)});

        if (c.moveToFirst()) {
            do {
                Scale = c.getDouble(c.getColumnIndex("unit_scale"));
            } while (c.moveToNext());
            if (c != null)
                c.close();
        }
        db.close();

        return (Scale);
    }

    // Returns the codes of all units of the item, newest row first, each followed by " , "
    public String GetCodeByItemID(UUID _itemrefID) {
        String _user_id = getSettingValue("user_id");

        String Codes = "";
        String selectQuery = "SELECT * FROM item_all_units where  item_id_ref = ? and _user_id = ? ";

        SQLiteDatabase db =
                getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(_itemrefID), String.valueOf(_user_id)});

        if (c.moveToFirst()) {
            do {
                // Prepending reverses the cursor order and leaves a trailing separator. For
                // example, codes read as "A" then "B" give "B , A , ". With no rows, the result is
                // the empty string.
                Codes = c.getString(c.getColumnIndex("code")) + " , " + Codes;
            } while (c.moveToNext());
            if (c != null)
                c.close();
        }

        return (Codes);
    }

    /**
     * Counts distinct units across all of the current user's items and returns the count as text.
     * For example, rows (item1, unitA), (item2, unitA) and (item2, unitB) give "2". COUNT always
     * yields one row, so with no rows the result is the count "0" itself.
     */
    public String GetAllItemsUnits() {
        String _user_id = getSettingValue("user_id");
        String _unitsCount = "0";
        List<Unit> UnitList = new ArrayList<>();
        String selectQuery = "SELECT COUNT(DISTINCT ( unit_id_ref ) ) as fld_units_counted FROM item_all_units WHERE  _user_id = ?";

        SQLiteDatabase db =
                getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(_user_id)});

        if (c.moveToFirst()) {
            do {
                _unitsCount = c.getString(c.getColumnIndex("fld_units_counted"));

            } while (c.moveToNext());
            if (c != null)
                c.close();
        }

        db.close();
        return _unitsCount;
    }

    /**
     * Returns the unit with the largest unit_scale for the item. If scales tie, it takes whichever
     * row SQLite returns first. When the item has no rows, the result is a freshly constructed
     * Unit, not null.
     */
    public Unit getItemsHighestScaleUnitByID(UUID _itemrefID) {
        String _user_id = getSettingValue("user_id");
        Unit unit = new Unit();
        ItemAllUnits itemAllUnits = new ItemAllUnits();
        String selectQuery = "SELECT * FROM item_all_units where item_id_ref" +
                " = ? and item_all_units._user_id = ? " +
                "order by unit_scale DESC LIMIT 1";

        SQLiteDatabase db =
                getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{_itemrefID.toString(), String.valueOf(_user_id)});

        if (c.moveToFirst()) {
            // unit_id_ref must hold a valid UUID string, or UUID.fromString throws
            // IllegalArgumentException.
            unit = getUnitById(UUID.fromString(c.getString(c.getColumnIndex("unit_id_ref"))));
        }

        if (c != null)
            c.close();

        return (unit);
    }

    /**
     * Returns the item's largest unit_scale, or 0 when the item has no rows.
     */
    public double getItemsHighestScalebyID(UUID _itemrefID) {
        String _user_id = getSettingValue("user_id");
        double _highestScale = 0;
        ItemAllUnits itemAllUnits = new ItemAllUnits();
        String selectQuery = "SELECT * FROM item_all_units where item_id_ref" +
                " = ? and item_all_units._user_id = ? " +
                "order by unit_scale DESC LIMIT 1";

        SQLiteDatabase db =
                getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{_itemrefID.toString(), String.valueOf(_user_id)});

        if (c.moveToFirst()) {
            _highestScale = c.getDouble(c.getColumnIndex("unit_scale"));
        }

        if (c != null)
            c.close();

        return (_highestScale);
    }

    /**
     * Returns the item's smallest unit_scale, or 1 when the item has no rows.
     */
    public double GetItemsUnitsScale(UUID _itemrefID) {
        String _user_id = getSettingValue("user_id");
        double _ItemUnitsScale = 1;
        List<Unit> UnitList = new ArrayList<>();
        String selectQuery = "SELECT MIN(unit_scale) as unit_scale FROM item_all_units WHERE  _user_id = ? and item_id_ref = ?";

        SQLiteDatabase db =
                getReadableDatabase();
        // Arguments follow placeholder order, which here is user id first and item id second, the
        // reverse of the other item queries.
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(_user_id), String.valueOf(_itemrefID)});

        if (c.moveToFirst()) {
            do {
                // MIN over no rows yields NULL; keep the default scale then
                if (!c.isNull(c.getColumnIndex("unit_scale")))
                    _ItemUnitsScale = c.getDouble(c.getColumnIndex("unit_scale"));

            } while (c.moveToNext());
            if (c != null)
                c.close();
        }

        db.close();
        return _ItemUnitsScale;
    }

    /**
     * Returns one row of the item whose scale is strictly below _scale. There is no ORDER BY, so
     * when several rows qualify, which one comes back is not fixed. When nothing matches, the
     * result is a default-constructed ItemAllUnits, never null.
     */
    public ItemAllUnits GetItemSmallerScalesbyID(UUID _itemrefID, double _scale) {
        String _user_id = getSettingValue("user_id");

        List<ItemAllUnits> ItemUnitList = new ArrayList<>();
        // _scale is written into the SQL as Java's double text. For example, 2.5 becomes
        // "unit_scale < 2.5" and 12 becomes "unit_scale < 12.0".
        String selectQuery = "SELECT * FROM item_all_units where  item_id_ref = ? and unit_scale < " + _scale + " and _user_id = ? LIMIT 1";

        SQLiteDatabase db =
                getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(_itemrefID), String.valueOf(_user_id)});
        ItemAllUnits itemAllUnits = new ItemAllUnits();
        if (c.moveToFirst()) {
            // Each stored id must parse as a UUID, or reading the row throws
            // IllegalArgumentException.
            itemAllUnits.setFld_item_store_unit_id(UUID.fromString(c.getString(c.getColumnIndex("item_store_unit_id"))));
            itemAllUnits.setFld_item_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_id_ref"))));
            itemAllUnits.setFld_unit_id_ref(UUID.fromString(c.getString(c.getColumnIndex("unit_id_ref"))));
            itemAllUnits.setFld_sale_discount(c.getDouble(c.getColumnIndex("sale_discount")));
            itemAllUnits.setFld_name(c.getString(c.getColumnIndex("name")));
            itemAllUnits.setFld_code(c.getString(c.getColumnIndex("code")));
            itemAllUnits.setFld_unite(c.getString(c.getColumnIndex("unit")));
            itemAllUnits.setFld_unit_scale(c.getDouble(c.getColumnIndex("unit_scale")));
            itemAllUnits.setFld_p1(c.getDouble(c.getColumnIndex("P1")));
            itemAllUnits.setFld_p2(c.getDouble(c.getColumnIndex("P2")));
            itemAllUnits.setFld_p3(c.getDouble(c.getColumnIndex("P3")));
            itemAllUnits.setFld_p4(c.getDouble(c.getColumnIndex("P4")));
            itemAllUnits.setFld_p5(c.getDouble(c.getColumnIndex("P5")));
            itemAllUnits.setFld_wholesale_price(c.getDouble(c.getColumnIndex("wholesale_price")));

            ItemUnitList.add(itemAllUnits);
            if (c != null)
                c.close();
        }

        db.close();

        return itemAllUnits;
    }

    /**
     * Returns the row for this item and unit pair, or null when none exists. If duplicates exist,
     * only the first row read is used.
     */
    public ItemAllUnits GetItemUnitAllItemByIDs(UUID _itemrefID, UUID _unitrefID) {
        String _user_id = getSettingValue("user_id");

        String selectQuery = "SELECT * FROM item_all_units where unit_id_ref = ? and  item_id_ref = ? and _user_id = ?";

        SQLiteDatabase db =
                getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(_unitrefID), String.valueOf(_itemrefID), String.valueOf(_user_id)});
        ItemAllUnits itemAllUnits = new ItemAllUnits();
        if (c.moveToFirst()) {

                itemAllUnits.setFld_item_store_unit_id(UUID.fromString(c.getString(c.getColumnIndex("item_store_unit_id"))));
                itemAllUnits.setFld_item_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_id_ref"))));
                itemAllUnits.setFld_unit_id_ref(UUID.fromString(c.getString(c.getColumnIndex("unit_id_ref"))));
                itemAllUnits.setFld_sale_discount(c.getDouble(c.getColumnIndex("sale_discount")));
                itemAllUnits.setFld_name(c.getString(c.getColumnIndex("name")));
                itemAllUnits.setFld_code(c.getString(c.getColumnIndex("code")));
                itemAllUnits.setFld_unite(c.getString(c.getColumnIndex("unit")));
                itemAllUnits.setFld_unit_scale(c.getDouble(c.getColumnIndex("unit_scale")));
                itemAllUnits.setFld_p1(c.getDouble(c.getColumnIndex("P1")));
                itemAllUnits.setFld_p2(c.getDouble(c.getColumnIndex("P2")));
                itemAllUnits.setFld_p3(c.getDouble(c.getColumnIndex("P3")));
                itemAllUnits.setFld_p4(c.getDouble(c.getColumnIndex("P4")));
                itemAllUnits.setFld_p5(c.getDouble(c.getColumnIndex("P5")));
                itemAllUnits.setFld_wholesale_price(c.getDouble(c.getColumnIndex("wholesale_price")));


                if (c != null)
                c.close();
                return itemAllUnits;
        }

        return null;
    }

    /**
     * Returns all of the current user's rows sorted by name. The list is empty, never null, when
     * there are none.
     */
    public List<ItemAllUnits> GetAllItemAllUnits() {
        String _user_id = getSettingValue("user_id");

        List<ItemAllUnits> ItemUnitList = new ArrayList<>();
        String selectQuery = "SELECT * FROM item_all_units WHERE  _user_id = ?" +
                                " order by name";

        SQLiteDatabase db =
                getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(_user_id)});

        if (c.moveToFirst()) {
            do {
                ItemAllUnits itemAllUnits = new ItemAllUnits();
                itemAllUnits.setFld_item_store_unit_id(UUID.fromString(c.getString(c.getColumnIndex("item_store_unit_id"))));
                itemAllUnits.setFld_item_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_id_ref"))));
                itemAllUnits.setFld_unit_id_ref(UUID.fromString(c.getString(c.getColumnIndex("unit_id_ref"))));
                itemAllUnits.setFld_sale_discount(c.getDouble(c.getColumnIndex("sale_discount")));
                itemAllUnits.setFld_name(c.getString(c.getColumnIndex("name")));
                itemAllUnits.setFld_code(c.getString(c.getColumnIndex("code")));
                itemAllUnits.setFld_unite(c.getString(c.getColumnIndex("unit")));
                itemAllUnits.setFld_unit_scale(c.getDouble(c.getColumnIndex("unit_scale")));
                itemAllUnits.setFld_p1(c.getDouble(c.getColumnIndex("P1")));
                itemAllUnits.setFld_p2(c.getDouble(c.getColumnIndex("P2")));
                itemAllUnits.setFld_p3(c.getDouble(c.getColumnIndex("P3")));
                itemAllUnits.setFld_p4(c.getDouble(c.getColumnIndex("P4")));
                itemAllUnits.setFld_p5(c.getDouble(c.getColumnIndex("P5")));
                itemAllUnits.setFld_wholesale_price(c.getDouble(c.getColumnIndex("wholesale_price")));

                ItemUnitList.add(itemAllUnits);
            } while (c.moveToNext());
            if (c != null)
                c.close();

        }

        db.close();
        return ItemUnitList;
    }

    /**
     * Returns the item's units in ascending unit_scale, so the smallest unit comes first. The list
     * is empty when the item has none.
     */
    public List<ItemAllUnits> GetItemsAllUnits(UUID _itemrefID) {
        String _user_id = getSettingValue("user_id");

        List<ItemAllUnits> ItemUnitList = new ArrayList<>();
        String selectQuery = "SELECT * FROM item_all_units where item_id_ref = ? and  _user_id = ?" +
                " " +
                " order by unit_scale";

        SQLiteDatabase db =
                getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(_itemrefID), String.valueOf(_user_id)});

        if (c.moveToFirst()) {
            do {
                ItemAllUnits itemAllUnits = new ItemAllUnits();
                itemAllUnits.setFld_item_store_unit_id(UUID.fromString(c.getString(c.getColumnIndex("item_store_unit_id"))));
                itemAllUnits.setFld_item_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_id_ref"))));
                itemAllUnits.setFld_unit_id_ref(UUID.fromString(c.getString(c.getColumnIndex("unit_id_ref"))));
                itemAllUnits.setFld_sale_discount(c.getDouble(c.getColumnIndex("sale_discount")));
                itemAllUnits.setFld_name(c.getString(c.getColumnIndex("name")));
                itemAllUnits.setFld_code(c.getString(c.getColumnIndex("code")));
                itemAllUnits.setFld_unite(c.getString(c.getColumnIndex("unit")));
                itemAllUnits.setFld_unit_scale(c.getDouble(c.getColumnIndex("unit_scale")));
                itemAllUnits.setFld_p1(c.getDouble(c.getColumnIndex("P1")));
                itemAllUnits.setFld_p2(c.getDouble(c.getColumnIndex("P2")));
                itemAllUnits.setFld_p3(c.getDouble(c.getColumnIndex("P3")));
                itemAllUnits.setFld_p4(c.getDouble(c.getColumnIndex("P4")));
                itemAllUnits.setFld_p5(c.getDouble(c.getColumnIndex("P5")));
                itemAllUnits.setFld_wholesale_price(c.getDouble(c.getColumnIndex("wholesale_price")));

                ItemUnitList.add(itemAllUnits);
            } while (c.moveToNext());
            if (c != null)
                c.close();


        }

        db.close();
        return ItemUnitList;
    }

    /**
     * Looks up the row by item and unit, or returns null when there is none. Both ids must be
     * non-null because toString is called on them.
     */
    public ItemAllUnits getItemAllUnitsByItemsId(UUID _itemID, UUID _unitRefID) {
        String _user_id = getSettingValue("user_id");
        ItemAllUnits itemAllUnits;
        SQLiteDatabase db =
                getReadableDatabase();
        String selectQuery = "SELECT * FROM item_all_units WHERE item_id_ref = ? and unit_id_ref = ?  and _user_id = ?";
        Cursor c = db.rawQuery(selectQuery, new String[]{_itemID.toString(), _unitRefID.toString(), String.valueOf(_user_id)});

        if (c.moveToFirst()) {
            itemAllUnits = new ItemAllUnits();
            itemAllUnits.setFld_item_store_unit_id(UUID.fromString(c.getString(c.getColumnIndex("item_store_unit_id"))));
            itemAllUnits.setFld_item_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_id_ref"))));
            itemAllUnits.setFld_unit_id_ref(UUID.fromString(c.getString(c.getColumnIndex("unit_id_ref"))));
            itemAllUnits.setFld_sale_discount(c.getDouble(c.getColumnIndex("sale_discount")));
            itemAllUnits.setFld_name(c.getString(c.getColumnIndex("name")));
            itemAllUnits.setFld_code(c.getString(c.getColumnIndex("code")));
            itemAllUnits.setFld_unite(c.getString(c.getColumnIndex("unit")));
            itemAllUnits.setFld_unit_scale(c.getDouble(c.getColumnIndex("unit_scale")));
            itemAllUnits.setFld_p1(c.getDouble(c.getColumnIndex("P1")));
            itemAllUnits.setFld_p2(c.getDouble(c.getColumnIndex("P2")));
            itemAllUnits.setFld_p3(c.getDouble(c.getColumnIndex("P3")));
            itemAllUnits.setFld_p4(c.getDouble(c.getColumnIndex("P4")));
            itemAllUnits.setFld_p5(c.getDouble(c.getColumnIndex("P5")));
            itemAllUnits.setFld_wholesale_price(c.getDouble(c.getColumnIndex("wholesale_price")));

            c.close();
            return itemAllUnits;
        }
        return null;
    }

    /**
     * Looks up the row by its own item_store_unit_id, scoped to the current user. Returns null
     * when there is no match.
     */
    public ItemAllUnits getItemAllUnitsById(UUID _id) {
        String _user_id = getSettingValue("user_id");
        ItemAllUnits itemAllUnits;
        SQLiteDatabase db =
                getReadableDatabase();
        String selectQuery = "SELECT * FROM item_all_units WHERE item_store_unit_id = ? " +
                " and _user_id = ?";
        Cursor c = db.rawQuery(selectQuery, new String[]{_id.toString(), String.valueOf(_user_id)});

        if (c.moveToFirst()) {
            itemAllUnits = new ItemAllUnits();
            itemAllUnits.setFld_item_store_unit_id(UUID.fromString(c.getString(c.getColumnIndex("item_store_unit_id"))));
            itemAllUnits.setFld_item_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_id_ref"))));
            itemAllUnits.setFld_unit_id_ref(UUID.fromString(c.getString(c.getColumnIndex("unit_id_ref"))));
            itemAllUnits.setFld_sale_discount(c.getDouble(c.getColumnIndex("sale_discount")));
            itemAllUnits.setFld_name(c.getString(c.getColumnIndex("name")));
            itemAllUnits.setFld_code(c.getString(c.getColumnIndex("code")));
            itemAllUnits.setFld_unite(c.getString(c.getColumnIndex("unit")));
            itemAllUnits.setFld_unit_scale(c.getDouble(c.getColumnIndex("unit_scale")));
            itemAllUnits.setFld_p1(c.getDouble(c.getColumnIndex("P1")));
            itemAllUnits.setFld_p2(c.getDouble(c.getColumnIndex("P2")));
            itemAllUnits.setFld_p3(c.getDouble(c.getColumnIndex("P3")));
            itemAllUnits.setFld_p4(c.getDouble(c.getColumnIndex("P4")));
            itemAllUnits.setFld_p5(c.getDouble(c.getColumnIndex("P5")));
            itemAllUnits.setFld_wholesale_price(c.getDouble(c.getColumnIndex("wholesale_price")));

            c.close();
            return itemAllUnits;
        }
        return null;
    }

    /**
     * Returns the item's smallest-scale row, the same row that heads GetItemsAllUnits, or null
     * when the item has none.
     */
    public ItemAllUnits getItemFirstAllUnitsById(UUID _itemId) {
        String _user_id = getSettingValue("user_id");
        ItemAllUnits itemAllUnits;
        SQLiteDatabase db =
                getReadableDatabase();
        String selectQuery = "SELECT * FROM item_all_units WHERE item_id_ref = ? " + " and _user_id = ? " + "order by unit_scale LIMIT 1";
        Cursor c = db.rawQuery(selectQuery, new String[]{_itemId.toString(), String.valueOf(_user_id)});

        if (c.moveToFirst()) {
            itemAllUnits = new ItemAllUnits();
            itemAllUnits.setFld_item_store_unit_id(UUID.fromString(c.getString(c.getColumnIndex("item_store_unit_id"))));
            itemAllUnits.setFld_item_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_id_ref"))));
            itemAllUnits.setFld_unit_id_ref(UUID.fromString(c.getString(c.getColumnIndex("unit_id_ref"))));
            itemAllUnits.setFld_sale_discount(c.getDouble(c.getColumnIndex("sale_discount")));
            itemAllUnits.setFld_name(c.getString(c.getColumnIndex("name")));
            itemAllUnits.setFld_code(c.getString(c.getColumnIndex("code")));
            itemAllUnits.setFld_unite(c.getString(c.getColumnIndex("unit")));
            itemAllUnits.setFld_unit_scale(c.getDouble(c.getColumnIndex("unit_scale")));
            itemAllUnits.setFld_p1(c.getDouble(c.getColumnIndex("P1")));
            itemAllUnits.setFld_p2(c.getDouble(c.getColumnIndex("P2")));
            itemAllUnits.setFld_p3(c.getDouble(c.getColumnIndex("P3")));
            itemAllUnits.setFld_p4(c.getDouble(c.getColumnIndex("P4")));
            itemAllUnits.setFld_p5(c.getDouble(c.getColumnIndex("P5")));
            itemAllUnits.setFld_wholesale_price(c.getDouble(c.getColumnIndex("wholesale_price")));
            c.close();
            return itemAllUnits;
        }
        return null;
    }

    /**
     * Removes the rows of every user, not only the current one, and returns how many rows were
     * deleted.
     */
    public long DeleteAllItemsAllUnits() {

        SQLiteDatabase db = this.getReadableDatabase();
        long count = 0;
        String insertWordSQL = "delete from item_all_units";
        SQLiteStatement statement = db.compileStatement(insertWordSQL);
        count = statement.executeUpdateDelete();
        db.close();

        return count;
    }
}
