package com.ellevia.asanmax.helpers;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper calls onCreate only when the database file does not exist yet, and calls
 * onUpgrade when DATABASE_VERSION is above the stored version. A column added to a CREATE string
 * therefore reaches existing installs only through the upgrade path. The CREATE strings are
 * written out literally, so changing a key constant's value does not rename the column it points
 * at.
 */
public class MobileDbHelper extends SQLiteOpenHelper {
    // Database Version
    private static final int DATABASE_VERSION = 68;
    // Database Name
    private static final String DATABASE_NAME = "asanMaxMobileDB";

    // Table Create Statements
    // Customer table create statement
    private static final String CREATE_TABLE_CUSTOMER = "CREATE TABLE customers(_id INTEGER PRIMARY KEY,customer_id TEXT,_user_id TEXT, code TEXT,customer_group_id_ref TEXT,name TEXT,price_group INTEGER,address TEXT,phone TEXT,location TEXT,lat NUMERIC,long NUMERIC,balance TEXT,discount TEXT,zone_id TEXT,route_id TEXT,zone_name TEXT,rout_name TEXT,is_new INTEGER DEFAULT 0,is_location_changed INTEGER DEFAULT 0,is_info_changed INTEGER DEFAULT 0,customer_is_current INTEGER DEFAULT 0,last_visit_amount NUMERIC,last_visit_date TEXT ,date_created TEXT ,owner TEXT ,account_max_credit NUMERIC,is_deferred INTEGER ,filled_questionnaires TEXT ,created_at DATETIME, unique (name) )";

    //data logs table create statement
    private static final String CREATE_TABLE_DATA_LOGS = "CREATE TABLE data_logs(_id INTEGER PRIMARY KEY,dataLogId TEXT,customerUUID TEXT,customerName TEXT,isVisit INTEGER,isNewCustomer INTEGER,userName TEXT,logDate TEXT)";

    //data logs customers table create statement
    private static final String CREATE_TABLE_DATA_LOG_CUSTOMERS = "CREATE TABLE data_log_cusomers(_id INTEGER PRIMARY KEY,dataLogId TEXT,customerUUID TEXT,fld_pda_customer_id TEXT,fld_customer_name TEXT)";

    // Item table create statement
    private static final String CREATE_TABLE_ITEM = "CREATE TABLE items(_id INTEGER PRIMARY KEY,item_id TEXT, _user_id TEXT, item_id_ref TEXT, code TEXT,name TEXT,unit TEXT,group_id_ref TEXT,custom_group_id_ref TEXT,group_name TEXT,P1 NUMERIC,P2 NUMERIC,P3 NUMERIC,P4 NUMERIC,P5 NUMERIC,item_image BLOB,wholesale_quantity NUMERIC,wholesale_price NUMERIC,current_balance NUMERIC,available NUMERIC,prom_qty NUMERIC,prom_operand TEXT,free_qty NUMERIC,prom_discount NUMERIC,is_same_item NUMERIC,different_item_id TEXT,weight NUMERIC,color TEXT,extra_color TEXT,size TEXT,extra_size TEXT,classification TEXT,manufacturer TEXT,generic_name TEXT,description TEXT)";

    // Goal table create statement
    private static final String CREATE_TABLE_GOAL = "CREATE TABLE goals(_id INTEGER PRIMARY KEY,goal NUMERIC,achieved NUMERIC,achievmentPrsnt NUMERIC,percentage NUMERIC,shouldAchievedDaily NUMERIC,ShouldAchieveToDay NUMERIC,difference NUMERIC,daysInMonth NUMERIC)";

    // Coordination table create statement
    private static final String CREATE_TABLE_COORDINATION = "CREATE TABLE coordination(_id INTEGER PRIMARY KEY,_user_id TEXT, lat NUMERIC,long NUMERIC,alt NUMERIC,speed NUMERIC,coor_type INTEGER DEFAULT 0,exported TEXT DEFAULT '0', date DATETIME)";

    // Apex3 printer table create statement
    private static final String CREATE_TABLE_APEX3_PRINTER = "CREATE TABLE apex3_printer(_id INTEGER PRIMARY KEY,printer_address TEXT)";

    // Print settings table create statement
    private static final String CREATE_TABLE_PRINT_SETTING = "CREATE TABLE print_settings(_id INTEGER PRIMARY KEY,bixilon INTEGER)";

    // Language settings table create statement
    private static final String CREATE_TABLE_LANGUAGE_SETT = "CREATE TABLE languages(_id INTEGER PRIMARY KEY,lang Text)";

    // Settings table create statement
    private static final String CREATE_TABLE_SETTING = "CREATE TABLE settings(_id INTEGER PRIMARY KEY,key TEXT,value TEXT,type INTEGER)";

    // Epos printer table create statement
    private static final String CREATE_TABLE_EPOS_PRINTER = "CREATE TABLE epos_printer(_id INTEGER PRIMARY KEY,device_type INTEGER,ip TEXT,enabled INTEGER,intervals INTEGER)";

    // Promotion table create statement
    private static final String CREATE_TABLE_PROMOTION = "CREATE TABLE promotion(_id INTEGER PRIMARY KEY,_user_id TEXT, promotion_id TEXT, promotion_date_from TEXT,promotion_date_to TEXT,prom_qty NUMERIC,free_qty NUMERIC,prom_discount NUMERIC,expiration_date_from TEXT,expiration_date_to TEXT,msl_is_must NUMERIC,is_isolated NUMERIC default 0,promotion_type_id INTEGER DEFAULT 0,promotion_type_name TEXT,item_package_id_ref TEXT,promotion_price_group_0 NUMERIC,promotion_price_group_1 NUMERIC,promotion_price_group_2 NUMERIC,promotion_price_group_3 NUMERIC,promotion_price_group_4 NUMERIC, inverse_client_group_list NUMERIC,inverse_item_group_list NUMERIC,inverse_item_list NUMERIC,inverse_manufacturer_list NUMERIC,inverse_client_list NUMERIC,client_group_list TEXT,item_group_list TEXT,client_list TEXT,manufacturer_list TEXT,items_count NUMERIC,allowed_items_count NUMERIC,allowed_quantities_count NUMERIC)";

    // Msl table create statement
    private static final String CREATE_TABLE_MSL_ITEMS = "CREATE TABLE msl_items(_id INTEGER PRIMARY KEY,_user_id TEXT, msl_id TEXT, name TEXT, date_from TEXT,date_to TEXT,price_group_1 NUMERIC,price_group_2 NUMERIC,price_group_3 NUMERIC,price_group_4 NUMERIC,price_group_5 NUMERIC, msl_is_must NUMERIC, inverse_client_group_list NUMERIC,inverse_client_list NUMERIC,client_group_list TEXT,item_list TEXT,client_group_count NUMERIC,item_count NUMERIC,client_count NUMERIC,client_list TEXT)";

    // promontion allowed item table create statement
    private static final String CREATE_TABLE_PROMOTION_ALLOWED_ITEM = "CREATE TABLE promotion_allowed_item(_id INTEGER PRIMARY KEY,_user_id TEXT, promotion_allowed_item_id TEXT, item_id_ref TEXT, exp_date_from TEXT,exp_date_to TEXT,no_exp_date NUMERIC,promotion_id_ref TEXT,item_all_unit_id_ref TEXT,sort NUMERIC)";

    // promontion allowed quantity table create statement
    private static final String CREATE_TABLE_PROMOTION_ALLOWED_QUANTITY = "CREATE TABLE promotion_allowed_quantity(_id INTEGER PRIMARY KEY,_user_id TEXT, promotion_allowed_quantity_item_id TEXT, promotion_id_ref TEXT,prom_qty NUMERIC,foc_qty NUMERIC)";

    // promontion item table create statement
    private static final String CREATE_TABLE_PROMOTION_ITEM = "CREATE TABLE promotion_item(_id INTEGER PRIMARY KEY,promotion_item_id TEXT, _user_id TEXT, promotion_id_ref TEXT,item_store_unit_id TEXT,unit_id_ref TEXT,item_id_ref TEXT,unit_scale NUMERIC)";

    // Voucher table create statement
    private static final String CREATE_TABLE_VOUCHER = "CREATE TABLE voucher(_id INTEGER PRIMARY KEY,customer_id_ref INTEGER,customer_uuid TEXT,voucher_uuid TEXT,voucher_lat NUMERIC,voucher_long NUMERIC,exported_count INTEGER DEFAULT 0,visit_uuid TEXT,date DATETIME,discount NUMERIC, total_discount NUMERIC,paid NUMERIC,total NUMERIC,type INTEGER,visit_id_ref INTEGER,voucher_rout_id TEXT,fld_is_canceled INTEGER DEFAULT 0,fld_is_editing INTEGER DEFAULT 0,is_posted INTEGER DEFAULT 0,is_exported INTEGER DEFAULT 0,is_deferred INTEGER DEFAULT 0,fld_notes TEXT, fld_number TEXT DEFAULT '0', _user_id TEXT )";

    // Voucher Details table create statement
    private static final String CREATE_TABLE_VOUCHER_DETAILS = "CREATE TABLE voucher_details(_id INTEGER PRIMARY KEY,voucher_id_ref INTEGER,item_id_ref INTEGER,store_id_ref TEXT, voucher_uuid_ref TEXT, item_store_unit_id_ref TEXT, unit_id_ref TEXT, unit_scale NUMERIC, item_uuid TEXT, unit_price NUMERIC,FOC_unit_price NUMERIC,quantity NUMERIC,free_quantity NUMERIC,free_quantity_with_scale NUMERIC,quantity_with_scale NUMERIC,discount NUMERIC,discount_value NUMERIC,promotion_discount NUMERIC,is_promotion INTEGER default 0,is_applied NUMERIC default 0,expiration_date TEXT,batch_number TEXT,item_package_id_ref TEXT,item_package_qty NUMERIC,item_package_token TEXT)";

    //visit table create statement
    private static final String CREATE_TABLE_VISIT = "CREATE TABLE visits(_id INTEGER PRIMARY KEY,_user_id TEXT, visit_uuid TEXT, start_date DATETIME,end_date DATETIME,note TEXT,customer_uuid TEXT,startLat NUMERIC,startLong NUMERIC,endLat NUMERIC,endLong NUMERIC,no_visit_reason_id_ref INTEGER DEFAULT 0,visit_is_failed INTEGER DEFAULT 0,visit_is_exported INTEGER DEFAULT 0,is_posted INTEGER DEFAULT 0)";

    //creating no invoice visit reasons table
    private static final String CREATE_TABLE_NO_VISIT_REASONS = "CREATE TABLE no_invoice_visit_reasons(_id INTEGER PRIMARY KEY,reason_id TEXT,_user_id TEXT, reason_name TEXT,reason_name_ar TEXT,reason_name_ku TEXT,sort INTEGER )";

    //creating group table
    private static final String CREATE_TABLE_GROUP = "CREATE TABLE groups(_id INTEGER PRIMARY KEY, _user_id TEXT, group_id TEXT, group_name TEXT ) ";

    //creating unit table
    private static final String CREATE_TABLE_UNIT = "CREATE TABLE units(_id INTEGER PRIMARY KEY, _user_id TEXT, unit_id TEXT, unit_name TEXT, sort INTEGER ) ";

    //creating item expiration (batch) table
    private static final String CREATE_TABLE_ITEM_EXPIRATION = "CREATE TABLE item_expiration(_id INTEGER PRIMARY KEY,item_id TEXT,_user_id TEXT, expiration_date TEXT,batch_number TEXT,balance NUMERIC)";

    //creating item all unit table
    private static final String CREATE_TABLE_ITEM_ALL_UNIT = "CREATE TABLE item_all_units(_id INTEGER PRIMARY KEY, item_store_unit_id TEXT, _user_id TEXT, item_id_ref TEXT, unit_id_ref TEXT, sale_discount NUMERIC, code TEXT,name TEXT, unit TEXT, unit_scale NUMERIC,P1 NUMERIC,P2 NUMERIC,P3 NUMERIC,P4 NUMERIC,P5 NUMERIC,wholesale_quantity NUMERIC,wholesale_price NUMERIC,prom_qty NUMERIC,prom_operand TEXT,free_qty NUMERIC,prom_discount NUMERIC,is_same_item NUMERIC,different_item_id TEXT)";

    //item promotion table
    private static final String CREATE_TABLE_ITEM_PROMOTION = "CREATE TABLE item_promotion(_id INTEGER PRIMARY KEY,item_id TEXT,_user_id TEXT, prom_qty NUMERIC,prom_operand TEXT,free_qty NUMERIC,prom_discount NUMERIC,expiration_date_from TEXT,expiration_date_to TEXT,promotion_date_from TEXT,promotion_date_to TEXT,is_same_item NUMERIC,promotion_price_group_0 NUMERIC,promotion_price_group_1 NUMERIC,promotion_price_group_2 NUMERIC,promotion_price_group_3 NUMERIC,promotion_price_group_4 NUMERIC,different_item_id TEXT,batch_number TEXT )";

    //creating item package tbl
    private static final String CREATE_TABLE_ITEM_PACKAGE = "CREATE TABLE item_package(_id INTEGER PRIMARY KEY,_user_id TEXT, item_package_id TEXT, name Text,date_from TEXT,date_to TEXT,item_all_unit_id_ref TEXT, item_id_ref TEXT, unit_id_ref TEXT, unit_scale NUMERIC,item_package_qty NUMERIC,expiration_date_from TEXT,expiration_date_to TEXT,sort INTEGER Default 0)";

    //widget attr table
    private static final String CREATE_TABLE_WIDGET_ATTR = "CREATE TABLE widget_attr(_id INTEGER PRIMARY KEY,widget_attr_id TEXT,_user_id TEXT, widget_attr_enabled TEXT DEFAULT 1, widget_attr_type TEXT,widget_attr_caption TEXT,widget_activity_title TEXT,widget_attr_is_new INTEGER DEFAULT 0,widget_attr_text TEXT,widget_attr_visibility TEXT DEFAULT 0)";

    //creating questionnaire main table
    private static final String CREATE_TABLE_QUESTIONNAIRE = "CREATE TABLE questionnaire(_id INTEGER PRIMARY KEY,_user_id TEXT, questionnaire_id TEXT, is_mandatory NUMERIC,title TEXT, title_ar TEXT, title_ku TEXT, date_from TEXT,date_to TEXT,is_disabled NUMERIC,is_exported NUMERIC,client_list TEXT,client_group_list TEXT,inverse_client_group_list NUMERIC)";

    //questionnaire second sub table
    private static final String CREATE_TABLE_QUESTIONNAIRE_QUESTION = "CREATE TABLE questionnaire_question(_id INTEGER PRIMARY KEY,_user_id TEXT, sub_id TEXT,main_id_ref TEXT, fld_field_type_id_ref TEXT,title TEXT, title_ar TEXT, title_ku TEXT, fld_data_source_id_ref TEXT, is_required NUMERIC,sort NUMERIC)";

    //questionnaire third sub table
    private static final String CREATE_TABLE_QUESTIONNAIRE_DATA_SOURCE = "CREATE TABLE questionnaire_data_source(_id INTEGER PRIMARY KEY,_user_id TEXT, main_id_ref TEXT, sub_id TEXT,title TEXT, title_ar TEXT, title_ku TEXT, sort TEXT)";

    //creating questionnaire answers table
    private static final String CREATE_TABLE_QUESTIONNAIRE_ANSWERS = "CREATE TABLE answer(_id INTEGER PRIMARY KEY,answer_id TEXT, _user_id TEXT, account_id TEXT, customer_id TEXT, main_id_ref TEXT, date_created TEXT,answer_is_exported NUMERIC default 0 )";

    /**
     * Rows here carry the same answer_id value as a row in answer. answer_is_exported starts at 0
     * here as it does in answer.
     */
    private static final String CREATE_TABLE_QUESTIONNAIRE_ANSWERS_SUB = "CREATE TABLE answer_sub(_id INTEGER PRIMARY KEY,_user_id TEXT, answer_id TEXT, question_id_ref TEXT, answer_question TEXT, answer_answer TEX,answer_is_exported NUMERIC default 0 )";

    // Column names
    public static final String KEY_ACCOUNT_MAX_CREDIT = "account_max_credit";
    public static final String KEY_ACHEIVED = "achieved";
    /**
     * The value must match the goals column name exactly, because an unknown column name makes
     * SQLite fail the statement.
     */
    public static final String KEY_ACHIEVEMENT_PRSNT = "achievmentPrsnt";
    public static final String KEY_ADRESS = "address";
    public static final String KEY_AVAILABLE_IN_MAIN_STORE = "available";
    /**
     * balance is TEXT in customers but NUMERIC in item_expiration, so the same key holds a string
     * in one table and a number in the other.
     */
    public static final String KEY_BALANCE = "balance";
    /**
     * batch_number is a column of voucher_details, item_expiration and item_promotion.
     */
    public static final String KEY_BATCH_NUMBER = "batch_number";
    public static final String KEY_COOR_ALT = "alt";
    public static final String KEY_COOR_DATE = "date";
    /**
     * coordination declares exported as TEXT DEFAULT '0', so SQLite stores even numeric values
     * here as text, unlike the INTEGER export flags on voucher and visits.
     */
    public static final String KEY_COOR_IS_EXPORTED = "exported";
    /**
     * lat and long exist in both coordination and customers, so these keys equal KEY_CUSTOMER_LAT
     * and KEY_CUSTOMER_LONG.
     */
    public static final String KEY_COOR_LAT = "lat";
    public static final String KEY_COOR_LONG = "long";
    public static final String KEY_COOR_SPEED = "speed";
    /**
     * An insert that omits coor_type stores 0.
     */
    public static final String KEY_COOR_TYPE = "coor_type";
    public static final String KEY_CREATED_AT = "created_at";
    public static final String KEY_CURRENT_BALANCE = "current_balance";
    /**
     * code is a column of customers, items and item_all_units, so this key and KEY_ITEM_CODE hold
     * the same string.
     */
    public static final String KEY_CUSTOMER_CODE = "code";
    public static final String KEY_CUSTOMER_FILLED_QUESTIONNAIRES = "filled_questionnaires";
    public static final String KEY_CUSTOMER_GROUP_ID_REF = "customer_group_id_ref";
    /**
     * customer_id is a column of both customers and answer.
     */
    public static final String KEY_CUSTOMER_ID = "customer_id";
    /**
     * is_new, is_location_changed, is_info_changed and customer_is_current all default to 0 in
     * customers, so an insert that omits them stores 0.
     */
    public static final String KEY_CUSTOMER_INFO_CHANGED = "is_info_changed";
    public static final String KEY_CUSTOMER_IS_CURRENT = "customer_is_current";
    public static final String KEY_CUSTOMER_IS_NEW = "is_new";
    public static final String KEY_CUSTOMER_LAT = "lat";
    public static final String KEY_CUSTOMER_LOCATION_CHANGED = "is_location_changed";
    public static final String KEY_CUSTOMER_LONG = "long";
    /**
     * The customers table declares unique (name), so a second customer with the same name breaks
     * the constraint. SQLiteDatabase.insert then returns -1 instead of throwing, unless a conflict
     * algorithm is chosen.
     */
    public static final String KEY_CUSTOMER_NAME = "name";
    public static final String KEY_CUSTOM_GROUP_ID_REF = "custom_group_id_ref";
    /**
     * dataLogId appears in both data_logs and data_log_cusomers, so the same key filters either
     * table.
     */
    public static final String KEY_DATA_LOG_ID = "dataLogId";
    /**
     * date_created is TEXT in both customers and answer.
     */
    public static final String KEY_DATE_CREATED = "date_created";
    public static final String KEY_DAY_IN_MONTH = "daysInMonth";
    public static final String KEY_DEVICE_TYPE = "device_type";
    public static final String KEY_DIFFERENCE = "difference";
    /**
     * discount is TEXT in customers but NUMERIC in voucher and voucher_details, so the stored type
     * depends on the table being read.
     */
    public static final String KEY_DISCOUNT = "discount";
    public static final String KEY_ENABLED = "enabled";
    /**
     * expiration_date is a column of voucher_details and item_expiration.
     */
    public static final String KEY_EXPIRATION_DATE = "expiration_date";
    /**
     * Unlike the other keys these two are private, so only this class can use them. The columns
     * exist in promotion, item_promotion and item_package.
     */
    private static final String KEY_EXPIRATION_DATE_FROM = "expiration_date_from";
    private static final String KEY_EXPIRATION_DATE_TO = "expiration_date_to";
    public static final String KEY_GOAL = "goal";
    /**
     * Every table declares _id INTEGER PRIMARY KEY, which SQLite treats as the rowid and fills in
     * when an insert leaves it null. Android's CursorAdapter also needs a column with exactly this
     * name.
     */
    public static final String KEY_ID = "_id";
    public static final String KEY_INTERVALS = "intervals";
    public static final String KEY_IP = "ip";
    /**
     * is_deferred has DEFAULT 0 in voucher but no default in customers, so a customer row inserted
     * without it holds NULL rather than 0.
     */
    public static final String KEY_IS_DEFERRED = "is_deferred";
    /**
     * The value is item_store_unit_id, the column name used by both item_all_units and
     * promotion_item.
     */
    public static final String KEY_ITEM_ALL_UNIT_ID = "item_store_unit_id";
    /**
     * This key and KEY_ITEM_ID_REF hold the same item_id_ref string, a column of items,
     * item_all_units, the promotion tables, item_package and voucher_details.
     */
    public static final String KEY_ITEM_ALL_UNIT_ITEM_ID_REF = "item_id_ref";
    public static final String KEY_ITEM_ALL_UNIT_SALE_DISCOUNT = "sale_discount";
    /**
     * unit_id_ref is a column of item_all_units, promotion_item, item_package and voucher_details
     * alike.
     */
    public static final String KEY_ITEM_ALL_UNIT_UNIT_ID_REF = "unit_id_ref";
    public static final String KEY_ITEM_CLASSIFICATION = "classification";
    public static final String KEY_ITEM_CODE = "code";
    public static final String KEY_ITEM_COLOR = "color";
    public static final String KEY_ITEM_DESCRIPTION = "description";
    public static final String KEY_ITEM_EXTRA_COLOR = "extra_color";
    public static final String KEY_ITEM_EXTRA_SIZE = "extra_size";
    public static final String KEY_ITEM_GENERIC_NAME = "generic_name";
    /**
     * group_id is a column of groups, not of items, which holds group_id_ref instead.
     */
    public static final String KEY_ITEM_GROUP_ID = "group_id";
    public static final String KEY_ITEM_GROUP_ID_REF = "group_id_ref";
    public static final String KEY_ITEM_GROUP_NAME = "group_name";
    public static final String KEY_ITEM_ID = "item_id";
    public static final String KEY_ITEM_ID_REF = "item_id_ref";
    public static final String KEY_ITEM_IMAGE = "item_image";
    public static final String KEY_ITEM_MANUFACTURER = "manufacturer";
    public static final String KEY_ITEM_NAME = "name";
    /**
     * Both items and item_all_units carry P1 to P5, so these keys read either table.
     */
    public static final String KEY_ITEM_P1 = "P1";
    public static final String KEY_ITEM_P2 = "P2";
    public static final String KEY_ITEM_P3 = "P3";
    public static final String KEY_ITEM_P4 = "P4";
    public static final String KEY_ITEM_P5 = "P5";
    /**
     * date_from and date_to also exist in msl_items and questionnaire, so KEY_MSL_DATE_FROM and
     * KEY_MSL_DATE_TO hold identical strings.
     */
    public static final String KEY_ITEM_PACKAGE_DATE_FROM = "date_from";
    public static final String KEY_ITEM_PACKAGE_DATE_TO = "date_to";
    public static final String KEY_ITEM_PACKAGE_ID = "item_package_id";
    public static final String KEY_ITEM_PACKAGE_ID_REF = "item_package_id_ref";
    public static final String KEY_ITEM_PACKAGE_ITEM_ALL_UNIT_ID_REF = "item_all_unit_id_ref";
    public static final String KEY_ITEM_PACKAGE_NAME = "name";
    public static final String KEY_ITEM_PACKAGE_QTY = "item_package_qty";
    public static final String KEY_ITEM_PACKAGE_TOKEN = "item_package_token";
    public static final String KEY_ITEM_SIZE = "size";
    public static final String KEY_ITEM_UNIT = "unit";
    public static final String KEY_ITEM_WEIGHT = "weight";
    /**
     * The languages table declares this column as Text. SQLite type names ignore case, so it gets
     * the same TEXT affinity as the other text columns.
     */
    public static final String KEY_LANG = "lang";
    public static final String KEY_LAST_VISIT_AMOUNT = "last_visit_amount";
    public static final String KEY_LAST_VISIT_DATE = "last_visit_date";
    public static final String KEY_LOCATION = "location";
    public static final String KEY_LOG_CUSTOMER_NAME = "customerName";
    public static final String KEY_LOG_CUSTOMER_UUID = "customerUUID";
    public static final String KEY_LOG_DATE = "logDate";
    public static final String KEY_LOG_IS_NEW_CUSTOMER = "isNewCustomer";
    public static final String KEY_LOG_IS_VISIT = "isVisit";
    public static final String KEY_LOG_USER_NAME = "userName";
    public static final String KEY_MSL_CLIENT_COUNT = "client_count";
    public static final String KEY_MSL_CLIENT_GROUP_COUNT = "client_group_count";
    public static final String KEY_MSL_CLIENT_GROUP_LIST = "client_group_list";
    /**
     * client_list is a TEXT column in msl_items, promotion and questionnaire alike, as is
     * client_group_list.
     */
    public static final String KEY_MSL_CLIENT_LIST = "client_list";
    public static final String KEY_MSL_DATE_FROM = "date_from";
    public static final String KEY_MSL_DATE_TO = "date_to";
    public static final String KEY_MSL_ID = "msl_id";
    public static final String KEY_MSL_INVERSE_CLIENT_GROUP_LIST = "inverse_client_group_list";
    public static final String KEY_MSL_INVERSE_CLIENT_LIST = "inverse_client_list";
    /**
     * msl_is_must is also a column of promotion.
     */
    public static final String KEY_MSL_IS_MUST = "msl_is_must";
    public static final String KEY_MSL_ITEM_COUNT = "item_count";
    public static final String KEY_MSL_ITEM_LIST = "item_list";
    public static final String KEY_MSL_NAME = "name";
    /**
     * The constant suffix counts from 0 but the msl_items column suffix counts from 1, so index 0
     * reads price_group_1 and index 4 reads price_group_5. The promotion tables instead name their
     * columns promotion_price_group_0 to _4.
     */
    public static final String KEY_MSL_PRICE_GROUP_0 = "price_group_1";
    public static final String KEY_MSL_PRICE_GROUP_1 = "price_group_2";
    public static final String KEY_MSL_PRICE_GROUP_2 = "price_group_3";
    public static final String KEY_MSL_PRICE_GROUP_3 = "price_group_4";
    public static final String KEY_MSL_PRICE_GROUP_4 = "price_group_5";
    /**
     * visits gives this column DEFAULT 0, so a visit inserted without a reason holds 0 rather than
     * NULL.
     */
    public static final String KEY_NO_VISIT_REASON_ID_REF = "no_visit_reason_id_ref";
    public static final String KEY_OWNER = "owner";
    /**
     * These two columns exist only in data_log_cusomers.
     */
    public static final String KEY_PDA_CUSTOMER_ID = "fld_pda_customer_id";
    public static final String KEY_PDA_CUSTOMER_NAME = "fld_customer_name";
    public static final String KEY_PERCENTAGE = "percentage";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_PRICE_GROUP = "price_group";
    /**
     * The value is the bixilon column of print_settings.
     */
    public static final String KEY_PRINTER = "bixilon";
    public static final String KEY_PRINTER_ADDRESS = "printer_address";
}
