/*
 * Loads the item's batches once from the local database into one ItemExpirationAdapter, which the
 * list and the search box share. Typing filters that adapter, and a tap reads the chosen row back
 * from it. The result intent carries the chosen date and batch number, and finish returns it to
 * the caller. The stored language is applied at the end of onCreate and again in onStop.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.UnCaughtException;
import com.ellevia.asanmax.models.ItemExpiration;

import java.util.Locale;
import java.util.UUID;

/**
 * Batch picker: lists the expiration dates and batches of the item given in "ItemId" (a UUID
 * string) and returns the tapped one as "ExpirationDate" and "BatchNumber".
 */
public class ItemExpiratinActivity extends Activity {

    /**
     * Shared by the click listener and the search watcher, so both work on the same filtered rows.
     */
    ItemExpirationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_expiration);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

        MobileDbHelper db = new MobileDbHelper(this);
        // The extra must hold a valid UUID string; a missing or malformed one makes fromString
        // throw here, after the crash handler has been set.
        UUID itemId = UUID.fromString(getIntent().getStringExtra("ItemId"));
        adapter = new ItemExpirationAdapter(this, db.GetAllItemExpiration(itemId));

        ListView lv = (ListView) findViewById(R.id.list_view);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions refer to the filtered rows, which is what getItem reads.
                ItemExpiration expiration = (ItemExpiration) adapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("ExpirationDate", expiration.getFld_expiration_date());
                intent.putExtra("BatchNumber", expiration.getFld_batch_number());
                // Returns RESULT_OK with the two extras; leaving with Back instead gives the
                // caller RESULT_CANCELED and no data.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        EditText inputSearch = (EditText) findViewById(R.id.inputSearch);
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filter.filter runs the match off the UI thread and replaces the rows once the
                // results are published; an empty text restores every row.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        LoadLang();
    }

    /**
     * Switches the resources to the stored language when it is set and differs from the current
     * one.
     */
    public void LoadLang() {
        String lang = new MobileDbHelper(this).GetLang();
        Configuration conf = getResources().getConfiguration();
        if (!"".equals(lang) && !conf.locale.getLanguage().equals(lang)) {
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            conf.locale = locale;
            getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Applies the stored language again each time the screen stops.
        LoadLang();
    }
}
