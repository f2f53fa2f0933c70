package com.ellevia.asanmax.helpers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import com.ellevia.asanmax.models.DataLog;
import com.ellevia.asanmax.models.DataLogCustomers;
import com.ellevia.asanmax.models.Setting_pair;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Each method opens its own database handle and closes it before returning.
 */
public class MobileDbHelper extends SQLiteOpenHelper {

    /**
     * Drops and recreates every table listed, so all rows in them are lost. The settings table is
     * not in the list, so settings survive this call. The statements run outside a transaction, so
     * an exception partway leaves the earlier tables recreated and the later ones as they were.
     */
    public void DropNCreateSomeTables() {

        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DROP TABLE IF EXISTS customers");
        // unique (name) makes SQLite reject a second customer row with the same name.
        db.execSQL("CREATE TABLE customers" +
                "(" +
                "_id INTEGER PRIMARY KEY," +
                "customer_id TEXT," +
                "_user_id TEXT," +
                " code TEXT," +
                "customer_group_id_ref TEXT," +
                "name TEXT," +
                "price_group INTEGER," +
                "address TEXT," +
                "phone TEXT," +
                "location TEXT," +
                "lat NUMERIC," +
                "long NUMERIC," +
                "balance TEXT," +
                "discount TEXT," +
                "zone_id TEXT," +
                "route_id TEXT," +
                "zone_name TEXT," +
                "rout_name TEXT," +
                "is_new INTEGER DEFAULT 0," +
                "is_location_changed INTEGER DEFAULT 0," +
                "is_info_changed INTEGER DEFAULT 0," +
                "customer_is_current INTEGER DEFAULT 0," +
                "last_visit_amount NUMERIC," +
                "last_visit_date TEXT ," +
                "date_created TEXT ," +
                "owner TEXT ," +
                "account_max_credit NUMERIC," +
                "is_deferred INTEGER ," +
                "filled_questionnaires TEXT ," +
                "created_at DATETIME, unique (name) " +
                ")");

        db.execSQL("DROP TABLE IF EXISTS item_all_units");
        db.execSQL("CREATE TABLE item_all_units(_id INTEGER PRIMARY KEY, item_store_unit_id TEXT, _user_id TEXT, item_id_ref TEXT, unit_id_ref TEXT, sale_discount NUMERIC, code TEXT" +
                ",name TEXT, unit TEXT, unit_scale NUMERIC" +
                ",P1 NUMERIC,P2 NUMERIC,P3 NUMERIC,P4 NUMERIC,P5 NUMERIC" +
                ",wholesale_quantity NUMERIC,wholesale_price NUMERIC" +
                ",prom_qty NUMERIC,prom_operand TEXT,free_qty NUMERIC,prom_discount NUMERIC" +
                ",is_same_item NUMERIC,different_item_id TEXT)");


        db.execSQL("DROP TABLE IF EXISTS items");
        db.execSQL("CREATE TABLE items" +
                "(" +
                "_id INTEGER PRIMARY KEY," +
                "item_id TEXT," +
                "_user_id TEXT," +
                " item_id_ref TEXT," +
                " code TEXT," +
                "name TEXT," +
                "unit TEXT," +
                "group_id_ref TEXT," +
                "custom_group_id_ref TEXT," +
                "group_name TEXT," +
                "P1 NUMERIC," +
                "P2 NUMERIC," +
                "P3 NUMERIC," +
                "P4 NUMERIC," +
                "P5 NUMERIC," +
                "item_image BLOB," +
                "wholesale_quantity NUMERIC," +
                "wholesale_price NUMERIC," +
                "current_balance NUMERIC," +
                "available NUMERIC," +
                "prom_qty NUMERIC," +
                "prom_operand TEXT," +
                "free_qty NUMERIC," +
                "prom_discount NUMERIC," +
                "is_same_item NUMERIC," +
                "different_item_id TEXT," +
                "weight NUMERIC," +
                "color TEXT," +
                "extra_color TEXT," +
                "size TEXT," +
                "extra_size TEXT," +
                "classification TEXT," +
                "manufacturer TEXT," +
                "generic_name TEXT," +
                "description TEXT" +
                ")");


        db.execSQL("DROP TABLE IF EXISTS units");
        db.execSQL("CREATE TABLE units" +
                "(" +
                "_id INTEGER PRIMARY KEY," +
                " _user_id TEXT," +
                " unit_id TEXT," +
                " unit_name TEXT," +
                " sort INTEGER " +
                ") ");

        db.execSQL("DROP TABLE IF EXISTS groups");
        db.execSQL("CREATE TABLE groups" +
                "(" +
                "_id INTEGER PRIMARY KEY," +
                " _user_id TEXT," +
                " group_id TEXT," +
                " group_name TEXT " +
                ") ");

        // promotion
        db.execSQL("DROP TABLE IF EXISTS promotion");
        db.execSQL("CREATE TABLE promotion" +
                "(" +
                "_id INTEGER PRIMARY KEY," +
                "_user_id TEXT," +
                " promotion_id TEXT," +
                " promotion_date_from TEXT," +
                " promotion_date_to TEXT," +
                " prom_qty NUMERIC," +
                " free_qty NUMERIC," +
                " prom_discount NUMERIC," +
                " expiration_date_from TEXT," +
                " expiration_date_to TEXT," +
                " msl_is_must NUMERIC," +
                " is_isolated NUMERIC default 0," +
                " promotion_type_id INTEGER DEFAULT 0," +
                " promotion_type_name TEXT," +
                " item_package_id_ref TEXT," +
                " promotion_price_group_0 NUMERIC," +
                " promotion_price_group_1 NUMERIC," +
                " promotion_price_group_2 NUMERIC," +
                " promotion_price_group_3 NUMERIC," +
                " promotion_price_group_4 NUMERIC," +
                " inverse_client_group_list NUMERIC," +
                " inverse_item_group_list NUMERIC," +
                " inverse_item_list NUMERIC," +
                " inverse_manufacturer_list NUMERIC," +
                " inverse_client_list NUMERIC," +
                " client_group_list TEXT," +
                " item_group_list TEXT," +
                " client_list TEXT," +
                " manufacturer_list TEXT," +
                " items_count NUMERIC," +
                " allowed_items_count NUMERIC," +
                " allowed_quantities_count NUMERIC" +
                ")");

        // promotion
        db.execSQL("DROP TABLE IF EXISTS promotion_allowed_item");
        db.execSQL("CREATE TABLE promotion_allowed_item" +
                "(" +
                "_id INTEGER PRIMARY KEY," +
                "_user_id TEXT," +
                " promotion_allowed_item_id TEXT," +
                " item_id_ref TEXT," +
                " exp_date_from TEXT," +
                " exp_date_to TEXT," +
                " no_exp_date NUMERIC," +
                " promotion_id_ref TEXT," +
                " item_all_unit_id_ref TEXT," +
                " sort NUMERIC" +
                ")");

        // promotion
        db.execSQL("DROP TABLE IF EXISTS promotion_allowed_quantity");
        db.execSQL("CREATE TABLE promotion_allowed_quantity" +
                "(" +
                "_id INTEGER PRIMARY KEY," +
                "_user_id TEXT," +
                " promotion_allowed_quantity_item_id TEXT," +
                " promotion_id_ref TEXT," +
                " prom_qty NUMERIC," +
                " foc_qty NUMERIC" +
                ")");

        // promotion
        db.execSQL("DROP TABLE IF EXISTS promotion_item");
        db.execSQL("CREATE TABLE promotion_item" +
                "(" +
                "_id INTEGER PRIMARY KEY," +
                " promotion_item_id TEXT," +
                " _user_id TEXT," +
                " promotion_id_ref TEXT," +
                " item_store_unit_id TEXT," +
                " unit_id_ref TEXT," +
                " item_id_ref TEXT," +
                " unit_scale NUMERIC" +
                ")");

        // Items expiration
        db.execSQL("DROP TABLE IF EXISTS item_expiration");
        db.execSQL("CREATE TABLE item_expiration" +
                "(" +
                "_id INTEGER PRIMARY KEY," +
                "item_id TEXT," +
                "_user_id TEXT," +
                " expiration_date TEXT," +
                " batch_number TEXT," +
                " balance NUMERIC" +
                ")");

        // Item package
        db.execSQL("DROP TABLE IF EXISTS item_package");
        db.execSQL("CREATE TABLE item_package" +
                "(" +
                "_id INTEGER PRIMARY KEY," +
                "_user_id TEXT," +
                " item_package_id TEXT," +
                " name Text," +
                " date_from TEXT," +
                " date_to TEXT," +
                " item_all_unit_id_ref TEXT," +
                " item_id_ref TEXT," +
                " unit_id_ref TEXT," +
                " unit_scale NUMERIC," +
                " item_package_qty NUMERIC," +
                " expiration_date_from TEXT," +
                " expiration_date_to TEXT," +
                " sort INTEGER Default 0" +
                ")");

        ///// Voucher Section
        // Voucher
        db.execSQL("DROP TABLE IF EXISTS voucher");
        // fld_number is TEXT and defaults to the string '0'.
        db.execSQL("CREATE TABLE voucher" +
                "(" +
                "_id INTEGER PRIMARY KEY," +
                "customer_id_ref INTEGER," +
                "customer_uuid TEXT," +
                "voucher_uuid TEXT," +
                "voucher_lat NUMERIC," +
                "voucher_long NUMERIC," +
                " exported_count INTEGER DEFAULT 0," +
                " visit_uuid TEXT," +
                " date DATETIME," +
                "discount NUMERIC," +
                " total_discount NUMERIC," +
                "paid NUMERIC," +
                "total NUMERIC," +
                "type INTEGER," +
                "visit_id_ref INTEGER," +
                "voucher_rout_id TEXT," +
                "fld_is_canceled INTEGER DEFAULT 0," +
                "fld_is_editing INTEGER DEFAULT 0," +
                "is_posted INTEGER DEFAULT 0," +
                "is_exported INTEGER DEFAULT 0," +
                "is_deferred INTEGER DEFAULT 0," +
                "fld_notes TEXT, fld_number TEXT DEFAULT '0', _user_id TEXT " +
                ")");

        // Voucher details
        db.execSQL("DROP TABLE IF EXISTS voucher_details");
        db.execSQL("CREATE TABLE voucher_details" +
                "(" +
                "_id INTEGER PRIMARY KEY," +
                "voucher_id_ref INTEGER," +
                "item_id_ref INTEGER," +
                "store_id_ref TEXT, " +
                "voucher_uuid_ref TEXT, " +  //ref to TEXT
                "item_store_unit_id_ref TEXT, " + //ref to TEXT
                "unit_id_ref TEXT, " + //ref to TEXT
                "unit_scale NUMERIC, " +
                "item_uuid TEXT, " + //ref to TEXT
                "unit_price NUMERIC," +
                "FOC_unit_price NUMERIC," +
                "quantity NUMERIC," +
                "free_quantity NUMERIC," +
                "free_quantity_with_scale NUMERIC," +
                "quantity_with_scale NUMERIC," +
                "discount NUMERIC," +
                "discount_value NUMERIC," +
                "promotion_discount NUMERIC," +
                "is_promotion INTEGER default 0," +
                "is_applied NUMERIC default 0," +
                "expiration_date TEXT," +
                "batch_number TEXT," +
                "item_package_id_ref TEXT," +
                "item_package_qty NUMERIC," +
                "item_package_token TEXT" +
                ")");


        ///// Other Tables
        // Visit
        db.execSQL("DROP TABLE IF EXISTS visits");
        db.execSQL("CREATE TABLE visits" +
                "(" +
                "_id INTEGER PRIMARY KEY," +
                "_user_id TEXT," +
                " visit_uuid TEXT," +
                " start_date DATETIME," +
                " end_date DATETIME," +
                " note TEXT," +
                " customer_uuid TEXT," +
                " startLat NUMERIC," +
                " startLong NUMERIC," +
                " endLat NUMERIC," +
                " endLong NUMERIC," +
                " no_visit_reason_id_ref INTEGER DEFAULT 0," +
                " visit_is_failed INTEGER DEFAULT 0," +
                " visit_is_exported INTEGER DEFAULT 0," +
                " is_posted INTEGER DEFAULT 0" +
                ")");

        //Coordination
        db.execSQL("DROP TABLE IF EXISTS coordination");
        // exported is TEXT with a text default of '0', unlike the INTEGER flags in the other
        // tables.
        db.execSQL("CREATE TABLE coordination" + "(" + "_id INTEGER PRIMARY KEY," + "_user_id TEXT," + " lat NUMERIC," + " long NUMERIC," + " alt NUMERIC," + " speed NUMERIC," + " coor_type INTEGER DEFAULT 0," + " exported TEXT DEFAULT '0', date DATETIME" + ")");

        // Goals
        db.execSQL("DROP TABLE IF EXISTS goals");
        // goals has no _user_id column, so its rows are not tagged by user like most other tables
        // here.
        db.execSQL("CREATE TABLE goals" + "(" + "_id INTEGER PRIMARY KEY," + " goal NUMERIC," + " achieved NUMERIC," + " achievmentPrsnt NUMERIC," + " percentage NUMERIC," + " shouldAchievedDaily NUMERIC," + " ShouldAchieveToDay NUMERIC," + " difference NUMERIC," + " daysInMonth NUMERIC" + ")");

        // MSL
        db.execSQL("DROP TABLE IF EXISTS msl_items");
        db.execSQL("CREATE TABLE msl_items" +
                "(" +
                "_id INTEGER PRIMARY KEY," +
                "_user_id TEXT," +
                "msl_id TEXT," +
                "name TEXT," +
                "date_from TEXT," +
                "date_to TEXT," +
                "price_group_1 NUMERIC," +
                "price_group_2 NUMERIC," +
                "price_group_3 NUMERIC," +
                "price_group_4 NUMERIC," +
                "price_group_5 NUMERIC," +
                "msl_is_must NUMERIC," +
                "inverse_client_group_list NUMERIC," +
                "inverse_client_list NUMERIC," +
                "client_group_list TEXT," +
                "item_list TEXT," +
                "client_group_count NUMERIC," +
                "item_count NUMERIC," +
                "client_count NUMERIC," +
                "client_list TEXT" +
                ")");


        /////  Questionnaires Section

        // Answer
        db.execSQL("DROP TABLE IF EXISTS answer");
        db.execSQL("CREATE TABLE answer" +
                "(" +
                "_id INTEGER PRIMARY KEY," +
                "answer_id TEXT," +
                "_user_id TEXT," +
                " account_id TEXT," +
                " customer_id TEXT," +
                " main_id_ref TEXT," +
                " date_created TEXT," +
                " answer_is_exported NUMERIC default 0 " +
                ")");


        // Answer Sub
        db.execSQL("DROP TABLE IF EXISTS answer_sub");
        db.execSQL("CREATE TABLE answer_sub" +
                "(" +
                "_id INTEGER PRIMARY KEY," +
                "_user_id TEXT," +
                " answer_id TEXT," +
                " question_id_ref TEXT," +
                " answer_question TEXT," +
                " answer_answer TEX," +
                " answer_is_exported NUMERIC default 0 " +
                ")");


        // Questionnaire
        db.execSQL("DROP TABLE IF EXISTS questionnaire");
        db.execSQL("CREATE TABLE questionnaire" +
                "(" +
                "_id INTEGER PRIMARY KEY," +
                "_user_id TEXT," +
                " questionnaire_id TEXT," +
                " is_mandatory NUMERIC," +
                " title TEXT," +
                " title_ar TEXT," +
                " title_ku TEXT," +
                " date_from TEXT," +
                " date_to TEXT," +
                " is_disabled NUMERIC," +
                " is_exported NUMERIC," +
                " client_list TEXT," +
                " client_group_list TEXT," +
                " inverse_client_group_list NUMERIC" +
                ")");

        // Questionnaire Data Source
        db.execSQL("DROP TABLE IF EXISTS questionnaire_data_source");
        db.execSQL("CREATE TABLE questionnaire_data_source" +
                "(" +
                "_id INTEGER PRIMARY KEY," +
                "_user_id TEXT," +
                " main_id_ref TEXT," +
                " sub_id TEXT," +
                " title TEXT," +
                " title_ar TEXT," +
                " title_ku TEXT," +
                " sort TEXT" +
                ")");

        // Questionnaire Question
        db.execSQL("DROP TABLE IF EXISTS questionnaire_question");
        db.execSQL("CREATE TABLE questionnaire_question" +
                "(" +
                "_id INTEGER PRIMARY KEY," +
                "_user_id TEXT," +
                " sub_id TEXT," +
                " main_id_ref TEXT," +
                " fld_field_type_id_ref TEXT," +
                " title TEXT," +
                " title_ar TEXT," +
                " title_ku TEXT," +
                " fld_data_source_id_ref TEXT," +
                " is_required NUMERIC," +
                " sort NUMERIC" +
                ")");


        //No invoice Reason
        db.execSQL("DROP TABLE IF EXISTS no_invoice_visit_reasons");
        db.execSQL("CREATE TABLE no_invoice_visit_reasons(" + "_id INTEGER PRIMARY KEY," + "reason_id TEXT," + "_user_id TEXT," + " reason_name TEXT," + "reason_name_ar TEXT," + "reason_name_ku TEXT," + "sort INTEGER " + ")");

        db.execSQL("DROP TABLE IF EXISTS widget_attr");
        // These TEXT columns have TEXT affinity, so the numeric defaults are stored as the text
        // values '1' and '0'.
        db.execSQL("CREATE TABLE widget_attr(" + "_id INTEGER PRIMARY KEY," + "widget_attr_id TEXT," + "_user_id TEXT," + " widget_attr_enabled TEXT DEFAULT 1," + " widget_attr_type TEXT," + "widget_attr_caption TEXT," + "widget_activity_title TEXT," + "widget_attr_is_new INTEGER DEFAULT 0," + "widget_attr_text TEXT," + "widget_attr_visibility TEXT DEFAULT 0" + ")");

        db.execSQL("DROP TABLE IF EXISTS data_logs");
        db.execSQL("CREATE TABLE data_logs(" +
                "_id INTEGER PRIMARY KEY," +
                "dataLogId TEXT," +
                "customerUUID TEXT," +
                "customerName TEXT," +
                "isVisit INTEGER," +
                "isNewCustomer INTEGER," +
                "userName TEXT," +
                "logDate TEXT" + ")");

        // The other methods use this exact table name, so any rename must change all of them
        // together.
        db.execSQL("DROP TABLE IF EXISTS data_log_cusomers");
        db.execSQL("CREATE TABLE data_log_cusomers(" +
                "_id INTEGER PRIMARY KEY," +
                "dataLogId TEXT," +
                "customerUUID TEXT," +
                "fld_pda_customer_id TEXT," +
                "fld_customer_name TEXT" + ")");


        db.close();
    }


    /**
     * Returns the new row id from insert, or -1 if the insert fails.
     */
    public long InsertDataLog(DataLog obj) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // A null dataLogId throws here and the catch skips the column, so the row is still
        // inserted with dataLogId left NULL.
        try {
            values.put("dataLogId", obj.getDataLogId().toString());
        } catch (Exception ex) {
        }
        values.put("customerName", obj.getCustomerName());
        values.put("isNewCustomer", obj.getIsNewCustomer());
        values.put("isVisit", obj.getIsVisit());
        values.put("userName", obj.getUserName());
        // Unlike dataLogId there is no guard here, so a null customer UUID throws before anything
        // is written.
        values.put("customerUUID", obj.getCustomerUUID().toString());
        // Only year-month-day is stored, in the default time zone. The time of day is dropped, and
        // GetAllDataLogs reads it back as midnight of that day.
        String strDate = new SimpleDateFormat("yyyy-MM-dd").format(obj.getLogDate());
        values.put("logDate", strDate);

        // inserting row
        long _id = db.insert("data_logs", null, values);
        db.close(); // Closing database connection
        return _id;
    }

    /**
     * dataLogId and fld_pda_customer_id must be non-null because toString is called on them. The
     * name may be null. Returns the new row id, or -1 if the insert fails.
     */
    public long InsertDataLogCustomer(DataLogCustomers obj) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Stored as the UUID string so the lookups and deletes that compare against ID.toString()
        // find it.
        values.put("dataLogId", obj.getDataLogID().toString());
        values.put("fld_customer_name", obj.getFld_customer_name());
        values.put("fld_pda_customer_id", obj.getFld_pda_customer_id().toString());
        // inserting row
        long _id = db.insert("data_log_cusomers", null, values);
        db.close(); // Closing database connection
        return _id;
    }

    /**
     * Returns logs in descending _id order, so the most recently inserted come first. An empty
     * table gives an empty list.
     */
    public List<DataLog> GetAllDataLogs() {
        List<DataLog> list = new ArrayList<>();
        String selectQuery = "SELECT * FROM data_logs order by _id DESC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                DataLog log = new DataLog();
                // Rows saved without a dataLogId fail this parse, and the log is still added with
                // its id unset.
                try {
                    log.setDataLogId(UUID.fromString(cursor.getString(cursor.getColumnIndex("dataLogId"))));
                } catch (Exception ex) {

                }

                log.setCustomerName(cursor.getString(cursor.getColumnIndex("customerName")));
                // This parse has no catch, so a NULL or malformed customerUUID in any row throws
                // and ends the whole read.
                log.setCustomerUUID(UUID.fromString(cursor.getString(cursor.getColumnIndex("customerUUID"))));
                log.setIsNewCustomer(cursor.getInt(cursor.getColumnIndex("isNewCustomer")));
                log.setIsVisit(cursor.getInt(cursor.getColumnIndex("isVisit")));

                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
                Date dLogDate = null;
                try {
                    // A date string that does not match yyyy-MM-dd leaves the log date unset. The
                    // trace is printed and the row is still added.
                    dLogDate = dateformat.parse(cursor.getString(cursor.getColumnIndex("logDate")));
                    log.setLogDate(dLogDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                log.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
                list.add(log);
            } while (cursor.moveToNext());

            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        db.close();

        return list;
    }

    /**
     * Clears both log tables together so no customer rows are left pointing at a deleted log. The
     * return value counts rows from both tables.
     */
    public long DeleteAllDataLogs() {
        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteStatement statement = db.compileStatement("delete from data_logs");
        SQLiteStatement statement2 = db.compileStatement("delete from data_log_cusomers");
        // The cast widens the first count before the addition, so the sum is computed as a long.
        // Three log rows with five customer rows returns 8.
        long numDeleted = (long) statement.executeUpdateDelete() + statement2.executeUpdateDelete();
        db.close();
        return numDeleted;

    }

    /**
     * Removes the log and its customer rows by matching the UUID's string form. This matches only
     * because both insert methods store dataLogId with toString. ID must be non-null. The count
     * covers both tables.
     */
    public long DeleteDataLogBYID(UUID ID) {
        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteStatement statement = db.compileStatement("delete from data_logs where dataLogId ='" + ID.toString() + "'");
        SQLiteStatement statement2 = db.compileStatement("delete from data_log_cusomers where dataLogId ='" + ID.toString() + "'");
        long numDeleted = (long) statement.executeUpdateDelete() + statement2.executeUpdateDelete();
        db.close();
        return numDeleted;

    }


    /**
     * A null id returns an empty list without opening the database. An id with no matching rows
     * also gives an empty list.
     */
    public List<DataLogCustomers> getCustomersByLogID(UUID _LogID) {

        List<DataLogCustomers> list = new ArrayList<>();
        if (_LogID != null) {
            String selectQuery = "SELECT * FROM data_log_cusomers WHERE dataLogId = '" + (_LogID.toString()) + "'";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {

                    DataLogCustomers logCus = new DataLogCustomers();
                    // Both ids in every row must be valid UUID strings, otherwise UUID.fromString
                    // throws and no list is returned.
                    logCus.setDataLogID(UUID.fromString(cursor.getString(cursor.getColumnIndex("dataLogId"))));
                    logCus.setFld_customer_name(cursor.getString(cursor.getColumnIndex("fld_customer_name")));
                    logCus.setFld_pda_customer_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("fld_pda_customer_id"))));
                    list.add(logCus);

                } while (cursor.moveToNext());

                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
            db.close();
        }
        return list;
    }

    /**
     * Delete then insert gives replace semantics, with at most one row per key. The delete must
     * run first or the old row would remain beside the new one. Returns the new row id, or -1 on
     * failure.
     */
    public long InsertSettingPair(Setting_pair settingPair) {

        SQLiteDatabase db = this.getWritableDatabase();
        //remove first, to make sure that pairs are inserted uniquely
        db.execSQL("DELETE FROM settings WHERE key = ?", new Object[]{settingPair.getKey()});

        ContentValues values = new ContentValues();
        values.put("key", settingPair.getKey());
        values.put("value", settingPair.getValue());
        // type 1 marks a user setting. ResetUserSetting removes exactly these rows.
        values.put("type", settingPair.getIsUserSetting() ? 1 : 0);

        // inserting row
        long _id = db.insert("settings", null, values);
        db.close(); // Closing database connection
        return _id;
    }

    /**
     * Changes only the value and keeps the stored type. If the key is absent, no row matches,
     * nothing is inserted and no error is raised.
     */
    public void updateSettingPair(Setting_pair setting) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        ContentValues values = new ContentValues();
        values.put("value", setting.getValue());
        // The key must be non-null because toString is called on it.
        db.update("settings", values, "key= ?", new String[]{setting.getKey().toString()});
        // Marking the transaction successful before endTransaction is what commits the update.
        // Without it the change would roll back.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Same replace behaviour as the Setting_pair overload, taking the parts directly.
     */
    public long InsertSettingPair(String key, String value, boolean isUserSetting) {

        SQLiteDatabase db = this.getWritableDatabase();
        //remove first, to make sure that setting is inserted, updated
        db.execSQL("DELETE FROM settings WHERE key = ?", new Object[]{key});

        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        values.put("type", isUserSetting ? 1 : 0);

        // inserting row
        long _id = db.insert("settings", null, values);
        db.close(); // Closing database connection
        return _id;
    }

    /**
     * Removes only rows with type 1. Settings stored with type 0 are kept.
     */
    public void ResetUserSetting() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM settings WHERE type = 1");
        db.close();
    }

    /**
     * Removes exactly these four keys. All other settings stay.
     */
    public void DeleteSupervisorPasswordSetting() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM settings WHERE key in ('SupervisorPassword1','SupervisorPassword2','SupervisorPassword3','SupervisorPassword4')");
        db.close();
    }


    /**
     * A missing key leaves the cursor empty, so reading the value throws and the catch returns the
     * initial empty value. A row whose value is NULL returns null instead. Callers must handle
     * both results.
     */
    public String getSettingValue(String settingKey) {
        String value = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT  * FROM settings WHERE key = ?";
            cursor = db.rawQuery(selectQuery, new String[]{settingKey});
            if (cursor != null) {
                cursor.moveToFirst();
                value = cursor.getString(cursor.getColumnIndex("value"));
                cursor.close();
                cursor = null;
            }

        } catch (Exception ex) {

        }

        db.close();
        return value;

    }

    /**
     * Returns null when the key is absent, because reading the empty cursor throws before the
     * constructor runs. A stored type of 1 becomes true and any other value becomes false.
     */
    public Setting_pair getSettingPair(String settingKey) {
        Setting_pair setting = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT  * FROM settings WHERE key = ?";
            cursor = db.rawQuery(selectQuery, new String[]{settingKey});
            if (cursor != null) {
                cursor.moveToFirst();
                // The arguments are key, value and user flag, in that order. The flag mirrors how
                // InsertSettingPair writes type: 1 for user settings, 0 otherwise.
                setting = new Setting_pair(cursor.getString(cursor.getColumnIndex("key")), cursor.getString(cursor.getColumnIndex("value")), cursor.getInt(cursor.getColumnIndex("type")) == 1);
                cursor.close();
                cursor = null;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        db.close();
        return setting;

    }

}
