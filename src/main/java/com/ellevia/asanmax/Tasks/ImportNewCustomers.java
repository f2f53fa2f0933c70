/*
 * Fetches the customer list for the stored user from the server helper, writes each customer into
 * the local database one at a time, and then records an import log entry on the server. The work
 * runs in doInBackground, where exceptions are caught and dropped. onPostExecute then asks the
 * customer list screen to refresh whether or not the import succeeded.
 */
package com.ellevia.asanmax.Tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ellevia.asanmax.CustomerListActivity;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.SqlSeverMobileDBHelper;
import com.ellevia.asanmax.models.customer;

import java.util.List;
import java.util.UUID;

public class ImportNewCustomers extends AsyncTask<Void, Void, Void> {
    private Context context;
    private CustomerListActivity customerListActivity;

    public ImportNewCustomers(Context context, CustomerListActivity customerListActivity){
        this.context = context;
        this.customerListActivity = customerListActivity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the main thread after doInBackground returns, so the reload sees every customer
        // already written, including those written before a failure.
        customerListActivity.refreshCustomersList();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);

        Toast.makeText(context, "Importing new customers", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected Void doInBackground(Void... voids) {

        SqlSeverMobileDBHelper db = new SqlSeverMobileDBHelper(context);
        MobileDbHelper localDb = new MobileDbHelper(context);

        try {
            // Parsing here makes a malformed user_id setting fail before any server call; this
            // parsed value is used only for the log entry.
            UUID userId = UUID.fromString(localDb.getSettingValue("user_id"));

            List<customer> customers = db.GetCustomers(UUID.fromString(localDb.getSettingValue("user_id")));
            // A failing customer update ends the loop and goes to the catch below, so the import
            // log is not written for a partial import.
            for (customer cu : customers) {
                localDb.updateCustomer(cu);
            }
            // Reached only when the id parsed, the customer fetch returned and every update succeeded.
            db.setImportNewCustomersLog("Import New Customers to PDA",userId,"");

        } catch (Exception ex) {
            ex.getMessage();
        }
        return null;
    }
}
