package com.ellevia.asanmax.helpers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.ellevia.asanmax.models.ItemAllUnits;
import com.ellevia.asanmax.models.ItemGroup;
import com.ellevia.asanmax.models.NoVisitReason;
import com.ellevia.asanmax.models.Unit;
import com.ellevia.asanmax.models.WidgetAttr;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * this database contains all the sqlite in one place stored on local device of users
 */
public class MobileDbHelper  extends SQLiteOpenHelper {

    public void insertNoVisitReasons(NoVisitReason nv) {
        String _current_user_id = getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("reason_id", nv.getFld_reason_id());
        values.put("reason_name", nv.getFld_reason_name());
        values.put("reason_name_ar", nv.getFld_reason_name_ar());
        values.put("reason_name_ku", nv.getFld_reason_name_ku());
        values.put("sort", nv.getFld_sort());
        // Every row is tagged with the current user id, and readers filter on it, so rows written
        // under one user are not seen under another.
        values.put("_user_id", _current_user_id);
        // Inserting Row
        db.insert("no_invoice_visit_reasons", null, values);
        db.close(); // Closing database connection
    }

    public List<String> getNoVisitReasonNames() {
        List<String> nv = new ArrayList<>();
        String _lang = GetLang();
        // Select All Query
        try {
            // No ORDER BY here, unlike getNoVisitReasons, so names come back in storage order.
            String selectQuery = "SELECT * From no_invoice_visit_reasons Where _user_id='" + getSettingValue("user_id") + "'";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    // Adding reason name in the current language to list
                    switch (_lang) {
                        case "ar":
                            nv.add(cursor.getString(cursor.getColumnIndex("reason_name_ar")));
                            break;
                        case "ku":
                            nv.add(cursor.getString(cursor.getColumnIndex("reason_name_ku")));
                            break;
                        default:
                            nv.add(cursor.getString(cursor.getColumnIndex("reason_name")));
                            break;
                    }

                } while (cursor.moveToNext());
                if (cursor != null)
                    cursor.close();
            }

            db.close();
        } catch (Exception e) {
            String exception = e.getMessage();
        }
        return nv;
    }

    public List<NoVisitReason> getNoVisitReasons() {
        List<NoVisitReason> nv = new ArrayList<>();
        String _lang = GetLang();
        // Select All Query
        try {
            String selectQuery = "SELECT * From no_invoice_visit_reasons Where _user_id='" + getSettingValue("user_id") + "' order by sort";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    NoVisitReason n = new NoVisitReason();
                    // Only the id and the name in the current language are filled in. Sort and the
                    // other language names stay unset.
                    n.setFld_reason_id(cursor.getInt(cursor.getColumnIndex("reason_id")));
                    // Reason name in the current language
                    switch (_lang) {
                        case "ar":
                            n.setFld_reason_name(cursor.getString(cursor.getColumnIndex("reason_name_ar")));
                            break;
                        case "ku":
                            n.setFld_reason_name(cursor.getString(cursor.getColumnIndex("reason_name_ku")));
                            break;
                        default:
                            n.setFld_reason_name(cursor.getString(cursor.getColumnIndex("reason_name")));
                            break;
                    }
                    nv.add(n);

                } while (cursor.moveToNext());
                if (cursor != null)
                    cursor.close();
            }

            db.close();
        } catch (Exception e) {
            String exception = e.getMessage();
        }
        return nv;
    }

    public long DeleteAllNoVisitReasons() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Deletes the rows of every user, not just the current one. Returns the number of rows
        // removed.
        long result = db.compileStatement("delete from no_invoice_visit_reasons").executeUpdateDelete();
        db.close(); // Closing database connection
        return result;
    }


    // ***********************************Widget Attr********************************************* //
    public void insertWidgetAttr(WidgetAttr widgetAttr) {
        String _current_user_id = getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("widget_attr_id", widgetAttr.getFld_widget_id());
        values.put("widget_attr_text", widgetAttr.getFld_widget_text());
        values.put("widget_attr_caption", widgetAttr.getFld_widget_caption());
        values.put("widget_attr_visibility", widgetAttr.getFld_widget_visibility());
        values.put("widget_attr_enabled", widgetAttr.getFld_widget_enabled());
        values.put("widget_attr_type", widgetAttr.getFld_widget_type());
        values.put("widget_activity_title", widgetAttr.getFld_widget_activity_title());
        // Stored as 1 or 0. GetNewWidgetAttr reads only rows with 1, and UpdateNewWidgetAttr and
        // UpdateNewWidgetAttrByName set them back to 0.
        values.put("widget_attr_is_new", widgetAttr.isNew() ? 1 : 0);
        // Each user gets its own copy of a widget attribute, and the lookups below match on
        // _user_id too.
        values.put("_user_id", _current_user_id);
        // Inserting Row
        db.insert("widget_attr", null, values);
        db.close(); // Closing database connection
    }

    public boolean checkWidgetAttrByID(String widget_attr_id) {
        String SQL = "SELECT * FROM widget_attr WHERE widget_attr_id = ?  and _user_id = '" + getSettingValue("user_id") + "'";
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(SQL, new String[]{String.valueOf(widget_attr_id)});
            // Only the row count is read; the columns themselves are never used.
            int i = c.getCount();
            // Any row count above zero counts as present, so duplicate rows still give true.
            if (i > 0) {
                c.close();
                db.close();
                return true;
            } else {
                c.close();
                db.close();
                return false;
            }
        } catch (Exception ex) {
            String msg = ex.getMessage();
            return false;
        }
    }

    public boolean checkWidgetAttrByName(String widget_attr_name) {
        String SQL = "SELECT * FROM widget_attr WHERE widget_attr_text = ?  and _user_id = '" + getSettingValue("user_id") + "'";
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(SQL, new String[]{String.valueOf(widget_attr_name)});
            int i = c.getCount();
            if (i > 0) {
                c.close();
                db.close();
                return true;
            } else {
                c.close();
                db.close();
                return false;
            }
        } catch (Exception ex) {
            String msg = ex.getMessage();
            return false;
        }
    }

    public void UpdateNewWidgetAttr(String widget_attr_id) {
        String _current_user_id = getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("widget_attr_is_new", 0);
        // updating row
        db.update("widget_attr", values, "widget_attr_id = ? AND _user_id = '" + _current_user_id + "'", new String[]{String.valueOf(widget_attr_id)});
        db.close(); // Closing database connection
    }

    public void UpdateNewWidgetAttrByName(String widget_attr_text) {
        String _current_user_id = getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("widget_attr_is_new", 0);
        // updating row
        db.update("widget_attr", values, "widget_attr_text = ? AND _user_id = '" + _current_user_id + "'", new String[]{String.valueOf(widget_attr_text)});
        db.close(); // Closing database connection
    }

    public void updateWidgetAttr(WidgetAttr widgetAttr) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("widget_attr_id", widgetAttr.getFld_widget_id());
        values.put("widget_attr_text", widgetAttr.getFld_widget_text());
        values.put("widget_attr_caption", widgetAttr.getFld_widget_caption());
        values.put("widget_attr_visibility", widgetAttr.getFld_widget_visibility());
        values.put("widget_attr_enabled", widgetAttr.getFld_widget_enabled());
        // updating row
        db.update("widget_attr", values, "widget_attr_id='" + widgetAttr.getFld_widget_id() + "'", null);
        db.close(); // Closing database connection
    }

    public WidgetAttr getWidgetById(String pid) {
        WidgetAttr widgetAttr = null;
        try {
            String SQL = "SELECT * FROM widget_attr WHERE widget_attr_id = ? and _user_id = '" + getSettingValue("user_id") + "'";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(SQL, new String[]{String.valueOf(pid)});
            // On no match this returns an empty WidgetAttr, not null; null comes back only when an
            // exception is thrown. The widget id itself is never filled in.
            widgetAttr = new WidgetAttr();
            if (c.moveToFirst()) {
                widgetAttr.setFld_widget_text(c.getString(c.getColumnIndex("widget_attr_text")));
                widgetAttr.setFld_widget_caption(c.getString(c.getColumnIndex("widget_attr_caption")));
                widgetAttr.setFld_widget_visibility(c.getString(c.getColumnIndex("widget_attr_visibility")));
                widgetAttr.setFld_widget_enabled(c.getString(c.getColumnIndex("widget_attr_enabled")));
                widgetAttr.setFld_widget_type(c.getString(c.getColumnIndex("widget_attr_type")));
                widgetAttr.setFld_widget_activity_title(c.getString(c.getColumnIndex("widget_activity_title")));
            }
            c.close();
            db.close();
        } catch (Exception ex) {
            return null;
        }
        return widgetAttr;
    }

    public WidgetAttr getWidgetByName(String widgetAttrName) {
        WidgetAttr widgetAttr = null;
        try {
            String SQL = "SELECT * FROM widget_attr WHERE widget_attr_text = ? and _user_id = '" + getSettingValue("user_id") + "'";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(SQL, new String[]{String.valueOf(widgetAttrName)});
            // Same rules as getWidgetById: an empty object on no match, null only on an exception,
            // and no widget id set.
            widgetAttr = new WidgetAttr();
            if (c.moveToFirst()) {
                widgetAttr.setFld_widget_text(c.getString(c.getColumnIndex("widget_attr_text")));
                widgetAttr.setFld_widget_caption(c.getString(c.getColumnIndex("widget_attr_caption")));
                widgetAttr.setFld_widget_visibility(c.getString(c.getColumnIndex("widget_attr_visibility"))) ;
                widgetAttr.setFld_widget_enabled(c.getString(c.getColumnIndex("widget_attr_enabled")));
                widgetAttr.setFld_widget_type(c.getString(c.getColumnIndex("widget_attr_type")));
                widgetAttr.setFld_widget_activity_title(c.getString(c.getColumnIndex("widget_activity_title")));
            }
            c.close();
            db.close();
        } catch (Exception ex) {
            return null;
        }
        return widgetAttr;
    }

    // Delete
    public long DeleteAllWidgets() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Removes widget attributes for all users, and returns the count removed.
        long result = db.compileStatement("delete from widget_attr").executeUpdateDelete();
        db.close(); // Closing database connection
        return result;
    }

    public List<WidgetAttr> GetNewWidgetAttr() {
        final String USER_ID = getSettingValue("user_id");
        List<WidgetAttr> widgetAttrs = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // In this result widget_attr_id is the table's rowid, not the stored widget_attr_id
        // column, so the ids returned here are row numbers. Because rowid is unique per row,
        // DISTINCT removes no rows.
        String selectQuery = "SELECT distinct rowid as widget_attr_id,widget_attr_text,widget_attr_caption,widget_attr_visibility,widget_attr_enabled,widget_attr_type,widget_activity_title FROM widget_attr WHERE widget_attr_is_new = 1 and _user_id = '" + USER_ID + "'";
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                WidgetAttr widgetAttr = new WidgetAttr();
                widgetAttr.setFld_widget_id(cursor.getString(cursor.getColumnIndex("widget_attr_id")));
                widgetAttr.setFld_widget_text(cursor.getString(cursor.getColumnIndex("widget_attr_text")));
                widgetAttr.setFld_widget_caption(cursor.getString(cursor.getColumnIndex("widget_attr_caption")));
                widgetAttr.setFld_widget_visibility(cursor.getString(cursor.getColumnIndex("widget_attr_visibility")));
                widgetAttr.setFld_widget_enabled(cursor.getString(cursor.getColumnIndex("widget_attr_enabled")));
                widgetAttr.setFld_widget_type(cursor.getString(cursor.getColumnIndex("widget_attr_type")));
                widgetAttr.setFld_widget_activity_title(cursor.getString(cursor.getColumnIndex("widget_activity_title")));
                widgetAttrs.add(widgetAttr);
            } while (cursor.moveToNext());
            if (cursor != null)
                cursor.close();
        }

        db.close();
        return widgetAttrs;
    }

    // ****************************** Items Group ****************************************** //

    public void insertItemGroups(ItemGroup itemGroup) {
        String _current_user_id = getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // UUIDs are stored as their string form, and readers parse them back with UUID.fromString.
        // The group id must not be null here.
        values.put("group_id", itemGroup.getFld_item_group_id().toString());
        values.put("group_name", itemGroup.getFld_item_group_name());
        values.put("_user_id", _current_user_id);
        // Inserting Row
        db.insert("groups", null, values);
        db.close(); // Closing database connection
    }

    public List<ItemGroup> GetAllItemGroups() {
        final String USER_ID = getSettingValue("user_id");
        List<ItemGroup> itemGroups = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT * from groups WHERE _user_id = '" + USER_ID + "'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Adding group to list
                ItemGroup g = new ItemGroup();
                // UUID.fromString throws on text that is not a UUID and on NULL, and nothing here
                // catches it, so one bad group_id row makes the whole call throw.
                g.setFld_item_group_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("group_id"))));
                g.setFld_item_group_name(cursor.getString(cursor.getColumnIndex("group_name")));
                itemGroups.add(g);
            } while (cursor.moveToNext());
            if (cursor != null)
                cursor.close();
        }

        db.close();

        return itemGroups;
    }

    public ArrayList<String> GetAllItemGroupsTitles() {
        final String USER_ID = getSettingValue("user_id");
        ArrayList<String> itemGroups = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT * from groups WHERE _user_id = '" + USER_ID + "'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Adding group name to list
                itemGroups.add(cursor.getString(cursor.getColumnIndex("group_name")));
            } while (cursor.moveToNext());
            if (cursor != null)
                cursor.close();
        }

        db.close();

        return itemGroups;
    }

    /**
     * Returns the group_id of the current user's group whose name equals itemGrouptitle; the title
     * is bound as a parameter. On no match the result is a new random UUID on every call, so a
     * caller cannot tell a miss from a hit by the value alone.
     */
    public UUID GetAllItemGroupsByTitle(String itemGrouptitle) {
        final String USER_ID = getSettingValue("user_id");
        // Random id when no group has this title
        UUID _itemGroupId = UUID.randomUUID();
        // Select All Query
        String selectQuery = "SELECT * from groups WHERE _user_id = '" + USER_ID + "'"
                + " and group_name = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(itemGrouptitle)});
        // looping through all rows, the last match wins
        if (cursor.moveToFirst()) {
            do {
                // With several groups of the same name, the id of the last row read is returned.
                _itemGroupId = UUID.fromString(cursor.getString(cursor.getColumnIndex("group_id")));
            } while (cursor.moveToNext());
            if (cursor != null)
                cursor.close();
        }

        db.close();

        return _itemGroupId;
    }

    public String GetAllItemGroupsCount() {
        final String USER_ID = getSettingValue("user_id");
        List<ItemGroup> itemGroups = new ArrayList<>();
        // Count of distinct groups used by items
        String selectQuery = "SELECT COUNT(DISTINCT ( custom_group_id_ref ) ) as fld_groups_counted FROM items WHERE  _user_id = '" + USER_ID + "'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Stays "0" only if the query yields no row. COUNT always yields one row, so the loop runs
        // once; the count comes back as text. COUNT(DISTINCT) skips NULL custom_group_id_ref
        // values.
        String itemGroupCounts = "0";
        if (cursor.moveToFirst()) {
            do {
                itemGroupCounts = cursor.getString(cursor.getColumnIndex("fld_groups_counted"));
            } while (cursor.moveToNext());
            if (cursor != null)
                cursor.close();
        }

        db.close();

        return itemGroupCounts;
    }

    // Delete
    public long DeleteAllItemGroups() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Clears groups for all users, and returns the count removed.
        long result = db.compileStatement("delete from groups").executeUpdateDelete();
        db.close(); // Closing database connection
        return result;
    }

    // ****************************** Units ****************************************** //
    // Adding new Unit
    public void insertUnit(Unit u) {
        String _current_user_id = getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("unit_id", u.getFld_unit_id().toString());
        values.put("unit_name", u.getFld_unit_name());
        values.put("sort", u.getFld_sort());
        values.put("_user_id", _current_user_id);
        // Inserting Row
        db.insert("units", null, values);
        db.close(); // Closing database connection
    }

    /**
     * id must not be null, because id.toString() is called on it. On no match this returns a Unit
     * with no fields set.
     */
    public Unit getUnitById(UUID id) {
        final String USER_ID = getSettingValue("user_id");
        String selectQuery = "SELECT * FROM units WHERE unit_id = '" + id.toString() + "' and _user_id = '" + USER_ID + "'";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        Unit unit = new Unit();
        if (cursor.moveToFirst()) {
            unit.setFld_unit_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("unit_id"))));
            unit.setFld_unit_name(cursor.getString(cursor.getColumnIndex("unit_name")));
            unit.setFld_sort(cursor.getInt(cursor.getColumnIndex("sort")));
        }
        if (cursor != null)
            cursor.close();
        return unit;
    }

    public String getUnitNameById(UUID id) {
        final String USER_ID = getSettingValue("user_id");
        String unitName = "";
        // A null id gives an empty string without any query.
        if (id != null) {
            String selectQuery = "SELECT * FROM units WHERE unit_id = '" + id.toString() + "'and _user_id = '" + USER_ID + "'";

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                unitName = cursor.getString(cursor.getColumnIndex("unit_name"));
            }
            if (cursor != null)
                cursor.close();
        }
        return unitName;
    }

    public List<Unit> GetAllUnits() {
        final String USER_ID = getSettingValue("user_id");
        List<Unit> units = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT * FROM units Where _user_id = '" + USER_ID + "' order by unit_name";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Adding unit to list
                Unit u = new Unit();
                u.setFld_unit_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("unit_id"))));
                u.setFld_unit_name(cursor.getString(cursor.getColumnIndex("unit_name")));
                u.setFld_sort(cursor.getInt(cursor.getColumnIndex("sort")));
                units.add(u);
            } while (cursor.moveToNext());
            if (cursor != null)
                cursor.close();
        }

        db.close();

        return units;
    }

    public List<Unit> GetItemUnits(UUID item_id) {
        final String USER_ID = getSettingValue("user_id");
        List<Unit> units = new ArrayList<>();
        // Units of the given item
        String selectQuery = "SELECT units.unit_id, units.unit_name, units.sort FROM units LEFT JOIN item_all_units on item_all_units.unit_id_ref = units.unit_id "
                + "WHERE  item_id_ref = '" + item_id + "' and item_all_units._user_id = '" + USER_ID + "' and units._user_id = '" + USER_ID + "'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Adding unit to list
                Unit u = new Unit();
                u.setFld_unit_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("unit_id"))));
                u.setFld_unit_name(cursor.getString(cursor.getColumnIndex("unit_name")));
                u.setFld_sort(cursor.getInt(cursor.getColumnIndex("sort")));
                units.add(u);
            } while (cursor.moveToNext());
            if (cursor != null)
                cursor.close();
        }

        db.close();

        return units;
    }

    public String GetLargestUnitNameByItem(UUID _currentItemId) {
        final String USER_ID = getSettingValue("user_id");
        String unitname = "";
        // Unit of the item with the highest sort
        String selectQuery = "SELECT * FROM units INNER JOIN item_all_units ON  item_all_units.unit_id_ref  =  units.unit_id where item_id_ref = '" + _currentItemId + "' and item_all_units._user_id = '" + USER_ID + "'  order by sort DESC LIMIT 1";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                unitname = cursor.getString(cursor.getColumnIndex("unit_name"));
            } while (cursor.moveToNext());
            if (cursor != null)
                cursor.close();
        }

        db.close();

        return unitname;
    }

    // Delete
    public long DeleteAllUnits() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Clears units for all users, and returns the count removed.
        long result = db.compileStatement("delete from units").executeUpdateDelete();
        db.close(); // Closing database connection
        return result;
    }

    // ****************************** Items All Units ****************************************** //

    public void insertItemAllUnit(ItemAllUnits ie) {
        String _current_user_id = getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // All three UUID fields must be non-null, because toString() is called on each of them.
        // The unit_id_ref value is what GetItemUnits joins against units.unit_id.
        values.put("item_store_unit_id", ie.getFld_item_store_unit_id().toString());
        values.put("item_id_ref", ie.getFld_item_id_ref().toString());
        values.put("unit_id_ref", ie.getFld_unit_id_ref().toString());
        values.put("sale_discount", ie.getFld_sale_discount());
        values.put("name", ie.getFld_name());
        values.put("code", ie.getFld_code());
        values.put("unit", ie.getFld_unite());
        values.put("unit_scale", ie.getFld_unit_scale());
        values.put("P1", ie.getFld_p1());
        values.put("P2", ie.getFld_p2());
        values.put("P3", ie.getFld_p3());
        values.put("P4", ie.getFld_p4());
        values.put("P5", ie.getFld_p5());
        values.put("wholesale_price", ie.getFld_wholesale_price());
        values.put("_user_id", _current_user_id);
        // Inserting Row
        db.insert("item_all_units", null, values);
        db.close(); // Closing database connection
    }


}
