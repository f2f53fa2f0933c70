/*
 * Runs the Android screen that builds one sale, order, return or payment voucher for a customer
 * and stores it on the device. Item lines come back from child item-picker screens through the
 * static _addVoucherDetail, are held in m_adapter, and after each change calculateSummary
 * recomputes the grid totals, the discount fields and the suggested payment. Promotions run
 * through addPromotions, which checks the must-sell list with CheckMSL and strips earlier
 * promotion effects with ClearPromotion. It then calls ApplyPromotion, which groups lines with
 * combineItems and adds discounts or free lines through SaveFreeQty, saveSplitExpire and
 * addQtyPromotionNoExpire. Saving from the options menu requires that promotions have been run for
 * sales and returns, unless the promotion setting is "none", and it checks the payment and the
 * customer's credit. It then inserts or updates the voucher and offers to print it.
 */
package com.ellevia.asanmax;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.ellevia.asanmax.Security.PermissionByObjId;
import com.ellevia.asanmax.adapters.VoucherDetailsNewAdapter;
import com.ellevia.asanmax.helpers.ItemHelper;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.UnCaughtException;
import com.ellevia.asanmax.helpers.VariableNaming;
import com.ellevia.asanmax.models.Item;
import com.ellevia.asanmax.models.ItemAllUnits;
import com.ellevia.asanmax.models.ItemExpiration;
import com.ellevia.asanmax.models.MSLItems;
import com.ellevia.asanmax.models.Promotion;
import com.ellevia.asanmax.models.PromotionAllowedItem;
import com.ellevia.asanmax.models.Voucher;
import com.ellevia.asanmax.models.VoucherDetails;
import com.ellevia.asanmax.models.customer;
import com.ellevia.asanmax.other.InputFilterMinMax;
import com.ellevia.asanmax.widget.AccordionView;
import com.ellevia.asanmax.widget.DatePickerFragment;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import jpos.JposException;
import jpos.POSPrinter;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.OutputCompleteEvent;
import jpos.events.OutputCompleteListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

/**
 * The Google API connection callbacks and the JavaPOS printer listeners are implemented here. The
 * connection callbacks only re-request a location, and the printer events are only shown as
 * toasts. DatePickerFragment.TheListener delivers the picked voucher date to returnDate.
 */
public class VoucherNewActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,
        DatePickerFragment.TheListener, ErrorListener, OutputCompleteListener,
        StatusUpdateListener, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Written on every add-item click from the customer's price group, or 1 when there is no
     * customer, and also sent to the item screen as an extra. It is static, so it is shared by
     * every instance of this screen.
     */
    public static int customerPriceGroup;
    MobileDbHelper db;
    /**
     * Holds the voucher lines shown in the list. It is static and is set to null when the screen
     * is left after saving.
     */
    public static VoucherDetailsNewAdapter m_adapter;
    /**
     * Set by returnDate, first to today in onCreate and later to the picked date. Its time becomes
     * the voucher date on save.
     */
    private Calendar _voucherDate;
    /**
     * Drives the payment field: when true, calculateSummary leaves the payment at 0.0. It is set
     * from the saved voucher or the customer's default at startup and follows the radio buttons
     * afterwards.
     */
    private boolean _isDeferred;
    private customer _customer;
    private TextView txtCustomerSelect, extraItemDiscount;
    private TextView txtDateSelect;
    private TextView lblDate;
    private TextView lblVoucherDiscount;
    private TextView lblVoucherDiscountValue;
    private EditText txtVoucherDiscount;
    private EditText txtVoucherDiscountValue;
    private EditText txtVoucherTotal;
    private EditText txtVoucherTotalDiscount;
    private EditText txtVoucherPayment;
    private EditText txtVoucherNotes;
    private TextView lblVoucherGridCount;
    private TextView lblVoucherGridTotal;
    private ListView lvVoucherItems;
    double TotalDiscount;
    private Button btnVoucherAddItem;
    private VariableNaming.VouchersType _voucherType;
    private long intentVoucherId;
    private boolean _isVisit = false, _isEdit = false;
    /**
     * Static hand-off slot. After a child screen returns RESULT_OK for request 12 or 24, a
     * non-null value here is appended to the adapter. saveSplitExpire also leaves the last free
     * line it added here, and the save path resets it to null.
     */
    public static VoucherDetails _addVoucherDetail;
    double PromoSum = 0;
    Item diffItem = null;
    UUID diffItemID = null;
    private RadioGroup myradioGroup;
    private RadioButton radioCash;
    private RadioButton radioDeferred;
    /**
     * Formats with up to four decimals and a dot separator whatever the device locale, so its
     * output can be read back with Double.parseDouble. For example, 12.5 gives "12.5", 3.0 gives
     * "3" and 1.23456 gives "1.2346".
     */
    NumberFormat nf = new DecimalFormat("###0.####", new DecimalFormatSymbols(Locale.US));
    /**
     * Defaults to true. When true on a new voucher, onCreate clicks the add-item button so the
     * item picker opens at once. Payment vouchers force it to false.
     */
    boolean gotoItems;
    private POSPrinter posPrinter;
    private ArrayList<VoucherDetails> m_Details = null;
    String _AutoSplitExpire = "no";
    String _SellWhenNoQty = "no";
    /**
     * The deferred flag that is actually stored on the voucher at save. Only the radio-group
     * listener changes it, so it holds whichever button the user, or the startup setChecked calls,
     * last selected.
     */
    boolean is_deferred = false;
    /**
     * Shows or hides widgets according to the user's permissions, keyed by classTitle in onCreate.
     */
    PermissionByObjId pbo = new PermissionByObjId(this);
    String classTitle;
    long _voucherId = 0;
    /**
     * Running total, in base (scaled) units, of the free or promotion quantity handed out for the
     * current promotion group. ApplyPromotion resets it for each group. SaveFreeQty stops adding
     * lines once it reaches the full free quantity.
     */
    double finalSplitExpireQtyS = 0;
    /**
     * Package ids collected from the current lines by ClearPromotion. An id is added only when it
     * is missing, so each appears once. When the list is non-empty, addPromotions runs a
     * package-promotion pass first.
     */
    List<String> itmPackages = new ArrayList<String>();
    /**
     * btnPromoClicked is true once promotions have run for the current lines; adding or editing
     * lines resets it, and a sale or return can be saved only when it is true. waitForMSLPopUp
     * records that the mandatory must-sell dialog was shown, so the save path does not retry at
     * once.
     */
    boolean btnPromoClicked = false, hasAppliedPromotion = false, waitForMSLPopUp = false;
    /**
     * Must-sell-list state written by CheckMSL and the promotion methods. MSL_Can_Save is false
     * while a must-sell rule blocks saving. ApplyPromotion sets it back to true only when it
     * finishes without returning early.
     */
    boolean MSL_condition_fulfilled = false, MSL_is_mandatory = false, MSL_Can_Save = true;
    /**
     * Incremented once the voucher has been written. After that, a save click no longer inserts or
     * updates and only shows the print prompt again.
     */
    int saveClickCounter = 0;

    Location currentLocation;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;

    /**
     * Wires the whole screen: the printer listeners, the widgets and their permission checks, and
     * the voucher type and customer taken from the launching intent. It also sets up the item
     * adapter, the add-item button and the discount watchers, then chooses cash or deferred and
     * starts a location request. The order matters: the customer must be known before the discount
     * field, the deferred default and the add-item price group can be filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_voucher_new);
        // Replaces the process-wide handler for uncaught exceptions, not just one for this
        // screen's thread.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        posPrinter = new POSPrinter(this);
        posPrinter.addErrorListener(this);
        posPrinter.addOutputCompleteListener(this);
        posPrinter.addStatusUpdateListener(this);
        txtCustomerSelect = (TextView) findViewById(R.id.txtCustomerName);
        txtDateSelect = (TextView) findViewById(R.id.txtDateSelect);
        lblDate = (TextView) findViewById(R.id.lblDate);
        txtVoucherDiscount = (EditText) findViewById(R.id.txtVoucherDiscount);
        lblVoucherDiscount = (TextView) findViewById(R.id.lblVoucherDiscount);
        extraItemDiscount = (TextView) findViewById(R.id.extraItemDiscount);
        txtVoucherDiscountValue = (EditText) findViewById(R.id.txtVoucherDiscountValue);
        lblVoucherDiscountValue = (TextView) findViewById(R.id.lblVoucherDiscountValue);
        myradioGroup = (RadioGroup) findViewById(R.id.radioGroupCD);
        radioCash = (RadioButton) findViewById(R.id.radioCash);
        radioDeferred = (RadioButton) findViewById(R.id.radioDeferred);
        txtVoucherPayment = (EditText) findViewById(R.id.txtVoucherPayment);
        // Disabled until deferred is chosen or the voucher is a payment. On cash, the field is
        // filled with the computed amount instead of being typed.
        txtVoucherPayment.setEnabled(false);
        // Choosing deferred enables the payment field and zeroes it. Choosing cash disables it and
        // reruns calculateSummary so the field is refilled with the total due. The two flags are
        // updated together here.
        myradioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                switch (arg1) {
                    case R.id.radioDeferred:
                        is_deferred = true;
                        _isDeferred = true;
                        txtVoucherPayment.setEnabled(true);
                        txtVoucherPayment.setText("0.0");
                        break;
                    case R.id.radioCash:
                        is_deferred = false;
                        _isDeferred = false;
                        txtVoucherPayment.setEnabled(false);
                        calculateSummary("radioCash");
                        break;
                }
            }
        });

        PackageManager pm = getPackageManager();
        try {
            // Reads the activity's label from the manifest. It becomes the key that
            // PermissionByObjId uses for each widget check, and it stays null if the lookup
            // throws.
            classTitle = pm.getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA).loadLabel(pm).toString();

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Each call passes the widget, the screen title and any labels to PermissionByObjId, along
        // with a text naming the widget for the permission lookup.
        pbo.CheckWidget(txtDateSelect, classTitle, lblDate, "Voucher Date and label");
        pbo.CheckWidget(myradioGroup, classTitle, "both cash and deferred buttons");
        pbo.CheckWidget(radioCash, classTitle, "cash radio button");
        pbo.CheckWidget(radioDeferred, classTitle, "deferred radio button");
        pbo.CheckWidget(txtVoucherDiscount, classTitle, lblVoucherDiscount, extraItemDiscount, "Voucher percent in Voucher activity");
        pbo.CheckWidget(txtVoucherDiscountValue, classTitle, lblVoucherDiscountValue, null, "Voucher value in Voucher activity");

        txtVoucherTotal = (EditText) findViewById(R.id.txtVoucherTotal);
        txtVoucherTotalDiscount = (EditText) findViewById(R.id.txtVoucherTotalDiscount);
        LinearLayout TotalAfterDiscountLinear = (LinearLayout) findViewById(R.id.TotalAfterDiscountLinear);
        LinearLayout llVoucherTotal = (LinearLayout) findViewById(R.id.llVoucherTotal);
        lblVoucherGridCount = (TextView) findViewById(R.id.lblVoucherGridCount);
        lblVoucherGridTotal = (TextView) findViewById(R.id.lblVoucherGridTotal);
        txtVoucherNotes = (EditText) findViewById(R.id.txtVoucherNotes);
        db = new MobileDbHelper(this);

        Intent intent = getIntent();
        // When true, the saved voucher gets visit id -1. It is read as a boolean from the same key
        // that edit mode reads as a long voucher id.
        _isVisit = intent.getBooleanExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", false);
        // The "eidt" key has to match, character for character, what the launching screen puts in
        // the intent.
        _isEdit = intent.getBooleanExtra("eidt", false);
        boolean DataFilled = intent.getBooleanExtra("DataFilled", false);
        if (_isEdit) {
            try {
                intentVoucherId = intent.getLongExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Editing without pre-filled data opens ViewVouchersActivity for request 24 to load
            // the stored voucher. onActivityResult treats its result like an added item.
            if (!DataFilled) {
                Intent i = new Intent(getApplicationContext(), ViewVouchersActivity.class);
                i.putExtra("eidt", true);
                i.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", intentVoucherId);
                i.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_type", intent.getIntExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_type", 0));
                startActivityForResult(i, 24);
            }
        }

        gotoItems = intent.getBooleanExtra("goto", true);

        AccordionView accordion = (AccordionView) findViewById(R.id.accordion_view_voucher);
        // The voucher type arrives as an enum ordinal, defaulting to Sale. A value outside the
        // enum's range would throw ArrayIndexOutOfBoundsException here.
        _voucherType = VariableNaming.VouchersType.values()[intent.getIntExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_type", VariableNaming.VouchersType.Sale.ordinal())];
        UUID customerId = (UUID) intent.getSerializableExtra("com.ellevia.asanmaxapp.CUSTOMER_ID");
        // A setting that is missing or unreadable falls back to "no".
        _AutoSplitExpire = (db.getSettingValue("PDA_AutoSplitExpire") != "") ? db.getSettingValue("PDA_AutoSplitExpire") : "no";
        _SellWhenNoQty = (db.getSettingValue("PDA_SellWhenNoQty") != "") ? db.getSettingValue("PDA_SellWhenNoQty") : "no";
        // The customer comes from the intent first and, when editing, from the stored voucher
        // second. Otherwise _customer stays null and the name field gets a click listener that
        // does nothing, so later code that needs the customer must handle null.
        if (customerId != null) {
            _customer = db.GetCustomerById(customerId);
            txtCustomerSelect.setText(_customer.getName());
        } else if (_isEdit) {
            _customer = db.GetCustomerByVoucherID(intentVoucherId);
            txtCustomerSelect.setText(_customer.getName());

        } else {
            txtCustomerSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
        // Pre-fills the voucher discount percent with the customer's standing discount. Once lines
        // exist, calculateSummary turns it into a discount value even while neither field has
        // focus.
        if (_customer != null)
            txtVoucherDiscount.setText(nf.format(_customer.getDiscount()));
        // Shapes the screen per type. Order hides accordion section 2, where the payment sits.
        // Return relabels that section and locks both discount fields. Payment hides the items
        // section, the totals and the cash/deferred choice, and leaves the payment amount to be
        // typed.
        switch (_voucherType) {
            case Sale:
                setTitle(getString(R.string.sale_title));
                txtVoucherTotalDiscount.setFocusable(false);
                txtVoucherTotal.setFocusable(false);
                break;
            case Order:
                setTitle(getString(R.string.order_title));
                accordion.getSectionContainerById(2).setVisibility(View.GONE);
                txtVoucherTotalDiscount.setFocusable(false);
                txtVoucherTotal.setFocusable(false);
                break;
            case Return:
                setTitle(getString(R.string.return_title));
                TextView text = (TextView) accordion.getSectionContainerById(2).findViewById(R.id.foldText);
                text.setText("Returned Payment");
                findViewById(R.id.txtVoucherDiscount).setEnabled(false);
                findViewById(R.id.txtVoucherDiscountValue).setEnabled(false);
                txtVoucherTotalDiscount.setFocusable(false);
                txtVoucherTotal.setFocusable(false);
                break;
            case Payment:
                myradioGroup.setVisibility(View.GONE);
                txtVoucherPayment.setEnabled(true);
                accordion.getSectionContainerById(1).setVisibility(View.GONE);
                findViewById(R.id.discountTotalLayout).setVisibility(View.GONE);
                setTitle(getString(R.string.payment_title));
                TextView pay_text = (TextView) accordion.getSectionContainerById(2).findViewById(R.id.foldText);
                pay_text.setText(getString(R.string.payment));
                txtVoucherTotal.setFocusable(true);
                txtVoucherTotal.setEnabled(true);
                txtVoucherTotalDiscount.setFocusable(true);
                txtVoucherTotalDiscount.setEnabled(true);
                TotalAfterDiscountLinear.setVisibility(View.GONE);
                llVoucherTotal.setVisibility(View.GONE);
                gotoItems = false;
                break;
        }

        Calendar cal = Calendar.getInstance();
        // Shows today's date and stores it as the voucher date until the date picker calls
        // returnDate again.
        returnDate(cal);
        txtDateSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DatePickerFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });
        lvVoucherItems = (ListView) findViewById(R.id.vouchers_list);
        // The adapter is backed by m_Details and refreshes the list on every add or remove because
        // of setNotifyOnChange(true).
        m_Details = new ArrayList<VoucherDetails>();
        m_adapter = new VoucherDetailsNewAdapter(this, R.layout.items_list_item, m_Details, _voucherType);
        m_adapter.setNotifyOnChange(true);
        lvVoucherItems.setAdapter(m_adapter);

        btnVoucherAddItem = (Button) findViewById(R.id.btnVoucherAddItem);
        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        btnVoucherAddItem.setTypeface(font);
        // Opens the item picker chosen by the PDA_store_voucher_interface_type setting, using
        // request 12. A missing or non-numeric setting keeps 1. Any value other than 2, 3 or 4
        // falls to the default branch and opens VoucherDetailActivity.
        btnVoucherAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int setting = 1;
                try {
                    setting = Integer.valueOf(db.getSettingValue("PDA_store_voucher_interface_type"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent i = null;
                switch (setting) {
                    default:
                    case 1:
                        i = new Intent(getApplicationContext(), VoucherDetailActivity.class);
                        btnVoucherAddItem.setText(R.string.fa_plus_square);
                        break;
                    case 2:
                        i = new Intent(getApplicationContext(), ItemsImgActivity.class);
                        break;
                    case 3:
                        i = new Intent(getApplicationContext(), ItemsVoucherListActivity.class);
                        break;
                    case 4:
                        i = new Intent(getApplicationContext(), ImgDetailItemsVoucherListActivity.class);
                        break;

                }

                // The price group and voucher type go to the picker, so it can price items and
                // apply the type's rules.
                customerPriceGroup = (_customer != null) ? _customer.getPriceGroup() : 1;
                i.putExtra("com.ellevia.asanmaxapp.voucherdetailsactivity.price_group", customerPriceGroup);
                i.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_type", _voucherType.ordinal());

                // merge adapter lines of the same item and expiration date
                String[] items_array = new String[m_adapter.getCount()];
                // The name, id, expiration and batch arrays are sized to the adapter count. When
                // lines merge, only the first "total" entries are filled and the rest stay null.
                // The quantity array is sized to the merged count exactly.
                String[] item_ids_array = new String[m_adapter.getCount()];
                String[] exp_dates_array = new String[m_adapter.getCount()];
                String[] batch_numbers_array = new String[m_adapter.getCount()];
                double[] items_qty_array = null;
                VoucherDetails _voucherItem = null;
                HashMap<String, VoucherDetails> MyMap = new HashMap<String, VoucherDetails>();

                // Merges lines keyed by item id plus expiration text, summing quantities on the
                // duplicate rather than on the adapter line. For example, two lines of the same
                // item with the same expiration and quantities 2 and 3 become one entry with 5,
                // and their scaled quantities add up the same way.
                for (int iEx = 0; iEx < m_adapter.getCount(); iEx++) {
                    _voucherItem = m_adapter.getItem(iEx);
                    VoucherDetails foundItem = VoucherDetails.DuplicateVoucherDetail(_voucherItem);
                    boolean alreadyExist = false;
                    if (MyMap.containsKey(_voucherItem.get_Item_id_ref() + _voucherItem.get_ExpirationDate())) {
                        double qty = (MyMap.get(_voucherItem.get_Item_id_ref() + _voucherItem.get_ExpirationDate())).get_Quantity() + _voucherItem.get_Quantity();
                        double qtyS = (MyMap.get(_voucherItem.get_Item_id_ref() + _voucherItem.get_ExpirationDate())).get_QuantityWithScale() + _voucherItem.get_QuantityWithScale();
                        foundItem.set_Quantity(qty);
                        foundItem.set_QuantityWithScale(qtyS);
                        MyMap.put(_voucherItem.get_Item_id_ref() + _voucherItem.get_ExpirationDate(), foundItem);
                        alreadyExist = true;
                    }
                    if (!alreadyExist)
                        MyMap.put(_voucherItem.get_Item_id_ref() + _voucherItem.get_ExpirationDate(), foundItem);
                }


                items_qty_array = new double[MyMap.size()];
                int j = 0;
                // HashMap iteration order is unspecified, so the arrays need not follow the
                // adapter order. All five arrays share the index j, so each position describes the
                // same merged line.
                for (Map.Entry<String, VoucherDetails> entry : MyMap.entrySet()) {
                    items_array[j] = entry.getValue().get_Item().getFld_name();
                    item_ids_array[j] = entry.getValue().get_Item().getFld_item_id().toString();
                    items_qty_array[j] = entry.getValue().get_QuantityWithScale();
                    exp_dates_array[j] = entry.getValue().get_ExpirationDate();
                    batch_numbers_array[j] = entry.getValue().get_BatchNumber();
                    j++;
                }

                // The picker receives the merged count and the parallel arrays, so it can show
                // what is already on the voucher.
                i.putExtra("total", MyMap.size());
                i.putExtra("items", items_array);
                i.putExtra("item_ids", item_ids_array);
                i.putExtra("quantities", items_qty_array);
                i.putExtra("exp_dates", exp_dates_array);
                i.putExtra("batch_numbers", batch_numbers_array);

                startActivityForResult(i, 12);
            }
        });


        // The watcher recalculates only while this field has focus. calculateSummary writes into
        // the percent field when the value field is focused, and that write must not start another
        // recalculation.
        txtVoucherDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (txtVoucherDiscount.hasFocus()) {
                    calculateSummary("txtVoucherDiscount");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // Same focus guard for the value field, which calculateSummary writes while the percent
        // field is focused.
        txtVoucherDiscountValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (txtVoucherDiscountValue.hasFocus()) {
                    calculateSummary("txtVoucherDiscountValue");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        db.close();

        // An edited voucher keeps its stored deferred flag. A new one takes the customer's
        // default, where null counts as cash. Any exception, such as a missing customer, is
        // swallowed and leaves the flag false.
        if (_isEdit) {
            try {
                Voucher tempvoucher = db.GetVoucherByID(intentVoucherId);
                if (tempvoucher != null) {
                    _isDeferred = tempvoucher.is_isDeferred();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                _isDeferred = _customer.isFld_default_is_deferred() == null ? false : _customer.isFld_default_is_deferred();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Checking a button fires the group listener when the checked id changes. That listener
        // sets is_deferred and the payment field to match the flag chosen above.
        if (_isDeferred) {
            radioDeferred.setChecked(true);
            radioCash.setChecked(false);
        } else {
            radioCash.setChecked(true);
            radioDeferred.setChecked(false);
        }
        GetLocation();
        LoadLang();
        // On a new voucher with gotoItems set, the item picker opens straight away. An edit
        // instead waits for the request-24 result.
        if (!_isEdit && gotoItems) {
            btnVoucherAddItem.performClick();
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Re-applies the stored language when the screen stops, as onResume does when it returns.
     */
    @Override
    protected void onStop() {
        super.onStop();
        LoadLang();
    }


    @Override
    protected void onResume() {
        super.onResume();
        LoadLang();
    }



    /**
     * Applies the language code saved in the local database when it is non-empty and differs from
     * the current configuration. It changes the JVM default locale and updates the base context's
     * resources. Only resources loaded after this call use the new language.
     */
    public void LoadLang() {
        MobileDbHelper db = new MobileDbHelper(this);
        String lang = db.GetLang();
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        if (!"".equals(lang) && !conf.locale.getLanguage().equals(lang)) {
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            conf.locale = locale;

            getBaseContext().getResources().updateConfiguration(conf,
                    getBaseContext().getResources().getDisplayMetrics());

        }
        db.close();
    }


    /**
     * Request 12 is the item picker and request 24 is the edit loader; both append the handed-over
     * detail and reset btnPromoClicked, so promotions have to run again before a sale can be
     * saved. Request 11 replaces the customer with the one whose id comes back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 12) {
            if (resultCode == RESULT_OK) {
                btnPromoClicked = false;
                if (_addVoucherDetail != null)
                    m_adapter.add(_addVoucherDetail);
                calculateSummary("onActivityResult");
            }
        } else if (requestCode == 24) {
            // Same handling as request 12: the loaded detail is appended and the totals are
            // recomputed.
            if (resultCode == RESULT_OK) {
                btnPromoClicked = false;
                if (_addVoucherDetail != null)
                    m_adapter.add(_addVoucherDetail);
                calculateSummary("onActivityResult");
            }
        } else if (requestCode == 11) {
            // The returned customer id is looked up in a fresh helper, which is closed right after
            // use.
            if (resultCode == RESULT_OK) {
                UUID id = (UUID) data.getSerializableExtra("com.ellevia.asanmaxapp.CUSTOMER_ID");
                MobileDbHelper db = new MobileDbHelper(this);
                _customer = db.GetCustomerById(id);
                txtCustomerSelect.setText(_customer.getName());
                db.close();
            }
        }
    }

    /**
     * Hands out a free or promotion quantity, given in the selected unit, across the expiration
     * batches in list order and makes one voucher line per pass. A first-kind pass takes whole
     * units from the current batch and carries any fraction, in base units, in loopFreeQty. The
     * next pass gives that leftover out in the next smaller unit. Each line with a positive
     * quantity is added to the adapter and counted in finalSplitExpireQtyS. The list must hold at
     * least one batch and _customer must be set.
     */
    void saveSplitExpire(double splitQty, Item _selectedItem, List<ItemExpiration> _itemExpirationList, ItemAllUnits _selectedUnitItem, boolean is_promo) {

        int counter = 0;
        // Starts at the first batch. An empty list would throw here, and SaveFreeQty calls this
        // method only when the list is non-empty.
        ItemExpiration _itemExpiration = (ItemExpiration) _itemExpirationList.get(counter);

        double _quantity = splitQty;
        VoucherDetails voucherDetail = null;
        // Nothing is added when the quantity is not positive or the item or first batch is
        // missing.
        if (_quantity > 0 && _selectedItem != null && _itemExpiration != null) {
            double loopFreeQty = 0;
            double smallItemScale = 0;

            // Loops while whole units remain or a fractional leftover is still waiting for a
            // smaller unit.
            while (_quantity > 0 || loopFreeQty > 0) {
                voucherDetail = new VoucherDetails();
                voucherDetail.set_IsNew(true);
                // Stays 0 throughout this method, so the subtractions that use it do not change
                // the values.
                double expirationReleasedQuantity = 0;

                // A starting value only. Each branch below overwrites it with the scaled quantity
                // that the pass actually takes.
                voucherDetail.set_QuantityWithScale(splitQty * _selectedUnitItem.getFld_unit_scale());
                voucherDetail.set_Item(_selectedItem);
                voucherDetail.set_Item_id_ref(voucherDetail.get_Item().getFld_item_id());
                // Resets the item's split quantity on the Item object shared by every line this
                // call builds.
                voucherDetail.get_Item().setSplitExpireQty(0.0);
                voucherDetail.set_Item_store_unit_id_ref(_selectedUnitItem.getFld_item_store_unit_id());
                // Price group 0 to 4 selects p1 to p5 as the free-of-charge reference price, and
                // any other group uses p1. The charged price is then set to 0.
                switch (_customer.getPriceGroup()) {
                    case 0:
                        voucherDetail.set_FOC_unite_price(_selectedUnitItem.getFld_p1());
                        break;
                    case 1:
                        voucherDetail.set_FOC_unite_price(_selectedUnitItem.getFld_p2());
                        break;
                    case 2:
                        voucherDetail.set_FOC_unite_price(_selectedUnitItem.getFld_p3());
                        break;
                    case 3:
                        voucherDetail.set_FOC_unite_price(_selectedUnitItem.getFld_p4());
                        break;
                    case 4:
                        voucherDetail.set_FOC_unite_price(_selectedUnitItem.getFld_p5());
                        break;
                    default:
                        voucherDetail.set_FOC_unite_price(_selectedUnitItem.getFld_p1());
                        break;
                }
                voucherDetail.set_Unite_price(0);
                voucherDetail.set_Unit_scale(_selectedUnitItem.getFld_unit_scale());
                voucherDetail.set_Discount(0);
                voucherDetail.set_DiscountValue(0);
                voucherDetail.set_Unit_id_ref(_selectedUnitItem.getFld_unit_id_ref());

                // An exhausted batch moves the split to the next one. When none are left, the
                // method returns and keeps the lines it has already added.
                if (_itemExpiration.getBalance() == 0) {
                    counter++;
                    if (counter < _itemExpirationList.size())
                        _itemExpiration = (ItemExpiration) _itemExpirationList.get(counter);
                    else
                        _itemExpiration = null;
                    if (_itemExpiration == null)
                        return;

                    {
                        voucherDetail.set_BatchNumber(_itemExpiration.getFld_batch_number());
                        voucherDetail.set_ExpirationDate(_itemExpiration.getFld_expiration_date());
                    }
                } else {
                    voucherDetail.set_BatchNumber(_itemExpiration.getFld_batch_number());
                    voucherDetail.set_ExpirationDate(_itemExpiration.getFld_expiration_date());
                }
                voucherDetail.set_store_id_ref("00000000-0000-0000-0000-000000000000");
                // A first-kind pass starts here. smallItemScale is reset so that a later leftover
                // pass starts again from the current unit.
                if (loopFreeQty == 0) {
                    smallItemScale = 0;
                    // The batch's remaining stock in base units.
                    double itemExpQty = ItemHelper.getRemainExpirationQuantity(_itemExpiration, db) - expirationReleasedQuantity;
                    // The batch covers the whole request. With 2.5 units of scale 12 and 40 base
                    // units left, 40/12 is about 3.33, which is at least 2.5. The line gets 2
                    // whole units (24 base units), the 0.5 fraction becomes 6 base units carried
                    // in loopFreeQty, and the quantity drops to 0.
                    if (itemExpQty / voucherDetail.get_Unit_scale() >= _quantity) {
                        double decimalQty = _quantity - Math.floor(_quantity);
                        // A unit of scale 1 has no smaller unit to carry into, so the fraction is
                        // dropped.
                        if (voucherDetail.get_Unit_scale() == 1)
                            decimalQty = 0;
                        loopFreeQty = loopFreeQty + Math.round(decimalQty * voucherDetail.get_Unit_scale());
                        if (!is_promo) {
                            voucherDetail.set_FreeQuantity(_quantity - decimalQty);
                            voucherDetail.set_Quantity(0);
                        } else {
                            voucherDetail.set_Quantity(_quantity - decimalQty);
                            voucherDetail.set_FreeQuantity(0);
                        }
                        voucherDetail.set_QuantityWithScale((_quantity - decimalQty) * voucherDetail.get_Unit_scale());
                        // Reduces the batch balance by the rounded carried fraction. With the
                        // numbers above, that is 6.
                        _itemExpiration.setBalance(_itemExpiration.getBalance() - Math.round(decimalQty * voucherDetail.get_Unit_scale()));
                        _quantity = _quantity - (_quantity);
                    } else {
                        // The batch is short. With 5 units of scale 12 and 30 base units left,
                        // 30/12 is 2.5. The line gets 2 units (24 base units), 6 base units are
                        // carried, and the balance becomes 30 − 24 = 6.
                        itemExpQty = ((ItemHelper.getRemainExpirationQuantity(_itemExpiration, db) - expirationReleasedQuantity)) / voucherDetail.get_Unit_scale();
                        double actualQty = Math.floor(itemExpQty);
                        double decimalQty = itemExpQty - actualQty;
                        loopFreeQty = loopFreeQty + Math.round(decimalQty * voucherDetail.get_Unit_scale());

                        if (!is_promo) {
                            voucherDetail.set_FreeQuantity(itemExpQty - decimalQty);
                            voucherDetail.set_Quantity(0);
                        } else {
                            voucherDetail.set_Quantity(itemExpQty - decimalQty);
                            voucherDetail.set_FreeQuantity(0);
                        }
                        voucherDetail.set_QuantityWithScale((itemExpQty - decimalQty) * voucherDetail.get_Unit_scale());
                        double Qty = (voucherDetail.get_Quantity() != 0 ? voucherDetail.get_Quantity() : voucherDetail.get_FreeQuantity());
                        // Uses whichever of quantity or free quantity this pass filled, depending
                        // on is_promo.
                        _itemExpiration.setBalance(ItemHelper.getRemainExpirationQuantity(_itemExpiration, db) - expirationReleasedQuantity - Math.round(Qty * voucherDetail.get_Unit_scale()));
                        // When the batch has nothing left, no line is built. The balance written
                        // above is 0, so the next pass moves on to the next batch.
                        if (itemExpQty <= 0)
                            continue;
                        DecimalFormat df = new DecimalFormat("#.####", new DecimalFormatSymbols(Locale.US));
                        // Rounds up at the fourth decimal, so 2.33331 becomes 2.3334 and the
                        // quantity left is reduced by at least what was taken. In the short-batch
                        // example, 2 + 0.5 gives "2.5" and 5 − 2.5 leaves 2.5 for later batches.
                        df.setRoundingMode(RoundingMode.CEILING);
                        String ss = df.format((Qty + decimalQty));
                        _quantity = _quantity - Double.parseDouble(ss);
                    }
                } else {
                    // Second kind of pass: hand out the carried leftover at the next smaller unit
                    // below the last unit used.
                    if (smallItemScale == 0) {
                        // The first leftover pass looks below the unit just used. Later passes
                        // look below the smaller unit found last time.
                        smallItemScale = voucherDetail.get_Unit_scale();
                    }
                    // When no smaller unit exists, none of the fields below are filled, so the
                    // line keeps no positive quantity and is not added.
                    ItemAllUnits smallUnit = db.GetItemSmallerScalesbyID(voucherDetail.get_Item_id_ref(), smallItemScale);
                    if (smallUnit != null) {
                        smallItemScale = smallUnit.getFld_unit_scale();
                        voucherDetail.set_Item_store_unit_id_ref(smallUnit.getFld_item_store_unit_id());
                        voucherDetail.set_Unit_scale(smallUnit.getFld_unit_scale());
                        voucherDetail.set_Unit_id_ref(smallUnit.getFld_unit_id_ref());
                        voucherDetail.set_Discount(0);
                        voucherDetail.set_DiscountValue(0);
                        switch (_customer.getPriceGroup()) {
                            case 0:
                                voucherDetail.set_Unite_price(smallUnit.getFld_p1());
                                break;
                            case 1:
                                voucherDetail.set_Unite_price(smallUnit.getFld_p2());
                                break;
                            case 2:
                                voucherDetail.set_Unite_price(smallUnit.getFld_p3());
                                break;
                            case 3:
                                voucherDetail.set_Unite_price(smallUnit.getFld_p4());
                                break;
                            case 4:
                                voucherDetail.set_Unite_price(smallUnit.getFld_p5());
                                break;
                            default:
                                voucherDetail.set_Unite_price(smallUnit.getFld_p1());
                                break;
                        }

                        // The carried base units are expressed in the smaller unit. With 6 base
                        // units and a unit of scale 6, the line gets 1 unit and nothing is
                        // carried. With a unit of scale 4, 1.5 gives 1 unit and 2 base units
                        // carried into a further pass.
                        double totalQty = loopFreeQty / voucherDetail.get_Unit_scale();

                        double decimalQty = 0;
                        // At scale 1 the fraction is kept, so the whole leftover goes into this
                        // line.
                        if (voucherDetail.get_Unit_scale() != 1) {
                            decimalQty = totalQty - Math.floor(totalQty);
                        }

                        // Replaces the carry rather than adding to it, because the previous
                        // leftover is fully accounted for by this line plus the new fraction.
                        loopFreeQty = 0 + Math.round(decimalQty * voucherDetail.get_Unit_scale());
                        if (!is_promo) {
                            voucherDetail.set_FreeQuantity(totalQty - decimalQty);
                            voucherDetail.set_Quantity(0);
                        } else {
                            voucherDetail.set_Quantity(totalQty - decimalQty);
                            voucherDetail.set_FreeQuantity(0);
                        }
                        voucherDetail.set_QuantityWithScale((totalQty - decimalQty) * voucherDetail.get_Unit_scale());
                        double Qty = (voucherDetail.get_Quantity() != 0 ? voucherDetail.get_Quantity() : voucherDetail.get_FreeQuantity());
                        _itemExpiration.setBalance((_itemExpiration.getBalance() - Math.round(Qty * voucherDetail.get_Unit_scale())));
                    }
                }
                // Only lines that ended up with a positive quantity are kept. Their scaled
                // quantity counts toward the full free quantity checked in SaveFreeQty.
                Double pQty = (voucherDetail.get_Quantity() != 0 ? voucherDetail.get_Quantity() : voucherDetail.get_FreeQuantity());
                if (pQty > 0) {
                    finalSplitExpireQtyS += voucherDetail.get_QuantityWithScale();
                    voucherDetail.setFld_is_promotion(is_promo);
                    m_adapter.add(voucherDetail);
                    _addVoucherDetail = voucherDetail;
                }
            }
        }
    }

    /**
     * Adds one free or promotion line for an item handled without expiration batches. qty is the
     * scaled quantity already sold on matching lines, and qtyC is the scaled free quantity wanted.
     * The free part is capped to the stock not yet sold or given, and nothing is added when that
     * cap is zero or less.
     */
    void addQtyPromotionNoExpire(double qty, double qtyC, Item _selectedItem, ItemAllUnits _selectedUnitItem, boolean is_promo) {

        double smallItemScale = 1;

        // Without a unit, the quantity is divided by 1, so quantity and scaled quantity stay
        // equal.
        if (_selectedUnitItem != null)
            smallItemScale = _selectedUnitItem.getFld_unit_scale();

        VoucherDetails voucherDetail = null;
        double itmQtyToSell = ItemHelper.getRemainQuantity(_selectedItem, db);
        // Stock left for free goods. With 100 in stock, 90 sold and nothing given yet, 10 remain,
        // so a request for 12 is cut to 10 below.
        double remainQty = (itmQtyToSell - finalSplitExpireQtyS) - qty;

        if ((qtyC) > remainQty) {
            qtyC = remainQty;
        }
        if ((qtyC) > 0) {
            {
                voucherDetail = new VoucherDetails();

                {
                    voucherDetail.set_Discount(0);
                    voucherDetail.set_DiscountValue(0);
                    voucherDetail.set_store_id_ref("00000000-0000-0000-0000-000000000000");
                    // Without a unit, the line gets zero unit ids and a unit scale of 0.
                    if (_selectedUnitItem != null) {
                        voucherDetail.set_Item_store_unit_id_ref(_selectedUnitItem.getFld_item_store_unit_id());
                        voucherDetail.set_Unit_id_ref(_selectedUnitItem.getFld_unit_id_ref());
                        voucherDetail.set_Unit_scale(_selectedUnitItem.getFld_unit_scale());
                    } else {
                        voucherDetail.set_Item_store_unit_id_ref(UUID.fromString("00000000-0000-0000-0000-000000000000"));
                        voucherDetail.set_Unit_id_ref(UUID.fromString("00000000-0000-0000-0000-000000000000"));
                        voucherDetail.set_Unit_scale(0);
                    }

                    // Free lines carry FreeQuantity and promotion lines carry Quantity. Either
                    // way, the count is in the selected unit: 10 base units at scale 5 gives 2.
                    if (!is_promo) {
                        voucherDetail.set_FreeQuantity(qtyC / smallItemScale);
                        voucherDetail.set_Quantity(0);
                    } else {
                        voucherDetail.set_Quantity(qtyC / smallItemScale);
                        voucherDetail.set_FreeQuantity(0);
                    }

                    // The scaled quantity stays in base units and is added to finalSplitExpireQtyS
                    // below.
                    voucherDetail.set_QuantityWithScale(qtyC);
                    voucherDetail.set_Item(_selectedItem);
                    voucherDetail.set_Item_id_ref(_selectedItem.getFld_item_id());
                    switch (_customer.getPriceGroup()) {
                        case 0:
                            voucherDetail.set_FOC_unite_price(_selectedUnitItem.getFld_p1());
                            break;
                        case 1:
                            voucherDetail.set_FOC_unite_price(_selectedUnitItem.getFld_p2());
                            break;
                        case 2:
                            voucherDetail.set_FOC_unite_price(_selectedUnitItem.getFld_p3());
                            break;
                        case 3:
                            voucherDetail.set_FOC_unite_price(_selectedUnitItem.getFld_p4());
                            break;
                        case 4:
                            voucherDetail.set_FOC_unite_price(_selectedUnitItem.getFld_p5());
                            break;
                        default:
                            voucherDetail.set_FOC_unite_price(_selectedUnitItem.getFld_p1());
                            break;
                    }
                    voucherDetail.set_Unite_price(0);

                    voucherDetail.setFld_is_promotion(is_promo);
                    m_adapter.add(voucherDetail);
                    finalSplitExpireQtyS += voucherDetail.get_QuantityWithScale();
                }
            }
        }
    }

    /**
     * Undoes earlier promotion effects so promotions can be applied again without stacking. It
     * removes the lines marked as promotion, takes the promotion share out of the other lines'
     * discounts, and sets hasAppliedPromotion if anything was removed or changed. It also gathers
     * the package ids of the lines into itmPackages.
     */
    private void ClearPromotion() {
        hasAppliedPromotion = false;
        for (int i = 0; i < m_adapter.getCount(); i++) {
            VoucherDetails _voucherItem = m_adapter.getItem(i);
            // Each package id is recorded once, including those of lines about to be removed.
            if (_voucherItem.get_Item_package_id_ref() != null && !itmPackages.contains(_voucherItem.get_Item_package_id_ref().toString()))
                itmPackages.add(_voucherItem.get_Item_package_id_ref().toString());

            if (_voucherItem.isFld_is_promotion()) {
                hasAppliedPromotion = true;
                // Removal shifts the next line into index i, and the decrement stops the loop from
                // skipping it.
                m_adapter.remove(m_adapter.getItem(i));
                i--;
            } else if (_voucherItem.getFld_promotion_discount() > 0) {
                hasAppliedPromotion = true;
                // Only the promotion share is taken off: a 15 % discount that includes 5 % from a
                // promotion drops to 10 %.
                double discountTotal = _voucherItem.get_Discount() - _voucherItem.getFld_promotion_discount();
                _voucherItem.setFld_promotion_discount(0);
                _voucherItem.set_Discount(discountTotal);
                // Recomputed as percent of the unit price × quantity. At price 5, 12 units and 10 %,
                // the value is 6.
                _voucherItem.set_DiscountValue(((_voucherItem.get_Unite_price() * _voucherItem.get_Quantity()) / 100 * _voucherItem.get_Discount()));
            }
        }
    }

    /**
     * After a line is deleted, promotions are re-run on the remaining lines if any had been
     * applied. Otherwise only the totals are recomputed.
     */
    public void AdapterItemDeleted() {
        ClearPromotion();
        // Resetting btnPromoClicked is required, because addPromotions does nothing while it is
        // true.
        if (hasAppliedPromotion) {
            btnPromoClicked = false;
            addPromotions();
        } else
            calculateSummary("AdapterItemDeleted");
    }

    private void addPromotions() {
        // With promotions switched off, the screen counts them as done, so saving is allowed, and
        // returns without recomputing.
        if (db.getSettingValue("PDA_Promotion").trim().toLowerCase().equals("none")) {
            btnPromoClicked = true;
            return;
        }
        // Runs only when there are lines and promotions have not yet run for them.
        if (m_adapter.getCount() > 0 && !btnPromoClicked) {
            CheckMSL();
            // A mandatory must-sell list that is not fully on the voucher blocks both the
            // promotions and saving. The method returns before recomputing and leaves
            // waitForMSLPopUp set so the save path does not retry.
            if (!MSL_condition_fulfilled && MSL_is_mandatory) {
                MSL_Can_Save = false;
                new AlertDialog.Builder((VoucherNewActivity.this))
                        .setTitle(R.string.MSL)
                        .setMessage(R.string.add_MSL_mandatory)
                        .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })

                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();

                waitForMSLPopUp = true;
                return;
            } else {
                waitForMSLPopUp = false;
            }
            // Marked as run before applying, so re-entering from the save path does not apply
            // promotions twice.
            btnPromoClicked = true;
            // Strips earlier promotion lines and discounts and refreshes itmPackages before the
            // new pass.
            ClearPromotion();

            List<Promotion> promoList = new ArrayList<>();

            // Package promotions run first, and only when the lines carry package ids.
            if (itmPackages.size() > 0) {
                promoList = db.GetClientsPromotionList(_customer.getcustomerUuid(), _customer.getCustomer_group_id_ref(), _customer.getPriceGroup(), itmPackages);
                if (promoList.size() > 0)
                    ApplyPromotion(promoList, true);
            }
            // The general promotions are applied even when the list is empty. In that case
            // ApplyPromotion shows the "no promotion" toast.
            promoList = db.GetClientsPromotionList(_customer.getcustomerUuid(), _customer.getCustomer_group_id_ref(), _customer.getPriceGroup(), null);
            ApplyPromotion(promoList, false);
        }
        if (m_adapter.getCount() == 0)
            btnPromoClicked = true;

        // Saving is allowed again once both passes have returned.
        MSL_Can_Save = true;
        calculateSummary("Promotion");
    }

    /**
     * Applies each promotion to the grouped voucher lines. For every group that reaches the
     * promotion's threshold and passes the expiration, item-group, manufacturer and item-list
     * filters, it adds the promotion discount to the matching lines and asks SaveFreeQty for free
     * lines. If a promotion needs the must-sell list and it is not met, the method stops at once
     * and leaves saving blocked.
     */
    private void ApplyPromotion(List<Promotion> promoList, boolean is_packages) {
        // The free-quantity counter starts at zero for this set of promotions.
        finalSplitExpireQtyS = 0;
        boolean _AddDiscount = false, _AddFreeQty = false;
        for (Promotion pro : promoList) {
            // Saving is blocked while promotions are being applied and is unblocked at the end. An
            // early return leaves it blocked.
            MSL_Can_Save = false;
            // Returning here also skips the later promotions in the list and the recalculation.
            if (pro.isFld_is_MSL_mandatory() && !MSL_condition_fulfilled) {
                new AlertDialog.Builder((VoucherNewActivity.this))
                        .setTitle(R.string.MSL)
                        .setMessage(R.string.add_MSL_promotion)
                        .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })

                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                return;
            }
            // group adapter items by promotion key
            HashMap<String, VoucherDetails> MyMap = new HashMap<String, VoucherDetails>();
            // When the promotion limits expirations, lines whose expiration falls outside the
            // window are kept apart from those inside it.
            if (pro.getFld_expiration_date_from() != null || pro.getFld_expiration_date_to() != null) {
                MyMap = combineItems(m_adapter.getAllVoucherdetails(), true, pro.getFld_expiration_date_from(), pro.getFld_expiration_date_to(), is_packages);
            } else {
                MyMap = combineItems(m_adapter.getAllVoucherdetails(), false, "", "", is_packages);
            }
            for (Map.Entry<String, VoucherDetails> entry : MyMap.entrySet()) {
                // A package promotion is skipped for groups belonging to another package. A side
                // with no package id does not trigger this skip.
                if (entry.getValue().get_Item_package_id_ref() != null && pro.getFld_item_package_id_ref() != null && !entry.getValue().get_Item_package_id_ref().equals(pro.getFld_item_package_id_ref()))
                    continue;
                double[] promotionFreeQty = {0.0};
                // Package passes compare the package quantity and item passes compare the scaled
                // quantity with the promotion threshold.
                double qty = (is_packages ? entry.getValue().get_Item_package_qty() : entry.getValue().get_QuantityWithScale());
                if (qty >= pro.getPromotionQty()) {
                    // Once an isolated promotion has been applied to a group, the break ends all
                    // further groups for the current promotion.
                    if (entry.getValue().isPromotion_isolated() && entry.getValue().isPromotion_applied()) {
                        break;
                    } else {
                        // In package mode, every line of the package is marked as having a
                        // promotion, along with the isolation flag.
                        if (is_packages) {
                            for (int i = 0; i < m_adapter.getCount(); i++) {
                                try {
                                    if (m_adapter.getItem(i).get_Item_package_id_ref().equals(entry.getValue().get_Item_package_id_ref())) {
                                        m_adapter.getItem(i).setPromotion_applied(true);
                                        m_adapter.getItem(i).setPromotion_isolated(pro.isFld_is_isolated());
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }
                        Date exp = null, dateFrom = null, dateTo = null;

                        // Item groups with an expiration outside the promotion's window are
                        // skipped. The bounds or the line's date stay null when they cannot be
                        // parsed as yyyy-MM-dd.
                        if (!is_packages && entry.getValue().get_ExpirationDate() != null) {
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                dateFrom = formatter.parse(pro.getFld_expiration_date_from());
                            } catch (Exception e) {

                            }

                            try {
                                dateTo = formatter.parse(pro.getFld_expiration_date_to());
                            } catch (Exception e) {

                            }

                            try {
                                exp = formatter.parse(entry.getValue().get_ExpirationDate());
                            } catch (Exception e) {

                            }
                            if ((dateTo != null && (exp.after(dateTo))) || (dateFrom != null && exp.before(dateFrom))
                                    || (dateFrom == null && dateTo != null && exp.after(dateTo)) ||
                                    (dateTo == null && dateTo != null && exp.before(dateFrom)))
                                continue;
                        }
                        try {
                            // One free batch is earned for each full threshold reached. With a
                            // threshold of 10, 2 free per threshold and a quantity of 25,
                            // floor(2.5) = 2 gives 4 free.
                            promotionFreeQty[0] = ((qty / pro.getPromotionQty()) > 0 ? Math.floor((qty / pro.getPromotionQty())) * (double) pro.getPromotionFreeQty() : 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The item-group, manufacturer and item-list filters apply to item passes
                        // only.
                        if (!is_packages) {
                            boolean[] isPromoRelated = {true};
                            boolean itmGrpOK = true, manufacturerOK = true;
                            UUID itmGrp = entry.getValue().get_Item().getFld_item_group_id_ref();
                            try {
                                String newItmGrp = "";
                                if (itmGrp != null)
                                    newItmGrp = itmGrp.toString().toUpperCase();
                                // Splitting an empty string on commas yields one empty entry, so
                                // the size check is never zero. An item with no group then matches
                                // an empty group list through the empty text.
                                List<String> promoItmGrp = Arrays.asList(pro.getFld_item_group_list().split(","));
                                if (promoItmGrp.size() > 0) {
                                    itmGrpOK = (promoItmGrp.contains(newItmGrp));
                                } else
                                    itmGrpOK = true;
                                // An inverse list turns "in the list" into "not in the list".
                                if (pro.isFld_inverse_item_group_list()) {
                                    itmGrpOK = !itmGrpOK;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                String itmManufacturer = entry.getValue().get_Item().getFld_manufacturer();
                                List<String> promoMan = Arrays.asList(pro.getFld_manufacturer_list().split(","));
                                if (promoMan.size() > 0)
                                    manufacturerOK = (promoMan.contains(itmManufacturer));
                                else
                                    manufacturerOK = true;
                                if (pro.isFld_inverse_manufacturer_list()) {
                                    manufacturerOK = !manufacturerOK;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            UUID itmID = entry.getValue().get_Item_id_ref();
                            boolean[] itemExcluded = {false};
                            // The one-element arrays let the database call return several results.
                            // The relation flag, the free quantity and the exclusion flag are read
                            // back after the call.
                            if (pro.getItems_count() > 0 && itmID != null) {
                                db.PromotionItemQtyAndInverse(itmID, pro.getFld_promotion_id(), isPromoRelated, qty, pro.getPromotionQty(), promotionFreeQty, pro.isFld_inverse_item_list(), itemExcluded);
                            }

                            // A group that fails any filter gets neither a discount nor free
                            // lines.
                            if ((itemExcluded[0]) || (!itmGrpOK) || (!manufacturerOK) || (!isPromoRelated[0])) {
                                continue;
                            }
                            pro.setPromotionFreeQty(promotionFreeQty[0]);
                        }
                        // Resets the counter for this group, so leftFreeQty below starts at the
                        // full free quantity.
                        finalSplitExpireQtyS = 0.0;
                        // Free goods apply only when the promotion lists allowed items. The unit
                        // scale of the promotion item then converts the free quantity through
                        // GetValidPromotionAllowedQty.
                        List<PromotionAllowedItem> PromotionAllowedItemList = db.GetValidPromotionAllowedItem(pro.getFld_promotion_id());
                        double uScale = 1;
                        if (PromotionAllowedItemList.size() > 0) {
                            pro.setPromotionAllowedItemList(PromotionAllowedItemList);
                            uScale = db.GetPromotionItemUnitScale(pro.getFld_promotion_id(), entry.getValue().get_Item_id_ref(), entry.getValue().get_Unit_id_ref());
                        }
                        pro.setPromotionFreeQty(db.GetValidPromotionAllowedQty(pro.getFld_promotion_id(), entry.getValue().get_QuantityWithScale(), pro.getPromotionFreeQty(), uScale));

                        // The discount goes to paid lines that are not free and not promotion
                        // lines and, in package mode, belong to the promotion's package.
                        if (pro.getPromotionDiscount() > 0) {
                            _AddDiscount = true;
                            for (int i = 0; i < m_adapter.getCount(); i++) {
                                try {
                                    VoucherDetails _item = m_adapter.getItem(i);

                                    if (_item != null && !_item.isFld_is_promotion() && _item.get_FreeQuantity() == 0 && (!is_packages || (_item.get_Item_package_id_ref() != null && _item.get_Item_package_id_ref().equals(pro.getFld_item_package_id_ref())))) {
                                        _item.setPromotion_isolated(pro.isFld_is_isolated());
                                        _item.setPromotion_applied(true);
                                        // Rebuilds the same key that combineItems built, so in
                                        // item mode only the lines of the current group get the
                                        // discount.
                                        String PromoKey = _item.get_Item_id_ref().toString();
                                        Date itemExp = null;
                                        try {
                                            itemExp = new SimpleDateFormat("yyyy-MM-dd").parse(_item.get_ExpirationDate());
                                        } catch (Exception e) {

                                        }
                                        if (itemExp != null && ((dateFrom != null && itemExp.before(dateFrom)) || (dateTo != null && itemExp.after(dateTo)))) {
                                            PromoKey += "," + _item.get_ExpirationDate();
                                        }
                                        if (_item.get_Item_package_id_ref() != null) {
                                            PromoKey += "," + _item.get_Item_package_id_ref();
                                        }
                                        if (is_packages || (entry.getKey()).equals(PromoKey)) {
                                            // check if total is larger than 100
                                            if ((_item.get_Discount() + pro.getPromotionDiscount() <= 100)) {
                                                // Package promotions replace the line's discount,
                                                // while item promotions add to it and track the
                                                // promotion share separately.
                                                if (is_packages) {
                                                    _item.set_Discount(pro.getPromotionDiscount());
                                                    _item.setFld_promotion_discount(pro.getPromotionDiscount());
                                                } else {
                                                    _item.set_Discount(_item.get_Discount() + pro.getPromotionDiscount());
                                                    _item.setFld_promotion_discount(_item.getFld_promotion_discount() + pro.getPromotionDiscount());
                                                }
                                                _item.set_DiscountValue(((_item.get_Unite_price() * _item.get_Quantity()) / 100 * _item.get_Discount()));
                                            } else {
                                                // The combined discount is capped at 100. With 20 %
                                                // already on the line and a 90 % promotion, the
                                                // promotion share becomes 80 and the line discount
                                                // 100.
                                                _item.setFld_promotion_discount(100 - _item.get_Discount());
                                                _item.set_Discount(100);
                                                _item.set_DiscountValue(((_item.get_Unite_price() * _item.get_Quantity()) / 100 * _item.get_Discount()));
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Free goods are handed out only when allowed items are listed. The left
                        // quantity is the full free quantity minus what this group has already
                        // given.
                        if (pro.getPromotionAllowedItemList() != null && pro.getPromotionAllowedItemList().size() > 0) {
                            _AddFreeQty = true;
                            double leftFreeQty = (pro.getPromotionFreeQty() - finalSplitExpireQtyS);
                            SaveFreeQty(pro.getPromotionAllowedItemList(), pro.getPromotionFreeQty(), leftFreeQty, true, is_packages, pro.isFld_is_isolated(), pro.getFld_item_package_id_ref());
                        }
                    }
                }
            }
        }

        // Adding and removing an empty detail leaves the lines unchanged, but each call refreshes
        // the list, so the changed discounts are drawn.
        if (_AddDiscount) {
            VoucherDetails _addVoucherDetail = new VoucherDetails();
            m_adapter.add(_addVoucherDetail);
            m_adapter.remove(_addVoucherDetail);
        }
        // The toast reports that this call added neither a discount nor free goods.
        if (!_AddDiscount && !_AddFreeQty) {
            Toast.makeText(this, R.string.no_promotion, Toast.LENGTH_SHORT).show();
        }

        // With no lines, the promotions count as done, so an empty voucher is not held up waiting
        // for them.
        if (m_adapter.getCount() == 0)
            btnPromoClicked = true;

        MSL_Can_Save = true;
        calculateSummary("Promotion");
    }

    /**
     * Hands out free goods from the promotion's allowed items in list order until
     * finalSplitExpireQtyS reaches FullFreeQty. Each allowed item is resolved, with its unit, to
     * either stock without batches, handled by addQtyPromotionNoExpire, or batches inside the
     * item's expiration window, handled by saveSplitExpire. Other combinations add nothing for
     * that item.
     */
    private void SaveFreeQty(List<PromotionAllowedItem> PromotionAllowedItemList, double FullFreeQty, double splitQty, boolean is_promotion, boolean is_packages, boolean is_isolated, UUID item_package_id_ref) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String exp_date_from = "", exp_date_to = "";
        Date date = new Date();
        for (PromotionAllowedItem pro : PromotionAllowedItemList) {
            // Later allowed items are used only while the earlier ones fell short of the full free
            // quantity.
            if (finalSplitExpireQtyS < FullFreeQty) {
                try {
                    // Normalizes the window bounds to yyyy-MM-dd. A bound that does not parse
                    // becomes null, and the window lookup gets null for it.
                    exp_date_from = formatter.format(formatter.parse(pro.getFld_exp_date_from()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    exp_date_from = null;
                }
                try {
                    exp_date_to = formatter.format(formatter.parse(pro.getFld_exp_date_to()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    exp_date_to = null;
                }
                Item itm = db.getItemById(pro.getFld_item_id_ref(), "");
                ItemAllUnits itmU = db.getItemAllUnitsById(pro.getFld_item_all_unit_id_ref());

                ItemExpiration recentExp = db.GetRecentItemExpiration(pro.getFld_item_id_ref());
                // True when the item has an expiration record, despite its name. Together with the
                // batches in the window, it chooses the branch below.
                Boolean withoutExpDate = (recentExp != null);
                List<ItemExpiration> itemExp = db.GetItemByExpirationListFromTo(pro.getFld_item_id_ref(), exp_date_from, exp_date_to);
                // No expiration record and no batches: the free quantity is capped against plain
                // stock.
                if (!withoutExpDate && itemExp.size() == 0) {
                    double totalQty = 0;
                    for (int i = 0; i < m_adapter.getCount(); i++) {
                        VoucherDetails _item = m_adapter.getItem(i);
                        // Sums the scaled quantity of this item's paid lines without an expiration
                        // and marks them as carrying an isolated or applied promotion.
                        if (_item != null && !_item.isFld_is_promotion() && _item.get_FreeQuantity() == 0 && (!is_packages || (_item.get_Item_package_id_ref() != null && _item.get_Item_package_id_ref().equals(item_package_id_ref))) && _item.get_Item_id_ref().toString().equals(itm.getFld_item_id().toString()) && _item.get_ExpirationDate() == null) {
                            _item.setPromotion_isolated(is_isolated);
                            _item.setPromotion_applied(true);
                            totalQty += _item.get_QuantityWithScale();
                        }
                    }
                    // The summed sold quantity is passed so addQtyPromotionNoExpire can leave that
                    // much stock for the paid lines.
                    addQtyPromotionNoExpire(totalQty, splitQty, itm, itmU, is_promotion);
                } else if (withoutExpDate && itemExp.size() > 0) {
                    // deduct already sold quantities from the matching expiration balances
                    for (int i = 0; i < m_adapter.getCount(); i++) {
                        // Paid batch lines are subtracted from the matching batch balances, so
                        // free goods come only from what the voucher has not already sold.
                        VoucherDetails _item = m_adapter.getItem(i);
                        if (_item != null && _item.get_FreeQuantity() == 0 && (!is_packages) && _item.get_Item_id_ref().toString().equals(itm.getFld_item_id().toString()) && _item.get_ExpirationDate() != null) {
                            for (int j = 0; j < itemExp.size(); j++) {
                                ItemExpiration ie = itemExp.get(j);
                                if ((ie.getFld_expiration_date()).equals(_item.get_ExpirationDate())) {
                                    ie.setBalance(ie.getBalance() - _item.get_QuantityWithScale());
                                }
                                if (!_item.isFld_is_promotion())
                                    _item.setPromotion_isolated(is_isolated);
                                _item.setPromotion_applied(true);
                            }
                        }
                    }
                    // The free quantity is split across the adjusted batches in the order the
                    // window lookup returned them.
                    saveSplitExpire(splitQty, itm, itemExp, itmU, is_promotion);
                }
            }
        }
    }

    /**
     * Groups paid lines, ignoring free and promotion lines, for ApplyPromotion. In package mode
     * the key is the package id, and a later line of the same package replaces the earlier one. In
     * item mode the key is the item id, plus ",expiration" when the line's date lies outside the
     * window, plus ",package id" when the line has one. Lines with the same key are summed into a
     * duplicate.
     */
    HashMap<String, VoucherDetails> combineItems(List<VoucherDetails> vditem, boolean withExp, String exp_date_from, String exp_date_to, boolean is_packages) {
        HashMap<String, VoucherDetails> MyMap = new HashMap<String, VoucherDetails>();
        for (int i = 0; i < vditem.size(); i++) {
            VoucherDetails tmpVitem = vditem.get(i);
            boolean alreadyExist = false;
            if (tmpVitem.get_FreeQuantity() == 0 && !tmpVitem.isFld_is_promotion()) {
                if (is_packages) {
                    if (tmpVitem.get_Item_package_id_ref() != null) {
                        // Both branches store the current line, so the package entry ends up
                        // holding the last line of that package.
                        if (MyMap.containsKey(tmpVitem.get_Item_package_id_ref().toString())) {
                            MyMap.put(tmpVitem.get_Item_package_id_ref().toString(), tmpVitem);
                            alreadyExist = true;
                        }
                        if (!alreadyExist) {
                            MyMap.put(tmpVitem.get_Item_package_id_ref().toString(), tmpVitem);
                        }
                    }
                } else {
                    // Summing happens on a duplicate, so the adapter lines keep their own
                    // quantities.
                    VoucherDetails duplicate = VoucherDetails.DuplicateVoucherDetail(tmpVitem);
                    String PromoKey = tmpVitem.get_Item_id_ref().toString();
                    // Only with an expiration window can dates split an item into several groups.
                    // Lines inside the window share the plain item key.
                    if (tmpVitem.get_ExpirationDate() != null && withExp) {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        Date exp = null, dateFrom = null, dateTo = null;
                        try {
                            dateFrom = formatter.parse(exp_date_from);
                        } catch (Exception e) {

                        }

                        try {
                            dateTo = formatter.parse(exp_date_to);
                        } catch (Exception e) {

                        }

                        try {
                            exp = formatter.parse(tmpVitem.get_ExpirationDate());
                        } catch (Exception e) {

                        }
                        // A line whose expiration cannot be parsed is compared with a null date
                        // here.
                        if ((dateFrom != null && exp.before(dateFrom)) || (dateTo != null && exp.after(dateTo)))
                            PromoKey += "," + tmpVitem.get_ExpirationDate();
                    }

                    if (tmpVitem.get_Item_package_id_ref() != null)
                        PromoKey += "," + tmpVitem.get_Item_package_id_ref();

                    // Two in-window lines of the same item with scaled quantities 3 and 4 end up
                    // as one group of 7. A line outside the window gets its own "id,date" group.
                    if (MyMap.containsKey(PromoKey)) {
                        double qty = (MyMap.get(PromoKey)).get_QuantityWithScale() + tmpVitem.get_Quantity();
                        double qtyS = (MyMap.get(PromoKey)).get_QuantityWithScale() + tmpVitem.get_QuantityWithScale();
                        duplicate.set_Quantity(qty);
                        duplicate.set_QuantityWithScale(qtyS);
                        MyMap.put(PromoKey, duplicate);
                        alreadyExist = true;
                    }
                    if (!alreadyExist) {
                        MyMap.put(PromoKey, duplicate);
                    }
                }
            }
        }
        return MyMap;
    }

    /**
     * Decides whether the voucher holds every item on the customer's must-sell list and whether
     * that list is mandatory. Without a list, the condition is unmet but not mandatory, so nothing
     * is blocked. Promotion lines do not count toward the list.
     */
    private void CheckMSL() {
        boolean isMust = false;
        MSL_condition_fulfilled = false;
        MobileDbHelper handler = new MobileDbHelper(this);
        // A separate helper is opened and closed just for this lookup.
        MSLItems mslItems = handler.GetValidMSLItems(_customer);
        handler.close();
        if (mslItems != null) {
            List<String> adapterItemsID = new ArrayList<>();
            // Collects the lower-cased item ids of the paid and free lines, so the comparison
            // ignores case.
            for (int i = 0; i < m_adapter.getCount(); i++) {
                VoucherDetails tmpVitem = m_adapter.getItem(i);
                VoucherDetails duplicate = VoucherDetails.DuplicateVoucherDetail(tmpVitem);
                boolean alreadyExist = false;
                if (!tmpVitem.isFld_is_promotion()) {
                    if (adapterItemsID.contains(tmpVitem.get_Item_id_ref().toString().toLowerCase())) {
                        adapterItemsID.add(tmpVitem.get_Item_id_ref().toString().toLowerCase());
                        alreadyExist = true;
                    }
                    if (!alreadyExist) {
                        adapterItemsID.add(tmpVitem.get_Item_id_ref().toString().toLowerCase());
                    }
                }
            }
            // The mandatory flag comes straight from the must-sell record.
            isMust = (mslItems.isFld_msl_is_must() ? mslItems.isFld_msl_is_must() : false);
            List<String> MSLItemsID = Arrays.asList((mslItems.getFld_item_list()).toLowerCase().split(","));
            // The condition holds only if every listed id is present. With the list "a,b", lines a
            // and b pass, while line a alone fails at b.
            for (int j = 0; j < MSLItemsID.size(); j++) {
                if (!adapterItemsID.contains(MSLItemsID.get(j))) {
                    MSL_condition_fulfilled = false;
                    break;
                }
                MSL_condition_fulfilled = true;
            }
        }
        MSL_is_mandatory = isMust;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.voucher, menu);
        // Promotions do not apply to orders or payments, or when the promotion setting is "none",
        // so their menu entry is hidden.
        MenuItem promotion_item = menu.findItem(R.id.action_add_promotion);
        if (_voucherType == VariableNaming.VouchersType.Order || _voucherType == VariableNaming.VouchersType.Payment ||
                db.getSettingValue("PDA_Promotion").trim().toLowerCase().equals("none")) {
            promotion_item.setVisible(false);
        }
        return true;
    }

    /**
     * Handles save and manual promotion. A first save runs the promotions first if needed, then
     * checks the amounts and credit, writes the voucher and offers printing. Once a voucher has
     * been written, save only shows the print prompt again.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_save && saveClickCounter == 0) {
            // Orders, payments and a "none" promotion setting skip the promotion requirement.
            // Sales and returns need promotions to have run with no must-sell block.
            if ((MSL_Can_Save && btnPromoClicked) || this._voucherType == VariableNaming.VouchersType.Order || this._voucherType == VariableNaming.VouchersType.Payment || db.getSettingValue("PDA_Promotion").trim().toLowerCase().equals("none")) {
                LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // Every voucher except a payment needs at least one line.
                if (m_adapter.getCount() > 0 || this._voucherType == VariableNaming.VouchersType.Payment) {
                    double paid = 0;
                    double receipt = 0;
                    // The typed payment, read as the receipt. Unreadable text leaves it at 0.
                    try {
                        receipt = Double.parseDouble(txtVoucherPayment.getText().toString());
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                    // A payment voucher needs a positive receipt. A payment field that cannot
                    // be parsed leaves receipt at 0 and is reported the same way.
                    if (this._voucherType == VariableNaming.VouchersType.Payment && receipt <= 0) {
                            new AlertDialog.Builder((VoucherNewActivity.this))
                                    .setTitle(getString(R.string.error))
                                    .setMessage(R.string.add_receipt_value)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                            return true;
                    }
                    // A total after discount of "0" or "0.0" means no discount, so the plain total
                    // is used instead.
                    double TotalAfterDiscount = 0;
                    try {
                        if (!(txtVoucherTotalDiscount.getText().toString()).equals("0") && !(txtVoucherTotalDiscount.getText().toString()).equals("0.0"))
                            TotalAfterDiscount = Double.parseDouble(txtVoucherTotalDiscount.getText().toString());
                        else
                            TotalAfterDiscount = Double.parseDouble(txtVoucherTotal.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A sale cannot take more than it costs.
                    if (this._voucherType == VariableNaming.VouchersType.Sale && receipt > TotalAfterDiscount) {
                        new AlertDialog.Builder((VoucherNewActivity.this))
                                .setTitle(getString(R.string.error))
                                .setMessage(getString(R.string.payment_exceed_total))
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        txtVoucherPayment.requestFocus();
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    } else {
                        // A voucher cannot be saved without a customer. The dialog's close button
                        // leaves the screen.
                        if (_customer != null) {
                            if ((txtVoucherTotalDiscount.getText().toString()).equals("0") || (txtVoucherTotalDiscount.getText().toString()).equals("0.0"))
                                TotalAfterDiscount = Double.parseDouble(txtVoucherTotal.getText().toString());
                            else
                                TotalAfterDiscount = Double.parseDouble(txtVoucherTotalDiscount.getText().toString());
                            try {
                                paid = Double.parseDouble(txtVoucherPayment.getText().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The customer's balance after this voucher. With a balance of 200, a
                            // total of 150 and 50 paid, it becomes 300.
                            double customerBalanceAfterVoucher = db.GetCustomerBalance(_customer) + TotalAfterDiscount - paid;
                            // A sale that is not fully paid is refused when the customer's
                            // deferred flag is false, or when a credit limit is set and the new
                            // balance would exceed it. With the numbers above and a limit of 250,
                            // the limit message is shown.
                            if (this._voucherType == VariableNaming.VouchersType.Sale &&
                                    !(paid >= TotalAfterDiscount) &&
                                    ((_customer.isFld_default_is_deferred() != null && _customer.isFld_default_is_deferred() == false) ||
                                            (_customer.getFld_account_max_credit() != null && !(customerBalanceAfterVoucher <= _customer.getFld_account_max_credit().doubleValue())))) {
                                String errorMsg = "";
                                if (this._voucherType == VariableNaming.VouchersType.Sale) {
                                    if (_customer.isFld_default_is_deferred() != null && _customer.isFld_default_is_deferred() == false) {
                                        errorMsg = getString(R.string.credit_not_allowed);
                                    } else {
                                        if (_customer.getFld_account_max_credit() != null && customerBalanceAfterVoucher > _customer.getFld_account_max_credit().doubleValue()) {
                                            errorMsg = getString(R.string.exceed_credit_msg) + " " + _customer.getFld_account_max_credit();
                                        }
                                    }
                                }
                                new AlertDialog.Builder((VoucherNewActivity.this))
                                        .setTitle(getString(R.string.error))
                                        .setMessage(errorMsg)
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                txtVoucherPayment.requestFocus();
                                            }
                                        })
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .show();

                            } else {
                                // An edit reloads and updates the stored voucher, while a new one
                                // is built from scratch.
                                Voucher v = null;
                                if (_isEdit) {
                                    v = db.GetVoucherByID(intentVoucherId);
                                } else {
                                    v = new Voucher();
                                }
                                // Coordinates are stored only when the GPS provider is on. A
                                // location that has not arrived yet throws inside the try and
                                // leaves them unset.
                                if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                    try {
                                        v.set_Lat(currentLocation.getLatitude());
                                        v.set_Long(currentLocation.getLongitude());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                // Only new vouchers get a fresh UUID and the next number for their
                                // type, so an edit keeps its identity.
                                if (!_isEdit) {
                                    v.set_Voucher_UUID(UUID.randomUUID());
                                }

                                // The stored flag is is_deferred, which only the radio buttons
                                // change.
                                v.set_isDeferred(is_deferred);
                                v.set_Customer(_customer);
                                v.set_CustomerId(v.get_Customer().getcustomerUuid());

                                v.set_Date(_voucherDate.getTime());
                                // The number is the value GetLatestVoucherNoPerType returns for
                                // this type, kept as text.
                                if (!_isEdit)
                                    v.set_VoucherNumber(String.valueOf(db.GetLatestVoucherNoPerType(_voucherType)));
                                v.set_Discount(Double.parseDouble(txtVoucherDiscount.getText().toString()));
                                v.set_Paid(paid);
                                if ((txtVoucherTotalDiscount.getText().toString()).equals("0") || (txtVoucherTotalDiscount.getText().toString()).equals("0.0"))
                                    v.set_Total(Double.parseDouble(txtVoucherTotal.getText().toString()));
                                else
                                    v.set_Total(Double.parseDouble(txtVoucherTotalDiscount.getText().toString()));

                                v.set_VoucherType(_voucherType.ordinal());
                                v.set_route_id(db.getSettingValue("currentroutid"));
                                v.set_user_id(UUID.fromString(db.getSettingValue("user_id")));
                                v.setNotes(txtVoucherNotes.getText().toString());
                                // The lines are copied into a new list in adapter order.
                                List<VoucherDetails> voucherDetails = new ArrayList<VoucherDetails>();
                                for (int i = 0; i < m_adapter.getCount(); i++) {
                                    voucherDetails.add(m_adapter.getItem(i));
                                }
                                v.set_VoucherDetails(voucherDetails);
                                if (_isVisit) {
                                    v.setVisitId(new Long(-1));
                                }

                                MobileDbHelper dbHelper = new MobileDbHelper(getApplicationContext());
                                // An insert returns the new id, while an update keeps the intent's
                                // id. Either way, _voucherId is what gets printed.
                                if (!_isEdit) {
                                    _voucherId = dbHelper.InsertVoucherWithDetail(v);
                                } else {
                                    _voucherId = intentVoucherId;
                                    dbHelper.UpdateVoucher(v);
                                }
                                dbHelper.close();
                                // Marks the voucher as written, so further save clicks cannot
                                // insert it again.
                                saveClickCounter++;
                                returnIntentPrint();
                            }
                        } else {
                            new AlertDialog.Builder((VoucherNewActivity.this))
                                    .setTitle(getString(R.string.select_customer))
                                    .setMessage(getString(R.string.select_customer_msg))
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            txtCustomerSelect.requestFocus();
                                        }
                                    })
                                    .setNegativeButton(getText(R.string.close), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            finish();
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                        }
                    }
                    // Clears the hand-off slot on every path past the empty-voucher check.
                    _addVoucherDetail = null;
                    return true;
                } else {
                    // Shown for a non-payment voucher with no lines.
                    new AlertDialog.Builder((VoucherNewActivity.this))
                            .setTitle(getString(R.string.error))
                            .setMessage(getString(R.string.EmptyVoucher))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            } else if (!btnPromoClicked) {
                // Promotions are not yet applied, so they run now.
                Toast.makeText(this, R.string.checking_promotion, Toast.LENGTH_SHORT).show();
                addPromotions();
                // Unless the must-sell dialog is open, save is clicked again through its view, and
                // that pass finds btnPromoClicked set.
                if (!waitForMSLPopUp)
                    findViewById(R.id.action_save).callOnClick();
            } else if (!MSL_Can_Save) {
                // Promotions have run, but a must-sell rule still blocks saving.
                new AlertDialog.Builder((VoucherNewActivity.this))
                        .setTitle(getString(R.string.error))
                        .setMessage(getString(R.string.add_MSL_mandatory))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        }

        // With saveClickCounter positive, save shows the print prompt again instead of writing.
        if (id == R.id.action_save && saveClickCounter > 0) {
            returnIntentPrint();
        }

        // Runs promotions on demand. It does nothing while btnPromoClicked is still true for the
        // current lines.
        if (id == R.id.action_add_promotion) {
            addPromotions();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the saved voucher id to a caller that started this screen for a result, then asks
     * whether to print. Yes opens the printer screen chosen by the print setting and closes this
     * one. No just closes. Both clear the static adapter.
     */
    private void returnIntentPrint() {
        if (getCallingActivity() != null) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", _voucherId);
            setResult(Activity.RESULT_OK, returnIntent);
        }
        new AlertDialog.Builder(VoucherNewActivity.this)
                .setTitle(getString(R.string.print))
                .setMessage(getString(R.string.print_msg))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        MobileDbHelper db = new MobileDbHelper(VoucherNewActivity.this);
                        // The print setting is read from a fresh helper that is closed at once.
                        int printSetting = db.GetPrintSett();
                        db.close();
                        Intent intent = null;
                        // Setting 0 opens PrintingActivity, and 1, 2, 4, 5, 6 and 7 each open
                        // their own printer screen. Any other value, including 3, opens the last
                        // fallback screen.
                        if (printSetting == 0) {
                            intent = new Intent(VoucherNewActivity.this, PrintingActivity.class);
                        } else {
                            if (printSetting == 1) {
                                try {
                                    intent = new Intent(VoucherNewActivity.this, ActivityBixilonPrinting.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (printSetting == 2) {
                                    intent = new Intent(VoucherNewActivity.this, Apex3PrinterActivity.class);
                                } else {
                                    if (printSetting == 4) {
                                        intent = new Intent(VoucherNewActivity.this, QSPrinterActivity.class);
                                    } else {
                                        if (printSetting == 5) {
                                            intent = new Intent(VoucherNewActivity.this, QSPrinter8Activity.class);
                                        } else {
                                            if (printSetting == 6) {
                                                intent = new Intent(VoucherNewActivity.this, SmartTerminalPrinterActivity.class);
                                            } else {
                                                if (printSetting == 7) {
                                                    intent = new Intent(VoucherNewActivity.this, SunmiProV2PrinterActivity.class);
                                                } else
                                                    intent = new Intent(VoucherNewActivity.this, RegoPrinterActivity.class);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The static adapter is dropped before leaving, so no later instance sees
                        // these lines.
                        m_adapter = null;
                        intent.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id",
                                _voucherId);
                        startActivity(intent);
                        VoucherNewActivity.this.finish();
                    }
                })
                .setNegativeButton(getText(android.R.string.no), new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                m_adapter = null;
                                finish();
                            }
                        })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }


    /**
     * Starts with the last location shared by LocationService, then asks the fused provider for
     * one high-accuracy fix. The callback keeps the newest location and stops the updates after
     * its first result. Without either location permission, only the shared value is used.
     */
    private void GetLocation() {
        if (currentLocation == null && LocationService.lastUserLocation != null) {
            currentLocation = LocationService.lastUserLocation;
        }
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        } else {
            LocationRequest locationRequest = new LocationRequest();
            // A 100 ms interval with no batching delay or distance threshold asks for a fix as
            // soon as possible.
            locationRequest.setInterval(100).setFastestInterval(0).setMaxWaitTime(0).setSmallestDisplacement(0).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // The callback is kept in mLocationCallback so onDestroy can remove it.
            // Looper.myLooper() delivers results on the calling thread, which is the main thread
            // when called from onCreate.
            mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback = new LocationCallback() {
                        @Override
                        public void onLocationResult(LocationResult locationResult) {
                            if (locationResult == null)
                                return;

                            // Prefers the result's last location, falling back to the final entry
                            // of its list.
                            if (locationResult.getLastLocation() != null) {
                                currentLocation = locationResult.getLastLocation();
                            } else if (locationResult.getLocations().size() > 0) {
                                int latestLocationIndex = locationResult.getLocations().size() - 1;
                                currentLocation = locationResult.getLocations().get(latestLocationIndex);
                            }
                            try {
                                // When LocationService reports a difference using the threshold
                                // 10, a fresh fix replaces the shared location. A missing fix
                                // takes the shared one instead.
                                if (LocationService.isDiffLocationByMeter(currentLocation, LocationService.lastUserLocation, 10)) {
                                    if (currentLocation == null)
                                        currentLocation = LocationService.lastUserLocation;
                                    else
                                        LocationService.lastUserLocation = currentLocation;
                                }
                                // Removing the updates after the first result makes this a
                                // one-shot request.
                                mFusedLocationClient.removeLocationUpdates(this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    , Looper.myLooper());
        }
    }

    /**
     * Requests a location only if none has been obtained.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        if (currentLocation == null)
            GetLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Stores the picked calendar as the voucher date and shows it as yyyy-MM-dd. It is called from
     * the date picker and once from onCreate with today.
     */
    @Override
    public void returnDate(Calendar cDate) {
        _voucherDate = cDate;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String reportDate = sdf.format(cDate.getTime());
        txtDateSelect.setText(reportDate);
    }

    public void onDeleteItem(View v) {
    }

    /**
     * Recomputes the voucher total from the lines, bounds the input fields and keeps discount
     * percent, discount value, total after discount and suggested payment consistent. Which field
     * it derives depends on which field has focus. The from argument is not used in the
     * calculation.
     */
    public void calculateSummary(String from) {
        double total = 0.0;
        int count = 0;
        // Each line adds quantity × discounted price: 3 units at 10 with 20 % discount add 3 × (10
        // − 2) = 24.
        for (int i = 0; i < m_adapter.getCount(); i++) {
            count++;
            total = total + (m_adapter.getItem(i).get_Quantity() * (m_adapter.getItem(i).get_Unite_price() - m_adapter.getItem(i).get_Unite_price() * m_adapter.getItem(i).get_Discount() / 100));
        }

        // limit the discount fields to valid ranges
        txtVoucherDiscount.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, 100.0)});
        // The discount value and the payment are capped at the current total, formatted and
        // reparsed so the limit matches the text shown.
        txtVoucherDiscountValue.setFilters(new InputFilter[]{new InputFilterMinMax(0, ((Double.parseDouble(nf.format(total)))))});
        txtVoucherTotal.setText(nf.format(total));
        // The payment is cleared and then refilled with the full total. The branches below may
        // replace it again.
        txtVoucherPayment.setText("0.0");

        txtVoucherPayment.setFilters(new InputFilter[]{new InputFilterMinMax(0, ((Double.parseDouble(nf.format(total)))))});
        txtVoucherPayment.setText(nf.format(total));

        // The grid shows the line count and the total with thousands separators and four decimals.
        lblVoucherGridCount.setText(Integer.toString(count));
        lblVoucherGridTotal.setText(String.format(Locale.US, "%1$,.4f", total));


        double discountP = 0, discountV = 0, PDiscountTotal = 0, VDiscountTotal = 0, Temp2 = 0;

        String Temp2S = txtVoucherTotalDiscount.getText().toString();
        // If any of the three fields cannot be parsed, all three are treated as 0.
        try {
            discountP = Double.parseDouble(txtVoucherDiscount.getText().toString());
            discountV = Double.parseDouble(txtVoucherDiscountValue.getText().toString());
            Temp2 = Double.parseDouble(txtVoucherTotalDiscount.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            discountP = 0;
            discountV = 0;
            Temp2 = 0;
        }

        // The total after a percent discount: 200 at 10 % gives 180.
        if (discountP != 0)
            PDiscountTotal = total - (((total * discountP) / 100));
        // The total after a value discount: 200 less 20 gives 180.
        if (discountV != 0)
            VDiscountTotal = total - (discountV);

        // When percent and value lead to the same non-zero total, that total becomes the payment
        // cap and amount.
        if ((VDiscountTotal != 0) && (VDiscountTotal == PDiscountTotal) && (PDiscountTotal != 0)) {
            String total1 = nf.format(VDiscountTotal);
            txtVoucherPayment.setFilters(new InputFilter[]{new InputFilterMinMax(0, ((Double.parseDouble(nf.format(VDiscountTotal)))))});
            txtVoucherPayment.setText(total1);
        } else if (!txtVoucherDiscountValue.hasFocus() && !txtVoucherDiscount.hasFocus() && discountP == 0 && discountV == 0) {
            // With no discount and neither discount field focused, the total after discount is
            // reset to "0.0" and a sale's payment becomes the full total.
            txtVoucherTotal.setText(nf.format(total));
            txtVoucherTotalDiscount.setText("0.0");
            if (this._voucherType == VariableNaming.VouchersType.Sale) {
                String total1 = nf.format(total);
                txtVoucherPayment.setFilters(new InputFilter[]{new InputFilterMinMax(0, ((Double.parseDouble(nf.format(total)))))});
                txtVoucherPayment.setText(total1);
            }
        } else {
            // Otherwise the payment follows the total after discount already shown.
            if (Temp2 >= 0) {
                txtVoucherPayment.setFilters(new InputFilter[]{new InputFilterMinMax(0, ((Double.parseDouble(nf.format(Temp2)))))});
                txtVoucherPayment.setText(nf.format(Temp2));
            }
        }

        // Compares the shown text with Double.toString forms, which match, for example, "0.0" when
        // both derived totals are 0. The method stops here, zeroing the payment for deferred
        // vouchers first.
        if (Temp2S.equals(Double.toString(VDiscountTotal)) && Temp2S.equals(Double.toString(PDiscountTotal))) {
            if (_isDeferred)
                txtVoucherPayment.setText("0.0");
            return;
        } else {
            // While the value field has focus, the percent is derived from the value. This equals
            // value × 100 / total: 30 off 200 gives 15.
            if (!txtVoucherDiscount.hasFocus() && txtVoucherDiscountValue.hasFocus()) {
                // With a total of 0, this factor is infinite.
                double p = 100.0 / total;
                txtVoucherDiscount.setText(nf.format((total * p) - ((total - discountV) * p)));
                txtVoucherTotalDiscount.setText(nf.format(VDiscountTotal));
                txtVoucherPayment.setText("0.0");

                if (this._voucherType == VariableNaming.VouchersType.Sale) {
                    String totalwithdis = nf.format(VDiscountTotal);
                    if (totalwithdis.equals(" ")) {
                        txtVoucherPayment.setFilters(new InputFilter[]{new InputFilterMinMax(0, ((Double.parseDouble(nf.format(total)))))});
                        txtVoucherPayment.setText(nf.format(total));
                    } else {
                        txtVoucherPayment.setFilters(new InputFilter[]{new InputFilterMinMax(0, ((Double.parseDouble(nf.format(VDiscountTotal)))))});
                        txtVoucherPayment.setText(totalwithdis);
                    }
                }
                // Re-reads the percent just written, so later checks use the derived value.
                discountP = Double.parseDouble((txtVoucherDiscount.getText().toString()));
            }

            // While the percent field has focus, the value is derived from the percent: 15 % of
            // 200 gives 30.
            if (!txtVoucherDiscountValue.hasFocus() && txtVoucherDiscount.hasFocus()) {
                txtVoucherDiscountValue.setText(nf.format(total / 100 * discountP));
                txtVoucherTotalDiscount.setText(nf.format(PDiscountTotal));
                txtVoucherPayment.setText("0.0");

                if (this._voucherType == VariableNaming.VouchersType.Sale) {
                    String totalwithdis = nf.format(PDiscountTotal);
                    if (totalwithdis.equals(" ")) {
                        txtVoucherPayment.setFilters(new InputFilter[]{new InputFilterMinMax(0, ((Double.parseDouble(nf.format(total)))))});
                        txtVoucherPayment.setText(nf.format(total));
                    } else {
                        txtVoucherPayment.setFilters(new InputFilter[]{new InputFilterMinMax(0, ((Double.parseDouble(nf.format(PDiscountTotal)))))});
                        txtVoucherPayment.setText(totalwithdis);
                    }
                }
                // Re-reads the value just written, mirroring the percent branch.
                discountV = Double.parseDouble((txtVoucherDiscountValue.getText().toString()));
            }

            // With neither field focused, a standing percent (such as the customer discount set in
            // onCreate) recomputes the value and total after new lines change the total.
            if (!txtVoucherDiscountValue.hasFocus() && !txtVoucherDiscount.hasFocus() && discountP != 0) {
                txtVoucherDiscountValue.setText(nf.format(total / 100 * discountP));
                txtVoucherTotalDiscount.setText(nf.format(PDiscountTotal));
                txtVoucherPayment.setText("0.0");
                if (this._voucherType == VariableNaming.VouchersType.Sale) {
                    String totalwithdis = nf.format(PDiscountTotal);
                    if (totalwithdis.equals(" ")) {
                        txtVoucherPayment.setFilters(new InputFilter[]{new InputFilterMinMax(0, ((Double.parseDouble(nf.format(total)))))});
                        txtVoucherPayment.setText(nf.format(total));
                    } else {
                        txtVoucherPayment.setFilters(new InputFilter[]{new InputFilterMinMax(0, ((Double.parseDouble(nf.format(PDiscountTotal)))))});
                        txtVoucherPayment.setText(totalwithdis);
                    }
                }
            }

            // A deferred voucher ends with no payment suggested.
            if (_isDeferred) {
                txtVoucherPayment.setText("0.0");
            }
        }
    }

    /**
     * Stops the location request if one was registered and closes the printer. A JposException
     * from closing is only logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFusedLocationClient != null && mLocationCallback != null)
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        try {
            posPrinter.close();
        } catch (JposException e) {
            e.printStackTrace();
        }
    }

    /**
     * Printer errors, completed outputs and status changes are shown as short toasts with the
     * event's text.
     */
    @Override
    public void errorOccurred(ErrorEvent errorEvent) {
        Toast.makeText(this, errorEvent.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void outputCompleteOccurred(OutputCompleteEvent outputCompleteEvent) {
        Toast.makeText(this, outputCompleteEvent.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void statusUpdateOccurred(StatusUpdateEvent statusUpdateEvent) {
        Toast.makeText(this, statusUpdateEvent.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Back is intercepted so unsaved lines are not dropped without asking.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitByBackKey();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }


    /**
     * Leaves at once when there is nothing to lose: no lines, and not a payment voucher with a
     * positive amount. Otherwise it asks before finishing.
     */
    protected void exitByBackKey() {
        // An empty or unparsable payment counts as no payment.
        double payment = 0;
        try {
            payment = Double.parseDouble(txtVoucherPayment.getText().toString());
        } catch (Exception e) {
        }
        // A payment voucher has no lines, so its typed amount decides whether to ask.
        if (!(m_adapter.getCount() > 0 || (this._voucherType == VariableNaming.VouchersType.Payment && payment > 0))) {
            finish();
        } else {
            AlertDialog alertbox1 = new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.back_message))
                    .setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            finish();
                        }
                    }).setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    }).show();
        }
    }
}
