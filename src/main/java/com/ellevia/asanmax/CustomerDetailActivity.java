/*
 * Shows one customer's record, loaded from the local database by the UUID passed in the launching
 * intent. From this screen the user can save an edited phone and address, store the device's
 * current position as the customer's location, and start a visit, which may be limited to a
 * configured distance from the customer. GetLocation first copies the cached
 * LocationService.lastUserLocation into startLocation, then asks the fused provider for one
 * high-accuracy fix, which arrives later on the main looper. The click handlers read startLocation
 * when they run, so they can use a fix that arrived after the screen was filled.
 */
package com.ellevia.asanmax;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.ellevia.asanmax.Security.PermissionByObjId;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.UnCaughtException;
import com.ellevia.asanmax.models.customer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.UUID;

public class CustomerDetailActivity extends Activity implements GoogleApiClient.ConnectionCallbacks {
    /**
     * Device position in use. It is set from the cached LocationService value or the fused
     * callback, and read by the distance check and the location-save handler.
     */
    private Location startLocation;
    MobileDbHelper db;
    /**
     * Intent extra key, used both to read the customer id here and to pass it on to VisitActivity.
     */
    public final static String CUSTOMER_ID = "com.ellevia.asanmaxapp.CUSTOMER_ID";
    /**
     * Static id of the customer being shown. LoadData resets it to null before reading the intent,
     * and onBackPressed clears it again.
     */
    public static UUID CustomerDetailActivity_CustomerID;
    Button btnStartVisit;
    String classTitle;
    EditText txtPhone, txtAddress;
    TextView lblLocation;
    Double Lat = null, Long = null;
    UUID id;
    /**
     * Distance in meters from startLocation to customerLocation. It stays 0 when either one is
     * unknown, and then no distance is added to the start button.
     */
    float customersDistance = 0;
    /**
     * Built only when the stored latitude and longitude are both nonzero.
     */
    Location customerLocation;
    private FusedLocationProviderClient locationClient;
    /**
     * Kept in a field so onDestroy can unregister it.
     */
    private LocationCallback locationCallback;
    PermissionByObjId pbo= new PermissionByObjId(CustomerDetailActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_detail);

        db = new MobileDbHelper(this);

        // Sets the default handler for every thread without its own handler, not only for this
        // screen.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        // At this point startLocation can only hold the cached LocationService value, because the
        // fused callback is delivered on the main looper after onCreate returns.
        LoadData(null);
        // Runs after LoadData, so strings already set by LoadData keep the previous locale.
        LoadLang();
    }

    private void LoadData(final Location currentLocation) {

        GetLocation();

        // currentLocation only fills the gap when GetLocation left startLocation null; an existing
        // fix is kept.
        if (startLocation == null)
            startLocation = currentLocation;

        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        TextView txtCustomerIcon = (TextView) findViewById(R.id.txtCustomerIcon);
        txtCustomerIcon.setTypeface(font);
        TextView lblCustLocationIcon =(TextView) findViewById(R.id.lblCustLocationIcon);
        lblCustLocationIcon.setTypeface(font);
        lblCustLocationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // Only the GPS provider counts here; a device using network location alone gets
                // the turn-GPS-on dialog.
                if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    if(startLocation != null) {
                        db = new MobileDbHelper(v.getContext());
                        customer customer = new customer();
                        customer.setcustomerUuid(id);
                        customer.set_Lat(startLocation.getLatitude());
                        customer.set_long(startLocation.getLongitude());
                        customer.setLocationChanged(true);
                        // Four decimal places with US symbols, so the separator is always a dot:
                        // 35.712345 becomes "35.7123". The loaded label uses six places, so the
                        // text changes after a save.
                        DecimalFormat myFormatter = new DecimalFormat("#.####",new DecimalFormatSymbols(Locale.US));
                        // Any result other than 1 is treated as failure and resets the label to
                        // not-set. The record is flagged with setLocationChanged(true).
                        if (db.updateCustomerLocation(customer) == 1) {
                            lblLocation.setText(myFormatter.format(startLocation.getLatitude()) + " , " + myFormatter.format(startLocation.getLongitude()));
                            Toast.makeText(CustomerDetailActivity.this, CustomerDetailActivity.this.getString(R.string.saved_successfuly), Toast.LENGTH_LONG).show();
                        } else
                            lblLocation.setText(getString(R.string.location_not_set));
                    }else if(startLocation == null) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(v.getContext());
                        alertDialog.setMessage(R.string.check_GPS_signal)
                                .setTitle(R.string.Error_Message);
                        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        alertDialog.show();
                        // The label is reset even if a stored location was shown before.
                        lblLocation.setText(getString(R.string.location_not_set));
                    }
                } else{
                    new AlertDialog.Builder(v.getContext())
                        .setMessage(R.string.turn_gps_on)
                        .setTitle(R.string.confirmation)
                        .setCancelable(false)
                        .setPositiveButton(R.string.Yes,
                                new DialogInterface.OnClickListener(){
                                    public void onClick(final DialogInterface dialog, final int id){
                                        startActivity(new Intent(
                                                Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                    }
                                })
                        .setNegativeButton(R.string.No,
                                new DialogInterface.OnClickListener(){
                                    public void onClick(final DialogInterface dialog, final int id){
                                        dialog.cancel();
                                    }
                                })
                        .show();
                }
            }
        });

        final TextView txtCustomerName = (TextView) findViewById(R.id.txtCustomerName);
        final TextView txtCustomerCode = (TextView) findViewById(R.id.txtCustomerCode);
        LinearLayout llCustomerBalance = (LinearLayout) findViewById(R.id.llCustomerBalance);
        final TextView txtCustomerBalance = (TextView) findViewById(R.id.txtCustomerBalance);
        final TextView txtCustomerCurrentBalance = (TextView) findViewById(R.id.txtCustomerCurrentBalance);
        // Only a value equal to "yes", ignoring case, hides the balance row. Any other value,
        // including the "no" default, shows it.
        String mHideBlnPdaSetting = db.getSettingValue("PDA_HideCustomerBalance") != "" ? db.getSettingValue("PDA_HideCustomerBalance") : "no";

        if(mHideBlnPdaSetting.toLowerCase().equals("yes"))
            llCustomerBalance.setVisibility(View.GONE);
        else
            llCustomerBalance.setVisibility(View.VISIBLE);

        final TextView txtAllowCredit = (TextView) findViewById(R.id.txtAllowCredit);
        final TextView txtMaxCredit = (TextView) findViewById(R.id.txtMaxCredit);
        final TextView txtCustomerPriceGroup = (TextView) findViewById(R.id.txtCustomerPriceGroup);
        txtPhone = (EditText) findViewById(R.id.txtCustomerPhone);
        final TextView txtCustomerDiscount = (TextView) findViewById(R.id.txtCustomerDiscount);
        txtAddress = (EditText) findViewById(R.id.txtCustomerAddress);
        final TextView txtCustomerZone = (TextView) findViewById(R.id.txtCustomerZone);
        final TextView txtCustomerRoute = (TextView) findViewById(R.id.txtCustomerRoute);
        btnStartVisit = (Button) findViewById(R.id.btnStartVisit);
        final Button btnSaveInfo = (Button) findViewById(R.id.btnSaveInfo);

        // The manifest label of this activity serves as the screen title for the permission check.
        // If the lookup throws, classTitle stays null and is still passed to CheckWidget.
        try {
            PackageManager packageManager = getPackageManager();
            ComponentName componentName = getComponentName();
            ActivityInfo activityInfo = packageManager.getActivityInfo(componentName,PackageManager.GET_META_DATA);
            classTitle=activityInfo.loadLabel(packageManager).toString();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // Applies the user's permission to the save button of this screen
        pbo.CheckWidget(btnSaveInfo, classTitle, "Customer Save Button");

        lblLocation = (TextView) findViewById(R.id.lblCustLocation);
        lblLocation.setText(getString(R.string.location_not_set));

        // Cleared before the intent is read, so a missing id leaves it null.
        CustomerDetailActivity_CustomerID = null;

        Intent intent = getIntent();
        // When no id was passed, no fields are filled and neither the start-visit nor the save
        // button gets a click listener.
        id = (UUID) intent.getSerializableExtra(CUSTOMER_ID);

        if (id != null) {
            CustomerDetailActivity_CustomerID = id;
            MobileDbHelper db = new MobileDbHelper(this);
            Cursor cursor = null;
            // The known coordinates are passed to fetchCustomerById when there is a fix; otherwise
            // nulls are passed.
            if (startLocation != null)
                cursor = db.fetchCustomerById(id, startLocation.getLatitude(), startLocation.getLongitude(), 0);
            else
                cursor = db.fetchCustomerById(id, null, null, 0);
            txtCustomerName.setText(cursor.getString(cursor.getColumnIndex("name")));
            txtCustomerCode.setText(cursor.getString(cursor.getColumnIndex("code")));
            txtCustomerBalance.setText(Double.toString(cursor.getDouble(cursor.getColumnIndex("balance"))));
            // Three-way mapping: a null is_deferred shows Option, 1 shows Yes, and any other value
            // shows No.
            txtAllowCredit.setText(getString(cursor.isNull(cursor.getColumnIndex("is_deferred")) ? R.string.Option : (cursor.getInt(cursor.getColumnIndex("is_deferred")) == 1 ? R.string.Yes : R.string.No)));
            // A null credit limit is shown as unlimited rather than 0.
            Double MaxCredit = cursor.isNull(cursor.getColumnIndex("account_max_credit")) ? null : cursor.getDouble(cursor.getColumnIndex("account_max_credit"));
            txtMaxCredit.setText(MaxCredit == null ? getString(R.string.unlimited) : Double.toString(MaxCredit));
            // The current balance comes from GetCustomerBalance, while txtCustomerBalance shows
            // the stored balance column.
            txtCustomerCurrentBalance.setText(Double.toString(db.GetCustomerBalance(db.GetCustomerById(id))));
            // Price group is stored from zero and shown from one, so 0 displays as "1".
            txtCustomerPriceGroup.setText(Integer.toString(cursor.getInt(cursor.getColumnIndex("price_group")) + 1));
            txtCustomerDiscount.setText(Double.toString(cursor.getDouble(cursor.getColumnIndex("discount"))));
            txtPhone.setText(cursor.getString(cursor.getColumnIndex("phone")));
            txtAddress.setText(cursor.getString(cursor.getColumnIndex("address")));
            txtCustomerZone.setText(cursor.getString(cursor.getColumnIndex("zone_name")));
            txtCustomerRoute.setText(cursor.getString(cursor.getColumnIndex("rout_name")));

            double Lat = cursor.getDouble(cursor.getColumnIndex("lat"));
            double Long = cursor.getDouble(cursor.getColumnIndex("long"));
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
           DecimalFormat myFormatter = new DecimalFormat("#.######",otherSymbols);

            // A zero in either coordinate counts as no stored location. In that case
            // customerLocation stays null and the label keeps its not-set text.
            if (Lat != 0 && Long != 0) {
                lblLocation.setText(myFormatter.format(Lat) + " , " + myFormatter.format(Long));
                customerLocation = new Location("");
                customerLocation.setLongitude(Long);
                customerLocation.setLatitude(Lat);
                if (startLocation != null) {
                    // distanceTo returns meters along the WGS84 ellipsoid.
                    this.customersDistance = startLocation.distanceTo(customerLocation);
                }
            }

            if (customersDistance > 0) {
                // With US formatting a distance of 1234.5 appends " - 1,234.50" and the meter
                // suffix to the button's current text.
                btnStartVisit.setText(btnStartVisit.getText() + " - " + String.format(Locale.US,"%1$,.2f",customersDistance) + getString(R.string.distance_meter));
            }

            btnStartVisit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // customerLocation stays null when there is no stored customer
                    // location. It is passed to IsVisitable as it is.
                    if (!IsVisitable(customerLocation)) {
                        return;
                    }
                    Intent i = new Intent(CustomerDetailActivity.this, VisitActivity.class);
                    i.putExtra(CUSTOMER_ID, id);
                    startActivity(i);
                    // The screen finishes after starting the visit, so going back from the visit
                    // does not return here.
                    finish();
                }
            });

            btnSaveInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The customer object carries only the id, phone, address and the info-changed
                    // flag; the other fields are left unset.
                    MobileDbHelper helper = new MobileDbHelper(v.getContext());
                    customer customer = new customer();
                    customer.setcustomerUuid(id);
                    customer.setPhone(txtPhone.getText().toString());
                    customer.setAdress(txtAddress.getText().toString());
                    customer.setFld_is_info_changed(true);
                    if (helper.updateCustomerInfo(customer) == 1) {
                        Toast.makeText(CustomerDetailActivity.this, CustomerDetailActivity.this.getString(R.string.saved_successfuly), Toast.LENGTH_LONG).show();
                    } else
                        Toast.makeText(CustomerDetailActivity.this, CustomerDetailActivity.this.getString(R.string.error), Toast.LENGTH_LONG).show();
                }
            });

            if (cursor != null)
                cursor.close();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Applies the language stored in the database when it is non-empty and differs from the
     * current configuration. It also changes the JVM default Locale, so resources read afterwards
     * use the new language.
     */
    public void LoadLang() {
        MobileDbHelper db = new MobileDbHelper(this);
        String CurLang = db.GetLang();
        Configuration conf = getResources().getConfiguration();
        if (!"".equals(CurLang) && !conf.locale.getLanguage().equals(CurLang)) {
            Locale locale = new Locale(CurLang);
            Locale.setDefault(locale);
            conf.locale = locale;
            getBaseContext().getResources().updateConfiguration(conf,
                    getBaseContext().getResources().getDisplayMetrics());
        }
    }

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
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The stored language is applied again each time the screen stops.
        LoadLang();
    }

    @Override
    protected void onDestroy() {
        // Both fields stay null when GetLocation returned early for missing permission, so they
        // are checked before unregistering.
        if (locationClient != null && locationCallback != null)
            locationClient.removeLocationUpdates(locationCallback);
        super.onDestroy();
    }

    /**
     * Shows a toast on every call. Holding either fine or coarse permission is enough. With
     * neither, it returns after the cache copy without requesting updates or asking for
     * permission.
     */
    private void GetLocation(){
        Toast.makeText(this, "Getting Location", Toast.LENGTH_LONG).show();
        if(startLocation == null && LocationService.lastUserLocation != null)
            startLocation = LocationService.lastUserLocation;

        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(CustomerDetailActivity.this);
        if(ActivityCompat.checkSelfPermission(CustomerDetailActivity.this
                , Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(CustomerDetailActivity.this
                , Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            return;
        }

        LocationRequest locationRequest = new LocationRequest();
        // 100 ms interval, no displacement filter and high accuracy. Together with the removal in
        // the callback, this acts as a one-shot request.
        locationRequest.setInterval(100).setFastestInterval(0).setMaxWaitTime(0).setSmallestDisplacement(0).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationClient = fusedLocationProviderClient;
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if(locationResult != null){
                    if(locationResult.getLastLocation() != null){
                        // Prefers getLastLocation and otherwise takes the newest entry in the
                        // list.
                        startLocation = locationResult.getLastLocation();
                    }else if(locationResult.getLocations().size() > 0){
                        startLocation = locationResult.getLocations().get(locationResult.getLocations().size() - 1);
                    }
                    try{

                        // When the check against the cache at 10 meters is true, a null
                        // startLocation falls back to the cached value; otherwise the new fix
                        // replaces the shared cache.
                        if(LocationService.isDiffLocationByMeter(startLocation,LocationService.lastUserLocation,10)) {
                            if(startLocation == null)
                                startLocation = LocationService.lastUserLocation;
                            else
                                LocationService.lastUserLocation = startLocation;
                        }
                        // Unregisters this callback after the first result so later fixes stop
                        // arriving.
                        fusedLocationProviderClient.removeLocationUpdates(this);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        }, Looper.myLooper());
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The whole screen is reloaded only if a fix was available right away. Here that can only
        // be the cached value, since the fused result arrives later.
        if (startLocation == null) {
            GetLocation();
            if (startLocation != null)
                LoadData(startLocation);
        }
    }

    /**
     * Returns whether a visit may start. An empty threshold setting gives 0, which allows any
     * visit. With a threshold of 50, a distance of 49.9 m returns true and 50 m shows the
     * out-of-route toast and returns false. With no customer location, it returns false without a
     * message.
     */
    public boolean IsVisitable(Location customerLocation) {
        boolean result = false;

        String CheckNearBeforeStart = db.getSettingValue("PDA_SalesmanNearXMeterToClientToStartVisit");
        // The setting must be empty or a number; any other text makes parseDouble throw here,
        // outside the try block.
        Double NearXMeterToClientBeforeStart = CheckNearBeforeStart.equals("") ? 0 : Double.parseDouble(CheckNearBeforeStart);
        if (NearXMeterToClientBeforeStart == 0) {
            return true;
        }

        if (startLocation == null) {
            statusCheck();
            // statusCheck only shows a dialog and the fused callback cannot run during this
            // method, so a null fix still returns false here.
            if (startLocation == null)
                return false;
        }

        if (customerLocation == null)
            return false;
        Float distance = startLocation.distanceTo(customerLocation);
        MobileDbHelper db = new MobileDbHelper(this);
        try {
            if (distance >= NearXMeterToClientBeforeStart) {
                Toast.makeText(this, "This Client is out of your route", Toast.LENGTH_LONG).show();
            } else {
                result = true;
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Looks only at the GPS provider and prompts to open location settings when it is off.
     */
    public void statusCheck() {
        final LocationManager manager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                buildAlertMessageNoGps();
        }

    }

    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.turn_gps_on)
                .setTitle(R.string.confirmation)
                .setCancelable(false)
                .setPositiveButton(R.string.Yes,
                        new DialogInterface.OnClickListener(){
                            public void onClick(final DialogInterface dialog, final int id){
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        })
                .setNegativeButton(R.string.No,
                        new DialogInterface.OnClickListener(){
                            public void onClick(final DialogInterface dialog, final int id){
                                dialog.cancel();
                            }
                        });
        final AlertDialog alert = builder.create();
        alert.show();
    }
    @Override
    public void onBackPressed() {
        // Clears the static id so no customer is marked as shown after leaving the screen.
        CustomerDetailActivity_CustomerID = null ;
        finish();
    }

    /**
     * On KitKat and later, this reads LOCATION_MODE, and a missing setting counts as disabled. On
     * older releases, any non-empty allowed-providers string counts as enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
            try {
                int locationMode = Settings.Secure.getInt(context.getContentResolver(),
                        Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }
}
