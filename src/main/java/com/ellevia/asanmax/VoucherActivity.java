/*
 * Drives the screen for building one Sale, Order, Return or Payment voucher for a customer.
 * onCreate reads the intent and stored settings, shapes the layout for the voucher type and, for a
 * new voucher, opens an item picker straight away. Rows come back through onActivityResult by way
 * of the static _addVoucherDetail. They get quantity or discount promotions from database lookups
 * and land in the static m_adapter list. calculateSummary turns the rows and the two linked
 * discount fields into the total, discounted total and payment, and runs again whenever rows
 * change or a focused discount field is edited. Saving checks the payment against the total and
 * the customer's credit, inserts or updates the voucher through MobileDbHelper, then offers to
 * print it before finishing.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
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

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.ellevia.asanmax.Security.PermissionByObjId;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.UnCaughtException;
import com.ellevia.asanmax.helpers.VariableNaming;
import com.ellevia.asanmax.models.Item;
import com.ellevia.asanmax.models.ItemPromotion;
import com.ellevia.asanmax.models.Voucher;
import com.ellevia.asanmax.models.VoucherDetails;
import com.ellevia.asanmax.models.customer;
import com.ellevia.asanmax.other.InputFilterMinMax;
import com.ellevia.asanmax.widget.AccordionView;
import com.ellevia.asanmax.widget.DatePickerFragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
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
 * The activity registers itself in onCreate and buildGoogleApiClient for several roles:
 * date-picker callback, listener for the POSPrinter's error, output-complete and status events,
 * and receiver of the Google API client's connection callbacks.
 */
public class VoucherActivity extends Activity implements DatePickerFragment.TheListener, ErrorListener, OutputCompleteListener, StatusUpdateListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Chosen once in onCreate from an ordinal in the intent. It decides the layout and which save
     * rules apply, and promotions run only when it is Sale.
     */
    private VariableNaming.VouchersType _voucherType;
    /**
     * Row id of the voucher being edited; read only when _isEdit is true, otherwise it stays 0. It
     * loads the customer, reloads the voucher on save and is the id handed back after an update.
     */
    private long intentVoucherId;
    private EditText txtVoucherTotal;
    private EditText txtVoucherDiscount;
    private EditText txtVoucherDiscountValue;
    private EditText txtVoucherTotalDiscount;
    private EditText txtVoucherNotes;
    private EditText txtVoucherPayment;
    private TextView txtCustomerSelect;
    private TextView txtDateSelect;
    private TextView lblVoucherDiscount;
    private TextView lblVoucherDiscountValue;
    private TextView lblVoucherGridCount;
    private TextView lblVoucherGridTotal;
    private TextView lblDate;
    private Button btnVoucherAddItem;
    private ListView lvVoucherItems;
    private RadioGroup myradioGroup;
    private RadioButton radioCash;
    private RadioButton radioDeferred;
    /**
     * When true, the saved voucher gets a visit id of -1.
     */
    private boolean _isVisit = false;
    /**
     * Edit mode: no automatic item picker at start, and on save the stored voucher is reloaded and
     * updated instead of inserted.
     */
    private boolean _isEdit = false;
    private Calendar _voucherDate;
    private customer _customer;
    /**
     * Static adapter holding the voucher rows, read by calculateSummary, the promotion methods and
     * the save loop. It is set to null just before the activity finishes after a save, so nothing
     * may use it afterwards.
     */
    public static VoucherDetailsAdapter m_adapter;
    /**
     * When true, the add button opens the item screen named by the
     * PDA_store_voucher_interface_type setting; when false it always opens
     * VoucherDetailImgActivity.
     */
    boolean gotoItems;
    double TotalDiscount;
    /**
     * Static gate for discount promotions: both promotion scans apply a promotion's discount only
     * while it is true. Free-quantity promotions do not check it.
     */
    public static boolean canPromote;
    /**
     * Quantity the current promotion lookup was made for. It is set by the promotion methods and
     * read later by a dialog's Yes handler, so it must still hold the right sum when the user
     * answers.
     */
    double PromoSum = 0;
    /**
     * Item and id the free-quantity row should use, found by addPromotionsForNewRows and read from
     * its dialog callback.
     */
    Item diffItem = null;
    UUID diffItemID = null;
    /**
     * Last promotion looked up. It is shared by both promotion scans and their dialog callbacks,
     * and addPromotion overwrites it with its own lookup.
     */
    ItemPromotion itemPromotion = null;
    /**
     * Formats with at most two decimals, no grouping and a dot separator: 1234.567 becomes
     * "1234.57" and 10.0 becomes "10". Fixing Locale.US keeps the output readable by
     * Double.parseDouble, which calculateSummary relies on when it turns formatted totals back
     * into input limits.
     */
    NumberFormat nf = new DecimalFormat("###0.##", new DecimalFormatSymbols(Locale.US));
    /**
     * Backing list of m_adapter; rows are added through the adapter, never to the list directly.
     */
    private ArrayList<VoucherDetails> m_Details = null;
    /**
     * Copy of the PDA_AutoSplitExpire setting, "no" when empty. Together with _SellWhenNoQty it
     * picks which promotion path onActivityResult runs.
     */
    String _AutoSplitExpire = "no";
    /**
     * Copy of PDA_SellWhenNoQty, "no" when empty. A value of "yes" sends returned rows down the
     * single-row promotion path whatever _AutoSplitExpire holds.
     */
    String _SellWhenNoQty = "no";
    /**
     * Permission checker that receives each guarded widget in onCreate together with classTitle.
     */
    PermissionByObjId pbo = new PermissionByObjId(this);
    /**
     * Label of this activity from its manifest entry. It stays null if the lookup throws and is
     * passed to every CheckWidget call.
     */
    String classTitle;
    MobileDbHelper db;
    //GPS
    Location currentLocation;
    //Google Api
    GoogleApiClient mGoogleApiClient;

    //Bixolon Printer
    private POSPrinter posPrinter;


    /**
     * The order of steps matters. Widgets are bound and checked before the intent is read, the
     * customer must be loaded before its discount is shown, the adapter must exist before the add
     * button's click can run, and the Google client is built here so onStart can connect it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher);

        //Exception handler
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

        //Bixolon printer
        posPrinter = new POSPrinter(this);
        // Every printer event comes back to this activity; onDestroy closes the printer.
        posPrinter.addErrorListener(this);
        posPrinter.addOutputCompleteListener(this);
        posPrinter.addStatusUpdateListener(this);

        txtCustomerSelect = (EditText)findViewById(R.id.txtCustomerSelect);
        txtDateSelect = (EditText)findViewById(R.id.txtDateSelect);
        lblDate = (TextView)findViewById(R.id.lblDate);


        txtVoucherDiscount = (EditText)findViewById(R.id.txtVoucherDiscount);
        lblVoucherDiscount = (TextView)findViewById(R.id.lblVoucherDiscount);

        txtVoucherDiscountValue = (EditText) findViewById(R.id.txtVoucherDiscountValue);
        lblVoucherDiscountValue = (TextView)findViewById(R.id.lblVoucherDiscountValue);


        myradioGroup=(RadioGroup) findViewById(R.id.radioGroupCD);
        radioCash=(RadioButton) findViewById(R.id.radioCash);
        radioDeferred=(RadioButton) findViewById(R.id.radioDeferred);

        txtVoucherPayment = (EditText)findViewById(R.id.txtVoucherPayment);
        // Payment starts disabled. calculateSummary fills it with the total, and only the deferred
        // option or a Payment voucher opens it for typing.
        txtVoucherPayment.setEnabled(false);

        // Cash recalculates, which refills the payment with the current total. Deferred opens the
        // field and zeroes it; at save the unpaid part is added to the customer's balance.
        myradioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                switch (checkedId){
                    case R.id.radioCash:
                        // Disable the payment field and recalculate:
                        txtVoucherPayment.setEnabled(false);
                        calculateSummary();
                        break;
                    case R.id.radioDeferred:
                        // Enable the text field:
                        txtVoucherPayment.setEnabled(true);
                        txtVoucherPayment.setText("0.0");
                        break;
                }
            }
        });



        // Reads this activity's label from the package manager to name the screen for the
        // permission checks; a failure is only logged.
        try {
            PackageManager packageManager = getPackageManager();
            ActivityInfo activityInfo = packageManager.getActivityInfo(
                    getComponentName(), PackageManager.GET_META_DATA);
            classTitle = activityInfo.loadLabel(getPackageManager()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each CheckWidget call hands a widget (sometimes with its label) and a description to
        // PermissionByObjId under this screen's title. These calls run before the type switch
        // below, which may change visibility or enabled state again.
        pbo.CheckWidget(txtDateSelect, classTitle,lblDate, null,"Voucher Date and label" );
        pbo.CheckWidget(myradioGroup, classTitle, "both cash and deferred buttons");
        pbo.CheckWidget(radioCash, classTitle, "cash radio button");
        pbo.CheckWidget(radioDeferred, classTitle, "deferred radio button");
        pbo.CheckWidget(txtVoucherDiscount, classTitle, lblVoucherDiscount ,null ,"Voucher percent in Voucher activity");
        pbo.CheckWidget(txtVoucherDiscountValue, classTitle, lblVoucherDiscountValue ,null ,"Voucher value in Voucher activity");


        txtVoucherTotal = (EditText)findViewById(R.id.txtVoucherTotal);
        txtVoucherTotalDiscount = (EditText)findViewById(R.id.txtVoucherTotalDiscount);

        LinearLayout totalLayoutLin = (LinearLayout)findViewById(R.id.TotalAfterDiscountLinear);
        LinearLayout totalVoucherLin = (LinearLayout)findViewById(R.id.llVoucherTotal);

        lblVoucherGridCount = (TextView)findViewById(R.id.lblVoucherGridCount);
        lblVoucherGridTotal = (TextView)findViewById(R.id.lblVoucherGridTotal);

        txtVoucherNotes = (EditText)findViewById(R.id.txtVoucherNotes);
        final Intent intent = getIntent();
        // The visit flag is read as a boolean under the same key that carries the voucher id as a
        // long in edit mode.
        _isVisit = intent.getBooleanExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", false);
        // The extra key is spelled "eidt" here and when ViewVouchersActivity is launched below, so
        // both sides must keep that spelling.
        _isEdit = intent.getBooleanExtra("eidt", false);
        // DataFilled marks an edit launch whose rows are already loaded. Without it, the stored
        // voucher is fetched through ViewVouchersActivity first.
        boolean dataFilled=intent.getBooleanExtra("DataFilled",false);

        if(_isEdit){
            try {
                 intentVoucherId = intent.getLongExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", 0);

            } catch (Exception e) {
            }
            // Request code 24 makes onActivityResult treat the returned rows exactly like rows
            // from the item picker.
            if(!dataFilled) {
                Intent i = new Intent(getApplicationContext(), ViewVouchersActivity.class);
                i.putExtra("eidt", true);
                i.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", intentVoucherId);
                startActivityForResult(i, 24);
            }
        }
        // Defaults to true, so without the extra the add button uses the configured item screen.
        gotoItems= intent.getBooleanExtra("goto", true);
        AccordionView voucherAccordion = (AccordionView) findViewById(R.id.accordion_view_voucher);

        // The extra is an index into VouchersType.values() and defaults to Sale's index. The
        // launcher must send an ordinal in range or the array lookup throws.
        _voucherType =
                VariableNaming.VouchersType.values()[intent.getIntExtra(
                        "com.ellevia.asanmaxapp.voucheractivity.voucher_type", VariableNaming.VouchersType.Sale.ordinal())];

        //the customer loader
        UUID customerId = (UUID)intent.getSerializableExtra("com.ellevia.asanmaxapp.CUSTOMER_ID");
        // Kept in the field and reused for settings, customers and promotion lookups for the life
        // of the screen.
        db = new MobileDbHelper(this);

        // An empty setting is treated as "no", so the later equals checks never meet a blank
        // value.
        _AutoSplitExpire = db.getSettingValue("PDA_AutoSplitExpire");
        if("".equals(_AutoSplitExpire))
        {
            _AutoSplitExpire = "no";
        }
        _SellWhenNoQty = db.getSettingValue("PDA_SellWhenNoQty");
        if("".equals(_SellWhenNoQty)){_SellWhenNoQty = "no";}
        // Customer source in priority order: an explicit customer id, then the customer stored on
        // the voucher being edited; otherwise none is loaded here.
        if (customerId != null) {
            _customer = db.GetCustomerById(customerId);
            txtCustomerSelect.setText(_customer.getName());
        } else {
            // no customer specified!
            if (_isEdit) {
                _customer = db.GetCustomerByVoucherID(intentVoucherId);
                txtCustomerSelect.setText(_customer.getName());
            } else {

                txtCustomerSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }

        // The customer's default discount fills the percent field. The field's watcher ignores it
        // because the field has no focus yet, so the value takes effect only at the next
        // calculateSummary.
        if (_customer != null) {
            txtVoucherDiscount.setText(nf.format(_customer.getDiscount()));
        }

        //title & UI based on voucher type
        switch (_voucherType) {
            // Sale, Order and Return keep both totals non-focusable because they are computed from
            // the rows.
            case Sale:
                setTitle(getString(R.string.sale_title));
                txtVoucherTotalDiscount.setFocusable(false);
                txtVoucherTotal.setFocusable(false);

                break;
            // Orders hide accordion section 2, which holds the payment part.
            case Order:
                setTitle(getString(R.string.order_title));
                // hide payment section
                voucherAccordion.getSectionContainerById(2).setVisibility(View.GONE);

                txtVoucherTotalDiscount.setFocusable(false);
                txtVoucherTotal.setFocusable(false);
                break;
            // Returns relabel the payment section and disable both discount fields, so a return
            // cannot be given a voucher discount here.
            case Return:
                setTitle(getString(R.string.return_title));
                // change the payment section
                TextView t = (TextView) voucherAccordion.getSectionContainerById(2).findViewById(R.id.foldText);
                t.setText("Returned Payment");

                findViewById(R.id.txtVoucherDiscount).setEnabled(false);
                findViewById(R.id.txtVoucherDiscountValue).setEnabled(false);

                txtVoucherTotalDiscount.setFocusable(false);
                txtVoucherTotal.setFocusable(false);
                break;
            // Payment vouchers carry no rows. The items section, discount layout, total rows and
            // radio group are hidden, and the payment and total fields are opened for direct
            // entry.
            case Payment:
                myradioGroup.setVisibility(View.GONE);
                txtVoucherPayment.setEnabled(true);
                // hide item section
                voucherAccordion.getSectionContainerById(1).setVisibility(View.GONE);
                findViewById(R.id.discountTotalLayout).setVisibility(View.GONE);
                setTitle(getString(R.string.payment_title));
                TextView t1 = (TextView) voucherAccordion.getSectionContainerById(2).findViewById(R.id.foldText);
                t1.setText(getString(R.string.payment));
                txtVoucherTotal.setFocusable(true);
                txtVoucherTotal.setEnabled(true);
                txtVoucherTotalDiscount.setFocusable(true);
                txtVoucherTotalDiscount.setEnabled(true);

                totalLayoutLin.setVisibility(View.GONE);
                totalVoucherLin.setVisibility(View.GONE);
                break;
        }

        // Fills in today through the same callback the picker uses, so _voucherDate is set before
        // any save.
        returnDate(Calendar.getInstance());

        // The picker reports back through returnDate, which this activity implements as the
        // fragment's listener.
        txtDateSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment datePicker = new DatePickerFragment();
                datePicker.show(getFragmentManager(), "datePicker");
            }
        });

        // A new adapter is built for every new instance and replaces any earlier static one.
        lvVoucherItems = (ListView)findViewById(R.id.lvVoucherItems);
        m_Details = new ArrayList<VoucherDetails>();
        m_adapter = new VoucherDetailsAdapter(this, R.layout.items_list_item, m_Details);
        // Each add on the adapter refreshes the list immediately.
        m_adapter.setNotifyOnChange(true);
        lvVoucherItems.setAdapter(m_adapter);


        btnVoucherAddItem = (Button)findViewById(R.id.btnVoucherAddItem);
        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        btnVoucherAddItem.setTypeface(font);
        // Sends the picker everything already on the voucher and expects the chosen row back under
        // request code 12.
        btnVoucherAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = null;
                if(gotoItems) {
                    int itemsIntefaceType = 0;
                    try {
                        // Setting 1, 2 or 3 picks the detail screen; a missing or non-numeric
                        // value falls back to 1.
                        itemsIntefaceType = Integer.valueOf(db.getSettingValue("PDA_store_voucher_interface_type"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        itemsIntefaceType = 1;
                    }
                    switch (itemsIntefaceType) {
                        default:
                        case 1:
                            i = new Intent(getApplicationContext(), VoucherDetailActivity.class);
                            break;
                        case 2:
                            i = new Intent(getApplicationContext(), ItemsImgActivity.class);
                            break;
                        case 3:
                            i = new Intent(getApplicationContext(), ItemsVoucherListActivity.class);
                            break;
                    }
                }
                else {
                    i = new Intent(getApplicationContext(), VoucherDetailImgActivity.class);

                }
                // Price group comes from the customer, or 1 when there is none.
                i.putExtra("com.ellevia.asanmaxapp.voucherdetailsactivity.price_group",_customer!=null?_customer.getPriceGroup() : 1);
                i.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_type", _voucherType.ordinal());
                //we need to know the already selected items
                String[] items = new String[m_adapter.getCount()];
                // Five parallel arrays with one slot per adapter row in list order. Index k in
                // each refers to the same row, so row 0's name, id, scaled quantity, expiry and
                // batch all sit at index 0.
                String[] item_ids = new String[m_adapter.getCount()];
                String[] exp_dates = new String[m_adapter.getCount()];
                String[] batch_numbers= new String[m_adapter.getCount()];

                double[] quantities = new double[m_adapter.getCount()];
                for(int index = 0; index < m_adapter.getCount(); index++) {
                    items[index] = m_adapter.getItem(index).get_Item().getFld_name();
                    item_ids[index] = m_adapter.getItem(index).get_Item().getFld_item_id().toString();
                    quantities[index] = m_adapter.getItem(index).get_QuantityWithScale();
                    exp_dates[index] = m_adapter.getItem(index).get_ExpirationDate();
                    batch_numbers[index] = m_adapter.getItem(index).get_BatchNumber();
                }
                // total repeats the row count so the receiver can size its loops.
                i.putExtra("total", m_adapter.getCount());
                i.putExtra("items", items);
                i.putExtra("item_ids", item_ids);
                i.putExtra("quantities", quantities);
                i.putExtra("exp_dates",exp_dates);
                i.putExtra("batch_numbers",batch_numbers);
                startActivityForResult(i, 12);
            }
        });

        //recalculate only while the user edits the field itself, to avoid recursive calls
        txtVoucherDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // calculateSummary writes txtVoucherDiscount while the value field has focus. This
                // field is then unfocused, so its watcher stays quiet.
                if(txtVoucherDiscount.hasFocus())
                {
                calculateSummary();

                }
            }
        });
        txtVoucherDiscountValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirror of the percent watcher: typing a value makes calculateSummary derive the
                // matching percent.
                if (txtVoucherDiscountValue.hasFocus()) {
                    calculateSummary();

                }
            }
        });
        //Google api
        buildGoogleApiClient();

        LoadLang();

        // A new voucher opens the item picker at once. Edits skip this because their rows come
        // from the stored voucher.
        if(!_isEdit)
        {
            btnVoucherAddItem.performClick();
        }
    }

    /**
     * Connects the client built in onCreate; onConnected then caches a last known location.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }
    /**
     * The isConnected check avoids disconnecting a client whose connection never completed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        LoadLang();
    }




    @Override
    protected void onResume() {
        super.onResume();
        LoadLang();

    }
    /**
     * Compares the language stored by MobileDbHelper with the current configuration. When they
     * differ, it sets the default locale and updates the resources, so strings loaded afterwards
     * use that language. An empty preference or a match leaves everything as is. It also runs on
     * resume, so a language changed on another screen applies on return.
     */
    public void LoadLang(){
        MobileDbHelper _MDH = new MobileDbHelper(this);
        String langpref = _MDH.GetLang();
        Configuration config = getResources().getConfiguration();

        if (!"".equals(langpref) && !config.locale.getLanguage().equals(langpref))
        {
            Locale locale = new Locale(langpref);
            Locale.setDefault(locale);
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
        }

    }


    /**
     * Adds the promotion's discount to the row's existing percent discount and recalculates: 5
     * plus a promotion of 10 gives 15. Nothing happens unless the voucher is a Sale and the
     * promotion discount is positive. A second call on the same row adds it again, and the callers
     * clear the row's new flag afterwards so a later scan skips the row.
     */
    void  addDiscountPromotion(ItemPromotion promo,VoucherDetails vd){
        if(promo.getPromoDiscount() != null && promo.getPromoDiscount() > 0 && _voucherType == VariableNaming.VouchersType.Sale) {
            vd.set_Discount(vd.get_Discount()+promo.getPromoDiscount());
            calculateSummary();
        }
    }
    /**
     * Appends a zero-priced row for the free quantity earned by a quantity promotion, then
     * recalculates. The free goods appear on the voucher without changing its total.
     */
    void addPromotion(double qty,double promoQty, double FreeQty, UUID diffItemID,Item diffitem) {

        VoucherDetails vd = new VoucherDetails();
        vd.set_Discount(0);
        vd.set_DiscountValue(0);
        vd.set_Item_store_unit_id_ref(UUID.fromString("00000000-0000-0000-0000-000000000000"));
        vd.set_store_id_ref("00000000-0000-0000-0000-000000000000");
        vd.set_Unit_id_ref(UUID.fromString("00000000-0000-0000-0000-000000000000"));
        vd.set_Unit_scale(0);
        // Free quantity is qty / promoQty * FreeQty, truncated to a whole number. Buying 25 with a
        // 10-plus-2 promotion gives 25 / 10 * 2 = 5; buying 14 gives 2.8, kept as 2.
        int Qty = (int) (qty / promoQty * FreeQty);
        vd.set_Quantity(Qty);
        vd.set_QuantityWithScale(Qty);
        vd.set_Item(diffitem);
        vd.set_Item_id_ref(diffItemID);
        // Looks up the promotion again for the free item at qty with no expiry. The result
        // replaces the shared itemPromotion and decides whether the row keeps the passed item.
        itemPromotion = db.GetValidQtyPromotionByItemID(diffitem.getFld_item_id(), qty, null,_customer.getPriceGroup());
        if (itemPromotion == null || itemPromotion.isSameItem()) {
            vd.set_Item(diffitem);
            vd.set_Item_id_ref(diffItemID);
        } else {
            // The row switches item only when the promotion names a different item id; otherwise
            // it keeps the item passed in.
            if (itemPromotion.getDifferentItemId()!=null){
                vd.set_Item(db.getItemById(itemPromotion.getDifferentItemId(),""));
                vd.set_Item_id_ref(itemPromotion.getDifferentItemId());

            }
        }
        // A zero unit price keeps the free row out of the total, since calculateSummary multiplies
        // quantity by price.
        vd.set_Unite_price(0);
        m_adapter.add(vd);
        calculateSummary();
    }

    /**
     * Handles three results. Codes 12 (item picker) and 24 (ViewVouchersActivity) deliver rows,
     * and 11 delivers a chosen customer. Any other code, or a result that is not RESULT_OK,
     * changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK &&
                (requestCode == 12 || requestCode == 24)) {
        // Single-row path when PDA_SellWhenNoQty is "yes" or PDA_AutoSplitExpire is "no": only
        // _addVoucherDetail is added and checked for promotions. Otherwise nothing is added here,
        // and addPromotionsForNewRows scans the adapter rows still marked new.
        if(_SellWhenNoQty.equals("yes") || _AutoSplitExpire.equals("no"))
        {
            // _addVoucherDetail is a static field read after the launched screen returns; a null
            // value adds nothing.
            if(_addVoucherDetail!=null) {
                m_adapter.add(_addVoucherDetail);
            }

            addVoucherPromotion();
        }
        else {
            addPromotionsForNewRows();
          }
            // Recalculated on both paths so the totals include the new rows and any free or
            // discount promotion.
            calculateSummary();
        } else if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            // the selected customer
            UUID id = (UUID)data.getSerializableExtra("com.ellevia.asanmaxapp.CUSTOMER_ID");
            // A local helper shadows the db field here; the customer is replaced and its name
            // shown.
            MobileDbHelper db = new MobileDbHelper(this);
            _customer = db.GetCustomerById(id);
            txtCustomerSelect.setText(_customer.getName());
        }
    }
    /**
     * Walks the adapter rows marked new. It adds up quantities of rows that share the tracked
     * item, looks up a promotion for each row, then offers the free quantity from the last lookup
     * only. Rows are marked not new as they are read, so a later call skips them.
     */
    private void addPromotionsForNewRows() {
        if (m_adapter.getCount() > 0) {
            // The tracked item starts as row 0's id and moves to each row of another item, so
            // the running sum always belongs to the item being read.
            UUID item = m_adapter.getItem(0).get_Item().getFld_item_id();
            PromoSum = 0;
            diffItem = null;
            diffItemID = null;
            for (int i = 0; i < m_adapter.getCount(); i++) {
                if (m_adapter.getItem(i).is_IsNew()) {
                    if (item == null) {

                        item = m_adapter.getItem(i).get_Item().getFld_item_id();
                    } else if (item.equals(m_adapter.getItem(i).get_Item().getFld_item_id())) {
                        // Same item: the quantity joins the running sum and the promotion is
                        // looked up for the sum. New rows A 3, A 4, B 5 give sums 3, then 7, then
                        // 5 when B resets it.
                        PromoSum += m_adapter.getItem(i).get_QuantityWithScale();
                        itemPromotion = db.GetValidQtyPromotionByItemID
                                (m_adapter.getItem(i).get_Item().getFld_item_id(), PromoSum,m_adapter.getItem(i).get_ExpirationDate(),_customer.getPriceGroup());
                        if (itemPromotion != null) {
                            if (!itemPromotion.isSameItem()) {
                                diffItem = db.getItemById(itemPromotion.getDifferentItemId(),"");
                                diffItemID = itemPromotion.getDifferentItemId();
                            } else {
                                diffItem = m_adapter.getItem(i).get_Item();
                                diffItemID = m_adapter.getItem(i).get_Item().getFld_item_id();
                            }
                        }
                    } else {
                        // A row of another item restarts the sum at its own quantity and gets its
                        // own lookup. The free item is the promotion's different item or the row's
                        // own item.
                        item = m_adapter.getItem(i).get_Item().getFld_item_id();
                        PromoSum = m_adapter.getItem(i).get_QuantityWithScale();
                        itemPromotion = db.GetValidQtyPromotionByItemID
                                (m_adapter.getItem(i).get_Item().getFld_item_id(), m_adapter.getItem(i).get_QuantityWithScale(),m_adapter.getItem(i).get_ExpirationDate(),_customer.getPriceGroup());
                        if (itemPromotion != null) {
                            if (!itemPromotion.isSameItem()) {
                                diffItem = db.getItemById(itemPromotion.getDifferentItemId(),"");
                                diffItemID = itemPromotion.getDifferentItemId();
                            } else {
                                diffItem = m_adapter.getItem(i).get_Item();
                                diffItemID = m_adapter.getItem(i).get_Item().getFld_item_id();
                            }
                        }
                    }
                    // Clearing the flag stops the row from being summed or discounted again on the
                    // next result.
                    m_adapter.getItem(i).set_IsNew(false);

                    //handle the case where the item has a discount promotion
                    if(itemPromotion != null && canPromote) {
                        // Discount promotions are applied per row as they are found. Free quantity
                        // is decided once, after the loop.
                        if (itemPromotion.getPromoDiscount() != null && itemPromotion.getPromoDiscount() > 0) {
                            addDiscountPromotion(itemPromotion, m_adapter.getItem(i));
                            m_adapter.getItem(i).set_IsNew(false);
                        }
                    }

                }
            }
            // Only the promotion from the last lookup is considered, and only for a Sale whose
            // promotion has both a positive buy quantity and a positive free quantity.
            if(itemPromotion != null
                    &&itemPromotion.getPromoQty() != null &&itemPromotion.getPromoQty() > 0
                    && itemPromotion.getPromoFreeQty() != null &&itemPromotion.getPromoFreeQty() > 0
                    && _voucherType == VariableNaming.VouchersType.Sale) {
                // PDA_Promotion, trimmed and lowercased, controls the free quantity: "none" skips
                // it, "option" asks the user, and any other value adds it without asking.
                if (!db.getSettingValue("PDA_Promotion").trim().toLowerCase().equals("none")) {
                    if (db.getSettingValue("PDA_Promotion").trim().toLowerCase().equals("option")) {
                        new AlertDialog.Builder(this)
                                .setTitle("Add Promotion ?")
                                .setMessage("This Item Has Promotion , Do You Want To Add It ")
                                        // Specifying a listener allows you to take an action before dismissing the dialog.
                                        // The dialog is automatically dismissed when a dialog button is clicked.
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // PromoSum, diffItemID and diffItem are read when Yes is
                                        // tapped, not when the dialog is built, so they must not
                                        // change while the dialog is open.
                                        addPromotion(PromoSum, itemPromotion.getPromoQty(), itemPromotion.getPromoFreeQty(), diffItemID, diffItem);
                                    }
                                })
                                .setNegativeButton(getText(android.R.string.no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    } else {
                        if (itemPromotion.getPromoQty() != null && itemPromotion.getPromoQty() > 0 && itemPromotion.getPromoFreeQty() != null && itemPromotion.getPromoFreeQty() > 0) {
                            addPromotion(PromoSum, itemPromotion.getPromoQty(), itemPromotion.getPromoFreeQty(), diffItemID, diffItem);
                        }
                    }
                }
            }

        }
    }
    /**
     * Checks the single returned row _addVoucherDetail for a promotion at its own quantity and
     * expiry. A discount promotion is applied directly when canPromote is true; a free-quantity
     * promotion is asked about or added according to PDA_Promotion. Any exception, including one
     * from a null _addVoucherDetail, ends the method silently.
     */
    private void addVoucherPromotion() {
        try {
            PromoSum = 0;
            itemPromotion = db.GetValidQtyPromotionByItemID
                    (_addVoucherDetail.get_Item().getFld_item_id(), _addVoucherDetail.get_QuantityWithScale(),_addVoucherDetail.get_ExpirationDate(),_customer.getPriceGroup());
            PromoSum=_addVoucherDetail.get_QuantityWithScale();
            // Passes for a Sale whose promotion has either a full buy-and-free quantity pair or a
            // positive discount.
            if(itemPromotion != null
                    && ( (itemPromotion.getPromoQty() != null && itemPromotion.getPromoQty()> 0
                            && itemPromotion.getPromoFreeQty() != null && itemPromotion.getPromoFreeQty() > 0)
                            || itemPromotion.getPromoDiscount() != null && itemPromotion.getPromoDiscount() > 0)
                              && _voucherType == VariableNaming.VouchersType.Sale) {
                // When PDA_Promotion is "none", nothing is applied, not even a discount.
                if (!db.getSettingValue("PDA_Promotion").trim().toLowerCase().equals("none")) {

                    //handle the case where the item has a discount promotion
                    if(canPromote && itemPromotion.getPromoDiscount() != null && itemPromotion.getPromoDiscount() > 0) {
                        addDiscountPromotion(itemPromotion,_addVoucherDetail);
                        _addVoucherDetail.set_IsNew(false);
                    }

                    // In "option" mode any discount is already on the row; the dialog only decides
                    // the free quantity.
                    if (db.getSettingValue("PDA_Promotion").trim().toLowerCase().equals("option")) {
                        _addVoucherDetail.set_IsNew(false);
                        new AlertDialog.Builder(this)
                                .setTitle("Add Promotion ?")
                                .setMessage("This Item Has Promotion , Do You Want To Add It ")
                                        // Specifying a listener allows you to take an action before dismissing the dialog.
                                        // The dialog is automatically dismissed when a dialog button is clicked.
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The Yes handler re-checks for a free quantity, since
                                        // this branch also opens for discount-only promotions. A
                                        // same-item promotion gives free units of the row's item;
                                        // otherwise the promotion's different item is loaded.
                                        if (itemPromotion.getPromoQty() != null && itemPromotion.getPromoQty() > 0 && itemPromotion.getPromoFreeQty() != null && itemPromotion.getPromoFreeQty() > 0) {
                                            if (itemPromotion.isSameItem()) {
                                                addPromotion(PromoSum, itemPromotion.getPromoQty(), itemPromotion.getPromoFreeQty(), _addVoucherDetail.get_Item_id_ref(), _addVoucherDetail.get_Item());
                                            } else {
                                                Item diffItem = db.getItemById(itemPromotion.getDifferentItemId(), "");
                                                addPromotion(PromoSum, itemPromotion.getPromoQty(), itemPromotion.getPromoFreeQty(), itemPromotion.getDifferentItemId(), diffItem);

                                            }
                                        }
                                    }
                                })
                                .setNegativeButton(getText(android.R.string.no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    } else {
                        // Automatic mode passes the row's own item. addPromotion's second lookup
                        // switches it to the promotion's different item when one is named.
                        _addVoucherDetail.set_IsNew(false);
                        if (itemPromotion.getPromoQty()!= null && itemPromotion.getPromoQty() > 0 && itemPromotion.getPromoFreeQty() != null && itemPromotion.getPromoFreeQty() > 0) {
                            addPromotion(PromoSum, itemPromotion.getPromoQty(), itemPromotion.getPromoFreeQty(), _addVoucherDetail.get_Item_id_ref(), _addVoucherDetail.get_Item());

                        }

                    }
                }
            }



        }
        catch(Exception ex)
        {

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.voucher, menu);
        return true;
    }
    /**
     * Only the save action is handled here: it validates, stores, then offers printing. Any other
     * item goes to the default handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Fetched up front so the save path can test whether the GPS provider is enabled before
        // asking for a location.
        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (id == R.id.action_save) {
            // A voucher with no rows is refused unless it is a Payment, whose item section is
            // hidden.
            if (m_adapter.getCount() <= 0 && _voucherType != VariableNaming.VouchersType.Payment) {
                // There are no items!
                // Can't proceed!
                final AlertDialog.Builder Empty = new AlertDialog.Builder(VoucherActivity.this)
                        .setTitle(getString(R.string.error))
                        .setMessage(getString(R.string.EmptyVoucher))
                                // Specifying a listener allows you to take an action before dismissing the dialog.
                                // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert);
                Empty.show();
                return super.onOptionsItemSelected(item);
            }
            // Unparsable payment text counts as 0.
            double p1 = 0;
            try {
                p1 = Double.parseDouble(txtVoucherPayment.getText().toString());
            } catch(Exception ex) {
                ex.printStackTrace();
                p1 = 0;
            }
            // The discounted total is used unless its field reads exactly "0" or "0.0", in which
            // case the plain total is used. With total 200, a discounted field of "180" gives 180
            // and "0.0" gives 200.
            double total1 = 0;
            try {
                if (txtVoucherTotalDiscount.getText().toString().equals("0") || txtVoucherTotalDiscount.getText().toString().equals("0.0")) {
                total1 = Double.parseDouble(txtVoucherTotal.getText().toString());
            } else {
                total1 = Double.parseDouble(txtVoucherTotalDiscount.getText().toString());
            }
            } catch (Exception ex) {
                ex.printStackTrace();
                total1 = 0;
            }
            // For a Sale the payment may not exceed the total: 250 paid on 200 shows the error and
            // keeps the screen open.
            if (_voucherType == VariableNaming.VouchersType.Sale && !(p1 <= total1)) {
                    final AlertDialog.Builder nf = new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.error))
                            .setMessage(getString(R.string.payment_exceed_total))
                                    // Specifying a listener allows you to take an action before dismissing the dialog.
                                    // The dialog is automatically dismissed when a dialog button is clicked.
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    txtVoucherPayment.requestFocus();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert);
                    nf.show();
            } else {
                // Without a customer the save stops and offers to pick one or to close the screen.
                if (_customer != null) {


                    // calculate the total to check if the user could save this voucher or not
                    double total3 = 0;
                    if (txtVoucherTotalDiscount.getText().toString().equals("0") || txtVoucherTotalDiscount.getText().toString().equals("0.0")) {
                        total3 = Double.parseDouble(txtVoucherTotal.getText().toString());
                    } else {
                        total3 = Double.parseDouble(txtVoucherTotalDiscount.getText().toString());
                    }
                    //we need to check paid in both cases cash and deferred
                    double p11 = 0;
                    try {
                        p11 = Double.parseDouble(txtVoucherPayment.getText().toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        p11 = 0;
                    }

                    // The customer's balance as stored in the database, before this voucher.
                    double customerB = db.GetCustomerBalance(_customer);


                    // The balance after this voucher is the old balance plus the total minus what
                    // is paid: 500 + 300 - 100 = 700. Saving is allowed for any non-Sale type, for
                    // a Sale paid in full, or when the customer may defer (null counts as yes) and
                    // the new balance is within the credit limit (null means no limit). With a
                    // limit of 600, the 700 above is refused.
                    double balance = (customerB + total3) - p11;
                    //a sale that is not fully paid needs a customer allowed to defer within the credit limit
                    if (_voucherType != VariableNaming.VouchersType.Sale ||
                                p11 >= total3 || (_customer.isFld_default_is_deferred() == null || _customer.isFld_default_is_deferred())
                                        &&
                                (_customer.getFld_account_max_credit() == null || (balance <= _customer.getFld_account_max_credit()))
                    ) { // no problem here we will allow saving

                        Voucher sv = null;
                        // An edit reloads the stored voucher, so its identity and other fields
                        // carry over before the values below overwrite them.
                        if (_isEdit) {
                            sv = db.GetVoucherByID(intentVoucherId);
                        } else {
                            sv = new Voucher();

                        }

                        // Coordinates are attached only when the GPS provider is enabled. A null
                        // last location or any other failure is caught and leaves the voucher
                        // without them.
                        if (service.isProviderEnabled(LocationManager.GPS_PROVIDER) ) {
                            try {
                                currentLocation = LocationServices.FusedLocationApi.getLastLocation( mGoogleApiClient);
                                sv.set_Lat(currentLocation.getLatitude());
                                sv.set_Long(currentLocation.getLongitude());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        // Only new vouchers get a fresh UUID; an edit keeps the stored one.
                        if (!_isEdit) sv.set_Voucher_UUID(UUID.randomUUID());
                        sv.set_Customer(_customer);
                        sv.set_CustomerId(sv.get_Customer().getcustomerUuid());
                        sv.set_Date(_voucherDate.getTime());
                        // A new voucher gets the highest stored number plus one; an edit keeps
                        // its stored number.
                        if (!_isEdit) sv.set_VoucherNumber(String.valueOf(db.GetLatestVoucherNumber() + 1));
                        // The percent field is parsed without a fallback, so it must hold a number
                        // at this point.
                        sv.set_Discount(Double.parseDouble(txtVoucherDiscount.getText().toString()));
                        sv.set_Paid(p11);
                        // The stored total follows the same "0"/"0.0" rule as the check above.
                        if (txtVoucherTotalDiscount.getText().toString().equals("0") || txtVoucherTotalDiscount.getText().toString().equals("0.0")) {
                            sv.set_Total(Double.parseDouble(txtVoucherTotal.getText().toString()));
                        } else {
                            sv.set_Total(Double.parseDouble(txtVoucherTotalDiscount.getText().toString()));
                        }
                        // The type is stored as its ordinal, the same form the intent uses.
                        sv.set_VoucherType(_voucherType.ordinal());
                        sv.set_route_id(db.getSettingValue("currentroutid"));
                        sv.set_user_id(UUID.fromString(db.getSettingValue("user_id")));
                        sv.setNotes(txtVoucherNotes.getText().toString());
                        List<VoucherDetails> details = new ArrayList<VoucherDetails>();
                        for (int index = 0; index < m_adapter.getCount(); index++) {
                            details.add(m_adapter.getItem(index));
                        }
                        // The adapter rows are stored as they are, including zero-priced free
                        // rows.
                        sv.set_VoucherDetails(details);

                        //mark the voucher as part of a visit
                        if (_isVisit) sv.setVisitId(new Long(-1));

                        // database operation
                        MobileDbHelper helper = new MobileDbHelper(getApplicationContext());
                        // Insert returns the new voucher id; an update keeps intentVoucherId.
                        // Either way, _voucherId is what the caller and the print screen receive.
                        if (!_isEdit) {
                            _voucherId = helper.InsertVoucherWithDetail(sv);
                        } else {
                            _voucherId = intentVoucherId;
                            helper.UpdateVoucher(sv);
                        }

                        //return voucher Id back (in sales screen)
                        if (getCallingActivity() != null) {
                            // Set only when the screen was started for a result; the id travels
                            // under the same key used to launch edits.
                            Intent result = new Intent();
                            result.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", _voucherId);
                            setResult(RESULT_OK, result);
                        }

                        // ask whether to print the voucher
                        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(VoucherActivity.this)
                                .setTitle(getString(R.string.print))
                                .setMessage(getString(R.string.print_msg))
                                        // Specifying a listener allows you to take an action before dismissing the dialog.
                                        // The dialog is automatically dismissed when a dialog button is clicked.
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // GetPrintSett picks the print screen: 0 PrintingActivity,
                                        // 1 ActivityBixilonPrinting, 2 Apex3PrinterActivity, 4
                                        // QSPrinterActivity, 5 QSPrinter8Activity, 6
                                        // SmartTerminalPrinterActivity, and any other value, 3
                                        // included, RegoPrinterActivity.
                                        int printDest = new MobileDbHelper(VoucherActivity.this).GetPrintSett();
                                        Intent printIntent = null;if (printDest == 0) {
                                            printIntent = new Intent(VoucherActivity.this, PrintingActivity.class);
                                        } else if (printDest==1) {
                                            try {

                                                printIntent = new Intent(VoucherActivity.this, ActivityBixilonPrinting.class);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else if (printDest == 2) {
                                             printIntent = new Intent(VoucherActivity.this, Apex3PrinterActivity.class);

                                        } else if (printDest == 4) {
                                             printIntent = new Intent(VoucherActivity.this, QSPrinterActivity.class);

                                        }
                                        else if (printDest == 5) {
                                            printIntent = new Intent(VoucherActivity.this, QSPrinter8Activity.class);

                                        }
                                        else if (printDest == 6) {
                                            printIntent = new Intent(VoucherActivity.this, SmartTerminalPrinterActivity.class);
                                        }
                                        else {
                                            printIntent = new Intent(VoucherActivity.this, RegoPrinterActivity.class);
                                        }
                                        // Clearing the static adapter drops the rows with this
                                        // screen; any code that still uses m_adapter afterwards
                                        // meets null.
                                        m_adapter = null;
                                        printIntent.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", _voucherId);
                                        startActivity(printIntent);
                                        finish();
                                    }
                                })
                                .setNegativeButton(getText(android.R.string.no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        m_adapter = null;
                                        finish();
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert);
                        // Both answers finish the activity, so a successful save always ends the
                        // screen.
                        alertDialog.show();



                    } else {
                        // warning pop up over payment amount
                        String warning = "";
                        if (_voucherType == VariableNaming.VouchersType.Sale) {
                            // A customer who may not defer gets that message first. Otherwise the
                            // message ends with the credit limit, such as 600.
                            if (_customer.isFld_default_is_deferred() != null && !_customer.isFld_default_is_deferred()) {
                                warning = getString(R.string.credit_not_allowed);
                            } else if ((_customer.getFld_account_max_credit() != null && (balance > _customer.getFld_account_max_credit()))) {
                                warning = getString(R.string.exceed_credit_msg) + " " + _customer.getFld_account_max_credit();
                            }


                            final AlertDialog.Builder nf = new AlertDialog.Builder(this)
                                    .setTitle(getString(R.string.error))
                                    .setMessage(warning)
                                            // Specifying a listener allows you to take an action before dismissing the dialog.
                                            // The dialog is automatically dismissed when a dialog button is clicked.
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            txtVoucherPayment.requestFocus();
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert);
                            nf.show();
                        }

                    }

                } else {
                    // warning pop up customer
                    String warning = getString(R.string.select_customer_msg);


                    // The negative button closes the screen without saving.
                    final AlertDialog.Builder nf = new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.select_customer))
                            .setMessage(warning)
                                    // Specifying a listener allows you to take an action before dismissing the dialog.
                                    // The dialog is automatically dismissed when a dialog button is clicked.
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    txtCustomerSelect.requestFocus();
                                }
                            })
                            .setNegativeButton(getText(R.string.close), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert);
                    nf.show();

                }
            }
            // The save action reports itself handled whatever the outcome.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Id of the saved voucher; set just before the print dialog and read by its Yes handler.
     */
    private long _voucherId = 0;
    /**
     * Row returned by the picker or edit screen; onActivityResult adds it and passes it to
     * addVoucherPromotion. Being static, it keeps its last value until reassigned.
     */
    public static VoucherDetails _addVoucherDetail;


    /**
     * Caches the fused last location once the client connects; the save path asks for it again
     * anyway.
     */
    @Override
    public void onConnected(Bundle bundle) {
        currentLocation = LocationServices.FusedLocationApi.getLastLocation( mGoogleApiClient);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
    /**
     * Must run before onStart connects the client; onCreate calls it near its end.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Picker callback, also used at startup. It keeps the Calendar for saving and shows it as
     * yyyy-MM-dd with two-digit month and day.
     */
    @Override
    public void returnDate(Calendar c) {
        _voucherDate = c;
        final String formatteddate = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        txtDateSelect.setText(formatteddate);
    }

    /**
     * Recomputes every figure from the rows and the two discount fields, and writes the results to
     * the total, discounted total and payment fields along with their input limits. Whichever
     * discount field has focus is treated as the user's entry and the other is derived from it;
     * with neither focused, the percent wins. Each run resets the payment, so a typed payment is
     * overwritten.
     */
    public void calculateSummary() {

        double totalIt = 0;
        int count = 0;
        // Each row adds quantity times the unit price less its percent discount: 3 units at 20
        // with 10% add 3 * (20 - 2) = 54, and free rows add 0.
        for (int index = 0; index < m_adapter.getCount(); index++) {
            count++;
            // quantity * discounted unit price
            totalIt += (m_adapter.getItem(index).get_Quantity()) * ((m_adapter.getItem(index).get_Unite_price() - m_adapter.getItem(index).get_Unite_price() * m_adapter.getItem(index).get_Discount() / 100));
            double quantity = m_adapter.getItem(index).get_Quantity();
            double unite_price = m_adapter.getItem(index).get_Unite_price();
            double quantity_s = m_adapter.getItem(index).get_Quantity();
            double discount = m_adapter.getItem(index).get_DiscountValue();

        }

        // The percent field gets an InputFilterMinMax built with 0 and 100, and the value field
        // one built with 0 and the rounded total. Both are rebuilt every run so the limits follow
        // the current total.
        txtVoucherDiscount.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, 100.0)});
        txtVoucherDiscountValue.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, Double.parseDouble(nf.format(totalIt)))});

        // Payment is first set to the full total; the branches below may overwrite it with a
        // discounted figure.
        txtVoucherTotal.setText(nf.format(totalIt));
        txtVoucherPayment.setText("0.0");
        txtVoucherPayment.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, Double.parseDouble(nf.format(totalIt)))});
        txtVoucherPayment.setText(nf.format(totalIt));
        //calculate the after discount based on if the user is enter value or percentage
        Double totalP = 0.0;
        Double totalV = 0.0;
        double discountP = 0;
        double discountV = 0;
        double paid = 0;

        lblVoucherGridCount.setText(Integer.toString(count));
        lblVoucherGridTotal.setText(String.format(Locale.US, "%1$,.2f", totalIt));


        // One unparsable field zeroes all three values, not just the one that failed. Here paid is
        // the discounted total shown on screen, not a payment.
        try {
            discountP = Double.parseDouble(txtVoucherDiscount.getText().toString());
            discountV = Double.parseDouble(txtVoucherDiscountValue.getText().toString());
            paid = Double.parseDouble(txtVoucherTotalDiscount.getText().toString());
        } catch (NumberFormatException ex) {
            //  Handle the condition when str is not a number.
            ex.printStackTrace();
            discountP = 0;
            discountV = 0;
            paid = 0;
        }

        // Captured before any branch rewrites the discounted total, for the comparison further
        // down.
        String totalDiscountText = txtVoucherTotalDiscount.getText().toString();


        // A zero entry leaves its total at 0, which the branches below read as no discount. With a
        // total of 200, 10% gives totalP 180 and a value of 20 gives totalV 180.
        if (discountP != 0) {
            totalP = totalIt - totalIt * discountP / 100;
        }
        if (discountV != 0) {
            totalV = totalIt - discountV;
        }


        // When both discount totals are non-zero and equal, only the payment and its upper limit
        // are set to that figure.
        if (totalV != 0 && totalV.doubleValue() == totalP.doubleValue() && totalP!=0) {

            String total = nf.format(totalV);
                txtVoucherPayment.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, Double.parseDouble(nf.format(totalV)))});
                txtVoucherPayment.setText(total);
        } else {
            //no discount entered: reset the totals and the payment
            if (!txtVoucherDiscountValue.hasFocus() && !txtVoucherDiscount.hasFocus() && discountP == 0 && discountV == 0) {
                // With neither discount field focused and both at zero, the discounted total
                // returns to "0.0" so the save path uses the plain total, and a Sale's payment is
                // the full total.
                txtVoucherTotal.setText(nf.format(totalIt));
                txtVoucherTotalDiscount.setText("0.0");
                if (_voucherType == VariableNaming.VouchersType.Sale) {
                    String total = nf.format(totalIt);
                        txtVoucherPayment.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, Double.parseDouble(nf.format(totalIt)))});
                        txtVoucherPayment.setText(total);

                }
            }else {
                // Otherwise the payment follows the discounted total already on screen.
                if (paid>=0) {
                    txtVoucherPayment.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, Double.parseDouble(nf.format(paid)))});
                    txtVoucherPayment.setText(nf.format(paid));
                }
            }
        }


        // Double.toString writes 180.0 as "180.0", while the field is written through nf as "180".
        // With a whole-number result the texts differ and this block runs.
        if (!totalDiscountText.equals(Double.toString(totalV)) || !totalDiscountText.equals(Double.toString(totalP))) {
            //calculate the percentage based on the value
            if (!txtVoucherDiscount.hasFocus() && txtVoucherDiscountValue.hasFocus()) {
                // Value typed: percent = discountV * 100 / totalIt, computed as totalIt * rate
                // minus (totalIt - discountV) * rate. With 200 and a value of 30, that is 100 - 85
                // = 15.
                double rate = 100 / totalIt;
                txtVoucherDiscount.setText(nf.format(totalIt * rate - (totalIt - discountV) * rate));
                txtVoucherTotalDiscount.setText(nf.format(totalV));
                txtVoucherPayment.setText("0.0");

                if (_voucherType == VariableNaming.VouchersType.Sale) {
                    String total = nf.format(totalV);

                    if (total.equals(" ")) {
                        txtVoucherPayment.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, Double.parseDouble(nf.format(totalIt)))});
                        txtVoucherPayment.setText(nf.format(totalIt));
                    } else {

                        txtVoucherPayment.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, Double.parseDouble(nf.format(totalV)))});
                        txtVoucherPayment.setText(total);
                    }
                }
                // The percent just written is read back so the later steps use the derived figure.
                discountP = Double.parseDouble(txtVoucherDiscount.getText().toString());
            }

            // Percent typed: the value is totalIt / 100 * discountP, so 200 / 100 * 15 = 30, and
            // the discounted total becomes totalP, here 170.
            if (!txtVoucherDiscountValue.hasFocus() && txtVoucherDiscount.hasFocus()) {
                double tp = totalIt / 100 * discountP;
                txtVoucherDiscountValue.setText(nf.format(tp));
                txtVoucherTotalDiscount.setText(nf.format(totalP));
                txtVoucherPayment.setText("0.0");

                if (_voucherType == VariableNaming.VouchersType.Sale) {
                    String total = nf.format(totalP);

                    if (total.equals(" ")) {
                        txtVoucherPayment.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, Double.parseDouble(nf.format(totalIt)))});
                        txtVoucherPayment.setText(nf.format(totalIt));

                    } else {
                        txtVoucherPayment.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, Double.parseDouble(nf.format(totalP)))});
                        txtVoucherPayment.setText(total);

                    }
                }
                discountV = Double.parseDouble(txtVoucherDiscountValue.getText().toString());
            }
            // Neither field focused with a percent set, as when the customer's default percent is
            // in place and the rows change. The value and discounted total are derived from the
            // percent, exactly as when it is typed.
            if (!txtVoucherDiscountValue.hasFocus() && !txtVoucherDiscount.hasFocus() && discountP != 0) {
                discountV = totalIt / 100 * discountP;
                txtVoucherDiscountValue.setText(nf.format(discountV));
                txtVoucherTotalDiscount.setText(nf.format(totalP));
                txtVoucherPayment.setText("0.0");

                if (_voucherType == VariableNaming.VouchersType.Sale) {
                    String total = nf.format(totalP);

                    if (total.equals(" ")) {
                        txtVoucherPayment.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, Double.parseDouble(nf.format(totalIt)))});
                        txtVoucherPayment.setText(nf.format(totalIt));
                    } else {
                        txtVoucherPayment.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, Double.parseDouble(nf.format(totalP)))});
                        txtVoucherPayment.setText(total);

                    }
                }
            }

        }
}
    /**
     * Closes the printer opened in onCreate; a JposException is only logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //Close printer on Destroy
        try {
            posPrinter.close();
        } catch (JposException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each printer listener only shows the event's text in a short toast.
     */
    @Override
    public void errorOccurred(ErrorEvent errorEvent) {
        Toast.makeText(this, errorEvent.toString(),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void outputCompleteOccurred(OutputCompleteEvent outputCompleteEvent) {
        Toast.makeText(this, outputCompleteEvent.toString(),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void statusUpdateOccurred(StatusUpdateEvent statusUpdateEvent) {
        Toast.makeText(this, statusUpdateEvent.toString(),Toast.LENGTH_SHORT).show();
    }

    /**
     * Back is taken over so an unsaved voucher asks before closing; all other keys behave
     * normally.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            exitByBackKey();

            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    protected void exitByBackKey() {
        // Asks for confirmation when there are rows, or when a Payment voucher has a payment above
        // 0. An empty voucher closes at once.
        if (m_adapter.getCount() > 0 || (_voucherType == VariableNaming.VouchersType.Payment && Double.parseDouble(txtVoucherPayment.getText().toString()) > 0)) {
        AlertDialog alertbox = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.back_message))
                .setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {

                    // do something when the button is clicked
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();
                    }
                })

                .setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {

                    // do something when the button is clicked
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                })
                        // Showing Alert Message
                .show();
        } else{
        finish();
    }
    }

    public void onDeleteItem(View v) {
    }


}
