/*
 * Runs a repeating two-way sync between the device's local database and a remote SQL Server
 * database while the service is started. Synchronise schedules a Timer whose ticks are posted to
 * the thread that created its Handler, where they start two AsyncTasks. AutoExportVouchers pushes
 * locally changed customers, visits with their vouchers, coordinations and visit-less vouchers to
 * the server. ImportAutoSyncTask pulls settings, items, customers, units, goals and related data
 * back into the local database. Both tasks report counts and errors as short toasts; the export
 * task stores its context in the shared mContext field, which logVoucher also reads, and onDestroy
 * cancels the static timer.
 */
package com.ellevia.asanmax;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.SqlSeverMobileDBHelper;
import com.ellevia.asanmax.models.Coordination;
import com.ellevia.asanmax.models.Goal;
import com.ellevia.asanmax.models.Item;
import com.ellevia.asanmax.models.ItemAllUnits;
import com.ellevia.asanmax.models.ItemExpiration;
import com.ellevia.asanmax.models.ItemPromotion;
import com.ellevia.asanmax.models.Setting_pair;
import com.ellevia.asanmax.models.Unit;
import com.ellevia.asanmax.models.Visit;
import com.ellevia.asanmax.models.Voucher;
import com.ellevia.asanmax.models.VoucherDetails;
import com.ellevia.asanmax.models.WidgetAttr;
import com.ellevia.asanmax.models.customer;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class SynchronizerService extends Service
{
    /**
     * Static, so one timer is shared by every instance of the service; Synchronise replaces it and
     * onDestroy cancels whichever one is current.
     */
    private static Timer timer = new Timer();
    /**
     * Period between sync ticks in minutes, read only when Synchronise schedules the timer, so a
     * change takes effect on the next Synchronise call. The product with 1000 * 60 is computed in
     * long arithmetic, so 1 gives a period of 60000 ms.
     */
    public static Long IntervalMinutes = 1L;
    /**
     * Set by the AutoExportVouchers constructor and used afterwards by that task and by
     * logVoucher; it stays null until the first export task is created.
     */
    private Context mContext;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Called on every start request, including a sticky restart, so each start resets the
        // schedule and triggers an immediate sync tick.
        Synchronise();

        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, which restarts the schedule.
        return START_STICKY;

    }

    public void Synchronise()
    {
        // The Handler binds to the looper of the calling thread; onStartCommand runs on the main
        // thread, so the tasks below are created and executed there, as AsyncTask expects.
        final Handler handler = new Handler();
        // The timer of an earlier call is cancelled before the static field is replaced, so
        // onDestroy stops the only one running.
        timer.cancel();
        timer = new Timer();
        // Each tick only posts work to the handler, so the Timer thread itself makes no database
        // or UI calls.
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    public void run() {
                        try
                        {
                            // A new pair of tasks is created on every tick because an AsyncTask
                            // instance can be executed only once. With the default executor used
                            // by execute, the export runs before the import, and tasks from a tick
                            // queue behind any still running from an earlier one; an exception
                            // while creating or starting them is swallowed.
                            AutoExportVouchers exportV = new AutoExportVouchers(SynchronizerService.this);
                            exportV.execute();
                            ImportAutoSyncTask importA = new ImportAutoSyncTask();
                            importA.execute();
                        } catch (Exception e) {}
                    }
                });
            }
        };
        // The first run is immediate (delay 0), then it repeats every IntervalMinutes minutes;
        // this schedule overload uses fixed delay, so a late tick pushes the later ones back.
        timer.schedule(doAsynchronousTask, 0, IntervalMinutes * 1000 * 60);
    }
    /**
     * Result of the latest InsertVoucher call in the visit export loop, kept on the service
     * instance rather than as a local.
     */
    boolean isSuccessful;

    /**
     * Exports local changes in a fixed order: new customers, location-changed customers,
     * info-changed customers, visits with their vouchers, coordinations, then vouchers that belong
     * to no visit. The returned string becomes the final toast in onPostExecute.
     */
    class AutoExportVouchers extends AsyncTask<Void, String, String>
    {
        public AutoExportVouchers(Context context)
        {
            // Stores the context in the outer service field, so logVoucher and later code see the
            // context of the most recently created export task.
            mContext = context;
        }

        @Override
        protected String doInBackground(Void... params)
        {
            try
            {
                MobileDbHelper mDBHelper = new MobileDbHelper(mContext);
                SqlSeverMobileDBHelper sDBHelper = new SqlSeverMobileDBHelper(mContext);
                ConnectivityManager conManager = (ConnectivityManager)
                        mContext.getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                // Returns the network error unless the wifi or mobile NetworkInfo exists and is
                // connected.
                if (!((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected()))) {
                    return mContext.getString(R.string.connect_network_error);
                }

                // This connection only proves the server is reachable and is closed at once; the
                // customer helper calls below are not given it.
                Connection connection = sDBHelper.getAConnection();

                if (connection == null) {
                    return mContext.getString(R.string.cannot_connect_to_server);
                } else {
                    try {
                        connection.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    // A user_id setting that is not a valid UUID makes fromString throw, and the
                    // outer catch turns that into the generic auto-sync error before anything is
                    // exported.
                    UUID userId = UUID.fromString(mDBHelper.getSettingValue("user_id"));


                    // Each new customer is inserted on the server and only then flagged locally,
                    // so one whose flag update fails is sent again on the next tick. customerLog
                    // gathers one record per exported customer across all three loops.
                    List<customer> customers_new = mDBHelper.GetNewCustomers();
                    String customerLog ="";
                    for (customer customer : customers_new) {
                        sDBHelper.InsertCustomer(customer, userId);
                        customerLog += logCustomer(customer,true);
                        mDBHelper.UpdateNewCustomer(customer.getId());
                    }
                    if (customers_new.size() > 0)
                        publishProgress(mContext.getString(R.string.successfully_exported) + customers_new.size() + mContext.getString(R.string.new_customers));

                    List<customer> customers_loc = mDBHelper.GetLocChangedCustomers();
                    for (customer customer : customers_loc) {
                        customerLog += logCustomer(customer,false);
                        // When InsertCustomerLocation returns false the location is written with
                        // UpdateCustomerLocation instead; the local flag is cleared whichever path
                        // ran.
                        if (!sDBHelper.InsertCustomerLocation(customer, userId))
                            sDBHelper.UpdateCustomerLocation(customer, userId);
                        mDBHelper.UpdateCustomerLocation(customer.getId());
                    }
                    if (customers_loc.size() > 0)
                        publishProgress(mContext.getString(R.string.successfully_exported) + customers_loc.size() + mContext.getString(R.string.location_changed_customers));

                    List<customer> customers_info = mDBHelper.GetInfoChangedCustomers();
                    for (customer customer : customers_info) {
                        customerLog += logCustomer(customer,false);
                        // Same insert-then-update rule as the location loop, applied to customer
                        // information.
                        if (!sDBHelper.InsertCustomerInfo(customer, userId))
                            sDBHelper.UpdateCustomerInfo(customer, userId);
                        mDBHelper.UpdateCustomerInfo(customer.getId());

                    }
                    if (customers_info.size() > 0)
                        publishProgress(mContext.getString(R.string.successfully_exported) + customers_info.size() + mContext.getString(R.string.information_changed_customers));

                    // One log entry covers every customer exported on this tick, tagged as an
                    // auto-sync customer export.
                    if(customerLog != ""){
                        sDBHelper.setExportLog(userId, null, customerLog, " - Auto Sync - Export - Customer - ");
                    }

                }
                // Read again because the earlier userId is scoped to the else branch above.
                UUID userId = UUID.fromString(mDBHelper.getSettingValue("user_id"));
                Connection connection1 = null;
                try {
                    // One connection carries every visit transaction and the coordination inserts,
                    // and it is closed in the finally block.
                    connection1 = sDBHelper.getAConnection();
                    // Each visit is exported in its own server transaction named TVISIT, opened on
                    // connection1 before the visit row is inserted.
                    List<Visit> newVisits = mDBHelper.GetAllAutoSyncVisit();
                    int countV = newVisits.size();
                    int countVo = 0;
                    Visit visit;
                    for (int i = 0; i < countV; i++) {
                        visit = newVisits.get(i);
                        sDBHelper.executeNonQuery("BEGIN TRAN TVISIT", connection1);
                        UUID visitUUID = sDBHelper.InsertVisit(visit, userId, connection1);
                        // A null UUID means the visit insert yielded no server id; that branch
                        // rolls back and leaves the visit unexported locally, so it is tried again
                        // on the next tick.
                        if (visitUUID != null) {
                            List<Voucher> vouchers = mDBHelper.GetAllVouchers(visit.get_id());

                            for (int j = 0; j < vouchers.size(); j++) {
                                customer customer=mDBHelper.GetCustomerById(newVisits.get(i).getCustomerId());

                                // The server visit UUID is recorded on the local voucher before
                                // the server insert, linking the two whatever the insert returns.
                                mDBHelper.SetVoucherVisitUUID(vouchers.get(j).get_id(), newVisits.get(i).get_id(), visitUUID);
                                    isSuccessful=sDBHelper.InsertVoucher(vouchers.get(j),userId, null, visitUUID, vouchers.get(j).get_Voucher_UUID(), mDBHelper.GetCustomerById(newVisits.get(i).getCustomerId()));

                                // Each voucher that succeeds is marked exported and logged at
                                // once; the first failure rolls back the visit transaction and
                                // returns immediately, skipping the remaining visits, the
                                // coordinations and the visit-less vouchers on this tick.
                                if (isSuccessful) {
                                    mDBHelper.SetVoucherExported(vouchers.get(j).get_id());
                                  // The invoice record uses the voucher's own UUID and the
                                  // customer looked up for this visit.
                                  String  voucherLog=""+logVoucher(vouchers.get(j),vouchers.get(j).get_Voucher_UUID(),customer);
                                    sDBHelper.setExportLog(userId, vouchers.get(j).get_Voucher_UUID(),voucherLog," - Auto Sync - Export - Invoice - ");

                                } else {
                                    sDBHelper.executeNonQuery("ROLLBACK TRAN TVISIT", connection1);
                                    return "Error While InsertVoucher";
                                }

                            }
                            // The commit happens only after every voucher of the visit has been
                            // inserted; for example a visit with three vouchers is committed once,
                            // after the third, and adds 3 to countVo.
                            sDBHelper.executeNonQuery("COMMIT TRAN TVISIT", connection1);
                            mDBHelper.SetVisitExported(visit.get_id());
                            if (vouchers.size() > 0)
                                countVo += vouchers.size();
                        } else {
                            sDBHelper.executeNonQuery("ROLLBACK TRAN TVISIT", connection1);
                        }
                    }
                    if (countVo > 0)
                        publishProgress(mContext.getString(R.string.successfully_exported) + countVo + " " + mContext.getString(R.string.vouchers));
                    if (newVisits.size() > 0)
                        publishProgress(mContext.getString(R.string.successfully_exported) + newVisits.size() + " " + mContext.getString(R.string.visit));

                    List<Coordination> newCoordinations = mDBHelper.GetAllCoordination();

                    // Coordinations use the same connection but no transaction, and each is marked
                    // exported right after its insert call.
                    for (Coordination coor : newCoordinations){
                        sDBHelper.InsertCoordination(coor, userId, connection1);
                        mDBHelper.SetCoordinationExported(coor.get_id());
                    }

                    if (newCoordinations.size() > 0)
                        publishProgress(mContext.getString(R.string.successfully_exported) + newCoordinations.size() + " " + mContext.getString(R.string.positions));
                } catch (Exception e) {
                    // A failure anywhere in the visit or coordination step is only toasted; the
                    // task still goes on to the visit-less vouchers.
                    e.printStackTrace();
                    publishProgress(e.toString());
                } finally {
                    if (connection1 != null) {
                        try {
                            connection1.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Vouchers with no visit use a separate connection, each under its own transaction
                // named by loop index, for example TVoucher0, then TVoucher1.
                Connection connection_novisit = null;
                try {
                    connection_novisit = sDBHelper.getAConnection();
                    List<Voucher> vouchers_ = mDBHelper.GetAllAutoSyncVouchers(null);
                    Voucher voucher;
                    for (int i = 0; i < vouchers_.size(); i++) {
                        // Each voucher gets a fresh random server UUID on every attempt.
                        UUID generatedID=UUID.randomUUID();
                        sDBHelper.executeNonQuery("BEGIN TRAN TVoucher"+i, connection_novisit);
                        voucher = vouchers_.get(i);
                        // Only vouchers whose insert returns true are marked exported; the rest
                        // stay pending for the next tick.
                        if(!sDBHelper.InsertVoucher(voucher, userId, null, null,generatedID, mDBHelper.GetCustomerById(voucher.get_CustomerId())))
                        {
                            sDBHelper.executeNonQuery("ROLLBACK TRAN TVoucher"+i, null);
                        }else {
                            sDBHelper.executeNonQuery("COMMIT TRAN TVoucher"+i, null);
                            mDBHelper.SetVoucherExported(voucher.get_id());
                        }
                    }

                    if (vouchers_.size() > 0)
                        publishProgress(mContext.getString(R.string.successfully_exported) + (vouchers_.size()) + " " + mContext.getString(R.string.voucher_without_visit));


                } catch (Exception e) {
                    e.printStackTrace();
                    publishProgress(e.toString());
                    // Unlike the visit step, a failure here ends the task with the exception text
                    // as its result, so the success message is not shown.
                    return e.toString();
                } finally {
                    if (connection_novisit != null) {
                        try {
                            connection_novisit.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Reached only when neither the visit step nor the voucher step returned early.
                return mContext.getString(R.string.successfully_finished_exporting);

            } catch (Exception e) {
                // Any exception outside the inner try blocks, such as a bad user_id, ends in this
                // generic message without its details.
                return mContext.getString(R.string.error) + ": " +  mContext.getString(R.string.AutoSync);
            }
        }

        @Override
        protected void onProgressUpdate(String... text) {

            super.onProgressUpdate(text);
            // Runs on the main thread; every publishProgress call in this task passes one string,
            // so only text[0] is shown.
            Toast.makeText(mContext, text[0], Toast.LENGTH_SHORT).show();


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Shows the task's final string: the network or server error, the voucher failure, an
            // exception text or the success message.
            Toast.makeText(mContext,result,Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Builds one customer record: an opening marker, then [Key]:value pairs, then a closing
     * marker. Most keys are always written with an empty value when the field is null, so a
     * customer named A with no code yields ...[Name]:A[Code]:[Phone #]:...; Price Group appears
     * only when zero or more, and Zone Name and Route Name only when set to something other than
     * an empty string or a single space.
     */
    private String logCustomer(customer customer, boolean ischecked) {

        String customerLog = "";

        // ischecked picks the header: true labels the record a new customer with operation Add,
        // false an edited one with operation Edit.
        if (ischecked)
            customerLog += "\\\\\\o[MetaDataHeaderL]:New Customer[OperationType]:Add";
        else
            customerLog += "\\\\\\o[MetaDataHeaderL]:Customer Edited[OperationType]:Edit";


        customerLog += "[ID]:" + customer.getcustomerUuid();

        customerLog += "[Name]:";
        if (customer.getName() != null)
            customerLog += customer.getName();

        customerLog += "[Code]:";
        if (customer.getCode() != null)
            customerLog += customer.getCode();

        customerLog += "[Phone #]:";
        if (customer.getPhone() != null)
            customerLog += customer.getPhone();

        customerLog += "[Address]:";
        if (customer.getAdress() != null)
            customerLog += customer.getAdress();

        if (customer.getPriceGroup() >= 0)
            customerLog += "[Price Group]:" + customer.getPriceGroup();

        customerLog += "[Location]:";
        if (customer.getLocation() != null)
            customerLog += customer.getLocation();

        customerLog += "[Balance]:";
        if (customer.getBalance() != null)
            customerLog += customer.getBalance();

        customerLog += "[Discount]:";
        if (customer.getDiscount() != null)
            customerLog += customer.getDiscount();

        if (customer.getZoneName() != null && !customer.getZoneName().equals("") && !customer.getZoneName().equals(" "))
            customerLog += "[Zone Name]:" + customer.getZoneName();

        if (customer.getRouteName() != null && !customer.getRouteName().equals("") && !customer.getRouteName().equals(" "))
            customerLog += "[Route Name]:" + customer.getRouteName();

        // Last Visit Amount, Account Max Credit, Lat and Long are appended without any check.
        customerLog += "[Last Visit Amount]:" + customer.getLastVisitAmount();

        customerLog += "[Last Visit Date]:";
        if (customer.getLastVisitDate() != null)
            customerLog += customer.getLastVisitDate();

        customerLog += "[Owner]:";
        if (customer.getOwner() != null)
            customerLog += customer.getOwner();

        customerLog += "[Account Max Credit]:" + customer.getFld_account_max_credit();

        if (customer.isFld_default_is_deferred())
            customerLog += "[Default Is Deferred]:Yes";
        else
            customerLog += "[Default Is Deferred]:No";

        customerLog += "[Lat]:" + customer.get_Lat();

        customerLog += "[Long]:" + customer.get_long();

        return customerLog + "\\\\\\c";
    }

    /**
     * Builds the invoice record for one voucher followed by one record per voucher detail. Unlike
     * logCustomer, voucher and detail fields are left out entirely when zero or null; a voucher
     * with Paid 0.0 and Total 50.0 yields [Total]:50.0 and no [Paid] key.
     */
    private String logVoucher(Voucher voucher, UUID voucherUuid,customer customer) {

        // Opened on mContext to turn each detail's unit id into a unit name.
        MobileDbHelper mobileDbHelper = new MobileDbHelper(mContext);
        String voucherLog = "";

        voucherLog += "\\\\\\o[MetaDataHeaderL]:Invoices[MetaDataHeaderR]:" + voucher.get_VoucherNumber()
                + "[OperationType]:Add";

        voucherLog += "[ID]:" + voucherUuid;


        if (voucher.get_Date() != null)
            voucherLog += "[Date]:" + voucher.get_Date();

        if (voucher.get_Discount() != 0)
            voucherLog += "[Discount]:" + voucher.get_Discount();

        if (voucher.get_Paid() != 0.0)
            voucherLog += "[Paid]:" + voucher.get_Paid();

        if (voucher.get_Total() != 0.0)
            voucherLog += "[Total]:" + voucher.get_Total();

        // Types 0 to 3 map to Sale, Order, Return and Payment; any other value writes no Invoice
        // Type key.
        if (voucher.get_VoucherType() == 0)
            voucherLog += "[Invoice Type]:Sale";
        else if (voucher.get_VoucherType() == 1)
            voucherLog += "[Invoice Type]:Order";
        else if (voucher.get_VoucherType() == 2)
            voucherLog += "[Invoice Type]:Return";
        else if (voucher.get_VoucherType() == 3)
            voucherLog += "[Invoice Type]:Payment";

        if(voucher.isCanceled())
            voucherLog += "[Is Canceled]:Yes";
        else
            voucherLog += "[Is Canceled]:No";


        // Customer fields and the voucher notes are written only when a customer was found; the
        // customer's id reuses the [ID] key already written for the voucher.
        if(customer != null) {
            voucherLog += "[ID]:" + customer.getcustomerUuid();

            voucherLog += "[Customer Name]:";
            if (customer.getName() != null)
                voucherLog += customer.getName();

            voucherLog += "[Customer Code]:";
            if (customer.getCode() != null)
                voucherLog += customer.getCode();

            voucherLog += "[Customer Phone]:";
            if (customer.getPhone() != null)
                voucherLog += customer.getPhone();

            voucherLog += "[Customer Address]:";
            if (customer.getAdress() != null)
                voucherLog += customer.getAdress();

            voucherLog += "[Lat]:" + customer.get_Lat();

            voucherLog += "[Long]:" + customer.get_long();

            voucherLog += "[Notes]:";
            if(voucher.getNotes() != null)
                voucherLog += voucher.getNotes();

            if (customer.getPriceGroup() >= 0)
                voucherLog += "[Price Group]:" + customer.getPriceGroup();
        }

        // The invoice record is closed before the detail records, so details follow as separate
        // records rather than nested inside it.
        voucherLog += "\\\\\\c";

        if (voucher.get_VoucherDetails() != null) {
            for (int i = 0; i < voucher.get_VoucherDetails().size(); i++) {
                VoucherDetails vdet = voucher.get_VoucherDetails().get(i);

                // The right header carries the detail's zero-based position in the list, for
                // example 0 for the first item.
                voucherLog += "\\\\\\o [MetaDataHeaderL]: Invoice item [MetaDataHeaderR]:" + i + "[OperationType]:Add";

                voucherLog += "[ID]:" + vdet.get_id();

                if (vdet.get_Unite_price() != 0)
                    voucherLog += "[Unite Price]:" + vdet.get_Unite_price();

                if (vdet.get_Discount() != 0)
                    voucherLog += "[Discount]:" + vdet.get_Discount();

                if (vdet.get_BatchNumber() != null)
                    voucherLog += "[Batch #]:" + vdet.get_BatchNumber();

                if (vdet.get_ExpirationDate() != null)
                    voucherLog += "[Expiration Date]:" + vdet.get_ExpirationDate();

                // The unit is written as its name, looked up in the local database, rather than as
                // an id.
                if (vdet.get_Unit_id_ref() != null)
                    voucherLog += "[Unit]:" + mobileDbHelper.getUnitNameById(vdet.get_Unit_id_ref());

                if (vdet.get_Quantity() != 0)
                    voucherLog += "[Quantity]:" + vdet.get_Quantity();

                if (vdet.get_Unit_scale() != 0)
                    voucherLog += "[Unit Scale]:" + vdet.get_Unit_scale();

                voucherLog += "\\\\\\c";
            }
        }
        return voucherLog;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stops future ticks; tasks already started keep running to completion.
        timer.cancel();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    /**
     * Pulls server data for the stored user into the local database: user parameters, items, item
     * expirations, promotions, customers, widget attributes, units, item units, goals and
     * settings, in that order. Each list is imported in its own try block, so a failure stops only
     * that list's loop, and the count toast that follows reports the size of the fetched list.
     */
    class ImportAutoSyncTask extends AsyncTask<Void, String, String> {
        @Override
        protected String doInBackground(Void... params) {
            // Uses the application context instead of mContext, so this task does not depend on an
            // export task having been created.
            final SqlSeverMobileDBHelper mDBHelper = new SqlSeverMobileDBHelper(getApplicationContext());
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Same network rule as the export: at least one NetworkInfo must exist and be
            // connected.
            if (!((wifi != null && wifi.isConnected())
                    || (mobile != null && mobile.isConnected()))) {
                publishProgress(getString(R.string.connect_network_error));
                return null;
            }

            // Opened only to test reachability and closed at once; the helper calls below are not
            // given a connection.
            Connection connection = mDBHelper.getAConnection();

            if (connection == null) {
                publishProgress(getString(R.string.connect_error));
                return null;
            } else {
                try {
                    connection.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            MobileDbHelper localDB = new MobileDbHelper(getApplicationContext());
            List<Item> items;
            // Without a stored user_id there is nothing to scope the import to, so the task only
            // toasts NoUser.
            if (!TextUtils.isEmpty(localDB.getSettingValue("user_id"))) {

                try {

                    // The stored user name and password are sent to fetch the server's user
                    // parameters, and each one is saved locally as a setting pair with its flag
                    // false.
                    HashMap<String, String> settings = mDBHelper.getUserParameter(localDB.getSettingValue("user_name"), localDB.getSettingValue("user_password"));
                    try {
                        for (Map.Entry<String, String> entry : settings.entrySet()) {
                            localDB.InsertSettingPair(new Setting_pair(entry.getKey(), entry.getValue(), false));
                        }
                    } catch (Exception e) {
                        publishProgress(e.getMessage());
                    }


                    // Items are upserted: a local row with the same item id is updated, otherwise
                    // the item is inserted.
                    items = mDBHelper.GetItemUpdatess(UUID.fromString(localDB.getSettingValue("user_id")));

                    try {
                        for (Item item : items) {
                            if (localDB.getItemById(item.getFld_item_id(), "") != null)
                                localDB.updateItem(item);
                            else localDB.insertItem(item);
                        }
                    } catch (Exception e) {
                        publishProgress(e.getMessage());
                    }
                    publishProgress(items.size() + " " + getString(R.string.itemImported) + "  ");


                    List<ItemExpiration> itemExps = mDBHelper.GetItemExpiration(UUID.fromString(localDB.getSettingValue("user_id")));

                    try {
                        for (ItemExpiration itemExp : itemExps) {
                            // Expirations are matched on item, expiration date and batch number
                            // together, so the same item with two batches keeps two rows.
                            if (localDB.GetItemExpirationBY(itemExp.getFld_item_id_ref(), itemExp.getFld_expiration_date(), itemExp.getFld_batch_number()) != null)
                                localDB.updateItemExpiration(itemExp);
                            else localDB.insertItemExpiration(itemExp);
                        }
                    } catch (Exception e) {
                        publishProgress(e.getMessage());
                    }
                    publishProgress(itemExps.size() + " " + getString(R.string.itemExpirationImported) + "  ");

                    List<ItemPromotion> itemPromotions = mDBHelper.GetItemPromotion(UUID.fromString(localDB.getSettingValue("user_id")));

                    try {
                        for (ItemPromotion itemPromotion : itemPromotions) {
                            localDB.insertItemPromotion(itemPromotion);
                        }
                    } catch (Exception e) {
                        publishProgress(e.getMessage());
                    }
                    publishProgress(itemPromotions.size() + " " + getString(R.string.itemPromotionImported) + "  ");


                    List<customer> customers = mDBHelper.GetCustomers(UUID.fromString(localDB.getSettingValue("user_id")));

                    try {
                        for (customer cs : customers) {
                            localDB.insertCustomer(cs);
                        }
                    } catch (Exception e) {
                        // Exceptions whose message starts with unique, in any case, are not shown,
                        // so a customer already present locally ends the loop quietly; any other
                        // error is toasted.
                        if (!e.getMessage().toLowerCase().startsWith("unique")) {
                            publishProgress(e.getMessage());
                        }
                    }
                    publishProgress(customers.size() + " " + getString(R.string.customerImported));


                    List<WidgetAttr> widgetattrs = mDBHelper.GetWidget(UUID.fromString(localDB.getSettingValue("user_id")));

                    try {
                        for (WidgetAttr wid : widgetattrs) {
                            localDB.insertWidgetAttr(wid);
                        }

                    } catch (Exception ex) {
                        publishProgress(ex.getMessage());
                    }


                    publishProgress(widgetattrs.size() + " Widget Attrs were Imported ");


                    List<Unit> itemUnits = mDBHelper.GetUnits(UUID.fromString(localDB.getSettingValue("user_id")));
                    try {
                        for (Unit unit : itemUnits) {
                            localDB.insertUnit(unit);
                        }

                    } catch (Exception ex) {
                        publishProgress(ex.getMessage());
                    }

                    publishProgress(itemUnits.size() + " Units were Imported ");

                    List<ItemAllUnits> allUnits = mDBHelper.GetItemAllUnits(UUID.fromString(localDB.getSettingValue("user_id")));

                    try {
                        for (ItemAllUnits unit : allUnits) {
                            localDB.insertItemAllUnit(unit);
                        }

                    } catch (Exception ex) {
                        publishProgress(ex.getMessage());
                    }

                    publishProgress(allUnits.size() + " Item Units were Imported ");


                    List<Goal> goals = mDBHelper.GetGoals(UUID.fromString(localDB.getSettingValue("user_id")));
                    try {
                        for (Goal goal : goals) {
                            localDB.insertGoal(goal);
                        }
                    } catch (Exception ex) {
                        publishProgress(ex.getMessage());
                    }
                    publishProgress(goals.size() + " " + getString(R.string.goalsImported));

                    // Server settings go through the same InsertSettingPair call as the user
                    // parameters above.
                    List<Setting_pair> setting_pairs = mDBHelper.GetSettings(UUID.fromString(localDB.getSettingValue("user_id")));

                    try {
                        for (Setting_pair setting : setting_pairs) {
                            localDB.InsertSettingPair(setting);
                        }
                    } catch (Exception ex) {
                        publishProgress(ex.getMessage());
                    }


                    try {
                        // Records the import in the server log; a failure here is toasted but does
                        // not change the result.
                        mDBHelper.setImportLog("- Auto Sync - Data Imported to PDA - ", localDB);

                    } catch (Exception e) {
                        publishProgress(e.getMessage());
                    }

                } catch (Exception e) {
                    // An exception outside the per-list blocks, such as a user_id that is not a
                    // valid UUID, ends the import with its text as the result, which onPostExecute
                    // does not display.
                    return e.toString();
                }
            } else publishProgress(getString(R.string.NoUser));

            return null;
        }

        @Override
        protected void onProgressUpdate(String... text) {

            super.onProgressUpdate(text);
            // Shown against the service context; every progress call in this task passes exactly
            // one message.
            Toast.makeText(SynchronizerService.this, text[0], Toast.LENGTH_SHORT).show();

        }

        @Override
        protected void onPostExecute(String result){
            // The result is not shown, so import outcomes reach the user only through the progress
            // toasts.
            super.onPostExecute(result);
        }
    }

}
