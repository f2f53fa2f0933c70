package com.ellevia.asanmax.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * SQLite helper for the mobile application's local tables.
 */
public class MobileDbHelper extends SQLiteOpenHelper {

    /**
     * Creates the SQLite tables used by the mobile application and inserts the default settings rows.
     *
     * @param db The application SQLite database.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so a failing statement leaves no
        // tables behind and the next open tries again. Each _id INTEGER PRIMARY KEY aliases the
        // rowid and is assigned automatically when an insert leaves it out.
        db.execSQL("CREATE TABLE items(_id INTEGER PRIMARY KEY,item_id TEXT, _user_id TEXT, item_id_ref TEXT, code TEXT,name TEXT,unit TEXT,group_id_ref TEXT,custom_group_id_ref TEXT,group_name TEXT,P1 NUMERIC,P2 NUMERIC,P3 NUMERIC,P4 NUMERIC,P5 NUMERIC," +
                "item_image BLOB,wholesale_quantity NUMERIC,wholesale_price NUMERIC,current_balance NUMERIC,available NUMERIC,prom_qty NUMERIC,prom_operand TEXT,free_qty NUMERIC,prom_discount NUMERIC,is_same_item NUMERIC,different_item_id TEXT,weight NUMERIC,color TEXT,extra_color TEXT,size TEXT,extra_size TEXT,classification TEXT,manufacturer TEXT,generic_name TEXT,description TEXT)");
        // The unique constraint on name rejects a second customer with the same name.
        // SQLiteDatabase.insert reports this by returning -1 rather than throwing, while
        // insertOrThrow and execSQL throw.
        db.execSQL("CREATE TABLE customers(_id INTEGER PRIMARY KEY,customer_id TEXT,_user_id TEXT, code TEXT,customer_group_id_ref TEXT,name TEXT,price_group INTEGER,address TEXT," +
                "phone TEXT,location TEXT,lat NUMERIC,long NUMERIC,balance TEXT,discount TEXT,zone_id TEXT," +
                "route_id TEXT,zone_name TEXT,rout_name TEXT,is_new INTEGER DEFAULT 0,is_location_changed INTEGER DEFAULT 0,is_info_changed INTEGER DEFAULT 0" +
                ",customer_is_current INTEGER DEFAULT 0,last_visit_amount NUMERIC,last_visit_date TEXT " +
                ",date_created TEXT ,owner TEXT ,account_max_credit NUMERIC,is_deferred INTEGER " +
                ",filled_questionnaires TEXT "
                + ",created_at DATETIME"
                +", unique (name) )");
        db.execSQL("CREATE TABLE voucher(_id INTEGER PRIMARY KEY,customer_id_ref INTEGER,customer_uuid TEXT,voucher_uuid TEXT,voucher_lat NUMERIC,voucher_long NUMERIC,exported_count INTEGER DEFAULT 0," +
                "visit_uuid TEXT,date DATETIME,discount NUMERIC, total_discount NUMERIC," +
                "paid NUMERIC,total NUMERIC,type INTEGER,visit_id_ref INTEGER,voucher_rout_id TEXT," +
                "fld_is_canceled INTEGER DEFAULT 0,fld_is_editing INTEGER DEFAULT 0,is_posted INTEGER DEFAULT 0,is_exported INTEGER DEFAULT 0," +
                "is_deferred INTEGER DEFAULT 0,fld_notes TEXT, fld_number TEXT DEFAULT '0', _user_id TEXT )");
        // A detail row points at its voucher through both voucher_id_ref and voucher_uuid_ref. No
        // foreign keys are declared in any table, so deleting a voucher leaves its detail rows in
        // place unless they are deleted as well.
        db.execSQL("CREATE TABLE voucher_details(_id INTEGER PRIMARY KEY,voucher_id_ref INTEGER,item_id_ref INTEGER," +
                "store_id_ref TEXT, voucher_uuid_ref TEXT, item_store_unit_id_ref TEXT, unit_id_ref TEXT, unit_scale NUMERIC, item_uuid TEXT, unit_price NUMERIC," +
                "FOC_unit_price NUMERIC,quantity NUMERIC,free_quantity NUMERIC," +
                "free_quantity_with_scale NUMERIC,quantity_with_scale NUMERIC," +
                "discount NUMERIC,discount_value NUMERIC,promotion_discount NUMERIC," +
                "is_promotion INTEGER default 0,is_applied NUMERIC default 0,expiration_date TEXT,batch_number TEXT,item_package_id_ref TEXT,item_package_qty NUMERIC,item_package_token TEXT)");
        db.execSQL("CREATE TABLE visits(_id INTEGER PRIMARY KEY,_user_id TEXT, visit_uuid TEXT, start_date DATETIME," +
                "end_date DATETIME,note TEXT,customer_uuid TEXT,startLat NUMERIC,startLong NUMERIC,endLat NUMERIC,endLong NUMERIC,no_visit_reason_id_ref INTEGER DEFAULT 0" +
                ",visit_is_failed INTEGER DEFAULT 0" +
                ",visit_is_exported INTEGER DEFAULT 0" +
                ",is_posted INTEGER DEFAULT 0)");
        // Here exported is TEXT with a default of '0', unlike the INTEGER flags in the other
        // tables, so new coordinate rows start with the string '0'.
        db.execSQL("CREATE TABLE coordination(_id INTEGER PRIMARY KEY,_user_id TEXT, lat NUMERIC,long NUMERIC,alt NUMERIC," +
               "speed NUMERIC,coor_type INTEGER DEFAULT 0," +
               "exported TEXT DEFAULT '0', date DATETIME)");

        db.execSQL("CREATE TABLE widget_attr(_id INTEGER PRIMARY KEY,widget_attr_id TEXT,_user_id TEXT, widget_attr_enabled TEXT DEFAULT 1, widget_attr_type TEXT," +
               "widget_attr_caption TEXT,widget_activity_title TEXT,widget_attr_is_new INTEGER DEFAULT 0,widget_attr_text TEXT,widget_attr_visibility TEXT DEFAULT 0)");
        db.execSQL("CREATE TABLE settings(_id INTEGER PRIMARY KEY,key TEXT,value TEXT,type INTEGER)");
        db.execSQL("CREATE TABLE print_settings(_id INTEGER PRIMARY KEY,bixilon INTEGER)");
        db.execSQL("CREATE TABLE goals(_id INTEGER PRIMARY KEY,goal NUMERIC,achieved NUMERIC,achievmentPrsnt NUMERIC,percentage NUMERIC" +
                ",shouldAchievedDaily NUMERIC,ShouldAchieveToDay NUMERIC,difference NUMERIC,daysInMonth NUMERIC)");

        db.execSQL("CREATE TABLE epos_printer(_id INTEGER PRIMARY KEY,device_type INTEGER,ip TEXT,enabled INTEGER,intervals INTEGER)");
        db.execSQL("CREATE TABLE apex3_printer(_id INTEGER PRIMARY KEY,printer_address TEXT)");
        db.execSQL("CREATE TABLE languages(_id INTEGER PRIMARY KEY,lang Text)");
        db.execSQL("CREATE TABLE item_expiration(_id INTEGER PRIMARY KEY,item_id TEXT,_user_id TEXT, expiration_date TEXT,batch_number TEXT,balance NUMERIC)");

        db.execSQL("CREATE TABLE item_package(_id INTEGER PRIMARY KEY,_user_id TEXT, item_package_id TEXT, name Text,date_from TEXT,date_to TEXT," +
                "item_all_unit_id_ref TEXT, item_id_ref TEXT, unit_id_ref TEXT, unit_scale NUMERIC,item_package_qty NUMERIC,expiration_date_from TEXT,expiration_date_to TEXT,sort INTEGER Default 0" +
                ")");
        db.execSQL("CREATE TABLE item_promotion(_id INTEGER PRIMARY KEY,item_id TEXT,_user_id TEXT, prom_qty NUMERIC,prom_operand TEXT,free_qty NUMERIC" +
                ",prom_discount NUMERIC,expiration_date_from TEXT,expiration_date_to TEXT,promotion_date_from TEXT,promotion_date_to TEXT,is_same_item NUMERIC" +
                ",promotion_price_group_0 NUMERIC,promotion_price_group_1 NUMERIC,promotion_price_group_2 NUMERIC,promotion_price_group_3 NUMERIC,promotion_price_group_4 NUMERIC,different_item_id TEXT,batch_number TEXT )");
        db.execSQL("CREATE TABLE promotion(_id INTEGER PRIMARY KEY,_user_id TEXT, promotion_id TEXT, promotion_date_from TEXT,promotion_date_to TEXT,prom_qty NUMERIC" +
                ",free_qty NUMERIC,prom_discount NUMERIC,expiration_date_from TEXT,expiration_date_to TEXT,msl_is_must NUMERIC" +
                ",is_isolated NUMERIC default 0,promotion_type_id INTEGER DEFAULT 0,promotion_type_name TEXT,item_package_id_ref TEXT"+
                ",promotion_price_group_0 NUMERIC,promotion_price_group_1 NUMERIC,promotion_price_group_2 NUMERIC,promotion_price_group_3 NUMERIC,promotion_price_group_4 NUMERIC, inverse_client_group_list NUMERIC,inverse_item_group_list NUMERIC,inverse_item_list NUMERIC,inverse_manufacturer_list NUMERIC,inverse_client_list NUMERIC,client_group_list TEXT,item_group_list TEXT,client_list TEXT,manufacturer_list TEXT,items_count NUMERIC,allowed_items_count NUMERIC,allowed_quantities_count NUMERIC)");
        db.execSQL("CREATE TABLE promotion_allowed_item(_id INTEGER PRIMARY KEY,_user_id TEXT, promotion_allowed_item_id TEXT, item_id_ref TEXT" +
                ", exp_date_from TEXT,exp_date_to TEXT,no_exp_date NUMERIC,promotion_id_ref TEXT,item_all_unit_id_ref TEXT,sort NUMERIC)");
        db.execSQL("CREATE TABLE promotion_allowed_quantity(_id INTEGER PRIMARY KEY,_user_id TEXT, promotion_allowed_quantity_item_id TEXT, promotion_id_ref TEXT" +
                ",prom_qty NUMERIC,foc_qty NUMERIC)");
        db.execSQL("CREATE TABLE promotion_item(_id INTEGER PRIMARY KEY,promotion_item_id TEXT, _user_id TEXT, promotion_id_ref TEXT" +
                ",item_store_unit_id TEXT,unit_id_ref TEXT,item_id_ref TEXT,unit_scale NUMERIC)");
        db.execSQL("CREATE TABLE data_logs(_id INTEGER PRIMARY KEY,dataLogId TEXT,customerUUID TEXT,customerName TEXT,isVisit INTEGER,isNewCustomer INTEGER,userName TEXT,logDate TEXT)");
        db.execSQL("CREATE TABLE data_log_cusomers(_id INTEGER PRIMARY KEY,dataLogId TEXT,customerUUID TEXT,fld_pda_customer_id TEXT,fld_customer_name TEXT)");

        db.execSQL("CREATE TABLE units(_id INTEGER PRIMARY KEY, _user_id TEXT, unit_id TEXT, unit_name TEXT, sort INTEGER ) ");
        db.execSQL("CREATE TABLE groups(_id INTEGER PRIMARY KEY, _user_id TEXT, group_id TEXT, group_name TEXT ) ");
        db.execSQL("CREATE TABLE item_all_units(_id INTEGER PRIMARY KEY, item_store_unit_id TEXT, _user_id TEXT, item_id_ref TEXT, unit_id_ref TEXT, sale_discount NUMERIC, code TEXT" +
                ",name TEXT, unit TEXT, unit_scale NUMERIC,P1 NUMERIC,P2 NUMERIC,P3 NUMERIC,P4 NUMERIC,P5 NUMERIC" +
                ",wholesale_quantity NUMERIC,wholesale_price NUMERIC,prom_qty NUMERIC,prom_operand TEXT" +
                ",free_qty NUMERIC,prom_discount NUMERIC,is_same_item NUMERIC,different_item_id TEXT)");
        db.execSQL("CREATE TABLE msl_items(_id INTEGER PRIMARY KEY,_user_id TEXT, msl_id TEXT, name TEXT, date_from TEXT,date_to " +
                        "TEXT,price_group_1 NUMERIC,price_group_2 NUMERIC,price_group_3 NUMERIC,price_group_4 NUMERIC,price_group_5 NUMERIC," +
                        " msl_is_must NUMERIC, inverse_client_group_list NUMERIC,inverse_client_list NUMERIC,client_group_list TEXT,item_list TEXT,client_group_count NUMERIC" +
                        ",item_count NUMERIC,client_count NUMERIC,client_list TEXT)"
                );
        db.execSQL("CREATE TABLE answer(_id INTEGER PRIMARY KEY,answer_id TEXT, _user_id TEXT, account_id TEXT, customer_id TEXT, main_id_ref TEXT, date_created TEXT"+
                ",answer_is_exported NUMERIC default 0 )"
        );
        db.execSQL("CREATE TABLE answer_sub(_id INTEGER PRIMARY KEY,_user_id TEXT, answer_id TEXT, question_id_ref TEXT, answer_question TEXT, answer_answer TEX"+
                        ",answer_is_exported NUMERIC default 0 )"
                );
        db.execSQL("CREATE TABLE questionnaire(_id INTEGER PRIMARY KEY,_user_id TEXT, questionnaire_id TEXT, is_mandatory NUMERIC,title TEXT, title_ar TEXT" +
                ", title_ku TEXT, date_from TEXT,date_to TEXT,is_disabled NUMERIC,is_exported NUMERIC,client_list TEXT,client_group_list TEXT,inverse_client_group_list NUMERIC)");
        db.execSQL("CREATE TABLE questionnaire_data_source(_id INTEGER PRIMARY KEY,_user_id TEXT, main_id_ref TEXT, sub_id TEXT" +
                ",title TEXT, title_ar TEXT, title_ku TEXT, sort TEXT)");
        db.execSQL("CREATE TABLE questionnaire_question(_id INTEGER PRIMARY KEY,_user_id TEXT, sub_id TEXT,main_id_ref TEXT, fld_field_type_id_ref TEXT" +
                ",title TEXT, title_ar TEXT, title_ku TEXT, fld_data_source_id_ref TEXT, is_required NUMERIC,sort NUMERIC)");

        db.execSQL("CREATE TABLE no_invoice_visit_reasons(_id INTEGER PRIMARY KEY,reason_id TEXT," + "_user_id TEXT, reason_name TEXT" +
                ",reason_name_ar TEXT,reason_name_ku TEXT,sort INTEGER )");
        // The default rows can only be inserted after the settings table exists. The table has no
        // unique constraint on key, so a later insert with the same key adds a second row rather
        // than replacing the first.
        ContentValues f1=new ContentValues();
        f1.put("key","sqlurl");
        f1.put("value","192.168.200.36:1433/AsanAccounting");
        f1.put("type",0);
        db.insert("settings",null,f1);
        ContentValues f2=new ContentValues();
        f2.put("key","sqlusername");
        f2.put("value","sa");
        f2.put("type",0);
        db.insert("settings",null,f2);
        ContentValues f3=new ContentValues();
        f3.put("key","sqlpassword");
        f3.put("value","YOUR_SQL_PASSWORD");
        f3.put("type",0);
        db.insert("settings",null,f3);
    }

    /**
     * Drops the application SQLite tables and recreates them.
     *
     * @param db The application SQLite database.
     * @param oldVersion Previous database version.
     * @param newVersion Requested database version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every version change wipes all local tables, including vouchers, visits and coordinates
        // not yet exported, and the settings rows. The values of oldVersion and newVersion are
        // never consulted. Each table created in onCreate must also be dropped here, otherwise the
        // onCreate call below fails on a table that already exists.
        db.execSQL("DROP TABLE IF EXISTS items");
        db.execSQL("DROP TABLE IF EXISTS customers");
        db.execSQL("DROP TABLE IF EXISTS voucher");
        db.execSQL("DROP TABLE IF EXISTS voucher_details");
        db.execSQL("DROP TABLE IF EXISTS visits");
        db.execSQL("DROP TABLE IF EXISTS coordination");
        db.execSQL("DROP TABLE IF EXISTS widget_attr");
        db.execSQL("DROP TABLE IF EXISTS settings");
        db.execSQL("DROP TABLE IF EXISTS goals");
        db.execSQL("DROP TABLE IF EXISTS epos_printer");
        db.execSQL("DROP TABLE IF EXISTS apex3_printer");
        db.execSQL("DROP TABLE IF EXISTS print_settings");
        db.execSQL("DROP TABLE IF EXISTS languages");
        db.execSQL("DROP TABLE IF EXISTS item_expiration");

        db.execSQL("DROP TABLE IF EXISTS item_package");
        db.execSQL("DROP TABLE IF EXISTS item_promotion");
        db.execSQL("DROP TABLE IF EXISTS promotion");
        db.execSQL("DROP TABLE IF EXISTS promotion_allowed_item");
        db.execSQL("DROP TABLE IF EXISTS promotion_allowed_quantity");
        db.execSQL("DROP TABLE IF EXISTS promotion_item");
        db.execSQL("DROP TABLE IF EXISTS data_logs");
        db.execSQL("DROP TABLE IF EXISTS data_log_cusomers");
        db.execSQL("DROP TABLE IF EXISTS units");
        db.execSQL("DROP TABLE IF EXISTS groups");
        db.execSQL("DROP TABLE IF EXISTS item_all_units");
        db.execSQL("DROP TABLE IF EXISTS msl_items");
        db.execSQL("DROP TABLE IF EXISTS answer");
        db.execSQL("DROP TABLE IF EXISTS answer_sub");
        db.execSQL("DROP TABLE IF EXISTS questionnaire");
        db.execSQL("DROP TABLE IF EXISTS questionnaire_data_source");
        db.execSQL("DROP TABLE IF EXISTS questionnaire_question");
        db.execSQL("DROP TABLE IF EXISTS no_invoice_visit_reasons");
        // Recreates the schema and the three default settings rows, so any settings changed on the
        // device go back to the defaults after an upgrade.
        onCreate(db);
    }
    /**
     * Deletes the application SQLite database from the device and opens a fresh one.
     *
     * @param ctx Application context used to access the database path.
     */
    public void deleteDatabase(Context ctx) {
        try {
            // The file name is fixed here, so this only clears this helper's database when the
            // helper was built with the same name.
            File file = ctx.getDatabasePath("asanMaxMobileDB");
            if (file.exists()) {
                // Context.deleteDatabase removes the journal files that belong to the database as
                // well as the main file.
                ctx.deleteDatabase("asanMaxMobileDB");
            }
            try {
                // Opening the database after the file is gone runs onCreate again, which gives
                // empty tables plus the default settings rows. If this helper already holds an
                // open database, that handle is returned instead and no new file is created.
                this.getWritableDatabase();
            }
            catch (Exception ex)
            {
                // A failed reopen is only logged, and the outer catch also only logs, so this
                // method never throws and callers cannot tell whether a fresh database exists.
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
