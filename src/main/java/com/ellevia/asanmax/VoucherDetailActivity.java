/*
 * Lets the user pick one item, a unit, paid and free quantities, a discount, a store and an
 * expiration batch, then checks stock and passes the resulting voucher line or lines back to
 * VoucherNewActivity. User edits of quantity, unit price and discount go through Calculate, which
 * reads the text fields into numeric fields, prices the quantity and keeps the discount percent
 * and discount value in step. Pickers report back through onActivityResult, which sets
 * _selectedItem, _selectedExpiration or selectedStore; a unit change runs calculateUnit, which
 * fetches UniteScale and reprices the item. Add checks the request against the item's remaining
 * stock and the batch balance. It then either lets save() leave one line in the static
 * _addVoucherDetail, or lets saveSplitExpire add one or more lines straight to
 * VoucherNewActivity.m_adapter, spread over expiration batches and smaller units. calcSplitExpire
 * runs the same split on a copy, only to preview the total.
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
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ellevia.asanmax.Security.PermissionByObjId;
import com.ellevia.asanmax.helpers.ItemHelper;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.UnCaughtException;
import com.ellevia.asanmax.helpers.VariableNaming;
import com.ellevia.asanmax.models.Item;
import com.ellevia.asanmax.models.ItemAllUnits;
import com.ellevia.asanmax.models.ItemExpiration;
import com.ellevia.asanmax.models.ItemPromotion;
import com.ellevia.asanmax.models.Promotion;
import com.ellevia.asanmax.models.Unit;
import com.ellevia.asanmax.models.UnitPerItem;
import com.ellevia.asanmax.models.VoucherDetails;
import com.ellevia.asanmax.other.InputFilterMinMax;
import com.ellevia.asanmax.widget.ToggleImageLabeledButton;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The fields carry state between the callbacks. The numeric quantity, price and discount fields
 * are written by Calculate and read by Add, save and the split methods, so those methods see
 * whatever the last Calculate left.
 */
public class VoucherDetailActivity extends Activity


{
    EditText txtItemSelect;
    EditText txtItemQuantity;
    Item _selectedItem;
    ItemAllUnits _selectedUnitItem;
    Button txtDecrease;
    Button txtIncrease;
    Button txtFreeDecrease;
    Button txtFreeIncrease;
    EditText txtTotal;
    EditText txtTotalAfterDiscount;
    EditText txtCustomerPrice;
    LinearLayout lLayoutItemDiscount;
    LinearLayout lLayoutItemDiscountValue;
    LinearLayout lLayoutItemTotalAfterDiscount;
    TextView lblItemDiscount;
    TextView extraItemDiscount;
    TextView lblItemDiscountValue;
    ToggleImageLabeledButton foldButton;
    Button btnAdd;
    Button btnScan;
    Spinner switchUnit;
    EditText txtWSaleQuantity;
    EditText txtWSalePrice;
    EditText txtUnitPrice;
    EditText txtItemDiscount;
    EditText txtItemDiscountValue;
    EditText txtItemFreeQuantity;
    EditText txtSerial;
    String ExpirationDate;
    /**
     * Quantity already on the voucher for the same item name, expiration date and batch. Add
     * rebuilds it from zero on each call and subtracts it from the batch's remaining quantity.
     */
    Double tempExpQ = 0.0;
    /**
     * Chooses which of the five price columns is used: 0 picks p1 through 4 picks p5. Any other
     * value lands on the default label, which falls through to case 0 and also picks p1.
     */
    int priceGroup;
    VariableNaming.VouchersType _voucherType;
    MobileDbHelper db;
    List<Item> Items;
    View wholesaleSection;
    View wholesaleFooter;
    private ItemExpiration _selectedExpiration;
    ItemsAdapter adapter;
    ItemPromotion itemPromotion = null;
    Promotion promotion = null;
    /**
     * Starts true and keeps its value between calls. It is cleared only by Add's checks or by
     * calcSplitExpire finding a next batch, and it is set true again when either split method
     * finds no further batch.
     */
    boolean expError = true;
    /**
     * Number of lines already on the voucher, read in Add from the intent's "total" extra. The
     * temp_ arrays below are read as parallel arrays from index 0 to t-1.
     */
    int t = 0;
    String[] temp_items = null;
    String[] temp_exp_dates = null;
    String[] temp_batch_numbers = null;
    double[] temp_qty = null;
    /**
     * Price of the selected unit in the chosen price group, set by set_selectedItem; Calculate
     * copies it into UnitePrice.
     */
    Double CustomerUnitePrice = 0.0;
    /**
     * quantity and freeQty are counted in the selected unit, and Total is the line amount before
     * discount as worked out by Calculate.
     */
    double UnitePrice = 0, q = 0, Total = 0, quantity = 0, freeQty = 0;
    /**
     * Number of base units in one selected unit, fetched per unit in calculateUnit. Quantities are
     * multiplied by it to compare them with stock, which is held in base units. It is 0 until an
     * item and a unit are chosen.
     */
    Double UniteScale = 0.0;
    /**
     * discount is a percent from 0 to 100, and discountval is the same discount as an amount of
     * money.
     */
    double discount = 0, discountval = 0;
    boolean stopClose = false;
    Unit su = null;
    /**
     * Formats with at most four decimals and no grouping, and always with a dot because of the US
     * symbols, so its output can be fed back to Double.parseDouble. For example, 12.345678 becomes
     * "12.3457".
     */
    NumberFormat nf = new DecimalFormat("###0.####", new DecimalFormatSymbols(Locale.US));
    PermissionByObjId pbo;
    String classTitle;
    EditText txtSelectStore;
    LinearLayout layoutStore;
    /**
     * Store id returned by the store picker under request 23; every line built is tagged with it.
     */
    String selectedStore;
    EditText txtSelectExpiration;
    LinearLayout layoutExpiration;
    /**
     * Static, so it is shared by every instance of this screen. onCreate opens the item picker at
     * once only when it is 0.
     */
    public static int tabIndex;
    LinearLayout llViewAllStores;
    Button btnViewAllStores;
    boolean hasExpiration;
    /**
     * These two hold the settings read in onCreate. Later code tests them only with equals("yes")
     * or equals("no"), so any other text passes neither test.
     */
    String _AutoSplitExpire = "no";
    String _AllowExceedExpiration = "no";
    /**
     * Copied onto the item of each line that is built; nothing in this class changes it from 0.
     */
    double SplitExpireQty = 0D;
    /**
     * Holds one entry per unit of the selected item. calcSplitExpire fills in each entry's count
     * and price from the split preview, and Calculate sums count times price into Total.
     */
    List<UnitPerItem> unitPerItemarray = new ArrayList<>();
    public VoucherDetailActivity() {
        pbo = new PermissionByObjId(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_detail);
        // Thread.setDefaultUncaughtExceptionHandler is static, so this handler covers every thread
        // in the process that has no handler of its own, not just this screen.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(VoucherDetailActivity.this));
        final Intent rcvdInt = getIntent();
        db = new MobileDbHelper(VoucherDetailActivity.this);
        // Both settings come from the local settings table. Further down they are used only
        // through equals("yes") and equals("no") tests.
        _AutoSplitExpire = (db.getSettingValue("PDA_AutoSplitExpire") != "" ? db.getSettingValue("PDA_AutoSplitExpire") : "no");

        _AllowExceedExpiration = (db.getSettingValue("PDA_AllowExceedExpiration") != "" ? db.getSettingValue("PDA_AllowExceedExpiration") : "no");

        // Defaults to 1 when the caller sends no price group, and set_selectedItem maps 1 to the
        // p2 price.
        priceGroup = rcvdInt.getIntExtra("com.ellevia.asanmaxapp.voucherdetailsactivity.price_group", 1);
        // The voucher type travels as an enum ordinal, so the sender and this lookup must share
        // the same VouchersType order. When the extra is absent, the type is Sale.
        _voucherType = VariableNaming.VouchersType.values()[rcvdInt.getIntExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_type", VariableNaming.VouchersType.Sale.ordinal())];


        switchUnit = (Spinner) findViewById(R.id.switchUnit);
        switchUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A unit change reprices everything: calculateUnit fetches the unit's scale, reads
                // the unit-specific prices again and resets the quantity to 1.
                su = (Unit) switchUnit.getSelectedItem();
                calculateUnit(su.getFld_unit_id());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        txtSerial = (EditText) findViewById(R.id.txtSerial);
        txtSerial.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Emptying the field leaves the current selection as it is.
                if (s.length() == 0)
                    return;
                db.getItemById(null, s.toString());
                List<Item> lstimTemp = db.GetAllItems();
                Item itemTemp = new Item();
                // The first item in GetAllItems order whose name or sub code contains the text,
                // ignoring case, wins. With a short text, an early partial match is taken even if
                // a later item matches exactly.
                for (Item item : lstimTemp) {
                    if (item.getFld_name().toLowerCase(Locale.getDefault()).contains(s.toString().toLowerCase(Locale.getDefault())) || item.getFld_sub_code().toLowerCase(Locale.getDefault()).contains(s.toString().toLowerCase(Locale.getDefault()))) {
                        itemTemp = item;
                        if (itemTemp == null) {
                            continue;
                        } else {
                            set_selectedItem(itemTemp);
                            // Only the item and its unit list change here. Filling the spinner
                            // then leads to calculateUnit for the unit it selects.
                            fillSwitchItemUnit(itemTemp);
                            break;

                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txtItemSelect = (EditText) findViewById(R.id.txtItemSelect);
        txtItemSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ItemsActivity.class);
                // onActivityResult handles request code 21: it loads the chosen item or forwards a
                // package.
                startActivityForResult(intent, 21);
            }
        });

        txtItemQuantity = (EditText) findViewById(R.id.txtItemQuantity);
        txtItemQuantity.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every quantity change recomputes the totals, whether it is typed, set by the
                // plus and minus buttons, or set by calculateUnit.
                Calculate();
            }
        });
        txtIncrease = (Button) findViewById(R.id.txtIncrease);
        txtDecrease = (Button) findViewById(R.id.txtDecrease);
        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        txtIncrease.setTypeface(font);
        txtDecrease.setTypeface(font);

        txtIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Non-numeric text makes the parse throw, and the empty catch leaves the
                    // quantity unchanged. A successful setText triggers the watcher above, which
                    // runs Calculate.
                    double number = Double.parseDouble(txtItemQuantity.getText().toString());
                    number++;
                    txtItemQuantity.setText(Double.toString(number));
                    txtItemQuantity.setText(Double.toString(number));
                } catch (Exception ex) {
                }
            }
        });
        txtDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    double number = Double.parseDouble(txtItemQuantity.getText().toString());
                    // Only positive values are decreased, so a quantity of 0 stays 0.
                    if (number > 0) {
                        number--;
                        txtItemQuantity.setText(Double.toString(number));
                    }
                    txtItemQuantity.setText(Double.toString(number));
                } catch (Exception ex) {
                }
            }
        });

        LinearLayout llItemFreeQuantity = (LinearLayout) findViewById(R.id.llItemFreeQuantity);
        pbo.CheckWidget(llItemFreeQuantity, classTitle, "Free Qty in voucher detail");

        txtItemFreeQuantity = (EditText) findViewById(R.id.txtItemFreeQuantity);
        txtItemFreeQuantity.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Free quantity text that cannot be parsed, an empty field included, is
                    // rewritten as "0". save and saveSplitExpire parse this text directly and rely
                    // on it being numeric. The rewrite fires this watcher again, and that second
                    // pass parses 0 cleanly.
                    freeQty = Double.parseDouble(s.toString());
                } catch (Exception exc) {
                    freeQty = 0;
                    String s1 = exc.getMessage();
                    txtItemFreeQuantity.setText("0");
                }
            }
        });
        txtFreeIncrease = (Button) findViewById(R.id.txtFreeIncrease);
        txtFreeDecrease = (Button) findViewById(R.id.txtFreeDecrease);
        txtFreeIncrease.setTypeface(font);
        txtFreeDecrease.setTypeface(font);

        txtFreeIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    double number = Double.parseDouble(txtItemFreeQuantity.getText().toString());
                    number++;
                    txtItemFreeQuantity.setText(Double.toString(number));
                    txtItemFreeQuantity.setText(Double.toString(number));
                } catch (Exception ex) {
                }
            }
        });
        txtFreeDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    double number = Double.parseDouble(txtItemFreeQuantity.getText().toString());
                    if (number > 0) {
                        number--;
                        txtItemFreeQuantity.setText(Double.toString(number));
                    }
                    txtItemFreeQuantity.setText(Double.toString(number));
                } catch (Exception ex) {
                }
            }
        });

        txtItemDiscount = (EditText) findViewById(R.id.txtItemDiscount);
        lLayoutItemDiscount = (LinearLayout) findViewById(R.id.ItemDiscountLinear);
        lblItemDiscount = (TextView) findViewById(R.id.lblItemDiscount);
        extraItemDiscount = (TextView) findViewById(R.id.dextraItemDiscount);

        txtItemDiscountValue = (EditText) findViewById(R.id.txtItemDiscountValue);
        lLayoutItemDiscountValue = (LinearLayout) findViewById(R.id.ItemDiscountLinearValue);
        lblItemDiscountValue = (TextView) findViewById(R.id.lblItemDiscountValue);

        txtItemDiscount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The focus test keeps Calculate's own setText calls on this field from
                // re-entering Calculate, so only edits made while the field has focus recalculate.
                if (txtItemDiscount.hasFocus())
                    Calculate();
            }
        });
        txtItemDiscountValue.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This field uses the same guard as the percent field. Calculate writes this field
                // while the percent field has focus, and that write must not start another
                // calculation.
                if (txtItemDiscountValue.hasFocus())
                    Calculate();
            }
        });

        try {
            final PackageManager pm = getPackageManager();
            ActivityInfo ai;
            ai = pm.getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            // classTitle is the activity's label from the manifest. It is passed to the
            // CheckWidget calls below as the screen key.
            classTitle = ai.loadLabel(pm).toString();
        } catch (Exception e) {
        }

        pbo.CheckWidget(txtItemDiscount, classTitle, lblItemDiscount, extraItemDiscount, "discount percent in voucher detail");

        pbo.CheckWidget(txtItemDiscountValue, classTitle, lblItemDiscountValue, null, "discount value in voucher detail");

        // In auto-split mode the discount value input and its label are hidden, leaving only the
        // percent to type.
        if (_AutoSplitExpire.equals("yes")) {
            txtItemDiscountValue.setVisibility(View.GONE);
            lblItemDiscountValue.setVisibility(View.GONE);
        }
        lLayoutItemTotalAfterDiscount = (LinearLayout) findViewById(R.id.ItemTotalAfterDiscountLinear);
        // Only Sale vouchers show the discount percent, discount value and after-discount rows.
        if (_voucherType.name() != "Sale") {
            lLayoutItemDiscount.setVisibility(View.GONE);
            lLayoutItemDiscountValue.setVisibility(View.GONE);
            lLayoutItemTotalAfterDiscount.setVisibility(View.GONE);
        }
        foldButton = (ToggleImageLabeledButton) findViewById(R.id.WholeSaleFoldButton);
        wholesaleSection = findViewById(R.id.wholesaleSection);
        wholesaleFooter = findViewById(R.id.wholesaleFooter);
        // The fold button starts out matching the section's visibility from the layout, and each
        // click below flips the section between visible and gone.
        foldButton.setState(wholesaleSection.getVisibility() == View.VISIBLE);
        foldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wholesaleSection.getVisibility() == View.VISIBLE) {
                    wholesaleSection.setVisibility(View.GONE);
                } else {
                    wholesaleSection.setVisibility(View.VISIBLE);
                }
            }
        });
        txtCustomerPrice = (EditText) findViewById(R.id.txtCustomerUnitPrice);

        txtWSaleQuantity = (EditText) findViewById(R.id.txtWSaleQuantity);
        txtWSalePrice = (EditText) findViewById(R.id.txtWSalePrice);


        txtUnitPrice = (EditText) findViewById(R.id.txtUnitPrice);
        TextView lblUnitPrice = (TextView) findViewById(R.id.lblUnitPrice);
        // When CheckWidget returns false, the unit price field is also disabled.
        if (!pbo.CheckWidget(txtUnitPrice, classTitle, lblUnitPrice, "Unit Price in Legacy UI")) {
            txtUnitPrice.setEnabled(false);
        }
        txtUnitPrice.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an edit made while the price field has focus recalculates, and Calculate
                // then takes the typed value as UnitePrice.
                if (txtUnitPrice.hasFocus())
                    Calculate();
            }
        });

        txtTotal = (EditText) findViewById(R.id.txtItemTotal);
        txtTotalAfterDiscount = (EditText) findViewById(R.id.txtItemTotalAfterDiscount);
        // Starting at "0.0" matters. Calculate returns early when this text equals Double.toString
        // of both after-discount totals, and both are "0.0" while no discount is set.
        txtTotalAfterDiscount.setText("0.0");

        btnAdd = (Button) findViewById(R.id.btnAddItem);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Add();
            }
        });

        btnScan = (Button) findViewById(R.id.btnScan);
        btnScan.setTypeface(font);
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentIntegrator integrator = new IntentIntegrator(VoucherDetailActivity.this);
                // The scan result comes back to onActivityResult under
                // IntentIntegrator.REQUEST_CODE and is written into txtSerial.
                integrator.initiateScan();
            }
        });

        txtSelectStore = (EditText) findViewById(R.id.txtItemStoreSelect);
        txtSelectStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ItemAllStoresActivity.class);
                // An item must be picked before the store field is tapped, because _selectedItem
                // is read here without a check.
                intent.putExtra("ItemId", _selectedItem.getFld_item_id().toString());
                intent.putExtra("isClickable", true);
                // onActivityResult handles request code 23 by storing the returned store id and
                // showing its name.
                startActivityForResult(intent, 23);
            }
        });
        layoutStore = (LinearLayout) findViewById(R.id.layoutStores);

        txtSelectExpiration = (EditText) findViewById(R.id.txtItemExpirationSelect);
        txtSelectExpiration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ItemExpiratinActivity.class);
                intent.putExtra("ItemId", _selectedItem.getFld_item_id().toString());
                // The batch comes back under request code 22 as an expiration date and a batch
                // number.
                startActivityForResult(intent, 22);
            }
        });
        layoutExpiration = (LinearLayout) findViewById(R.id.layoutExpiration);
        llViewAllStores = (LinearLayout) findViewById(R.id.llViewAllStores);
        // Hidden until an item is picked through request 21.
        llViewAllStores.setVisibility(View.GONE);
        btnViewAllStores = (Button) findViewById(R.id.btnViewAllStores);
        pbo.CheckWidget(btnViewAllStores, classTitle, "View All Stores in voucher detail");
        btnViewAllStores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), ItemAllStoresActivity.class);
                // With no item picked, an empty id string is sent to the stores screen.
                intent.putExtra("ItemId", (_selectedItem != null ? _selectedItem.getFld_item_id().toString() : ""));
                view.getContext().startActivity(intent);
            }
        });

        // When tabIndex is 0 and the items adapter is missing or empty, the item picker opens at
        // once, so the user starts by choosing an item.
        if (tabIndex == 0) {
            if (adapter == null || adapter.getCount() == 0)
                txtItemSelect.callOnClick();
        }

        LoadLang();
    }

    /**
     * Applies the language stored in the local database to this activity's resources. It returns
     * early when no language is stored or the stored one already matches the current locale, and
     * any failure is ignored.
     */
    public void LoadLang() {
        try {
            MobileDbHelper mobileDbHelper = new MobileDbHelper(this);
            String lng = mobileDbHelper.GetLang();
            Configuration config = getResources().getConfiguration();
            if ("".equals(lng) || config.locale.getLanguage().equals(lng))
                return;
            Locale locale = new Locale(lng);
            // Locale.setDefault also changes the JVM-wide default, which the case-insensitive item
            // search in txtSerial's watcher uses.
            Locale.setDefault(locale);
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } catch (Exception ex) {
        }
    }

    /**
     * Applies the stored language again when the screen leaves view, just as the finishing paths
     * do before finish().
     */
    protected void onStop() {
        super.onStop();
        LoadLang();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Turns quantity plus freeQty into one or more VoucherDetails. It takes as much as each
     * expiration batch still holds before moving to the next batch, and moves the fractional part
     * of a unit into smaller units. With finishorNa true, each line that has a quantity or a free
     * quantity is added to VoucherNewActivity.m_adapter, and the activity finishes with RESULT_OK.
     * Balances are changed on _selectedExpiration itself. If no next batch exists, expError is set
     * and the method returns before finishing, so the lines added so far stay in the adapter.
     */
    void saveSplitExpire(boolean finishorNa) {
        Intent intent = new Intent();
        // splitQty is what is still to be placed, counted in the selected unit. remain holds base
        // units left over from a fraction, waiting to be placed in a smaller unit.
        double splitQty = quantity + freeQty;
        if (splitQty > 0 && _selectedItem != null && _selectedExpiration != null) {
            if (stopClose == true)
                return;
            // Free quantity is read again from the field and given out once, to the first line
            // that takes it.
            double freeQtyLocal = Double.parseDouble(txtItemFreeQuantity.getText().toString());
            VoucherDetails det;
            double temp_tot = 0;
            double remain = 0;
            double newBalanceExp = 0;

            double _smallerScale = 0;

            // The loop ends only when both splitQty and remain reach 0. Each pass builds one line,
            // either from the current batch in the selected unit or from remain in the next
            // smaller unit.
            while (splitQty > 0 || remain > 0) {
                det = new VoucherDetails();

                det.set_FreeQuantity(0);
                det.set_FreeQuantityWithScale(0);
                det.set_IsNew(true);
                det.set_QuantityWithScale(quantity);
                det.set_Item(_selectedItem);
                det.set_Item_id_ref(det.get_Item().getFld_item_id());
                det.get_Item().setSplitExpireQty(SplitExpireQty);
                det.set_Item_store_unit_id_ref(_selectedUnitItem.getFld_item_store_unit_id());
                det.set_Unite_price(UnitePrice);
                det.set_Unit_scale(UniteScale);
                det.set_Unit_id_ref(su.getFld_unit_id());
                // A batch whose balance has reached 0 is replaced by whatever
                // GetItemsNextExpirationDateBY returns for its date and batch. When that is null,
                // the split stops here.
                if (_selectedExpiration.getBalance() == 0) {
                    ItemExpiration tempExpiration = db.GetItemsNextExpirationDateBY(det.get_Item_id_ref(), _selectedExpiration.getFld_expiration_date(), _selectedExpiration.getFld_batch_number());
                    _selectedExpiration = tempExpiration;
                    if (tempExpiration == null) {
                        expError = true;
                        return;
                    } else {
                        det.set_BatchNumber(_selectedExpiration.getFld_batch_number());
                        det.set_ExpirationDate(_selectedExpiration.getFld_expiration_date());
                    }
                } else {
                    det.set_BatchNumber(_selectedExpiration.getFld_batch_number());
                    det.set_ExpirationDate(_selectedExpiration.getFld_expiration_date());
                }

                if (selectedStore != null && !selectedStore.isEmpty())
                    det.set_store_id_ref(selectedStore);
                else
                    det.set_store_id_ref("00000000-0000-0000-0000-000000000000");

                if (remain == 0) { // if 0 then get new exp and new item else comprehensive deduce from exp
                    _smallerScale = 0;
                    if (temp_items != null && temp_qty != null) {
                        // temp_tot sums the lines already on the voucher with the same item name,
                        // expiration date and batch, so that stock in the batch is not counted
                        // twice. The arrays are filled by Add; before Add runs they are null and
                        // temp_tot stays 0.
                        temp_tot = 0;
                        for (int i = 0; i < t; i++) {
                            if (temp_items[i].equals(_selectedItem.getFld_name())) {
                                if (temp_exp_dates[i] != null && temp_exp_dates[i].equals(_selectedExpiration.getFld_expiration_date()) && temp_batch_numbers[i].equals(_selectedExpiration.getFld_batch_number())) {
                                    temp_tot += temp_qty[i];
                                }
                            }
                        }
                    }

                    // Checks whether the whole request fits in this batch: the available base
                    // units minus temp_tot, divided by the unit scale, are compared with splitQty.
                    // For example, 40 pieces left at scale 12 give 3.33, which is at least 2.5.
                    if (((ItemHelper.getRemainExpirationQuantity(_selectedExpiration, db) - temp_tot) / det.get_Unit_scale()) >= splitQty) {
                        // The whole free quantity goes on this line and is taken out of splitQty,
                        // which does not go below 0. For example, a request of 4 with 1 free
                        // leaves splitQty at 3, so the line carries 1 free and 3 paid.
                        if (det.get_FreeQuantity() == 0 && freeQtyLocal > 0) {
                            double temp;
                            if (freeQtyLocal >= splitQty) {
                                temp = 0;
                            } else {
                                temp = splitQty - freeQtyLocal;
                            }
                            splitQty = splitQty - freeQtyLocal;
                            det.set_FreeQuantity(freeQtyLocal);
                            det.set_FreeQuantityWithScale(freeQtyLocal * det.get_Unit_scale());
                            freeQtyLocal = 0;
                            splitQty = temp;
                        }
                        // Only the whole part stays in the selected unit; the fraction becomes
                        // base units in remain for a line in a smaller unit. For example, 2.5 at
                        // scale 12 gives a line of 2 and a remain of 6. At scale 1, 2.5 is kept as
                        // it is.
                        double _diff = splitQty - Math.floor(splitQty);

                        if (det.get_Unit_scale() == 1)
                            _diff = 0;
                        remain += Math.round(det.get_Unit_scale() * _diff);
                        det.set_Quantity((double) (splitQty - _diff) - freeQtyLocal);
                        det.set_QuantityWithScale(det.get_Quantity() * det.get_Unit_scale());
                        newBalanceExp = _selectedExpiration.getBalance() - Math.round(_diff * det.get_Unit_scale());
                        _selectedExpiration.setBalance(newBalanceExp);
                        // Everything requested has been placed, so splitQty drops to 0 and only
                        // remain can keep the loop going.
                        splitQty = splitQty - splitQty;
                    } else {
                        // The batch is too small, so the line takes what the batch holds, counted
                        // in the selected unit.
                        double tempQ = (double) ((double) (ItemHelper.getRemainExpirationQuantity(_selectedExpiration, db) - temp_tot) / det.get_Unit_scale());

                        if (det.get_FreeQuantity() == 0 && freeQtyLocal > 0) {
                            double temp;
                            if (freeQtyLocal >= tempQ) {
                                temp = 0;
                            } else {
                                temp = tempQ - freeQtyLocal;
                            }
                            tempQ = temp;
                            splitQty = splitQty - freeQtyLocal;
                            det.set_FreeQuantity(freeQtyLocal);
                            det.set_FreeQuantityWithScale(freeQtyLocal * det.get_Unit_scale());
                            freeQtyLocal = 0;
                        }
                        // Example with scale 12, a request of 5 and 30 pieces left: tempQ is 2.5,
                        // so this line gets 2, remain becomes 6 and splitQty falls by 2.5 to 2.5.
                        // The next pass places the 6 in a smaller unit, and the pass after that
                        // opens the next batch.
                        double _diff = tempQ - Math.floor(tempQ);

                        remain += Math.round(det.get_Unit_scale() * _diff);
                        det.set_Quantity((double) (tempQ - _diff));
                        det.set_QuantityWithScale(det.get_Quantity() * det.get_Unit_scale());
                        newBalanceExp = ItemHelper.getRemainExpirationQuantity(_selectedExpiration, db) - temp_tot - Math.round((det.get_Quantity() + det.get_FreeQuantity()) * det.get_Unit_scale());
                        _selectedExpiration.setBalance(newBalanceExp);
                        if (tempQ > 0) {
                            DecimalFormat df_round_up = new DecimalFormat("#.####", new DecimalFormatSymbols(Locale.US));
                            df_round_up.setRoundingMode(RoundingMode.CEILING);
                            // CEILING rounding at four decimals turns a floating result such as
                            // 2.49999999 into 2.5, so splitQty is not left holding a tiny positive
                            // amount.
                            splitQty = splitQty - Double.parseDouble(df_round_up.format(det.get_Quantity() + _diff));
                        }
                    }

                    // An empty discount field means the user entered none, so the unit's default
                    // sale discount applies; a typed 0 stays 0.
                    if (txtItemDiscount.getText().length() == 0) {
                        det.set_Discount(_selectedUnitItem.getFld_sale_discount());
                    } else {
                        det.set_Discount(discount);
                    }
                } else {
                    // _smallerScale starts at the line's unit scale and steps down to each smaller
                    // unit found, so a leftover is placed one unit size at a time.
                    if (_smallerScale == 0) {
                        _smallerScale = det.get_Unit_scale();
                    }

                    ItemAllUnits tempItemAllUnits = db.GetItemSmallerScalesbyID(det.get_Item_id_ref(), _smallerScale);
                    // With no smaller unit the lookup gives an empty unit of scale 0, whose
                    // leftover rounds to 0, so the while loop ends.
                    if (tempItemAllUnits != null) {

                        _smallerScale = tempItemAllUnits.getFld_unit_scale();
                        det.set_Item_store_unit_id_ref(tempItemAllUnits.getFld_item_store_unit_id());
                        det.set_Unit_scale(tempItemAllUnits.getFld_unit_scale());

                        det.set_Unit_id_ref(tempItemAllUnits.getFld_unit_id_ref());

                        // In this branch a discount of 0, typed or not, falls back to the smaller
                        // unit's own sale discount.
                        if (discount == 0) {
                            det.set_Discount(tempItemAllUnits.getFld_sale_discount());
                        } else {
                            det.set_Discount(discount);
                        }

                        // Lines in a smaller unit are priced from that unit's own column in the
                        // same price group.
                        switch (priceGroup) {
                            default:
                            case 0:
                                det.set_Unite_price(tempItemAllUnits.getFld_p1());
                                break;
                            case 1:
                                det.set_Unite_price(tempItemAllUnits.getFld_p2());
                                break;
                            case 2:
                                det.set_Unite_price(tempItemAllUnits.getFld_p3());
                                break;
                            case 3:
                                det.set_Unite_price(tempItemAllUnits.getFld_p4());
                                break;
                            case 4:
                                det.set_Unite_price(tempItemAllUnits.getFld_p5());
                                break;
                        }

                        // remain, counted in base units, becomes a count of the smaller unit, and
                        // any fraction is carried on again. For example, a remain of 30 with a
                        // smaller unit of scale 12 gives 2 of that unit and leaves a remain of 6
                        // for the next smaller unit.
                        double tempQtyExp = (double) (remain / det.get_Unit_scale());
                        double newdiff = 0;
                        double newRemain = 0;


                        if (det.get_Unit_scale() != 1) {
                            newdiff = tempQtyExp - Math.floor(tempQtyExp);
                        }
                        newRemain += Math.round(det.get_Unit_scale() * newdiff);
                        det.set_Quantity(tempQtyExp - newdiff - freeQtyLocal);
                        det.set_QuantityWithScale(det.get_Quantity() * det.get_Unit_scale());
                        remain = newRemain;
                        newBalanceExp = (double) (_selectedExpiration.getBalance() - (Math.round(det.get_Quantity() * det.get_Unit_scale())));
                        _selectedExpiration.setBalance(newBalanceExp);
                    }
                }

                // The discount value is the line's percentage, typed or the unit's default, of its
                // unit price times its quantity, as the voucher total counts it.
                det.set_DiscountValue(det.get_Unite_price() * det.get_Quantity() / 100 * det.get_Discount());
                // Each line that is kept goes straight into VoucherNewActivity's static adapter,
                // and the single-line slot _addVoucherDetail is set to null.
                if (det.get_Quantity() > 0 || det.get_FreeQuantity() > 0) {
                    if (finishorNa) {
                        VoucherNewActivity.m_adapter.add(det);
                        VoucherNewActivity._addVoucherDetail = null;
                    }
                }
            }
        } else {// in these case result is cancelled
            setResult(RESULT_CANCELED, intent);

        }
        if (finishorNa) {
            setResult(RESULT_OK, intent);
            LoadLang();
            finish();
        }
    }

    /**
     * A dry run of saveSplitExpire's split. It only records, in unitPerItemarray, how many of each
     * unit the split would use and at what price, for Calculate to total. It works on a copy of
     * _selectedExpiration's balance, date and batch, so the real selection is left untouched. Free
     * quantity is counted with the paid quantity, and the lines it builds are discarded.
     */
    private void calcSplitExpire() {
        double splitQty = quantity + freeQty;
        ItemExpiration temp = new ItemExpiration();
        if (_selectedExpiration != null) {
            temp.setBalance(_selectedExpiration.getBalance());
            temp.setFld_expiration_date(_selectedExpiration.getFld_expiration_date());
            temp.setFld_batch_number(_selectedExpiration.getFld_batch_number());
        }else{
            temp =  null;
        }
        // Counts are zeroed first, so a preview that places nothing, such as one with no batch
        // selected, leaves Total at 0.
        for (int i = 0; i < unitPerItemarray.size(); i++) {
            unitPerItemarray.get(i).setUnit_count(0.0);
        }

        if (splitQty > 0 && _selectedItem != null && temp != null) {
            if (stopClose == true)
                return;

            VoucherDetails det;
            double temp_tot = 0;
            double remain = 0;
            double _smallerScale = 0;

            // unitCounts runs parallel to unitPerItemarray and adds up each unit over all passes,
            // since one unit can appear in several batches.
            double[] unitCounts = new double[unitPerItemarray.size()];
            for (int i = 0; i < unitPerItemarray.size(); i++) {
                unitPerItemarray.get(i).setUnit_count(0.0);
                unitCounts[i] = 0;
            }

            while (splitQty > 0 || remain > 0) {
                det = new VoucherDetails();

                det.set_QuantityWithScale(quantity + freeQty);
                det.set_Item(_selectedItem);
                det.set_Item_id_ref(det.get_Item().getFld_item_id());
                det.get_Item().setSplitExpireQty(SplitExpireQty);
                det.set_Item_store_unit_id_ref(_selectedUnitItem.getFld_item_store_unit_id());
                det.set_Unite_price(UnitePrice);
                det.set_Unit_scale(UniteScale);
                det.set_Unit_id_ref(su.getFld_unit_id());
                // Unlike saveSplitExpire, running out of batches here only ends the preview
                // through the break. Finding a next batch clears expError.
                if (temp.getBalance() == 0) {
                    ItemExpiration tempExpiration = db.GetItemsNextExpirationDateBY(det.get_Item_id_ref(), temp.getFld_expiration_date(), temp.getFld_batch_number());
                    temp = tempExpiration;
                    if (tempExpiration == null) {
                        expError = true;
                        break;
                    } else {
                        expError = false;
                        det.set_BatchNumber(temp.getFld_batch_number());
                        det.set_ExpirationDate(temp.getFld_expiration_date());
                    }
                } else {
                    det.set_BatchNumber(temp.getFld_batch_number());
                    det.set_ExpirationDate(temp.getFld_expiration_date());
                }

                if (selectedStore != null && !selectedStore.isEmpty())
                    det.set_store_id_ref(selectedStore);
                else
                    det.set_store_id_ref("00000000-0000-0000-0000-000000000000");

                if (remain == 0) {
                    _smallerScale = 0;
                    if (temp_items != null && temp_qty != null) {
                        temp_tot = 0;
                        for (int i = 0; i < t; i++) {
                            if (temp_items[i].equals(_selectedItem.getFld_name())) {
                                // As in saveSplitExpire, a null expiration date in the intent
                                // arrays is skipped here.
                                if (temp_exp_dates[i] != null && temp_exp_dates[i].equals(temp.getFld_expiration_date()) && temp_batch_numbers[i].equals(temp.getFld_batch_number())) {
                                    temp_tot += temp_qty[i];
                                }
                            }
                        }
                    }
                    // This is the same fit test as in saveSplitExpire, checked against the copy's
                    // date and batch.
                    if (((ItemHelper.getRemainExpirationQuantity(temp, db) - temp_tot) / det.get_Unit_scale()) >= splitQty) {

                        double _diff = splitQty - Math.floor(splitQty);

                        if (det.get_Unit_scale() == 1)
                            _diff = 0;
                        remain += Math.round(det.get_Unit_scale() * _diff);
                        det.set_Quantity((double) (splitQty - _diff));
                        det.set_QuantityWithScale(det.get_Quantity() * det.get_Unit_scale());
                        temp.setBalance(temp.getBalance() - Math.round(_diff * det.get_Unit_scale()));
                        splitQty = splitQty - splitQty;
                    } else {
                        double tempQ = (double) ((double) (ItemHelper.getRemainExpirationQuantity(temp, db) - temp_tot) / det.get_Unit_scale());
                        double _diff = tempQ - Math.floor(tempQ);

                        remain += Math.round(det.get_Unit_scale() * _diff);
                        det.set_Quantity((double) (tempQ - _diff));
                        det.set_QuantityWithScale(det.get_Quantity() * det.get_Unit_scale());
                        double newBalanceExp = ItemHelper.getRemainExpirationQuantity(temp, db) - temp_tot - Math.round(det.get_Quantity() * det.get_Unit_scale());
                        temp.setBalance(newBalanceExp);
                        if (tempQ > 0) {
                            DecimalFormat df_round_up = new DecimalFormat("#.####", new DecimalFormatSymbols(Locale.US));
                            df_round_up.setRoundingMode(RoundingMode.CEILING);
                            splitQty = splitQty - Double.parseDouble(df_round_up.format(det.get_Quantity() + _diff));
                        }
                    }

                    // A typed percent also overwrites discountval with this line's value, so after
                    // the loop discountval holds the value of the last line that took this branch.
                    if (txtItemDiscount.getText().length() == 0) {
                        det.set_Discount(_selectedUnitItem.getFld_sale_discount());
                    } else {
                        det.set_Discount(discount);
                        double tempDiscountVal = (double) ((det.get_Unite_price() * det.get_QuantityWithScale()) / 100) * discount;
                        discountval = tempDiscountVal;
                        det.set_DiscountValue(discountval);
                    }
                } else {
                    if (_smallerScale == 0) {
                        _smallerScale = det.get_Unit_scale();
                    }

                    ItemAllUnits tempItemAllUnits = db.GetItemSmallerScalesbyID(det.get_Item_id_ref(), _smallerScale);
                    if (tempItemAllUnits != null) {

                        _smallerScale = tempItemAllUnits.getFld_unit_scale();
                        det.set_Item_store_unit_id_ref(tempItemAllUnits.getFld_item_store_unit_id());
                        det.set_Unit_scale(tempItemAllUnits.getFld_unit_scale());

                        det.set_Unit_id_ref(tempItemAllUnits.getFld_unit_id_ref());

                        if (discount == 0) {
                            det.set_Discount(tempItemAllUnits.getFld_sale_discount());
                        } else {
                            det.set_Discount(discount);
                            double tempDiscountVal = (double) ((det.get_Unite_price() * det.get_QuantityWithScale()) / 100) * discount;
                            discountval = tempDiscountVal;
                            det.set_DiscountValue(discountval);
                        }

                        switch (priceGroup) {
                            default:
                            case 0:
                                det.set_Unite_price(tempItemAllUnits.getFld_p1());
                                break;
                            case 1:
                                det.set_Unite_price(tempItemAllUnits.getFld_p2());
                                break;
                            case 2:
                                det.set_Unite_price(tempItemAllUnits.getFld_p3());
                                break;
                            case 3:
                                det.set_Unite_price(tempItemAllUnits.getFld_p4());
                                break;
                            case 4:
                                det.set_Unite_price(tempItemAllUnits.getFld_p5());
                                break;
                        }

                        double tempQtyExp = (double) (remain / det.get_Unit_scale());
                        double newdiff = 0;
                        double newRemain = 0;

                        if (det.get_Unit_scale() != 1) {
                            newdiff = tempQtyExp - Math.floor(tempQtyExp);
                        }
                        newRemain += Math.round(det.get_Unit_scale() * newdiff);
                        det.set_Quantity(tempQtyExp - newdiff);
                        det.set_QuantityWithScale(det.get_Quantity() * det.get_Unit_scale());
                        remain = newRemain;
                        double newBalanceExp = temp.getBalance() - (Math.round(det.get_Quantity() * det.get_Unit_scale()));
                        temp.setBalance(newBalanceExp);
                    }
                }

                // Each placed line adds its quantity to the entry whose unit id matches, and that
                // entry is replaced by one holding the running count and this line's price. For
                // example, 2 boxes at 10 followed by 6 pieces at 1 leave counts of 2 and 6, which
                // Calculate totals as 26.
                if (det.get_Quantity() > 0) {

                    if (unitPerItemarray != null && unitPerItemarray.size() != 0) {
                        for(int i=0;i<unitPerItemarray.size();i++){
                            UnitPerItem uPI = new UnitPerItem();
                            if (det.get_Unit_id_ref().equals(unitPerItemarray.get(i).getUnit_id())) {
                                unitCounts[i] += det.get_Quantity();
                                uPI.setUnit_count(unitCounts[i]);
                                uPI.setUnit_price(det.get_Unite_price());
                                uPI.setItem_id_ref(det.get_Item().getFld_item_id());
                                uPI.setUnit_id(det.get_Unit_id_ref());
                                unitPerItemarray.set(i, uPI);
                            }

                        }
                    }
                }
            }

        }

    }

    /**
     * Builds one undivided line from the current fields and leaves it in
     * VoucherNewActivity._addVoucherDetail for the caller to pick up, then finishes with
     * RESULT_OK. With no positive quantity or no item, it finishes with RESULT_CANCELED instead.
     * The line keeps whatever batch _selectedExpiration names, or no batch at all.
     */
    void save() {
        Intent intent = new Intent();
        if ((quantity + freeQty) > 0 && _selectedItem != null) {
            if (stopClose == true)
                return;
            VoucherDetails det = new VoucherDetails();
            det.set_IsNew(true);
            det.set_Quantity(quantity);
            // QuantityWithScale is the count in base units; for example, 3 boxes at scale 12 give
            // 36.
            det.set_QuantityWithScale(quantity * UniteScale);
            det.set_Item(_selectedItem);
            det.set_Item_id_ref(det.get_Item().getFld_item_id());
            det.get_Item().setSplitExpireQty(SplitExpireQty);
            det.set_Item_store_unit_id_ref(_selectedUnitItem.getFld_item_store_unit_id());
            det.set_Unite_price(UnitePrice);
            det.set_Unit_scale(UniteScale);
            // The discount percent and value are taken as the last Calculate left them.
            det.set_Discount(discount);
            det.set_DiscountValue(discountval);
            det.set_Unit_id_ref(su.getFld_unit_id());
            if (_selectedExpiration != null) {
                det.set_BatchNumber(_selectedExpiration.getFld_batch_number());
                det.set_ExpirationDate(_selectedExpiration.getFld_expiration_date());
            }
            if (selectedStore != null && !selectedStore.isEmpty())
                det.set_store_id_ref(selectedStore);
            else
                det.set_store_id_ref("00000000-0000-0000-0000-000000000000");

            // This parse relies on the free-quantity watcher, which rewrites text that cannot be
            // parsed as "0".
            double freeQtyLocal = Double.parseDouble(txtItemFreeQuantity.getText().toString());
            det.set_FreeQuantity(freeQtyLocal);
            det.set_FreeQuantityWithScale(freeQtyLocal * UniteScale);
            VoucherNewActivity._addVoucherDetail = det;

            setResult(RESULT_OK, intent);

        } else {// in these case result is cancelled
            setResult(RESULT_CANCELED, intent);

        }

        LoadLang();
        finish();
    }

    /**
     * Checks the request against stock and settings, then calls save or saveSplitExpire, or shows
     * an error dialog. Nothing happens when quantity plus free quantity is not positive or no item
     * is picked. nobalance marks a shortfall in the item's overall stock; it starts true and is
     * cleared by the checks below. expError marks a shortfall in the batch and keeps its earlier
     * value unless a check clears it.
     */
    void Add() {
        if ((quantity + freeQty) > 0 && _selectedItem != null) {
            tempExpQ = 0.0;
            String sellNoBal = db.getSettingValue("PDA_SellWhenNoQty");
            String orderNoBal = db.getSettingValue("PDA_OrderWhenNoQty");
            String sellExpired = db.getSettingValue("PDA_SellWhenExpired");
            boolean nobalance = true; // false then balance ok

            Double tempQTotal = 0.0;
            try {
                if (_selectedExpiration == null) {
                    // With no batch picked, the item's most recent expiration is used for the
                    // checks and for the split.
                    _selectedExpiration = db.GetRecentItemExpiration(_selectedItem.getFld_item_id());
                }


                // The caller passes the lines already on the voucher as parallel extras, "items",
                // "quantities", "exp_dates" and "batch_numbers", with their count in "total".
                t = getIntent().getIntExtra("total", 0);
                if (t != 0) {
                    temp_items = new String[t];
                    temp_exp_dates = new String[t];
                    temp_batch_numbers = new String[t];
                    temp_qty = new double[t];
                    temp_items = getIntent().getStringArrayExtra("items");
                    temp_qty = getIntent().getDoubleArrayExtra("quantities");
                    temp_exp_dates = getIntent().getStringArrayExtra("exp_dates");
                    temp_batch_numbers = getIntent().getStringArrayExtra("batch_numbers");

                }

                if (temp_items != null && temp_qty != null) {
                    for (int i = 0; i < t; i++) {
                        // Earlier lines are matched by item name, not id. All matching lines add
                        // to tempQTotal for the item-wide stock check.
                        if (temp_items[i].equals(_selectedItem.getFld_name())) {
                            tempQTotal += temp_qty[i];
                            // Every earlier line for the same expiration and batch is summed,
                            // with or without auto-split.
                            if (_selectedExpiration == null)
                                continue;
                            if (_AutoSplitExpire.equals("yes") && orderNoBal.equals("no") ) {
                                if (temp_exp_dates[i].equals(_selectedExpiration.getFld_expiration_date()) && temp_batch_numbers[i].equals(_selectedExpiration.getFld_batch_number())) {
                                    tempExpQ += temp_qty[i];
                                }
                            } else {
                                if (temp_exp_dates[i].equals(_selectedExpiration.getFld_expiration_date()) && temp_batch_numbers[i].equals(_selectedExpiration.getFld_batch_number())) {
                                    tempExpQ += temp_qty[i];
                                }
                            }
                        }

                    }
                }
            } catch (Exception e) {
                // Any failure while reading the arrays, such as an array shorter than t, is
                // printed, and the checks go on with the sums gathered so far.
                e.printStackTrace();
            }

            // Order vouchers skip the batch check. They pass the stock check outright only when
            // PDA_OrderWhenNoQty is "yes".
            if (_voucherType.name().equals("Order")) {
                if (!orderNoBal.equals("yes")) {
                    nobalance = true;
                } else {
                    nobalance = false;
                }
                expError = false;
            }

            // A Sale with PDA_SellWhenNoQty set to "yes" may sell past both the item's stock and
            // the batch balance.
            if (_voucherType.name().equals("Sale") && sellNoBal.equals("yes")) {
                nobalance = false;
                expError = false;
            }

            // Expired stock blocks a Sale unless PDA_SellWhenExpired is "yes". The expiry test
            // further down does not apply to Order vouchers.
            boolean okExpired = (sellExpired.equals("yes") && _voucherType.name().equals("Sale")) ? true : false;

            // Stock is checked in base units. For example, 2 boxes plus 1 free at scale 12 need
            // 36, which passes when the item's remaining quantity minus tempQTotal is at least 36.
            double remain = ItemHelper.getRemainQuantity(_selectedItem, db) - tempQTotal;
            if ((quantity + freeQty) * UniteScale <= remain) {
                nobalance = false;
            }

            boolean expired = ItemHelper.HasExpired(_selectedItem, ExpirationDate, db);
            // The dispatch below also reads hasExpiration and uses the split only for items
            // tracked by expiration.
            hasExpiration = ItemHelper.HasExpiration(_selectedItem,db);

            if (!hasExpiration){
                expError = false;
            }

            double expRemain = 0;
            try {
                if (_selectedExpiration != null) {

                    // In this case the split moves on to later batches when this one runs out, so
                    // a shortfall in this batch alone is not an error.
                    if (_AllowExceedExpiration.equals("no") && _AutoSplitExpire.equals("yes") && sellNoBal.equals("no")) {
                        expError = false; // NO ERROR IF SELL NO BALANCE
                    }

                    expRemain = ItemHelper.getRemainExpirationQuantity(_selectedExpiration, db) - tempExpQ;
                    // The batch passes when it holds enough base units after subtracting tempExpQ,
                    // or always when PDA_AllowExceedExpiration is "yes".
                    if ((hasExpiration && (quantity + freeQty) * UniteScale <= expRemain) || _AllowExceedExpiration.equals("yes")) {
                        expError = false;
                    }
                }
            } catch (Exception e) {
            }

            // Voucher types other than Sale and Order ignore the stock, batch and expiry results
            // and go on to saving.
            if (_voucherType.name() != "Sale" && (_voucherType.name() != "Order")) {

                if (stopClose == true)
                    return;

                if (sellNoBal.equals("no") && _AutoSplitExpire.equals("yes") && _voucherType.name().equals("Sale")) {
                    saveSplitExpire(true);
                    if (nobalance || expError) {
                        AlertDialog.Builder dial = new AlertDialog.Builder(this);
                        dial.setMessage(getString(R.string.no_balance_error) + "\n \n" + getString(R.string.remain_qty_needed) + " = " + (quantity + freeQty));
                        dial.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent();

                                setResult(RESULT_OK, intent);
                                finish();

                            }
                        });
                        dial.setCancelable(true);
                        dial.create().show();
                    }
                } else {
                    if (stopClose == true)
                        return;
                    save();
                }
            } else {

                // Both checks have passed, but an expired batch still blocks a Sale unless the
                // setting allows it.
                if (!nobalance && !expError) {

                    if (!okExpired && expired && (_voucherType.name() != "Order")) {
                        AlertDialog.Builder dial = new AlertDialog.Builder(this);
                        dial.setMessage(R.string.expired_error);
                        dial.setTitle(R.string.Error_Message);
                        dial.setPositiveButton(R.string.ok, null);
                        dial.setCancelable(true);
                        dial.create().show();
                    } else {
                        if (stopClose == true)
                            return;

                        // The split is used only for a Sale that may not oversell, with auto-split
                        // on and an item tracked by expiration. Every other case saves a single
                        // line.
                        if (sellNoBal.equals("no") && _AutoSplitExpire.equals("yes") && _voucherType.name().equals("Sale") && hasExpiration) {
                            saveSplitExpire(true);
                            // saveSplitExpire returns without finishing when it runs out of
                            // batches, and it sets expError then, so this check can still be true.
                            // The dialog's OK finishes with RESULT_OK and keeps the lines already
                            // added.
                            if (nobalance || expError) {
                                AlertDialog.Builder dial = new AlertDialog.Builder(this);
                                dial.setMessage(getString(R.string.no_balance_error) + "\n \n" + getString(R.string.remain_qty_needed) + " = " + (quantity + freeQty));
                                dial.setTitle(R.string.Error_Message);
                                dial.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent();

                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                });
                                dial.setCancelable(true);
                                dial.create().show();
                            }
                        } else {
                            if (stopClose == true)
                                return;
                            save();
                        }
                    }
                } else {
                    AlertDialog.Builder dial = new AlertDialog.Builder(this);
                    // Shows the available amount in the selected unit. With a batch known, 30 base
                    // units left at scale 12 show as 2.5; otherwise the item's total remaining
                    // quantity is used.
                    dial.setMessage(getString(R.string.no_balance_error) + "\n \n" + getString(R.string.qty_available) + " = " + Double.toString((_selectedExpiration != null) ? (double) (expRemain / UniteScale) : (double) (remain / UniteScale)) + "\n" + getString(R.string.selected_qty) + " = " + ((double) (quantity + freeQty)));
                    dial.setTitle(R.string.Error_Message);
                    dial.setPositiveButton(R.string.ok, null);
                    dial.setCancelable(true);
                    dial.create().show();
                }
            }
        }
    }

    /**
     * Sets UniteScale for the chosen unit of the current item and runs set_selectedItem again, so
     * prices and discount follow the unit. With no item or no unit, the scale stays 0. It always
     * ends by setting the quantity to 1, and the quantity field's watcher then runs Calculate.
     */
    void calculateUnit(UUID SelectedUnitID) {
        UniteScale = 0.0;
        if (_selectedItem != null && SelectedUnitID != null) {
            UniteScale = db.GetItemScalebyUnitID(SelectedUnitID, _selectedItem.getFld_item_id());
            set_selectedItem(_selectedItem);
        }
        q = 1;
        try {
            q = new Double(1);
        } catch (NumberFormatException e) {
            q = 1.0;
        }
        txtItemQuantity.setText(Double.toString(q));
        q = Double.parseDouble(txtItemQuantity.getText().toString());

    }

    /**
     * Dispatches on the request code: 21 is the item picker, 26 the package screen, 22 the
     * expiration picker, 23 the store picker, and the scanner uses its own code.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (requestCode == 21) {
            if (resultCode == RESULT_OK) {
                UUID itemID = (UUID) data.getSerializableExtra("com.ellevia.asanmaxapp.ITEM_ID");
                UUID packageID = (UUID) data.getSerializableExtra("com.ellevia.asanmaxapp.voucherdetailsactivity.item_package_id");
                VoucherNewActivity._addVoucherDetail = null;
                // A package choice goes to VoucherDetailPackageActivity with the same voucher
                // context this screen received. Its RESULT_OK under code 26 closes this screen as
                // well.
                if (packageID != null) {

                    Intent intent = new Intent(getApplicationContext(), VoucherDetailPackageActivity.class);
                    intent.putExtra("com.ellevia.asanmaxapp.voucherdetailsactivity.item_package_id", packageID);
                    intent.putExtra("total", getIntent().getIntExtra("total", 0));
                    intent.putExtra("items", getIntent().getStringArrayExtra("items"));
                    intent.putExtra("quantities", getIntent().getDoubleArrayExtra("quantities"));
                    intent.putExtra("exp_dates", getIntent().getStringArrayExtra("exp_dates"));
                    intent.putExtra("batch_numbers", getIntent().getStringArrayExtra("batch_numbers"));
                    intent.putExtra("com.ellevia.asanmaxapp.voucherdetailsactivity.price_group", priceGroup);
                    intent.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_type", _voucherType.ordinal());
                    startActivityForResult(intent, 26);
                } else if (itemID != null) {
                    Item temp = db.getItemById(itemID, null);
                    // The picked item's units are appended to unitPerItemarray. The list is first
                    // replaced with a new one when the first entry's getItem_id_ref() and itemID
                    // are not the same UUID object, because != compares references.
                    if (unitPerItemarray != null && unitPerItemarray.size() != 0) { //if not empty
                        if (unitPerItemarray.get(0).getItem_id_ref() != itemID){
                            unitPerItemarray = new ArrayList<>();
                        }
                        List<ItemAllUnits> pUnitsPerItem = db.GetItemsAllUnits(temp.getFld_item_id());
                        for (ItemAllUnits iUnits : pUnitsPerItem){
                            UnitPerItem unit = new UnitPerItem();
                            unit.setUnit_id(iUnits.getFld_unit_id_ref());
                            unit.setItem_id_ref(iUnits.getFld_item_id_ref());
                            unit.setUnit_count(0.0);
                            unit.setUnit_price(0.0);
                            unitPerItemarray.add(unit);
                        }
                    }else { // if empty
                        // Entries added here get no count, but calcSplitExpire sets every count to
                        // 0 before it uses them.
                        if (unitPerItemarray.size() == 0) {
                            List<ItemAllUnits> pUnitsPerItem = db.GetItemsAllUnits(temp.getFld_item_id());

                            for (ItemAllUnits iUnits : pUnitsPerItem){
                                UnitPerItem unit = new UnitPerItem();
                                unit.setUnit_id(iUnits.getFld_unit_id_ref());
                                unit.setItem_id_ref(iUnits.getFld_item_id_ref());
                                unitPerItemarray.add(unit);
                            }
                        }
                    }
                    // The item is stored before the unit list is filled. Setting the spinner's
                    // adapter then selects a unit and runs calculateUnit, which prices the item
                    // for that unit.
                    set_selectedItem(temp);

                    ItemExpiration expiration = new ItemExpiration();
                    if (temp != null) {
                        expiration = db.GetRecentItemExpiration(temp.getFld_item_id());
                        fillSwitchItemUnit(temp);
                        llViewAllStores.setVisibility(View.VISIBLE);
                    } else {
                        llViewAllStores.setVisibility(View.GONE);
                    }

                    // A newly picked item hides the store row, while selectedStore keeps its
                    // previous value.
                    layoutStore.setVisibility(View.GONE);

                    ExpirationDate = null;
                    if (expiration != null) {
                        txtSelectExpiration.setText(expiration.getFld_expiration_date());
                        _selectedExpiration = expiration;
                        // Each newly picked item takes the expiration date of its recent expiration.
                        if (ExpirationDate == null) {
                            ExpirationDate = expiration.getFld_expiration_date();
                        }
                    } else {
                        txtSelectExpiration.setText("");
                        _selectedExpiration = null;
                    }
                    // The batch picker row shows only for items tracked by expiration, and only
                    // when auto-split is off, since the split chooses batches itself.
                    if (ItemHelper.HasExpiration(temp,db)){
                        if (_AutoSplitExpire.equals("yes")){
                            layoutExpiration.setVisibility(View.GONE);
                        }else {
                            layoutExpiration.setVisibility(View.VISIBLE);
                        }
                    }else {
                        layoutExpiration.setVisibility(View.GONE);
                    }
                }
            }
        } else if (requestCode == 26) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (requestCode == 22) {
            if (resultCode == RESULT_OK) {
                ExpirationDate = data.getStringExtra("ExpirationDate");
                String BatchNumber = data.getStringExtra("BatchNumber");
                // The picked date and batch are looked up again to get the full record, including
                // its balance; a missing date is sent as an empty string.
                ItemExpiration temp = db.getItemExpirationById(_selectedItem.getFld_item_id(), ExpirationDate == null ? "" : ExpirationDate, BatchNumber);
                if (temp != null) {
                    if (this.ExpirationDate == null) {
                        this.ExpirationDate = temp.getFld_expiration_date();
                    }

                    _selectedExpiration = temp;
                    // Here the field shows the date and batch joined by " _ ", while the item-pick
                    // path shows the date alone.
                    txtSelectExpiration.setText(temp.getFld_expiration_date() + " _ " + temp.getFld_batch_number());
                } else {
                    _selectedExpiration = null;
                    txtSelectExpiration.setText("");
                }
            }
        } else if (requestCode == 23) {
            if (resultCode == RESULT_OK) {
                String SelectedStoreName = data.getStringExtra("StoreName");
                // StoreID becomes selectedStore and is put on every line built, while StoreName is
                // only shown.
                selectedStore = data.getStringExtra("StoreID");
                txtSelectStore.setText(SelectedStoreName);
            }
        } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                // Writing the scanned text into txtSerial runs its watcher, which selects the
                // first item that matches.
                txtSerial.setText(scanResult.getContents());
            } else {
                Toast toast = Toast.makeText(getApplicationContext(),
                        "No scan data received!", Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    /**
     * Loads the item's units into the spinner in GetItemUnits order, each shown through Unit's
     * toString. The spinner's selection listener then drives calculateUnit.
     */
    private void fillSwitchItemUnit(Item itm) {
        List<Unit> items = db.GetItemUnits(itm.getFld_item_id());
        ArrayAdapter<Unit> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        switchUnit.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_voucher_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The menu's add action runs the same checks as the Add button.
        if (id == R.id.action_add_voucher_detail) {
            Add();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the item and, when a unit is chosen, looks up the record for that item and unit. That
     * record supplies the name shown, the price for the price group and the default discount. If
     * no unit is chosen or the lookup throws, _selectedUnitItem keeps its previous record. The
     * method fills the wholesale fields from the item and ends with Calculate.
     */
    private void set_selectedItem(Item _selectedItem) {
        this._selectedItem = _selectedItem;
        try {
            if (su != null)
                _selectedUnitItem = db.GetItemUnitAllItemByIDs(_selectedItem.getFld_item_id(), su.getFld_unit_id());
        } catch (Exception e) {
            String s = e.getMessage();
        }

        if (_selectedUnitItem != null) {
            txtItemSelect.setText(_selectedUnitItem.getFld_name());


            switch (priceGroup) {
                default:
                case 0:
                    CustomerUnitePrice = _selectedUnitItem.getFld_p1();
                    break;
                case 1:
                    CustomerUnitePrice = _selectedUnitItem.getFld_p2();
                    break;
                case 2:
                    CustomerUnitePrice = _selectedUnitItem.getFld_p3();
                    break;
                case 3:
                    CustomerUnitePrice = _selectedUnitItem.getFld_p4();
                    break;
                case 4:
                    CustomerUnitePrice = _selectedUnitItem.getFld_p5();
                    break;
            }
            txtCustomerPrice.setText(CustomerUnitePrice.toString());

            txtWSaleQuantity.setText(Double.toString(_selectedItem.getFld_wholsesale_quantity()));
            txtWSalePrice.setText(Double.toString(_selectedItem.getFld_wholesale_price()));

            // Writing the unit's discount into the percent field does not recalculate by itself,
            // because the field has no focus; the Calculate below picks the new value up.
            txtItemDiscount.setText(Double.toString(_selectedUnitItem.getFld_sale_discount()));
            Calculate();

        }
    }

    /**
     * Reads the quantity and both discount fields into numeric fields, sets UnitePrice and Total,
     * and writes the totals back to the screen. In auto-split mode Total is the sum of the
     * preview's unit counts times their prices; otherwise it is UnitePrice times quantity.
     * Whichever discount field has focus drives the other: a typed percent sets the value, a typed
     * value sets the percent, and the after-discount total follows.
     */
    private void Calculate() {
        try {
            Total = 0;
            if (_selectedUnitItem != null) {
                // The unit's default discount is only a starting point. The parse below replaces
                // it, or sets it to 0 when the field is not numeric.
                discount = _selectedUnitItem.getFld_sale_discount();
            }
            quantity = Double.parseDouble(txtItemQuantity.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            quantity = 0;
        }
        try {
            // Both discounts are parsed in one try block, so one bad field sets both to 0. For
            // example, a percent of "5" with an empty value field leaves both discount and
            // discountval at 0.
            discount = Double.parseDouble(txtItemDiscount.getText().toString());
            discountval = Double.parseDouble(txtItemDiscountValue.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            discount = 0;
            discountval = 0;
        }

        if (_selectedItem != null) {
            if (_selectedItem.getFld_wholsesale_quantity() > 0 && quantity > _selectedItem.getFld_wholsesale_quantity()) {
                UnitePrice = CustomerUnitePrice;

            } else {
                UnitePrice = CustomerUnitePrice;
            }
        }

        // Auto-split totals need the unit list to be loaded. Until the spinner holds a unit, the
        // plain price-times-quantity path is used.
        if (_AutoSplitExpire.equals("yes") && switchUnit.getCount()>0) {

            calcSplitExpire();

            for (int i = 0; i < unitPerItemarray.size(); i++) {
                Total += unitPerItemarray.get(i).getUnit_price() * unitPerItemarray.get(i).getUnit_count();
            }

            txtItemDiscount.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, 100.0)});
            if (!txtUnitPrice.hasFocus()) {
                txtUnitPrice.setText(Double.toString(UnitePrice));
            } else {
                try {
                    UnitePrice = Double.parseDouble(txtUnitPrice.getText().toString());
                } catch (Exception exc) {

                }
            }
            // The value field may not exceed Total. Total is first formatted by nf, so the limit
            // is rounded to four decimals before it is parsed back.
            txtItemDiscountValue.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, (double) (Double.parseDouble((nf.format(Total)))))});
            txtTotal.setText(Double.toString(Total));

            String totalAfterDiscouontstrin = txtTotalAfterDiscount.getText().toString();
            // Each after-discount total is 0, not Total, when its discount is 0. For example,
            // Total 200 with 10% gives 180 from the percent, and a value of 30 gives 170.
            double totalAfterValDis = (discountval != 0) ? Total - discountval : 0;
            double totalAfterPerDis = (discount != 0) ? Total - (discount * Total) / 100 : 0;
            if (discount != 0) {
                lLayoutItemTotalAfterDiscount.setVisibility(View.VISIBLE);
                txtTotalAfterDiscount.setText(nf.format(totalAfterPerDis));
            }
            // There is nothing more to sync when the screen already shows both after-discount
            // totals. With no discount at all, both are 0 and the initial "0.0" matches.
            if (totalAfterDiscouontstrin.equals(Double.toString(totalAfterValDis)) && totalAfterDiscouontstrin.equals(Double.toString(totalAfterPerDis)))
                return;

            if (!txtItemDiscountValue.hasFocus() && txtItemDiscount.hasFocus()) {
                // Percent to value: Total 200 at 10% gives 20. The value is read back from the
                // text, so discountval equals the rounded figure shown.
                double discountvalSetter = (double) (Total / 100) * discount;
                txtItemDiscountValue.setText(nf.format(discountvalSetter));
                txtTotalAfterDiscount.setText(nf.format(totalAfterPerDis));
                discountval = discountvalSetter;
                discountval = (double) (Double.parseDouble(txtItemDiscountValue.getText().toString()));
            }

            if (!txtItemDiscount.hasFocus() && txtItemDiscountValue.hasFocus()) {
                // Value to percent: the expression reduces to discountval times 100 divided by
                // Total, so Total 200 with a value of 30 gives 15%. A Total of 0 makes 100 / Total
                // infinite, so this path needs a nonzero Total.
                double disvalue = (double) (100 / Total) * Total - (double) ((Total - discountval) * (100 / Total));
                txtItemDiscount.setText(nf.format(disvalue));
                txtTotalAfterDiscount.setText(nf.format(totalAfterValDis));
                discount = Double.parseDouble(txtItemDiscount.getText().toString());
            }

            txtItemDiscountValue.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, (double) (Double.parseDouble((nf.format(Total)))))});
            // Total is finally shown through nf, replacing the Double.toString text written above.
            txtTotal.setText(nf.format((Total)));




        } else {

            // A focused unit price field means the user is typing a price, which then replaces
            // UnitePrice. Otherwise the field shows the computed price.
            if (!txtUnitPrice.hasFocus()) {
                txtUnitPrice.setText(Double.toString(UnitePrice));
            } else {
                try {
                    UnitePrice = Double.parseDouble(txtUnitPrice.getText().toString());
                } catch (Exception exc) {

                }
            }
            // Plain total: for example, 3 units at 12.5 give 37.5.
            Total = UnitePrice * quantity;
            txtItemDiscount.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, 100.0)});
            txtItemDiscountValue.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, (double) (Double.parseDouble((nf.format(Total)))))});
            txtTotal.setText(Double.toString(Total));

            String totalAfterDiscouontstrin = txtTotalAfterDiscount.getText().toString();
            double totalAfterValDis = (discountval != 0) ? Total - discountval : 0;
            double totalAfterPerDis = (discount != 0) ? Total - (discount * Total) / 100 : 0;
            if (discount != 0) {
                lLayoutItemTotalAfterDiscount.setVisibility(View.VISIBLE);
                txtTotalAfterDiscount.setText(nf.format(totalAfterPerDis));
            }

            if (totalAfterDiscouontstrin.equals(Double.toString(totalAfterValDis)) && totalAfterDiscouontstrin.equals(Double.toString(totalAfterPerDis)))
                return;


            if (!txtItemDiscountValue.hasFocus() && txtItemDiscount.hasFocus()) {
                double discountvalSetter = (double) (Total / 100) * discount;
                txtItemDiscountValue.setText(nf.format(discountvalSetter));
                txtTotalAfterDiscount.setText(nf.format(totalAfterPerDis));
                discountval = discountvalSetter;
                discountval = (double) (Double.parseDouble(txtItemDiscountValue.getText().toString()));
            }

            if (!txtItemDiscount.hasFocus() && txtItemDiscountValue.hasFocus()) {
                double disvalue = (double) (100 / Total) * Total - (double) ((Total - discountval) * (100 / Total));
                txtItemDiscount.setText(nf.format(disvalue));
                txtTotalAfterDiscount.setText(nf.format(totalAfterValDis));
                discount = Double.parseDouble(txtItemDiscount.getText().toString());
            }

            txtItemDiscountValue.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, (double) (Double.parseDouble((nf.format(Total)))))});


            // Only the plain path does this. A percent with no value yet, as left by
            // set_selectedItem writing the unit's default discount, fills in the value. For
            // example, Total 37.5 at 10% gives 3.75.
            if (discountval == 0 && discount != 0) {
                double disValCal = (double) (Total / 100) * discount;
                discountval = disValCal;
                txtItemDiscountValue.setText(nf.format(disValCal));
            }
            txtTotal.setText(nf.format((Total)));

        }

    }

}
