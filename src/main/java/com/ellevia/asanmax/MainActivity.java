/*
 * Runs the app's dashboard. It shows the signed-in user, the company details, the app version and
 * the current date, and it builds a navigation drawer whose entries depend on the PDA_SimpleMainUI
 * setting. It starts and ends a tour, which pairs a Chronometer with LocationService. The tour's
 * start time and started flag live in MyApplication and in the static visitStarted, so a rebuilt
 * dashboard can resume the same count. The options menu logs out, opens settings or switches the
 * language. A language change, or a return from the import screen, replaces this activity with a
 * fresh one and sets restarting, so onDestroy does not end a running tour.
 */
package com.ellevia.asanmax;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.ellevia.asanmax.Tasks.LogOutLog;
import com.ellevia.asanmax.adapters.NavDrawerListAdapter;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.SqlSeverMobileDBHelper;
import com.ellevia.asanmax.helpers.UnCaughtException;
import com.ellevia.asanmax.models.NavDrawerItem;
import com.ellevia.asanmax.models.Setting_pair;
import com.ellevia.asanmax.widget.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class MainActivity extends Activity {

    SqlSeverMobileDBHelper sqldb;

    TextView lblUserName;
    /**
     * Static, so it outlives any single dashboard instance within the process. It decides which
     * toggle icon onCreate shows and which branch btnTourToggle_Click takes.
     */
    static boolean visitStarted;
    /** Set when this dashboard hands over to a new one (language change, return from an import). */
    boolean restarting;
    /**
     * Icon font loaded from the fontawesome-webfont.ttf asset in onCreate. The icon TextViews show
     * their glyph strings correctly only after setTypeface is called with it.
     */
    Typeface font;
    Chronometer timer;
    TextView txtVerBuildNumber, txtTourToggle;
    private CharSequence mTitle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mDrawerTitle;
    private String[] navMenuTitles;
    private String[] navMenuFAIcons;
    private ArrayList<NavDrawerItem> navDrawerItems;
    private NavDrawerListAdapter adapter;
    /**
     * Set by the first Back press and cleared 2000 ms later by a posted Runnable. Only a second
     * press inside that window leaves the screen.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to come first.
        // The action bar it enables is what getActionBar returns further down.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        // Resets the default locale to US on every creation. The SimpleDateFormat below is built
        // under this default, while LoadLang may later replace it with the stored language.
        Locale.setDefault(Locale.US);
        setContentView(R.layout.activity_main_new);

        // Set the new UnCaught Exception Handler
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(MainActivity.this));

        timer = (Chronometer) findViewById(R.id.timertour);

        lblUserName = (TextView) findViewById(R.id.lblUserName);

        // The dashboard reads its settings through getSettingValue on this helper, using the keys
        // user_name, CompanyName, CompanyPhone and PDA_SimpleMainUI.
        MobileDbHelper helper = new MobileDbHelper(this);
        final android.content.res.AssetManager assetManager = this.getAssets();
        font = Typeface.createFromAsset(assetManager, "fontawesome-webfont.ttf");

        lblUserName.setText(helper.getSettingValue("user_name"));

        TextView txtCompanyName = (TextView) findViewById(R.id.txtCompanyName);
        TextView txtCompanyNumber = (TextView) findViewById(R.id.txtCompanyNumber);
        // A null or empty company name hides its label instead of leaving a blank line. The phone
        // number and its icon below follow the same rule, hidden or shown together.
        if (helper.getSettingValue("CompanyName") == null || helper.getSettingValue("CompanyName").equals("")) {
            txtCompanyName.setVisibility(View.GONE);
        } else {
            txtCompanyName.setVisibility(View.VISIBLE);
            txtCompanyName.setText(helper.getSettingValue("CompanyName"));
        }
        TextView txt_mobile_icon = (TextView) findViewById(R.id.txtPhoneIcon);
        txt_mobile_icon.setTypeface(font);
        if (helper.getSettingValue("CompanyPhone") == null || helper.getSettingValue("CompanyPhone").equals("")) {
            txtCompanyNumber.setVisibility(View.GONE);
            txt_mobile_icon.setVisibility(View.GONE);
        } else {
            txtCompanyNumber.setVisibility(View.VISIBLE);
            txt_mobile_icon.setVisibility(View.VISIBLE);
            txtCompanyNumber.setText(helper.getSettingValue("CompanyPhone"));
        }
        txtTourToggle = (TextView) findViewById(R.id.txtTourToggle);


        TextView txt_date_time = (TextView) findViewById(R.id.txtDateTime);
        TextView txt_customer_list = (TextView) findViewById(R.id.txtCustomerList);
        TextView txt_items = (TextView) findViewById(R.id.txtItems);
        TextView txt_vouchers = (TextView) findViewById(R.id.txtVouchers);
        txt_customer_list.setTypeface(font);
        txt_items.setTypeface(font);
        txt_vouchers.setTypeface(font);
        // Because visitStarted is static, a dashboard recreated mid-tour shows the red stop glyph
        // instead of the green play glyph.
        if (visitStarted) {
            txtTourToggle.setTextColor(getResources().getColor(R.color.btn_reject_red));
            txtTourToggle.setText(getString(R.string.fa_times_circle));
        } else {
            txtTourToggle.setTextColor(getResources().getColor(R.color.btn_accept_green));
            txtTourToggle.setText(getString(R.string.fa_play_circle));
        }
        txtTourToggle.setTypeface(font);


        final TextView lblUser = (TextView) findViewById(R.id.txtUser);
        lblUser.setTypeface(font);
        final TextView lblTimer = (TextView) findViewById(R.id.txtTimer);
        lblTimer.setTypeface(font);

        txtVerBuildNumber = (TextView) findViewById(R.id.txtVerBuildNumber);
        //Date Time by AM PM
        String myDate = "";
        // The pattern gives day/month/year and a 12-hour clock with an AM/PM marker. The date is
        // read once here and does not refresh while the screen stays open.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        myDate = sdf.format(new Date());
        txt_date_time.setText(myDate);

        // Check build number to display on dashboard
        String build_number = "";
        // Setting_pair.key_build_number is shared static state, and any value other than a single
        // space is shown as it is. For a single space, the package version name is read, stored
        // there and shown, so later dashboards skip the lookup. If the lookup throws, the label
        // stays empty.
        if (!Setting_pair.key_build_number.equals(" ")) {
            build_number = "# " + Setting_pair.key_build_number;
        } else {
            try {
                PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
                Setting_pair.key_build_number = pInfo.versionName;
                build_number = "# " + Setting_pair.key_build_number;
            } catch (Exception e) {
            }
        }
        txtVerBuildNumber.setText(build_number);
        txtVerBuildNumber.setTypeface(null, Typeface.ITALIC);
        txtVerBuildNumber.setTextColor(Color.GRAY);
        // Check build number to display on dashboard - done

        //region navigation Drawer - Menu

        // Nav drawer title
        mTitle = mDrawerTitle = getTitle();

        navMenuTitles = new String[]{};
        // This setting chooses between a six-entry drawer and a ten-entry drawer; only "yes", in
        // any letter case, picks the short one. displayView re-reads the same setting to map a
        // clicked position back to a screen.
        String PDA_SimpleMainUI = helper.getSettingValue("PDA_SimpleMainUI");
        if (PDA_SimpleMainUI == "") {
            PDA_SimpleMainUI = "no";
        }


        if (PDA_SimpleMainUI.toLowerCase().equals("yes")) {
            navMenuTitles = new String[]{getString(R.string.items_list), getString(R.string.customers),
                    getString(R.string.vouchers), getString(R.string.map),
                    getString(R.string.import_data), getString(R.string.export_data)};
        } else {
            navMenuTitles = new String[]{getString(R.string.items_list), getString(R.string.items_image),
                    getString(R.string.customers), getString(R.string.vouchers), getString(R.string.goals),
                    getString(R.string.targets), getString(R.string.map),
                    getString(R.string.import_data), getString(R.string.export_data), getString(R.string.data_log)};
        }

        // Runs parallel to navMenuTitles: entry i of each array forms drawer item i. Both arrays
        // must keep the same length and order, and that order must match the case numbers in
        // displayView.
        navMenuFAIcons = new String[]{};

        if (PDA_SimpleMainUI.toLowerCase().equals("yes")) {
            navMenuFAIcons = new String[]{"fa_cubes", "fa_users", "fa_file_text_o",
                    "fa_map_marker", "fa_download",
                    "fa_upload"};
        } else {
            navMenuFAIcons = new String[]{"fa_cubes", "fa_picture_o", "fa_users", "fa_file_text_o", "fa_trophy",
                    "dot_circle", "fa_map_marker", "fa_download",
                    "fa_upload", "fa_calendar_o"};
        }

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

        navDrawerItems = new ArrayList<NavDrawerItem>();

        // adding nav drawer items to array
        for (int i = 0; i < navMenuTitles.length; i++) {
            // Both arrays are indexed with the same i, so an icon array shorter than the title
            // array would throw here.
            navDrawerItems.add(new NavDrawerItem(navMenuTitles[i],
                    navMenuFAIcons[i]));
        }

        // Drawer clicks go through SlideMenuClickListener to displayView, keyed by list position.
        mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

        // setting the nav drawer list adapter
        adapter = new NavDrawerListAdapter(getApplicationContext(),
                navDrawerItems);
        mDrawerList.setAdapter(adapter);
        // enabling action bar app icon and behaving it as toggle button
        try {
            // A failure while setting up the action bar, such as an exception from getActionBar,
            // is only logged, and the dashboard still loads.
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setHomeButtonEnabled(true);
        } catch (Exception e) {
            Log.e("test", e.getMessage() + " ");
        }

        // When the drawer opens, the toggle sets the action bar title to mDrawerTitle, and when it
        // closes, to mTitle. Each time it calls invalidateOptionsMenu, so onPrepareOptionsMenu can
        // hide or show the language and logout items.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.ic_drawer, //nav menu toggle icon
                R.string.app_name, // nav drawer open - description for accessibility
                R.string.app_name // nav drawer close - description for accessibility
        ) {
            public void onDrawerClosed(View view) {
                getActionBar().setTitle(mTitle);
                // call onPrepareOptionsMenu() to show action bar icons
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                getActionBar().setTitle(mDrawerTitle);
                // call onPrepareOptionsMenu() to hide action bar icons
                invalidateOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        //endregion

        LoadLang();

        // The request is made only on API 23 and up, and only when neither coarse nor fine
        // location is granted. Request code 44 is matched in onRequestPermissionsResult, which
        // reads the first result, the fine-location grant.
        if ((Build.VERSION.SDK_INT >= 23) && (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.READ_PHONE_STATE
            }, 44);
        }
    }

    /**
     * Opens the customer list on top of the dashboard. The View argument is not used, and the
     * dashboard stays on the back stack.
     */
    public void btnCustomerList_Click(View view) {
        Intent i = new Intent(this, CustomerListActivity.class);
        startActivity(i);
    }

    public void btnVouchers_Click(View view) {
        Intent i = new Intent(this, ViewVouchersActivity.class);
        startActivity(i);
    }

    public void btnItems_Click(View view) {
        Intent i = new Intent(this, ItemsActivity.class);
        startActivity(i);
    }

    /**
     * Acts as start when visitStarted is false and as end otherwise. Starting a fresh tour stores
     * the elapsedRealtime value in MyApplication as the chronometer base. If MyApplication already
     * reports a started tour, the chronometer only resumes from the stored start, and visitStarted
     * and the icon are left as they are. Ending asks for confirmation only while LocationService
     * is running.
     */
    public void btnTourToggle_Click(View view) {
        try {
            if (!visitStarted) {
                //to check timer is ever stared or runned

                //Run Timer
                if (!((MyApplication) getApplication()).isStarted()) {
                    ((MyApplication) getApplication()).setStarted(true);
                    // The Chronometer shows elapsedRealtime minus its base. For example, a base of
                    // 100000 ms read at 160000 ms shows 01:00. Keeping this one value in
                    // MyApplication lets any dashboard instance resume the same count.
                    long time = SystemClock.elapsedRealtime();
                    ((MyApplication) getApplication()).setStartTime(time);
                    timer.setBase(time);
                    timer.start();
                    visitStarted = true;
                    txtTourToggle.setTextColor(getResources().getColor(R.color.btn_reject_red));
                    txtTourToggle.setText(getString(R.string.fa_times_circle));
                    txtTourToggle.setTypeface(font);
                } else {
                    long time = ((MyApplication) getApplication()).getStartTime();
                    timer.setBase(time);
                    timer.start();
                }
                //Run Timer - done

                try {
                    // statusCheck only shows a GPS prompt and does not wait for an answer. The
                    // service is started on the next line whatever the user later chooses.
                    if (!isMyServiceRunning(LocationService.class)) {
                        statusCheck();
                        startService(new Intent(MainActivity.this, LocationService.class));

                    } else {
                        Toast.makeText(this,
                                getString(R.string.service_already_running), Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (Exception e) {
                    // Any failure while checking for or starting the service shows a generic error
                    // toast. The chronometer started above keeps running.
                    Toast.makeText(this,
                            getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Stop Timer - While Stopping Tracking Service
                if (isMyServiceRunning(LocationService.class)) {
                    //end tour - with alert message
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder.setMessage(R.string.sure_message);
                    builder.setTitle(R.string.confirmation);
                    builder.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The timer, the shared started flag, the service and the icon change
                            // only on Yes. The No button leaves the tour running untouched.
                            timer.stop();
                            ((MyApplication) getApplication()).setStarted(false);


                            Intent intent = new Intent(MainActivity.this, LocationService.class);
                            stopService(intent);
                            //Switch toggle tour
                            visitStarted = false;
                            txtTourToggle.setTextColor(getResources().getColor(R.color.btn_accept_green));
                            txtTourToggle.setText(getString(R.string.fa_play_circle));
                            txtTourToggle.setTypeface(font);

                        }
                    });
                    builder.setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();

                } else {
                    // With no service to stop, the tour state is cleared directly. The chronometer
                    // is stopped only if MyApplication still reports a started tour, and the toast
                    // tells the user the service was already stopped.
                    if (((MyApplication) getApplication()).isStarted()) {
                        timer.stop();
                        ((MyApplication) getApplication()).setStarted(false);
                    }
                    visitStarted = false;
                    txtTourToggle.setTextColor(getResources().getColor(R.color.btn_accept_green));
                    txtTourToggle.setText(getString(R.string.fa_play_circle));
                    txtTourToggle.setTypeface(font);
                    Toast.makeText(this,
                            getString(R.string.service_already_stopped), Toast.LENGTH_SHORT)
                            .show();
                }
                //Stop Timer - done
            }

        } catch (Exception e) {
            // Any exception in the toggle is printed and not rethrown, so the click never crashes
            // the screen.
            e.printStackTrace();
        }

    }

    /**
     * Applies the language code returned by MobileDbHelper.GetLang. When the code is non-empty and
     * differs from the current configuration language, it becomes the default Locale and the
     * resources locale, with the matching layout direction; for example, "ar" gives right-to-left
     * layout. An empty code, or one that already matches, changes nothing. Called from onCreate
     * and from onStop.
     */
    public void LoadLang() {
        MobileDbHelper helper = new MobileDbHelper(this);
        String lang_code = helper.GetLang();

        Configuration config = getResources().getConfiguration();
        if (! "".equals(lang_code) && ! config.locale.getLanguage().equals(lang_code))
        {
            Locale locale = new Locale(lang_code);
            Locale.setDefault(locale);
            config.locale = locale;
            config.setLayoutDirection(locale);
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        }
    }

    //Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the logout, settings and ChangeLanguage items, which onOptionsItemSelected
        // handles and onPrepareOptionsMenu hides in part while the drawer is open.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // toggle nav drawer on selecting action bar app icon/title
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            // A tap on the home icon is consumed by the drawer toggle, which opens or closes the
            // drawer, before the menu switch is reached.
            return true;
        }

        switch (item.getItemId()) {
            case R.id.logout:
                // Logout runs in this order: send the logout log, stop LocationService and
                // SynchronizerService, stop the timer and clear the started flag, reset the user
                // settings, then open LoginActivity and finish this screen.
                MobileDbHelper helper = new MobileDbHelper(this);
                try {
                    // A user_id that is missing or not in UUID form throws here. The exception is
                    // swallowed, so no LogOutLog task runs, but the rest of the logout still goes
                    // on.
                    UUID user_id = UUID.fromString(helper.getSettingValue("user_id"));
                    LogOutLog out = new LogOutLog(this, user_id);
                    out.execute();
                } catch (Exception e) {
                    String t = e.getMessage();
                }
                Intent intent = new Intent(MainActivity.this, LocationService.class);
                stopService(intent);

                // Stop data transfer services
                Intent i = new Intent(MainActivity.this, SynchronizerService.class);
                stopService(i);
                timer.stop();
                ((MyApplication) getApplication()).setStarted(false);
                helper.ResetUserSetting();
                Intent intentlogin = new Intent(this, LoginActivity.class);
                startActivity(intentlogin);
                finish();
                return true;
            case R.id.setting:
                Intent intentSettings = new Intent(this, SettingsActivity.class);
                startActivity(intentSettings);
                return true;
            case R.id.ChangeLanguage:
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(getString(R.string.select_language));

                // Positions 0, 1 and 2 of this list map to the codes en, ar and ku in the switch
                // below. Reordering the labels means reordering the cases too.
                final CharSequence[] langs = {"English", "عربي", "كوردى"};
                dialog.setItems(langs, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface di, int position) {

                        di.dismiss();
                        // Starts as English, so a position outside 0..2 still yields a valid
                        // locale and code.
                        Locale lang = new Locale("en");
                        String loc_str = "en";
                        switch (position) {
                            case 0:
                                lang = new Locale("en");
                                loc_str = "en";
                                break;

                            case 1:
                                lang = new Locale("ar");
                                loc_str = "ar";
                                break;

                            case 2:
                                lang = new Locale("ku");
                                loc_str = "ku";
                                break;
                        }

                        Resources res = getResources();
                        DisplayMetrics metrics = res.getDisplayMetrics();
                        Configuration conf = res.getConfiguration();
                        conf.locale = lang;
                        conf.setLayoutDirection(lang);
                        // Updates this activity's resources at once. The code is then stored
                        // through InsertLang, so LoadLang applies it on later starts.
                        res.updateConfiguration(conf, metrics);

                        MobileDbHelper locdbHelper = new MobileDbHelper(getApplicationContext());
                        locdbHelper.InsertLang(loc_str);

                        // Instead of recreating in place, a new dashboard is started and this one
                        // finished. Setting restarting before finish keeps onDestroy from stopping
                        // a running tour.
                        Intent in = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(in);
                        restarting = true;
                        finish();

                    }

                });
                dialog.show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /* Called whenever we call invalidateOptionsMenu() */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // if nav drawer is opened, hide the action items
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
        // The language and logout items are hidden while the drawer is open. The settings item is
        // left as the menu resource defines it.
        menu.findItem(R.id.ChangeLanguage).setVisible(!drawerOpen);
        menu.findItem(R.id.logout).setVisible(!drawerOpen);
        return super.onPrepareOptionsMenu(menu);
    }

    // Menu - done

    @Override
    public void setTitle(CharSequence title) {
        // Keeping mTitle in step means the drawer's close callback restores this title, not the
        // one captured in onCreate.
        mTitle = title;
        getActionBar().setTitle(mTitle);
    }

    private class SlideMenuClickListener implements
            ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // display view for selected nav drawer item
            displayView(position);
        }
    }

    /**
     * The positions are indices into the navMenuTitles list built in onCreate. To line them up,
     * the PDA_SimpleMainUI setting is read again, and the same "yes" test picks between the two
     * switches. Any position without a case does nothing.
     */
    private void displayView(int position) {
        MobileDbHelper helper = new MobileDbHelper(this);
        String PDA_SimpleMainUI = helper.getSettingValue("PDA_SimpleMainUI");
        if (PDA_SimpleMainUI == "") {
            PDA_SimpleMainUI = "no";
        }


        if (PDA_SimpleMainUI.toLowerCase().equals("yes")) {
            switch (position) {
                case 0: // Items
                    Intent intentItems = new Intent(this, ItemsActivity.class);
                    startActivity(intentItems);
                    break;

                case 1: // Customers
                    Intent intentCustomer = new Intent(this, CustomerListActivity.class);
                    startActivity(intentCustomer);
                    break;

                case 2: //Vouchers
                    Intent intentVoucher = new Intent(this, ViewVouchersActivity.class);
                    startActivity(intentVoucher);
                    break;

                case 3: //View Map
                    Intent intentmap = new Intent(this, MapActivity.class);
                    startActivity(intentmap);
                    break;

                case 4: //Import
                    Intent importIntent = new Intent(this, ImportActivity.class);
                    // Started for a result with request code 34, so that onActivityResult rebuilds
                    // the dashboard when the import screen returns.
                    startActivityForResult(importIntent, 34);
                    break;

                case 5: //Export
                    Intent exportIntent = new Intent(this, IndividualExport.class);
                    startActivity(exportIntent);
                    break;
                case 6: //Data Logs
                    Intent dataLogsIntent = new Intent(this, DataLogsActivity.class);
                    startActivity(dataLogsIntent);
                    break;
                default:
                    break;
            }
        } else {
            switch (position) {
                case 0: // Items
                    Intent intentItems = new Intent(this, ItemsActivity.class);
                    startActivity(intentItems);
                    break;

                case 1: // Items Images
                    Intent intentItemsImg = new Intent(this, ItemsImgActivity.class);
                    startActivity(intentItemsImg);
                    break;

                case 2: // Customers
                    Intent intentCustomer = new Intent(this, CustomerListActivity.class);
                    startActivity(intentCustomer);
                    break;

                case 3: //Vouchers
                    Intent intentVoucher = new Intent(this, ViewVouchersActivity.class);
                    startActivity(intentVoucher);
                    break;

                case 4: // Goals
                    Intent intentGoal = new Intent(this, GoalsActivity.class);
                    startActivity(intentGoal);
                    break;

                case 5: // Targets
                    Intent intentTarget = new Intent(this, TargetActivity.class);
                    startActivity(intentTarget);
                    break;

                case 6: //View Map
                    Intent intentmap = new Intent(this, MapActivity.class);
                    startActivity(intentmap);
                    break;

                case 7: //Import
                    Intent importIntent = new Intent(this, ImportActivity.class);
                    // Uses the same request code 34 as the short drawer, so either layout's import
                    // leads to the same rebuild.
                    startActivityForResult(importIntent, 34);
                    break;

                case 8: //Export
                    Intent exportIntent = new Intent(this, IndividualExport.class);
                    startActivity(exportIntent);
                    break;
                case 9: //Data Logs
                    Intent dataLogsIntent = new Intent(this, DataLogsActivity.class);
                    startActivity(dataLogsIntent);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Syncing after state restore makes the toggle indicator match whether the drawer is open
        // or closed.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can refresh its indicator for the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Starts or resumes the tour like the start branch of btnTourToggle_Click, sharing its
     * MyApplication start time and LocationService path. It never changes the toggle icon, and it
     * sets visitStarted only when a fresh tour begins.
     */
    public void btnStartTour_Click(View view) {
        if (!((MyApplication) getApplication()).isStarted()) {
            ((MyApplication) getApplication()).setStarted(true);
            long time = SystemClock.elapsedRealtime();
            ((MyApplication) getApplication()).setStartTime(time);
            timer.setBase(time);
            timer.start();
            visitStarted = true;

        } else {
            long time = ((MyApplication) getApplication()).getStartTime();
            timer.setBase(time);
            timer.start();
        }
        //Location service
        try {
            if (!isMyServiceRunning(LocationService.class)) {
                statusCheck();
                startService(new Intent(MainActivity.this, LocationService.class));
            } else {
                Toast.makeText(this,
                        getString(R.string.service_already_running), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this,
                    getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Checks only the GPS provider, so having network location on does not stop the prompt. The
     * dialog is shown without blocking, and callers continue straight away.
     */
    public void statusCheck() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        }
    }

    /**
     * Handles request code 44 from onCreate. grantResults[0] is the fine-location grant, the first
     * permission asked for. An empty result array, which can follow a cancelled request, is
     * treated as a refusal and shows the toast.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 44:
            {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted.
                } else {
                    Toast.makeText(this,R.string.location_permission_not_granted, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so Back or a tap outside cannot dismiss it. Yes opens the system
        // location settings screen, and No only closes the dialog.
        builder.setMessage(R.string.turn_gps_on)
                .setTitle(R.string.confirmation)
                .setCancelable(false)
                .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @SuppressWarnings("deprecation")
    public void btnEndTour_Click(View view) {
        // Without a running LocationService there is nothing to confirm, so only the timer and the
        // started flags are cleared. Unlike btnTourToggle_Click, this method never resets the
        // toggle icon.
        if (isMyServiceRunning(LocationService.class)) {
            //end tour - with alert message
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(R.string.sure_message);
            builder.setTitle(R.string.confirmation);
            builder.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // On Yes, the timer, the shared started flag, the service and visitStarted are
                    // all cleared, matching the end branch of btnTourToggle_Click.
                    timer.stop();
                    ((MyApplication) getApplication()).setStarted(false);


                    Intent intent = new Intent(MainActivity.this, LocationService.class);
                    stopService(intent);

                    //Switch toggle tour
                    visitStarted = false;
                }
            });
            builder.setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();


        } else {
            if (((MyApplication) getApplication()).isStarted()) {
                timer.stop();
                ((MyApplication) getApplication()).setStarted(false);
            }
            visitStarted = false;
            Toast.makeText(this,
                    getString(R.string.service_already_stopped), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    //check service is running or not
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        // Lists running services through getRunningServices with no practical cap and compares
        // their full class names. Returns true on the first match, and false when none matches or
        // the list is empty.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        // Resuming re-reads the shared start time, so the chronometer shows the whole tour length,
        // including time spent on other screens. Without a started tour, it is left alone.
        super.onResume();
        try {
            if (((MyApplication) getApplication()).isStarted()) {
                long time = ((MyApplication) getApplication()).getStartTime();
                timer.setBase(time);
                timer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onStop() {
        // Reapplies the stored language each time the dashboard leaves view, with the same checks
        // LoadLang makes in onCreate.
        super.onStop();
        LoadLang();
    }


    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the first goes to the default Back handling. A press at
        // 2500 ms finds the flag already cleared, so it only shows the toast again and restarts
        // the window.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    protected void onDestroy() {

        super.onDestroy();

        // A running LocationService means a tour is in progress. Leaving the dashboard ends the
        // tour, stops the timer and clears the started flag; a dashboard rebuilt by a rotation, a
        // language change or an import hands the tour on instead.
        if (!restarting && !isChangingConfigurations() && isMyServiceRunning(LocationService.class)) {
            timer.stop();
            ((MyApplication) getApplication()).setStarted(false);
            stopService(new Intent(MainActivity.this, LocationService.class));
            // visitStarted is static, so clearing it makes the next dashboard open with the play
            // glyph and take the start branch of the toggle.
            visitStarted = false;
            txtTourToggle.setTextColor(getResources().getColor(R.color.btn_accept_green));
            txtTourToggle.setText(getString(R.string.fa_play_circle));
            txtTourToggle.setTypeface(font);
        }
    }

    // requestCode 34 marks the return from the import screen
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // resultCode and data are not read, so even a cancelled import rebuilds the dashboard.
        // restarting is set before finish, so onDestroy keeps a running tour.
        if(requestCode == 34){
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(i);
            restarting = true;
            finish();
        }
    }
}
