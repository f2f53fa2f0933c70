/*
 * Holds one setting as a key, a value and a flag telling whether it belongs to a user, together
 * with the string constants used as keys. An instance is filled either by the constructor or by
 * the same-named void method. Neither of them assigns id, so it is set separately through setId.
 * The constants are plain strings, so code that stores or looks up a setting must pass exactly
 * these strings, and changing one changes which stored entry matches.
 */
package com.ellevia.asanmax.models;

public class Setting_pair
{
    /**
     * Each key's value is held in the String field value, so any number, limit or on/off flag
     * stored under these keys is carried as text.
     */
    public static final String KEY_PDA_AllowExceedExpiration = "PDA_AllowExceedExpiration";
    public static final String KEY_CUSTOMER_DISTANCE_LIMIT = "PDA_customer_distance_limit";
    /**
     * Route and zone each have separate id and name keys, so each is stored as two entries rather
     * than one.
     */
    public static final String KEY_CURRENT_ROUTE_ID = "currentroutid";
    public static final String KEY_CURRENT_ROUTE_NAME = "currentroutname";
    public static final String KEY_CURRENT_ZONE_ID = "currentzoneid";
    public static final String KEY_CURRENT_ZONE_NAME = "currentzonename";
    public static final String KEY_ACCOUNT_PHONE = "account_phone";
    public static final String KEY_SQL_USER_NAME = "sqlusername";
    public static final String KEY_SQL_PASSWORD = "sqlpassword";
    public static final String KEY_PRICE_GROUP = "price_group";
    public static final String KEY_CS_API_URL = "PDA_CS_API_URL";
    public static final String KEY_SQL_URL = "sqlurl";
    public static final String KEY_ACTIVATION_SERIAL = "activiation_serial";
    public static final String KEY_SQL_ENCODED_USER_NAME = "sqlencodedusername";
    /**
     * There are four voucher-number keys, one per voucher kind, and their S, SO, SR and P parts
     * match the codes returned by Voucher.getVoucherTypeString.
     */
    public static final String KEY_VOUCHER_SO_LAST_NO = "voucher_so_last_no";
    public static final String KEY_VOUCHER_SR_LAST_NO = "voucher_sr_last_no";
    public static final String KEY_VOUCHER_S_LAST_NO = "voucher_s_last_no";
    public static final String KEY_VOUCHER_P_LAST_NO = "voucher_p_last_no";
    public static final String KEY_PDA_SellWhenExpired = "PDA_SellWhenExpired";
    public static final String KEY_PDA_SellWhenNoQty = "PDA_SellWhenNoQty";
    public static final String KEY_PDA_ShowOnlySales = "PDA_ShowOnlySales";
    public static final String KEY_PDA_OrderWhenNoQty = "PDA_OrderWhenNoQty";
    public static final String KEY_Editable_Discount = "Editable_Discount";
    public static final String KEY_SHOW_DISCOUNT_PRINT = "PDA_ShowDiscountPrint";
    public static final String KEY_PDA_RoundDinarTo250 = "PDA_RoundDinarTo250";
    public static final String KEY_PDA_PromotionDiscountAdd = "PDA_PromotionDiscountAdd";
    /**
     * Unlike its neighbours this key constant has no KEY_ prefix, so a search for KEY_ names
     * misses it.
     */
    public static final String PDA_GPS_REQUIRED= "PDA_GPS_Required";
    public static final String KEY_PDA_CLIENT_VISIT_IS_MANDATORY = "PDA_ClientVisitIsMandatory";
    public static final String KEY_PDA_HideCustomerBalance = "PDA_HideCustomerBalance";
    public static final String KEY_PDA_HideItemBalance = "PDA_HideItemBalance";
    public static final String KEY_PDA_IGNORE_EXPIRATION_ON_ORDER = "PDA_IgnoreExpirationOnOrder";
    public static final String KEY_PDA_SimpleMainUI = "PDA_SimpleMainUI";
    public static final String KEY_PDA_AutoSplitExpire = "PDA_AutoSplitExpire";
    public static final String KEY_STORE_VOUCHER_INTERFACE_TYPE = "PDA_store_voucher_interface_type";
    public static final String KEY_PDA_SALESMAN_NEAR_X_METER_TO_CLIENT_TO_START_VISIT = "PDA_SalesmanNearXMeterToClientToStartVisit";
    public static final String KEY_PDA_SALESMAN_VISIT_X_CLIENT_OUT_OF_HIS_ROUTE = "PDA_SalesmanVisitXClientOutOfHisRoute";



    public static final String KEY_ITM_DESCRIPTION = "pda_itm_description";
    public static final String KEY_ITM_SIZE = "pda_itm_size";
    public static final String KEY_ITM_COLOR = "pda_itm_color";
    public static final String KEY_ITM_CLASSIFICATION = "pda_itm_classification";
    public static final String KEY_ITM_MANUFACTURER = "pda_itm_manufacturer";
    public static final String KEY_ITM_EXTRA_SIZE = "pda_itm_extra_size";
    public static final String KEY_ITM_EXTRA_COLOR = "pda_itm_extra_color";
    public static final String KEY_ITM_GENERIC_NAME = "pda_itm_generic_name";

    /**
     * Only the four numbered key names live here; whatever is stored under them comes from
     * elsewhere.
     */
    public static final String KEY_PDA_SupervisorPassword1 = "SupervisorPassword1";
    public static final String KEY_PDA_SupervisorPassword2 = "SupervisorPassword2";
    public static final String KEY_PDA_SupervisorPassword3 = "SupervisorPassword3";
    public static final String KEY_PDA_SupervisorPassword4 = "SupervisorPassword4";
    public static final String KEY_COMPANY_NAME = "CompanyName";
    public static final String KEY_COMPANY_ADDRESS = "CompanyAddress";
    public static final String KEY_COMPANY_PHONE = "CompanyPhone";

    public static final String key_user_id = "user_id";
    public static final String key_user_display_name = "user_display_name";
    public static final String key_user_name = "user_name";
    public static final String key_user_password = "user_password";

    public static final String KEY_SALESMAN_ACCOUNT_ID = "fld_account_id";

    public static final String KEY_PDA_ROUTE = "PDA_Route";
    public static final String KEY_PROMOTION = "PDA_Promotion";
    /**
     * This is the only constant here that is not final, so any code can replace it at run time and
     * every reader then sees the new value; it starts as a single space.
     */
    public static String key_build_number = " " ;
    /**
     * Neither the constructor nor the same-named method sets this field, so it stays 0 until setId
     * is called.
     */
    private int id;
    private String key;
    private String value;
   /**
    * The false default never survives construction, because both the constructor and the
    * same-named method overwrite it with their argument.
    */
   private  boolean IsUserSetting = false;

    /**
     * Sets key, value and the user flag; id is left at 0.
     */
    public Setting_pair(String _key, String _value, boolean _isUserSetting)
    {
        key = _key;
        value = _value;
        IsUserSetting = _isUserSetting;

    }

    /**
     * Despite sharing the class name this is an ordinary void method, not a constructor. It runs
     * on an existing instance and overwrites key, value and flag in one call, leaving id
     * untouched.
     */
    public void Setting_pair(String _key, String _value, boolean _isUserSetting)
    {
        key = _key;
        value = _value;
        IsUserSetting = _isUserSetting;

    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
    
    public boolean getIsUserSetting()
    {
        return IsUserSetting;
    }
    
    public void setIsUserSetting(boolean IsUserSetting)
    {
        this.IsUserSetting = IsUserSetting;
    }

}
