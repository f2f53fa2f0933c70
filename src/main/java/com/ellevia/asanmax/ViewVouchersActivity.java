/*
 * Hosts a tabbed pager of voucher lists, one page per voucher kind plus reports, fed by
 * CollectionPagerAdapter and mirrored by a PagerSlidingTabStrip. The tab titles come from the
 * PDA_ShowOnlySales setting and are set on the adapter before it is attached to the ViewPager, and
 * the strip is bound only after the pager has its adapter. The stored language is applied through
 * LoadLang at the end of onCreate and again on stop.
 */
package com.ellevia.asanmax;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.ellevia.asanmax.adapters.CollectionPagerAdapter;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.UnCaughtException;

import java.util.Locale;

public class ViewVouchersActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_view_vouchers);        
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        // get the ViewPager and set it's PagerAdapter so that it can display items

    	ViewPager viewPager =  findViewById(R.id.pager);

        CollectionPagerAdapter collectionPagerAdapter =new CollectionPagerAdapter(getSupportFragmentManager());

        String[] tabListName;
        MobileDbHelper db;

        db = new MobileDbHelper(this);

        String PDA_ShowOnlySales = db.getSettingValue("PDA_ShowOnlySales") != "" ? db.getSettingValue("PDA_ShowOnlySales") : "no";

        // The check ignores case, so "YES" or "Yes" leaves a single Sales tab; any other value,
        // including the "no" default, gives five tabs in the order sales, orders, returns,
        // payments, reports.
        if(PDA_ShowOnlySales.toLowerCase().equals("yes"))
        {
            tabListName = new String[] { getString(R.string.sales)};
        }
        else
        {
            tabListName = new String[] { getString(R.string.sales), getString(R.string.orders), getString(R.string.returns), getString(R.string.payments),getString(R.string.reports) };
        }
        ((CollectionPagerAdapter) collectionPagerAdapter).setTitles(tabListName);
        viewPager.setAdapter(collectionPagerAdapter);
        // opened to load a voucher for editing: its type's page, where its row is
        viewPager.setCurrentItem(getIntent().getIntExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_type", 0));

        // give the PagerSlidingTabStrip the ViewPager
        PagerSlidingTabStrip pagerSlidingTabStrip =  findViewById(R.id.tabs);

        // Attach the view pager to the tab strip
       pagerSlidingTabStrip.setViewPager(viewPager);

        LoadLang();
    }
    
    /**
     * Switches the app's locale only when the stored language is non-empty and differs from the
     * current one, so repeat calls with the same language change nothing.
     */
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items added leaves the options menu empty.
		return true;
	}
    
}
