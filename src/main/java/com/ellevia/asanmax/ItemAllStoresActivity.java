/*
 * Lists one item's balance and unit in each store, read from the SQL Server helper on a background
 * AsyncTask and shown through ItemAllStoresAdapter. The item id comes from the "ItemId" extra.
 * When the "isClickable" extra is true, tapping a store either opens another instance of this
 * screen for that store or, if started for a result, returns the store's name and id to the
 * caller. The saved language is reapplied on create and on stop.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.SqlSeverMobileDBHelper;
import com.ellevia.asanmax.helpers.UnCaughtException;
import com.ellevia.asanmax.models.ItemStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class ItemAllStoresActivity extends Activity {
    ListView lv;
    ItemAllStoresAdapter adapter;
    List<ItemStore> items;
    /**
     * Must be a UUID string: GetItemsTask passes it to UUID.fromString.
     */
    String ItemId;

    boolean isClickable =  false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_all_stores);

        ItemId = getIntent().getStringExtra("ItemId");



        isClickable = getIntent().getBooleanExtra("isClickable", false);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

        lv = (ListView) findViewById(R.id.list_view);
        // The adapter is bound to this empty list. GetItemsTask later reassigns items, and the new
        // rows reach the adapter through addAll.
        items = new ArrayList<>();
        adapter = new ItemAllStoresAdapter(this, R.layout.item_all_stores_list_item, items);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps do nothing unless the caller passed isClickable as true.
                if (!isClickable) return;

                // No calling activity means the screen was not started for a result, so the tap
                // opens a new instance for the chosen store.
                if (getCallingActivity() == null) {
                    Intent intent = new Intent(view.getContext(), ItemAllStoresActivity.class);
                    intent.putExtra("ItemId", ItemId);
                    // items here is the list returned by the query; its positions match the rows
                    // that were added to the adapter.
                    intent.putExtra("StoreName", items.get(position).getFld_store_name());
                    intent.putExtra("StoreID", items.get(position).getFld_store_id());
                    view.getContext().startActivity(intent);
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("StoreName", items.get(position).getFld_store_name());
                    intent.putExtra("StoreID", items.get(position).getFld_store_id());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        new GetItemsTask().execute();


        LoadLang();
    }

    public void LoadLang(){
        MobileDbHelper mobileDb = new MobileDbHelper(this);
        String my_lang = mobileDb.GetLang();
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        if (!"".equals(my_lang) && !conf.locale.getLanguage().equals(my_lang))
        {
            Locale locale = new Locale(my_lang);
            Locale.setDefault(locale);
            conf.locale = locale;
            getBaseContext().getResources().updateConfiguration(conf,getBaseContext().getResources().getDisplayMetrics());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no entries.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
            LoadLang();
    }

    class GetItemsTask extends AsyncTask<Void, String, String> {
        @Override
        protected String doInBackground(Void... params) {
            SqlSeverMobileDBHelper sqlDB = new SqlSeverMobileDBHelper(getApplicationContext());
            // Runs off the UI thread; only the reassignment happens here, and the adapter is
            // touched in onPostExecute.
            items = sqlDB.GetItemAllStores(UUID.fromString(ItemId));
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // addAll runs on the UI thread and appends the rows to the adapter's list.
            adapter.addAll(items);
        }
    }



}
