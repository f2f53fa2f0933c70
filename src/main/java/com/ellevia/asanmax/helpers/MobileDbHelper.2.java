package com.ellevia.asanmax.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import java.text.SimpleDateFormat;
import java.util.Locale;

// SQLite helper for the local mobile database: table and column name constants used by the queries.
public class MobileDbHelper extends SQLiteOpenHelper {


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


}
