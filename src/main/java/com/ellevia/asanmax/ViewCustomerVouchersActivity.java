/*
 * Shows the vouchers of one customer for one voucher type, with the customer's name above the
 * list. onCreate reads the type and the customer's UUID from the launching Intent, sets the title
 * from the type, then loads that customer's vouchers from MobileDbHelper into a
 * CustomerVouchersAdapter. LoadLang applies the language stored in the database to the app's
 * resources, both before any strings are read and again in onStop.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.UnCaughtException;
import com.ellevia.asanmax.models.Voucher;
import com.ellevia.asanmax.models.customer;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class ViewCustomerVouchersActivity extends Activity {

	MobileDbHelper db;
	TextView txtcustomerName;
	ListView lv;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_customer_vouchers);
		// Replaces the process-wide default handler, so an uncaught exception on any thread goes
		// to UnCaughtException.
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

		LoadLang();

		db = new MobileDbHelper(this);
		Intent intent = getIntent();
		txtcustomerName = (TextView) findViewById(R.id.lblCustName);
		// A missing extra gives 0, so title and query fall back to sales; a type outside 0 to 3
		// gets no title from the switch below but is still passed to the query.
		int vType = intent.getIntExtra("VoucherType", 0);
		java.util.UUID customerId = (java.util.UUID)intent.getSerializableExtra("com.ellevia.asanmaxapp.CUSTOMER_ID");

		//Defines the view header according to the vType
		switch (vType) {
			case 0: setTitle(getString(R.string.sales_title));break;
			case 1: setTitle(getString(R.string.orders_title));break;
			case 2: setTitle(getString(R.string.returns_title));break;
			case 3: setTitle(getString(R.string.payments_title));break;

		}

		
		// Without a customer id nothing is loaded and the list gets no adapter.
		if (customerId != null) {
			customer cust = db.GetCustomerById(customerId);
			txtcustomerName.setText(cust.getName());
			
			try {
				db = new MobileDbHelper(this);
				lv = (ListView) findViewById(R.id.lstvwCustomerVouchers);
				List<Voucher> vouchers = db.GetAllVouchersByCustomerId(customerId, vType);
				CustomerVouchersAdapter adpt=new CustomerVouchersAdapter(this, R.layout.customer_voucher_item, vouchers);
			    lv.setAdapter(adpt);
			} catch (Exception e) {
				Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
			}
		}
	}
        
    public void LoadLang(){
        String lang = new MobileDbHelper(this).GetLang();
		Configuration config = getResources().getConfiguration();
		if(!"".equals(lang) && !config.locale.getLanguage().equals(lang))
		{
			Locale locale = new Locale(lang);
			Locale.setDefault(locale);
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
		}
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	LoadLang();
    }
}
