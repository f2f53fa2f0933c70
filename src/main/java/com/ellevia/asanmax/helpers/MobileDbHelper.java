package com.ellevia.asanmax.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import com.ellevia.asanmax.models.Apex3Settings;
import com.ellevia.asanmax.models.Coordination;
import com.ellevia.asanmax.models.CustomerStatus;
import com.ellevia.asanmax.models.DataLog;
import com.ellevia.asanmax.models.DataLogCustomers;
import com.ellevia.asanmax.models.EPOSPrinter;
import com.ellevia.asanmax.models.Goal;
import com.ellevia.asanmax.models.Item;
import com.ellevia.asanmax.models.ItemAllUnits;
import com.ellevia.asanmax.models.ItemExpiration;
import com.ellevia.asanmax.models.ItemGroup;
import com.ellevia.asanmax.models.ItemPackage;
import com.ellevia.asanmax.models.ItemPromotion;
import com.ellevia.asanmax.models.MSLItems;
import com.ellevia.asanmax.models.NoVisitReason;
import com.ellevia.asanmax.models.Promotion;
import com.ellevia.asanmax.models.PromotionAllowedItem;
import com.ellevia.asanmax.models.PromotionAllowedQuantity;
import com.ellevia.asanmax.models.PromotionItem;
import com.ellevia.asanmax.models.Questionnaire;
import com.ellevia.asanmax.models.QuestionnaireDataSource;
import com.ellevia.asanmax.models.QuestionnairesQuestion;
import com.ellevia.asanmax.models.Setting_pair;
import com.ellevia.asanmax.models.Survey;
import com.ellevia.asanmax.models.SurveyAnswers;
import com.ellevia.asanmax.models.SurveyProperties;
import com.ellevia.asanmax.models.SurveyQuestions;
import com.ellevia.asanmax.models.Unit;
import com.ellevia.asanmax.models.Visit;
import com.ellevia.asanmax.models.Voucher;
import com.ellevia.asanmax.models.VoucherDetails;
import com.ellevia.asanmax.models.VoucherDetailsReport;
import com.ellevia.asanmax.models.WidgetAttr;
import com.ellevia.asanmax.models.customer;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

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

    // SQLite helper for the local mobile database: table and column name constants used by the queries.


    private Context context;

    /**
     * SimpleDateFormat is not thread-safe, so this shared instance must not be used by several
     * threads at once without outside locking. Locale.US keeps the digits ASCII whatever the
     * device language is. The pattern carries no zone, so text is parsed and formatted in the
     * device's default time zone.
     */
    final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);

    /**
     * This is static and mutable, so one value is shared by every helper instance in the process.
     * It starts again at 0 whenever the process restarts, and it is not stored in the database.
     */
    public static int VOUCHER_EXPORTED_COUNT = 0;

    public MobileDbHelper(Context context) {
        // SQLiteOpenHelper compares 68 with the version stored in the database file and calls
        // onUpgrade when the file is older. Any schema change therefore needs this number raised.
        // Lowering it makes the helper call onDowngrade, which by default throws. The database
        // file is opened or created only on the first getReadableDatabase or getWritableDatabase
        // call, not here.
        super(context, "asanMaxMobileDB", null, 68);
    }


    /**
     * These strings are the stored table and column names. Changing one without a matching
     * migration in onUpgrade leaves queries pointing at a name that existing databases do not
     * have. Misspellings such as "rout_name" and "data_log_cusomers" must stay as they are for the
     * same reason.
     */
    public static final String TABLE_CUSTOMER = "customers";
    public static final String TABLE_VOUCHER = "voucher";
    public static final String TABLE_VOUCHER_DETAILS = "voucher_details";
    public static final String TABLE_NO_VISIT_REASONS = "no_invoice_visit_reasons";
    public static final String TABLE_LANGUAGE_SETT = "languages";

    public static final String TABLE_ITEM_GROUP = "groups";
    public static final String TABLE_UNIT = "units";
    public static final String TABLE_ITEM_ALL_UNIT = "item_all_units";
    public static final String TABLE_ITEM_PACKAGE = "item_package";
    public static final String TABLE_ITEM = "items";


    public static final String TABLE_APEX3_PRINTER = "apex3_printer";
    public static final String TABLE_EPOS_PRINTER = "epos_printer";


    public static final String TABLE_PROMOTION = "promotion";
    public static final String TABLE_PROMOTION_ITEM = "promotion_item";
    public static final String TABLE_ITEM_PROMOTION = "item_promotion";

    public static final String TABLE_PROMOTION_ALLOWED_ITEM = "promotion_allowed_item";
    public static final String TABLE_PROMOTION_ALLOWED_QUANTITY = "promotion_allowed_quantity";
    public static final String TABLE_GOAL = "goals";

    public static final String TABLE_VISIT = "visits";


    public static final String KEY_USER_ID = "_user_id";


    public static final String KEY_ZONE_ID = "zone_id";


    public static final String KEY_UNIT_ID = "unit_id";
    public static final String KEY_UNIT_NAME = "unit_name";
    public static final String KEY_UNIT_SORT = "sort";


    public static final String KEY_ZONE_NAME = "zone_name";


    public static final String KEY_ROUTE_ID = "route_id";


    public static final String KEY_ROUTE_NAME = "rout_name";


    public static final String KEY_REASON_ID = "reason_id";


    public static final String KEY_REASON_NAME_AR = "reason_name_ar";
    public static final String KEY_REASON_NAME_KU = "reason_name_ku";
    public static final String KEY_REASON_NAME = "reason_name";


    public static final String KEY_UNIT_SCALE = "unit_scale";

    /**
     * Units, promotions and questionnaire questions also use "sort", through their own constants.
     * Each constant belongs to its table, so changing one value renames the column in that table
     * only.
     */
    public static final String KEY_SORT = "sort";


    public static final String TABLE_SETTING = "settings";
    public static final String KEY_SETTING_KEY = "key";
    public static final String KEY_SETTING_TYPE = "type";

    public static final String KEY_SETTING_VALUE = "value";


    public static final String KEY_VOUCHER_CUSTOMER_ID_REF = "customer_id_ref";
    public static final String KEY_VOUCHER_CUSTOMER_UUID = "customer_uuid";


    public static final String KEY_VOUCHER_VISIT_ID_REF = "visit_id_ref";


    public static final String TABLE_PRINT_SETT = "print_settings";


    public static final String TABLE_DATA_LOGS = "data_logs";
    public static final String TABLE_DATA_LOG_CUSTOMERS = "data_log_cusomers";
    public static final String TABLE_COORDINATION = "coordination";


    /**
     * The promotion keys marked private can be used only inside this class. Queries written
     * elsewhere cannot refer to these columns through them.
     */
    private static final String KEY_PROMOTION_ID = "promotion_id";

    private static final String KEY_PROMOTION_ITEM_ID = "promotion_item_id";


    private static final String KEY_PROMOTION_ALLOWED_ITEM_ID = "promotion_allowed_item_id";

    /**
     * The stored name ends in "_item_id" even though the constant name does not. Queries must use
     * the string as written.
     */
    private static final String KEY_PROMOTION_ALLOWED_QUANTITY_ID = "promotion_allowed_quantity_item_id";


    /**
     * SQLite matches ASCII column names without regard to case, so the mixed-case spelling here
     * does not by itself create separate columns.
     */
    public static final String KEY_SHOULD_ACHEIVE_DAILY = "shouldAchievedDaily";
    public static final String KEY_SHOULD_ACHEIVE_TO_DAY = "ShouldAchieveToDay";


    public static final String KEY_VISIT_UUID = "visit_uuid";
    public static final String KEY_VOUCHER_UUID = "voucher_uuid";
    /**
     * This holds the same string as KEY_VOUCHER_CUSTOMER_UUID. In a join of visits and voucher,
     * qualify the column with its table, or SQLite reports it as ambiguous.
     */
    public static final String KEY_VISIT_CUSTOMER_UUID = "customer_uuid";
    public static final String KEY_VISIT_START_LAT = "startLat";

    public static final String KEY_VISIT_START_LONG = "startLong";

    public static final String KEY_VISIT_END_LAT = "endLat";

    public static final String KEY_VISIT_END_LONG = "endLong";

    public static final String KEY_VISIT_Note = "note";
    /**
     * Visits and voucher both use "is_posted". Renaming it in one table means changing this
     * constant and KEY_VOUCHER_IS_POSTED separately.
     */
    public static final String KEY_VISIT_IS_POSTED = "is_posted";

    public static final String KEY_VISIT_IS_FAILED = "visit_is_failed";


    public static final String KEY_VISIT_IS_EXPORTED = "visit_is_exported";

    public static final String KEY_VOUCHER_NUMBER = "fld_number";

    public static final String KEY_VISIT_START_DATE = "start_date";

    public static final String KEY_VISIT_END_DATE = "end_date";
    public static final String KEY_VOUCHER_UUID_REF = "voucher_uuid_ref";


    public static final String KEY_VOUCHER_DETAILS_ITEM_ID_REF = "item_id_ref";
    public static final String KEY_VOUCHER_DETAILS_ITEM_UUID = "item_uuid";

    public static final String KEY_VOUCHER_DETAILS_QUANTITY = "quantity";
    public static final String KEY_VOUCHER_DETAILS_QUANTITY_WITH_SCALE = "quantity_with_scale";
    /**
     * This holds the same string as KEY_UNIT_SCALE. Qualify the column when voucher_details is
     * joined with a table that also has "unit_scale".
     */
    public static final String KEY_VOUCHER_DETAILS_UNIT_SCALE = "unit_scale";
    public static final String KEY_VOUCHER_DETAILS_UNIT_ID_REF = "unit_id_ref";
    public static final String KEY_VOUCHER_DETAILS_UNITE_PRICE = "unit_price";
    public static final String KEY_VOUCHER_DETAILS_DISCOUNT_VALUE = "discount_value";
    public static final String KEY_VOUCHER_DETAILS_DISCOUNT = "discount";
    public static final String KEY_VOUCHER_EXPORTED_COUNT = "exported_count";

    public static final String KEY_VOUCHER_DETAILS_IS_PROMOTION = "is_promotion";

    public static final String KEY_VOUCHER_DETAILS_STORE_ID_REF = "store_id_ref";
    public static final String KEY_VOUCHER_DETAILS_STORE_UNIT_ID_REF = "item_store_unit_id_ref";
    public static final String KEY_VOUCHER_DETAILS_FOC_UNITE_PRICE = "FOC_unit_price";
    public static final String KEY_VOUCHER_DETAILS_FREE_QUANTITY_WITH_SCALE = "free_quantity_with_scale";
    public static final String KEY_VOUCHER_DETAILS_FREE_QUANTITY = "free_quantity";
    public static final String KEY_VOUCHER_DETAILS_PROMOTION_APPLIED = "is_applied";
    public static final String KEY_VOUCHER_DETAILS_PROMOTION_DISCOUNT = "promotion_discount";
    public static final String KEY_VOUCHER_DATE = "date";

    public static final String KEY_VOUCHER_ID_REF = "voucher_id_ref";
    /**
     * "type" is also KEY_SETTING_TYPE, and "discount" below is also KEY_VOUCHER_DETAILS_DISCOUNT.
     * Keep columns qualified in joins across these tables.
     */
    public static final String KEY_VOUCHER_TYPE = "type";
    public static final String KEY_VOUCHER_TOTAL = "total";
    public static final String KEY_VOUCHER_TOTAL_DISCOUNT = "total_discount";
    public static final String KEY_VOUCHER_DISCOUNT = "discount";
    public static final String KEY_VOUCHER_ROUTE_ID = "voucher_rout_id";
    public static final String KEY_VOUCHER_LAT = "voucher_lat";
    public static final String KEY_VOUCHER_LONG = "voucher_long";
    public static final String KEY_VOUCHER_IS_POSTED = "is_posted";

    public static final String KEY_VOUCHER_PAID = "paid";
    public static final String KEY_VOUCHER_IS_EXPORTED = "is_exported";
    public static final String KEY_VOUCHER_IS_EDITING = "fld_is_editing";
    public static final String KEY_VOUCHER_IS_CANCELED = "fld_is_canceled";
    public static final String KEY_VOUCHER_NOTES = "fld_notes";


    public static final String KEY_WHOLESALE_PRICE = "wholesale_price";
    public static final String KEY_WHOLESALE_QUANTITY = "wholesale_quantity";
    public static final String KEY_USER_ACCOUNT_ID = "account_id";


    private static final String KEY_PROMOTION_ITEMS_COUNT = "items_count";

    private static final String KEY_PROMOTION_ALLOWED_ITEMS_COUNT = "allowed_items_count";

    private static final String KEY_PROMOTION_ALLOWED_QUANTITIES_COUNT = "allowed_quantities_count";

    private static final String KEY_PROMOTION_CLIENT_LIST = "client_list";
    private static final String KEY_PROMOTION_INVERSE_CLIENT_LIST = "inverse_client_list";
    private static final String KEY_PROMOTION_CLIENT_GROUP_LIST = "client_group_list";
    private static final String KEY_PROMOTION_INVERSE_CLIENT_GROUP_LIST = "inverse_client_group_list";
    private static final String KEY_PROMOTION_MANUFACTURER_LIST = "manufacturer_list";
    private static final String KEY_PROMOTION_INVERSE_MANUFACTURER_LIST = "inverse_manufacturer_list";
    private static final String KEY_PROMOTION_ITEM_GROUP_LIST = "item_group_list";
    private static final String KEY_PROMOTION_INVERSE_ITEM_LIST = "inverse_item_list";
    private static final String KEY_PROMOTION_INVERSE_ITEM_GROUP_LIST = "inverse_item_group_list";
    public static final String KEY_PROMO_DIFFERENT_ITEM_ID = "different_item_id";
    public static final String KEY_PROMO_FREE_QTY = "free_qty";
    public static final String KEY_PROMO_DISCOUNT = "prom_discount";
    public static final String KEY_PROMO_SAME_ITEM = "is_same_item";
    public static final String KEY_PROMO_QTY = "prom_qty";
    public static final String KEY_PROMO_OP = "prom_operand";


    private static final String KEY_PROMOTION_ITEM_STORE_UNIT_ID = "item_store_unit_id";
    private static final String KEY_PROMOTION_ITEM_ALL_UNIT_ID_REF = "item_all_unit_id_ref";
    private static final String KEY_PROMOTION_PRICE_GROUP_0 = "promotion_price_group_0";
    private static final String KEY_PROMOTION_PRICE_GROUP_1 = "promotion_price_group_1";
    private static final String KEY_PROMOTION_PRICE_GROUP_2 = "promotion_price_group_2";
    private static final String KEY_PROMOTION_PRICE_GROUP_3 = "promotion_price_group_3";
    private static final String KEY_PROMOTION_PRICE_GROUP_4 = "promotion_price_group_4";
    public static final String TABLE_ITEM_EXPIRATION = "item_expiration";

    /**
     * This holds the same string as KEY_VOUCHER_DETAILS_UNIT_ID_REF.
     */
    private static final String KEY_PROMOTION_UNIT_ID_REF = "unit_id_ref";

    private static final String KEY_PROMOTION_ID_REF = "promotion_id_ref";
    private static final String KEY_PROMOTION_DATE_FROM = "promotion_date_from";
    private static final String KEY_PROMOTION_DATE_TO = "promotion_date_to";


    private static final String KEY_PROMOTION_EXP_DATE_FROM = "exp_date_from";

    private static final String KEY_PROMOTION_EXP_DATE_TO = "exp_date_to";


    private static final String KEY_PROMOTION_SORT = "sort";
    private static final String KEY_PROMOTION_NO_EXP_DATE = "no_exp_date";
    private static final String KEY_PROMOTION_FOC_QTY = "foc_qty";


    public static final String TABLE_WIDGET_ATTR = "widget_attr";

    public static final String KEY_WIDGET_ATTR_CAPTION = "widget_attr_caption";
    public static final String KEY_WIDGET_ATTR_TEXT = "widget_attr_text";
    public static final String KEY_WIDGET_ATTR_ENABLED = "widget_attr_enabled";
    public static final String KEY_WIDGET_ATTR_VISIBILITY = "widget_attr_visibility";

    public static final String KEY_WIDGET_ATTR_ACTIVITY_TITLE = "widget_activity_title";

    public static final String KEY_WIDGET_ATTR_TYPE = "widget_attr_type";
    public static final String KEY_WIDGET_ATTR_ID = "widget_attr_id";
    public static final String KEY_WIDGET_ATTR_IS_NEW = "widget_attr_is_new";

    public static final String TABLE_QUESTIONNAIRE = "questionnaire";
    public static final String TABLE_QUESTIONNAIRE_DATA_SOURCE = "questionnaire_data_source";
    public static final String TABLE_QUESTIONNAIRE_QUESTIONS = "questionnaire_question";
    public static final String TABLE_QUESTIONNAIRE_ANSWERS = "answer";
    public static final String TABLE_QUESTIONNAIRE_ANSWERS_SUB = "answer_sub";

    public static final String KEY_QUESTIONNAIRE_ID = "questionnaire_id";

    public static final String KEY_QUESTIONNAIRE_QUESTION_ID_REF = "question_id_ref";

    public static final String KEY_QUESTIONNAIRE_QUESTION_IS_REQUIRED = "is_required";

    public static final String KEY_QUESTIONNAIRE_QUESTION_SORT = "sort";

    public static final String KEY_QUESTIONNAIRE_QUESTION_FIELD_TYPE_ID_REF = "fld_field_type_id_ref";

    public static final String KEY_QUESTIONNAIRE_DATE_FROM = "date_from";

    public static final String KEY_QUESTIONNAIRE_DATE_TO = "date_to";

    public static final String KEY_QUESTIONNAIRE_IS_DISABLED = "is_disabled";

    public static final String KEY_QUESTIONNAIRE_SUB_ID = "sub_id";
    public static final String KEY_QUESTIONNAIRE_ANSWER_ANSWER = "answer_answer";
    public static final String KEY_QUESTIONNAIRE_ANSWER_TITLE = "answer_question";
    public static final String KEY_QUESTIONNAIRE_ANSWER_ID = "answer_id";

    public static final String KEY_QUESTIONNAIRE_ANSWER_IS_EXPORTED = "answer_is_exported";


    /**
     * These three strings equal the promotion client-list column names. They are separate
     * constants, so renaming the column in one table leaves the other unchanged.
     */
    public static final String KEY_QUESTIONNAIRE_CLIENT_LIST = "client_list";
    public static final String KEY_QUESTIONNAIRE_CLIENT_GROUP_LIST = "client_group_list";
    public static final String KEY_QUESTIONNAIRE_CLIENT_GROUP_INVERSE = "inverse_client_group_list";


    public static final String KEY_QUESTIONNAIRE_TITLE = "title";
    public static final String KEY_QUESTIONNAIRE_TITLE_KU = "title_ku";
    public static final String KEY_QUESTIONNAIRE_TITLE_AR = "title_ar";
    public static final String KEY_QUESTIONNAIRE_IS_MANDATORY = "is_mandatory";
    public static final String KEY_QUESTIONNAIRE_DATASOURCE_ID_REF = "fld_data_source_id_ref";


    /**
     * Vouchers also use "is_exported", through KEY_VOUCHER_IS_EXPORTED.
     */
    public static final String KEY_QUESTIONNAIRE_IS_EXPORTED = "is_exported";
    public static final String KEY_QUESTIONNAIRE_MAIN_ID_REF = "main_id_ref";
    public static final String KEY_PROMOTION_TYPE_NAME = "promotion_type_name";
    public static final String KEY_PROMOTION_TYPE_ID = "promotion_type_id";

    public static final String KEY_PROMOTION_IS_MSL_MANDATORY = "msl_is_must";

    public static final String TABLE_MSL_ITEMS = "msl_items";
    public static final String KEY_PROMOTION_IS_ISOLATED = "is_isolated";



    /**
     * SQLite helper for the mobile application's local tables.
     */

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


    /**
     * Each method opens its own database handle and closes it before returning.
     */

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


    /**
     * this database contains all the sqlite in one place stored on local device of users
     */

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



    /**
     * Every query here filters on _user_id, read from the "user_id" setting, so callers see only the
     * current user's rows. Each method opens its own database handle rather than sharing one.
     */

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
        SQLiteStatement statement = db.compileStatement("delete from item_all_units");
        count = statement.executeUpdateDelete();
        db.close();

        return count;
    }

    /**
     * Stores and reads the local items table. Almost every query is scoped to the row owner in
     * _user_id, taken from the "user_id" setting at call time. Most methods close the database before
     * returning, so a SQLiteDatabase obtained from this helper should not be kept across calls.
     */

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
                item.setFld_unite(cursor.getString(cursor.getColumnIndex("unit")));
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



    public void updateAllItemsBalances() {

        String user_id = getSettingValue("user_id");


        String query = "SELECT * FROM items where _user_id = '" + user_id + "'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);


        if (cursor.moveToFirst()) {
            do {

                Item item = new Item();
                // item_id and group_id_ref must be valid UUID text. Otherwise UUID.fromString
                // throws and the rest of the pass stops, while rows already updated stay updated.
                item.setFld_item_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("item_id"))));
                item.setFld_item_group_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("group_id_ref"))));
                item.setFld_name(cursor.getString(cursor.getColumnIndex("name")));
                item.setFld_code(cursor.getString(cursor.getColumnIndex("code")));
                // sub_code is filled from the code column.
                item.setFld_sub_code(cursor.getString(cursor.getColumnIndex("code")));

                item.setFld_wholesale_price(cursor.getDouble(cursor.getColumnIndex("wholesale_price")));
                item.setFld_wholsesale_quantity(cursor.getDouble(cursor.getColumnIndex("wholesale_quantity")));
                item.setFld_current_balance(cursor.getDouble(cursor.getColumnIndex("current_balance")));
                item.setFld_available_in_mainstore(cursor.getDouble(cursor.getColumnIndex("available")));

                ContentValues values = new ContentValues();
                // The three quantities are recomputed by ItemHelper from this helper's data and
                // written back only to this user's row for the item.
                values.put("current_balance", ItemHelper.getRemainQuantity(item, this));
                values.put("available", ItemHelper.getMainRemainQuantity(item, this));
                values.put("wholesale_quantity", ItemHelper.getRemainWSQuantity(item, this));
                SQLiteDatabase dbWrite = this.getWritableDatabase();
                dbWrite.update("items", values, "_user_id='" + user_id + "' and item_id = '" + item.getFld_item_id().toString() + "'", null);
                dbWrite.close();

            } while (cursor.moveToNext());

            if (cursor != null) {
                cursor.close();
            }
        }

        db.close(); // Closing database connection
    }
    public void insertMSLItem(MSLItems item) {

        String user_id = getSettingValue("user_id");

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("msl_id", item.getFld_id().toString());
        values.put("name", item.getFld_name());
        // SQLite has no boolean type, so flags are stored as 1/0, and readers test == 1.
        values.put("msl_is_must", item.isFld_msl_is_must() ? 1 : 0);
        values.put("date_from", item.getFld_date_from());
        values.put("date_to", item.getFld_date_to());

        // Getter index n is stored in column n+1, which matches the pPriceGroup mapping in
        // GetClientsMSL.
        values.put("price_group_1", item.isFld_price_group_0() ? 1 : 0);
        values.put("price_group_2", item.isFld_price_group_1() ? 1 : 0);
        values.put("price_group_3", item.isFld_price_group_2() ? 1 : 0);
        values.put("price_group_4", item.isFld_price_group_3() ? 1 : 0);
        values.put("price_group_5", item.isFld_price_group_4() ? 1 : 0);

        values.put("inverse_client_group_list", item.isFld_inverse_client_group_list() ? 1 : 0);
        values.put("inverse_client_list", item.isFld_inverse_client_list() ? 1 : 0);
        values.put("client_group_list", item.getFld_client_group_list());
        values.put("item_list", item.getFld_item_list());
        values.put("client_list", item.getFld_client_list());
        // GetClientsMSL applies a list only when its stored count is above 0.
        values.put("client_group_count", item.getClient_group_count());
        values.put("item_count", item.getItem_count());
        values.put("client_count", item.getClient_count());


        values.put("_user_id", user_id);
        db.insert("msl_items", null, values);
        db.close();
    }

    public UUID GetClientsMSL(UUID fld_client_id, UUID customerCustomerGroupIDRef, int pPriceGroup) {

        UUID MSLId = null;
        try {

            String query = "";
            String user_id = getSettingValue("user_id");

            // Each date bound has one day of slack added. A row whose date_from is half a day in
            // the future gives -0.5 + 1 = 0.5 > 0 and still matches. A date_to two days past gives
            // -2 + 1 = -1 and is dropped. A null bound leaves that side open.
            query = "SELECT * FROM msl_items WHERE ((date_from is not null and date_to is not null and (julianday('now')-julianday(date_from))+1 > 0 AND (julianday(date_to)- julianday('now'))+1 > 0 ) or (date_from is not null and date_to is null and   (julianday('now')-julianday(date_from))+1 > 0) or (date_from is null and date_to is not null and   (julianday(date_to)- julianday('now'))+1 > 0) or ( date_from is null and date_to is null))  and _user_id = '" + user_id + "' ";

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {

                    // pPriceGroup 0..4 selects columns price_group_1..price_group_5, and any other
                    // value skips every row, so the result is null. Inside this do-while, continue
                    // jumps to the moveToNext() test, which skips the row.
                    switch (pPriceGroup) {
                        case 0:
                            if (cursor.getInt(cursor.getColumnIndex("price_group_1")) != 1) {
                                continue;
                            }
                            break;
                        case 1:
                            if (cursor.getInt(cursor.getColumnIndex("price_group_2")) != 1) {
                                continue;
                            }
                            break;
                        case 2:
                            if (cursor.getInt(cursor.getColumnIndex("price_group_3")) != 1) {
                                continue;
                            }
                            break;
                        case 3:
                            if (cursor.getInt(cursor.getColumnIndex("price_group_4")) != 1) {
                                continue;
                            }
                            break;
                        case 4:
                            if (cursor.getInt(cursor.getColumnIndex("price_group_5")) != 1) {
                                continue;
                            }
                            break;
                        default:
                            continue;
                    }

                    boolean RuleApplied = true;

                    // Entries in client_group_list and client_list must be upper-case UUIDs with
                    // no spaces around the commas, because split(",") does not trim. A null group
                    // becomes "", which matches only an empty entry.
                    String CCLient = "";
                    if (customerCustomerGroupIDRef != null) {
                        CCLient = customerCustomerGroupIDRef.toString().toUpperCase();
                    }

                    // If the list column is null, split throws and the exception is swallowed.
                    // RuleApplied then stays true, and the inverse flag is not applied.
                    try {
                        // A count of 0 means no group restriction, whatever the list holds.
                        if (cursor.getInt(cursor.getColumnIndex("client_group_count")) > 0) {
                            RuleApplied = Arrays.asList(cursor.getString(cursor.getColumnIndex("client_group_list")).split(",")).contains(CCLient);

                            if (cursor.getInt(cursor.getColumnIndex("inverse_client_group_list")) == 1) {
                                RuleApplied = !RuleApplied;
                            }
                        }
                    } catch (Exception ignored) {

                    }

                    if (RuleApplied) {


                        String Client = "";
                        if (fld_client_id != null) {
                            Client = fld_client_id.toString().toUpperCase();
                        }

                        try {

                            if (cursor.getInt(cursor.getColumnIndex("client_count")) > 0) {
                                RuleApplied = Arrays.asList(cursor.getString(cursor.getColumnIndex("client_list")).split(",")).contains(Client);


                                if (cursor.getInt(cursor.getColumnIndex("inverse_client_list")) == 1) {
                                    RuleApplied = !RuleApplied;
                                }
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (RuleApplied) {

                            // The first row that passes wins. The query has no ORDER BY, so SQLite
                            // decides which of several valid rows comes first.
                            MSLId = UUID.fromString(cursor.getString(cursor.getColumnIndex("msl_id")));

                            // The first matching MSL is used
                            break;
                        }
                    }


                } while (cursor.moveToNext());
                if (cursor != null) {
                    cursor.close();
                }

            }
            db.close(); // Closing database connection
        } catch (Exception ex) {
            // Any failure returns whatever MSLId held at that point, normally null.
            String error = ex.getMessage();
        }

        return MSLId;


    }

    public MSLItems GetValidMSLItems(customer pCustomer) {
        MSLItems MSL = null;


        try {



            // When no MSL matches, MSLId is null and the query compares msl_id with the text
            // 'null'. The method then returns null.
            UUID MSLId = GetClientsMSL(pCustomer.getcustomerUuid(),pCustomer.getCustomer_group_id_ref(), pCustomer.getPriceGroup());

            String query = "";
            String user_id = getSettingValue("user_id");

            query = "SELECT * FROM msl_items WHERE _user_id = '" + user_id + "'and msl_id= '" + MSLId + "'";


            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, null);


            if (cursor.moveToFirst()) {

                MSL = new MSLItems();

                // A malformed msl_id leaves fld_id unset, but the remaining fields are still
                // filled.
                try {
                    MSL.setFld_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("msl_id"))));


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only the name, must flag, item count and item list are read back. Other MSLItems
                // fields keep their defaults.
                MSL.setFld_name(cursor.getString(cursor.getColumnIndex("name")));
                MSL.setFld_msl_is_must(cursor.getInt(cursor.getColumnIndex("msl_is_must")) == 1);

                MSL.setItem_count(cursor.getInt(cursor.getColumnIndex("item_count")));
                MSL.setFld_item_list(cursor.getString(cursor.getColumnIndex("item_list")));

                if (cursor != null) {
                    cursor.close();
                }
            }

            db.close(); // Closing database connection
        } catch (Exception ex) {
            String error = ex.getMessage();
        }

        return MSL;
    }

    /**
     * Deletes every row regardless of _user_id and returns the number of rows removed.
     */
    public long DeleteAllMSLItems() {
        SQLiteDatabase db = this.getReadableDatabase();
        String sQuery = "delete from msl_items";
        SQLiteStatement statement;
        statement = db.compileStatement(sQuery);
        long count = statement.executeUpdateDelete();
        db.close();
        return count;
    }

    public void insertUpdateQuestionnaireAnswer(SurveyAnswers item) {

        try {

            String user_id = getSettingValue("user_id");
            String StrAccountID = getSettingValue("fld_account_id");
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            // One answer header is kept per questionnaire, customer and user. If one exists, the
            // item takes its answer_id so the new sub row attaches to it.
            String query = "SELECT * FROM answer WHERE main_id_ref='" + item.getFld_questionnaire_id_ref().toString() + "' AND customer_id='" + item.getFld_customer_id_ref().toString() + "'  and _user_id = '" + user_id + "' ";

            SQLiteDatabase db2 = this.getReadableDatabase();
            Cursor cursor = db2.rawQuery(query, null);

            if (cursor.moveToFirst()) {

                // Available !
                item.setFld_survey_answer_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("answer_id"))));

            } else {
                // completely new !
                values.put("main_id_ref", item.getFld_questionnaire_id_ref().toString());
                values.put("customer_id", item.getFld_customer_id_ref().toString());
                // For a new header, the item must already carry its own answer id.
                values.put("answer_id", item.getFld_survey_answer_id().toString());

                Date IssueDate = new Date();

                values.put("date_created", parser.format(IssueDate));

                values.put("_user_id", user_id);
                values.put("account_id", StrAccountID);

                db.insert("answer", null, values);
            }
            // Runs after the header insert so its answer_id is already stored. Every call appends
            // a sub row, and nothing here removes earlier ones.
            insertAnswerSub(item);

            // Any failure is swallowed, and the caller gets no signal.
            db.close();
        } catch (Exception ex) {

        }
    }

    public void insertAnswerSub(SurveyAnswers item) {

        String user_id = getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("answer_answer", item.getFld_question_answer());
        values.put("answer_question", item.getFld_question_title());
        values.put("answer_id", item.getFld_survey_answer_id().toString());
        values.put("question_id_ref", item.getFld_question_id_ref().toString());
        values.put("_user_id", user_id);
        db.insert("answer_sub", null, values);
        db.close();
    }

    public void insertQuestionnaire(Questionnaire item) {

        String user_id = getSettingValue("user_id");

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("questionnaire_id", item.getFld_questionnaire_id().toString());
        values.put("is_mandatory", item.isFld_is_mandatory() ? 1 : 0);

        values.put("title", item.getFld_title());
        values.put("title_ar", item.getFld_title_ar());
        values.put("title_ku", item.getFld_title_ku());

        values.put("date_from", item.getFld_date_from());
        values.put("date_to", item.getFld_date_to());

        values.put("is_disabled", item.isFld_is_disabled() ? 1 : 0);
        values.put("is_exported", item.isFld_is_exported() ? 1 : 0);

        // Each try lets a failing getter drop only its own columns. The answered-client list goes
        // into client_list, which HasQuestionnaire treats as excluded clients.
        try {values.put("client_list", item.getFld_answered_client_list());
        }catch (Exception ignored){}
        try {values.put("client_group_list", item.getFld_client_group_list());
            values.put("inverse_client_group_list", item.isFld_inverse_client_group_list() ? 1 : 0);
        }catch (Exception ignored){}


        values.put("_user_id", user_id);
        db.insert("questionnaire", null, values);
        db.close();


    }

    public void insertQuestionnaireDataSources(QuestionnaireDataSource item) {

        String user_id = getSettingValue("user_id");

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("sub_id", item.getFld_sub_id().toString());
        values.put("main_id_ref", item.getFld_main_id_ref().toString());

        values.put("title", item.getFld_title());
        values.put("title_ar", item.getFld_title_ar());
        values.put("title_ku", item.getFld_title_ku());
        values.put("sort", item.getFld_sort());

        values.put("_user_id", user_id);
        db.insert("questionnaire_data_source", null, values);
        db.close();
    }

    public void insertQuestionnairesQuestion(QuestionnairesQuestion item) {

        String user_id = getSettingValue("user_id");

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("sub_id", item.getFld_sub_id().toString());
        values.put("main_id_ref", item.getFld_main_id_ref().toString());

        values.put("fld_field_type_id_ref", item.getFld_field_type());


        values.put("title", item.getFld_title());
        values.put("title_ar", item.getFld_title_ar());
        values.put("title_ku", item.getFld_title_ku());

        // With no data source, the column is left out of the insert.
        if (item.getFld_data_source_id_ref() != null) {
            values.put("fld_data_source_id_ref", item.getFld_data_source_id_ref().toString());
        }

        values.put("sort", item.getFld_sort());
        values.put("is_required", item.isFld_is_required() ? 1 : 0);

        values.put("_user_id", user_id);
        db.insert("questionnaire_question", null, values);
        db.close();
    }

    public boolean HasQuestionnaire(UUID client_id, UUID client_group, UUID pQuestionnaireID, Boolean Location) {

        String user_id = getSettingValue("user_id");
        boolean HasQuestionnaire = false;

        try {

            String query = "";

            // Uses the same one-day-slack window as msl_items. A NULL is_disabled makes
            // "is_disabled != 1" NULL, so that row is excluded too.
            query = "SELECT * FROM questionnaire WHERE ((date_from is not null and date_to is not null and (julianday('now')-julianday(date_from))+1 > 0 AND (julianday(date_to)- julianday('now'))+1 > 0 ) or (date_from is not null and date_to is null and   (julianday('now')-julianday(date_from))+1 > 0) or (date_from is null and date_to is not null and   (julianday(date_to)- julianday('now'))+1 > 0) or ( date_from is null and date_to is null))  and is_disabled != 1   and _user_id = '" + user_id + "' ";


            //fld_is_mandatory = Location
            if (Location != null && Location) {
                // A null Location applies no mandatory filter, true keeps only mandatory
                // questionnaires, and false keeps only optional ones.
                query += "  and is_mandatory = 1 ";
            } else if (Location != null) {
                query += "  and is_mandatory = 0 ";
            }

            if (pQuestionnaireID != null) {
                query += "  and questionnaire_id =  '" + pQuestionnaireID + "' ";

            }

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {

                    try {
                        String Client = "";
                        if (client_id != null) {
                            Client = client_id.toString().toLowerCase();
                        }

                        // Here lists are compared in lower case, and client_list holds clients to
                        // exclude. A null list throws, and the questionnaire then counts as open
                        // for this client.
                        HasQuestionnaire = !Arrays.asList(cursor.getString(cursor.getColumnIndex("client_list")).toLowerCase().split(",")).contains(Client);
                    } catch (Exception e) {
                        HasQuestionnaire = true;
                    }

                    // The group check has no count guard. An empty list splits into [""], which
                    // contains only "". So a non-null group fails the check unless the inverse
                    // flag is 1. A null list leaves InClientGroup true.
                    boolean InClientGroup = true;

                    try {
                        String ClientGroup = "";
                        if (client_group != null) {
                            ClientGroup = client_group.toString().toLowerCase();
                        }
                        InClientGroup = Arrays.asList(cursor.getString(cursor.getColumnIndex("client_group_list")).toLowerCase().split(",")).contains(ClientGroup);
                        if (cursor.getInt(cursor.getColumnIndex("inverse_client_group_list")) == 1) {
                            InClientGroup = !InClientGroup;
                        }
                    } catch (Exception ignored) {
                    }




                    if (HasQuestionnaire) {

                        // Any earlier answer from this customer to this questionnaire makes it
                        // count as done. A null client_id is concatenated as the text 'null'.
                        String query2 = "select * from answer where customer_id = '" + client_id + "' and main_id_ref = '" + cursor.getString(cursor.getColumnIndex("questionnaire_id")) + "'";

                        SQLiteDatabase db2 = this.getReadableDatabase();
                        Cursor cursor_answers = db2.rawQuery(query2, null);
                        boolean cusHasAnswer = cursor_answers.moveToFirst();

                        if (cusHasAnswer) {
                            HasQuestionnaire = false;
                        }
                        db2.close();

                    }


                    // Stops at the first questionnaire that is open, unanswered and in the
                    // client's group. Otherwise the flag is reset so a later row must qualify on
                    // its own.
                    if (HasQuestionnaire && InClientGroup) {
                        break;
                    } else {
                        HasQuestionnaire = false;
                    }

                } while (cursor.moveToNext());

            }

            if (cursor != null) {
                cursor.close(); // Closing cursor
            }
            db.close(); // Closing database connection
        } catch (Exception ex) {
            String error = ex.getMessage();
        }

        // Returns false when no row qualifies or when any exception occurs.
        return HasQuestionnaire;
    }

    /**
     * Reads and writes the local questionnaire, question, data source and answer tables. Every query
     * except DeleteAllQuestionnaires is limited to the user_id setting. Read methods swallow errors
     * and return what they have, or a default.
     */

    public List<Questionnaire> GetQuestionnaires(UUID customer_id, UUID group_id) {
        String _user_id = getSettingValue("user_id");
        List<Questionnaire> list = new ArrayList();
        try {
            // A questionnaire is listed only while today falls in its date window, and a null
            // bound leaves that side open. The +1 widens each bound by a day. With date_to at
            // midnight, (date_to - now) + 1 stays above 0 until a full day after it, so the whole
            // last day counts. With date_from 0.5 days ahead, -0.5 + 1 = 0.5 > 0, so it already
            // shows. With date_from 2.5 days ahead, -2.5 + 1 = -1.5, so it is hidden. Disabled
            // rows and rows of other users are always excluded.
            String _query = "SELECT * FROM questionnaire WHERE " +
                    "((date_from is not null and date_to is not null and (julianday('now')-julianday(date_from))+1 > 0 AND (julianday(date_to)- julianday('now'))+1 > 0 ) or " +
                    "(date_from is not null and date_to is null and   (julianday('now')-julianday(date_from))+1 > 0) or  " +
                    "(date_from is null and date_to is not null and   (julianday(date_to)- julianday('now'))+1 > 0) " +
                    "or ( date_from is null and date_to is null)) " +
                    " and is_disabled != 1   and _user_id = '" + _user_id + "' ";
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(_query, null);
            if (cursor.moveToFirst()) {
                do {

                    boolean _added = true;

                    try {

                        // A null group becomes "". It then matches only an empty entry in the
                        // list, as in "a,,b", which splits to [a, "", b]. With no matching entry,
                        // a null group is treated like any group that is not listed.
                        String group_id_str = "";
                        if(group_id != null){
                            group_id_str = group_id.toString().toLowerCase();
                        }

                        // Both sides are lowercased, so the match ignores case. Entries are not
                        // trimmed, so "a, b" yields " b", which never equals "b". A null
                        // client_group_list throws here, and the row then stays visible to every
                        // group.
                        String group_list = cursor.getString(cursor.getColumnIndex("client_group_list")).toLowerCase();
                        List<String> groups = Arrays.asList(group_list.split(","));

                        _added = (groups.contains( group_id_str  ));
                        // A flag of 1 turns the group list from an allow list into a deny list.
                        // Any other value keeps it an allow list.
                        int _inverse_client_group_list = cursor.getInt(cursor.getColumnIndex("inverse_client_group_list")) ;
                        if(_inverse_client_group_list == 1){
                            _added = ! _added;
                        }


                    }
                    catch (Exception e) {
                        // unreadable group data keeps the current visibility
                    }

                    if( _added ) {
                        // A row whose questionnaire_id is not a valid UUID throws here. Only that
                        // row is skipped, and the loop goes on.
                        try {
                            Questionnaire _item = new Questionnaire();
                            _item.setFld_questionnaire_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("questionnaire_id"))));
                            _item.setFld_title(cursor.getString(cursor.getColumnIndex("title")));
                            _item.setFld_title_ar(cursor.getString(cursor.getColumnIndex("title_ar")));
                            _item.setFld_title_ku(cursor.getString(cursor.getColumnIndex("title_ku")));

                            _item.setFld_date_from(cursor.getString(cursor.getColumnIndex("date_from")));
                            _item.setFld_date_to(cursor.getString(cursor.getColumnIndex("date_to")));
                             _item.setFld_is_mandatory(
                                    cursor.getInt(cursor.getColumnIndex("is_mandatory"))
                                            == 1

                            );

                            // The flag stores the negation of HasQuestionnaire's result for this
                            // customer, group and questionnaire, with null as the last argument.
                            _item.setFld_has_answer(!HasQuestionnaire(customer_id, group_id,_item.getFld_questionnaire_id(), null));

                            // Every listed questionnaire runs its own question query, and each
                            // question runs a further data source query. Each of these calls opens
                            // and closes the database on its own.
                            _item.setQuestionList(GetQuestionnaireQuestion(_item.getFld_questionnaire_id()));

                            list.add(_item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } while (cursor.moveToNext());
                if (cursor != null)
                    cursor.close();
            }
            db.close();
        } catch (Exception e) {
            // A failure before or during the loop is swallowed. The caller gets whatever was
            // collected so far, which may be an empty list.
            e.getMessage();
        }
        return list;
    }

    public List<QuestionnairesQuestion> GetQuestionnaireQuestion(UUID main_id_ref) {
        String _user_id = getSettingValue("user_id");
        List<QuestionnairesQuestion> list = new ArrayList();
        try {
            // Questions come back ordered by sort. This order is the order the survey shows them
            // in.
            String _query = "SELECT * FROM questionnaire_question WHERE main_id_ref = '" + main_id_ref + "'  and _user_id = '" + _user_id + "' order by sort";

            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(_query, null);
            if (cursor.moveToFirst()) {
                do {
                    try {
                        QuestionnairesQuestion _item = new QuestionnairesQuestion();
                        _item.setFld_sub_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("sub_id"))));
                        _item.setFld_main_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("main_id_ref"))));
                        _item.setFld_field_type(cursor.getString(cursor.getColumnIndex("fld_field_type_id_ref")));
                        _item.setFld_title(cursor.getString(cursor.getColumnIndex("title")));
                        _item.setFld_title_ar(cursor.getString(cursor.getColumnIndex("title_ar")));
                        _item.setFld_title_ku(cursor.getString(cursor.getColumnIndex("title_ku")));

                        // The data source is optional. A null or non-UUID fld_data_source_id_ref
                        // leaves the question without options, but the question is still added.
                        try {
                            _item.setFld_data_source_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("fld_data_source_id_ref"))));
                            _item.setDataSourceList(GetQuestionDataSource(_item.getFld_data_source_id_ref()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        _item.setFld_sort(cursor.getInt(cursor.getColumnIndex("sort")));

                        _item.setFld_is_required(
                                cursor.getInt(cursor.getColumnIndex("is_required"))
                                        == 1

                        );

                        list.add(_item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
                if (cursor != null)
                    cursor.close();
            }
            db.close();
        } catch (Exception e) {
            e.getMessage();
        }
        return list;
    }

    /**
     * Returns the sub_id of the first question, by sort, whose title matches in any of the three
     * languages. It returns null when nothing matches or the id does not parse.
     */
    public UUID GetQuestionnaireQuestionId(UUID main_id_ref, String question){
        String _user_id = getSettingValue("user_id");
        UUID id = null;
        try {
            String _query = "SELECT * FROM questionnaire_question WHERE main_id_ref = ?  and _user_id = ? " +
                    "  and (title = ? or title_ar = ? or title_ku = ?) " +
                    " order by sort";

            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(_query, new String[]{String.valueOf(main_id_ref), String.valueOf(_user_id),
                    String.valueOf(question), String.valueOf(question), String.valueOf(question)});
            if (cursor.moveToFirst()){
                try {
                    id =  UUID.fromString(cursor.getString(cursor.getColumnIndex("sub_id")));
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (cursor != null)
                    cursor.close();
            }

            db.close();
        } catch (Exception e) {
            e.getMessage();
        }
        return id;
    }


        /**
         * Same lookup as GetQuestionnaireQuestionId, but it returns the whole row. When nothing
         * matches, it returns an empty QuestionnairesQuestion, never null. Unlike
         * GetQuestionnaireQuestion, it does not load the data source list.
         */
        public QuestionnairesQuestion GetQuestionnaireQuestionByTitle(UUID main_id_ref, String question){
        String _user_id = getSettingValue("user_id");
        QuestionnairesQuestion _item = new QuestionnairesQuestion();
        try {
            String _query = "SELECT * FROM questionnaire_question WHERE main_id_ref = ?  and _user_id = ? " +
                    "  and (title = ? or title_ar = ? or title_ku = ?) " +
                    " order by sort";

            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(_query, new String[]{String.valueOf(main_id_ref), String.valueOf(_user_id),
                    String.valueOf(question), String.valueOf(question), String.valueOf(question)});
            if (cursor.moveToFirst()){

                try {

                     QuestionnairesQuestion __item = new QuestionnairesQuestion();
                    __item.setFld_sub_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("sub_id"))));
                    __item.setFld_main_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("main_id_ref"))));
                    __item.setFld_field_type(cursor.getString(cursor.getColumnIndex("fld_field_type_id_ref")));
                    __item.setFld_title(cursor.getString(cursor.getColumnIndex("title")));
                    __item.setFld_title_ar(cursor.getString(cursor.getColumnIndex("title_ar")));
                    __item.setFld_title_ku(cursor.getString(cursor.getColumnIndex("title_ku")));

                    try {
                        __item.setFld_data_source_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("fld_data_source_id_ref"))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    __item.setFld_sort(cursor.getInt(cursor.getColumnIndex("sort")));

                    __item.setFld_is_required(
                            cursor.getInt(cursor.getColumnIndex("is_required"))
                                    == 1

                    );

                    // The result is replaced only after every field has been read. A failure
                    // partway through therefore leaves the empty object.
                    _item = __item;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (cursor != null)
                    cursor.close();
            }

            db.close();
        } catch (Exception e) {
            e.getMessage();
        }
        return _item;
    }



    /**
     * Options of one data source for the current user, ordered by sort. A row with a bad UUID is
     * skipped alone.
     */
    public List<QuestionnaireDataSource> GetQuestionDataSource(UUID main_id_ref) {
        String _user_id = getSettingValue("user_id");
        List<QuestionnaireDataSource> list = new ArrayList();
        try {
            String _query = "SELECT * FROM questionnaire_data_source WHERE main_id_ref = '" + main_id_ref + "'  and _user_id = '" + _user_id + "' order by sort";

            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(_query, null);
            if (cursor.moveToFirst()) {
                do {
                    try {
                        QuestionnaireDataSource _item = new QuestionnaireDataSource();
                        _item.setFld_sub_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("sub_id"))));
                        _item.setFld_main_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("main_id_ref"))));
                        _item.setFld_title(cursor.getString(cursor.getColumnIndex("title")));
                        _item.setFld_title_ar(cursor.getString(cursor.getColumnIndex("title_ar")));
                        _item.setFld_title_ku(cursor.getString(cursor.getColumnIndex("title_ku")));
                        _item.setFld_sort(cursor.getInt(cursor.getColumnIndex("sort")));

                        list.add(_item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
                if (cursor != null)
                    cursor.close();
            }
            db.close();
        } catch (Exception e) {
            e.getMessage();
        }
        return list;
    }


    /**
     * Maps answer text given in any of the three title languages back to the default title.
     * Matching is done within one data source and one user, and the first match by sort wins.
     * title must not be null, because contains is called outside any try.
     */
    public String GetQuestionDataSourceDefLang(UUID main_id_ref, String title) {
        String _user_id = getSettingValue("user_id");
        String list = "";

            // Comma-separated input is translated item by item. Each item is trimmed, and each hit
            // is appended with ", ", so "x, y" with both matched gives "X, Y, " with a trailing
            // separator. Items that match nothing are dropped silently.
            if (title.contains(",")) {
                List<String> items = Arrays.asList(title.split(","));
                for (String itm: items ) {
                    try {
                        String _query = "SELECT * FROM questionnaire_data_source WHERE main_id_ref = ? " +
                                " and (title = ? or title_ar = ? or title_ku = ?) " +
                                " and _user_id = ? order by sort";

                        SQLiteDatabase db = getReadableDatabase();
                        Cursor cursor = db.rawQuery(_query, new String[]{String.valueOf(main_id_ref), itm.trim(),
                                itm.trim(), itm.trim(), String.valueOf(_user_id)});
                        if (cursor.moveToFirst()) {
                            try {
                                list += cursor.getString(cursor.getColumnIndex("title")) + ", ";
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (cursor != null)
                                cursor.close();
                        }

                        db.close();
                    } catch (Exception e) {
                        // Any failure on one item gives back the whole untranslated input, and all
                        // partial results are discarded.
                        return title;
                    }
                }
            }
            else  {
                try {
                    String _query = "SELECT * FROM questionnaire_data_source WHERE main_id_ref = ? " +
                            " and (title = ? or title_ar = ? or title_ku = ?) " +
                            " and _user_id = ? order by sort";

                    SQLiteDatabase db = getReadableDatabase();
                    Cursor cursor = db.rawQuery(_query, new String[]{String.valueOf(main_id_ref), title, title, title,
                            String.valueOf(_user_id)});
                    // With no match the result stays "". It does not fall back to the input.
                    if (cursor.moveToFirst()) {
                        try {
                            list = cursor.getString(cursor.getColumnIndex("title"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (cursor != null)
                            cursor.close();
                    }

                    db.close();
                } catch (Exception e) {
                    list = title;
                }
        }


        return list;
    }


    /**
     * Builds one Survey per visible questionnaire, with titles picked for lang. "ar" and "ku"
     * prefer the localized text and fall back to the default title when it is null. Every other
     * code gets the default title. A null lang throws at the first switch it reaches and is caught
     * below, so the list is cut short at that point.
     */
    public List<Survey> GetSurveyQuestions(String lang, UUID customer_id, UUID group_id) {
        getSettingValue("user_id");
        List<Survey> list = new ArrayList();
        try {

            List<Questionnaire> questionnaires = GetQuestionnaires(customer_id, group_id);
            for (Questionnaire questionnaire: questionnaires
            ) {
                List<SurveyQuestions> questions = new ArrayList<>();
                SurveyProperties _surveyProperties = new SurveyProperties(
                        null,
                        "Thank you<br><strong>Done!</strong>",
                        true
                );

                for (QuestionnairesQuestion _item: questionnaire.getQuestionList()
                ) {
                    List<String> _dataSource = new ArrayList<>();
                    // A question without a data source list, for example one whose data source id
                    // failed to parse, gets an empty option list rather than null.
                    if (_item.getDataSourceList() != null) {
                        for (QuestionnaireDataSource ds : _item.getDataSourceList()
                        ) {
                            switch (lang) {
                                case "ar":
                                    _dataSource.add((ds.getFld_title_ar() != null ? ds.getFld_title_ar() : ds.getFld_title()));
                                    break;
                                case "ku":
                                    _dataSource.add((ds.getFld_title_ku() != null ? ds.getFld_title_ku() : ds.getFld_title()));
                                    break;
                                default:
                                    _dataSource.add(ds.getFld_title());
                                    break;
                            }
                        }
                    }


                    switch (lang) {
                        case "ar":
                            questions.add(
                                    new SurveyQuestions(
                                            _item.getFld_main_id_ref().toString(),
                                            _item.getFld_field_type(),
                                            (_item.getFld_title_ar() != null ? _item.getFld_title_ar() : _item.getFld_title()),
                                            "(Select all that apply)",
                                            _item.isFld_is_required(),
                                            false,
                                            _dataSource,
                                            null,
                                            2
                                    )
                            );
                            break;
                        case "ku":
                            questions.add(
                                    new SurveyQuestions(
                                            _item.getFld_main_id_ref().toString(),
                                            _item.getFld_field_type(),
                                            (_item.getFld_title_ku() != null ? _item.getFld_title_ku() : _item.getFld_title()),
                                            "(Select all that apply)",
                                            _item.isFld_is_required(),
                                            false,
                                            _dataSource,
                                            null,
                                            2
                                    )
                            );
                            break;
                        default:

                            questions.add(
                                    new SurveyQuestions(
                                            _item.getFld_main_id_ref().toString(),
                                            _item.getFld_field_type(),
                                            _item.getFld_title(),
                                            "(Select all that apply)",
                                            _item.isFld_is_required(),
                                            false,
                                            _dataSource,
                                            null,
                                            2
                                    )
                            );
                            break;
                    }
                }

                Survey _item = new Survey(
                        _surveyProperties,
                        questions,
                        questionnaire

                );


                list.add(_item);

            }

        } catch (Exception e) {
            e.getMessage();
        }

        return list;
    }


    /**
     * Lists only answers still waiting for export. UpdateQuestionAnswers marks each one, so later
     * calls no longer return it.
     */
    public List<SurveyAnswers> GetAllQuestionAnswers() {
        String _user_id = getSettingValue("user_id");
        List<SurveyAnswers> list = new ArrayList();
        try {
            String _query = "SELECT * FROM answer WHERE _user_id = '" + _user_id + "' and answer_is_exported = 0";
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(_query, null);
            if (cursor.moveToFirst()) {
                do {
                    try {
                        SurveyAnswers _item = new SurveyAnswers();
                        _item.setFld_id(cursor.getLong(cursor.getColumnIndex("_id")));
                        _item.setFld_survey_answer_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("answer_id"))));
                        _item.setFld_questionnaire_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("main_id_ref"))));
                        _item.setFld_customer_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("customer_id"))));
                        _item.setFld_date(cursor.getString(cursor.getColumnIndex("date_created")));
                        _item.setFld_user_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("_user_id"))));
                        _item.setFld_user_account_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("account_id"))));


                        list.add(_item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
                if (cursor != null)
                    cursor.close();
            }
            db.close();
        } catch (Exception e) {
            e.getMessage();
        }
        return list;
    }


    /**
     * The count is returned as text. It stays "0" when the query fails or returns no row.
     */
    public String GetAllQuestionAnswerCount() {
        String _user_id = getSettingValue("user_id");
        String count = "0";
        try {
            String _query = "SELECT count(*) as counted FROM answer WHERE _user_id = '" + _user_id + "' and answer_is_exported = 0";
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(_query, null);
            if (cursor.moveToFirst()) {

                try {
                    count = cursor.getString(cursor.getColumnIndex("counted"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (cursor != null)
                    cursor.close();
            }

            db.close();
        } catch (Exception e) {
            e.getMessage();
        }
        return count;
    }


        /**
         * Marks one answer row as exported. The user filter makes an id that belongs to another
         * user change nothing. Exceptions are not caught here and reach the caller.
         */
        public void UpdateQuestionAnswers(long fld_Id){
            String _user_id = getSettingValue("user_id");

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("answer_is_exported", 1);
            db.update("answer", values, "_id = " + fld_Id + " and _user_id = '" + _user_id + "'", null);

            db.close();

        }



    /**
     * The sub-answer rows that pair with GetAllQuestionAnswers. They are linked through answer_id
     * and exported under the same flag.
     */
    public List<SurveyAnswers> GetAllQuestionAnswerSubs() {
        String _user_id = getSettingValue("user_id");
        List<SurveyAnswers> list = new ArrayList();
        try {
            String _query = "SELECT * FROM answer_sub WHERE _user_id = '" + _user_id + "' and answer_is_exported = 0";
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(_query, null);
            if (cursor.moveToFirst()) {
                do {
                    try {
                        SurveyAnswers _item = new SurveyAnswers();
                        _item.setFld_id(cursor.getLong(cursor.getColumnIndex("_id")));
                        _item.setFld_question_title(cursor.getString(cursor.getColumnIndex("answer_question")));
                        _item.setFld_question_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("question_id_ref"))));
                        _item.setFld_question_answer(cursor.getString(cursor.getColumnIndex("answer_answer")));

                        _item.setFld_survey_answer_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("answer_id"))));
                        _item.setFld_user_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("_user_id"))));
                        list.add(_item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
                if (cursor != null)
                    cursor.close();
            }
            db.close();
        } catch (Exception e) {
            e.getMessage();
        }
        return list;
    }


    /**
     * Marks one answer_sub row as exported, limited to the current user like
     * UpdateQuestionAnswers. Exceptions reach the caller.
     */
    public void UpdateQuestionAnswerSubs(long fld_Id){
        String _user_id = getSettingValue("user_id");

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("answer_is_exported", 1);
        db.update("answer_sub", values, "_id = " + fld_Id + " and _user_id = '" + _user_id + "'", null);

        db.close();

    }


    /**
     * Empties all five tables for every user, answers included. Each delete sits in its own try,
     * so one failing table does not stop the rest. The steps share no transaction, so a failure
     * can leave some tables cleared and others not.
     */
    public long DeleteAllQuestionnaires(){
        SQLiteDatabase db = this.getReadableDatabase();

        long i = 0;
        try {
            String sql = "delete from questionnaire";

            SQLiteStatement statement = db.compileStatement(sql);

            i = statement.executeUpdateDelete();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String sql = "delete from questionnaire_question";

            SQLiteStatement statement = db.compileStatement(sql);

            i = statement.executeUpdateDelete();
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            String sql = "delete from questionnaire_data_source";

            SQLiteStatement statement = db.compileStatement(sql);

            i = statement.executeUpdateDelete();
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            String sql = "delete from answer";

            SQLiteStatement statement = db.compileStatement(sql);

            i = statement.executeUpdateDelete();
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            String sql = "delete from answer_sub";

            SQLiteStatement statement = db.compileStatement(sql);

            i = statement.executeUpdateDelete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
        // Holds the row count of the last delete that succeeded, not a total over all tables.
        return i;
    }


    /**
     * Every method opens its own database connection and closes it before returning. Rows are always
     * tagged with the current user_id setting, and every query filters on that setting.
     */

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





    //Queries the database to get ItemExpiration by ItemID also according to account settings
    public ItemExpiration GetRecentItemExpiration(UUID ItemID){
        //Returns Null By default
        String user_id = getSettingValue("user_id");
        String PDA_SellWhenExpired = getSettingValue("PDA_SellWhenExpired");
        String selectQuery = "";
        // Only the exact value "yes" lets expired batches through; every other value hides them.
        if(PDA_SellWhenExpired.equals("yes")){
            selectQuery = "SELECT * FROM item_expiration WHERE item_id='"+ItemID.toString()+"' AND balance >0 " +
                    "  and _user_id = '"+user_id+"' ORDER BY expiration_date";
        }else{
            // julianday('now') is the current UTC moment. A date-only expiration reads as
            // midnight, so that batch drops out from the start of its own day.
            selectQuery = "SELECT * FROM item_expiration WHERE item_id='"+ItemID.toString()+"' AND balance>0 AND " +
                    " julianday( expiration_date) - julianday('now') > 0 and _user_id = '"+user_id+"' ORDER BY expiration_date";

        }
        SQLiteDatabase db = this.getReadableDatabase();
        // Stays null when no row matches the query.
        ItemExpiration ItemsExpiration = null;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {


            // Rows arrive earliest-expiring first. If no row passes the check below, the loop ends
            // and the last row read is returned anyway.
            do {
                ItemsExpiration = new ItemExpiration();
                ItemsExpiration.
                        setFld_item_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_id"))));
                ItemsExpiration.
                        setFld_expiration_date((c.getString(c.getColumnIndex("expiration_date"))));
                ItemsExpiration.
                        setFld_batch_number(c.getString(c.getColumnIndex("batch_number")));
                ItemsExpiration.setBalance(c.getDouble(c.getColumnIndex("balance")));

                // Stop at the first row whose balance, after sales and returns, is still positive
                if( (double)c.getDouble(c.getColumnIndex("balance"))-
                        (double)getExpirationSoldQuantity(UUID.fromString(c.getString(c.getColumnIndex("item_id"))),
                                (c.getString(c.getColumnIndex("expiration_date"))), (c.getString(c.getColumnIndex("batch_number"))))
                                + getExpirationReturnQuantity(UUID.fromString(c.getString(c.getColumnIndex("item_id"))),
                                        (c.getString(c.getColumnIndex("expiration_date"))), (c.getString(c.getColumnIndex("batch_number")))) > 0){
                    break;
                }
            } while (c.moveToNext());

            if (c != null) {
                c.close();
            }
        }
        db.close();
        return ItemsExpiration;
    }
    // Query Database to Get The Expired Item Balance
    // By Expiration Date
    public List<ItemExpiration> CheckItemExpiration(UUID ItemID, String ExpirationDate) {
       String user_id = getSettingValue("user_id");
        List<ItemExpiration> ItemsExpiration = new ArrayList<>();
        // Returns only rows with exactly this date whose expiration has already passed. The list
        // is empty when the date is still in the future.
        String  selectQuery = "SELECT * FROM item_expiration WHERE item_id='"+ItemID.toString()+"' AND expiration_date=?"
                                +" AND " +
                                " julianday( expiration_date) - julianday('now') < 0 and _user_id = '"+user_id+"'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(ExpirationDate)});
        if (c.moveToFirst()) {
            do {
                ItemExpiration temp= new ItemExpiration();
                temp.setFld_item_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_id"))));
                temp.setFld_expiration_date((c.getString(c.getColumnIndex("expiration_date"))));
                temp.setFld_batch_number(c.getString(c.getColumnIndex("batch_number")));
                temp.setBalance(c.getDouble(c.getColumnIndex("balance")));
                ItemsExpiration.add(temp);
            } while (c.moveToNext());

            if (c != null)
                c.close();
        }
        db.close();
        return ItemsExpiration;
    }

    // First item expiration within the date range, or any one when both bounds are empty
    public ItemExpiration GetItemByExpirationFromToOrEmpty(UUID ItemID, String ExpirationDateFrom,
                                                           String ExpirationDateTo, String oldExpDate ){
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd" , Locale.US);

            String PDA_SellWhenExpired = getSettingValue("PDA_SellWhenExpired");
            String user_id = getSettingValue("user_id");
            // When no row matches, this empty object is returned rather than null, and its fields
            // stay unset.
            ItemExpiration ItemsExpiration = new ItemExpiration();
            // Concatenating null writes the literal text 'null' into the SQL, so a bound counts as
            // missing when its argument is the string "null". Both missing matches every row; only
            // ?1 keeps dates on or after it; only ?2 keeps dates on or before it; both use an
            // inclusive text BETWEEN.
            String selectQuery = "SELECT * FROM item_expiration WHERE item_id='"+ItemID.toString()+"' AND " +
                    "(( ?1  = '"+null+"' and ?2  = '"+null+"' )" +
                    " or " +
                    " (expiration_date is not null and ?1 != '"+null+"' and  ?2 = 'null'  and julianday(?1)  <= julianday(expiration_date)) " +
                    "or " +
                    " (expiration_date is not null and ?2 != '"+null+"' and  ?1 = 'null'  and julianday(?2)  >= julianday(expiration_date))  " +
                    "or " +
                    " (expiration_date is not null and ?2 != '"+null+"' and  ?1 != 'null' and " +
                    "expiration_date between ?1 and ?2" +
                    ")" +
                    ")";
            // String.valueOf(null) gives "null", so a null bound from the caller becomes the
            // sentinel the query tests for.
            String[] selectionArgs = new String[]{String.valueOf(ExpirationDateFrom), String.valueOf(ExpirationDateTo)};
            if(oldExpDate != null) {
                // ?3 exists only in this branch, so the argument array must grow to three entries
                // together with it.
                selectQuery += " AND expiration_date != ?3 ";
                selectionArgs = new String[]{String.valueOf(ExpirationDateFrom), String.valueOf(ExpirationDateTo), oldExpDate};
            }
            selectQuery +=" and  " +
                    " _user_id = '"+user_id+"' and balance > 0 " +
                    " order by expiration_date";

            SQLiteDatabase db = this.getReadableDatabase();

            Cursor c = db.rawQuery(selectQuery, selectionArgs);

            if (c.moveToFirst()) {
                while (true) {
                    ItemsExpiration = new ItemExpiration();
                    ItemsExpiration.
                            setFld_item_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_id"))));
                    ItemsExpiration.
                            setFld_expiration_date((c.getString(c.getColumnIndex("expiration_date"))));
                    Date currentDate = new Date();

                    // Any setting other than "no" keeps expired batches. The date is parsed as
                    // yyyy-MM-dd, so an expired row is skipped and the next, later-expiring row is
                    // tried.
                    if(PDA_SellWhenExpired.equals("no") && currentDate.after(sdf.parse(ItemsExpiration.getFld_expiration_date()))){
                        // If the last row is also expired, the loop still breaks and returns that
                        // row with only item id and date set, without batch or balance.
                        if(c.moveToNext()){
                            continue;
                        }
                    } else {
                        ItemsExpiration.
                                setFld_batch_number(c.getString(c.getColumnIndex("batch_number")));
                        ItemsExpiration.setBalance(c.getDouble(c.getColumnIndex("balance")));
                    }

                    break;
                }

                if (c != null) {
                    c.close();
                }
            }
            db.close();
            return ItemsExpiration;
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached when the query fails or an expiration date does not parse with the pattern
        // above.
        return null;
    }

    //Expires Date Between Date From & Date To
    public List<ItemExpiration> GetItemByExpirationListFromTo(UUID ItemID, String ExpirationDateFrom, String ExpirationDateTo){
        List<ItemExpiration> ItemsExpiration = new ArrayList<>();
        try {
            String user_id = getSettingValue("user_id");
            // With both bounds "null", the first two branches match every row, including expired
            // and undated ones. With any bound given, only rows expiring after now are returned.
            String selectQuery = "SELECT * FROM item_expiration WHERE item_id='" + ItemID.toString() + "' AND " +
                    "((expiration_date is null and ?1  = '" + null + "' and ?2  = '" + null + "' )" +
                    " or " +
                    "(expiration_date is not null and ?1  = '" + null + "' and ?2  = '" + null + "' )" +
                    "  or " +
                    " (((expiration_date is not null and ?1 != '" + null + "' and  ?2 = 'null'  and julianday(?1)  <= julianday(expiration_date)) " +
                    "or " +
                    " (expiration_date is not null and ?2 != '" + null + "' and  ?1 = 'null'  and julianday(?2)  >= julianday(expiration_date))  " +
                    "or " +
                    " (expiration_date is not null and ?2 != '" + null + "' and  ?1 != 'null' and " +
                    "expiration_date between ?1 and ?2" +
                    ") ) AND  julianday( expiration_date) - julianday('now') > 0 )) and  " +
                    " _user_id = '"+user_id+"' and balance > 0 " +
                    " order by expiration_date";

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery,
                    new String[]{String.valueOf(ExpirationDateFrom), String.valueOf(ExpirationDateTo)});

            if (c.moveToFirst()) {
                do {
                    ItemExpiration ItemsExpiration_temp = new ItemExpiration();
                    ItemExpiration temp= new ItemExpiration();
                    temp.setFld_item_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_id"))));
                    temp.setFld_expiration_date((c.getString(c.getColumnIndex("expiration_date"))));
                    temp.setFld_batch_number(c.getString(c.getColumnIndex("batch_number")));
                    temp.setBalance(c.getDouble(c.getColumnIndex("balance")));
                    ItemsExpiration.add(temp);
                } while (c.moveToNext()) ;

                if (c != null) {
                    c.close();
                }
            }
            db.close();
            return ItemsExpiration;
        }catch (Exception e){
            e.printStackTrace();
        }
        // The list is empty on a query error, or partly filled if a row fails to parse.
        return ItemsExpiration;
    }

    public ItemExpiration GetItemExpirationBY(UUID ItemID, String ExpirationDate, String BatchNumber) {
        //Returns Null By default
        String user_id = getSettingValue("user_id");
        List<ItemExpiration> ItemsExpiration = new ArrayList<>();
        // Takes the first row with this date and batch for the current user, whatever its balance.
        // Returns null when none exists.
        String  selectQuery = "SELECT * FROM item_expiration WHERE item_id='"+ItemID.toString()+"' AND expiration_date=?"
                +" AND batch_number=? and _user_id = '"+user_id+"'";
        SQLiteDatabase db = this.getReadableDatabase();
        ItemExpiration ItemsExpiration_temp = null;
        Cursor c = db.rawQuery(selectQuery,
                new String[]{String.valueOf(ExpirationDate), String.valueOf(BatchNumber)});
        if (c.moveToFirst()) {
            ItemsExpiration_temp = new ItemExpiration();
            ItemsExpiration_temp.
                    setFld_item_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_id"))));
            ItemsExpiration_temp.
                    setFld_expiration_date((c.getString(c.getColumnIndex("expiration_date"))));
            ItemsExpiration_temp.
                    setFld_batch_number(c.getString(c.getColumnIndex("batch_number")));
            ItemsExpiration_temp.setBalance(c.getDouble(c.getColumnIndex("balance")));
        }
        if (c != null) {
            c.close();
        }
        db.close();
        return ItemsExpiration_temp;
    }
    public ItemExpiration GetItemsNextExpirationDateBY(UUID  ItemID, String ExpirationDate,
                                                    String BatchNumber) {
        //Returns Null By default
        String user_id = getSettingValue("user_id");
        String PDA_SellWhenExpired = getSettingValue("PDA_SellWhenExpired");
        List<ItemExpiration> ItemsExpiration = new ArrayList<>();
        String  selectQuery = "";
        // expiration_date > ? compares text, so it orders dates only while both use the same
        // fixed-width format. The first matching row is taken.
        if(PDA_SellWhenExpired.equals("yes")) {
            selectQuery = "SELECT * FROM item_expiration WHERE item_id='" + ItemID.toString() + "' AND " +
                    "expiration_date>? " +
                    "AND batch_number=? and _user_id = '" + user_id + "'";
        }else{
            selectQuery = "SELECT * FROM item_expiration WHERE item_id='" + ItemID.toString() + "' AND " +
                    "expiration_date>? " +
                    " AND  julianday( expiration_date) - julianday('now') > 0 " +
                    "AND batch_number=? and _user_id = '" + user_id + "'";
        }
        SQLiteDatabase db = this.getReadableDatabase();
        ItemExpiration ItemsExpiration_temp = null;
        Cursor c = db.rawQuery(selectQuery,
                new String[]{String.valueOf(ExpirationDate), String.valueOf(BatchNumber)});
        if (c.moveToFirst()) {
            ItemsExpiration_temp = new ItemExpiration();
            ItemsExpiration_temp.
                    setFld_item_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_id"))));
            ItemsExpiration_temp.
                    setFld_expiration_date((c.getString(c.getColumnIndex("expiration_date"))));
            ItemsExpiration_temp.
                    setFld_batch_number(c.getString(c.getColumnIndex("batch_number")));
            ItemsExpiration_temp.setBalance(c.getDouble(c.getColumnIndex("balance")));
        }
        if (c != null) {
            c.close();
        }
        db.close();
        return ItemsExpiration_temp;
    }

    /**
     * Returns the number of rows deleted, or 0 when the item has none. No _user_id filter is
     * applied.
     */
    public long DeleteAllItemExpiration(UUID ItemId) {
        long result = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String str = "delete from item_expiration WHERE item_id='"+ItemId.toString()+"'";
        SQLiteStatement sqLiteStatement = db.compileStatement(str);
        result = sqLiteStatement.executeUpdateDelete();
        db.close();
        return result;
    }

    /**
     * Removes rows for every user and returns how many were deleted.
     */
    public long DeleteAllItemExpiration() {
        long result = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String str = "delete from item_expiration";
        SQLiteStatement sqLiteStatement = db.compileStatement(str);
        result = sqLiteStatement.executeUpdateDelete();
        db.close();
        return result;
    }

    public Cursor fetchCustomerById(UUID customer_id,
                                    Double Lat,
                                    Double Long, int IsCurrentOnly ) {
        // " or 1" makes the customer_is_current test always true. " and 1" leaves it as
        // customer_is_current = '1'.
        String strIsCurrentOnly = " or 1";
        if(IsCurrentOnly == 1)
            strIsCurrentOnly = " and 1";
        String user_id = getSettingValue("user_id");

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor mCursor;
        // A coordinate of exactly 0 counts as no location, so those callers get the name-ordered
        // branches.
        if(Lat!= null && Long != null && (Lat) != 0 && (Long)!=0 && customer_id != null) {
            // distance is the squared difference in degrees. Customers without coordinates count
            // as lat 0, long 0, so they sort far away.
            String selectQuery = "SELECT * ,"+
                    "( ifnull(lat,0) - " + Lat.toString() + ") *( " +
                    "ifnull(lat,0) - " + Lat.toString() + ") +(ifnull(long,0) - " +
                    "" + Long.toString() + ")*(ifnull(long,0) - " + Long.toString()
                    + ") as distance "+
                    " FROM customers WHERE " +
                    " _user_id = '" + user_id + "' and customer_id = '"+ customer_id.toString() +"' and " +
                    "(customer_is_current = '1'"+strIsCurrentOnly+" ) ORDER BY distance,name" ;
             mCursor   = db.rawQuery(selectQuery ,null );
        }
        else if(Lat!= null && Long != null && (Lat) != 0 && (Long)!=0) {
            String selectQuery = "SELECT * ,"+
                    "( ifnull(lat,0) - " + Lat.toString() + ") *( " +
                    "ifnull(lat,0) - " + Lat.toString() + ") +(ifnull(long,0) - " +
                    "" + Long.toString() + ")*(ifnull(long,0) - " + Long.toString()
                    + ") as distance "+
                    " FROM customers WHERE " +
                    " _user_id = '" + user_id + "' and " +
                    "(customer_is_current = '1'"+strIsCurrentOnly+" ) ORDER BY distance,name" ;
             mCursor   = db.rawQuery(selectQuery ,null );

            // To get Customers By Distance First
        }
        else if(customer_id == null && (Lat== null || Long == null || (Lat) == 0.0 || (Long)==0.0)) {
             mCursor = db.query("customers", null,
                            "_user_id = '" + user_id + "' and " +
                            "(customer_is_current = '1'"+strIsCurrentOnly+" )",
                     null, null, null, "name");

        }else {
             // A customer id is given but no usable location, so no distance column exists here.
             mCursor = db.query("customers", null, "customer_id = '" + customer_id.toString() + "' and " +
                            "_user_id = '" + user_id + "' and " +
                            "(customer_is_current = '1'"+strIsCurrentOnly+" )",


                    null, null, null, "name");
        }
        if (mCursor != null) {
            // The cursor is returned already on its first row, so a caller that starts with
            // moveToNext skips that row.
            mCursor.moveToFirst();
        }
        db.close();
        return mCursor;
    }
    // To get customers list ordered either by distance or by the name
    public List<customer> GetAllCustomers_OrderBy(Double Lat, Double Long1, String type, int IsCurrentOnly) {
        List<customer> customers = new ArrayList<customer>();
        try {
        String user_id = getSettingValue("user_id");
        String strIsCurrentOnly = " or 1";
        if(IsCurrentOnly == 1)
            strIsCurrentOnly = " and 1";
        String selectQuery = "" ;
        //if user Chooses Customer to be ordered By distance
        if(type.equals("Distance")){
            // Both sort orders call Lat.toString() and Long1.toString(), so null coordinates throw
            // and an empty list comes back.
            selectQuery = "SELECT * ,"+
                    "( ifnull(lat,0) - "+Lat.toString() + ") *( " +
                    "ifnull(lat,0) - "+Lat.toString() + ") +(ifnull(long,0) - " +
                    ""+Long1.toString()+")*(ifnull(long,0) - "+Long1.toString()
                    + ") as distance "+
                    " FROM customers WHERE " +
                    " _user_id = '"+user_id+"' and " +
                    "(customer_is_current = '1'"+strIsCurrentOnly+" ) ORDER BY distance" ;
        }else if(type.equals("Name")){
            selectQuery = "SELECT * ," +
                    "( ifnull(lat,0) - "+Lat.toString()+ ") *( " +
                    "ifnull(lat,0) - "+Lat.toString()+ ") +(ifnull(long,0) - " +
                    ""+Long1.toString()+")*(ifnull(long,0) - "
                    +Long1.toString()+") as distance "+" FROM customers WHERE " +
                    " _user_id = '"+user_id+"' and " +
                    "(customer_is_current = '1'"+strIsCurrentOnly+" ) ORDER BY name";
        }
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor c = db.rawQuery(selectQuery, null);

            if (c.moveToFirst()) {
                do {
                    customer cus = new customer();
                    cus.setcustomerUuid(UUID.fromString(c.getString(c.getColumnIndex("customer_id"))));
                    cus.setId(c.getLong(c.getColumnIndex("_id")));
                    cus.setName(c.getString(c.getColumnIndex("name")));
                    cus.setCode(c.getString(c.getColumnIndex("code")));
                    cus.setPriceGroup(c.getInt(c.getColumnIndex("price_group")));
                    cus.setAdress(c.getString(c.getColumnIndex("address")));
                    cus.setPhone(c.getString(c.getColumnIndex("phone")));
                    cus.setLocation(c.getString(c.getColumnIndex("location")));
                    cus.set_Lat((c.getDouble(c.getColumnIndex("lat"))));
                    cus.set_long((c.getDouble(c.getColumnIndex("long"))));
                    cus.setBalance((c.getDouble(c.getColumnIndex("balance"))));
                    cus.setFld_is_current(c.getString(c.getColumnIndex("customer_is_current")));
                    cus.setDiscount(c.getDouble(c.getColumnIndex("discount")));
                    // Every customer loaded here is flagged new.
                    cus.setNew(true);
                    cus.setZoneID((c.getString(c.getColumnIndex("zone_id"))));
                    cus.setRoutID((c.getString(c.getColumnIndex("route_id"))));
                    cus.setZoneName((c.getString(c.getColumnIndex("zone_name"))));
                    cus.setRouteName((c.getString(c.getColumnIndex("rout_name"))));
                    cus.setLocationChanged((c.getInt(c.getColumnIndex("is_location_changed")) == 1));
                    cus.setFld_is_info_changed((c.getInt(c.getColumnIndex("is_info_changed")) == 1));
                    cus.setLastVisitDate((c.getString(c.getColumnIndex("last_visit_date"))));
                    cus.setLastVisitAmount(c.getDouble(c.getColumnIndex("last_visit_amount")));
                    cus.setOwner(c.getString(c.getColumnIndex("owner")));
                    cus.setFld_account_max_credit(c.getDouble(c.getColumnIndex("account_max_credit")));
                    cus.setFld_default_is_deferred(c.getInt(c.getColumnIndex("is_deferred")) == 1);


                    // Distance is set only when the caller gave a usable location and the customer
                    // has a nonzero longitude. Otherwise it keeps the model's default.
                    if(Lat!= null && Long1 != null && (Lat) != 0 && (Long1)!=0 ){
                        if(!c.isNull(c.getColumnIndex("distance"))) {
                            if (cus.get_long() != 0.0) {
                                // Square root of the stored squared distance: a difference of 3 in
                                // lat and 4 in long gives 25, then 5.
                                cus.setDistance(Math.pow(c.getDouble(c.getColumnIndex("distance")), 0.5));
                            }
                        }
                    }


                    // Adding customer to list
                    customers.add(cus);
                } while (c.moveToNext()) ;

                if (c != null) {
                    c.close();
                }
            }
            db.close();
        }catch (Exception e){
            String get_error = e.getMessage();
        }

        // return customer list
        return customers;
    }



    public List<CustomerStatus> GetAllCustomerStatuses(UUID userid) {
        Voucher vch = new Voucher();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        Date currentDate = new Date();
        List<CustomerStatus> customerstatuslist = new ArrayList<CustomerStatus>();
        List<customer> customLst = this.GetAllCustomers(null,null,0);
        List<Visit> visitLst = this.GetAllVisits();

        for (customer item:customLst) {
            // Current customers are always listed, with flag 1 in the status. Non-current ones are
            // listed only after a visit.
            if(item.getFld_is_current().equals("1")){
                Integer visitedCount = 0;
                Integer VoucherCount = 0;
                for (Visit visi:visitLst) {
                    if (visi.getCustomerId().toString().equals(item.getcustomerUuid().toString())){

                        // visitedCount and VoucherCount are 0/1 flags. Only the first visit found
                        // for the customer decides the voucher flag.
                        visitedCount = 1;
                        if(this.GetAllVoucherCountByVisitId(visi.get_id())>0)
                            VoucherCount = 1;
                        break;
                    }
                }

                customerstatuslist.add(new CustomerStatus(userid,item.getcustomerUuid(),visitedCount,
                        VoucherCount, 1,sdf.format(currentDate), item.getRoutID(), item.getZoneID()));
            }else{
                Integer visitedCount = 0;
                Integer VoucherCount = 0;
                for (Visit vc:visitLst) {
                    if (vc.getCustomerId().toString().equals(item.getcustomerUuid().toString())) {
                        visitedCount = 1;
                        if (this.GetAllVoucherCountByVisitId(vc.get_id()) > 0)
                            VoucherCount = 1;
                        break;
                    }
                }
                // Non-current customers with no exported visit are left out of the list.
                if(visitedCount==1) {
                    CustomerStatus customerStatus = new CustomerStatus(userid, item.getcustomerUuid(),
                            visitedCount, VoucherCount, 0, sdf.format(currentDate), item.getRoutID(),
                            item.getZoneID());
                    customerstatuslist.add(customerStatus);
                }
            }
        }
        return customerstatuslist;
    }

    public ItemExpiration getItemExpirationById(UUID _itemId, String ExpirationDate, String BatchNumber) {
        //Returns item Expiration
        String selectQuery = "SELECT * FROM item_expiration WHERE item_id = '"+_itemId.toString()+"' " +
                " and balance>0 AND expiration_date=? AND batch_number=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery,
                new String[]{String.valueOf(ExpirationDate), String.valueOf(BatchNumber)});
        ItemExpiration ieObj = new ItemExpiration();
        if (c.moveToFirst()) {
            ieObj.setFld_item_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_id"))));
            ieObj.setFld_batch_number(c.getString(c.getColumnIndex("batch_number")));
            ieObj.setFld_expiration_date(c.getString(c.getColumnIndex("expiration_date")));
            ieObj.setBalance(c.getDouble(c.getColumnIndex("balance")));
            c.close();
        } else {
            return null;
        }
        return ieObj;
    }

    /**
     * Helper for the local "customers" table. Booleans are stored as 1/0, and readers treat only 1 as
     * true. Rows carry the current "user_id" setting in _user_id, which several queries filter on.
     * Most methods open the database and close it before returning.
     */


	/**
	 * A null or empty input returns every customer. Otherwise it matches a substring of either
	 * name or code, passed as bound arguments. Both cases are sorted by name, and the cursor is
	 * left on the first row.
	 */
	public Cursor fetchCustomerByNameCode(String inputText) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur;
		if (inputText == null || inputText.length() == 0) {
			cur = db.query("customers", null, null, null, null, null, "name");
		} else {
			cur = db.query("customers", null, "name like ? OR code like ? ",
					new String[]{"%" + inputText + "%", "%" + inputText + "%"}, null, null, "name");
		}

		if (cur != null) {
			cur.moveToFirst();
		}
		db.close();
		return cur;
	}


	/**
	 * Deletes only rows with is_new = 0, so customers created on the device survive. Returns the
	 * number of rows removed.
	 */
	public long DeleteAllCustomer() {
		// getReadableDatabase normally hands back the writable database, which the delete needs.
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "delete from customers WHERE is_new = 0" ;
		SQLiteStatement statement = db.compileStatement(sql);
		long count = statement.executeUpdateDelete();
		db.close();
		return count;
	}

	/**
	 * Unlike DeleteAllCustomer, this also removes rows with is_new = 1.
	 */
	public long DeleteAllCustomerAndNew() {
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "delete from customers";
		SQLiteStatement statement = db.compileStatement(sql);
		long count = statement.executeUpdateDelete();
		db.close();
		return count;
	}

	/**
	 * Unlike insertCustomerList, this writes neither customer_is_current nor
	 * filled_questionnaires.
	 */
	public void insertCustomer(customer cust) {
		String currentUserName = getSettingValue("user_id");
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("customer_id", cust.getcustomerUuid().toString());
		values.put("name", cust.getName());
		// toString on a null group reference throws, so the column is left out instead of the
		// insert aborting.
		try {
			values.put("customer_group_id_ref", cust.getCustomer_group_id_ref().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		values.put("code", cust.getCode());
		values.put("price_group", cust.getPriceGroup());
		values.put("address", cust.getAdress());
		values.put("phone", cust.getPhone());
		values.put("location", cust.getLocation());
		values.put("lat", cust.get_Lat());
		values.put("long", cust.get_long());
		values.put("balance", cust.getBalance());
		values.put("discount", cust.getDiscount());
		values.put("date_created", cust.getFld_date_created());
		values.put("_user_id", currentUserName);
		values.put("is_new", cust.isNew() ? 1 : 0);
		// Each optional column gets its own try, so a throwing getter drops only that column.
		try {
			values.put("zone_id", cust.getZoneID());
		} catch (Exception e) {
		}
		try {
			values.put("route_id", cust.getRoutID());
		} catch (Exception e) {
		}

		try {
			values.put("zone_name", cust.getZoneName());

		} catch (Exception e) {
		}
		try {
			values.put("rout_name", cust.getRouteName());
		} catch (Exception e) {
		}

		try {
			values.put("last_visit_amount", cust.getLastVisitAmount());
		} catch (Exception e) {
		}

		try {
			values.put("last_visit_date", cust.getLastVisitDate());
		} catch (Exception e) {
		}
		try {
			values.put("date_created", cust.getFld_date_created());
		} catch (Exception e) {
		}

		try {
			values.put("owner", cust.getOwner());
		} catch (Exception e) {
		}

		try {
			values.put("account_max_credit", cust.getFld_account_max_credit());
		} catch (Exception e) {
		}
		try {
			values.put("is_deferred", cust.isFld_default_is_deferred() ? 1 : 0);
		} catch (Exception e) {
		}

		// Inserting Row
		db.insertOrThrow("customers", null, values);
		db.close();
	}
	/**
	 * All rows go in inside one transaction, so the list is committed at once rather than row by
	 * row. The user id is read once and stamped on every row. An empty list commits nothing.
	 */
	public void insertCustomerList(List<customer> custList) {
		String currentUserName = getSettingValue("user_id");
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();

		for (customer cust : custList) {
			ContentValues values = new ContentValues();

			values.put("customer_id", cust.getcustomerUuid().toString());
			values.put("name", cust.getName());
			try {
				values.put("customer_group_id_ref", cust.getCustomer_group_id_ref().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// customer_is_current is what GetAllCustomers reads back.
			values.put("customer_is_current", cust.getFld_is_current());
			values.put("code", cust.getCode());
			values.put("price_group", cust.getPriceGroup());
			values.put("address", cust.getAdress());
			values.put("phone", cust.getPhone());
			values.put("location", cust.getLocation());
			values.put("lat", cust.get_Lat());
			values.put("long", cust.get_long());
			values.put("balance", cust.getBalance());
			values.put("discount", cust.getDiscount());
			values.put("date_created", cust.getFld_date_created());
			values.put("_user_id", currentUserName);
			values.put("is_new", cust.isNew() ? 1 : 0);
			try {
				values.put("zone_id", cust.getZoneID());
			} catch (Exception e) {
			}
			try {
				values.put("route_id", cust.getRoutID());
			} catch (Exception e) {
			}

			try {
				values.put("zone_name", cust.getZoneName());

			} catch (Exception e) {
			}
			try {
				values.put("rout_name", cust.getRouteName());
			} catch (Exception e) {
			}

			try {
				values.put("last_visit_amount", cust.getLastVisitAmount());
			} catch (Exception e) {
			}

			try {
				values.put("last_visit_date", cust.getLastVisitDate());
			} catch (Exception e) {
			}
			try {
				values.put("date_created", cust.getFld_date_created());
			} catch (Exception e) {
			}

			try {
				values.put("owner", cust.getOwner());
			} catch (Exception e) {
			}

			try {
				values.put("account_max_credit", cust.getFld_account_max_credit());
			} catch (Exception e) {
			}
			try {
				values.put("is_deferred", cust.isFld_default_is_deferred() ? 1 : 0);
			} catch (Exception e) {
			}

			values.put("filled_questionnaires",cust.getFld_filled_questionnaires());
			// Inserting Row
			db.insertOrThrow("customers", null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();

	}
	/**
	 * Acts as an upsert. It updates the row with this customer_id and inserts the same values when
	 * no row matched.
	 */
	public void updateCustomer(customer cust) {
		String currentUserName = getSettingValue("user_id");
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("customer_id", cust.getcustomerUuid().toString());
		values.put("name", cust.getName());
		try {
			values.put("customer_group_id_ref", cust.getCustomer_group_id_ref().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		values.put("code", cust.getCode());
		values.put("price_group", cust.getPriceGroup());
		values.put("address", cust.getAdress());
		values.put("phone", cust.getPhone());
		values.put("location", cust.getLocation());
		values.put("lat", cust.get_Lat());
		values.put("long", cust.get_long());
		values.put("balance", cust.getBalance());
		values.put("discount", cust.getDiscount());
		values.put("_user_id", currentUserName);
		values.put("is_new", cust.isNew() ? 1 : 0);
		values.put("customer_is_current", cust.getFld_is_current());
		try {
			values.put("zone_id", cust.getZoneID());
		} catch (Exception e) {
		}
		try {
			values.put("route_id", cust.getRoutID());
		} catch (Exception e) {
		}

		try {
			values.put("zone_name", cust.getZoneName());

		} catch (Exception e) {
		}
		try {
			values.put("rout_name", cust.getRouteName());
		} catch (Exception e) {
		}

		try {
			values.put("last_visit_amount", cust.getLastVisitAmount());
		} catch (Exception e) {
		}

		try {
			values.put("last_visit_date", cust.getLastVisitDate());
		} catch (Exception e) {
		}
		try {
			values.put("date_created", cust.getFld_date_created());
		} catch (Exception e) {
		}

		try {
			values.put("owner", cust.getOwner());
		} catch (Exception e) {
		}

		try {
			values.put("account_max_credit", cust.getFld_account_max_credit());
		} catch (Exception e) {
		}
		try {
			values.put("is_deferred", cust.isFld_default_is_deferred() ? 1 : 0);
		} catch (Exception e) {
		}
		values.put("filled_questionnaires",cust.getFld_filled_questionnaires());
		// updating Row, inserting it when no row was updated
		long affectedRows = db.update("customers", values, "customer_id = '" + cust.getcustomerUuid().toString() + "'", null);
		if (affectedRows <= 0) {
			db.insertOrThrow("customers", null, values);
		}
		db.close();
	}

	/**
	 * Returns the ids of the current user's customers whose filled_questionnaires text contains
	 * the questionnaire id in upper case. The ids are joined with a trailing comma, e.g. "a,b,".
	 * Returns "" when nothing matches or any step throws.
	 */
	public String  getCustomerFilledQuestionnaires(UUID questionnaireID ) {
		String  fld_filled_questionnaires = "";
		try {
			String currentUserName = getSettingValue("user_id");
			List<String> customers = new ArrayList<String>();

			String selectQuery = "SELECT  customer_id FROM customers WHERE  filled_questionnaires like '%"
					+ questionnaireID.toString().toUpperCase() + "%' and _user_id = '" + currentUserName + "'";

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.rawQuery(selectQuery, null);
			// looping through all rows and joining the ids with commas
			if (c.moveToFirst()) {
				do {
					// Each id is followed by a comma, so a non-empty result always ends with ",".
					fld_filled_questionnaires += c.getString(c.getColumnIndex("customer_id")) + ",";
				} while (c.moveToNext());

				if (c != null) {
					c.close();
				}
			}
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return fld_filled_questionnaires;
	}

	/**
	 * Returns the number of rows updated, 0 when the id is not present. It does not filter on
	 * _user_id.
	 */
	public long updateCustomerLocation(customer cust) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("lat", cust.get_Lat());
		values.put("long", cust.get_long());
		values.put("is_location_changed", cust.isLocationChanged() ? 1 : 0);

		// updating Row
		long affectedRows = db.update("customers", values, "customer_id = ?",
				new String[] {String.valueOf(cust.getcustomerUuid())});
		db.close();

		return affectedRows;
	}


	/**
	 * Limited to rows of the current user. Returns 0 when the customer is missing or belongs to
	 * someone else.
	 */
	public long updateCustomerInfo(customer cust) {
		String currentUserName = getSettingValue("user_id");
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();


		values.put("address", cust.getAdress());
		values.put("phone", cust.getPhone());
		values.put("is_info_changed", cust.isFld_is_info_changed() ? 1 : 0);


		// updating Row
		long affectedRows = db.update("customers", values, "customer_id = ? and _user_id = '" + currentUserName + "'",
				new String[]{String.valueOf(cust.getcustomerUuid())});
		db.close();
		return affectedRows;
	}


	/**
	 * Returns null when no row is found.
	 */
	public customer GetCustomerById(UUID customer_id) {
		Cursor c = this.fetchCustomerById(customer_id, null, null, 0);
		if (c.moveToFirst()) {
			customer cust = new customer();
			cust.setcustomerUuid(UUID.fromString(c.getString(c.getColumnIndex("customer_id"))));
			cust.setId(c.getLong(c.getColumnIndex("_id")));
			cust.setName(c.getString(c.getColumnIndex("name")));
			cust.setCode(c.getString(c.getColumnIndex("code")));
			cust.setPriceGroup(c.getInt(c.getColumnIndex("price_group")));
			cust.setAdress(c.getString(c.getColumnIndex("address")));
			cust.setPhone(c.getString(c.getColumnIndex("phone")));
			cust.setLocation(c.getString(c.getColumnIndex("location")));
			cust.set_Lat(c.getDouble(c.getColumnIndex("lat")));
			cust.set_long(c.getDouble(c.getColumnIndex("long")));
			cust.setBalance(c.getDouble(c.getColumnIndex("balance")));
			cust.setDiscount(c.getDouble(c.getColumnIndex("discount")));
			cust.setZoneID(c.getString(c.getColumnIndex("zone_id")));
			cust.setRoutID(c.getString(c.getColumnIndex("route_id")));
			cust.setZoneName(c.getString(c.getColumnIndex("zone_name")));
			cust.setRouteName(c.getString(c.getColumnIndex("rout_name")));
			cust.setLocationChanged(c.getInt(c.getColumnIndex("is_location_changed")) == 1);
			cust.setFld_is_info_changed(c.getInt(c.getColumnIndex("is_info_changed")) == 1);
			cust.setFld_default_is_deferred(c.getInt(c.getColumnIndex("is_deferred")) == 1);
			cust.setLastVisitAmount(c.getDouble(c.getColumnIndex("last_visit_amount")));
			cust.setLastVisitDate(c.getString(c.getColumnIndex("last_visit_date")));
			cust.setOwner(c.getString(c.getColumnIndex("owner")));

			// A NULL credit limit maps to null here, not 0.0 as in the list readers.
			cust.setFld_account_max_credit((c.isNull(c.getColumnIndex("account_max_credit")) ?
					null : c.getDouble(c.getColumnIndex("account_max_credit"))));
			// This overrides the value set a few lines above, so a NULL is_deferred becomes null
			// rather than false.
			cust.setFld_default_is_deferred((!c.isNull(c.getColumnIndex("is_deferred"))) ?
					c.getInt(c.getColumnIndex("is_deferred")) == 1 : null);

			// UUID.fromString throws on a null or malformed value, which leaves the group
			// reference unset.
			try {
				cust.setCustomer_group_id_ref(UUID.fromString(c.getString
						(c.getColumnIndex("customer_group_id_ref"))));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (c != null)
				c.close();

			return cust;
		} else
			return null;
	}

	/**
	 * Every returned customer is marked new, whatever is_new holds in the row. A NULL
	 * account_max_credit reads as 0.0, and a NULL is_deferred reads as false.
	 */
	public List<customer> GetAllCustomers(Double Lat, Double lng, int IsCurrentOnly) {
		List<customer> customers = new ArrayList<customer>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c;
		c = this.fetchCustomerById(null, Lat, lng, IsCurrentOnly);

		if (c.moveToFirst()) {
			do {
				customer cust = new customer();
				cust.setcustomerUuid(UUID.fromString(c.getString(c.getColumnIndex("customer_id"))));
				cust.setId(c.getLong(c.getColumnIndex("_id")));
				cust.setName(c.getString(c.getColumnIndex("name")));
				cust.setCode(c.getString(c.getColumnIndex("code")));
				cust.setPriceGroup(c.getInt(c.getColumnIndex("price_group")));
				cust.setAdress(c.getString(c.getColumnIndex("address")));
				cust.setPhone(c.getString(c.getColumnIndex("phone")));
				cust.setLocation(c.getString(c.getColumnIndex("location")));
				cust.set_Lat(c.getDouble(c.getColumnIndex("lat")));
				cust.set_long(c.getDouble(c.getColumnIndex("long")));
				cust.setBalance(c.getDouble(c.getColumnIndex("balance")));
				cust.setDiscount(c.getDouble(c.getColumnIndex("discount")));
				cust.setFld_is_current(c.getString(c.getColumnIndex("customer_is_current")));
				cust.setNew(true);
				cust.setZoneID(c.getString(c.getColumnIndex("zone_id")));
				cust.setRoutID(c.getString(c.getColumnIndex("route_id")));
				cust.setZoneName(c.getString(c.getColumnIndex("zone_name")));
				cust.setRouteName(c.getString(c.getColumnIndex("rout_name")));
				cust.setLocationChanged(c.getInt(c.getColumnIndex("is_location_changed")) == 1);
				cust.setFld_is_info_changed(c.getInt(c.getColumnIndex("is_info_changed")) == 1);
				cust.setLastVisitDate(c.getString(c.getColumnIndex("last_visit_date")));
				cust.setLastVisitAmount(c.getDouble(c.getColumnIndex("last_visit_amount")));
				cust.setOwner(c.getString(c.getColumnIndex("owner")));
				cust.setFld_account_max_credit(c.getDouble(c.getColumnIndex("account_max_credit")));
				cust.setFld_default_is_deferred(c.getInt(c.getColumnIndex("is_deferred")) == 1);

				// the "distance" column holds the squared distance
				if (Lat != null && lng != null && Lat != 0.0 && lng != 0.0
						&& !c.isNull(c.getColumnIndex("distance"))
						&& cust.get_long() != 0.0)
					cust.setDistance(Math.pow(c.getDouble(c.getColumnIndex("distance")), 0.5));


				// Adding customer to list
				customers.add(cust);
			} while (c.moveToNext());

			if (c != null)
				c.close();
		}
		db.close();

		return customers;
	}

	/**
	 * Counts distinct customer ids of the current user and returns the count as text. COUNT always
	 * yields one row, so the loop runs once.
	 */
	public String GetAllCustomersCount() {
		String customersCount = "0";
		String currentUserName = getSettingValue("user_id");
		List<String> customers = new ArrayList<String>();

		String selectQuery = "SELECT COUNT(DISTINCT ( customer_id ) ) as fld_customers_counted FROM customers WHERE  _user_id = '"
				+ currentUserName + "'";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
		if (c.moveToFirst()) {
			do {
				customersCount = c.getString(c.getColumnIndex("fld_customers_counted"));
			} while (c.moveToNext());

			if (c != null) {
				c.close();
			}
		}
		db.close();
		return customersCount;
	}

	/**
	 * Rows come back marked not new, and is_info_changed is set true because the query selects
	 * only those rows.
	 */
	public List<customer> GetInfoChangedCustomers() {
		String currentUserName = getSettingValue("user_id");
		List<customer> customers = new ArrayList<customer>();
		SQLiteDatabase db = this.getWritableDatabase();

		String query = "SELECT * FROM customers WHERE is_info_changed = 1 and _user_id = '" + currentUserName + "'";

		Cursor c = db.rawQuery(query, null);

		if (c.moveToFirst()) {
			do {
				customer cust = new customer();
				cust.setcustomerUuid(UUID.fromString(c.getString(c.getColumnIndex("customer_id"))));
				cust.setId(c.getLong(c.getColumnIndex("_id")));
				cust.setName(c.getString(c.getColumnIndex("name")));
				cust.setCode(c.getString(c.getColumnIndex("code")));
				cust.setPriceGroup(c.getInt(c.getColumnIndex("price_group")));
				cust.setAdress(c.getString(c.getColumnIndex("address")));
				cust.setPhone(c.getString(c.getColumnIndex("phone")));
				cust.setLocation(c.getString(c.getColumnIndex("location")));
				cust.set_Lat(c.getDouble(c.getColumnIndex("lat")));
				cust.set_long(c.getDouble(c.getColumnIndex("long")));
				cust.setBalance(c.getDouble(c.getColumnIndex("balance")));
				cust.setDiscount(c.getDouble(c.getColumnIndex("discount")));
				cust.setNew(false);
				cust.setZoneID(c.getString(c.getColumnIndex("zone_id")));
				cust.setRoutID(c.getString(c.getColumnIndex("route_id")));
				cust.setZoneName(c.getString(c.getColumnIndex("zone_name")));
				cust.setRouteName(c.getString(c.getColumnIndex("rout_name")));
				cust.setLastVisitAmount(c.getDouble(c.getColumnIndex("last_visit_amount")));
				cust.setLastVisitDate(c.getString(c.getColumnIndex("last_visit_date")));
				cust.setOwner(c.getString(c.getColumnIndex("owner")));
				cust.setFld_account_max_credit(c.getDouble(c.getColumnIndex("account_max_credit")));
				cust.setFld_default_is_deferred(c.getInt(c.getColumnIndex("is_deferred")) == 1);
				cust.setFld_is_info_changed(true);

				// Adding customer to list
				customers.add(cust);
			} while (c.moveToNext());

			if (c != null)
				c.close();
		}

		db.close();

		return customers;
	}

	/**
	 * Rows come back marked not new, and is_location_changed is set true because the query selects
	 * only those rows.
	 */
	public List<customer> GetLocChangedCustomers() {
		String currentUserName = getSettingValue("user_id");
		List<customer> customers = new ArrayList<customer>();
		SQLiteDatabase db = this.getWritableDatabase();

		String query = "SELECT * FROM customers WHERE is_location_changed = 1 and _user_id = '" + currentUserName + "'";

		Cursor c = db.rawQuery(query, null);

		if (c.moveToFirst()) {
			do {
				customer cust = new customer();
				cust.setcustomerUuid(UUID.fromString(c.getString(c.getColumnIndex("customer_id"))));
				cust.setId(c.getLong(c.getColumnIndex("_id")));
				cust.setName(c.getString(c.getColumnIndex("name")));
				cust.setCode(c.getString(c.getColumnIndex("code")));
				cust.setPriceGroup(c.getInt(c.getColumnIndex("price_group")));
				cust.setAdress(c.getString(c.getColumnIndex("address")));
				cust.setPhone(c.getString(c.getColumnIndex("phone")));
				cust.setLocation(c.getString(c.getColumnIndex("location")));
				cust.set_Lat(c.getDouble(c.getColumnIndex("lat")));
				cust.set_long(c.getDouble(c.getColumnIndex("long")));
				cust.setBalance(c.getDouble(c.getColumnIndex("balance")));
				cust.setDiscount(c.getDouble(c.getColumnIndex("discount")));
				cust.setNew(false);
				cust.setZoneID(c.getString(c.getColumnIndex("zone_id")));
				cust.setRoutID(c.getString(c.getColumnIndex("route_id")));
				cust.setZoneName(c.getString(c.getColumnIndex("zone_name")));
				cust.setRouteName(c.getString(c.getColumnIndex("rout_name")));
				cust.setLastVisitAmount(c.getDouble(c.getColumnIndex("last_visit_amount")));
				cust.setLastVisitDate(c.getString(c.getColumnIndex("last_visit_date")));
				cust.setOwner(c.getString(c.getColumnIndex("owner")));
				cust.setFld_account_max_credit(c.getDouble(c.getColumnIndex("account_max_credit")));
				cust.setFld_default_is_deferred(c.getInt(c.getColumnIndex("is_deferred")) == 1);
				cust.setLocationChanged(true);

				// Adding customer to list
				customers.add(cust);
			} while (c.moveToNext());

			if (c != null)
				c.close();
		}

		db.close();

		return customers;
	}

    /**
     * SQLite helper for the app's local database: customers, printers, goals and vouchers.
     */
  //#region Fields

  //#endregion
  //#region Customers


    public void UpdateNewCustomer (Long id) {
        // Only rows owned by the current user_id are cleared. An id that belongs to another user,
        // or that does not exist, updates nothing.
        String user_id = getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_new", 0);
        db.update("customers", values, "_id = " + id + " and _user_id = '"+user_id+"'", null);
        db.close();
    }

    /**
     * Clears the location-changed flag for one customer of the current user.
     */
    public void UpdateCustomerLocation (Long id) {
        String user_id = getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_location_changed", 0);
        db.update("customers", values, "_id = " + id + " and _user_id = '"+user_id+"'", null);
        db.close();
    }

    /**
     * Clears the info-changed flag for one customer of the current user.
     */
    public void UpdateCustomerInfo (Long id) {
        String user_id = getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_info_changed", 0);
        db.update("customers", values, "_id = " + id + " and _user_id = '"+user_id+"'", null);
        db.close();
    }

    /**
     * Returns the current user's customers still flagged is_new = 1, or an empty list when there
     * are none.
     */
    public List<customer> GetNewCustomers() {
        String user_id = getSettingValue("user_id");
        List<customer> customers = new ArrayList<>();
        String coustmerSql = "SELECT * FROM " + "customers" + " WHERE is_new = 1  and _user_id = '"+user_id+"'";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(coustmerSql, null);
        if (cursor.moveToFirst()) {
            do {
                customer _customer = new customer();
                // customer_id must hold a valid UUID string, otherwise UUID.fromString throws and
                // the whole call fails.
                _customer.setcustomerUuid(UUID.fromString(cursor.getString(cursor.getColumnIndex("customer_id"))));
                _customer.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                _customer.setName(cursor.getString(cursor.getColumnIndex("name")));
                _customer.setCode(cursor.getString(cursor.getColumnIndex("code")));
                _customer.setPriceGroup(cursor.getInt(cursor.getColumnIndex("price_group")));
                _customer.setAdress(cursor.getString(cursor.getColumnIndex("address")));
                _customer.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                _customer.setLocation(cursor.getString(cursor.getColumnIndex("location")));
                _customer.set_Lat(cursor.getDouble(cursor.getColumnIndex("lat")));
                _customer.set_long(cursor.getDouble(cursor.getColumnIndex("long")));
                _customer.setBalance(cursor.getDouble(cursor.getColumnIndex("balance")));
                _customer.setDiscount(cursor.getDouble(cursor.getColumnIndex("discount")));
                // setNew(true) is set directly because the query only returns rows with is_new =
                // 1.
                _customer.setNew(true);
                _customer.setZoneID(cursor.getString(cursor.getColumnIndex("zone_id")));
                _customer.setRoutID(cursor.getString(cursor.getColumnIndex("route_id")));
                _customer.setZoneName(cursor.getString(cursor.getColumnIndex("zone_name")));
                _customer.setRouteName(cursor.getString(cursor.getColumnIndex("rout_name")));
                _customer.setLastVisitDate(cursor.getString(cursor.getColumnIndex("last_visit_date")));
                _customer.setFld_date_created(cursor.getString(cursor.getColumnIndex("date_created")));
                _customer.setLastVisitAmount(cursor.getDouble(cursor.getColumnIndex("last_visit_amount")));
                _customer.setOwner(cursor.getString(cursor.getColumnIndex("owner")));
                _customer.setFld_account_max_credit(cursor.getDouble(cursor.getColumnIndex("account_max_credit")));
                // Any stored value other than 1, including 0, reads as false.
                _customer.setFld_default_is_deferred(cursor.getInt(cursor.getColumnIndex("is_deferred")) == 1);

                customers.add(_customer);

            } while (cursor.moveToNext());
            if (cursor != null)
                cursor.close();

        }
        db.close();
        return customers;
    }

    /**
     * Starts from the stored customer balance and adds the effect of every voucher that is not
     * canceled. For example, a balance of 100, a type 0 voucher with total 50 and paid 20, a type
     * 2 voucher with total 10 and paid 0, and a type 3 voucher with paid 30 give 100 + 30 - 10 -
     * 30 = 90.
     */
    public double GetCustomerBalance(customer c) {
        double balance = c.getBalance();
        List<Voucher> _customerVouchers;
        _customerVouchers = GetAllVouchersByCustomerId(c.getcustomerUuid(), 0);
        // Type 0 adds what is still unpaid.
        for (Voucher v : _customerVouchers) {
            if (!v.isCanceled())
                balance += (v.get_Total() - v.get_Paid());
        }
        //returns
        _customerVouchers = GetAllVouchersByCustomerId(c.getcustomerUuid(), 2);
        for (Voucher v : _customerVouchers) {
            if (!v.isCanceled())
                balance += (v.get_Paid() - v.get_Total());
        }
        _customerVouchers = GetAllVouchersByCustomerId(c.getcustomerUuid(), 3);
        // Type 3 subtracts only its paid amount and ignores its total.
        for (Voucher v : _customerVouchers) {
            if (!v.isCanceled())
                balance -= v.get_Paid();
        }
        return balance;
    }
  //#endregion


    //#region Epos Printer
    public long DeleteAllEPOSPrinters() {
        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteStatement s = db.compileStatement("delete from " + "epos_printer");
        long res = s.executeUpdateDelete();
        db.close();
        return res;
    }

    public void insertEPOSPrinter(EPOSPrinter printer) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("device_type", printer.getDeviceType());
        values.put("ip", printer.getIp());
        // ContentValues stores the boolean as 1 or 0, which GetAllEOPSPrinters reads back with
        // getInt.
        values.put("enabled", printer.isEnabled());
        values.put("intervals", printer.getIntervals());
        db.insert("epos_printer", null, values);
        db.close();
    }

    public List<EPOSPrinter> GetAllEOPSPrinters() {
        List<EPOSPrinter> printers = new ArrayList<EPOSPrinter>();
        String itemsSql = "SELECT * FROM " + "epos_printer";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(itemsSql, null);
        if (cursor.moveToFirst()) {
            do {
                EPOSPrinter printer = new EPOSPrinter();
                printer.setDeviceType(cursor.getInt(cursor.getColumnIndex("device_type")));
                printer.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                printer.setIntervals(cursor.getInt(cursor.getColumnIndex("intervals")));
                printer.setEnabled(cursor.getInt(cursor.getColumnIndex("enabled")));
                printers.add(printer);
            } while (cursor.moveToNext());
            if (cursor != null)
                cursor.close();
        }
        db.close();
        return printers;
    }
  //#endregion

    //#region APEX3 Printer
    public long DeleteAllAPEX3Printers() {
        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteStatement s = db.compileStatement("delete from " + "apex3_printer");
        long res = s.executeUpdateDelete();
        db.close();
        return res;
    }

    public void insertAPEX3Printer(Apex3Settings printer) {
        // Existing rows are cleared first, so each call leaves exactly one row in apex3_printer.
        DeleteAllAPEX3Printers();
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("printer_address", printer.getPrinterAddress());
        db.insert("apex3_printer", null, values);
        db.close();
    }

    public List<Apex3Settings> GetAllAPEX3Printers() {
        List<Apex3Settings> settings = new ArrayList<Apex3Settings>();
        String itemsSql = "SELECT * FROM " + "apex3_printer";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(itemsSql, null);
        if (cursor.moveToFirst()) {
            do {
                Apex3Settings setting = new Apex3Settings();
                setting.setPrinterAddress(cursor.getString(cursor.getColumnIndex("printer_address")));
                settings.add(setting);
            } while (cursor.moveToNext());
            if (cursor != null)
                cursor.close();
        }
        db.close();
        return settings;
    }
  //#endregion


    //#region Goal
    public long DeleteAllGoals() {
        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteStatement s = db.compileStatement("delete from " + "goals");
        long res = s.executeUpdateDelete();
        db.close();
        return res;
    }

    /**
     * The column names here must match those read in GetAllGoals, including their spelling and
     * case.
     */
    public void insertGoal(Goal goal) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("goal", goal.getGoal());
        values.put("percentage", goal.getPercentage());
        values.put("achieved", goal.getAcheived());
        values.put("achievmentPrsnt", goal.getAcheivementPrsnt());
        values.put("shouldAchievedDaily", goal.getShouldacheivedDaily());
        values.put("ShouldAchieveToDay", goal.getShouldAcheiveToDay());
        values.put("difference", goal.getDifference());
        values.put("daysInMonth", goal.getDayInMonth());
        db.insert("goals", null, values);
        db.close();
    }

    public List<Goal> GetAllGoals() {
        List<Goal> goals = new ArrayList<>();
        String itemsSql = "SELECT * FROM " + "goals";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(itemsSql, null);
        if (cursor.moveToFirst()) {
            do {
                Goal goal = new Goal();
                goal.setGoal(cursor.getDouble(cursor.getColumnIndex("goal")));
                goal.setPercentage(cursor.getDouble(cursor.getColumnIndex("percentage")));
                goal.setDayInMonth(cursor.getDouble(cursor.getColumnIndex("daysInMonth")));
                goal.setDifference(cursor.getDouble(cursor.getColumnIndex("difference")));
                goal.setShouldAcheiveToDay(cursor.getDouble(cursor.getColumnIndex("ShouldAchieveToDay")));
                goal.setShouldacheivedDaily(cursor.getDouble(cursor.getColumnIndex("shouldAchievedDaily")));
                goal.setAcheived(cursor.getDouble(cursor.getColumnIndex("achieved")));
                goal.setAcheivementPrsnt(cursor.getDouble(cursor.getColumnIndex("achievmentPrsnt")));
                goals.add(goal);
            } while (cursor.moveToNext());
            if (cursor != null)
                cursor.close();
        }
        db.close();
        return goals;
    }

  //#endregion

  //#region Voucher
  public long InsertVoucherWithDetail(Voucher _voucher) {
    getSettingValue("user_id");
    SQLiteDatabase db = this.getWritableDatabase();
    ContentValues voucherValues = new ContentValues();
    // Without a customer the method returns -1 before any voucher or detail row is written.
    if (_voucher.get_Customer() != null)
      voucherValues.put("customer_id_ref", _voucher.get_Customer().getId());
    else
      return -1;

    voucherValues.put("customer_uuid", _voucher.get_CustomerId().toString());
    // The date is stored as text in the parser pattern, and GetVoucherByType parses it back with
    // the same pattern. Changing the pattern makes existing rows fail to parse there.
    voucherValues.put("date", parser.format(_voucher.get_Date()));
    voucherValues.put("discount", _voucher.get_Discount());
    voucherValues.put("total_discount", _voucher.get_TotalDiscount());
    voucherValues.put("paid", _voucher.get_Paid());
    voucherValues.put("total", _voucher.get_Total());
    voucherValues.put("type", _voucher.get_VoucherType());
    voucherValues.put("visit_id_ref", _voucher.getVisitId());
    voucherValues.put("voucher_rout_id", _voucher.get_route_id());
    voucherValues.put("fld_notes", _voucher.getNotes());
    voucherValues.put("fld_number", _voucher.get_VoucherNumber());
    voucherValues.put("is_deferred", _voucher.is_isDeferred());
    voucherValues.put("_user_id", _voucher.get_user_id().toString());
    voucherValues.put("voucher_uuid", _voucher.get_Voucher_UUID().toString());
    voucherValues.put("voucher_lat", _voucher.get_Lat());
    voucherValues.put("voucher_long", _voucher.get_Long());

    // Detail rows are keyed by the row id this insert returns, so the header row must be written
    // before the loop.
    long _ID = db.insert("voucher", null, voucherValues);
    for (VoucherDetails voucherDetails : _voucher.get_VoucherDetails()) {
      ContentValues voucherDetailsValues = new ContentValues();
      voucherDetailsValues.put("voucher_id_ref", _ID);
      voucherDetailsValues.put("item_uuid", voucherDetails.get_Item().getFld_item_id().toString());
      voucherDetailsValues.put("unit_price", voucherDetails.get_Unite_price());
      voucherDetailsValues.put("FOC_unit_price", voucherDetails.get_FOC_unite_price());
      voucherDetailsValues.put("quantity", voucherDetails.get_Quantity());
      voucherDetailsValues.put("free_quantity", voucherDetails.get_FreeQuantity());
      voucherDetailsValues.put("free_quantity_with_scale", voucherDetails.get_FreeQuantityWithScale());
      voucherDetailsValues.put("quantity_with_scale", voucherDetails.get_QuantityWithScale());
      voucherDetailsValues.put("discount", voucherDetails.get_Discount());
      voucherDetailsValues.put("discount_value", voucherDetails.get_DiscountValue());
      voucherDetailsValues.put("expiration_date", voucherDetails.get_ExpirationDate());
      voucherDetailsValues.put("store_id_ref", voucherDetails.get_store_id_ref());

      // When the reference is null, toString throws and the column is left out of the insert.
      try {
        voucherDetailsValues.put("item_store_unit_id_ref", voucherDetails.get_Item_store_unit_id_ref().toString());
      } catch (Exception e) {
      }
      try {
        voucherDetailsValues.put("unit_id_ref", voucherDetails.get_Unit_id_ref().toString());
      } catch (Exception e) {
      }
      voucherDetailsValues.put("unit_scale", voucherDetails.get_Unit_scale());
      voucherDetailsValues.put("batch_number", voucherDetails.get_BatchNumber());

      voucherDetailsValues.put("promotion_discount", voucherDetails.getFld_promotion_discount());
      // Booleans are stored as 1 or 0. The readers test for == 1.
      voucherDetailsValues.put("is_promotion", voucherDetails.isFld_is_promotion() == true ? 1 : 0);

      // If the package id is null, its toString throws before any of the three columns is put, so
      // quantity and token are skipped too. If only the token is null, the id and quantity are
      // already stored.
      try {
        voucherDetailsValues.put("item_package_id_ref", voucherDetails.get_Item_package_id_ref().toString());
        voucherDetailsValues.put("item_package_qty", voucherDetails.get_Item_package_qty());
        voucherDetailsValues.put("item_package_token", voucherDetails.get_Item_package_token().toString());
      } catch (Exception e) {}

      voucherDetailsValues.put("is_applied", (voucherDetails.isPromotion_applied()) ? 1 : 0);

      db.insert("voucher_details", null, voucherDetailsValues);
    }

    db.close();
    return _ID;
  }

  /**
   * Returns the current user's vouchers of one type, each with its customer and its detail rows
   * with their items attached.
   */
  public List<Voucher> GetVoucherByType(VariableNaming.VouchersType _type, boolean isExported) {
    List<Voucher> vouchers = new ArrayList<Voucher>();
    String user_id = getSettingValue("user_id");
    try {
      String vSql = "";
      // is_exported is compared with 1 in both branches. In SQLite a NULL is_exported fails both
      // "== 1" and "!= 1", so such rows are never returned by either branch.
      if (isExported)
        vSql = "SELECT * FROM voucher WHERE type = " + _type.ordinal() + " AND is_exported==1 and _user_id = '"+user_id+"'";
      else
        vSql = "SELECT * FROM voucher WHERE type = " + _type.ordinal() + " AND is_exported!=1 and _user_id = '"+user_id+"'";
      SQLiteDatabase db = this.getWritableDatabase();
      Cursor cursor = db.rawQuery(vSql, null);
      if (cursor.moveToFirst()) {
        do {
          Voucher voucher = new Voucher();
          voucher.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
          voucher.set_VoucherType(cursor.getInt(cursor.getColumnIndex("type")));
          voucher.set_Total(cursor.getDouble(cursor.getColumnIndex("total")));
          voucher.set_CustomerId(UUID.fromString(cursor.getString(cursor.getColumnIndex("customer_uuid"))));
          voucher.set_Customer(GetCustomerById(voucher.get_CustomerId()));
          voucher.set_Date(parser.parse(cursor.getString(cursor.getColumnIndex("date"))));
          voucher.set_Discount(cursor.getDouble(cursor.getColumnIndex("discount")));
          voucher.set_TotalDiscount(cursor.getDouble(cursor.getColumnIndex("total_discount")));
          voucher.set_Paid(cursor.getDouble(cursor.getColumnIndex("paid")));
          voucher.setVisitId(cursor.isNull(cursor.getColumnIndex("visit_id_ref")) ? null : cursor.getLong(cursor.getColumnIndex("visit_id_ref")));
          voucher.set_route_id(cursor.getString(cursor.getColumnIndex("voucher_rout_id")));
          voucher.setCanceled(cursor.getInt(cursor.getColumnIndex("fld_is_canceled")) == 1 ? true : false);
          voucher.setExported(cursor.getInt(cursor.getColumnIndex("is_exported")) == 1 ? true : false);
          voucher.setNotes(cursor.getString(cursor.getColumnIndex("fld_notes")));
          voucher.set_VoucherExportCount(cursor.getInt(cursor.getColumnIndex("exported_count")));
          voucher.set_user_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("_user_id"))));

          // Detail rows are found by the local row id of the voucher, not by voucher_uuid.
          String vDetailsSql = "SELECT * FROM voucher_details WHERE " + "voucher_id_ref = " + voucher.get_id();
          db = this.getWritableDatabase();
          Cursor vDetailsCursor = db.rawQuery(vDetailsSql, null);
          if (vDetailsCursor.moveToFirst()) {
            // The details list is replaced only when at least one detail row exists. A voucher
            // without details keeps whatever list Voucher starts with.
            voucher.set_VoucherDetails(new ArrayList<VoucherDetails>());
            do {
              VoucherDetails voucherDetails = new VoucherDetails();
              voucherDetails.set_Item_id_ref(UUID.fromString(vDetailsCursor.getString(vDetailsCursor.getColumnIndex("item_uuid"))));
              voucherDetails.set_Unite_price(vDetailsCursor.getDouble(vDetailsCursor.getColumnIndex("unit_price")));
              voucherDetails.set_Quantity(vDetailsCursor.getDouble(vDetailsCursor.getColumnIndex("quantity")));
              voucherDetails.set_FreeQuantity(vDetailsCursor.getDouble(vDetailsCursor.getColumnIndex("free_quantity")));
              voucherDetails.set_FreeQuantityWithScale(vDetailsCursor.getDouble(vDetailsCursor.getColumnIndex("free_quantity_with_scale")));
              voucherDetails.set_QuantityWithScale(vDetailsCursor.getDouble(vDetailsCursor.getColumnIndex("quantity_with_scale")));
              voucherDetails.set_Discount(vDetailsCursor.getDouble(vDetailsCursor.getColumnIndex("discount")));
              voucherDetails.set_ExpirationDate(vDetailsCursor.getString(vDetailsCursor.getColumnIndex("expiration_date")));
              voucherDetails.set_store_id_ref(vDetailsCursor.getString(vDetailsCursor.getColumnIndex("store_id_ref")));
              voucherDetails.set_Item(this.getItemById(voucherDetails.get_Item_id_ref(), null));
              // A missing or malformed store-unit reference is logged, and the detail is kept
              // without it.
              try {
                voucherDetails.set_Item_store_unit_id_ref(UUID.fromString(vDetailsCursor.getString(vDetailsCursor.getColumnIndex("item_store_unit_id_ref"))));
              } catch (Exception e) {
                e.printStackTrace();
              }
              // Unlike item_store_unit_id_ref above, a null or malformed unit_id_ref is not caught
              // here. Only ParseException is caught below, so this exception propagates to the
              // caller.
              voucherDetails.set_Unit_id_ref(UUID.fromString(vDetailsCursor.getString(vDetailsCursor.getColumnIndex("unit_id_ref"))));
              voucherDetails.set_Unit_scale(vDetailsCursor.getDouble(vDetailsCursor.getColumnIndex("unit_scale")));
              voucherDetails.set_BatchNumber(vDetailsCursor.getString(vDetailsCursor.getColumnIndex("batch_number")));

              // Package fields are optional. A failure leaves the remaining package fields unset.
              try {
                voucherDetails.set_Item_package_id_ref(UUID.fromString(vDetailsCursor.getString(vDetailsCursor.getColumnIndex("item_package_id_ref"))));
                voucherDetails.set_Item_package_qty(vDetailsCursor.getDouble(vDetailsCursor.getColumnIndex("item_package_qty")));
                voucherDetails.set_Item_package_token(UUID.fromString(vDetailsCursor.getString(vDetailsCursor.getColumnIndex("item_package_token"))));
              } catch (Exception e){}

              voucher.get_VoucherDetails().add(voucherDetails);
            } while (vDetailsCursor.moveToNext());
            if (vDetailsCursor != null)
              vDetailsCursor.close();
          }
          vouchers.add(voucher);
        } while (cursor.moveToNext());
        if (cursor != null)
          cursor.close();
      }
      db.close();
    } catch (ParseException e) {
      e.printStackTrace();
      // Callers get null on a parse failure and an empty list when no voucher matches.
      return null;
    }
    return vouchers;
  }

  public List<VoucherDetails> GetAllActiveVoucherDetailItems(int vType) {
      String user_id = getSettingValue("user_id");
      List<VoucherDetails> vouctherDetailsItems = new ArrayList<VoucherDetails>();
      try {
          // Rows are grouped by item_uuid over vouchers of the given type that are neither
          // canceled nor exported and belong to the current user. quantity_with_scale is summed,
          // unit_scale takes the largest and unit_price the smallest value in each group. For
          // example, two rows of one item with quantity_with_scale 6 and 12 and unit_price 2.5 and
          // 2.0 give 18 and 2.0. Other columns such as quantity and discount come from one row of
          // the group, so they are not totals.
          String vItemsSql = "SELECT  voucher_details.* , Sum(quantity_with_scale) as quantity_with_scale, max(unit_scale) as unit_scale, min(unit_price) as unit_price FROM voucher_details  INNER JOIN  voucher on voucher_details.voucher_id_ref = voucher._id WHERE voucher.fld_is_canceled!=1  and voucher.is_exported!=1  and voucher.type =" + vType + " AND voucher._user_id = '"+user_id+"' Group by item_uuid" ;
          SQLiteDatabase db = this.getWritableDatabase();
          Cursor vItemsCursor = db.rawQuery(vItemsSql, null);
          if (vItemsCursor.moveToFirst()) {
                do {

                    VoucherDetails vouchersDetailsItem = new VoucherDetails();
                    vouchersDetailsItem.set_Item_id_ref(UUID.fromString(vItemsCursor.getString(vItemsCursor.getColumnIndex("item_uuid"))));
                    vouchersDetailsItem.set_Item(this.getItemById(vouchersDetailsItem.get_Item_id_ref(), null));
                    vouchersDetailsItem.set_Unite_price(vItemsCursor.getDouble(vItemsCursor.getColumnIndex("unit_price")));
                    vouchersDetailsItem.set_Quantity(vItemsCursor.getDouble(vItemsCursor.getColumnIndex("quantity")));
                    vouchersDetailsItem.set_FreeQuantity(vItemsCursor.getDouble(vItemsCursor.getColumnIndex("free_quantity")));
                    vouchersDetailsItem.set_FreeQuantityWithScale(vItemsCursor.getDouble(vItemsCursor.getColumnIndex("free_quantity_with_scale")));
                    vouchersDetailsItem.set_QuantityWithScale(vItemsCursor.getDouble(vItemsCursor.getColumnIndex("quantity_with_scale")));
                    vouchersDetailsItem.set_Discount(vItemsCursor.getDouble(vItemsCursor.getColumnIndex("discount")));
                    vouchersDetailsItem.set_ExpirationDate(vItemsCursor.getString(vItemsCursor.getColumnIndex("expiration_date")));
                    vouchersDetailsItem.set_store_id_ref(vItemsCursor.getString(vItemsCursor.getColumnIndex("store_id_ref")));
                    // This UUID is parsed outside the try. A null or malformed value throws, and
                    // the catch below turns the whole call into null.
                    vouchersDetailsItem.set_Item_store_unit_id_ref(UUID.fromString(vItemsCursor.getString(vItemsCursor.getColumnIndex("item_store_unit_id_ref"))));
                    vouchersDetailsItem.set_Unit_id_ref(UUID.fromString(vItemsCursor.getString(vItemsCursor.getColumnIndex("unit_id_ref"))));
                    vouchersDetailsItem.set_Unit_scale(vItemsCursor.getDouble(vItemsCursor.getColumnIndex("unit_scale")));
                    vouchersDetailsItem.set_BatchNumber(vItemsCursor.getString(vItemsCursor.getColumnIndex("batch_number")));

                    try {
                        vouchersDetailsItem.set_Item_package_id_ref(UUID.fromString(vItemsCursor.getString(vItemsCursor.getColumnIndex("item_package_id_ref"))));
                        vouchersDetailsItem.set_Item_package_qty(vItemsCursor.getDouble(vItemsCursor.getColumnIndex("item_package_qty")));
                        vouchersDetailsItem.set_Item_package_token(UUID.fromString(vItemsCursor.getString(vItemsCursor.getColumnIndex("item_package_token"))));
                    } catch (Exception e){}

                    vouctherDetailsItems.add(vouchersDetailsItem);
                } while (vItemsCursor.moveToNext());
                if (vItemsCursor != null)
                    vItemsCursor.close();
          }
          db.close();

      } catch (Exception e) {
        e.printStackTrace();
        return null;
      }
      return vouctherDetailsItems;
  }


    /**
     * SQLite helper for the local mobile database.
     */

    /**
     * Builds one report line per item from the details of every voucher of type VType for the
     * current user that is neither canceled nor exported. Returns an empty list when nothing
     * matches and null on any exception.
     */
    public List<VoucherDetailsReport> GetAllVoucherDetailReport(int VType) {
        String userId = getSettingValue("user_id");

        List<VoucherDetailsReport> items = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Rows where fld_is_canceled or is_exported is NULL are left out too, because in SQL a
            // comparison of NULL with != 1 is not true. Only rows holding an actual value other
            // than 1 pass.
            String query = "SELECT   quantity, quantity_with_scale, item_uuid,  unit_price, voucher_details.discount, discount_value, voucher._id FROM voucher_details  INNER JOIN  voucher on voucher_details.voucher_id_ref = voucher._id WHERE voucher.fld_is_canceled!=1  and voucher.is_exported!=1  and voucher.type =" + VType + " AND voucher._user_id = ? ";
            Cursor c = db.rawQuery(query, new String[]{String.valueOf(userId)});

            if (c.moveToFirst()){

                do{
                    boolean hasValue = true;
                    VoucherDetailsReport voucher = new VoucherDetailsReport();

                    // UUID.fromString throws on a NULL or malformed item_uuid. Any throw in this
                    // loop, including from a null item at the next step, ends in the outer catch,
                    // and the caller gets null instead of a partial report.
                    voucher.set_Item_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_uuid"))));
                    voucher.set_Voucher_ID(c.getInt(c.getColumnIndex("_id")));
                    voucher.set_Name(getItemById(voucher.get_Item_id_ref(), null).getFld_name());


                    double price = c.getDouble(c.getColumnIndex("unit_price"));
                    voucher.set_Qty(c.getDouble(c.getColumnIndex("quantity")));
                    // This is the quantity in the item's highest unit. For example, a
                    // quantity_with_scale of 24 with a highest scale of 12 gives 2. The division
                    // is done on doubles, so a highest scale of 0 gives Infinity (or NaN for 0/0)
                    // rather than throwing.
                    voucher.set_High_Scale_Qty(c.getDouble(c.getColumnIndex("quantity_with_scale")) / getItemsHighestScalebyID(voucher.get_Item_id_ref()));

                    double rowDiscount = c.getDouble(c.getColumnIndex("discount_value"));
                    // The row discount is taken from discount_value, not voucher_details.discount.
                    // For example, 3 × 2.50 − 1.00 gives 6.50.
                    double net_Sale = voucher.get_Qty()*price - rowDiscount;
                    voucher.set_Net_Sale(net_Sale);


                    // Rows of an item already in the report are added to its existing line
                    for(VoucherDetailsReport v:items){
                       // A merged line keeps the voucher id and name of the first row seen for
                       // that item. Only the quantity, the high-scale quantity and the net sale
                       // add up.
                       if(v.get_Item_id_ref().equals( voucher.get_Item_id_ref() ) ){
                            v.set_Qty(v.get_Qty() + voucher.get_Qty());
                           v.set_High_Scale_Qty(v.get_High_Scale_Qty() + voucher.get_High_Scale_Qty());
                            v.set_Net_Sale(v.get_Net_Sale() + net_Sale);
                            hasValue = false;
                            break;
                        }
                    }

                    // A row is added only when no line for its item exists yet, so the list holds
                    // each item once.
                    if(hasValue){
                        items.add(voucher);
                    }

                }while (c.moveToNext());
                if (c != null) {
                    c.close();
                }
            }
            // This closes the helper's database. A later getWritableDatabase call opens it again.
            db.close();
            return items;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the detail rows of voucher VID when it has type VType, belongs to the current user
     * and is not exported. Canceled vouchers are included. Header columns are read one by one in
     * their own try blocks, so a missing or malformed column leaves only that field unset.
     */
    public List<VoucherDetails> GetVoucherDetailbyVID(int VType, Long VID) {
        String userId = getSettingValue("user_id");

        List<VoucherDetails> items = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // VID and VType go into the SQL text itself, while only the user id is bound as an
            // argument.
            String query = "SELECT  rowid as rowNumber,tv.* FROM voucher tv WHERE is_exported!=1  and type =" + VType + " AND _user_id = ? AND _id = " + VID;
            Cursor c = db.rawQuery(query, new String[]{String.valueOf(userId)});

            if (c.moveToFirst()){
                do{
                    Voucher voucher = new Voucher();
                    voucher.set_VoucherNumber( c.getString(c.getColumnIndex("fld_number")));
                    try {
                        voucher.set_id(c.getLong(c.getColumnIndex("_id")));
                    } catch (Exception ex){
                    }
                    try {
                        voucher.set_VoucherType(c.getInt(c.getColumnIndex("type")));
                    } catch (Exception ex){
                    }
                    try {
                        voucher.set_Total(c.getDouble(c.getColumnIndex("total")));
                        // Total is set before the customer inside one try. A bad customer_uuid
                        // keeps the total but skips the customer, while a failure reading total
                        // skips both.
                        voucher.set_CustomerId(UUID.fromString(c.getString(c.getColumnIndex("customer_uuid"))));
                    } catch (Exception ex){
                    }
                    try {
                        voucher.set_Date(parser.parse(c.getString(c.getColumnIndex("date"))));
                    } catch (Exception ex){
                    }
                    try {
                        voucher.set_Discount(c.getDouble(c.getColumnIndex("discount")));
                    } catch (Exception ex){
                    }
                    try {
                        voucher.set_TotalDiscount(c.getDouble(c.getColumnIndex("total_discount")));
                    } catch (Exception ex){
                    }
                    try {
                        voucher.set_Paid(c.getDouble(c.getColumnIndex("paid")));
                    } catch (Exception ex){
                    }
                    try {
                        // getLong on a NULL column does not give null, so the isNull check is what
                        // keeps a voucher without a visit at null.
                        voucher.setVisitId(c.isNull(c.getColumnIndex("visit_id_ref")) ? null : c.getLong(c.getColumnIndex("visit_id_ref")));
                    } catch (Exception ex){
                    }
                    try {
                        voucher.set_route_id(c.getString(c.getColumnIndex("voucher_rout_id")));
                    } catch (Exception ex){
                    }
                    try {
                        // Only the stored value 1 counts as true. Any other value, including 0,
                        // reads as false.
                        voucher.setCanceled(c.getInt(c.getColumnIndex("fld_is_canceled"))==1);
                    } catch (Exception ex){
                    }
                    try {
                        voucher.setExported(c.getInt(c.getColumnIndex("is_exported"))==1);
                    } catch (Exception ex){
                    }
                    try {
                        voucher.setNotes(c.getString(c.getColumnIndex("fld_notes")));
                    } catch (Exception ex){
                    }
                    try {
                        voucher.set_user_id(UUID.fromString(c.getString(c.getColumnIndex("_user_id"))));
                    } catch (Exception ex){
                    }
                    // Runs one detail query per voucher row, keyed by the id read above.
                    String detailsquery = "SELECT * FROM voucher_details WHERE voucher_id_ref = " + voucher.get_id();
                    // getWritableDatabase hands back the helper's already-open database, so this
                    // does not open a second connection.
                    db = this.getWritableDatabase();
                    Cursor detailscsr = db.rawQuery(detailsquery, null);
                    if (detailscsr.moveToFirst()){
                        do{
                            VoucherDetails det = new VoucherDetails();
                            det.set_Item_id_ref(UUID.fromString(detailscsr.getString(detailscsr.getColumnIndex("item_uuid"))));
                            det.set_Item(getItemById(det.get_Item_id_ref(), null));
                            det.set_Unite_price(detailscsr.getDouble(detailscsr.getColumnIndex("unit_price")));
                            det.set_Quantity(detailscsr.getDouble(detailscsr.getColumnIndex("quantity")));
                            // Free quantities are read both in plain units and with scale, like
                            // the paid quantity.
                            det.set_FreeQuantity(detailscsr.getDouble(detailscsr.getColumnIndex("free_quantity")));
                            det.set_FreeQuantityWithScale(detailscsr.getDouble(detailscsr.getColumnIndex("free_quantity_with_scale")));
                            det.set_QuantityWithScale(detailscsr.getDouble(detailscsr.getColumnIndex("quantity_with_scale")));
                            det.set_Discount(detailscsr.getDouble(detailscsr.getColumnIndex("discount")));
                            // The expiration date is kept as raw text and is not parsed with the
                            // date format above.
                            det.set_ExpirationDate(detailscsr.getString(detailscsr.getColumnIndex("expiration_date")));
                            det.set_store_id_ref(detailscsr.getString(detailscsr.getColumnIndex("store_id_ref")));
                            // This unit reference is optional here: a bad or NULL value only
                            // prints a trace, and the detail row is still added.
                            try{
                                det.set_Item_store_unit_id_ref(UUID.fromString(detailscsr.getString(detailscsr.getColumnIndex("item_store_unit_id_ref"))));
                            }
                            catch(Exception ex){
                                ex.printStackTrace();
                            }
                            det.set_Unit_id_ref(UUID.fromString(detailscsr.getString(detailscsr.getColumnIndex("unit_id_ref"))));
                            det.set_Unit_scale(detailscsr.getDouble(detailscsr.getColumnIndex("unit_scale")));
                            det.set_BatchNumber(detailscsr.getString(detailscsr.getColumnIndex("batch_number")));
                            try {
                                // The three package fields are set in order inside one try. A bad
                                // package id leaves all three unset, while a bad token leaves the
                                // id and quantity already set.
                                det.set_Item_package_id_ref(UUID.fromString(detailscsr.getString(detailscsr.getColumnIndex("item_package_id_ref"))));
                                det.set_Item_package_qty(detailscsr.getDouble(detailscsr.getColumnIndex("item_package_qty")));
                                det.set_Item_package_token(UUID.fromString(detailscsr.getString(detailscsr.getColumnIndex("item_package_token"))));
                            } catch (Exception ex) {
                            }
                            // Only this method fills the promotion fields. The voucher lists from
                            // the other readers leave them at their defaults.
                            det.setFld_is_promotion(detailscsr.getInt(detailscsr.getColumnIndex("is_promotion"))==1);
                            det.setPromotion_applied(detailscsr.getInt(detailscsr.getColumnIndex("is_applied"))==1);
                            det.setFld_promotion_discount(detailscsr.getDouble(detailscsr.getColumnIndex("promotion_discount")));
                            items.add(det);
                        }while (detailscsr.moveToNext());
                        if (detailscsr != null) {
                            detailscsr.close();
                        }
                    }
                }while (c.moveToNext());
                if (c != null) {
                    c.close();
                }
            }
            db.close();
            return items;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Lists every non-exported voucher of the current user, canceled ones included, each with its
     * detail rows. Returns null on any exception outside the per-field try blocks.
     */
    public List<Voucher> GetAllVouchers() {
        String userId = getSettingValue("user_id") ;

        List<Voucher> items = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Exported vouchers are left out. As above, a NULL in is_exported also keeps a row
            // out.
            String query = "SELECT * FROM voucher WHERE  _user_id = ? and is_exported!=1 ";
            Cursor c = db.rawQuery(query, new String[]{String.valueOf(userId)});

            if (c.moveToFirst()){
                do{
                    Voucher voucher = new Voucher();

                    try{
                        // Each header field has its own try block, so one unreadable column does
                        // not drop the voucher.
                        voucher.set_id( c.getLong(c.getColumnIndex("_id")));
                    }
                    catch(Exception ex){}

                    try{
                        voucher.set_VoucherType( c.getInt(c.getColumnIndex("type")));
                    }
                    catch(Exception ex){}

                    try{
                        voucher.set_Total(c.getDouble(c.getColumnIndex("total")));
                        voucher.set_CustomerId( UUID.fromString( c.getString(c.getColumnIndex("customer_uuid"))));
                    }
                    catch(Exception ex){}

                    try{
                        voucher.set_Date(parser.parse(c.getString(c.getColumnIndex("date"))));
                    }
                    catch(Exception ex){}

                    try{
                        voucher.set_Discount(c.getDouble(c.getColumnIndex("discount")));
                    }
                    catch(Exception ex){}

                    try{
                        voucher.set_TotalDiscount(c.getDouble(c.getColumnIndex("total_discount")));
                    }
                    catch(Exception ex){}

                    try{
                        voucher.set_Paid(c.getDouble(c.getColumnIndex("paid")));
                    }
                    catch(Exception ex){}

                    try{
                        voucher.setVisitId(c.isNull(c.getColumnIndex("visit_id_ref")) ? null : c.getLong(c.getColumnIndex("visit_id_ref")));
                    }
                    catch(Exception ex){}

                    try{
                        voucher.set_route_id(c.getString(c.getColumnIndex("voucher_rout_id")));
                    }
                    catch(Exception ex){}

                    try{
                        voucher.setCanceled( c.getInt(c.getColumnIndex("fld_is_canceled"))==1);
                    }
                    catch(Exception ex){}

                    try{
                        voucher.setExported(c.getInt(c.getColumnIndex("is_exported"))==1);
                    }
                    catch(Exception ex){}

                    try{
                        voucher.setNotes(c.getString(c.getColumnIndex("fld_notes")));
                    }
                    catch(Exception ex){}

                    try{
                        voucher.set_user_id(UUID.fromString(c.getString(c.getColumnIndex("_user_id"))));
                    }
                    catch(Exception ex){}

                    // Reuses query for the detail lookup of the current voucher id.
                    query = "SELECT * FROM voucher_details WHERE voucher_id_ref = " + voucher.get_id();
                    db = this.getWritableDatabase();
                    Cursor detailscsr = db.rawQuery(query, null);

                    if (detailscsr.moveToFirst()){
                        // The details list is assigned only when the voucher has at least one
                        // detail row. Otherwise it keeps whatever the Voucher constructor set.
                        voucher.set_VoucherDetails(new ArrayList<>());
                        do{

                            VoucherDetails det = new VoucherDetails();

                            det.set_Item_id_ref(UUID.fromString(detailscsr.getString(detailscsr.getColumnIndex("item_uuid"))));
                            det.set_Item(getItemById(det.get_Item_id_ref(), null));
                            det.set_Unite_price(detailscsr.getDouble(detailscsr.getColumnIndex("unit_price")));
                            det.set_Quantity(detailscsr.getDouble(detailscsr.getColumnIndex("quantity")));
                            det.set_FreeQuantity(detailscsr.getDouble(detailscsr.getColumnIndex("free_quantity")));
                            det.set_FreeQuantityWithScale(detailscsr.getDouble(detailscsr.getColumnIndex("free_quantity_with_scale")));
                            det.set_QuantityWithScale(detailscsr.getDouble(detailscsr.getColumnIndex("quantity_with_scale")));
                            det.set_Discount(detailscsr.getDouble(detailscsr.getColumnIndex("discount")));
                            det.set_ExpirationDate(detailscsr.getString(detailscsr.getColumnIndex("expiration_date")));
                            det.set_store_id_ref(detailscsr.getString(detailscsr.getColumnIndex("store_id_ref")));
                            // Here a NULL or malformed item_store_unit_id_ref is not caught inside
                            // the loop. It ends the whole method in the outer catch, which returns
                            // null. GetVoucherDetailbyVID tolerates the same value.
                            det.set_Item_store_unit_id_ref(UUID.fromString(detailscsr.getString(detailscsr.getColumnIndex("item_store_unit_id_ref"))));
                            det.set_Unit_id_ref(UUID.fromString(detailscsr.getString(detailscsr.getColumnIndex("unit_id_ref"))));
                            det.set_Unit_scale(detailscsr.getDouble(detailscsr.getColumnIndex("unit_scale")));
                            det.set_BatchNumber(detailscsr.getString(detailscsr.getColumnIndex("batch_number")));
                            try {
                                det.set_Item_package_id_ref(UUID.fromString(detailscsr.getString(detailscsr.getColumnIndex("item_package_id_ref"))));
                                det.set_Item_package_qty(detailscsr.getDouble(detailscsr.getColumnIndex("item_package_qty")));
                                det.set_Item_package_token(UUID.fromString(detailscsr.getString(detailscsr.getColumnIndex("item_package_token"))));
                            } catch (Exception ex) {
                            }
                            voucher.get_VoucherDetails().add(det);
                        }while (detailscsr.moveToNext());
                        if (detailscsr != null) {
                            detailscsr.close();
                        }
                    }
                    // A voucher is added even when it has no detail rows.
                    items.add(voucher);
                }while (c.moveToNext());
                if (c != null) {
                    c.close();
                }
            }
            return items;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    /**
     * Returns the number of non-exported vouchers of the current user as text. count(*) always
     * yields one row, so "0" here is replaced by the query result, and null comes back only on an
     * exception.
     */
    public String GetAllVouchersCount() {
        String userId = getSettingValue("user_id") ;
        String Count = "0";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT count(*) as VoucherCount FROM voucher WHERE  _user_id = ? and is_exported!=1 ";
            Cursor c = db.rawQuery(query, new String[]{String.valueOf(userId)});

            if (c.moveToFirst()){
               // getString on the integer count gives its decimal text.
               Count = c.getString(c.getColumnIndex("VoucherCount"));
                if (c != null) {
                    c.close();
                }
            }
            return Count;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
   /**
    * Same as GetAllVouchers, but canceled vouchers are left out, and is_deferred is also read.
    */
   public List<Voucher> GetAllActiveVoucher() {
       String userId = getSettingValue("user_id") ;
       List<Voucher> items = new ArrayList<>();
       try {
           SQLiteDatabase db = this.getWritableDatabase();
           // The != 1 tests drop rows whose flag columns are NULL as well.
           String query = "SELECT * FROM voucher WHERE  _user_id = ? and is_exported!=1 and fld_is_canceled!=1 ";
           Cursor c = db.rawQuery(query, new String[]{String.valueOf(userId)});

            if (c.moveToFirst()) {
                do {
                    Voucher voucher = new Voucher();

                    try {
                        voucher.set_id(c.getLong(c.getColumnIndex("_id")));
                    } catch (Exception ex) {
                    }

                    try {
                        voucher.set_VoucherType(c.getInt(c.getColumnIndex("type")));
                    } catch (Exception ex) {
                    }

                    try {
                        voucher.set_Total(c.getDouble(c.getColumnIndex("total")));
                        voucher.set_CustomerId(UUID.fromString(c.getString(c.getColumnIndex("customer_uuid"))));
                    } catch (Exception ex) {
                    }

                    try {
                        voucher.set_Date(parser.parse(c.getString(c.getColumnIndex("date"))));
                    } catch (Exception ex) {
                    }

                    try {
                        voucher.set_Discount(c.getDouble(c.getColumnIndex("discount")));
                    } catch (Exception ex) {
                    }

                    try {
                        voucher.set_TotalDiscount(c.getDouble(c.getColumnIndex("total_discount")));
                    } catch (Exception ex) {
                    }

                    try {
                        voucher.set_Paid(c.getDouble(c.getColumnIndex("paid")));
                    } catch (Exception ex) {
                    }

                    try {
                        // Only this reader sets the deferred flag.
                        voucher.set_isDeferred(c.getInt(c.getColumnIndex("is_deferred")) == 1);
                    } catch (Exception ex) {
                    }

                    try {
                        voucher.setVisitId(c.isNull(c.getColumnIndex("visit_id_ref")) ? null : c.getLong(c.getColumnIndex("visit_id_ref")));
                    } catch (Exception ex) {
                    }

                    try {
                        voucher.set_route_id(c.getString(c.getColumnIndex("voucher_rout_id")));
                    } catch (Exception ex) {
                    }

                    try {
                        voucher.setCanceled(c.getInt(c.getColumnIndex("fld_is_canceled")) == 1);
                    } catch (Exception ex) {
                    }

                    try {
                        voucher.setExported(c.getInt(c.getColumnIndex("is_exported")) == 1);
                    } catch (Exception ex) {
                    }

                    try {
                        voucher.setNotes(c.getString(c.getColumnIndex("fld_notes")));
                    } catch (Exception ex) {
                    }

                    try {
                        voucher.set_user_id(UUID.fromString(c.getString(c.getColumnIndex("_user_id"))));
                    } catch (Exception ex) {
                    }

                    // This detail lookup is the same as in GetAllVouchers, keyed by the voucher id
                    // read above.
                    query = "SELECT * FROM voucher_details WHERE voucher_id_ref = " + voucher.get_id();
                    db = this.getWritableDatabase();
                    Cursor detailscsr = db.rawQuery(query, null);

                    if (detailscsr.moveToFirst()) {
                        // The list is created only when detail rows exist, the same as in
                        // GetAllVouchers.
                        voucher.set_VoucherDetails(new ArrayList<>());
                        do {

                            VoucherDetails det = new VoucherDetails();

                            det.set_Item_id_ref(UUID.fromString(detailscsr.getString(detailscsr.getColumnIndex("item_uuid"))));
                            det.set_Item(getItemById(det.get_Item_id_ref(), null));
                            det.set_Unite_price(detailscsr.getDouble(detailscsr.getColumnIndex("unit_price")));
                            det.set_Quantity(detailscsr.getDouble(detailscsr.getColumnIndex("quantity")));
                            det.set_FreeQuantity(detailscsr.getDouble(detailscsr.getColumnIndex("free_quantity")));
                            det.set_FreeQuantityWithScale(detailscsr.getDouble(detailscsr.getColumnIndex("free_quantity_with_scale")));
                            det.set_QuantityWithScale(detailscsr.getDouble(detailscsr.getColumnIndex("quantity_with_scale")));
                            det.set_Discount(detailscsr.getDouble(detailscsr.getColumnIndex("discount")));
                            det.set_ExpirationDate(detailscsr.getString(detailscsr.getColumnIndex("expiration_date")));
                            det.set_store_id_ref(detailscsr.getString(detailscsr.getColumnIndex("store_id_ref")));
                            // As in GetAllVouchers, a bad unit reference here returns null for the
                            // whole list.
                            det.set_Item_store_unit_id_ref(UUID.fromString(detailscsr.getString(detailscsr.getColumnIndex("item_store_unit_id_ref"))));
                            det.set_Unit_id_ref(UUID.fromString(detailscsr.getString(detailscsr.getColumnIndex("unit_id_ref"))));
                            det.set_Unit_scale(detailscsr.getDouble(detailscsr.getColumnIndex("unit_scale")));
                            det.set_BatchNumber(detailscsr.getString(detailscsr.getColumnIndex("batch_number")));
                            try {
                                det.set_Item_package_id_ref(UUID.fromString(detailscsr.getString(detailscsr.getColumnIndex("item_package_id_ref"))));
                                det.set_Item_package_qty(detailscsr.getDouble(detailscsr.getColumnIndex("item_package_qty")));
                                det.set_Item_package_token(UUID.fromString(detailscsr.getString(detailscsr.getColumnIndex("item_package_token"))));
                            } catch (Exception ex) {
                            }
                            voucher.get_VoucherDetails().add(det);
                        } while (detailscsr.moveToNext());
                        if (detailscsr != null) {
                            detailscsr.close();
                        }
                    }
                    // A voucher without detail rows is still listed.
                    items.add(voucher);
                } while (c.moveToNext());
                if (c != null) {
                    c.close();
                }
            }
           return items;
       } catch (Exception ex) {
           ex.printStackTrace();
           return null;
       }
   }


    /**
     * Reads vouchers and their detail lines from the local database. Every query here keeps only rows
     * of the user stored under the "user_id" setting that are not marked exported (is_exported other
     * than 1).
     */


    /**
     * Returns the pending vouchers of one visit, or of no visit when _VisitId is null, with their
     * details and items filled in. Returns an empty list when nothing matches, and null when a
     * stored date cannot be parsed.
     */
    public List<Voucher> GetAllVouchers(Long _VisitId) {
        final String user_id = getSettingValue("user_id");
        List<Voucher> vouchers = new ArrayList<>();

        try {
            Voucher voucher;
            VoucherDetails voucherDetail;
            // A null visit id selects vouchers with no visit, stored either as NULL or as -1.
            // Otherwise only rows for that visit are selected. Both branches keep only the current
            // user's rows that are not yet exported.
            Cursor cursor = getWritableDatabase().rawQuery(
                    _VisitId == null ? "SELECT * FROM voucher WHERE (visit_id_ref IS NULL OR visit_id_ref=-1) AND _user_id = '" + user_id + "' and is_exported!=1 " : "SELECT * FROM voucher WHERE visit_id_ref =" + _VisitId + " AND _user_id =  '" + user_id + "' and is_exported!=1 ", null);
            if (cursor.moveToFirst()) {

                do {

                    voucher = new Voucher();

                    voucher.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
                    voucher.set_VoucherType(cursor.getInt(cursor.getColumnIndex("type")));
                    voucher.set_Total(cursor.getDouble(cursor.getColumnIndex("total")));
                    // Only ParseException is caught below. A null or malformed UUID in this or any
                    // other uncaught UUID column throws out of the method instead of returning
                    // null.
                    voucher.set_CustomerId((UUID.fromString(cursor.getString(cursor.getColumnIndex("customer_uuid")))));
                    voucher.set_Date(parser.parse(cursor.getString(cursor.getColumnIndex("date"))));
                    voucher.set_Discount(cursor.getDouble(cursor.getColumnIndex("discount")));
                    voucher.set_TotalDiscount(cursor.getDouble(cursor.getColumnIndex("total_discount")));
                    voucher.set_Paid(cursor.getDouble(cursor.getColumnIndex("paid")));
                    // getLong reads a NULL column as 0, so isNull is checked first to keep "no
                    // visit" as null rather than visit 0.
                    voucher.setVisitId(cursor.isNull(cursor.getColumnIndex("visit_id_ref")) ? null : cursor.getLong(cursor.getColumnIndex("visit_id_ref")));
                    voucher.set_route_id(cursor.getString(cursor.getColumnIndex("voucher_rout_id")));
                    // Flags are stored as integers; only the value 1 counts as true.
                    voucher.setCanceled(cursor.getInt(cursor.getColumnIndex("fld_is_canceled")) == 1);
                    voucher.setExported(cursor.getInt(cursor.getColumnIndex("is_exported")) == 1);
                    voucher.setNotes(cursor.getString(cursor.getColumnIndex("fld_notes")));
                    voucher.set_VoucherNumber(cursor.getString(cursor.getColumnIndex("fld_number")));
                    voucher.set_VoucherExportCount(cursor.getInt(cursor.getColumnIndex("exported_count")));
                    voucher.set_user_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("_user_id"))));
                    voucher.set_Voucher_UUID(UUID.fromString(cursor.getString(cursor.getColumnIndex("voucher_uuid"))));
                    voucher.set_Lat(cursor.getDouble(cursor.getColumnIndex("voucher_lat")));
                    voucher.set_Long(cursor.getDouble(cursor.getColumnIndex("voucher_long")));


                    String query = "" +
                            "SELECT * " +
                            "FROM voucher_details " +
                            "WHERE voucher_id_ref = " + voucher.get_id();
                    Cursor detailsCursor = getWritableDatabase().rawQuery(query, null);
                    if (detailsCursor.moveToFirst()) {
                        // The details list is set only when at least one detail row exists; a
                        // voucher without details never gets this setter called.
                        voucher.set_VoucherDetails(new ArrayList<>());
                        do {
                            voucherDetail = new VoucherDetails();
                            voucherDetail.set_id(detailsCursor.getInt(cursor.getColumnIndex("_id")));
                            voucherDetail.set_Item_id_ref(UUID.fromString(detailsCursor.getString(detailsCursor.getColumnIndex("item_uuid"))));
                            voucherDetail.set_Item(getItemById(voucherDetail.get_Item_id_ref(), null));
                            voucherDetail.set_Unite_price(detailsCursor.getDouble(detailsCursor.getColumnIndex("unit_price")));
                            voucherDetail.set_FOC_unite_price(detailsCursor.getDouble(detailsCursor.getColumnIndex("FOC_unit_price")));
                            voucherDetail.set_Quantity(detailsCursor.getDouble(detailsCursor.getColumnIndex("quantity")));
                            voucherDetail.set_FreeQuantity(detailsCursor.getDouble(detailsCursor.getColumnIndex("free_quantity")));
                            voucherDetail.set_FreeQuantityWithScale(detailsCursor.getDouble(detailsCursor.getColumnIndex("free_quantity_with_scale")));
                            voucherDetail.set_QuantityWithScale(detailsCursor.getDouble(detailsCursor.getColumnIndex("quantity_with_scale")));
                            voucherDetail.set_Discount(detailsCursor.getDouble(detailsCursor.getColumnIndex("discount")));
                            voucherDetail.set_ExpirationDate(detailsCursor.getString(detailsCursor.getColumnIndex("expiration_date")));
                            voucherDetail.set_store_id_ref(detailsCursor.getString(detailsCursor.getColumnIndex("store_id_ref")));
                            voucherDetail.set_Item_store_unit_id_ref(UUID.fromString(detailsCursor.getString(detailsCursor.getColumnIndex("item_store_unit_id_ref"))));
                            voucherDetail.set_Unit_id_ref(UUID.fromString(detailsCursor.getString(detailsCursor.getColumnIndex("unit_id_ref"))));
                            voucherDetail.set_Unit_scale(detailsCursor.getDouble(detailsCursor.getColumnIndex("unit_scale")));
                            voucherDetail.setFld_promotion_discount(detailsCursor.getDouble(detailsCursor.getColumnIndex("promotion_discount")));
                            voucherDetail.setFld_is_promotion(detailsCursor.getInt(detailsCursor.getColumnIndex("is_promotion")) == 1);
                            voucherDetail.setPromotion_applied(detailsCursor.getInt(detailsCursor.getColumnIndex("is_applied")) == 1);
                            voucherDetail.set_BatchNumber(detailsCursor.getString(detailsCursor.getColumnIndex("batch_number")));
                            // Package columns may be empty; such details keep no package data
                            try {
                                // The three package fields are set in order, so a failure stops
                                // the rest. If item_package_id_ref is empty, none are set. If only
                                // the token is empty, the id and quantity are already kept.
                                voucherDetail.set_Item_package_id_ref(UUID.fromString(detailsCursor.getString(detailsCursor.getColumnIndex("item_package_id_ref"))));
                                voucherDetail.set_Item_package_qty(detailsCursor.getDouble(detailsCursor.getColumnIndex("item_package_qty")));
                                voucherDetail.set_Item_package_token(UUID.fromString(detailsCursor.getString(detailsCursor.getColumnIndex("item_package_token"))));

                            } catch (Exception e) {
                            }


                            voucher.get_VoucherDetails().add(voucherDetail);
                        } while (detailsCursor.moveToNext());
                        if (detailsCursor != null)
                            detailsCursor.close();
                    }
                    vouchers.add(voucher);
                } while (cursor.moveToNext());
                if (cursor != null)
                    cursor.close();
            }
            // Reached with an empty list when the first moveToFirst finds no rows.
            return vouchers;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 0 without querying when _VisitId is null. Any failure is logged and also gives 0, so
     * 0 does not prove the visit has no vouchers.
     */
    public int GetAllVoucherCountByVisitId(Long _VisitId) {
        final String user_id = getSettingValue("user_id");
        int vouchersCount = 0;
        if (_VisitId != null) {
            try {
                Cursor cursor = getWritableDatabase().rawQuery(
                        "SELECT count(*) as voucherCount FROM voucher WHERE visit_id_ref =" + _VisitId + " AND _user_id =  '" + user_id + "' and is_exported!=1 ", null);
                if (cursor.moveToFirst()) {

                    do {

                        // count(*) always yields exactly one row, so this loop body runs once.
                        vouchersCount = cursor.getInt(cursor.getColumnIndex("voucherCount"));
                    } while (cursor.moveToNext());
                    if (cursor != null)
                        cursor.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return vouchersCount;

    }

    // Returns false when a pending voucher refers to a missing customer or item
    public boolean CheckVoucherExport() {
        final String user_id = getSettingValue("user_id");
        List<Voucher> vouchers = new ArrayList<>();

        try {
            Voucher voucher;
            VoucherDetails voucherDetail;
            Cursor cursor = getWritableDatabase().rawQuery(
                    "SELECT * FROM voucher WHERE  _user_id = '" + user_id + "'and is_exported!=1 ", null);
            if (cursor.moveToFirst()) {
                do {

                    voucher = new Voucher();

                    // A malformed customer uuid or a failing lookup is swallowed here, and the
                    // voucher then passes the customer check.
                    try {
                        if (getCustomersByLogID(UUID.fromString(cursor.getString(cursor.getColumnIndex("customer_uuid")))) == null)
                            return false;
                    } catch (Exception e) {
                    }

                    String query = "" +
                            "SELECT * " +
                            "FROM voucher_details " +
                            "WHERE voucher_id_ref = " + voucher.get_id();
                    Cursor detailsCursor = getWritableDatabase().rawQuery(query, null);
                    if (detailsCursor.moveToFirst()) {
                        voucher.set_VoucherDetails(new ArrayList<>());
                        do {
                            voucherDetail = new VoucherDetails();

                            if (getItemById(voucherDetail.get_Item_id_ref(), null) == null)
                                return false;

                            voucher.get_VoucherDetails().add(voucherDetail);
                        } while (detailsCursor.moveToNext());
                        if (detailsCursor != null)
                            detailsCursor.close();
                    }
                    vouchers.add(voucher);
                } while (cursor.moveToNext());
                if (cursor != null)
                    cursor.close();
            }

            // True also when the user has no pending vouchers at all.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception other than the swallowed customer lookup makes the check fail.
        return false;
    }

    /**
     * Returns the pending vouchers of one visit, or of no visit, that are more than five minutes
     * old, with their details. Returns null when a stored date cannot be parsed.
     */
    public List<Voucher> GetAllAutoSyncVouchers(Long _VisitId) {
        final String user_id = getSettingValue("user_id");
        List<Voucher> vouchers = new ArrayList<>();

        try {
            Voucher voucher;
            VoucherDetails voucherDetail;
            Cursor cursor;


            // Unlike GetAllVouchers, a null visit matches only visit_id_ref IS NULL here; vouchers
            // stored with visit_id_ref = -1 are not returned.
            if (_VisitId == null)
                cursor = getWritableDatabase().rawQuery(

                        "SELECT * FROM voucher WHERE visit_id_ref IS NULL  AND _user_id =  '" + user_id + "' and is_exported!=1 ", null);
            else
                cursor = getWritableDatabase().rawQuery(

                        "SELECT * FROM voucher WHERE visit_id_ref =" + _VisitId + "  AND _user_id =  '" + user_id + "' and is_exported!=1 ", null);

            if (cursor.moveToFirst()) {

                do {

                    // Only vouchers older than five minutes are synced
                    long newTime = 1000 * 60 * 5;
                    // The window is 1000 * 60 * 5 = 300000 ms. A voucher dated 10:00:00.000 is
                    // first returned after 10:05:00.000; at exactly 10:05:00.000 it is still
                    // skipped because after() is strict. The stored text is read in the device's
                    // default time zone and then compared with the current clock.
                    long VoucherDateTime = parser.parse(cursor.getString(cursor.getColumnIndex("date"))).getTime();

                    Date finalDate = new Date(VoucherDateTime + newTime);
                    Date SystemCurrentDate = new Date(System.currentTimeMillis());

                    // In a do-while, continue still runs the moveToNext() condition, so a voucher
                    // that is too recent is passed over rather than read again.
                    if (!SystemCurrentDate.after(finalDate))
                        continue;


                    // This reader fills fewer fields than GetAllVouchers: export count and
                    // location are left unset. The detail lines get no _id, FOC price or promotion
                    // values.
                    voucher = new Voucher();

                    voucher.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
                    voucher.set_VoucherType(cursor.getInt(cursor.getColumnIndex("type")));
                    voucher.set_Total(cursor.getDouble(cursor.getColumnIndex("total")));
                    voucher.set_CustomerId(UUID.fromString(cursor.getString(cursor.getColumnIndex("customer_uuid"))));
                    voucher.set_Date(parser.parse(cursor.getString(cursor.getColumnIndex("date"))));
                    voucher.set_Discount(cursor.getDouble(cursor.getColumnIndex("discount")));
                    voucher.set_TotalDiscount(cursor.getDouble(cursor.getColumnIndex("total_discount")));
                    voucher.set_Paid(cursor.getDouble(cursor.getColumnIndex("paid")));
                    voucher.setVisitId(cursor.isNull(cursor.getColumnIndex("visit_id_ref")) ? null : cursor.getLong(cursor.getColumnIndex("visit_id_ref")));
                    voucher.set_route_id(cursor.getString(cursor.getColumnIndex("voucher_rout_id")));
                    voucher.setNotes(cursor.getString(cursor.getColumnIndex("fld_notes")));
                    voucher.set_user_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("_user_id"))));
                    voucher.setCanceled(cursor.getInt(cursor.getColumnIndex("fld_is_canceled")) == 1);
                    voucher.setExported(cursor.getInt(cursor.getColumnIndex("is_exported")) == 1);
                    voucher.set_VoucherNumber(cursor.getString(cursor.getColumnIndex("fld_number")));
                    voucher.set_Voucher_UUID(UUID.fromString(cursor.getString(cursor.getColumnIndex("voucher_uuid"))));

                    String query = "" +
                            "SELECT * " +
                            "FROM voucher_details " +
                            "WHERE voucher_id_ref = " + voucher.get_id();
                    Cursor detailsCursor = getWritableDatabase().rawQuery(query, null);
                    if (detailsCursor.moveToFirst()) {
                        voucher.set_VoucherDetails(new ArrayList<>());
                        do {
                            voucherDetail = new VoucherDetails();
                            voucherDetail.set_Item_id_ref(UUID.fromString(detailsCursor.getString(detailsCursor.getColumnIndex("item_uuid"))));
                            voucherDetail.set_Item(getItemById(voucherDetail.get_Item_id_ref(), null));
                            voucherDetail.set_Unite_price(detailsCursor.getDouble(detailsCursor.getColumnIndex("unit_price")));
                            voucherDetail.set_Quantity(detailsCursor.getDouble(detailsCursor.getColumnIndex("quantity")));
                            voucherDetail.set_FreeQuantity(detailsCursor.getDouble(detailsCursor.getColumnIndex("free_quantity")));
                            voucherDetail.set_FreeQuantityWithScale(detailsCursor.getDouble(detailsCursor.getColumnIndex("free_quantity_with_scale")));
                            voucherDetail.set_QuantityWithScale(detailsCursor.getDouble(detailsCursor.getColumnIndex("quantity_with_scale")));
                            voucherDetail.set_Discount(detailsCursor.getDouble(detailsCursor.getColumnIndex("discount")));
                            voucherDetail.set_ExpirationDate(detailsCursor.getString(detailsCursor.getColumnIndex("expiration_date")));
                            voucherDetail.set_store_id_ref(detailsCursor.getString(detailsCursor.getColumnIndex("store_id_ref")));
                            voucherDetail.set_Item_store_unit_id_ref(UUID.fromString(detailsCursor.getString(detailsCursor.getColumnIndex("item_store_unit_id_ref"))));
                            voucherDetail.set_Unit_id_ref(UUID.fromString(detailsCursor.getString(detailsCursor.getColumnIndex("unit_id_ref"))));
                            voucherDetail.set_Unit_scale(detailsCursor.getDouble(detailsCursor.getColumnIndex("unit_scale")));
                            voucherDetail.set_BatchNumber(detailsCursor.getString(detailsCursor.getColumnIndex("batch_number")));
                            // Package columns may be empty; such details keep no package data
                            try {
                                voucherDetail.set_Item_package_id_ref(UUID.fromString(detailsCursor.getString(detailsCursor.getColumnIndex("item_package_id_ref"))));
                                voucherDetail.set_Item_package_qty(detailsCursor.getDouble(detailsCursor.getColumnIndex("item_package_qty")));
                                voucherDetail.set_Item_package_token(UUID.fromString(detailsCursor.getString(detailsCursor.getColumnIndex("item_package_token"))));

                            } catch (Exception e) {
                            }

                            voucher.get_VoucherDetails().add(voucherDetail);
                        } while (detailsCursor.moveToNext());
                        if (detailsCursor != null)
                            detailsCursor.close();
                    }
                    vouchers.add(voucher);
                } while (cursor.moveToNext());
                if (cursor != null)
                    cursor.close();
            }
            return vouchers;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * _CustID must not be null because its text is put into the query. Returns the customer's
     * pending vouchers of the given type from any visit, or null when a stored date cannot be
     * parsed.
     */
    public List<Voucher> GetAllVouchersByCustomerId(UUID _CustID, int VoucherType) {
        final String user_id = getSettingValue("user_id");
        List<Voucher> vouchers = new ArrayList<>();

        try {
            Voucher voucher;
            VoucherDetails voucherDetail;
            Cursor cursor;

            cursor = getWritableDatabase().rawQuery("SELECT * FROM voucher WHERE customer_uuid ='" + _CustID.toString() + "' and type  = " + VoucherType + " AND _user_id =  '" + user_id + "' and is_exported!=1 ", null);


            if (cursor.moveToFirst()) {

                do {
                    voucher = new Voucher();

                    voucher.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
                    voucher.set_VoucherType(cursor.getInt(cursor.getColumnIndex("type")));
                    voucher.set_Total(cursor.getDouble(cursor.getColumnIndex("total")));
                    voucher.set_CustomerId(UUID.fromString(cursor.getString(cursor.getColumnIndex("customer_uuid"))));
                    voucher.set_Date(parser.parse(cursor.getString(cursor.getColumnIndex("date"))));
                    voucher.set_Discount(cursor.getDouble(cursor.getColumnIndex("discount")));
                    voucher.set_TotalDiscount(cursor.getDouble(cursor.getColumnIndex("total_discount")));
                    voucher.set_Paid(cursor.getDouble(cursor.getColumnIndex("paid")));
                    voucher.setVisitId(cursor.isNull(cursor.getColumnIndex("visit_id_ref")) ? null : cursor.getLong(cursor.getColumnIndex("visit_id_ref")));
                    voucher.set_route_id(cursor.getString(cursor.getColumnIndex("voucher_rout_id")));
                    voucher.setCanceled(cursor.getInt(cursor.getColumnIndex("fld_is_canceled")) == 1);
                    voucher.setExported(cursor.getInt(cursor.getColumnIndex("is_exported")) == 1);
                    voucher.setNotes(cursor.getString(cursor.getColumnIndex("fld_notes")));
                    voucher.set_user_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("_user_id"))));


                    String query = "" +
                            "SELECT * " +
                            "FROM voucher_details " +
                            "WHERE voucher_id_ref = " + voucher.get_id();
                    Cursor detailsCursor = getWritableDatabase().rawQuery(query, null);
                    if (detailsCursor.moveToFirst()) {
                        voucher.set_VoucherDetails(new ArrayList<VoucherDetails>());

                        do {
                            voucherDetail = new VoucherDetails();
                            voucherDetail.set_Item_id_ref(UUID.fromString(detailsCursor.getString(detailsCursor.getColumnIndex("item_uuid"))));
                            voucherDetail.set_Item(getItemById(voucherDetail.get_Item_id_ref(), null));
                            voucherDetail.set_Unite_price(detailsCursor.getDouble(detailsCursor.getColumnIndex("unit_price")));
                            voucherDetail.set_Quantity(detailsCursor.getDouble(detailsCursor.getColumnIndex("quantity")));
                            voucherDetail.set_FreeQuantity(detailsCursor.getDouble(detailsCursor.getColumnIndex("free_quantity")));
                            voucherDetail.set_FreeQuantityWithScale(detailsCursor.getDouble(detailsCursor.getColumnIndex("free_quantity_with_scale")));
                            voucherDetail.set_QuantityWithScale(detailsCursor.getDouble(detailsCursor.getColumnIndex("quantity_with_scale")));
                            voucherDetail.set_Discount(detailsCursor.getDouble(detailsCursor.getColumnIndex("discount")));
                            voucherDetail.set_ExpirationDate(detailsCursor.getString(detailsCursor.getColumnIndex("expiration_date")));
                            voucherDetail.set_store_id_ref(detailsCursor.getString(detailsCursor.getColumnIndex("store_id_ref")));
                            // Only in this method may item_store_unit_id_ref be empty or
                            // malformed. The detail then keeps no store unit, where the other
                            // readers would throw out.
                            try {

                                voucherDetail.set_Item_store_unit_id_ref(UUID.fromString(detailsCursor.getString(detailsCursor.getColumnIndex("item_store_unit_id_ref"))));
                            } catch (Exception e) {
                            }
                            // A missing or malformed unit_id_ref is not caught and ends the whole
                            // call.
                            voucherDetail.set_Unit_id_ref(UUID.fromString(detailsCursor.getString(detailsCursor.getColumnIndex("unit_id_ref"))));
                            voucherDetail.set_Unit_scale(detailsCursor.getDouble(detailsCursor.getColumnIndex("unit_scale")));
                            voucherDetail.set_BatchNumber(detailsCursor.getString(detailsCursor.getColumnIndex("batch_number")));
                            // Package columns may be empty; such details keep no package data
                            try {
                                voucherDetail.set_Item_package_id_ref(UUID.fromString(detailsCursor.getString(detailsCursor.getColumnIndex("item_package_id_ref"))));
                                voucherDetail.set_Item_package_qty(detailsCursor.getDouble(detailsCursor.getColumnIndex("item_package_qty")));
                                voucherDetail.set_Item_package_token(UUID.fromString(detailsCursor.getString(detailsCursor.getColumnIndex("item_package_token"))));


                            } catch (Exception e) {
                            }

                            voucher.get_VoucherDetails().add(voucherDetail);
                        } while (detailsCursor.moveToNext());


                        if (detailsCursor != null)
                            detailsCursor.close();
                    }

                    vouchers.add(voucher);

                } while (cursor.moveToNext());

                if (cursor != null)
                    cursor.close();
            }
            return vouchers;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * SQLite access for vouchers, their detail lines and visits. Most reads and counts are limited to
     * rows whose _user_id equals the "user_id" setting.
     */

    /**
     * Returns null when no row matches or the date fails to parse. Only ParseException is caught,
     * so a malformed UUID column throws to the caller.
     */
    public Voucher GetVoucherByID(Long _Id) {
        String user_id = getSettingValue("user_id");
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor;
            // With a null id there is no id filter, so the result is whichever of the user's
            // vouchers the cursor returns first.
            if (_Id == null)
                cursor = db.rawQuery("SELECT rowid as rowNumber,tv.* FROM voucher tv " +
                        "WHERE  _user_id =  '" + user_id + "' " 
                       , null);
            else
                cursor = db.rawQuery("SELECT rowid as rowNumber,tv.* FROM voucher tv WHERE _id =" + _Id + "  AND _user_id =  '" + user_id + "' " 
                       , null);
            if (cursor.moveToFirst()) {
                Voucher vou = new Voucher();
                vou.set_VoucherNumber(cursor.getString(cursor.getColumnIndex("fld_number")));
                vou.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
                vou.set_VoucherType(cursor.getInt(cursor.getColumnIndex("type")));
                vou.set_Total(cursor.getDouble(cursor.getColumnIndex("total")));
                vou.set_CustomerId(UUID.fromString(cursor.getString(cursor.getColumnIndex("customer_uuid"))));
                vou.set_Date(parser.parse(cursor.getString(cursor.getColumnIndex("date"))));
                vou.set_Discount(cursor.getDouble(cursor.getColumnIndex("discount")));
                vou.set_TotalDiscount(cursor.getDouble(cursor.getColumnIndex("total_discount")));
                vou.set_Paid(cursor.getDouble(cursor.getColumnIndex("paid")));
                // Checked with isNull because getLong reads SQL NULL as 0.
                vou.setVisitId(cursor.isNull(cursor.getColumnIndex("visit_id_ref")) ? null : cursor.getLong(cursor.getColumnIndex("visit_id_ref")));
                // Must follow set_CustomerId, which supplies the lookup key.
                vou.set_Customer(GetCustomerById(vou.get_CustomerId()));
                vou.set_route_id(cursor.getString(cursor.getColumnIndex("voucher_rout_id")));
                vou.setNotes(cursor.getString(cursor.getColumnIndex("fld_notes")));
                vou.set_VoucherExportCount(cursor.getInt(cursor.getColumnIndex("exported_count")));
                vou.set_user_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("_user_id"))));
                vou.setCanceled(cursor.getInt(cursor.getColumnIndex("fld_is_canceled"))==1);
                vou.setExported(cursor.getInt(cursor.getColumnIndex("is_exported")) == 1);
                vou.set_isDeferred(cursor.getInt(cursor.getColumnIndex("is_deferred")) == 1);
                vou.set_Voucher_UUID(UUID.fromString(cursor.getString(cursor.getColumnIndex("voucher_uuid"))));
                vou.set_Lat(cursor.getDouble(cursor.getColumnIndex("voucher_lat")));
                vou.set_Long(cursor.getDouble(cursor.getColumnIndex("voucher_long")));
                vou.set_Visit_UUID(cursor.isNull(cursor.getColumnIndex("visit_uuid")) ? null : UUID.fromString(cursor.getString(cursor.getColumnIndex("visit_uuid"))));
                // Runs after set_id, because the detail query uses vou.get_id().
                String details_Q = "SELECT * FROM voucher_details WHERE voucher_id_ref = " + vou.get_id();
                Cursor details = this.getWritableDatabase().rawQuery(details_Q, null);
                // Set before the loop so a voucher with no detail rows gets an empty list rather
                // than null.
                vou.set_VoucherDetails(new ArrayList<VoucherDetails>());
                if (details.moveToFirst()) {
                    do {
                        VoucherDetails detail = new VoucherDetails();
                        detail.set_id(details.getInt(details.getColumnIndex("_id")));
                        detail.set_Item_id_ref(UUID.fromString(details.getString(details.getColumnIndex("item_uuid"))));
                        detail.set_Item(this.getItemById(detail.get_Item_id_ref(), null));
                        detail.set_Unite_price(details.getDouble(details.getColumnIndex("unit_price")));
                        detail.set_Quantity(details.getDouble(details.getColumnIndex("quantity")));
                        detail.set_FreeQuantity(details.getDouble(details.getColumnIndex("free_quantity")));
                        detail.set_FreeQuantityWithScale(details.getDouble(details.getColumnIndex("free_quantity_with_scale")));
                        detail.set_QuantityWithScale(details.getDouble(details.getColumnIndex("quantity_with_scale")));
                        detail.set_Discount(details.getDouble(details.getColumnIndex("discount")));
                        detail.set_ExpirationDate(details.getString(details.getColumnIndex("expiration_date")));
                        detail.set_Item_store_unit_id_ref(UUID.fromString(details.getString(details.getColumnIndex("item_store_unit_id_ref"))));
                        detail.set_Unit_id_ref(UUID.fromString(details.getString(details.getColumnIndex("unit_id_ref"))));
                        detail.set_Unit_scale(details.getDouble(details.getColumnIndex("unit_scale")));
                        detail.set_BatchNumber(details.getString(details.getColumnIndex("batch_number")));
                        // Package fields are optional. A null package id makes UUID.fromString
                        // throw, which skips the remaining package fields, but the detail is still
                        // added.
                        try {
                            detail.set_Item_package_id_ref(UUID.fromString(details.getString(details.getColumnIndex("item_package_id_ref"))));
                            detail.set_Item_package_qty(details.getDouble(details.getColumnIndex("item_package_qty")));
                            detail.set_Item_package_token(UUID.fromString(details.getString(details.getColumnIndex("item_package_token"))));
                            detail.set_Item_package_name(GetItemPackageNmeById(detail.get_Item_package_id_ref()));
                        } catch (Exception exception) {
                        }
                        vou.get_VoucherDetails().add(detail);
                    } while (details.moveToNext());
                    if (details != null)
                        details.close();
                }
                if (cursor != null)
                    cursor.close();

                return vou;
            }
            db.close();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Adds 30 for each full Length characters of every item name. Length 20 and a 45-character
     * name give 45 / 20 = 2, so 60. An empty list returns 0, and a Length of 0 throws
     * ArithmeticException.
     */
    public int CalcPrintedLableDetailWidth(int Length, List<VoucherDetails> details) {
        int count = 0;
        for (int i = 0; i < details.size(); i++)
            count += 30 * (details.get(i).get_Item().getFld_name().length() / Length);

        return count;
    }

    /**
     * Same lookup as GetVoucherByID, but it resolves only the customer. Any exception gives null.
     */
    public customer GetCustomerByVoucherID(Long _Id) {
        String user_id = getSettingValue("user_id");
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor;
            if (_Id == null)
                cursor = db.rawQuery("SELECT rowid as rowNumber,tv.* FROM voucher tv " +
                        "WHERE  _user_id =  '" + user_id + "' "
                        , null);
            else
                cursor = db.rawQuery("SELECT rowid as rowNumber,tv.* FROM voucher tv WHERE _id =" + _Id + "  AND _user_id =  '" + user_id + "' " 
                       , null);
            if (cursor.moveToFirst()) {
                Voucher vou = new Voucher();
                vou.set_Customer(GetCustomerById(UUID.fromString(cursor.getString(cursor.getColumnIndex("customer_uuid")))));
                if (cursor != null)
                    cursor.close();

                return vou.get_Customer();
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Detail rows are deleted before their voucher. A null id empties both tables for every user,
     * not only the current one.
     */
    public void DeleteVoucher(Long _id) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (_id != null) {
            db.delete("voucher_details", "voucher_id_ref = ?", new String[]{String.valueOf(_id)});
            db.delete("voucher", "_id = ?", new String[]{String.valueOf(_id)});
        } else {
            db.delete("voucher_details", null, null);
            db.delete("voucher", null, null);
        }
        db.close();
    }

    public void SetVoucherUUID(Long _id, UUID Voucher_UUID) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (_id != null) {
            values.put("voucher_uuid", Voucher_UUID.toString());
            db.update("voucher", values, "_id = " + _id, null);
        }

        db.close();
    }

    /**
     * Stores Count + 1 rather than incrementing the stored value, so the caller passes the current
     * count. Count 2 stores 3.
     */
    public void AddToVoucherCounter(Long _id, int Count) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (_id != null) {
            values.put("exported_count", Count + 1);
            db.update("voucher", values, "_id = " + _id, null);
        }

        db.close();
    }

    /**
     * Writes "a_" in front of the number passed in, so "12" becomes "a_12".
     */
    public void AddToVoucherNumber(Long _id, String fld_number) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (_id != null) {
            values.put("fld_number", "a_" + fld_number);
            db.update("voucher", values, "_id = " + _id, null);
        }
        db.close();
    }

    /**
     * Both ids are required. The same UUID goes on the voucher and on the visit so the two rows
     * share it.
     */
    public void SetVoucherVisitUUID(Long _id, Long visit_id, UUID Visit_UUID) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (_id != null && visit_id != null) {
            values.put("visit_uuid", Visit_UUID.toString());
            db.update("voucher", values, "_id = " + _id, null);
            values.clear();
            values.put("visit_uuid", Visit_UUID.toString());
            db.update("visits", values, "_id = " + visit_id, null);
        }
        db.close();
    }

    /**
     * The update runs for any _id of -1 or more.
     */
    public void SetVoucherDetailUUID(int _id, UUID Detail_UUID) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (_id >= -1) {
            values.put("voucher_uuid_ref", Detail_UUID.toString());
            db.update("voucher_details", values, "_id = " + _id, null);
        }
        db.close();
    }

    public void SetVoucherExported(Long _id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (_id != null) {
            values.put("is_exported", 1);
            db.update("voucher", values, "_id = " + _id, null);
        }
        db.close();
    }

    /**
     * In SQLite, max() with bare columns returns the other columns from the row holding the
     * largest _id. That row is the newest unexported voucher of this user. When nothing matches,
     * the aggregate still returns one row with NULL fld_number, which getInt reads as 0.
     */
    public int GetLatestVoucherNumber() {
        String user_id = getSettingValue("user_id");
        int counter = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT max(_id),* FROM voucher WHERE  _user_id = '" + user_id + "' and is_exported!=1 ";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {

                do {
                    counter = cursor.getInt(cursor.getColumnIndex("fld_number"));

                } while (cursor.moveToNext());
                if (cursor != null)
                    cursor.close();
            }
            return counter;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Each call uses up a number: it reads the last number for the type, adds one, saves it and
     * returns it. "41" stored for Sale returns 42 and saves "42". A non-numeric setting throws
     * inside the try, so nothing is saved and 0 is returned.
     */
    public int GetLatestVoucherNoPerType(VariableNaming.VouchersType _type) {
        int counter = 0;
        try {
            int settingValue = 0;
            Setting_pair new_seting = null;
            switch (_type) {
                case Sale: {
                    settingValue = Integer.parseInt(getSettingValue("voucher_s_last_no")) + 1;
                    new_seting = new Setting_pair("voucher_s_last_no", settingValue + "", false);
                    break;
                }
                case Order: {
                    settingValue = Integer.parseInt(getSettingValue("voucher_so_last_no")) + 1;
                    new_seting = new Setting_pair("voucher_so_last_no", settingValue + "", false);
                    break;
                }
                case Payment: {
                    settingValue = Integer.parseInt(getSettingValue("voucher_p_last_no")) + 1;
                    new_seting = new Setting_pair("voucher_p_last_no", settingValue + "", false);
                    break;
                }
                case Return: {
                    settingValue = Integer.parseInt(getSettingValue("voucher_sr_last_no")) + 1;
                    new_seting = new Setting_pair("voucher_sr_last_no", settingValue + "", false);
                    break;
                }
            }
            updateSettingPair(new_seting);
            // Assigned only after the save, so a failed save returns 0.
            counter = settingValue;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return counter;
    }

    /**
     * Counts rows, leaving out canceled and exported vouchers. "items" groups by item_uuid, so it
     * counts distinct items. Any other Type counts vouchers.
     */
    public int GetAllVouchersByDay_Type(String Type, String Today) {
        String user_id = getSettingValue("user_id");
        int vouchersCount = 0;
        try {
            String query;
            SQLiteDatabase db = this.getWritableDatabase();
            // the day is bound as a query argument
            if (Type.equals("items")) {
                // The julianday window is ±0.5 day around Today, not a calendar day. A date-only
                // Today is read as midnight, so the window runs from the previous noon to noon of
                // that day.
                query = "SELECT voucher_details.* FROM voucher_details "
                        + " INNER JOIN voucher on voucher_details.voucher_id_ref = voucher._id "
                        + "WHERE voucher.fld_is_canceled!=1  and voucher.is_exported!=1 " +
                        "and voucher._user_id = '" + user_id + "' and julianday(voucher.date) - julianday(?) between -0.5 and 0.5 "
                        + "Group by item_uuid";
            } else
                query = "SELECT  * FROM voucher WHERE  _user_id = '" + user_id + "' and is_exported!=1 " +
                        " and fld_is_canceled!=1 and  julianday(date) - julianday(?) between -0.5 and 0.5";
            Cursor vouchers = db.rawQuery(query, new String[]{Today});
            if (vouchers.moveToFirst()) {

                do {
                    vouchersCount++;
                } while (vouchers.moveToNext());
                if (vouchers != null)
                    vouchers.close();
            }
            return vouchersCount;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Only type 0 vouchers are included, and date must match date(voucher.date) in yyyy-MM-dd
     * form. "items" sums quantity_with_scale. "sold" sums quantity * unit_price minus unit_price *
     * discount / 100.
     */
    public int getSoldQuantityByDate(UUID item_id, String date,String typ) {
        String user_id = getSettingValue("user_id");
        Double Discount=0.0;
        SQLiteDatabase db = this.getWritableDatabase();
        String query="";
        if(typ.equals("items")) {
            query = "SELECT voucher.date, date(voucher.date) coolDate,item_uuid, " +
                    "SUM(quantity_with_scale)  as quantity_with_scale " +
                    "FROM voucher_details " +
                    "JOIN voucher ON voucher_details.voucher_id_ref = voucher._id " +
                    "WHERE item_uuid ='" + item_id + "' and voucher.fld_is_canceled!=1 " +
                    " and voucher.is_exported!=1 " +
                    " and voucher.type = 0 AND voucher._user_id = '" + user_id + "' " +
                    "group by item_uuid,voucher.date";
        } else if(typ.equals("sold")) {
            // Grouping by every selected detail column merges detail lines that share item, date,
            // price, discount and quantities, so such duplicates count once. The HAVING filters
            // apply after that grouping.
            query = "SELECT voucher.date, date(voucher.date) coolDate,voucher_details.item_uuid, " +
                    "voucher_details.unit_price, voucher_details.discount, " +
                    "voucher_details.quantity_with_scale, " +
                    "voucher_details.quantity " +
                    "FROM voucher_details " +
                    "INNER JOIN voucher ON voucher_details.voucher_id_ref = voucher._id  " +
                    "group by voucher_details.item_uuid,voucher.date, voucher_details.unit_price, " +
                    "voucher_details.quantity_with_scale, voucher_details.discount, voucher_details.quantity " +
                    "Having voucher_details.item_uuid ='" + item_id + "' " +
                    "and voucher.fld_is_canceled!=1  and voucher.is_exported!=1 " +
                    " and voucher.type = 0 AND voucher._user_id = '" + user_id + "'";
        }
        Cursor cursor = db.rawQuery(query, null);
        int count = 0;
        try {
            if (cursor.moveToFirst()) {
                do {
                    // The result is unused. A malformed item_uuid throws here, which ends the loop
                    // with the count gathered so far.
                    UUID.fromString(cursor.getString(cursor.getColumnIndex("item_uuid")));
                    if (cursor.getString(cursor.getColumnIndex("coolDate")).equals(date)) {
                        if (typ.equals("items")) {
                            double count1 = count;
                            double d = cursor.getDouble(cursor.getColumnIndex("quantity_with_scale"));
                            // The running total is truncated to int after every row. Adding 2.5
                            // twice gives 2, then (int) 4.5 = 4.
                            count = (int) (count1 + d);
                        } else if (typ.equals("sold")) {
                            double count2 = count;
                            double d = cursor.getDouble(cursor.getColumnIndex("quantity"));
                            double guantity = d * cursor.getDouble(cursor.getColumnIndex("unit_price"));
                            // The discount is taken from one unit price, not from the line total.
                            // Quantity 3, price 10 and discount 10 give 30 - 1 = 29.
                            Discount = cursor.getDouble(cursor.getColumnIndex("unit_price")) * (cursor.getDouble(cursor.getColumnIndex("discount")) / 100);
                            count = (int) (count2 + (guantity - Discount));
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        }
        if (cursor != null)
            cursor.close();
        db.close();
        return count;
    }

    /**
     * Returns the combined number of rows deleted from both tables. Details are deleted first.
     */
    public long DeleteAllVoucher() {
        long count1 = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        SQLiteStatement statement = db.compileStatement("delete from voucher_details");
        count1 += statement.executeUpdateDelete();
        String sql = "delete from voucher";
        statement = db.compileStatement(sql);
        count1 += statement.executeUpdateDelete();
        db.close();

        return count1;
    }

    /**
     * Canceled vouchers are left out of GetAllVouchersByDay_Type and getSoldQuantityByDate.
     * RestoreVoucher clears the flag.
     */
    public void CancelVoucher(Long _id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (_id != null) {
            values.put("fld_is_canceled", 1);
            db.update("voucher", values, "_id = " + _id, null);
        }
        db.close();
    }

    public void SetEditVoucher(Long _id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (_id != null) {
            values.put("fld_is_editing", 1);
            db.update("voucher", values, "_id = " + _id, null);
        }
        db.close();
    }

    public void RestoreVoucher(Long _id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (_id != null) {
            values.put("fld_is_canceled", 0);
            db.update("voucher", values, "_id = " + _id, null);
        }
        db.close();
    }

    /**
     * Updates only the listed header columns; number, type and user stay unchanged. Detail lines
     * are then replaced wholesale, so lines missing from the list are lost and re-inserted lines
     * get new _id values.
     */
    public void UpdateVoucher(Voucher _vouch) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues voucherContent = new ContentValues();
        voucherContent.put("customer_id_ref", _vouch.get_Customer().getId());
        voucherContent.put("customer_uuid", _vouch.get_CustomerId().toString());
        voucherContent.put("date", parser.format(_vouch.get_Date()));
        voucherContent.put("discount", _vouch.get_Discount());
        voucherContent.put("total_discount", _vouch.get_TotalDiscount());
        voucherContent.put("paid", _vouch.get_Paid());
        voucherContent.put("total", _vouch.get_Total());
        voucherContent.put("fld_notes", _vouch.getNotes());
        // A Boolean in ContentValues is stored as 1 or 0, which matches the == 1 check on read.
        voucherContent.put("is_deferred", _vouch.is_isDeferred());
        voucherContent.put("fld_is_editing", 0);
        db.update("voucher", voucherContent, "_id = " + _vouch.get_id(), null);


        db.delete("voucher_details", "voucher_id_ref = " + _vouch.get_id(), null);
        for (VoucherDetails detail : _vouch.get_VoucherDetails()) {
            ContentValues detailContent = new ContentValues();
            detailContent.put("voucher_id_ref", _vouch.get_id());
            detailContent.put("item_uuid", detail.get_Item_id_ref().toString());
            detailContent.put("unit_price", detail.get_Unite_price());
            detailContent.put("quantity", detail.get_Quantity());
            detailContent.put("free_quantity", detail.get_FreeQuantity());
            detailContent.put("free_quantity_with_scale", detail.get_FreeQuantityWithScale());
            detailContent.put("quantity_with_scale", detail.get_QuantityWithScale());
            detailContent.put("discount", detail.get_Discount());
            detailContent.put("discount_value", detail.get_DiscountValue());
            detailContent.put("expiration_date", detail.get_ExpirationDate());
            detailContent.put("store_id_ref", detail.get_store_id_ref());
            detailContent.put("item_store_unit_id_ref", detail.get_Item_store_unit_id_ref().toString());
            detailContent.put("unit_id_ref", detail.get_Unit_id_ref().toString());
            detailContent.put("unit_scale", detail.get_Unit_scale());
            detailContent.put("batch_number", detail.get_BatchNumber());

            detailContent.put("promotion_discount", detail.getFld_promotion_discount());
            detailContent.put("is_promotion", detail.isFld_is_promotion() ? 1 : 0);
            detailContent.put("is_applied", detail.isPromotion_applied() ? 1 : 0);
            // A null package id throws on toString, which skips all three package columns. The row
            // is still inserted without them.
            try {
                detailContent.put("item_package_id_ref", detail.get_Item_package_id_ref().toString());
                detailContent.put("item_package_qty", detail.get_Item_package_qty());
                detailContent.put("item_package_token", detail.get_Item_package_token().toString());
            } catch (Exception ex) {
            }
            db.insert("voucher_details", null, detailContent);
        }

        db.close();
    }

    /**
     * Inserts the visit, then points each listed voucher's visit_id_ref at the new visits row id.
     * Only vouchers of the current user are changed. Returns that row id.
     */
    public long InsertVisit(Visit Visit) {
        String user_id = getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();
        long VoucherId;
        ContentValues ValuesCOntent = new ContentValues();
        ValuesCOntent.put("start_date", parser.format(Visit.getStartDate()));
        ValuesCOntent.put("end_date", parser.format(Visit.getEndDate()));
        ValuesCOntent.put("note", Visit.getNot());
        ValuesCOntent.put("startLat", Visit.getStartLat());
        ValuesCOntent.put("startLong", Visit.getStartLong());
        ValuesCOntent.put("endLat", Visit.getEndLat());
        ValuesCOntent.put("endLong", Visit.getEndLong());
        ValuesCOntent.put("customer_uuid", Visit.getCustomerId().toString());
        // Stored as 1 or 0.
        ValuesCOntent.put("visit_is_failed", Visit.isVisit_is_failed());
        ValuesCOntent.put("no_visit_reason_id_ref", Visit.getNo_visit_reason_id_ref());
        ValuesCOntent.put("_user_id", user_id);
        VoucherId = db.insert("visits", null, ValuesCOntent);
        try {

            if (Visit.getVouchersIds() != null) {
                ContentValues titleValue = new ContentValues();
                titleValue.put("visit_id_ref", VoucherId);
                int size = Visit.getVouchersIds().size();
                String[] VouchersIds = new String[size];
                for (int i = 0; i < Visit.getVouchersIds().size(); i++) {
                    db.update("voucher", titleValue, "_id= ? and _user_id =? ", new String[]{Visit.getVouchersIds().get(i).toString(),user_id});
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        db.close();
        return VoucherId;
    }

    /**
     * SQLite access for visits, coordinates, settings and voucher quantities. Most methods open a
     * database handle and close it before returning.
     */

    public List<Visit> GetUnexportedVisits() {
        String usrId = this.getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();
        List<Visit> visitList = new ArrayList<>();
        // String.valueOf turns a missing user_id into the text "null", which then matches no real
        // user.
        Cursor cursor = db.rawQuery("SELECT * FROM visits WHERE  _user_id = ? and visit_is_exported!=1 ", new String[]{String.valueOf(usrId)});

        if (cursor.moveToFirst()) {
            do {
                Visit visit = new Visit();
                visit.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
                // Both dates share one try, so if start_date fails to parse, end_date is not set
                // either. The row is still added.
                try {
                    visit.setStartDate(parser.parse(cursor.getString(cursor.getColumnIndex("start_date"))));
                    visit.setEndDate(parser.parse(cursor.getString(cursor.getColumnIndex("end_date"))));
                } catch (ParseException e) {
                }
                visit.setStartLat(cursor.getDouble(cursor.getColumnIndex("startLat")));
                visit.setStartLong(cursor.getDouble(cursor.getColumnIndex("startLong")));
                visit.setEndLat(cursor.getDouble(cursor.getColumnIndex("endLat")));
                visit.setEndLong(cursor.getDouble(cursor.getColumnIndex("endLong")));
                // customer_uuid has no guard. A null or malformed value throws out of the method
                // and no list is returned.
                visit.setCustomerId(UUID.fromString(cursor.getString(cursor.getColumnIndex("customer_uuid"))));
                try {
                    // visit_uuid may be absent or malformed; the visit is then kept without it.
                    visit.setVisit_UUID(UUID.fromString(cursor.getString(cursor.getColumnIndex("visit_uuid"))));
                }catch (Exception ex){}
                visit.setNot(cursor.getString(cursor.getColumnIndex("note")));
                visit.setNo_visit_reason_id_ref(cursor.getInt(cursor.getColumnIndex("no_visit_reason_id_ref")));
                // Flags are stored as integers; only the value 1 counts as true.
                visit.setVisit_is_failed(cursor.getInt(cursor.getColumnIndex("visit_is_failed")) == 1);
                visit.setIs_exported(cursor.getInt(cursor.getColumnIndex("visit_is_exported")) == 1);
                visitList.add(visit);
            } while (cursor.moveToNext());
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        db.close();
        return visitList;
    }
    
    /**
     * Returns every visit of the current user, exported or not.
     */
    public List<Visit> GetAllVisits() {
        String usrId = this.getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();
        List<Visit> visitList = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM visits WHERE  _user_id = ? ", new String[]{String.valueOf(usrId)});

        if (cursor.moveToFirst()) {
            do {
                Visit visit = new Visit();
                visit.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
                try {
                    visit.setStartDate(parser.parse(cursor.getString(cursor.getColumnIndex("start_date"))));
                    visit.setEndDate(parser.parse(cursor.getString(cursor.getColumnIndex("end_date"))));
                } catch (ParseException e) {
                }
                visit.setStartLat(cursor.getDouble(cursor.getColumnIndex("startLat")));
                visit.setStartLong(cursor.getDouble(cursor.getColumnIndex("startLong")));
                visit.setEndLat(cursor.getDouble(cursor.getColumnIndex("endLat")));
                visit.setEndLong(cursor.getDouble(cursor.getColumnIndex("endLong")));
                visit.setCustomerId(UUID.fromString(cursor.getString(cursor.getColumnIndex("customer_uuid"))));
                try {
                    visit.setVisit_UUID(UUID.fromString(cursor.getString(cursor.getColumnIndex("visit_uuid"))));
                }catch (Exception ex){}
                visit.setNot(cursor.getString(cursor.getColumnIndex("note")));
                visit.setNo_visit_reason_id_ref(cursor.getInt(cursor.getColumnIndex("no_visit_reason_id_ref")));
                visit.setVisit_is_failed(cursor.getInt(cursor.getColumnIndex("visit_is_failed")) == 1);
                visit.setIs_exported(cursor.getInt(cursor.getColumnIndex("visit_is_exported")) == 1);
                visitList.add(visit);
            } while (cursor.moveToNext());
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        db.close();
        return visitList;
    }

    /**
     * The count comes back as a string. It stays "0" if the query yields no row.
     */
    public String GetAllVisitsCount() {
        String usrId = this.getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();
        String count = "0";
        Cursor cursor = db.rawQuery("SELECT Count(*) as VisitsCount FROM visits WHERE  _user_id = ? and visit_is_exported!=1 ", new String[]{String.valueOf(usrId)});

        if (cursor.moveToFirst()) {
            count = cursor.getString(cursor.getColumnIndex("VisitsCount"));
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        db.close();
        return count;
    }

    /**
     * A null id leaves the table unchanged, though the database is still opened and closed.
     */
    public void SetVisitExported(Long visitId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        if (visitId != null) {
            values.put("visit_is_exported", 1);
            db.update("visits", values, "_id = " + visitId, null);
        }
        db.close();
    }

    /**
     * Returns the current user's unexported visits that ended more than five minutes ago. A row
     * whose end_date fails to parse is skipped. Each visit is loaded as GetUnexportedVisits loads it.
     */
    public List<Visit> GetAllAutoSyncVisit() {
        String usrId = this.getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();
        List<Visit> visitList = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM visits WHERE  _user_id = ? and visit_is_exported!=1 ", new String[]{String.valueOf(usrId)});

        if (cursor.moveToFirst()) {
            do {
                try {
                    // only visits that ended more than five minutes ago
                    Date enddate = parser.parse(cursor.getString(cursor.getColumnIndex("end_date")));
                    // Example: an end_date of 10:00:00.000 makes the visit eligible only after
                    // 10:05:00.000, because after() is strict. 5 * 60 * 1000 = 300000 fits in an
                    // int.
                    long mills = enddate.getTime() + 5 * 60 * 1000;
                    Date after5minutes = new Date(mills);
                    Date now = new Date(System.currentTimeMillis());
                    if (now.after(after5minutes)) {
                        Visit visit = new Visit();
                        visit.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
                        try {
                            visit.setStartDate(parser.parse(cursor.getString(cursor.getColumnIndex("start_date"))));
                            visit.setEndDate(parser.parse(cursor.getString(cursor.getColumnIndex("end_date"))));
                        } catch (ParseException e) {
                        }
                        visit.setStartLat(cursor.getDouble(cursor.getColumnIndex("startLat")));
                        visit.setStartLong(cursor.getDouble(cursor.getColumnIndex("startLong")));
                        visit.setEndLat(cursor.getDouble(cursor.getColumnIndex("endLat")));
                        visit.setEndLong(cursor.getDouble(cursor.getColumnIndex("endLong")));
                        visit.setCustomerId(UUID.fromString(cursor.getString(cursor.getColumnIndex("customer_uuid"))));
                        try {
                            visit.setVisit_UUID(UUID.fromString(cursor.getString(cursor.getColumnIndex("visit_uuid"))));
                        }catch (Exception ex){}
                        visit.setNot(cursor.getString(cursor.getColumnIndex("note")));
                        visit.setNo_visit_reason_id_ref(cursor.getInt(cursor.getColumnIndex("no_visit_reason_id_ref")));
                        visit.setVisit_is_failed(cursor.getInt(cursor.getColumnIndex("visit_is_failed")) == 1);
                        visit.setIs_exported(cursor.getInt(cursor.getColumnIndex("visit_is_exported")) == 1);
                        visitList.add(visit);
                    }
                } catch (ParseException e) {
                }
            } while (cursor.moveToNext());
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        db.close();
        return visitList;
    }

    /**
     * A null id deletes every visit, not just one.
     */
    public void DeleteVisit(Long visitId) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (visitId != null)
            db.delete("visits", "_id = ?", new String[]{String.valueOf(visitId)});
        else
            db.delete("visits", null, null);
        db.close();
    }
    
    public long DeleteAllVisits() {
        SQLiteDatabase dbS = getReadableDatabase();
        String query = "delete from visits";
        SQLiteStatement statement = dbS.compileStatement(query);
        // executeUpdateDelete returns the number of rows removed.
        long count = statement.executeUpdateDelete();
        dbS.close();
        return count;
    }

    public long InsertCoordination(Coordination Coo) {
        String usrId = this.getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("lat", Coo.get_Lat());
        values.put("long", Coo.get_long());
        values.put("alt", Coo.get_Alt());
        values.put("speed", Coo.get_Speed());
        // The date is written with the shared parser so GetAllCoordination can parse it back.
        values.put("date", this.parser.format(Coo.get_Date()));
        values.put("_user_id", usrId);
        // insert row
        long id = db.insert("coordination", null, values);
        db.close();
        // return newly inserted row id
        return id;
    }

    /**
     * A null id deletes every coordination row.
     */
    public void DeleteCoordination(Long Coordinat_id) {
        SQLiteDatabase db = this.getWritableDatabase();

        if (Coordinat_id != null)
            db.delete("coordination", "_id = ?", new String[]{String.valueOf(Coordinat_id)});
        else
            db.delete("coordination", null, null);
        db.close();
    }

    /**
     * Returns the current user's unexported points. alt is stored but not read back here.
     */
    public List<Coordination> GetAllCoordination() {
        String usrId = this.getSettingValue("user_id");
        List<Coordination> CoordList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM coordination WHERE  _user_id = ? and exported != 1 ", new String[]{String.valueOf(usrId)});
        if (cursor.moveToFirst()) {
            do {
                Coordination coord = new Coordination();
                coord.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
                try {
                    coord.set_Date(this.parser.parse(cursor.getString(cursor.getColumnIndex(("date")))));
                } catch (ParseException e) {
                }
                coord.set_Lat(cursor.getDouble(cursor.getColumnIndex("lat")));
                coord.set_long(cursor.getDouble(cursor.getColumnIndex("long")));
                coord.set_Speed(cursor.getFloat(cursor.getColumnIndex("speed")));
                CoordList.add(coord);
            } while (cursor.moveToNext());


            if (cursor != null && !cursor.isClosed())
                cursor.close();

        }
        db.close();
        return CoordList;
    }

    public void SetCoordinationExported(Long Coordinat_id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        if (Coordinat_id != null) {
            values.put("exported", 1);
            db.update("coordination", values, "_id = " + Coordinat_id, null);
        }
        db.close();
    }

    /**
     * Reads the value kept in the print_settings table. If several rows exist, the last one read
     * wins; an empty table gives 0.
     */
    public int GetPrintSett() {
        SQLiteDatabase db = this.getWritableDatabase();
        int printSett = 0;
        Cursor cursor = db.rawQuery("SELECT * FROM print_settings", null);

        if (cursor.moveToFirst()) {
            do {
                printSett = cursor.getInt(cursor.getColumnIndex("bixilon"));
            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();
        db.close();
        return printSett;
    }
    
    public void DeletePrintSett() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("print_settings", null, null);
        db.close();
    }

    public long InsertPrintSett(int value) {
        // Clearing first keeps print_settings at one row. The delete and the insert run as
        // separate steps.
        DeletePrintSett();

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("bixilon", value);
        // insert row
        long id = db.insert("print_settings", null, values);
        db.close();
        // return newly inserted row id
        return id;
    }

    /**
     * Falls back to "en" when the table is empty or any exception occurs. When several rows exist,
     * the last one read wins.
     */
    public String GetLang() {
        String lang = "en";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM languages", null);

            if (cursor.moveToFirst()) {
                do {
                    lang = cursor.getString(cursor.getColumnIndex("lang"));
                } while (cursor.moveToNext());
            }

            if (cursor != null && !cursor.isClosed())
                cursor.close();
            db.close();
        } catch (Exception ex) {

        }
        return lang;
    }

    public void DeleteLangSett() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("languages", null, null);
        db.close();
    }

    public long InsertLang(String value) {
        // Clearing first keeps a single language row, which GetLang reads.
        DeleteLangSett();

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("lang", value);
        // insert row
        long id = db.insert("languages", null, values);
        db.close();
        // return newly inserted row id
        return id;
    }

    /**
     * Sums sale lines (type 0) for one item, batch and expiration date. Canceled and exported
     * vouchers are excluded. An exception returns whatever was summed so far.
     */
    public Double getExpirationSoldQuantity(UUID ItemId, String ExpirationDate, String BatchNumber) {
        Double SoldQuantity = 0.0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String selectQuery = "SELECT * FROM voucher_details JOIN voucher ON voucher_details.voucher_id_ref = voucher._id WHERE voucher_details.item_uuid ='" + ItemId + "' and voucher.type = 0 and voucher.fld_is_canceled != 1 and voucher.is_exported != 1 and voucher_details.batch_number = ? and voucher_details.expiration_date = ?";
            // Placeholder order here is batch number, then expiration date. The two methods below
            // bind them the other way round, so the argument order must follow each query's text.
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(BatchNumber), String.valueOf(ExpirationDate)});
            if (cursor.moveToFirst()) {
                do {
                    SoldQuantity += cursor.getDouble(cursor.getColumnIndex("quantity_with_scale"));
                } while (cursor.moveToNext());
            }

            if (cursor != null && !cursor.isClosed())
                cursor.close();
            db.close();
        } catch (Exception ex) {

        }

        return SoldQuantity;
    }

    /**
     * Same as the sold sum but for order lines (type 1). An exception during the loop keeps the
     * partial sum.
     */
    public Double getExpirationReservedQuantity(UUID ItemId, String ExpirationDate, String BatchNumber) {
        Double ResQuantity = 0.0;
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM voucher_details JOIN voucher ON voucher_details.voucher_id_ref = voucher._id WHERE item_uuid ='" + ItemId + "' and type = 1 and fld_is_canceled != 1  and is_exported != 1  and expiration_date = ? and batch_number = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(ExpirationDate), String.valueOf(BatchNumber)});
        try {
            if (cursor.moveToFirst()) {
                do {
                    ResQuantity += cursor.getDouble(cursor.getColumnIndex("quantity_with_scale"));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {

        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();
        db.close();
        return ResQuantity;
    }

    /**
     * Same as the sold sum but for return lines (type 2).
     */
    public Double getExpirationReturnQuantity(UUID ItemId, String ExpirationDate, String BatchNumber) {
        Double ReturnQuantity = 0.0;
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM voucher_details JOIN voucher ON voucher_details.voucher_id_ref = voucher._id WHERE item_uuid ='" + ItemId + "' and type = 2 and fld_is_canceled != 1  and is_exported != 1  and expiration_date = ? and batch_number = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(ExpirationDate), String.valueOf(BatchNumber)});
        try {
            if (cursor.moveToFirst()) {
                do {
                    ReturnQuantity += cursor.getDouble(cursor.getColumnIndex("quantity_with_scale"));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {

        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();
        db.close();
        return ReturnQuantity;
    }

    /**
     * Counts sale lines that are neither canceled, being edited, nor exported. Unlike the
     * expiration variant, batch and expiration date are not filtered.
     */
    public Double getSoldQuantity(UUID ItemId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM voucher_details JOIN voucher ON voucher_details.voucher_id_ref = voucher._id WHERE item_uuid ='" + ItemId + "' and " +
                    "type = 0 and fld_is_canceled != 1 and fld_is_editing != 1 and is_exported != 1";
        Cursor cursor = db.rawQuery(selectQuery, null);

        double SoldQty = 0.00;
        try {
            if (cursor.moveToFirst()) {
                do {
                    cursor.getDouble(cursor.getColumnIndex("quantity"));
                    // The sold total counts paid and free quantity. Example: quantity_with_scale
                    // 2.5 plus free_quantity_with_scale 0.5 adds 3.0 for that line.
                    SoldQty += cursor.getDouble(cursor.getColumnIndex("quantity_with_scale"));
                    SoldQty += cursor.getDouble(cursor.getColumnIndex("free_quantity_with_scale"));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {

        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        db.close();
        return SoldQty;
    }

    /**
     * Order lines (type 1) with the same exclusions as getSoldQuantity, without free quantity.
     */
    public Double getReservedQuantity(UUID ItemId) {
        Double ResQuantity = 0.0;
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM voucher_details JOIN voucher ON voucher_details.voucher_id_ref = voucher._id WHERE item_uuid ='" + ItemId + "' and type = 1 and fld_is_canceled != 1 and fld_is_editing != 1 and is_exported != 1";
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    ResQuantity += cursor.getDouble(cursor.getColumnIndex("quantity_with_scale"));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {

        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();
        db.close();
        return ResQuantity;
    }

    /**
     * Return lines (type 2) with the same exclusions as getSoldQuantity, without free quantity.
     */
    public Double getReturnQuantity(UUID ItemId) {
        Double ReturnQuantity = 0.0;
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM voucher_details JOIN voucher ON voucher_details.voucher_id_ref = voucher._id WHERE item_uuid ='" + ItemId + "' and type = 2 and fld_is_canceled != 1 and fld_is_editing != 1 and is_exported != 1";
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    ReturnQuantity += cursor.getDouble(cursor.getColumnIndex("quantity_with_scale"));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {

        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();
        db.close();
        return ReturnQuantity;
    }

    public List<String> getCurrentCustomerIds() {
        List<String> custUUIDs = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        // customer_is_current is compared against the text '1'.
        cursor = db.rawQuery("SELECT distinct customer_id FROM customers WHERE  customer_is_current = '1'", null);
        while (cursor.moveToNext())
            custUUIDs.add(cursor.getString(0));
        return custUUIDs;
    }

    public List<String> getVisitedCustomerIds() {
        List<String> custUUIDs = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        // Unlike the visit queries above, this is not limited to the current user.
        cursor = db.rawQuery("SELECT distinct customer_uuid FROM visits Where visit_is_exported!=1 ", null);
        while (cursor.moveToNext())
            custUUIDs.add(cursor.getString(0));
        return custUUIDs;
    }

    /**
     * LinkedHashMap keeps the labels in insertion order. Only the first two counts skip exported
     * rows; the per-type counts include exported vouchers.
     */
    public LinkedHashMap<String, Long> GetDbinfo() {
        LinkedHashMap<String, Long> DBINFO = new LinkedHashMap<>();
        SQLiteDatabase db = this.getReadableDatabase();
        DBINFO.put("Visit Count :", DatabaseUtils.queryNumEntries(db, "visits", "visit_is_exported!=1 "));
        DBINFO.put("Vouchers Count :", DatabaseUtils.queryNumEntries(db, "voucher", "is_exported!=1 "));
        DBINFO.put("Sale Vouchers Count :", DatabaseUtils.queryNumEntries(db, "voucher", "type = 0"));
        DBINFO.put("Order Vouchers Count :", DatabaseUtils.queryNumEntries(db, "voucher", "type = 1"));
        DBINFO.put("Return Vouchers Count :", DatabaseUtils.queryNumEntries(db, "voucher", "type = 2"));
        DBINFO.put("Payment Vouchers Count :", DatabaseUtils.queryNumEntries(db, "voucher", "type = 3"));


        db.close();
        return DBINFO;
    }

    public void closeDB() {
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }

}
