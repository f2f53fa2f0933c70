/*
 * Process-wide mutable strings: each public static field starts null, and any code may reassign
 * it, changing the value for every reader.
 */
package com.ellevia.asanmax.models;

public class ExportLog {

    public static String Visit_Log;
    public static String Customer_Log;
    public static String Voucher_Log;
    public static String Location_Changed_Log;
    public static String Customer_Info_Changed_Log;
    public static String WidgetAttr_Log;
    public static String Voucher_Without_Log;
}
