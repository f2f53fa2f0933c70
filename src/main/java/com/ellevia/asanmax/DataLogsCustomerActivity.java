/*
 * Lists the customers stored for one data log, named by the string extra "DataLogId", which must
 * hold a UUID. It also applies the language saved in the local database to the app resources.
 * LoadLang runs at the end of onCreate and again in onStop.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.UnCaughtException;
import com.ellevia.asanmax.models.DataLogCustomers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DataLogsCustomerActivity extends Activity {
	ListView lv;  
	DataLogCustomerAdapter adapter;
	List<DataLogCustomers> items;
	String ItemId ;		


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_log_customers);
		// A missing extra, or one that is not in UUID form, makes UUID.fromString below throw and
		// ends onCreate.
		ItemId = getIntent().getStringExtra("DataLogId");

		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

		lv = (ListView) findViewById(R.id.list_view);  
		items = new ArrayList<DataLogCustomers>();
		MobileDbHelper db = new MobileDbHelper(DataLogsCustomerActivity.this);
		items = db.getCustomersByLogID(UUID.fromString(ItemId));
		adapter = new DataLogCustomerAdapter(this, R.layout.data_log_customer_item,
				items);
		lv.setAdapter(adapter);
		LoadLang();

	}
	   public void  LoadLang(){
	        
	        MobileDbHelper  db = new MobileDbHelper(DataLogsCustomerActivity.this);
	        String l = db.GetLang();
	     
	        Configuration config = getResources().getConfiguration();
	        // An empty stored code, or one equal to the current language, leaves the configuration
	        // untouched; otherwise the process default locale changes too. Strings already
	        // inflated into views keep their current text.
	        if(!"".equals( l ) && !config.locale.getLanguage( ).equals(l))
	        {
	            Locale locale = new Locale( l ); 
	            Locale.setDefault(locale);
	            config.locale = locale;
	            getBaseContext( ).getResources( ).updateConfiguration(config, 
	                    getBaseContext( ).getResources().getDisplayMetrics() );
	        }
	    }

	/**
	 * Returns true without adding any items, so this activity contributes no menu entries.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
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

}
