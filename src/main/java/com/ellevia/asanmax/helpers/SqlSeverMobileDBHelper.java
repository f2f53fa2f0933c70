/*
 * Moves data between the device and a central SQL Server over the jTDS JDBC driver. Download
 * methods run stored procedures and map each row onto model objects such as Item, customer,
 * Promotion and Setting_pair. Upload methods send vouchers, visits, coordinates, customer edits,
 * survey answers and activity logs as T-SQL. Nearly every method opens a fresh connection through
 * getAConnection and closes it before returning; the only explicit transactions are the ones
 * InsertVoucher and insertCustomerStatus open and end within one call. Download methods mostly log
 * errors and return the rows mapped so far, most upload methods let SQLException reach the caller,
 * and several uploads append elapsed time and the sent SQL to static strings on ExportLog.
 */
package com.ellevia.asanmax.helpers;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.ellevia.asanmax.models.Coordination;
import com.ellevia.asanmax.models.CustomerStatement;
import com.ellevia.asanmax.models.CustomerStatus;
import com.ellevia.asanmax.models.DataLogCustomers;
import com.ellevia.asanmax.models.ExportLog;
import com.ellevia.asanmax.models.Goal;
import com.ellevia.asanmax.models.Item;
import com.ellevia.asanmax.models.ItemAllUnits;
import com.ellevia.asanmax.models.ItemExpiration;
import com.ellevia.asanmax.models.ItemGroup;
import com.ellevia.asanmax.models.ItemPackage;
import com.ellevia.asanmax.models.ItemPromotion;
import com.ellevia.asanmax.models.ItemStore;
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
import com.ellevia.asanmax.models.SurveyAnswers;
import com.ellevia.asanmax.models.Targets;
import com.ellevia.asanmax.models.TargetsItem;
import com.ellevia.asanmax.models.Unit;
import com.ellevia.asanmax.models.Visit;
import com.ellevia.asanmax.models.Voucher;
import com.ellevia.asanmax.models.VoucherDetails;
import com.ellevia.asanmax.models.WidgetAttr;
import com.ellevia.asanmax.models.customer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Keeps no connection between calls. Per-instance state is limited to the server coordinates, the
 * Context used for local-database and telephony access, a shared date formatter and a call
 * counter.
 */
public class SqlSeverMobileDBHelper {

    public String Url = "192.168.200.68:1433/AsanAccounting";
    /**
     * Login sent both as the ;user= URL property and as the user argument of
     * DriverManager.getConnection; the constructor replaces it with the sqlusername setting.
     */
    public String UserName = "sa";
    /**
     * Sent the same two ways as UserName; the constructor replaces it with the sqlpassword
     * setting.
     */
    public String Password = "PASSWORD_PLACEHOLDER";

    /**
     * Incremented once per insertCustomerStatus call on this instance.
     */
    int counter = 0;
    /**
     * Used to open MobileDbHelper for local reads and writes, and to check READ_PHONE_STATE and
     * reach the telephony service in GetIMEINumber.
     */
    Context context;

    /**
     * Reads the three connection settings from the local store once, here. A helper built before
     * those settings change keeps the old values, so a new instance is needed to pick up edited
     * settings.
     */
    public SqlSeverMobileDBHelper(Context _context) {
        context = _context;

        MobileDbHelper dbConn = new MobileDbHelper(context);
        Url = dbConn.getSettingValue("sqlurl");
        UserName = dbConn.getSettingValue("sqlusername");
        Password = dbConn.getSettingValue("sqlpassword");

    }

    /**
     * Shared by InsertVoucher, CheckThenInsertVoucher, InsertVisit and InsertCoordination to turn
     * Date values into year-month-day, a literal T, then hours, minutes, seconds and milliseconds.
     * Those methods wrap the result in quotes as SQL datetime literals.
     */
    final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

    /** The device's Bluetooth name, or "" on a device without Bluetooth. */
    public static String BluetoothName() {
        return BluetoothAdapter.getDefaultAdapter() != null ? BluetoothAdapter.getDefaultAdapter().getName() : "";
    }

    /**
     * Binds list entry i to JDBC parameter i + 1, because JDBC numbers parameters from 1. The list
     * order must therefore follow the order of the question marks in the SQL text. Example: a list
     * holding a name then a code binds the name to the first placeholder and the code to the
     * second.
     */
    private static void bindValues(PreparedStatement statement, List<String> values) throws SQLException {
        for (int i = 0; i < values.size(); i++) {
            statement.setString(i + 1, values.get(i));
        }
    }

    /**
     * Opens a new connection on every call; the caller owns it and must close it. Failures are
     * printed and logged under the tag login, and the method returns null instead of throwing, so
     * every caller has to handle a null result.
     */
    public Connection getAConnection() {
        Connection aConnection = null;

        try {
            // Loading this class registers the jTDS driver with DriverManager, which is what lets
            // the jdbc:jtds: URL below find a driver.
            Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
            aConnection = DriverManager.getConnection("jdbc:jtds:sqlserver://" + Url
                    + ";user=" + UserName + ";password=" + Password,
                    UserName, Password);

        } catch (InstantiationException e) {
            e.printStackTrace();
            Log.e("login", e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.e("login", e.getMessage());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.e("login", e.getMessage());
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e("login", e.getMessage());
        }
        // Still null when any of the four caught exceptions occurred.
        return aConnection;

    }

    /**
     * Runs the custom-group procedure without arguments and maps each row to an ItemGroup id and
     * name. Returns an empty list when no connection can be opened.
     */
    public List<ItemGroup> GetItemGroup(UUID _userid) {
        List<ItemGroup> units = new ArrayList<>();
        // try-with-resources closes the connection even when mapping throws. The explicit close
        // near the end of the block runs first, and JDBC defines closing an already closed
        // connection as a no-op. The same shape repeats in most download methods below.
        try (Connection aConnection = getAConnection()) {
            if (aConnection != null) {

                Statement statement = aConnection.createStatement();
                ResultSet resultSet = statement.executeQuery("EXEC\t [dbo].[SP_Pda_get_custom_groups] ");
                // Simply Iterating ResultSet
                while (resultSet.next()) {
                    ItemGroup t = new ItemGroup();
                    // UUID.fromString throws on a null or malformed id. That ends the loop, the
                    // catch below logs the message, and the groups mapped before the bad row are
                    // still returned.
                    t.setFld_item_group_id(UUID.fromString(resultSet.getString("fld_item_group_id")));
                    t.setFld_item_group_name(resultSet.getString("fld_item_group_name"));

                    units.add(t);
                }

                aConnection.close();
            }

        } catch (Exception e) {
            Log.e("SqlServerMobileHelper", e.getMessage());
        }

        return units;
    }

    /**
     * Same pattern as GetItemGroup for the unit procedure. fld_sort is read with getInt, so a NULL
     * sort value arrives as 0.
     */
    public List<Unit> GetUnits(UUID _userid) {
        List<Unit> units = new ArrayList<>();
        try (Connection aConnection = getAConnection()) {
            if (aConnection != null) {

                Statement statement = aConnection.createStatement();
                ResultSet resultSet = statement.executeQuery("EXEC\t [dbo].[SP_Pda_get_item_units] ");
                // Simply Iterating ResultSet
                while (resultSet.next()) {
                    Unit t = new Unit();
                    t.setFld_unit_id(UUID.fromString(resultSet.getString("fld_unit_id")));
                    t.setFld_unit_name(resultSet.getString("fld_unit_name"));
                    t.setFld_sort(resultSet.getInt("fld_sort"));
                    units.add(t);
                }

                aConnection.close();
            }

        } catch (Exception e) {
            Log.e("SqlServerMobileHelper", e.getMessage());
        }

        return units;
    }

    /**
     * Fetches one row per item and unit pairing for the given user. Each row carries its unit
     * scale, sale discount, wholesale price and the fld_p1 to fld_p5 prices.
     */
    public List<ItemAllUnits> GetItemAllUnits(UUID _userid) {
        List<ItemAllUnits> itemsallunits = new ArrayList<>();
        try (Connection aConnection = getAConnection()) {
            if (aConnection != null) {

                Statement statement = aConnection.createStatement();
                // The user id is embedded as a quoted literal. A null _userid throws
                // NullPointerException inside the try, which leaves the list empty.
                ResultSet resultSet = statement.executeQuery("EXEC\t [dbo].[sp_pda_get_item_all_units] '" + _userid.toString() + "'");
                // Simply Iterating ResultSet
                while (resultSet.next()) {
                    ItemAllUnits t = new ItemAllUnits();
                    t.setFld_item_store_unit_id(UUID.fromString(resultSet.getString("fld_item_store_unit_id")));
                    t.setFld_item_id_ref(UUID.fromString(resultSet.getString("fld_item_id_ref")));
                    t.setFld_unit_id_ref(UUID.fromString(resultSet.getString("fld_unit_id_ref")));
                    // getDouble returns 0 for SQL NULL, so a missing discount, scale or price
                    // cannot be told apart from a real zero in the mapped object.
                    t.setFld_sale_discount(resultSet.getDouble("fld_sale_discount"));
                    t.setFld_name(resultSet.getString("fld_name"));
                    t.setFld_code(resultSet.getString("fld_code"));
                    t.setFld_unite(resultSet.getString("fld_unite"));
                    t.setFld_unit_scale(resultSet.getDouble("fld_unit_scale"));
                    t.setFld_p1(resultSet.getDouble("fld_p1"));
                    t.setFld_p2(resultSet.getDouble("fld_p2"));
                    t.setFld_p3(resultSet.getDouble("fld_p3"));
                    t.setFld_p4(resultSet.getDouble("fld_p4"));
                    t.setFld_p5(resultSet.getDouble("fld_p5"));
                    t.setFld_wholesale_price(resultSet.getDouble("fld_wholesale_price"));
                    itemsallunits.add(t);
                }

                aConnection.close();
            }

        } catch (Exception e) {
            Log.e("SqlServerMobileHelper", e.getMessage());
        }

        return itemsallunits;
    }

    /**
     * Loads the reasons a salesman can give for a visit, each with an integer id, three name
     * columns and a sort value. No user filter is sent.
     */
    public List<NoVisitReason> GetNoVisitReasons() {
        List<NoVisitReason> noVisitReasons = new ArrayList<>();
        try (Connection aConnection = getAConnection()) {
            if (aConnection != null) {

                Statement statement = aConnection.createStatement();
                ResultSet resultSet = statement.executeQuery("EXEC\t [dbo].[SP_PDA_Get_Salesman_No_Invoice_Visit_Reasons]");
                // Simply Iterating ResultSet
                while (resultSet.next()) {
                    NoVisitReason t = new NoVisitReason();
                    t.setFld_reason_id(resultSet.getInt("fld_reason_id"));
                    t.setFld_reason_name(resultSet.getString("fld_reason_name"));
                    t.setFld_reason_name_ar(resultSet.getString("fld_reason_name_ar"));
                    t.setFld_reason_name_ku(resultSet.getString("fld_reason_name_ku"));
                    t.setFld_sort(resultSet.getInt("fld_sort"));
                    noVisitReasons.add(t);
                }

                aConnection.close();
            }

        } catch (Exception e) {
            Log.e("SqlServerMobileHelper", e.getMessage());
        }

        return noVisitReasons;
    }


    /**
     * Loads widget settings for the user. Every column, including enabled and visibility, is read
     * as a string, and the fld_widget_attr_* column names map onto the shorter setter names.
     */
    public List<WidgetAttr> GetWidget(UUID _userid) {
        List<WidgetAttr> Widget = new ArrayList<>();
        try (Connection aConnection = getAConnection()) {
            if (aConnection != null) {

                Statement statement = aConnection.createStatement();
                ResultSet resultSet = statement.executeQuery("EXEC\t [dbo].[SP_PDA_GET_USER_INFO_AND_WIDGET_ATTR_NoGroup] '" + _userid.toString() + "'");
                // Simply Iterating ResultSet
                while (resultSet.next()) {
                    WidgetAttr t = new WidgetAttr();
                    t.setFld_widget_id(resultSet.getString("fld_widget_attr_id"));
                    t.setFld_widget_text(resultSet.getString("fld_widget_attr_text"));
                    t.setFld_widget_caption(resultSet.getString("fld_widget_attr_caption"));
                    t.setFld_widget_activity_title(resultSet.getString("fld_widget_activity_title"));
                    t.setFld_widget_type(resultSet.getString("fld_widget_attr_type"));
                    t.setFld_widget_enabled(resultSet.getString("fld_widget_attr_enabled"));
                    t.setFld_widget_visibility(resultSet.getString("fld_widget_attr_visibility"));
                    Widget.add(t);
                }

                aConnection.close();
            }

        } catch (Exception e) {
            Log.e("SqlServerMobileHelper", e.getMessage());
        }

        return Widget;
    }


    /**
     * Adds a widget row unless one with the same text, type and activity title is already on the
     * server, then records timing and SQL in ExportLog.WidgetAttr_Log. Nothing is sent when no
     * connection can be opened; SQL errors propagate to the caller.
     */
    public void InsertWidget(WidgetAttr _WidgetAttr, UUID userId) throws Exception {
        SimpleDateFormat formatLog = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        String LocalDateBeginBulk = formatLog.format(new Date());

        Connection aConnection = getAConnection();
        if (aConnection != null) {
            Statement statement = aConnection.createStatement();
            // The batch has the form IF EXISTS(match) select 0, else begin insert, select 1 end,
            // so the server decides in one round trip whether to insert. Id, enabled and
            // visibility are written unquoted and must already be valid SQL literals, while text,
            // caption, title and type are quoted.
            String SqlQuery = " IF EXISTS(SELECT * FROM [tbl_pda_widget_attr] \n" +
                    " where [tbl_pda_widget_attr].fld_widget_attr_text =N'" + _WidgetAttr.getFld_widget_text() + "' and  [tbl_pda_widget_attr].fld_widget_attr_type =N'" + _WidgetAttr.getFld_widget_type() +
                    "' and  [tbl_pda_widget_attr].fld_widget_activity_title =N'" + _WidgetAttr.getFld_widget_activity_title() + "') \n" +
                    " select 0 as Successful else begin \n" +
                    "INSERT INTO [dbo].[tbl_pda_widget_attr]\n" +
                    "           ([fld_widget_attr_id]\n" +
                    "           ,[fld_widget_attr_text]\n" +
                    "           ,[fld_widget_attr_caption]\n" +
                    "           ,[fld_widget_attr_enabled]\n" +
                    "           ,[fld_widget_attr_visibility]\n" +
                    "           ,[fld_widget_activity_title]\n" +
                    "           ,[fld_widget_attr_type]\n" +
                    ")" +
                    "     VALUES\n" +
                    "           (" + _WidgetAttr.getFld_widget_id() + "\n" +
                    "           ,'" + _WidgetAttr.getFld_widget_text() + "'\n" +
                    "           ,'" + _WidgetAttr.getFld_widget_caption() + "'\n" +
                    "           ," + _WidgetAttr.getFld_widget_enabled() + "\n" +
                    "           ," + _WidgetAttr.getFld_widget_visibility() + "\n" +
                    "           ,'" + _WidgetAttr.getFld_widget_activity_title() + "'\n" +
                    "           ,'" + _WidgetAttr.getFld_widget_type() + "' )" +
                    "\n select 1 as Successful end ";
            // The 0 or 1 row produced by the batch is not read here; the method returns normally
            // in both the duplicate case and the inserted case.
            statement.execute(SqlQuery);
            String LocalDateEndBulk = formatLog.format(new Date());
            // Elapsed time comes from formatting the start and end with formatLog and parsing both
            // back, so it is in milliseconds. Example: a start at 10:15:02.250 and an end at
            // 10:15:03.100 give Total Time 850. The SQL is logged with runs of tabs, newlines and
            // carriage returns collapsed to single spaces.
            ExportLog.WidgetAttr_Log += "\n Total Time " + (formatLog.parse(LocalDateEndBulk).getTime() - formatLog.parse(LocalDateBeginBulk).getTime()) +
                    "\n WidgetAttr Export Started " + LocalDateBeginBulk + "\n\n" + SqlQuery.replaceAll("[\\t\\n\\r]+", " ") + "\n\n WidgetAttr Export Ended " + LocalDateEndBulk;
            try {
                aConnection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads the salesman's customers with balance, discount, price group, route, zone,
     * coordinates and last-visit figures. Optional columns are read in their own try blocks so one
     * missing or bad value does not drop the row. A null or malformed fld_customer_id ends the
     * whole download.
     */
    public List<customer> GetCustomers(UUID _userid) {
        List<customer> customers = new ArrayList<>();
        try (Connection aConnection = getAConnection()) {
            if (aConnection != null) {
                Statement statement = aConnection.createStatement();
                ResultSet resultSet = statement.executeQuery("EXEC\t [dbo].[SP_PDA_GET_CUSTOMERS] '" + _userid.toString() + "'");
                // Simply Iterating ResultSet
                while (resultSet.next()) {
                    customer t = new customer();
                    t.setcustomerUuid(UUID.fromString(resultSet.getString("fld_customer_id")));
                    t.setName(resultSet.getString("fld_name"));
                    // A null or malformed client group id only leaves the group unset; the row is
                    // still added.
                    try {
                        t.setCustomer_group_id_ref(UUID.fromString(resultSet.getString("fld_client_group_id_ref")));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    t.setCode(resultSet.getString("fld_code"));
                    t.setPriceGroup(resultSet.getInt("fld_price_group"));
                    t.setAdress(resultSet.getString("fld_address"));
                    t.setPhone(resultSet.getString("fld_phone"));
                    t.setLocation(resultSet.getString("fld_location"));
                    t.set_Lat(resultSet.getDouble("fld_lat"));
                    t.set_long(resultSet.getDouble("fld_long"));
                    t.setBalance(resultSet.getDouble("fld_balance"));
                    t.setDiscount(resultSet.getDouble("fld_discount"));
                    t.setRoutID(resultSet.getString("fld_route_id_ref"));
                    t.setZoneID(resultSet.getString("fld_zone_id_ref"));
                    t.setRouteName(resultSet.getString("fld_route_name"));
                    t.setZoneName(resultSet.getString("fld_zone_name"));
                    t.setFld_is_current(resultSet.getString("fld_is_current"));
                    // Both change flags start false on every downloaded customer.
                    t.setNew(false);
                    t.setLocationChanged(false);
                    t.setLastVisitAmount(resultSet.getDouble("LastVisitAmount"));
                    t.setLastVisitDate(resultSet.getString("LastVisitDate"));
                    t.setFld_date_created(resultSet.getString("fld_date_created"));

                    // fld_owner is optional; a missing column is ignored without logging.
                    try {
                        t.setOwner(resultSet.getString("fld_owner"));
                    } catch (Exception ex) {
                    }
                    try {
                        // getDouble yields 0 for SQL NULL, so wasNull is checked right after it to
                        // store null instead. Example: a NULL credit limit becomes null, while a
                        // stored 0 stays 0.0.
                        double value = resultSet.getDouble("fld_account_max_credit");
                        if (resultSet.wasNull())
                            t.setFld_account_max_credit(null);
                        else
                            t.setFld_account_max_credit(value);
                    } catch (Exception ex) {
                        Log.e("tester", ex.getMessage() + " double");
                    }
                    try {
                        boolean value;
                        // Same wasNull check for the boolean, so NULL becomes null rather than
                        // false.
                        value = resultSet.getBoolean("fld_default_is_deffered");
                        if (resultSet.wasNull())
                            t.setFld_default_is_deferred(null);
                        else
                            t.setFld_default_is_deferred(value);
                    } catch (Exception ex) {
                        Log.e("tester", ex.getMessage() + " bool");
                    }
                    t.setFld_filled_questionnaires(resultSet.getString("fld_filled_questionnaires"));
                    customers.add(t);
                }

                aConnection.close();
            }

        } catch (Exception e) {
            Log.e("SqlServerMobileHelper", e.getMessage());
        }

        return customers;
    }

    /**
     * Returns the server customer list followed by the tbl_pda_customers rows whose salesman is
     * this user. Both are reduced to id and name, and ids present in both sources are kept twice.
     * Returns an empty list without a connection; SQL errors propagate to the caller.
     */
    public List<DataLogCustomers> GetPDACustomers(UUID _userid) throws SQLException {
        List<DataLogCustomers> customers = new ArrayList<>();
        Connection aConnection = getAConnection();
        if (aConnection != null) {
            Statement statementServer = aConnection.createStatement();
            ResultSet resultSetServer = statementServer.executeQuery("EXEC\t [dbo].[SP_PDA_GET_CUSTOMERS] '" + _userid.toString() + "'");

            // Simply Iterating ResultSet
            while (resultSetServer.next()) {
                DataLogCustomers t = new DataLogCustomers();
                t.setFld_pda_customer_id(UUID.fromString(resultSetServer.getString("fld_customer_id")));
                t.setFld_customer_name(resultSetServer.getString("fld_name"));
                customers.add(t);
            }
            Statement statement = aConnection.createStatement();
            // tbl_pda_customers is the table that InsertCustomer, InsertCustomerInfo and
            // InsertCustomerLocation write, keyed by fld_pda_customer_id.
            ResultSet resultSet = statement.executeQuery("SELECT *  FROM tbl_pda_customers " +
                    "where fld_sales_man_user_id_ref= '" + _userid.toString() + "'");
            // Simply Iterating ResultSet
            while (resultSet.next()) {
                DataLogCustomers t = new DataLogCustomers();
                t.setFld_pda_customer_id(UUID.fromString(resultSet.getString("fld_pda_customer_id")));
                t.setFld_customer_name(resultSet.getString("fld_customer_name"));
                customers.add(t);
            }
            aConnection.close();
        }
        return customers;
    }

    /**
     * Maps each row of the goal-achievement procedure into a Goal stamped with the requested user
     * id. The local g is reassigned per row, so every list entry is a distinct object.
     */
    public List<Goal> GetGoals(UUID _userid) {
        List<Goal> goals = new ArrayList<>();
        Goal g = null;
        try (Connection aConnection = getAConnection()) {
            if (aConnection != null) {
                Statement statement = aConnection.createStatement();
                ResultSet resultSet = statement.executeQuery("EXEC\t [dbo].[SP_PDA_GetGoalAchievment] '" + _userid.toString() + "'");
                while (resultSet.next()) {
                    g = new Goal();
                    g.setUserUuid(_userid);
                    g.setAcheived(resultSet.getDouble("Achieved"));
                    g.setAcheivementPrsnt(resultSet.getDouble("AchievmentPrsnt"));
                    g.setDayInMonth(resultSet.getDouble("DaysInMonth"));
                    g.setDifference(resultSet.getDouble("Difference"));
                    g.setGoal(resultSet.getDouble("Goal"));
                    g.setPercentage(resultSet.getDouble("Percentage"));
                    g.setShouldacheivedDaily(resultSet.getDouble("ShouldAchievedDaily"));
                    g.setShouldAcheiveToDay(resultSet.getDouble("ShouldAchieveToDay"));
                    goals.add(g);
                }

                aConnection.close();
            }

        } catch (Exception e) {
            Log.e("getGoals", e.getMessage());
        }
        return goals;
    }

    /**
     * Builds the settings list the device stores: selected rows of tbl_settings with three
     * defaults filled in, the company name, address and phone, and four last-voucher-number
     * entries. All three queries share one Statement, and any exception returns what was collected
     * up to that point.
     */
    public List<Setting_pair> GetSettings(UUID _userid) {
        List<Setting_pair> settings = new ArrayList<>();
        try (Connection aConnection = getAConnection()) {
            if (aConnection != null) {

                Statement statement = aConnection.createStatement();
                // Only settings named in the IN list come back. A setting absent from tbl_settings
                // produces no pair at all, so the defaults below are not applied to it.
                ResultSet resultSet = statement.executeQuery("SELECT [fld_setting_name]\n" +
                        "      ,[fld_value]" +
                        "  FROM [dbo].[tbl_settings]\n" +
                        "  Where [fld_setting_name]  in ( 'PDA_SellWhenNoQty','pda_itm_color','pda_itm_extra_color'," +
                        "'pda_itm_size','pda_itm_extra_size','pda_itm_classification','pda_itm_manufacturer'" +
                        ",'pda_itm_generic_name','pda_itm_description','PDA_RoundDinarTo250','PDA_SellWhenExpired','PDA_AllowExceedExpiration'" +
                        ",'PDA_AutoSplitExpire','PDA_GPS_Required','PDA_CS_API_URL','SupervisorPassword1','SupervisorPassword2','SupervisorPassword3','SupervisorPassword4','PDA_Promotion','Editable_Discount'" +
                        ",'PDA_customer_distance_limit','PDA_store_voucher_interface_type','PDA_SalesmanNearXMeterToClientToStartVisit','PDA_SalesmanVisitXClientOutOfHisRoute','PDA_ClientVisitIsMandatory','PDA_IgnoreExpirationOnOrder','PDA_Route','PDA_ShowDiscountPrint' ,'PDA_OrderWhenNoQty' ,'PDA_SimpleMainUI' ,'PDA_ShowOnlySales' ,'PDA_HideItemBalance' ,'PDA_HideCustomerBalance' )");
                while (resultSet.next()) {
                    Setting_pair setting = new Setting_pair(resultSet.getString("fld_setting_name"), resultSet.getString("fld_value"), false);
                    // A NULL or zero-length value is replaced:
                    // PDA_SalesmanNearXMeterToClientToStartVisit and
                    // PDA_SalesmanVisitXClientOutOfHisRoute become 0, and PDA_ShowDiscountPrint
                    // becomes yes. Example: a stored NULL for the first key reaches the device as
                    // 0.
                    if (setting.getKey().equals("PDA_SalesmanNearXMeterToClientToStartVisit")) {
                        if (setting.getValue() == null || setting.getValue().equals("")) {
                            setting.setValue("0");
                        }
                    }
                    if (setting.getKey().equals("PDA_SalesmanVisitXClientOutOfHisRoute")) {
                        if (setting.getValue() == null || setting.getValue().equals("")) {
                            setting.setValue("0");
                        }
                    } if (setting.getKey().equals("PDA_ShowDiscountPrint")) {
                        if (setting.getValue() == null || setting.getValue().equals("")) {
                            setting.setValue("yes");
                        }
                    }
                    settings.add(setting);
                }
                // Executing a new query on the same Statement closes its previous ResultSet, which
                // is why each loop finishes before the next executeQuery.
                resultSet = statement.executeQuery("EXEC\t [dbo].[SP_PDA_Get_Company_Info] '" + _userid.toString() + "'");
                // Simply Iterating ResultSet
                while (resultSet.next()) {
                    // Each company-info row adds three pairs, so more than one row would add the
                    // three keys again.
                    Setting_pair t;
                    t = new Setting_pair("CompanyName", resultSet.getString("CompanyName"), false);
                    settings.add(t);
                    t = new Setting_pair("CompanyAddress", resultSet.getString("CompanyAddress"), false);
                    settings.add(t);
                    t = new Setting_pair("CompanyPhone", resultSet.getString("CompanyPhone"), false);
                    settings.add(t);

                }

                // Defaults, replaced below by the last voucher numbers known to the server
                Setting_pair SO = new Setting_pair("voucher_s_last_no", "0", false);
                settings.add(SO);
                // SRO is the voucher_so_last_no entry and SRN is the voucher_sr_last_no entry.
                // Each default object is kept in a variable so indexOf can locate it in the loop
                // below.
                Setting_pair SRO = new Setting_pair("voucher_so_last_no", "0", false);
                settings.add(SRO);
                Setting_pair SRN = new Setting_pair("voucher_sr_last_no", "0", false);
                settings.add(SRN);
                Setting_pair P = new Setting_pair("voucher_p_last_no", "0", false);
                settings.add(P);


                // Each row pairs a fld_voucher_type code with its fld_last_no. Codes S, SO, SR and
                // P overwrite their default, other codes are ignored, and a NULL number keeps the
                // default. Example: a row with type S and number 57 replaces voucher_s_last_no 0
                // with 57.
                resultSet = statement.executeQuery("EXEC\t [dbo].[SP_PDA_get_last_no] '" + _userid.toString() + "'");
                while (resultSet.next()) {
                    // A failure in one row, such as a NULL type code making equals throw, is
                    // swallowed so the remaining rows are still applied.
                    try {
                        if (resultSet.getString("fld_voucher_type").equals("S") && resultSet.getString("fld_last_no") != null) {
                            settings.set(settings.indexOf(SO), new Setting_pair("voucher_s_last_no", resultSet.getString("fld_last_no"), false));
                        }
                        if (resultSet.getString("fld_voucher_type").equals("SO") && resultSet.getString("fld_last_no") != null) {
                            settings.set(settings.indexOf(SRO), new Setting_pair("voucher_so_last_no", resultSet.getString("fld_last_no"), false));
                        }
                        if (resultSet.getString("fld_voucher_type").equals("SR") && resultSet.getString("fld_last_no") != null) {
                            settings.set(settings.indexOf(SRN), new Setting_pair("voucher_sr_last_no", resultSet.getString("fld_last_no"), false));
                        }
                        if (resultSet.getString("fld_voucher_type").equals("P") && resultSet.getString("fld_last_no") != null) {
                            settings.set(settings.indexOf(P), new Setting_pair("voucher_p_last_no", resultSet.getString("fld_last_no"), false));
                        }

                    } catch (Exception ex) {
                    }
                }
                aConnection.close();
            }
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
        return settings;
    }

    /**
     * Sends a changed customer position as a new tbl_pda_customers row with posted and
     * location-changed both set to 1, then logs timing and SQL to ExportLog.Location_Changed_Log.
     * Returns true only when the insert and the logging both finish; any exception yields false,
     * and the connection is closed in finally.
     */
    public boolean InsertCustomerLocation(customer _customer, UUID userId) {
        boolean isSuccess = false;
        SimpleDateFormat formatLog = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        String LocalDateBeginBulk = formatLog.format(new Date());
        Connection aConnection = getAConnection();
        if (aConnection != null) {
            try {
                // Coordinates and ids are concatenated as literals, and only the name is a
                // parameter. A null latitude or longitude throws on toString and leads to false.
                String SqlQuery = "INSERT INTO [dbo].[tbl_pda_customers]\n" +
                        "           ([fld_pda_customer_id]\n" +
                        "           ,[fld_lat]\n" +
                        "           ,[fld_long]\n" +
                        "           ,[fld_customer_name]\n" +
                        "           ,[fld_sales_man_user_id_ref]\n" +
                        "           ,[fld_is_posted]\n" +
                        "           ,[fld_is_location_changed])\n" +
                        "     VALUES\n" +
                        "           ('" + _customer.getcustomerUuid().toString() + "'\n" +
                        "           ," + _customer.get_Lat().toString() + "\n" +
                        "           ," + _customer.get_long().toString() + "\n" +
                        "           ,?\n" +
                        "           ,'" + userId.toString() + "'\n" +
                        "           ,1\n" +
                        "           ,1\n)";
                PreparedStatement statement = aConnection.prepareStatement(SqlQuery);
                // String.valueOf turns a null name into the four-letter text null rather than SQL
                // NULL.
                statement.setString(1, String.valueOf(_customer.getName()));
                statement.execute();

                String LocalDateEndBulk = formatLog.format(new Date());
                ExportLog.Location_Changed_Log += "\n Total Time " + (formatLog.parse(LocalDateEndBulk).getTime() - formatLog.parse(LocalDateBeginBulk).getTime()) +
                        "\n Customer Location Changed Export Started " + LocalDateBeginBulk + "\n\n" + SqlQuery.replaceAll("[\\t\\n\\r]+", " ") +
                        "\n\n Customer Location Changed Export Ended " + LocalDateEndBulk;
                isSuccess = true;

            } catch (Exception ex) {
                Log.e("error", ex.getMessage());
            } finally {
                try {
                    aConnection.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

        }
        return isSuccess;
    }

    /**
     * Rewrites the coordinates of an existing tbl_pda_customers row, setting posted to 0 and
     * location-changed to 1 and reassigning the salesman. A customer id with no matching row
     * updates nothing and raises no error; SQL errors propagate.
     */
    public void UpdateCustomerLocation(customer _customer, UUID userId) throws SQLException {
        Connection aConnection = getAConnection();
        if (aConnection != null) {
            Statement statement = aConnection.createStatement();
            String SqlQuery = "UPDATE [dbo].[tbl_pda_customers]\n" +
                    " SET [fld_lat] = " + _customer.get_Lat().toString() + "\n" +
                    ",[fld_long] = " + _customer.get_long().toString() + "\n" +
                    ",[fld_is_posted] = 0 \n" +
                    ",[fld_is_location_changed] = 1 \n" +
                    ",[fld_sales_man_user_id_ref] = '" + userId.toString() + "'\n" +
                    "WHERE [fld_pda_customer_id]='" + _customer.getcustomerUuid().toString() + "'";
            statement.execute(SqlQuery);
            try {
                aConnection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts a tbl_pda_customers row carrying the edited name, phone, address and price group,
     * with posted 0 and info-changed 1, and logs to ExportLog.Customer_Info_Changed_Log. Returns
     * false on any exception, and the connection is closed in finally either way.
     */
    public boolean InsertCustomerInfo(customer _customer, UUID userId) {
        boolean isSuccess = false;
        SimpleDateFormat formatLog = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        String LocalDateBeginBulk = formatLog.format(new Date());
        Connection aConnection = getAConnection();
        if (aConnection != null) {
            try {
                String SqlQuery = "INSERT INTO [dbo].[tbl_pda_customers]\n" +
                        "           ([fld_pda_customer_id]\n" +
                        "           ,[fld_customer_name]\n" +
                        "           ,[fld_phone]\n" +
                        "           ,[fld_sales_man_user_id_ref]\n" +
                        "           ,[fld_is_posted]\n" +
                        "           ,[fld_is_info_changed]\n" +
                        "           ,[fld_address]" +
                        "           ,[fld_price_group])\n" +
                        "     VALUES\n" +
                        "           ('" + _customer.getcustomerUuid().toString() + "'\n" +
                        "           ,?\n" +
                        "           ,?\n" +
                        "           ,'" + userId.toString() + "'\n" +
                        "           ,0\n" +
                        "           ,1\n" +
                        "           ,?" +
                        "           ," + _customer.getPriceGroup() + ")";
                PreparedStatement statementQuery = aConnection.prepareStatement(SqlQuery);
                // Parameters 1, 2 and 3 follow the placeholder order name, phone, address. As
                // elsewhere, null values become the text null.
                statementQuery.setString(1, String.valueOf(_customer.getName()));
                statementQuery.setString(2, String.valueOf(_customer.getPhone()));
                statementQuery.setString(3, String.valueOf(_customer.getAdress()));
                statementQuery.execute();

                String LocalDateEndBulk = formatLog.format(new Date());
                ExportLog.Customer_Info_Changed_Log += "\n Total Time " + (formatLog.parse(LocalDateEndBulk).getTime() - formatLog.parse(LocalDateBeginBulk).getTime()) +
                        "\n Customer Info Changed Export Started " + LocalDateBeginBulk + "\n\n" + SqlQuery.replaceAll("[\\t\\n\\r]+", " ") +
                        "\n\n Customer Info Changed Export Ended " + LocalDateEndBulk;

                isSuccess = true;

            } catch (Exception ex) {
                Log.e("SqlServerMobileHelper", ex.getMessage());
            } finally {
                try {
                    aConnection.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;

    }

    /**
     * Updates the phone, address and price group of an existing tbl_pda_customers row and sets
     * posted 0, info-changed 1 and the salesman. SQL errors propagate.
     */
    public void UpdateCustomerInfo(customer _customer, UUID userId) throws SQLException {
        Connection aConnection = getAConnection();
        if (aConnection != null) {
            String SqlQuery = "UPDATE [dbo].[tbl_pda_customers]\n" +
                    " SET [fld_phone] = ? \n" +
                    ",[fld_address] = ? \n" +
                    ",[fld_price_group] = " + _customer.getPriceGroup() + " \n" +
                    ",[fld_is_posted] = 0 \n" +
                    ",[fld_is_info_changed] = 1 \n" +
                    ",[fld_sales_man_user_id_ref] = '" + userId.toString() + "'\n" +
                    "WHERE [fld_pda_customer_id]='" + _customer.getcustomerUuid().toString() + "'";
            PreparedStatement statement = aConnection.prepareStatement(SqlQuery);
            // Unlike InsertCustomerInfo, a null phone or address is passed to setString as null
            // instead of as the text null.
            statement.setString(1, _customer.getPhone() != null ? _customer.getPhone().toString() : null);
            statement.setString(2, _customer.getAdress() != null ? _customer.getAdress().toString() : null);
            statement.execute();
            try {
                aConnection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts a customer created on the device with coordinates, name, phone, creation date,
     * address and price group, then logs timing and SQL to ExportLog.Customer_Log. Nothing is sent
     * without a connection; errors propagate.
     */
    public void InsertCustomer(customer _customer, UUID userId) throws Exception {
        SimpleDateFormat formatLog = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        String LocalDateBeginBulk = formatLog.format(new Date());
        Connection aConnection = getAConnection();
        if (aConnection != null) {
            String SqlQuery = "INSERT INTO [dbo].[tbl_pda_customers]\n" +
                    "           ([fld_pda_customer_id]\n" +
                    "           ,[fld_lat]\n" +
                    "           ,[fld_long]\n" +
                    "           ,[fld_customer_name]\n" +
                    "           ,[fld_phone]\n" +
                    "           ,[fld_sales_man_user_id_ref]\n" +
                    "           ,[fld_date]" +
                    "           ,[fld_address]" +
                    "           ,[fld_price_group])\n" +
                    "     VALUES\n" +
                    "           ('" + _customer.getcustomerUuid().toString() + "'\n" +
                    "           ," + _customer.get_Lat().toString() + "\n" +
                    "           ," + _customer.get_long().toString() + "\n" +
                    "           ,?\n" +
                    "           ,?\n" +
                    "           ,'" + userId.toString() + "'\n" +
                    "           ,?\n" +
                    "           ,?" +
                    "           ," + _customer.getPriceGroup() + ")";
            PreparedStatement statement = aConnection.prepareStatement(SqlQuery);
            // Bound in placeholder order: name, phone, fld_date taken from getFld_date_created,
            // then address.
            statement.setString(1, String.valueOf(_customer.getName()));
            statement.setString(2, String.valueOf(_customer.getPhone()));
            statement.setString(3, String.valueOf(_customer.getFld_date_created()));
            statement.setString(4, String.valueOf(_customer.getAdress()));
            statement.execute();

            String LocalDateEndBulk = formatLog.format(new Date());
            ExportLog.Customer_Log += "\n Total Time " + (formatLog.parse(LocalDateEndBulk).getTime() - formatLog.parse(LocalDateBeginBulk).getTime()) +
                    "\n Customer Export Started " + LocalDateBeginBulk + "\n\n" + SqlQuery.replaceAll("[\\t\\n\\r]+", " ") +
                    "\n\n Customer Export Ended " + LocalDateEndBulk;
            try {
                aConnection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads a voucher title and its detail lines under voucherId inside a server transaction
     * opened and ended on this method's own connection. On success it advances the local export
     * counter and number for the voucher. Returns false when a detail's item is missing locally,
     * when the title already exists, or when an insert fails; throws when no connection can be
     * opened or the statement itself fails.
     */
    public boolean InsertVoucher(Voucher _voucher, UUID _userid, Connection _conn,
                                 UUID _visitId, UUID voucherId, customer customer) throws SQLException {

        SimpleDateFormat formatLog = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        String LocalDateBeginBulk = formatLog.format(new Date());
        boolean isVoucherInserted = false;
        MobileDbHelper mdbHelper = new MobileDbHelper(context);
        Connection aConnection = getAConnection();
        if (aConnection == null) {
            throw new SQLException();
        }
        Statement statement = aConnection.createStatement();
        // BEGIN tran runs as its own statement so the transaction spans the batch executed later
        // on this connection; the COMMIT or ROLLBACK below ends it.
        statement.execute("BEGIN tran ");
        List<String> queryValues = new ArrayList<>();
        // The existence check looks for the voucher's own get_Voucher_UUID, while the title and
        // detail rows are written under the voucherId argument. Route, visit and price group
        // become the unquoted keyword Null when absent. The five ? placeholders take the customer
        // name, code, phone, address and notes.
        String SqlQuery = " BEGIN TRY  " +
                "IF EXISTS(SELECT * FROM [tbl_pda_store_title] where [tbl_pda_store_title].fld_voucher_id ='" + _voucher.get_Voucher_UUID() + "') " +
                " select 0 as Successful else begin " +
                "INSERT INTO  [dbo].[tbl_pda_store_title] " +
                "            ([fld_voucher_id] " +
                "            ,[fld_customer_id] " +
                "            ,[fld_date] " +
                "            ,[fld_discount] " +
                "            ,[fld_paid] " +
                "            ,[fld_total] " +
                "            ,[fld_voucher_Type] " +
                "            ,[fld_user_id] \n" +
                "           ,[fld_visit_id] \n" +
                "            ,[fld_is_canceled] \n" +
                "            ,[fld_rout_id] \n" +
                "            ,[fld_customer_name] \n" +
                "            ,[fld_customer_code] \n" +
                "            ,[fld_customer_phone] \n" +
                "            ,[fld_customer_address] \n" +
                "            ,[fld_lat] \n" +
                "            ,[fld_long] \n" +
                "            ,[fld_notes] \n" +
                "            ,[fld_price_group] \n" +
                "            ,[fld_no] \n" +
                " )" +
                "     VALUES " +
                "            ('" + voucherId + "' " +
                "            ,'" + _voucher.get_CustomerId() + "' " +
                "            ,'" + parser.format(_voucher.get_Date()) + "'" +
                "           ," + Double.toString(_voucher.get_Discount()) +
                "           ," + Double.toString(_voucher.get_Paid()) +
                "           ," + Double.toString(_voucher.get_Total()) +
                "           ,'" + _voucher.getVoucherTypeString() + "'" +
                "           ,'" + _voucher.get_user_id() + "'" +
                "           ," + (_visitId != null ? ("'" + _visitId.toString() + "'") : "Null") +
                "            ," + (_voucher.isCanceled() ? 1 : 0) +
                "           ," + (_voucher.get_route_id() != null ? ("'" + _voucher.get_route_id() + "'") : "Null") +
                "           ,?" +
                "           ,?" +
                "           ,?" +
                "           ,?" +
                "           ," + Double.toString(_voucher.get_Lat()) +
                "           ," + Double.toString(_voucher.get_Long()) +
                "           ,?" +
                "           ," + (customer != null ? (customer.getPriceGroup()) : "Null") +
                "           ," + (_voucher.get_VoucherNumber()) +
                ")  ";
        // queryValues is filled in exactly the order the placeholders appear: these five title
        // values first, then one batch number per detail line. Example: a voucher with two lines
        // binds seven values.
        queryValues.add(customer != null ? String.valueOf(customer.getName()) : null);
        queryValues.add(customer != null ? String.valueOf(customer.getCode()) : null);
        queryValues.add(customer != null ? String.valueOf(customer.getPhone()) : null);
        queryValues.add(customer != null ? String.valueOf(customer.getAdress()) : null);
        queryValues.add(_voucher.getNotes() != null ? String.valueOf(_voucher.getNotes()) : null);

        // A null detail list sends only the title row.
        if (_voucher.get_VoucherDetails() != null) {
            for (int i = 0; i <= _voucher.get_VoucherDetails().size() - 1; i++) {

                VoucherDetails vd = _voucher.get_VoucherDetails().get(i);

                // A detail whose item is not in the local database aborts the upload. The open
                // transaction is rolled back and false is returned before anything reaches the
                // server.
                Item item = mdbHelper.getItemById(vd.get_Item_id_ref(), null);
                if (item == null) {
                    statement.execute("ROLLBACK tran ");
                    aConnection.close();
                    return false;
                }
                // This local update runs while the batch is still being built, before the server
                // result is known.
                mdbHelper.SetVoucherDetailUUID(_voucher.get_VoucherDetails().get(i).get_id(), voucherId);
                // Each line gets a fresh random detail id, and fld_row_number comes from the
                // detail's local id. A promotion line takes get_FOC_unite_price as its unit price
                // and other lines take get_Unite_price. Expiration, unit, store-unit, package and
                // package-token values become null when absent, and the store id also becomes null
                // when it equals the fixed id string in the comparison.
                SqlQuery += "INSERT INTO  [dbo].[tbl_pda_store_details] " +
                        "            ([fld_voucher_detail_id] " +
                        "            ,[fld_voucher_id_ref] " +
                        "            ,[fld_item_id_ref] " +
                        "            ,[fld_unite_price] " +
                        "            ,[fld_discount] " +
                        "            ,[fld_expiration_date] " +
                        "            ,[fld_batch_number] " +
                        "            ,[fld_quantity] " +
                        "            ,[fld_free_quantity] " +
                        "            ,[fld_store_id_ref]" +
                        "           ,[fld_item_store_unit_id_ref] " +
                        "           ,[fld_unit_id_ref] " +
                        "           ,[fld_row_number] " +
                        "           ,[fld_is_promotion] " +
                        "           ,[fld_promotion_discount] " +
                        "           ,[fld_item_package_id_ref] " +
                        "           ,[fld_item_package_qty] " +
                        "           ,[fld_item_package_token] " +
                        "           ,[fld_unit_scale] " +
                        ") " +
                        "     VALUES " +
                        "            ('" + UUID.randomUUID().toString() + "' " +
                        "            ,'" + voucherId.toString() + "' " +
                        "            ,'" + vd.get_Item_id_ref().toString() + "' " +
                        "            ," + (vd.isFld_is_promotion() ? vd.get_FOC_unite_price() : vd.get_Unite_price()) +
                        "            ," + vd.get_Discount() +
                        "            ," + ((vd.get_ExpirationDate() == null) ? ("null") : ("'" + vd.get_ExpirationDate() + "'")) +
                        "           ,?" +
                        "           ," + vd.get_Quantity() +
                        "            ," + vd.get_FreeQuantity() +
                        "            ," + ((vd.get_store_id_ref() == null || vd.get_store_id_ref().equals("00000000-0000-0000-0000-000000000000")) ? ("null") : ("'" + vd.get_store_id_ref() + "'")) +
                        "           ," + ((vd.get_Item_store_unit_id_ref() == null) ? ("null") : ("'" + vd.get_Item_store_unit_id_ref() + "'")) +
                        "           ," + ((vd.get_Unit_id_ref() == null) ? ("null") : ("'" + vd.get_Unit_id_ref() + "'")) +
                        "           ," + vd.get_id() +
                        "           ," + (vd.isFld_is_promotion() ? 1 : 0) +
                        "           ," + vd.getFld_promotion_discount() +
                        "           ," + ((vd.get_Item_package_id_ref() == null) ? ("null") : ("'" + vd.get_Item_package_id_ref() + "'")) +
                        "           ," + vd.get_Item_package_qty() +
                        "             ," + ((vd.get_Item_package_token() == null) ? ("null") : ("'" + vd.get_Item_package_token() + "'")) +
                        "           ," + vd.get_Unit_scale() +
                        "   ) ";
                // One batch-number value per line keeps queryValues aligned with the line's single
                // ? placeholder; a null batch number stays null.
                queryValues.add(vd.get_BatchNumber() == null ? null : String.valueOf(vd.get_BatchNumber()));

            }
        }
        // select 1 as Successful closes the else-begin block. The CATCH turns any error inside the
        // batch into select 0, and undoing partial inserts is left to the ROLLBACK sent from Java.
        SqlQuery += " select 1 as Successful end END TRY  " +
                " BEGIN CATCH   select 0  as Successful  " +
                "END CATCH ";

        PreparedStatement voucherStatement = aConnection.prepareStatement(SqlQuery);
        bindValues(voucherStatement, queryValues);
        ResultSet resultSet = voucherStatement.executeQuery();
        // The last Successful value read decides the outcome. A 0 comes both from an existing
        // title and from a caught error.
        while (resultSet.next()) {
            isVoucherInserted = resultSet.getBoolean("Successful");

        }
        // Local counters advance before COMMIT, and only on the success path.
        if (isVoucherInserted) {
            mdbHelper.AddToVoucherCounter(_voucher.get_id(), _voucher.get_VoucherExportCount());
            mdbHelper.AddToVoucherNumber(_voucher.get_id(), _voucher.get_VoucherNumber());
            statement.execute("COMMIT tran ");
        } else {
            statement.execute("ROLLBACK tran ");
        }
        try {
            String LocalDateEndBulk = formatLog.format(new Date());
            // Vouchers with a visit id log to Voucher_Log and those without log to
            // Voucher_Without_Log. A failure while logging is ignored, so it cannot change the
            // returned result.
            if (_visitId != null) {
                ExportLog.Voucher_Log += "\n Total Time " + (formatLog.parse(LocalDateEndBulk).getTime() - formatLog.parse(LocalDateBeginBulk).getTime()) +
                        "\n Voucher Export Started " + LocalDateBeginBulk + "\n\n" + SqlQuery.replaceAll("[\\t\\n\\r]+", " ") +
                        "\n\n Voucher Export Ended " + LocalDateEndBulk;
            } else {
                ExportLog.Voucher_Without_Log += "\n Total Time " + (formatLog.parse(LocalDateEndBulk).getTime() - formatLog.parse(LocalDateBeginBulk).getTime()) +
                        "\n Voucher Without Visit Export Started " + LocalDateBeginBulk + "\n\n" + SqlQuery.replaceAll("[\\t\\n\\r]+", " ") +
                        "\n\n Voucher Without Visit Export Ended " + LocalDateEndBulk;
            }
        } catch (Exception EX) {

        }
        aConnection.close();
        return isVoucherInserted;
    }

    /**
     * Uploads a voucher under its own get_Voucher_UUID, taking customer details from the local
     * database, and on success increments only the local export counter. Unlike InsertVoucher, it
     * sends no fld_no, no promotion or package columns, and opens no explicit transaction. Every
     * failure, including a missing connection, is caught and reported as false.
     */
    public boolean CheckThenInsertVoucher(Voucher _voucher) throws SQLException {
        boolean isVoucherInserted = false;
        Connection aConnection = null;
        try {

            MobileDbHelper mdbHelper = new MobileDbHelper(context);
            aConnection = getAConnection();
            // When getAConnection returns null, this call throws NullPointerException, which the
            // catch turns into false.
            Statement statement = aConnection.createStatement();

            // The customer snapshot for the title comes from the local database. A null result
            // leaves the name, code, phone, address and price group as null or Null.
            customer customer = mdbHelper.GetCustomerById(_voucher.get_CustomerId());

            List<String> queryValues = new ArrayList<>();
            String SqlQuery = " BEGIN TRY  " +
                    "IF EXISTS(SELECT * FROM [tbl_pda_store_title] where [tbl_pda_store_title].fld_voucher_id ='" + _voucher.get_Voucher_UUID() + "') " +
                    " select 0 as Successful else begin " +
                    "INSERT INTO  [dbo].[tbl_pda_store_title] " +
                    "            ([fld_voucher_id] " +
                    "            ,[fld_customer_id] " +
                    "            ,[fld_date] " +
                    "            ,[fld_discount] " +
                    "            ,[fld_paid] " +
                    "            ,[fld_total] " +
                    "            ,[fld_voucher_Type] " +
                    "            ,[fld_user_id] \n" +
                    "           ,[fld_visit_id] \n" +
                    "            ,[fld_is_canceled] \n" +
                    "            ,[fld_rout_id] \n" +
                    "            ,[fld_customer_name] \n" +
                    "            ,[fld_customer_code] \n" +
                    "            ,[fld_customer_phone] \n" +
                    "            ,[fld_customer_address] \n" +
                    "            ,[fld_lat] \n" +
                    "            ,[fld_long] \n" +
                    "            ,[fld_notes] \n" +
                    "            ,[fld_price_group] \n" +
                    " )" +
                    "     VALUES " +
                    "            ('" + _voucher.get_Voucher_UUID() + "' " +
                    "            ,'" + _voucher.get_CustomerId() + "' " +
                    "            ,'" + parser.format(_voucher.get_Date()) + "'" +
                    "           ," + Double.toString(_voucher.get_Discount()) +
                    "           ," + Double.toString(_voucher.get_Paid()) +
                    "           ," + Double.toString(_voucher.get_Total()) +
                    "           ,'" + _voucher.getVoucherTypeString() + "'" +
                    "           ,'" + _voucher.get_user_id() + "'" +
                    "           ," + (_voucher.get_Visit_UUID() != null ? ("'" + _voucher.get_Visit_UUID().toString() + "'") : "Null") +
                    "            ," + (_voucher.isCanceled() ? 1 : 0) +
                    "           ," + (_voucher.get_route_id() != null ? ("'" + _voucher.get_route_id() + "'") : "Null") +
                    "           ,?" +
                    "           ,?" +
                    "           ,?" +
                    "           ,?" +
                    "           ," + Double.toString(_voucher.get_Lat()) +
                    "           ," + Double.toString(_voucher.get_Long()) +
                    "           ,?" +
                    "           ," + (customer != null ? (customer.getPriceGroup()) : "Null") +
                    ")  ";
            queryValues.add(customer != null ? String.valueOf(customer.getName()) : null);
            queryValues.add(customer != null ? String.valueOf(customer.getCode()) : null);
            queryValues.add(customer != null ? String.valueOf(customer.getPhone()) : null);
            queryValues.add(customer != null ? String.valueOf(customer.getAdress()) : null);
            queryValues.add(_voucher.getNotes() != null ? String.valueOf(_voucher.getNotes()) : null);

            if (_voucher.get_VoucherDetails() != null) {

                for (int i = 0; i <= _voucher.get_VoucherDetails().size() - 1; i++) {
                    VoucherDetails vd = _voucher.get_VoucherDetails().get(i);
                    // The detail-id update is skipped when the voucher has no UUID, but the detail
                    // insert below then calls toString on it and throws, so such a voucher ends as
                    // false.
                    if (_voucher.get_Voucher_UUID() != null)
                        mdbHelper.SetVoucherDetailUUID(_voucher.get_VoucherDetails().get(i).get_id(), _voucher.get_Voucher_UUID());

                    // Lines carry get_Unite_price, take fld_row_number from the local detail id,
                    // and use the same null handling for expiration, store, unit and store-unit
                    // ids as InsertVoucher.
                    SqlQuery += "INSERT INTO  [dbo].[tbl_pda_store_details] " +
                            "            ([fld_voucher_detail_id] " +
                            "            ,[fld_voucher_id_ref] " +
                            "            ,[fld_item_id_ref] " +
                            "            ,[fld_unite_price] " +
                            "            ,[fld_discount] " +
                            "            ,[fld_expiration_date] " +
                            "            ,[fld_batch_number] " +
                            "            ,[fld_quantity] " +
                            "            ,[fld_free_quantity] " +
                            "            ,[fld_store_id_ref]" +
                            "           ,[fld_item_store_unit_id_ref] " +
                            "           ,[fld_unit_id_ref] " +
                            "           ,[fld_row_number] " +
                            "           ,[fld_unit_scale] " +
                            ") " +
                            "     VALUES " +
                            "            ('" + UUID.randomUUID().toString() + "' " +
                            "            ,'" + _voucher.get_Voucher_UUID().toString() + "' " +
                            "            ,'" + vd.get_Item_id_ref().toString() + "' " +
                            "            ," + vd.get_Unite_price() +
                            "            ," + vd.get_Discount() +
                            "            ," + ((vd.get_ExpirationDate() == null) ? ("null") : ("'" + vd.get_ExpirationDate() + "'")) +
                            "           ,?" +
                            "           ," + vd.get_Quantity() +
                            "            ," + vd.get_FreeQuantity() +
                            "            ," + ((vd.get_store_id_ref() == null || vd.get_store_id_ref().equals("00000000-0000-0000-0000-000000000000")) ? ("null") : ("'" + vd.get_store_id_ref() + "'")) +
                            "           ," + ((vd.get_Item_store_unit_id_ref() == null) ? ("null") : ("'" + vd.get_Item_store_unit_id_ref() + "'")) +
                            "           ," + ((vd.get_Unit_id_ref() == null) ? ("null") : ("'" + vd.get_Unit_id_ref() + "'")) +
                            "           ," + vd.get_id() +
                            "           ," + vd.get_Unit_scale() +
                            "   ) ";
                    queryValues.add(vd.get_BatchNumber() == null ? null : String.valueOf(vd.get_BatchNumber()));

                }
            }
            SqlQuery += " select 1 as Successful end " +
                    "END TRY  " +
                    " BEGIN CATCH   select 0  as Successful  " +
                    "END CATCH ";

            PreparedStatement voucherStatement = aConnection.prepareStatement(SqlQuery);
            bindValues(voucherStatement, queryValues);
            ResultSet resultSet = voucherStatement.executeQuery();
            while (resultSet.next()) {
                isVoucherInserted = resultSet.getBoolean("Successful");

            }
            // Only the export counter moves here; the voucher number is not touched.
            if (isVoucherInserted) {
                mdbHelper.AddToVoucherCounter(_voucher.get_id(), _voucher.get_VoucherExportCount());
            }
            aConnection.close();
        } catch (Exception ex) {
            // Errors are printed rather than logged, and the connection is closed if it was
            // opened.
            ex.printStackTrace();
            if (aConnection != null)
                aConnection.close();
        }
        return isVoucherInserted;
    }

    /**
     * Runs the caller's SQL text on a fresh connection. Because executeQuery is used, JDBC
     * requires the text to produce a result set and raises SQLException otherwise; errors
     * propagate.
     */
    public void setClearDataLog(String x) throws SQLException {
        Connection aConnection = getAConnection();
        if (aConnection != null) {
            Statement statement = aConnection.createStatement();

            String SqlQuery = x;
            statement.executeQuery(SqlQuery);
            aConnection.close();
        }
    }

    /**
     * Writes a logout entry through Sp_PDA_Log. Errors, including a missing connection, are logged
     * and swallowed.
     */
    public void setLogOutLog(UUID _userid) {
        try (Connection aConnection = getAConnection()) {
            if (aConnection != null) {
                String des = "logged out of PDA";
                // The arguments after 'Information' are: user id, the keyword null (Java
                // concatenation of null yields the text null), an empty string, the description,
                // manufacturer, model, Bluetooth name, OS release, IMEI and build number. Compared
                // with setImportLog, the description sits in the position where that method passes
                // its title.
                String keyValue = "'" + _userid + "'," + null + "," + "''" + "," + "'" + des + "'" + "," + "'" + Build.MANUFACTURER + "'" + "," + "'" + Build.MODEL + "'" + "," + "'" + BluetoothName() + "'" + ","
                        + "'" + Build.VERSION.RELEASE + "'" + "," + "'" + GetIMEINumber() + "'" + "," + "'" + Setting_pair.key_build_number + "'";

                Statement statement = aConnection.createStatement();
                String SqlQuery = "exec [dbo].[Sp_PDA_Log] " + "'Information'," + keyValue;
                statement.executeUpdate(SqlQuery);

                aConnection.close();
            }

        } catch (Exception e) {
            Log.e("SqlServerMobileHelper", e.getMessage());
        }

    }

    /**
     * Uses the same argument layout as setLogOutLog, with the logged-in description.
     */
    public void setLogInLog(UUID _userid) {
        try (Connection aConnection = getAConnection()) {
            if (aConnection != null) {
                String des = "logged in to PDA";
                String keyValue = "'" + _userid + "'," + null + "," + "''" + "," + "'" + des + "'" + "," + "'" + Build.MANUFACTURER + "'" + "," + "'" + Build.MODEL + "'" + "," + "'" + BluetoothName() + "'" + ","
                        + "'" + Build.VERSION.RELEASE + "'" + "," + "'" + GetIMEINumber() + "'" + "," + "'" + Setting_pair.key_build_number + "'";

                Statement statement = aConnection.createStatement();
                String SqlQuery = "exec [dbo].[Sp_PDA_Log] " + "'Information'," + keyValue;
                statement.executeUpdate(SqlQuery);

                aConnection.close();
            }

        } catch (Exception e) {
            Log.e("SqlServerMobileHelper", e.getMessage());
        }

    }

    /** The import log of the local totals and settings after an import, as read from localDB. */
    public void setImportLog(String title, MobileDbHelper localDB) {
        // Reads the user id and every count and setting from localDB before connecting. A null or
        // malformed user_id value makes UUID.fromString throw here, outside the catch of the
        // overload. Counts are turned into text, so a count of 0 arrives as "0" and is left out of
        // the description.
        setImportLog(title
                , UUID.fromString(localDB.getSettingValue("user_id"))
                , "" + localDB.GetAllItemsCount()
                , "" + localDB.GetAllItemsUnits()
                , "" + localDB.GetAllItemsPromotions()
                , "" + localDB.GetAllCustomersCount()
                , "" + localDB.GetAllGoals().size()
                , localDB.getSettingValue("currentroutname")
                , localDB.getSettingValue("currentzonename")
                , localDB.getSettingValue("PDA_Promotion")
                , localDB.getSettingValue("PDA_AutoSplitExpire")
                , localDB.getSettingValue("PDA_GPS_Required")
                , localDB.getSettingValue("PDA_OrderWhenNoQty")
                , localDB.getSettingValue("PDA_SellWhenExpired")
                , localDB.getSettingValue("PDA_AllowExceedExpiration")
                , localDB.getSettingValue("PDA_SellWhenNoQty")
                , localDB.getSettingValue("PDA_RoundDinarTo250")
                , localDB.getSettingValue("PDA_SalesmanNearXMeterToClientToStartVisit")
                , localDB.getSettingValue("PDA_ClientVisitIsMandatory")
                , localDB.getSettingValue("PDA_SalesmanVisitXClientOutOfHisRoute")
                , localDB.getSettingValue("PDA_IgnoreExpirationOnOrder"));
    }

    /**
     * Writes one Sp_PDA_Log entry describing an import: a data section with counts, route and
     * zone, then a settings section with each non-null setting, followed by device identifiers.
     * Errors are logged and swallowed.
     */
    public void setImportLog(String title, UUID _userid, String ItemsCount, String UnitCount, String PromotionsCount, String CustomersCount, String GoalCount,
                             String Route, String Zone, String Promotion, String AutoSplitExpire, String PDA_GPS, String OrderWhenNoQty, String SellWhenExpired,
                             String AllowExceedExpiration, String SellWhenNoQty, String RoundDinarTo250, String StartVisitXMeter, String VisitIsMandatory,
                             String NClientOutRoute, String IgnoreExpirationOnOrder) {
        try (Connection aConnection = getAConnection()) {
            if (aConnection != null) {
                // Each section opens with three backslashes and o and closes with three
                // backslashes and c, with [Label]:value pairs in between.
                String des = "\\\\\\o[MetaDataHeaderL]: Data Imported to PDA[OperationType]:Information";

                // A count is left out when it is the text null, a single space or 0. Example:
                // ItemsCount 120 adds [# of Items]:120, while 0 adds nothing. A null Java string
                // throws on equals and aborts the log.
                if (!ItemsCount.equals("null") && !ItemsCount.equals(" ") && !ItemsCount.equals("0")) {
                    des += "[# of Items]:" + ItemsCount;

                }
                if (!UnitCount.equals("null") && !UnitCount.equals(" ") && !UnitCount.equals("0")) {
                    des += "[# of Unit]:" + UnitCount;

                }
                if (!PromotionsCount.equals("null") && !PromotionsCount.equals(" ") && !PromotionsCount.equals("0")) {
                    des += "[# of Promotion]:" + PromotionsCount;

                }
                if (!CustomersCount.equals("null") && !CustomersCount.equals(" ") && !CustomersCount.equals("0")) {
                    des += "[# of Customer]:" + CustomersCount;

                }
                if (!GoalCount.equals("null") && !GoalCount.equals(" ") && !GoalCount.equals("0")) {
                    des += "[# of Goal]:" + GoalCount;

                }
                // Route, zone and each setting are left out only when null.
                if (Route != null) {
                    des += "[Route]:" + Route;

                }
                if (Zone != null) {
                    des += "[Zone]:" + Zone;

                }
                des += "\\\\\\c";
                des += "\\\\\\o [MetaDataHeaderL]: Settings [OperationType]:Add";

                if (Promotion != null) {
                    des += "[Promotion]:" + Promotion;

                }
                if (AutoSplitExpire != null) {
                    des += "[Auto Split Expire]:" + AutoSplitExpire;

                }
                // Settings are appended in this order, which differs from the parameter order:
                // Promotion, Auto Split Expire, Order When No Qty, Ignore Expiration On Order,
                // Sell When Expired, PDA GPS, then the rest.
                if (OrderWhenNoQty != null) {
                    des += "[Order When No Qty]:" + OrderWhenNoQty;

                }if (IgnoreExpirationOnOrder != null) {
                    des += "[Ignore Expiration On Order]:" + IgnoreExpirationOnOrder;

                }
                if (SellWhenExpired != null) {
                    des += "[Sell When Expired]:" + SellWhenExpired;

                }
                if (PDA_GPS != null) {
                    des += "[PDA GPS]:" + PDA_GPS;

                }
                if (AllowExceedExpiration != null) {
                    des += "[Allow Exceed Expiration]:" + AllowExceedExpiration;

                }
                if (SellWhenNoQty != null) {
                    des += "[Sell When No Qty]:" + SellWhenNoQty;

                }
                if (RoundDinarTo250 != null) {
                    des += "[Round Dinar To 250]:" + RoundDinarTo250;

                }
                if (StartVisitXMeter != null) {
                    des += "[Start Visit X Meter]:" + StartVisitXMeter;

                }
                if (VisitIsMandatory != null) {
                    des += "[Visit Is Mandatory]:" + VisitIsMandatory;

                }
                if (NClientOutRoute != null) {
                    des += "[N. Client Out Route]:" + NClientOutRoute;

                }
                des += "\\\\\\c";
                // Nine values for the nine ? placeholders, in order: user id, description, title,
                // manufacturer, model, Bluetooth name, OS release, IMEI, build number.
                // String.valueOf turns nulls into the text null.
                List<String> logValues = Arrays.asList(String.valueOf(_userid), des, String.valueOf(title), String.valueOf(Build.MANUFACTURER), String.valueOf(Build.MODEL), String.valueOf(BluetoothName()),
                        String.valueOf(Build.VERSION.RELEASE), String.valueOf(GetIMEINumber()), String.valueOf(Setting_pair.key_build_number));

                // The second procedure argument is the literal null, in the reference slot that
                // setExportLog fills.
                String SqlQuery = "exec [dbo].[Sp_PDA_Log] " + "'Information',?,null,?,?,?,?,?,?,?,?";
                PreparedStatement statement = aConnection.prepareStatement(SqlQuery);
                bindValues(statement, logValues);
                statement.executeUpdate();

                aConnection.close();
            }

        } catch (Exception e) {
            Log.e("SqlServerMobileHelper", e.getMessage());
        }

    }


    /**
     * Logs the import of new customers, adding the count to the description unless it is the text
     * null, a single space or 0. Values are concatenated into the call, and errors are logged and
     * swallowed.
     */
    public void setImportNewCustomersLog(String title, UUID _userid, String count) {
        try (Connection aConnection = getAConnection()) {
            if (aConnection != null) {

                String des;
                if (!count.equals("null") && !count.equals(" ") && !count.equals("0")) {
                    des = "\\\\\\o[MetaDataHeaderL]: Import New Customers to PDA[OperationType]:Information" +
                            "[# of Customer]:" + count;
                } else {
                    des = "\\\\\\o[MetaDataHeaderL]: Import New Customers to PDA[OperationType]:Information";
                }
                // Same argument layout as setImportLog: user id, null, description, title, then
                // the device identifiers.
                String keyValue = "'" + _userid + "'," + null + "," + "'" + des + "'" + "," + "'" + title + "'" + "," + "'" + Build.MANUFACTURER + "'" + "," + "'" + Build.MODEL + "'" + "," + "'" + BluetoothName() + "'" + ","
                        + "'" + Build.VERSION.RELEASE + "'" + "," + "'" + GetIMEINumber() + "'" + "," + "'" + Setting_pair.key_build_number + "'";

                Statement statement = aConnection.createStatement();
                String SqlQuery = "exec [dbo].[Sp_PDA_Log] " + "'Information'," + keyValue;
                statement.executeUpdate(SqlQuery);

                aConnection.close();
            }

        } catch (Exception e) {
            Log.e("SqlServerMobileHelper", e.getMessage());
        }

    }


    /**
     * Returns the device IMEI, or the empty default when READ_PHONE_STATE is not granted or the
     * telephony call throws.
     */
    public String GetIMEINumber() {
        String Imei = "";
        try {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // getImei exists from API 26 onward; older versions use getDeviceId.
                if (Build.VERSION.SDK_INT >= 26) {
                    Imei = TelephonyMgr.getImei();
                } else {
                    Imei = TelephonyMgr.getDeviceId();
                }
            }
        } catch (Exception ignored) {

        }
        return Imei;
    }


    /**
     * Writes an export entry to Sp_PDA_Log with an optional reference id and a title prefixed with
     * Data Exported from PDA. Nothing is written without a connection; SQL errors propagate.
     */
    public void setExportLog(UUID _userid, UUID _Refid, String des, String title) throws SQLException {
        Connection aConnection = getAConnection();
        if (aConnection != null) {
            // refID stays null for a null _Refid, so the second placeholder is bound to null;
            // Arrays.asList accepts null elements.
            String refID = null;
            if (_Refid != null) {
                refID = _Refid.toString();
            }
            // Ten values for ten placeholders: user id, reference id, description, prefixed title,
            // then manufacturer, model, Bluetooth name, OS release, IMEI and build number.
            List<String> logValues = Arrays.asList(String.valueOf(_userid), refID, des, "Data Exported from PDA " + title, String.valueOf(Build.MANUFACTURER), String.valueOf(Build.MODEL), String.valueOf(BluetoothName()),
                    String.valueOf(Build.VERSION.RELEASE), String.valueOf(GetIMEINumber()), String.valueOf(Setting_pair.key_build_number));

            PreparedStatement statement = aConnection.prepareStatement("exec [dbo].[Sp_PDA_Log] " + "'Information',?,?,?,?,?,?,?,?,?,?");
            bindValues(statement, logValues);
            statement.executeUpdate();

            aConnection.close();
        }
    }

    /**
     * Requests items with the extra argument 1 and maps the core fields, prices, image bytes,
     * weight, groups and balances. It does not read the colour, size and description texts that
     * GetItems reads.
     */
    public List<Item> GetItems_Image(UUID _userid) {
        List<Item> items = new ArrayList<>();
        try (Connection aConnection = getAConnection()) {
            if (aConnection != null) {

                Statement statement = aConnection.createStatement();
                ResultSet resultSet = statement.executeQuery("EXEC\t [dbo].[sp_pda_get_items] '" + _userid.toString() + "',1");
                // Simply Iterating ResultSet
                while (resultSet.next()) {
                    Item t = new Item();
                    t.setFld_item_id(UUID.fromString(resultSet.getString("fld_item_id")));
                    t.setFld_name(resultSet.getString("fld_name"));
                    t.setFld_code(resultSet.getString("fld_code"));
                    t.setFld_unite(resultSet.getString("fld_unite"));
                    t.setFld_p1(resultSet.getDouble("fld_p1"));
                    t.setFld_p2(resultSet.getDouble("fld_p2"));
                    t.setFld_p3(resultSet.getDouble("fld_p3"));
                    t.setFld_p4(resultSet.getDouble("fld_p4"));
                    t.setFld_p5(resultSet.getDouble("fld_p5"));
                    t.setFld_Image(resultSet.getBytes("fld_item_image"));
                    t.setFld_weight(resultSet.getDouble("fld_weight"));
                    t.setFld_item_group_name(resultSet.getString("fld_item_group_name"));
                    // Both group ids must parse as UUIDs. A null custom group id throws here and
                    // ends the download with the items mapped so far.
                    t.setFld_item_group_id_ref(UUID.fromString(resultSet.getString("fld_item_group_id_ref")));
                    t.setFld_custom_group_id_ref(UUID.fromString(resultSet.getString("fld_custom_group_id_ref")));
                    t.setFld_wholesale_price(resultSet.getDouble("fld_wholesale_price"));
                    t.setFld_wholsesale_quantity(resultSet.getDouble("fld_wholesale_quantity"));
                    t.setFld_current_balance(resultSet.getDouble("fld_current_balance"));
                    t.setFld_available_in_mainstore(resultSet.getDouble("fld_available_in_mainstore"));
                    items.add(t);
                }

                aConnection.close();
            }

        } catch (Exception e) {
            Log.e("SqlServerMobileHelper", e.getMessage());
        }

        return items;
    }

    /**
     * Requests items without the extra argument. It maps every field GetItems_Image reads, plus
     * the colour, size, classification, manufacturer, generic name and description texts.
     */
    public List<Item> GetItems(UUID _userid) {
        List<Item> items = new ArrayList<>();
        try (Connection aConnection = getAConnection()) {
            if (aConnection != null) {

                Statement statement = aConnection.createStatement();
                ResultSet resultSet = statement.executeQuery("EXEC\t [dbo].[sp_pda_get_items] '" + _userid.toString() + "'");
                // Simply Iterating ResultSet
                while (resultSet.next()) {
                    Item t = new Item();
                    t.setFld_item_id(UUID.fromString(resultSet.getString("fld_item_id")));
                    t.setFld_name(resultSet.getString("fld_name"));
                    t.setFld_code(resultSet.getString("fld_code"));
                    t.setFld_unite(resultSet.getString("fld_unite"));
                    t.setFld_p1(resultSet.getDouble("fld_p1"));
                    t.setFld_p2(resultSet.getDouble("fld_p2"));
                    t.setFld_p3(resultSet.getDouble("fld_p3"));
                    t.setFld_p4(resultSet.getDouble("fld_p4"));
                    t.setFld_p5(resultSet.getDouble("fld_p5"));
                    // getBytes returns the raw image column, or null when the column is NULL.
                    t.setFld_Image(resultSet.getBytes("fld_item_image"));
                    t.setFld_item_group_name(resultSet.getString("fld_item_group_name"));
                    t.setFld_item_group_id_ref(UUID.fromString(resultSet.getString("fld_item_group_id_ref")));
                    t.setFld_custom_group_id_ref(UUID.fromString(resultSet.getString("fld_custom_group_id_ref")));
                    t.setFld_wholesale_price(resultSet.getDouble("fld_wholesale_price"));
                    t.setFld_wholsesale_quantity(resultSet.getDouble("fld_wholesale_quantity"));
                    t.setFld_current_balance(resultSet.getDouble("fld_current_balance"));
                    t.setFld_available_in_mainstore(resultSet.getDouble("fld_available_in_mainstore"));
                    t.setFld_weight(resultSet.getDouble("fld_weight"));
                    t.setFld_color(resultSet.getString("fld_color"));
                    t.setFld_extra_color(resultSet.getString("fld_extra_color"));
                    t.setFld_size(resultSet.getString("fld_size"));
                    t.setFld_extra_size(resultSet.getString("fld_extra_size"));
                    t.setFld_classification(resultSet.getString("fld_classification"));
                    t.setFld_manufacturer(resultSet.getString("fld_manufacturer"));
                    t.setFld_generic_name(resultSet.getString("fld_generic_name"));
                    t.setFld_description(resultSet.getString("fld_description"));
                    items.add(t);
                }

                aConnection.close();
            }

        } catch (Exception e) {
            Log.e("SqlServerMobileHelper", e.getMessage());
        }

        return items;
    }

    /**
     * Maps items exactly like GetItems, from the same procedure call.
     */
    public List<Item> GetItemUpdatess(UUID _userid) {
        List<Item> items = new ArrayList<>();
        try {


            MobileDbHelper mobDB = new MobileDbHelper(context);
            Connection aConnection = getAConnection();
            if (aConnection != null) {

                Statement statement = aConnection.createStatement();
                ResultSet resultSet = statement.executeQuery("EXEC\t [dbo].[sp_pda_get_items] '" + _userid.toString() + "'");
                // Simply Iterating ResultSet
                while (resultSet.next()) {
                    Item t = new Item();
                    t.setFld_item_id(UUID.fromString(resultSet.getString("fld_item_id")));
                    t.setFld_name(resultSet.getString("fld_name"));
                    t.setFld_code(resultSet.getString("fld_code"));
                    t.setFld_unite(resultSet.getString("fld_unite"));
                    t.setFld_p1(resultSet.getDouble("fld_p1"));
                    t.setFld_p2(resultSet.getDouble("fld_p2"));
                    t.setFld_p3(resultSet.getDouble("fld_p3"));
                    t.setFld_p4(resultSet.getDouble("fld_p4"));
                    t.setFld_p5(resultSet.getDouble("fld_p5"));
                    t.setFld_Image(resultSet.getBytes("fld_item_image"));
                    t.setFld_item_group_name(resultSet.getString("fld_item_group_name"));
                    t.setFld_item_group_id_ref(UUID.fromString(resultSet.getString("fld_item_group_id_ref")));
                    t.setFld_custom_group_id_ref(UUID.fromString(resultSet.getString("fld_custom_group_id_ref")));
                    t.setFld_wholesale_price(resultSet.getDouble("fld_wholesale_price"));
                    t.setFld_wholsesale_quantity(resultSet.getDouble("fld_wholesale_quantity"));
                    t.setFld_current_balance(resultSet.getDouble("fld_current_balance"));
                    t.setFld_available_in_mainstore(resultSet.getDouble("fld_available_in_mainstore"));
                    t.setFld_weight(resultSet.getDouble("fld_weight"));
                    t.setFld_color(resultSet.getString("fld_color"));
                    t.setFld_extra_color(resultSet.getString("fld_extra_color"));
                    t.setFld_size(resultSet.getString("fld_size"));
                    t.setFld_extra_size(resultSet.getString("fld_extra_size"));
                    t.setFld_classification(resultSet.getString("fld_classification"));
                    t.setFld_manufacturer(resultSet.getString("fld_manufacturer"));
                    t.setFld_generic_name(resultSet.getString("fld_generic_name"));
                    t.setFld_description(resultSet.getString("fld_description"));
                    items.add(t);
                }

                aConnection.close();
            }

        } catch (Exception e) {
            Log.e("SqlServerMobileHelper", e.getMessage());
        }

        return items;
    }

    /**
     * Downloads item promotions. Each row carries the item id, batch and expiry range, date range,
     * quantity, operand, free quantity, discount, price-group flags and a same-item or
     * different-item link.
     */
    public List<ItemPromotion> GetItemPromotion(UUID _userid) {
        List<ItemPromotion> itemsPromotions = new ArrayList<>();
        try (Connection aConnection = getAConnection()) {
            if (aConnection != null) {

                Statement statement = aConnection.createStatement();
                ResultSet resultSet = statement.executeQuery("EXEC\t [dbo].[sp_pda_get_item_promotions] '" + _userid.toString() + "'");

                // Simply Iterating ResultSet
                while (resultSet.next()) {
                    ItemPromotion t = new ItemPromotion();
                    t.setFld_item_id_ref(UUID.fromString(resultSet.getString("fld_item_id_ref")));
                    // These nine fields share one try, so a failure leaves the rest of the group
                    // at their defaults while the row is still added.
                    try {
                        t.setFld_batch_number(resultSet.getString("fld_batch_number"));
                        t.setFld_expiration_date_from(resultSet.getString("fld_expiration_date_from"));
                        t.setFld_expiration_date_to(resultSet.getString("fld_expiration_date_to"));
                        t.setFld_promotion_date_from(resultSet.getString("fld_date_from"));
                        t.setFld_promotion_date_to(resultSet.getString("fld_date_to"));
                        t.setPromoQty(resultSet.getDouble("PromotionQty"));
                        t.setPromoOp(resultSet.getString("PromotionOperand"));
                        t.setPromoFreeQty(resultSet.getDouble("PromotionFreeQty"));
                        t.setPromoDiscount(resultSet.getDouble("PromotionDiscount"));
                    } catch (Exception ignored) {

                    }
                    try {
                        // Server columns fld_price_group_1 to fld_price_group_5 fill flags
                        // numbered 0 to 4. A value of 1 sets true, any other value sets false, and
                        // a missing column leaves the flag untouched.
                        t.setFld_is_price_group_0(resultSet.getInt("fld_price_group_1") == 1);
                    } catch (Exception ignored) {

                    }
                    try {
                        t.setFld_is_price_group_1(resultSet.getInt("fld_price_group_2") == 1);
                    } catch (Exception ignored) {

                    }
                    try {
                        t.setFld_is_price_group_2(resultSet.getInt("fld_price_group_3") == 1);
                    } catch (Exception ignored) {

                    }
                    try {
                        t.setFld_is_price_group_3(resultSet.getInt("fld_price_group_4") == 1);
                    } catch (Exception ignored) {

                    }
                    try {
                        t.setFld_is_price_group_4(resultSet.getInt("fld_price_group_5") == 1);
                    } catch (Exception ignored) {

                    }
                    try {
                        t.setSameItem(resultSet.getInt("PromotionIsSameItem") == 1);
                    } catch (Exception ignored) {

                    }
                    try {
                        // A null or malformed different-item id leaves the link unset.
                        t.setDifferentItemId(UUID.fromString(resultSet.getString("PromotionDifferentItem")));
                    } catch (Exception ignored) {

                    }
                    itemsPromotions.add(t);
                }

                aConnection.close();
            }

        } catch (Exception e) {
            Log.e("SqlServerMobileHelper", e.getMessage());
        }

        return itemsPromotions;
    }


    /**
     * Downloads promotion headers. Each row has date ranges, quantities, client, item-group,
     * client-group and manufacturer lists with their inverse flags, counts of linked items,
     * allowed items and allowed quantities, type, fld_msl_is_must and package id.
     */
    public List<Promotion> GetPromotion(UUID _userid) {
        List<Promotion> promotions = new ArrayList<>();
        try (Connection aConnection = getAConnection()) {
            if (aConnection != null) {

                Statement statement = aConnection.createStatement();
                // Calls the same procedure name as GetItemPromotion with different letter case,
                // but reads a different set of columns.
                ResultSet resultSet = statement.executeQuery("EXEC\t [dbo].[SP_PDA_Get_Item_Promotions] '" + _userid.toString() + "'");

                // Simply Iterating ResultSet
                while (resultSet.next()) {
                    Promotion t = new Promotion();
                    try {
                        t.setFld_promotion_id(UUID.fromString(resultSet.getString("fld_promotion_id")));
                        // Boolean.parseBoolean returns true only for the text true in any letter
                        // case, so a column value of 1 gives false here. The integer reads further
                        // down overwrite these flags whenever they succeed. Example: a value of 1
                        // yields false now and true after the getInt check.
                        t.setFld_is_price_group_0(Boolean.parseBoolean(resultSet.getString("fld_price_group_1")));
                        t.setFld_is_price_group_1(Boolean.parseBoolean(resultSet.getString("fld_price_group_2")));
                        t.setFld_is_price_group_2(Boolean.parseBoolean(resultSet.getString("fld_price_group_3")));
                        t.setFld_is_price_group_3(Boolean.parseBoolean(resultSet.getString("fld_price_group_4")));
                        t.setFld_is_price_group_4(Boolean.parseBoolean(resultSet.getString("fld_price_group_5")));
                        t.setFld_promotion_date_to(resultSet.getString("fld_date_to"));
                        t.setFld_promotion_date_from(resultSet.getString("fld_date_from"));
                        t.setPromotionQty(resultSet.getDouble("PromotionQty"));
                        t.setPromotionFreeQty(resultSet.getDouble("PromotionFreeQty"));
                        t.setPromotionDiscount(resultSet.getDouble("PromotionDiscount"));
                        t.setFld_expiration_date_from(resultSet.getString("fld_expiration_date_from"));
                        t.setFld_expiration_date_to(resultSet.getString("fld_expiration_date_to"));
                        t.setFld_client_group_list(resultSet.getString("fld_client_group_list"));
                        t.setFld_item_group_list(resultSet.getString("fld_item_group_list"));
                        t.setFld_client_list(resultSet.getString("fld_client_list"));
                        t.setFld_manufacturer_list(resultSet.getString("fld_manufacturer_list"));
                        t.setItems_count(resultSet.getInt("items_count"));
                        t.setAllowed_items_count(resultSet.getInt("allowed_items_count"));
                        t.setAllowed_quantities_count(resultSet.getInt("allowed_quantities_count"));
                        t.setFld_is_MSL_mandatory(resultSet.getBoolean("fld_msl_is_must"));
                        t.setFld_is_isolated(resultSet.getBoolean("fld_is_isolated"));
                        t.setFld_promotion_type_id(resultSet.getInt("fld_type_id"));
                        t.setFld_promotion_type_name(resultSet.getString("fld_type_name"));
                        // The package id is read last, so a null package id throws only after
                        // every other field in this block has been set.
                        t.setFld_item_package_id_ref(UUID.fromString(resultSet.getString("fld_item_package_id_ref")));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        t.setFld_inverse_client_group_list(resultSet.getInt("fld_inverse_client_group_list") == 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        t.setFld_inverse_item_group_list(resultSet.getInt("fld_inverse_item_group_list") == 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        t.setFld_inverse_manufacturer_list(resultSet.getInt("fld_inverse_manufacturer_list") == 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        t.setFld_inverse_client_list(resultSet.getInt("fld_inverse_client_list") == 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        t.setFld_inverse_item_list(resultSet.getInt("fld_inverse_item_list") == 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        t.setFld_is_price_group_0(resultSet.getInt("fld_price_group_1") == 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        t.setFld_is_price_group_1(resultSet.getInt("fld_price_group_2") == 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        t.setFld_is_price_group_2(resultSet.getInt("fld_price_group_3") == 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        t.setFld_is_price_group_3(resultSet.getInt("fld_price_group_4") == 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        t.setFld_is_price_group_4(resultSet.getInt("fld_price_group_5") == 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    promotions.add(t);
                }

                aConnection.close();
            }

        } catch (Exception e) {
            Log.e("SqlServerMobileHelper", e.getMessage());
        }

        return promotions;
    }


    /**
     * Downloads items allowed under promotions with their expiry range, no-expiry flag, promotion
     * link, unit link and sort order. A row whose mapping fails part-way is still added.
     */
    public List<PromotionAllowedItem> GetPromotionAllowItem(UUID _userid) {
        List<PromotionAllowedItem> promotionAllowedItems = new ArrayList<>();
        try (Connection aConnection = getAConnection()) {
            if (aConnection != null) {

                Statement statement = aConnection.createStatement();
                ResultSet resultSet = statement.executeQuery("EXEC\t [dbo].[SP_PDA_Get_Item_Promotions_allowed_items] '" + _userid.toString() + "'");

                // Simply Iterating ResultSet
                while (resultSet.next()) {
                    PromotionAllowedItem t = new PromotionAllowedItem();
                    try {
                        t.setFld_id(UUID.fromString(resultSet.getString("fld_id")));
                        t.setFld_item_id_ref(UUID.fromString(resultSet.getString("fld_item_id_ref")));
                        t.setFld_exp_date_from(resultSet.getString("fld_exp_date_from"));
                        t.setFld_exp_date_to(resultSet.getString("fld_exp_date_to"));
                        // Only the text true, in any letter case, sets the no-expiry flag.
                        t.setFld_no_exp_date(Boolean.parseBoolean(resultSet.getString("fld_no_exp_date")));
                        t.setFld_promotion_id_ref(UUID.fromString(resultSet.getString("fld_promotion_id_ref")));
                        // The unit link has its own try, so a missing one does not skip fld_sort.
                        try {
                            t.setFld_item_all_unit_id_ref(UUID.fromString(resultSet.getString("fld_item_all_unit_id_ref")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        t.setFld_sort(resultSet.getInt("fld_sort"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    promotionAllowedItems.add(t);
                }

                aConnection.close();
            }

        } catch (Exception e) {
            Log.e("SqlServerMobileHelper", e.getMessage());
        }

        return promotionAllowedItems;
    }

    /**
     * Downloads fld_qty and fld_foc_qty pairs per promotion id. A row is added even when mapping
     * fails part-way.
     */
    public List<PromotionAllowedQuantity> GetPromotionAllowQuantity(UUID _userid) {
        List<PromotionAllowedQuantity> promotionAllowedQuantities = new ArrayList<>();
        try (Connection aConnection = getAConnection()) {
            if (aConnection != null) {

                Statement statement = aConnection.createStatement();
                ResultSet resultSet = statement.executeQuery("EXEC\t [dbo].[SP_PDA_Get_Item_Promotions_allowed_quantities] '" + _userid.toString() + "'");

                // Simply Iterating ResultSet
                while (resultSet.next()) {
                    PromotionAllowedQuantity t = new PromotionAllowedQuantity();
                    try {
                        t.setFld_id(UUID.fromString(resultSet.getString("fld_id")));
                        t.setFld_promotion_id_ref(UUID.fromString(resultSet.getString("fld_promotion_id_ref")));
                        t.setFld_qty(resultSet.getDouble("fld_qty"));
                        t.setFld_foc_qty(resultSet.getDouble("fld_foc_qty"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    promotionAllowedQuantities.add(t);
                }

                aConnection.close();
            }

        } catch (Exception e) {
            Log.e("SqlServerMobileHelper", e.getMessage());
        }

        return promotionAllowedQuantities;
    }

    /**
     * Downloads the items linked to each promotion with item, store-unit and unit ids and unit
     * scale. A row is added even if one id fails to parse.
     */
    public List<PromotionItem> GetPromotionItem(UUID _userid) {
        List<PromotionItem> promotionItems = new ArrayList<>();
        try (Connection aConnection = getAConnection()) {
            if (aConnection != null) {

                Statement statement = aConnection.createStatement();
                ResultSet resultSet = statement.executeQuery("EXEC\t [dbo].[SP_PDA_Get_Item_Promotions_items] '" + _userid.toString() + "'");

                // Simply Iterating ResultSet
                while (resultSet.next()) {
                    PromotionItem t = new PromotionItem();
                    try {
                        t.setFld_id(UUID.fromString(resultSet.getString("fld_id")));
                        t.setFld_promotion_id_ref(UUID.fromString(resultSet.getString("fld_promotion_id_ref")));
                        t.setFld_item_id_ref(UUID.fromString(resultSet.getString("fld_item_id_ref")));
                        t.setFld_item_store_unit_id(UUID.fromString(resultSet.getString("fld_item_store_unit_id")));
                        t.setFld_unit_id_ref(UUID.fromString(resultSet.getString("fld_unit_id_ref")));
                        t.setFld_unit_scale(resultSet.getDouble("fld_unit_scale"));

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    promotionItems.add(t);
                }

                aConnection.close();
            }

        } catch (Exception e) {
            Log.e("SqlServerMobileHelper", e.getMessage());
        }

        return promotionItems;
    }

    /**
     * Downloads MSL definitions with their date range, client, client-group and item lists and
     * counts, must flag, inverse flags and price-group flags. Failures in one group of fields do
     * not drop the row.
     */
    public List<MSLItems> GetMSLItems(UUID _userid) {
        List<MSLItems> promotions = new ArrayList<>();
        try (Connection aConnection = getAConnection()) {
            if (aConnection != null) {

                Statement statement = aConnection.createStatement();
                ResultSet resultSet = statement.executeQuery("EXEC\t [dbo].[SP_PDA_Get_clients_msl] '" + _userid.toString() + "'");

                // Simply Iterating ResultSet
                while (resultSet.next()) {
                    MSLItems t = new MSLItems();
                    try {
                        t.setFld_name(resultSet.getString("fld_name"));
                        t.setFld_id(UUID.fromString(resultSet.getString("fld_id")));
                        t.setFld_date_from(resultSet.getString("fld_date_from"));
                        t.setFld_date_to(resultSet.getString("fld_date_to"));
                        t.setFld_client_group_list(resultSet.getString("fld_client_group_list"));
                        t.setFld_item_list(resultSet.getString("fld_item_list"));
                        t.setFld_client_list(resultSet.getString("fld_client_list"));
                        t.setItem_count(resultSet.getInt("item_count"));
                        t.setClient_count(resultSet.getInt("client_count"));
                        t.setClient_group_count(resultSet.getInt("client_group_count"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        // As with promotions, each flag is true only for an integer 1, and server
                        // column fld_price_group_1 feeds flag 0 in the blocks below.
                        t.setFld_msl_is_must(resultSet.getInt("fld_msl_is_must") == 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        t.setFld_inverse_client_group_list(resultSet.getInt("fld_inverse_client_group_list") == 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        t.setFld_inverse_client_list(resultSet.getInt("fld_inverse_client_list") == 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        t.setFld_price_group_0(resultSet.getInt("fld_price_group_1") == 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        t.setFld_price_group_1(resultSet.getInt("fld_price_group_2") == 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        t.setFld_price_group_2(resultSet.getInt("fld_price_group_3") == 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        t.setFld_price_group_3(resultSet.getInt("fld_price_group_4") == 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        t.setFld_price_group_4(resultSet.getInt("fld_price_group_5") == 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    promotions.add(t);
                }

                aConnection.close();
            }

        } catch (Exception e) {
            Log.e("SqlServerMobileHelper", e.getMessage());
        }

        return promotions;
    }

    /**
     * Downloads per-item batch and expiration balances. Batch and expiration are optional, and the
     * item id is required.
     */
    public List<ItemExpiration> GetItemExpiration(UUID _userid) {
        List<ItemExpiration> items = new ArrayList<>();
        try (Connection aConnection = getAConnection()) {
            if (aConnection != null) {

                Statement statement = aConnection.createStatement();
                ResultSet resultSet = statement.executeQuery("EXEC\t [dbo].[SP_PDA_GET_ItemExpiration] '" + _userid.toString() + "'");
                // Simply Iterating ResultSet
                while (resultSet.next()) {
                    ItemExpiration t = new ItemExpiration();
                    t.setFld_item_id_ref(UUID.fromString(resultSet.getString("fld_item_id_ref")));
                    try {
                        t.setFld_batch_number(resultSet.getString("fld_batch_number"));
                    } catch (Exception e) {
                    }
                    try {
                        t.setFld_expiration_date(resultSet.getString("fld_expiration_date"));
                    } catch (Exception e) {
                    }
                    // getDouble turns a NULL Balance into 0.
                    t.setBalance(resultSet.getDouble("Balance"));
                    items.add(t);
                }

                aConnection.close();
            }

        } catch (Exception e) {
            Log.e("SqlServerMobileHelper", e.getMessage());
        }

        return items;
    }

    /**
     * Downloads item packages with no user filter. Every id must parse, so one bad id ends the
     * download; fld_sort becomes the item order.
     */
    public List<ItemPackage> GetItemPackage() {
        List<ItemPackage> items = new ArrayList<>();
        try (Connection aConnection = getAConnection()) {
            if (aConnection != null) {

                Statement statement = aConnection.createStatement();
                ResultSet resultSet = statement.executeQuery("EXEC\t [dbo].[SP_PDA_Get_Item_Packages] ");
                // Simply Iterating ResultSet
                while (resultSet.next()) {
                    ItemPackage t = new ItemPackage();
                    t.setFld_id(UUID.fromString(resultSet.getString("fld_id")));
                    t.setFld_name(resultSet.getString("fld_name"));
                    t.setFld_date_from(resultSet.getString("fld_date_from"));
                    t.setFld_date_to(resultSet.getString("fld_date_to"));
                    t.setFld_item_id_ref(UUID.fromString(resultSet.getString("fld_item_id_ref")));
                    t.setFld_item_all_unit_id_ref(UUID.fromString(resultSet.getString("fld_item_all_unit_id_ref")));
                    t.setFld_unit_id_ref(UUID.fromString(resultSet.getString("fld_unit_id_ref")));
                    t.setFld_unit_scale(resultSet.getDouble("fld_unit_scale"));
                    t.setFld_qty(resultSet.getDouble("fld_qty"));
                    t.setFld_exp_date_from(resultSet.getString("fld_exp_date_from"));
                    t.setFld_exp_date_to(resultSet.getString("fld_exp_date_to"));
                    t.setFld_item_order(resultSet.getInt("fld_sort"));
                    items.add(t);
                }

                aConnection.close();
            }

        } catch (Exception e) {
            Log.e("SqlServerMobileHelper", e.getMessage());
        }

        return items;
    }

    /**
     * Returns an item's balance in each store. Every failure, including a missing connection, is
     * swallowed without logging, so an empty list can mean either no stores or an error.
     */
    public List<ItemStore> GetItemAllStores(UUID ItemId) {
        List<ItemStore> stores = new ArrayList<>();
        try (Connection aConnection = getAConnection()) {
            if (aConnection != null) {

                Statement statement = aConnection.createStatement();
                // A null ItemId is concatenated as the quoted text null.
                ResultSet resultSet = statement.executeQuery("exec [SP_PDA_Get_Item_BalanceAllStores] '" + ItemId + "'");

                // Simply Iterating ResultSet
                while (resultSet.next()) {
                    ItemStore t = new ItemStore();
                    t.setFld_store_name(resultSet.getString("fld_store_name"));
                    t.setFld_store_id(resultSet.getString("fld_store_id"));
                    // Balance and Unit are optional per row.
                    try {
                        t.setBalance(resultSet.getDouble("Balance"));
                    } catch (Exception e) {
                    }
                    try {
                        t.setUnit(resultSet.getString("Unit"));
                    } catch (Exception e) {
                    }
                    stores.add(t);
                }

                aConnection.close();
            }

        } catch (Exception e) {
        }

        return stores;
    }

    /**
     * Returns the customer's invoices up to tillDate, optionally including paid ones, and each row
     * also carries tillDate re-rendered for display. Throws SQLException when no connection can be
     * opened; errors propagate.
     */
    public List<CustomerStatement> GetCustomerStatements(UUID AccountID, String tillDate, boolean showPaid) throws SQLException {
        List<CustomerStatement> items = new ArrayList<>();
        String accountId;
        Connection aConnection = getAConnection();
        if (aConnection == null) {
            throw new SQLException();
        }

        Statement statement = aConnection.createStatement();
        accountId = String.valueOf(AccountID);
        String dateShow = "";
        // Arguments are the account id, tillDate as given, and showPaid written as the Java text
        // true or false.
        String qryClientExportReport = "exec [SP_Pda_get_client_invoices] " + "'" + accountId + "' , " + "'" + tillDate + "' , " + showPaid;
        ResultSet resultSet = statement.executeQuery(qryClientExportReport);
        //Simply Iterating ResultSet
        while (resultSet.next()) {
            CustomerStatement t = new CustomerStatement();

            t.setFld_view_name(resultSet.getString("fld_view_name"));
            t.setFld_store_document_title_no(resultSet.getString("fld_store_document_title_no"));
            t.setFld_payback_period(resultSet.getString("fld_payback_period"));
            t.setFld_currency_symbol(resultSet.getString("fld_currency_symbol"));
            t.setFld_currency_rate(resultSet.getString("fld_currency_rate"));
            t.setFld_store_document_title_date(resultSet.getString("fld_store_document_title_date"));

            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            SimpleDateFormat sdfNew = new SimpleDateFormat("dd/MM/yyyy");

            try {
                // tillDate is expected as month/day/year and shown as day/month/year. If parsing
                // fails, dateShow keeps its previous value.
                dateShow = sdfNew.format(sdf.parse(tillDate));
            } catch (Exception ex) {
            }
            t.setTill_date(dateShow);

            t.setFld_store_document_title_total_amount(resultSet.getString("fld_store_document_title_total_amount"));
            t.setFld_received(resultSet.getString("fld_received"));


            t.setFld_discount(resultSet.getString("fld_discount"));
            t.setRemain(resultSet.getString("Remain"));

            t.setFld_store_document_title_desc(resultSet.getString("fld_store_document_title_desc"));


            items.add(t);
        }

        aConnection.close();
        return items;
    }

    /**
     * Checks the user name and password with the authentication procedure. On a match it returns
     * the user id, appends the full name to FullName and adds route, zone, account and phone
     * values to the caller's map. Returns null when no row comes back; throws SQLException when no
     * connection can be opened.
     */
    public UUID AuthinticateUser(String _UserName, String Password, StringBuilder FullName, HashMap<String, String> values) throws SQLException {
        UUID userId = null;
        Connection aConnection = getAConnection();
        if (aConnection == null) {
            throw new SQLException();
        }
        // Name and password are bound as parameters rather than concatenated into the call.
        PreparedStatement statement = aConnection.prepareStatement("EXEC  [dbo].[sp_pda_authinticate] ? ,?");
        statement.setString(1, _UserName);
        statement.setString(2, Password);
        ResultSet resultSet = statement.executeQuery();
        // Only the first row is read.
        if (resultSet.next()) {
            userId = UUID.fromString(resultSet.getString("user_id"));
            FullName.append(resultSet.getString("user_fullname"));
            // Values are collected in a temporary map and copied with one putAll, so the caller's
            // map changes only after every read before it succeeded.
            HashMap<String, String> tmpValues = new HashMap<>();
            tmpValues.put("currentroutid", resultSet.getString("fld_route_id_ref"));
            // fld_account_id is optional; a missing column prints the trace and the entry is left
            // out.
            try {
                tmpValues.put("fld_account_id", resultSet.getString("fld_account_id"));
            } catch (Exception e) {
                e.printStackTrace();
            }


            tmpValues.put("currentroutname", resultSet.getString("fld_route_name"));
            tmpValues.put("currentzoneid", resultSet.getString("fld_zone_id_ref"));
            tmpValues.put("currentzonename", resultSet.getString("fld_zone_name"));
            tmpValues.put("account_phone", resultSet.getString("fld_account_phone"));
            values.putAll(tmpValues);

        }
        aConnection.close();
        return userId;
    }

    /**
     * Repeats the authentication call to fetch the user's route, zone, account and phone values,
     * and adds price_group. Returns an empty map when the credentials match no row.
     */
    public HashMap<String, String> getUserParameter(String _UserName, String Password) throws SQLException {
        HashMap<String, String> tmpValues = new HashMap<>();
        Connection aConnection = getAConnection();
        if (aConnection == null) {
            throw new SQLException();
        }

        PreparedStatement statement = aConnection.prepareStatement("EXEC  [dbo].[sp_pda_authinticate] ? ,?");
        statement.setString(1, _UserName);
        statement.setString(2, Password);
        ResultSet resultSet = statement.executeQuery();
        if (resultSet.next()) {


            tmpValues.put("currentroutid", resultSet.getString("fld_route_id_ref"));
            try {
                tmpValues.put("fld_account_id", resultSet.getString("fld_account_id"));
            } catch (Exception e) {
                e.printStackTrace();
            }


            tmpValues.put("currentroutname", resultSet.getString("fld_route_name"));
            tmpValues.put("currentzoneid", resultSet.getString("fld_zone_id_ref"));
            tmpValues.put("currentzonename", resultSet.getString("fld_zone_name"));
            tmpValues.put("account_phone", resultSet.getString("fld_account_phone"));

            tmpValues.put("price_group", resultSet.getString("fld_price_group"));

        }
        aConnection.close();
        return tmpValues;

    }


    /**
     * Uploads a finished visit as three inserts on one connection: start coordinate, end
     * coordinate, then the visit row referring to both. Returns the new visit id; a missing
     * connection or an SQL error throws.
     */
    public UUID InsertVisit(Visit _visit, UUID _userId, Connection _conn) throws Exception {
        SimpleDateFormat formatLog = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        String LocalDateBeginBulk = formatLog.format(new Date());
        Connection aConnection = null;
        // This id becomes fld_visit_id of the inserted visit and is what the method returns.
        UUID voucherUUID = UUID.randomUUID();
        // Both coordinate log ids are generated here so the visit row can reference them without
        // reading them back.
        UUID startCoordination = UUID.randomUUID();
        UUID endCoordination = UUID.randomUUID();
        aConnection = getAConnection();
        Statement statement = aConnection.createStatement();
        // Both coordinate rows use fld_type 0 and the visit's start or end position and time.
        String SqlQuery = "  INSERT INTO  [dbo].[tbl_pda_coordination_logs] " +
                "           ([fld_log_id] " +
                "           ,[fld_lat] " +
                "           ,[fld_long] " +
                "           ,[fld_type] " +
                "           ,[fld_date] " +
                "           ,[fld_user_id_ref])" +
                "     VALUES " +
                "           ('" + startCoordination.toString() + "'" +
                "           ," + _visit.getStartLat() +
                "           ," + _visit.getStartLong() +
                "           ,0" +
                "           ,'" + parser.format(_visit.getStartDate()) + "'" +
                "           ,'" + _userId + "')";
        statement.execute(SqlQuery);
        String LocalDateEndBulk = formatLog.format(new Date());
        ExportLog.Visit_Log += "\n Total Time " + (formatLog.parse(LocalDateEndBulk).getTime() - formatLog.parse(LocalDateBeginBulk).getTime()) +
                "\n Start Coordination Export Started " + LocalDateBeginBulk + "\n\n" + SqlQuery.replaceAll("[\\t\\n\\r]+", " ") +
                "\n\n Start Coordination Export Ended " + LocalDateEndBulk;
        // Timing restarts for each insert, so Visit_Log receives three separate blocks.
        LocalDateBeginBulk = formatLog.format(new Date());
        SqlQuery = "  INSERT INTO  [dbo].[tbl_pda_coordination_logs] " +
                "           ([fld_log_id] " +
                "           ,[fld_lat] " +
                "           ,[fld_long] " +
                "           ,[fld_type] " +
                "           ,[fld_date] " +
                "           ,[fld_user_id_ref])" +
                "     VALUES " +
                "           ('" + endCoordination.toString() + "'" +
                "           ," + _visit.getEndLat() +
                "           ," + _visit.getEndLong() +
                "           ,0" +
                "           ,'" + parser.format(_visit.getEndDate()) + "'" +
                "           ,'" + _userId + "')";
        statement.execute(SqlQuery);

        LocalDateEndBulk = formatLog.format(new Date());
        ExportLog.Visit_Log += "\n Total Time " + (formatLog.parse(LocalDateEndBulk).getTime() - formatLog.parse(LocalDateBeginBulk).getTime()) +
                "\n End Coordination Export Started " + LocalDateBeginBulk + "\n\n" + SqlQuery.replaceAll("[\\t\\n\\r]+", " ") +
                "\n\n End Coordination Export Ended " + LocalDateEndBulk;

        LocalDateBeginBulk = formatLog.format(new Date());
        // A no-visit reason id of 0 is written as null, and the failed flag becomes 1 or 0. The
        // note is the only parameter.
        SqlQuery = "INSERT INTO  [dbo].[tbl_pda_visits]\n" +
                "           ([fld_visit_id]\n" +
                "           ,[fld_start_date]\n" +
                "           ,[fld_end_date]\n" +
                "           ,[fld_note]\n" +
                "           ,[fld_start_pda_log_id_ref]\n" +
                "           ,[fld_user_id_ref]\n" +
                "           ,[fld_end_pda_log_id_ref]\n" +
                "           ,[fld_visit_is_failed]\n" +
                "           ,[fld_no_visit_reason_id_ref]\n" +
                "           ,fld_customer_id_ref)\n" +
                "     VALUES\n" +
                "           ('" + voucherUUID + "' " +
                "           ,'" + parser.format(_visit.getStartDate()) + "'\n" +
                "           ,'" + parser.format(_visit.getEndDate()) + "'\n" +
                "           ,?\n" +
                "           ,'" + startCoordination.toString() + "'\n" +
                "           ,'" + _userId + "'\n" +
                "           ,'" + endCoordination.toString() + "'\n" +
                "           ," + (_visit.isVisit_is_failed() ? 1 : 0) + "\n" +
                "           ," + (_visit.getNo_visit_reason_id_ref() == 0 ? "null" : _visit.getNo_visit_reason_id_ref()) + "\n" +
                "           ,'" + _visit.getCustomerId() + "')";
        PreparedStatement visitStatement = aConnection.prepareStatement(SqlQuery);
        // String.valueOf turns a null note into the text null.
        visitStatement.setString(1, String.valueOf(_visit.getNot()));
        visitStatement.execute();
        LocalDateEndBulk = formatLog.format(new Date());
        ExportLog.Visit_Log += "\n Total Time " + (formatLog.parse(LocalDateEndBulk).getTime() - formatLog.parse(LocalDateBeginBulk).getTime()) +
                "\n Visit Export Started " + LocalDateBeginBulk + "\n\n" + SqlQuery.replaceAll("[\\t\\n\\r]+", " ") +
                "\n\n Visit Export Ended " + LocalDateEndBulk;

        if (aConnection != null) {
            try {
                aConnection.close();
            } catch (SQLException e) {

            }
        }
        return voucherUUID;
    }

    /**
     * Inserts one tracked position with its speed and time. fld_log_id is left out of the column
     * list. Nothing is sent without a connection; SQL errors propagate.
     */
    public void InsertCoordination(Coordination coo, UUID _userId, Connection _conn) throws SQLException {
        Connection aConnection = null;

        aConnection = getAConnection();
        if (aConnection != null) {
            Statement statement = aConnection.createStatement();

            String SqlQuery = "  INSERT INTO  [dbo].[tbl_pda_coordination_logs] " +
                    "           ([fld_lat] " +
                    "           ,[fld_long] " +
                    "           ,[fld_type] " +
                    "           ,[fld_date] " +
                    "           ,[fld_speed] " +
                    "           ,[fld_user_id_ref])" +
                    "     VALUES " +
                    "           (" + coo.get_Lat() +
                    "           ," + coo.get_long() +
                    "           ,0" +
                    "           ,'" + parser.format(coo.get_Date()) + "'" +
                    "           ," + coo.get_Speed() +
                    "           ,'" + _userId + "')";
            statement.execute(SqlQuery);


        }
        if (aConnection != null) {
            try {
                aConnection.close();
            } catch (SQLException e) {

            }
        }
    }

    /**
     * Inserts one status row for a customer inside a server-side transaction, and throws
     * SQLException when the server reports failure.
     */
    public void insertCustomerStatus(CustomerStatus c) throws Exception {
        counter++;
        Connection aConnection = null;
        // Starts true, so only a Successful value of 0 from the server leads to the exception
        // below.
        boolean isStatusInserted = true;
        aConnection = getAConnection();
        if (aConnection != null) {
            Statement statement = aConnection.createStatement();
            // The whole transaction lives inside this batch: BEGIN tran, then a TRY holding the
            // insert, COMMIT and select 1, or a CATCH with ROLLBACK and select 0.
            String SqlQuery = "BEGIN tran ";
            SqlQuery += "BEGIN TRY" +
                    "  INSERT INTO  [dbo].[tbl_pda_stats]\n" +
                    "           ([fld_salesman_id_ref]\n" +
                    "           ,[fld_customer_id_ref]\n" +
                    "           ,[fld_has_visit]\n" +
                    "           ,[fld_has_invoice]\n" +
                    "           ,[fld_is_current]\n" +
                    "           ,[fld_route_id_ref]\n" +
                    "           ,[fld_zone_id_ref]\n" +
                    "           ,[fld_date])\n" +
                    "     VALUES\n" +
                    "           (" + (c.getFld_user_id_ref() != null ? ("'" + c.getFld_user_id_ref().toString() + "'") : "null") + "\n" +
                    "           ," + (c.getFld_customer_id_ref() != null ? ("'" + c.getFld_customer_id_ref().toString() + "'") : "null") + "\n" +
                    "           ," + c.getFld_has_visit() + "\n" +
                    "           ," + c.getFld_has_invoice() + "\n" +
                    "           ," + c.getFld_is_current() + "\n" +
                    "            ," + (c.getFld_route_id_ref() != null ? ("'" + c.getFld_route_id_ref() + "'") : "null") + "\n" +
                    "             ," + (c.getFld_zone_id_ref() != null ? ("'" + c.getFld_zone_id_ref() + "'") : "null") + "\n" +
                    "           ,'" + c.getFld_date() + "')";
            SqlQuery += " COMMIT TRAN select 1 as Successful";
            SqlQuery += " END TRY";
            SqlQuery += " BEGIN CATCH";
            SqlQuery += " ROLLBACK TRAN select 0 as Successful";
            SqlQuery += " END CATCH";

            // The batch is run with executeQuery so the Successful row can be read.
            ResultSet resultSet = statement.executeQuery(SqlQuery);
            while (resultSet.next()) {
                isStatusInserted = resultSet.getBoolean("Successful");
            }
        }
        if (aConnection != null) {
            try {
                aConnection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (!isStatusInserted) {
            throw new SQLException("Customer status was not inserted");
        }
    }

    /**
     * Runs the caller's SQL. With _conn null it opens and closes its own connection; otherwise it
     * uses _conn and leaves it open for the caller. Returns Statement.execute's value, which is
     * true only when the first result is a result set, so a successful INSERT or UPDATE also
     * returns false; errors return false as well.
     */
    public boolean executeNonQuery(String x, Connection _conn) {
        boolean s = false;
        if (_conn == null) {
            Connection aConnection = null;
            try {
                aConnection = getAConnection();
                s = aConnection.createStatement().execute(x);
            } catch (Exception ex) {
                ex.printStackTrace();
                s = false;
            } finally {
                if (aConnection != null) {
                    try {
                        aConnection.close();
                    } catch (SQLException e) {
                    }
                }
            }
        } else {
            try {
                s = _conn.createStatement().execute(x);
            } catch (Exception ex) {
                ex.printStackTrace();
                s = false;
            }
        }
        return s;
    }

    /**
     * Downloads the user's sales targets with new-client and quantity targets, achieved values and
     * percentages, and remaining days.
     */
    public ArrayList<Targets> getTargets(UUID _userid) {
        ArrayList<Targets> targets = new ArrayList<>();
        try (Connection aConnection = getAConnection()) {
            if (aConnection != null) {

                Statement statement = aConnection.createStatement();
                ResultSet resultSet = statement.executeQuery("EXEC\t [dbo].[SP_PDA_Get_Targets] '" + _userid.toString() + "'");
                // Simply Iterating ResultSet
                while (resultSet.next()) {
                    Targets t = new Targets();
                    t.setFld_salesman_target_id(resultSet.getString("fld_salesman_target_id"));
                    t.setFld_name(resultSet.getString("fld_name"));
                    t.setFld_new_clients_target(resultSet.getDouble("fld_new_clients_target"));
                    t.setFld_new_clients_achieved(resultSet.getDouble("fld_new_clients_achieved"));
                    t.setFld_new_clients_achieved_perc(resultSet.getDouble("fld_new_clients_achieved_perc"));
                    t.setFld_start_date(resultSet.getString("fld_start_date"));
                    t.setFld_end_date(resultSet.getString("fld_end_date"));
                    t.setTarget_Qty(resultSet.getDouble("Target_Qty"));
                    t.setAchived_Qty(resultSet.getDouble("Achived_Qty"));
                    t.setRemaining_Qty(resultSet.getDouble("Remaining_Qty"));
                    t.setAchived_Perc(resultSet.getDouble("Achived_Perc"));
                    t.setRemaining_days(resultSet.getInt("remaining_days"));
                    targets.add(t);
                }
                aConnection.close();
            }

        } catch (Exception e) {
            Log.e("SqlServerMobileHelper", e.getMessage());
        }

        return targets;
    }

    /**
     * Calls the same targets procedure with the salesman id and is_group_item as extra arguments,
     * and maps item-level rows with item, unit and group names.
     */
    public ArrayList<TargetsItem> getTargetItems(String _userid, String sales_man_id_ref, int is_group_item) {
        ArrayList<TargetsItem> itemsGroup = new ArrayList<>();
        try (Connection aConnection = getAConnection()) {
            if (aConnection != null) {

                Statement statement = aConnection.createStatement();
                // Both ids arrive as strings and are quoted; is_group_item is written as a bare
                // integer.
                ResultSet resultSet = statement.executeQuery("EXEC\t [dbo].[SP_PDA_Get_Targets] '" + _userid + "','" + sales_man_id_ref + "', " + is_group_item);
                // Simply Iterating ResultSet
                while (resultSet.next()) {
                    TargetsItem t = new TargetsItem();
                    t.setFld_salesman_target_id(resultSet.getString("fld_salesman_target_id"));
                    t.setFld_name(resultSet.getString("fld_name"));
                    t.setFld_start_date(resultSet.getString("fld_start_date"));
                    t.setFld_end_date(resultSet.getString("fld_end_date"));
                    t.setFld_item_code(resultSet.getString("fld_item_code"));
                    t.setFld_item_name(resultSet.getString("fld_item_name"));
                    t.setFld_unit_name(resultSet.getString("fld_unit_name"));
                    t.setFld_item_group_name(resultSet.getString("fld_item_group_name"));
                    t.setRemaining_Qty(resultSet.getDouble("Remaining_Qty"));
                    t.setAchived_Perc(resultSet.getDouble("Achived_Perc"));
                    t.setRemaining_days(resultSet.getInt("remaining_days"));
                    t.setTarget_Qty(resultSet.getDouble("Target_Qty"));
                    t.setAchived_Qty(resultSet.getDouble("Achived_Qty"));
                    itemsGroup.add(t);
                }
                aConnection.close();
            }

        } catch (Exception e) {
            Log.e("SqlServerMobileHelper", e.getMessage());
        }
        return itemsGroup;
    }

    /**
     * Downloads questionnaire headers. Each row is added even when its id or later fields fail to
     * map.
     */
    public List<Questionnaire> GetQuestionnaires(UUID _userid) {
        List<Questionnaire> items = new ArrayList<>();
        try (Connection aConnection = getAConnection()) {
            if (aConnection != null) {

                Statement statement = aConnection.createStatement();
                ResultSet resultSet = statement.executeQuery("EXEC\t [dbo].[SP_PDA_get_questionnaires] '" + _userid.toString() + "'");

                // Simply Iterating ResultSet
                while (resultSet.next()) {
                    Questionnaire t = new Questionnaire();
                    try {
                        t.setFld_questionnaire_id(UUID.fromString(resultSet.getString("fld_id")));
                        try {
                            // The mandatory and disabled flags are true only for an integer 1, and
                            // each is optional.
                            t.setFld_is_mandatory(resultSet.getInt("fld_is_mandatory") == 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        t.setFld_title(resultSet.getString("fld_title"));
                        t.setFld_title_ar(resultSet.getString("fld_title_ar"));
                        t.setFld_title_ku(resultSet.getString("fld_title_ku"));
                        t.setFld_date_from(resultSet.getString("fld_date_from"));
                        t.setFld_date_to(resultSet.getString("fld_date_to"));
                        try {
                            t.setFld_is_disabled(resultSet.getInt("fld_is_disabled") == 1);
                        } catch (Exception ignored) {

                        }
                        // The client group list is read after the inverse flag in the same try, so
                        // a failure reading the flag also leaves the list unset.
                        try {
                            t.setFld_inverse_client_group_list(resultSet.getInt("fld_inverse_client_group_list") == 1);
                            t.setFld_client_group_list(resultSet.getString("fld_client_group_list"));
                        } catch (Exception ignored) {

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    items.add(t);
                }

                aConnection.close();
            }

        } catch (Exception e) {
            Log.e("SqlServerMobileHelper", e.getMessage());
        }

        return items;
    }

    /**
     * Downloads data-source options for questionnaires, keyed by main and sub id, with titles and
     * sort order.
     */
    public List<QuestionnaireDataSource> GetQuestionnaireDataSources(UUID _userid) {
        List<QuestionnaireDataSource> items = new ArrayList<>();
        try (Connection aConnection = getAConnection()) {
            if (aConnection != null) {

                Statement statement = aConnection.createStatement();
                ResultSet resultSet = statement.executeQuery("EXEC\t [dbo].[SP_PDA_get_questionnaires_data_sources] '" + _userid.toString() + "'");

                // Simply Iterating ResultSet
                while (resultSet.next()) {
                    QuestionnaireDataSource t = new QuestionnaireDataSource();
                    try {
                        t.setFld_main_id_ref(UUID.fromString(resultSet.getString("fld_main_id_ref")));
                        t.setFld_sub_id(UUID.fromString(resultSet.getString("fld_sub_id")));
                        t.setFld_title(resultSet.getString("fld_title"));
                        t.setFld_title_ar(resultSet.getString("fld_title_ar"));
                        t.setFld_title_ku(resultSet.getString("fld_title_ku"));
                        t.setFld_sort(resultSet.getInt("fld_sort"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    items.add(t);
                }

                aConnection.close();
            }

        } catch (Exception e) {
            Log.e("SqlServerMobileHelper", e.getMessage());
        }

        return items;
    }

    /**
     * Downloads questionnaire questions with field type, titles, optional data-source id, sort
     * order and required flag.
     */
    public List<QuestionnairesQuestion> GetQuestionnairesQuestions(UUID _userid) {
        List<QuestionnairesQuestion> items = new ArrayList<>();
        try (Connection aConnection = getAConnection()) {
            if (aConnection != null) {

                Statement statement = aConnection.createStatement();
                ResultSet resultSet = statement.executeQuery("EXEC\t [dbo].[SP_PDA_get_questionnaires_questions] '" + _userid.toString() + "'");

                // Simply Iterating ResultSet
                while (resultSet.next()) {
                    QuestionnairesQuestion t = new QuestionnairesQuestion();
                    try {
                        t.setFld_sub_id(UUID.fromString(resultSet.getString("fld_sub_id")));
                        t.setFld_main_id_ref(UUID.fromString(resultSet.getString("fld_main_id_ref")));
                        t.setFld_field_type(resultSet.getString("fld_field_type"));
                        t.setFld_title(resultSet.getString("fld_title"));
                        t.setFld_title_ar(resultSet.getString("fld_title_ar"));
                        t.setFld_title_ku(resultSet.getString("fld_title_ku"));
                        // A question without a data source leaves that id unset.
                        try {
                            t.setFld_data_source_id_ref(UUID.fromString(resultSet.getString("fld_data_source_id_ref")));
                        } catch (Exception ignored) {

                        }
                        t.setFld_sort(resultSet.getInt("fld_sort"));
                        t.setFld_is_required(resultSet.getInt("fld_is_required") == 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    items.add(t);
                }

                aConnection.close();
            }

        } catch (Exception e) {
            Log.e("SqlServerMobileHelper", e.getMessage());
        }

        return items;
    }

    /**
     * Inserts the answer header with the answer id, questionnaire, customer, salesman and date
     * text. A null id throws on toString and propagates, as does any SQL error.
     */
    public void InsertQuestionnaireAnswers(SurveyAnswers _SurveyAnswers, UUID _userId) throws SQLException {
        SimpleDateFormat formatLog = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        String LocalDateBeginBulk = formatLog.format(new Date());

        Connection aConnection = getAConnection();
        String SqlQuery = "";
        if (aConnection != null) {
            Statement statement = aConnection.createStatement();
            SqlQuery = "INSERT INTO [dbo].[tbl_pda_questionnaires_answers]\n" +
                    "           ([fld_id]\n" +
                    "           ,[fld_questionnaire_id_ref]" +
                    "           ,[fld_client_id_ref]\n" +
                    "           ,[fld_salesman_id_ref]\n" +
                    "           ,[fld_date]\n" +
                    ")\n" +
                    "     VALUES\n" +
                    "           ('" + _SurveyAnswers.getFld_survey_answer_id().toString() + "'\n" +
                    "           ,'" + _SurveyAnswers.getFld_questionnaire_id_ref().toString() + "'\n" +
                    "           ,'" + _SurveyAnswers.getFld_customer_id_ref().toString() + "'\n" +
                    "           ,'" + _SurveyAnswers.getFld_user_account_id().toString() + "'\n" +
                    "           ,'" + _SurveyAnswers.getFld_date() + "'\n" +
                    ")";
            statement.execute(SqlQuery);
            try {
                aConnection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts one answer value under the header id that InsertQuestionnaireAnswers writes as
     * fld_id, linking it to the question id.
     */
    public void InsertQuestionnaireAnswerSubs(SurveyAnswers _SurveyAnswers, UUID _userId) throws SQLException {
        SimpleDateFormat formatLog = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        String LocalDateBeginBulk = formatLog.format(new Date());
        Connection aConnection = getAConnection();
        String SqlQuery = "";
        if (aConnection != null) {
            SqlQuery = "INSERT INTO [dbo].[tbl_pda_questionnaires_answers_sub]\n" +
                    "           ([fld_main_id_ref]" +
                    "           ,[fld_question_id_ref]\n" +
                    "           ,[fld_value]\n" +
                    ")\n" +
                    "     VALUES\n" +
                    "           ('" + _SurveyAnswers.getFld_survey_answer_id() + "'\n" +
                    "           ,'" + _SurveyAnswers.getFld_question_id_ref() + "'\n" +
                    "           ,?\n" +
                    ")";
            PreparedStatement statement = aConnection.prepareStatement(SqlQuery);
            // The answer is the only parameter; a null answer is sent as the text null.
            statement.setString(1, String.valueOf(_SurveyAnswers.getFld_question_answer()));
            statement.execute();
            try {
                aConnection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

}
