/*
 * Runs a single customer visit. The customer is loaded from the UUID in the launching intent, and
 * the screen shows that customer's last visit amount and date. The user can then open sale, order,
 * return and payment voucher screens, questionnaires and a customer statement. IDs of vouchers
 * created by child screens come back through onActivityResult, are kept in static lists and are
 * shown as counts on the labels. A GoogleApiClient, connected in onStart, gives the start location
 * on its first connection and the end location at save time. The save button, the end-visit button
 * or Back during a started visit builds a Visit from the times, coordinates, note and voucher IDs,
 * inserts it and closes the screen.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.ellevia.asanmax.Security.PermissionByObjId;
import com.ellevia.asanmax.adapters.ItemsVoucherAdapter;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.UnCaughtException;
import com.ellevia.asanmax.helpers.VariableNaming;
import com.ellevia.asanmax.models.NoVisitReason;
import com.ellevia.asanmax.models.Visit;
import com.ellevia.asanmax.models.customer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Acts as its own GoogleApiClient connection and failure listener, so location callbacks land on
 * this instance.
 */
public class VisitActivity extends Activity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * These lists are static, so each onCreate replaces them for every instance. They gather the
     * voucher IDs returned while this screen is open.
     */
    public static List<Long> QuestionnaireIDs, PaymentIDs;
    TextView txtQuestionnaire;
    customer _customer;
    /**
     * Taken at the end of onCreate and saved as the visit's start time.
     */
    Date startDate;
    /**
     * startLocation is filled at most once, by onConnected. endLocation is read only inside
     * SaveVisit.
     */
    Location startLocation, endLocation;
    protected Location mLastLocation;
    GoogleApiClient mGoogleApiClient;
    TextView txtCustomerName, txtNote, lblOrder,
            lblPayment, lblReturn, lblSale,
            lblQuestionnaire;
    TextView vwOrder, vwSale, vwReturn, vwPayment;
    /**
     * Built when the field is initialised, so it holds this activity before onCreate runs.
     */
    PermissionByObjId pbo = new PermissionByObjId(this);
    public static List<Long> ReturnIDs, SaleIDs, OrdersIDs;
    /**
     * Stops Back and the end-visit button from saving the same visit twice once SaveVisit has run.
     */
    boolean isSaved = false;
    private String provider;
    String classTitle;
    LocationManager locationManager;
    Criteria criteria;
    /**
     * Replaced with a new helper in several methods before use, so it never stays null after
     * onCreate.
     */
    MobileDbHelper db = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit);
        // Installs the handler for the whole process, not only for this screen's thread.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

        TextView txtOrders, txtSales, txtReturn, txtPayment, txtQuestionnaire;

        // The same asset typeface is applied to every icon text view and to each voucher "view"
        // text below.
        Typeface font = Typeface.createFromAsset(getAssets(),
                "fontawesome-webfont.ttf");
        txtOrders = (TextView) findViewById(R.id.txtOrders);
        txtOrders.setTypeface(font);
        isSaved = false;
        txtSales = (TextView) findViewById(R.id.txtSales);
        txtSales.setTypeface(font);
        txtReturn = (TextView) findViewById(R.id.txtReturn);
        txtReturn.setTypeface(font);
        txtPayment = (TextView) findViewById(R.id.txtPayment);
        txtPayment.setTypeface(font);
        txtQuestionnaire = (TextView) findViewById(R.id.txtQuestionnaire);
        txtQuestionnaire.setTypeface(font);
        LinearLayout btnOrder, btnReturn, btnPayment, btnSale, btnQuestionnaire;
        btnOrder = (LinearLayout) findViewById(R.id.btnOrder);
        btnReturn = (LinearLayout) findViewById(R.id.btnReturn);
        btnPayment = (LinearLayout) findViewById(R.id.btnPayment);
        btnSale = (LinearLayout) findViewById(R.id.btnSale);
        btnQuestionnaire = (LinearLayout) findViewById(R.id.btnQuestionnaire);
        Button BtnCustomerStatement = (Button) findViewById(R.id.BtnCustomerStatement);
        // Activity's label:
        try {
            // The activity label is the first argument to each CheckWidget call. If the lookup
            // throws, classTitle stays null and null is passed instead.
            classTitle = getPackageManager().
                    getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).
                    loadLabel(getPackageManager()).toString();
        } catch (Exception pn) {
            pn.printStackTrace();
        }
        // Applies the access permissions to each control.
        pbo.CheckWidget(btnOrder, classTitle, "Button Order When Creating a Voucher");
        pbo.CheckWidget(btnReturn, classTitle, "Button Return When Creating a Voucher");
        pbo.CheckWidget(btnSale, classTitle, "Button Sale When Creating a Voucher");
        pbo.CheckWidget(btnPayment, classTitle, "Button Receipt(Payment) When Creating a Voucher");
        pbo.CheckWidget(btnQuestionnaire, classTitle, "Button Questionnaire When Creating a Voucher");
        pbo.CheckWidget(BtnCustomerStatement, classTitle, "Button CustomerStatement When Creating a Voucher");
        vwOrder = (TextView) findViewById(R.id.txtViewOrders);
        vwOrder.setTypeface(font);
        vwPayment = (TextView) findViewById(R.id.txtViewPayment);
        vwPayment.setTypeface(font);
        vwReturn = (TextView) findViewById(R.id.txtViewReturn);
        vwReturn.setTypeface(font);
        vwSale = (TextView) findViewById(R.id.txtViewSales);
        vwSale.setTypeface(font);
        // The codes 0 sale, 1 order, 2 return and 3 payment are passed to the vouchers list
        // screen. They are separate from the request codes 11 to 14 used for creating vouchers.
        vwSale.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewVouchers(0);
            }
        });
        vwOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewVouchers(1);
            }
        });
        vwReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewVouchers(2);
            }
        });
        vwPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewVouchers(3);
            }
        });
        TextView lastVisitDateTxtView = (TextView) findViewById(R.id.txtLastVisitDate),
                lastVisitAmountTxtView = (TextView) findViewById(R.id.txtLastVisitAmount);
        // The customer UUID must be in the intent. Later handlers call methods on _customer
        // without any null check.
        UUID mCustomerId = (UUID) getIntent().getSerializableExtra(
                "com.ellevia.asanmaxapp.CUSTOMER_ID");

        db = new MobileDbHelper(this);
        _customer = db.GetCustomerById(mCustomerId);
        // With US symbols, 1234567.891 is shown as "1,234,567.89" and 5 as "5". At most two
        // decimals are kept.
        DecimalFormat df = new DecimalFormat("#,##0.##",
                new DecimalFormatSymbols(Locale.US));
        // The outer catch silently swallows any failure, including a null customer, and leaves
        // both last-visit fields blank.
        try {
            lastVisitAmountTxtView.setText(df.format(_customer
                    .getLastVisitAmount()));
            // The stored timestamp, in "yyyy-MM-dd HH:mm:ss.SSS" form, is re-shown as
            // day/month/year. If it cannot be parsed, the date field stays empty.
            SimpleDateFormat postFormater = new SimpleDateFormat(
                    "dd/MM/yyyy");
            SimpleDateFormat newDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss.SSS");
            String newDateStr = null;

            try {
                newDateStr = postFormater.format(newDateFormat
                        .parse(_customer.getLastVisitDate()));
                lastVisitDateTxtView.setText(newDateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
        }
        txtCustomerName = (TextView) findViewById(R.id.txtCustomerName);
        // The name is set only when the lookup returned a customer.
        if (_customer != null) {
            txtCustomerName.setText(_customer.getName());
        }
        lblOrder = (TextView) findViewById(R.id.lblOrder);
        lblSale = (TextView) findViewById(R.id.lblSale);
        lblQuestionnaire = (TextView) findViewById(R.id.lblQuestionnaire);
        lblReturn = (TextView) findViewById(R.id.lblReturn);
        lblPayment = (TextView) findViewById(R.id.lblPayment);
        txtNote = (TextView) findViewById(R.id.txtNote);
        // The lists are reset here, so counts start at zero for each new visit screen.
        OrdersIDs = new ArrayList<Long>();
        SaleIDs = new ArrayList<Long>();
        QuestionnaireIDs = new ArrayList<Long>();
        ReturnIDs = new ArrayList<Long>();
        PaymentIDs = new ArrayList<Long>();
        startDate = Calendar.getInstance().getTime();
        // The client must exist before onStart calls connect on it.
        buildGoogleApiClient();
        LoadLang();
    }

    /**
     * Only when the stored language is non-empty and differs from the current one does this set
     * the default locale and push the new configuration into the base context's resources.
     */
    public void LoadLang() {
        db = new MobileDbHelper(this);
        String lang = db.GetLang();
        String currLang;
        Configuration conf = getResources().getConfiguration();
        currLang = conf.locale.getLanguage();
        if (!"".equals(lang) && !currLang.equals(lang)) {
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            conf.locale = locale;
            getBaseContext().getResources().updateConfiguration(
                    conf,
                    getBaseContext().getResources().getDisplayMetrics());
        }

    }

    /**
     * Opens the customer's voucher list with the UUID under the shared customer-ID key and the
     * type code from the click listeners.
     */
    public void viewVouchers(int VoucherType) {
        Intent intent = new Intent(this, ViewCustomerVouchersActivity.class);
        intent.putExtra("com.ellevia.asanmaxapp.CUSTOMER_ID",
                this._customer.getcustomerUuid());
        intent.putExtra("VoucherType", VoucherType);

        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        String txtSales;
        txtSales = SaleIDs.size() > 0 ? " (" + SaleIDs.size() + ")" : "";
        lblSale.setText(getText(R.string.sale) + txtSales);

        txtSales = OrdersIDs.size() > 0 ? " (" + OrdersIDs.size() + ")" : "";
        lblOrder.setText(getText(R.string.order) + txtSales);

        txtSales = ReturnIDs.size() > 0 ? " (" + ReturnIDs.size() + ")" : "";
        lblReturn.setText(getText(R.string.return_voucher) + txtSales);

        txtSales = PaymentIDs.size() > 0 ? " (" + PaymentIDs.size() + ")" : "";
        lblPayment.setText(getText(R.string.payment) + txtSales);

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

    /**
     * Shared click handler for the sale, order, payment and return buttons, chosen by view ID.
     */
    public void btnSale_Click(View v) {

        db = new MobileDbHelper(this);

        // Clears the static voucher adapter and temporary item list, so the new voucher screen
        // starts without items from an earlier voucher.
        if (VoucherNewActivity.m_adapter != null)
            VoucherNewActivity.m_adapter.clear();
        if (ItemsVoucherAdapter.tempVoucherList != null)
            ItemsVoucherAdapter.tempVoucherList.clear();
        Intent intent = new Intent(this, VoucherNewActivity.class);
        intent.putExtra("com.ellevia.asanmaxapp.CUSTOMER_ID", _customer.getcustomerUuid());
        intent.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", true);
        intent.putExtra("goto", true);
        LocationManager locationManager = (LocationManager) getSystemService(
                Context.LOCATION_SERVICE);
        // Needs a started visit. The GPS provider must be on only when the "PDA_GPS_Required"
        // setting is "yes" after trimming and ignoring case. Any other value lets the voucher open
        // with GPS off.
        if (MainActivity.visitStarted) {
            if (
                    !(db.getSettingValue("PDA_GPS_Required").trim().toLowerCase().equals("yes")) ||
                            locationManager
                                    .isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                if (v.getId() == R.id.btnSale) {
                    intent.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_type",
                            VariableNaming.VouchersType.Sale.ordinal());
                    // Request codes 12 sale, 11 order, 14 payment and 13 return must match the
                    // cases in onActivityResult.
                    startActivityForResult(intent, 12);
                } else if (v.getId() == R.id.btnOrder) {
                    intent.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_type",
                            VariableNaming.VouchersType.Order.ordinal());
                    startActivityForResult(intent, 11);
                } else if (v.getId() == R.id.btnPayment) {
                    intent.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_type",
                            VariableNaming.VouchersType.Payment.ordinal());
                    startActivityForResult(intent, 14);
                } else if (v.getId() == R.id.btnReturn) {
                    intent.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_type",
                            VariableNaming.VouchersType.Return.ordinal());
                    startActivityForResult(intent, 13);
                }
            } else {
                // Shows a toast and then the dialog that offers the location settings screen.
                Toast.makeText(getApplicationContext(), "Location is off", Toast.LENGTH_SHORT).show();
                buildAlertMessageNoGps();
            }
        } else
            Toast.makeText(getApplicationContext(), R.string.Visit_Not_Started,
                    Toast.LENGTH_SHORT).show();

    }

    /**
     * Opens a "normal" questionnaire for this customer. Any exception while reading the group ID
     * is swallowed, and the group extra is left out.
     */
    public void btnQuestionnaire_Click(View v) {

        Intent intent = new Intent(this, QuestionnaireActivity.class);
        intent.putExtra("customer_id", _customer.getcustomerUuid().toString());
        try {
            intent.putExtra("customer_group_id", _customer.getCustomer_group_id_ref().toString());
        } catch (Exception e) {
        }
        intent.putExtra("type", "normal");
        startActivity(intent);

    }

    /**
     * A non-cancelable dialog: Yes opens the system location source settings, and No only
     * dismisses it.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.turn_gps_on)
                .setTitle(R.string.confirmation)
                .setCancelable(false)
                .setPositiveButton(R.string.Yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                final int id) {
                                startActivity(new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        })
                .setNegativeButton(R.string.No,
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                final int id) {
                                dialog.cancel();
                            }
                        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // On success, the returned voucher ID is recorded, defaulting to -1 when the extra is
        // missing, and the matching label is updated at once. Unknown request codes add nothing.
        if (resultCode == RESULT_OK) {
            long voucherID = data.getLongExtra(
                    "com.ellevia.asanmaxapp.voucheractivity.voucher_id", -1);
            switch (requestCode) {
                case 11:
                    OrdersIDs.add(voucherID);

                    lblOrder.setText(getText(R.string.order) + " (" + OrdersIDs.size() + ")");


                    break;
                case 12:
                    SaleIDs.add(voucherID);
                    lblSale.setText(getText(R.string.sale) + " (" + SaleIDs.size() + ")");


                    break;
                case 13:
                    ReturnIDs.add(voucherID);
                    lblReturn.setText(getText(R.string.return_voucher) + " (" + ReturnIDs.size() + ")");


                    break;
                case 14:
                    PaymentIDs.add(voucherID);
                    lblPayment.setText(getText(R.string.payment) + " (" + PaymentIDs.size() + ")");


                    break;

                default:

                    break;
            }
        }
        // Runs after every result, including cancelled ones. When the customer or its group has a
        // questionnaire, a "voucher" questionnaire is opened.
        if (db.HasQuestionnaire(_customer.getcustomerUuid(), _customer.getCustomer_group_id_ref(), null, true)) {

            Intent intent = new Intent(this, QuestionnaireActivity.class);
            intent.putExtra("customer_id", _customer.getcustomerUuid().toString());
            try {
                intent.putExtra("customer_group_id", _customer.getCustomer_group_id_ref().toString());
            } catch (Exception e) {
            }
            intent.putExtra("type", "voucher");
            startActivity(intent);

        }

    }

    /**
     * Merges the IDs in sale, order, return, payment order. With no vouchers and at least one
     * reason, the user must choose a no-visit reason first. Otherwise the visit is saved at once
     * with reason 0.
     */
    public void btnSave_Click(View v) {

        try {
            final List<Long> voucherIds = new ArrayList<>();

            voucherIds.addAll(SaleIDs);
            voucherIds.addAll(OrdersIDs);
            voucherIds.addAll(ReturnIDs);
            voucherIds.addAll(PaymentIDs);
            List<NoVisitReason> reasons = db.getNoVisitReasons();
            String[] Arr = new String[reasons.size()];
            final Integer[] Arr_ids = new Integer[reasons.size()];
            if (voucherIds.size() == 0 && reasons.size() > 0) {
                for (int x = 0; x < reasons.size(); x++) {
                    Arr[x] = reasons.get(x).getFld_reason_name();
                    Arr_ids[x] = reasons.get(x).getFld_reason_id();
                }

                // One-element array so the anonymous listener can change it. With reason IDs [5,
                // 9], tapping the second item sets it to 1, and OK saves with reason 9.
                final int[] reason_pos = {0};
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("Why No Vouchers Added");

                // The first reason is preselected, so OK without tapping uses index 0. Closing the
                // dialog any other way saves nothing.
                alert.setSingleChoiceItems(
                        Arr, 0,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                reason_pos[0] = which;

                            }

                        });
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        int no_visit_reason_id = Arr_ids[reason_pos[0]];

                        SaveVisit(voucherIds, no_visit_reason_id);


                    }
                });

                alert.show();

            } else {
                int no_visit_reason_id = 0;
                SaveVisit(voucherIds, no_visit_reason_id);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(), R.string.error,
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reason 0 marks a successful visit. Any other value marks it failed and stores the reason
     * reference. Coordinates are set only when a location exists, and after the insert the screen
     * marks itself saved and finishes.
     */
    private void SaveVisit(List<Long> voucherIds, int reason_id) {
        Visit visit = new Visit();
        visit.setStartDate(startDate);
        if (startLocation != null) {
            visit.setStartLat(startLocation.getLatitude());
            visit.setStartLong(startLocation.getLongitude());
        }
        visit.setEndDate(Calendar.getInstance().getTime());
        // The end location is taken fresh from the fused provider at save time, and only while the
        // client is connected.
        endLocation = mGoogleApiClient.isConnected() ? LocationServices.FusedLocationApi
                .getLastLocation(mGoogleApiClient) : null;
        if (endLocation != null) {
            visit.setEndLat(endLocation.getLatitude());
            visit.setEndLong(endLocation.getLongitude());
        }
        visit.setNot(txtNote.getText().toString());
        visit.setVouchersIds(voucherIds);
        visit.setCustomerId(_customer.getcustomerUuid());
        if (reason_id != 0) {
            visit.setVisit_is_failed(true);
            visit.setNo_visit_reason_id_ref(reason_id);
        } else {
            visit.setVisit_is_failed(false);
        }

        db = new MobileDbHelper(this);
        db.InsertVisit(visit);

        isSaved = true;
        Toast.makeText(getApplicationContext(), R.string.saved_successfuly,
                Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Starts the save flow only for a started visit that is not yet saved. Otherwise the click
     * does nothing.
     */
    public void btnEndVisit_Click(View v) {

        if (MainActivity.visitStarted && !isSaved) {
            btnSave_Click(null);
        }
    }

    /**
     * Uses the clicked view's context and passes the UUID as a string under "customerId", not the
     * shared customer-ID key.
     */
    public void btnCustomer_Statement_Click(View v) {
        String customerId = this._customer.getcustomerUuid().toString();

        Intent I = new Intent(v.getContext(), CustomerStatementActivity.class);
        I.putExtra("customerId", customerId);
        v.getContext().startActivity(I);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During a started visit, Back is always consumed. An unsaved visit goes through the save
        // flow, which may show the reason dialog first, and a saved one just finishes.
        if (MainActivity.visitStarted && (keyCode == KeyEvent.KEYCODE_BACK)) {

            if (!isSaved) {
                btnSave_Click(null);
                return true;
            } else {
                finish();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }// onKeyDown

    @Override
    protected void onStart() {
        super.onStart();
        // The connection result arrives later in onConnected or onConnectionFailed.
        mGoogleApiClient.connect();
    }

    /**
     * Runs when the Activity is no longer visible. Disconnects the client and
     * reloads the language.
     */
    @Override
    protected void onStop() {
        super.onStop();

        // Disconnects only an active client, so a later onStart can connect again.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }

        LoadLang();
    }

    /**
     * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the
     * LocationServices API.
     */
    protected synchronized void buildGoogleApiClient() {
        // Requests only the LocationServices API and registers this activity for both connection
        // callbacks.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API)
                .build();
    }

    /**
     * Failures are ignored. startLocation then stays null, and SaveVisit's isConnected check
     * leaves the end coordinates unset.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * The start position is captured by the first connection that yields a fix and is kept on
     * later reconnects from onStart. It can be null when no last fix exists.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if (startLocation == null) {
            startLocation = LocationServices.FusedLocationApi
                    .getLastLocation(mGoogleApiClient);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }
}
