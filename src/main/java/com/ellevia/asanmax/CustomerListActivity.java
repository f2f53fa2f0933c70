/*
 * Builds the customer list through refreshCustomersList. It runs once at the end of onCreate,
 * again on every change of the order radio group, and again when the import started by the refresh
 * label finishes. Each rebuild makes a new CustomersAdapter and stores it in the adapter field.
 * The search watcher and the row click handler read that field when they fire, so they always act
 * on the latest list, and any search text is applied again to the new adapter.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ellevia.asanmax.Tasks.ImportNewCustomers;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.UnCaughtException;
import com.ellevia.asanmax.models.customer;

import java.util.List;
import java.util.Locale;

/**
 * The salesman's customers, searchable by name or code and ordered by name or by distance from
 * the last position kept by LocationService; a tap opens the customer's details.
 */
public class CustomerListActivity extends Activity {
    /**
     * One helper serves the customer query and the current route setting read on every refresh.
     */
    MobileDbHelper db;
    ListView lvCustomers;
    EditText inputSearch;
    RadioButton radioByDistance;
    CustomersAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);
        // Set before LoadLang and the database reads, so a crash in either goes to
        // UnCaughtException; the default handler is process-wide and replaces any set earlier.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        // Applies the language stored in the local database, which the toasts and strings shown
        // later use.
        LoadLang();

        db = new MobileDbHelper(this);
        lvCustomers = (ListView) findViewById(R.id.customer_list_view);
        inputSearch = (EditText) findViewById(R.id.inputSearch);
        radioByDistance = (RadioButton) findViewById(R.id.radioByDistance);

        // The refresh label shows an icon glyph from this font in the app assets; createFromAsset
        // throws if the file cannot be read.
        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        TextView txtRefresh = (TextView) findViewById(R.id.txtRefresh);
        txtRefresh.setTypeface(font);
        txtRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(CustomerListActivity.this, R.string.customers_importing, Toast.LENGTH_SHORT).show();
                // Fetches the user's customers from the server, then calls refreshCustomersList.
                new ImportNewCustomers(CustomerListActivity.this, CustomerListActivity.this).execute();
            }
        });

        ((RadioGroup) findViewById(R.id.radioGroupOrder)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both order options lead here; refreshCustomersList reads the distance button
                // itself, so checkedId is not needed.
                refreshCustomersList();
            }
        });

        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter is first set at the end of onCreate; until then there is nothing to
                // filter.
                if (adapter != null)
                    adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        lvCustomers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read from the adapter in place now, the one made by the latest refresh, so the
                // position matches the rows on screen.
                customer cust = (customer) adapter.getItem(position);
                Intent intent = new Intent(CustomerListActivity.this, CustomerDetailActivity.class);
                intent.putExtra(CustomerDetailActivity.CUSTOMER_ID, cust.getcustomerUuid());
                startActivity(intent);
            }
        });

        refreshCustomersList();
    }

    /**
     * Reloads the customers from the local table in the chosen order and applies the search text
     * again. Without a known position the list is ordered by name and shows no distances.
     */
    public void refreshCustomersList() {
        // A static field of LocationService that may be null; each use below has a fallback for
        // that case.
        Location location = LocationService.lastUserLocation;
        String orderBy = "Name";
        // Example: distance is chosen but location is null, so orderBy stays "Name", a toast
        // explains why, and the list comes back in name order.
        if (radioByDistance.isChecked()) {
            if (location != null)
                orderBy = "Distance";
            else
                Toast.makeText(this, R.string.customers_no_position, Toast.LENGTH_SHORT).show();
        }
        // The query needs both coordinates even when ordering by name.
        double lat = location != null ? location.getLatitude() : 0;
        double lng = location != null ? location.getLongitude() : 0;
        List<customer> customers = db.GetAllCustomers_OrderBy(lat, lng, orderBy, 0);

        // The location handed to the adapter may be null, and the current route id is read from
        // the settings on each refresh.
        adapter = new CustomersAdapter(this, customers, db.getSettingValue("currentroutid"), location);
        // The new adapter carries no filter, which is why the search text is applied again below.
        lvCustomers.setAdapter(adapter);
        // Only a non-empty search is applied to the new adapter.
        if (inputSearch.getText().length() > 0)
            adapter.getFilter().filter(inputSearch.getText());
    }

    /**
     * Switches the app resources to the stored language when one is set and differs from the
     * current one. Locale.setDefault also changes the default locale that lowercase and formatting
     * calls use elsewhere.
     */
    public void LoadLang() {
        MobileDbHelper db = new MobileDbHelper(this);
        String CurLang = db.GetLang();
        Configuration conf = getResources().getConfiguration();
        // Example: stored "de" while the current language is "en" updates the configuration; a
        // stored "" or "en" changes nothing.
        if (!"".equals(CurLang) && !conf.locale.getLanguage().equals(CurLang)) {
            Locale locale = new Locale(CurLang);
            Locale.setDefault(locale);
            conf.locale = locale;
            getBaseContext().getResources().updateConfiguration(conf,
                    getBaseContext().getResources().getDisplayMetrics());
        }
    }
}
