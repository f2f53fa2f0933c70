/*
 * Builds one voucher line for an item and hands it back to the calling voucher screen. onCreate
 * wires the fields and opens the item picker at once (request 21). The pick fills the unit
 * spinner, the default batch and the per-unit table, and each unit choice runs calculateUnit,
 * which sets the quantity to 1. Every quantity or discount edit reruns Calculate, which keeps the
 * totals and both discount fields in step. The Add menu action runs Add, which checks stock, batch
 * and expiry settings and then calls save() for one line or saveSplitExpire for lines spread over
 * batches and smaller units. The methods share state through fields such as quantity, UniteScale,
 * UnitePrice, discount and _selectedExpiration.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ellevia.asanmax.Security.PermissionByObjId;
import com.ellevia.asanmax.helpers.ItemHelper;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.UnCaughtException;
import com.ellevia.asanmax.helpers.VariableNaming;
import com.ellevia.asanmax.models.Item;
import com.ellevia.asanmax.models.ItemAllUnits;
import com.ellevia.asanmax.models.ItemExpiration;
import com.ellevia.asanmax.models.ItemPromotion;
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

public class VoucherDetailImgActivity extends Activity {

    /**
     * Label of this activity, passed with each discount field to the permission helper; it stays
     * null if the label lookup fails.
     */
    String classTitle;
    List<Item> Items;
    Spinner switchUnit;
    Button txtIncrease, txtDecrease;
    EditText txtItemSelect, txtItemQuantity, txtUnitPrice, txtTotal, txtItemDiscount, txtItemDiscountValue, txtTotalAfterDiscount,
            txtSelectStore, txtSelectExpiration;
    TextView extraItemDiscount;
    LinearLayout layoutStore, layoutExpiration, lLayoutItemDiscount, llViewAllStores;
    ToggleImageLabeledButton foldButton;
    /**
     * Chosen from the launching intent by enum ordinal, with Sale as the default.
     */
    VariableNaming.VouchersType _voucherType;
    /**
     * Picks which price column is used: 0 and any value outside 0..4 give p1, 1 gives p2 and so on
     * up to 4 for p5. The intent default of 1 therefore means p2.
     */
    int priceGroup;
    /**
     * One entry per unit of the picked item. calcSplitExpire writes a count and a price into each
     * entry, and Calculate sums count times price to get Total in split mode.
     */
    List<UnitPerItem> unitPerItemarray = new ArrayList<UnitPerItem>();
    public static int tabIndex;
    ItemsAdapter adapter;
    /**
     * Database row for the picked item in the chosen unit. It supplies the shown name, the price
     * columns, the default discount and the store-unit id written to each line.
     */
    private ItemAllUnits _selectedUnitItem;
    /**
     * Batch that stock is taken from. saveSplitExpire lowers its balance and may replace it with
     * the next batch, while calcSplitExpire works on a copy.
     */
    private ItemExpiration _selectedExpiration;
    private Item _selectedItem;
    ImageView itmImage;
    MobileDbHelper db;
    /**
     * Quantity that the intent entries report for the same item, date and batch as
     * _selectedExpiration. Add subtracts it from the batch's remaining stock.
     */
    Double tempExpQ = 0.0;
    ItemPromotion itemPromotion = null;
    /**
     * Starts true, so a line is blocked until Add clears it through one of the setting rules.
     * calcSplitExpire and saveSplitExpire set it back to true when no further batch is found.
     */
    boolean expError = true;
    /**
     * Number of intent entries. It is the loop bound for all four temp_ arrays, so each array must
     * hold at least this many elements.
     */
    int t = 0; //temporary index
    /**
     * Parallel arrays read from the intent in Add. Index x gives an item name, expiration date,
     * batch number and quantity, and these are counted against stock and batch balances.
     */
    String[] temp_items = null;
    String[] temp_exp_dates = null;
    String[] temp_batch_numbers = null;
    /**
     * Store id returned by the store picker (request 23). When it is null or empty, each line gets
     * a fixed all-zero id instead.
     */
    String selectedStore;
    double[] temp_qty = null;
    boolean hasExpiration;
    /**
     * Price of the chosen unit in the price column selected by priceGroup. It is set in
     * set_selectedItem and copied into UnitePrice by Calculate.
     */
    Double CustomerUnitePrice = 0.0;
    double UnitePrice = 0.0;
    double q = 0.0;
    double Total = 0.0;
    /**
     * Quantity in the chosen unit, parsed by Calculate and set to 0 when the text is not a number.
     * saveSplitExpire overwrites it with the unplaced remainder when batches run out.
     */
    double quantity = 0.0;
    /**
     * Number of smallest units in the chosen unit, read by calculateUnit. Stock checks compare
     * quantity*UniteScale with stock, so 3 boxes of 12 count as 36.
     */
    Double UniteScale = 0.0;
    /**
     * discount is a percentage from 0 to 100 and discountval is an amount from 0 to Total, both
     * read by Calculate.
     */
    double discount = 0.0;
    double discountval = 0.0;
    boolean stopClose = false;
    /**
     * Date of the batch in use, passed to ItemHelper.HasExpired in Add.
     */
    String ExpirationDate;
    /**
     * Unit currently chosen in the spinner. Its id goes on every line, and set_selectedItem needs
     * it to load _selectedUnitItem.
     */
    Unit su = null; //selected Unit
    /**
     * Formats with at most two decimals and a dot separator, so Double.parseDouble can read the
     * text back: 0.8333 becomes "0.83" and 10.0 becomes "10".
     */
    NumberFormat nf = new DecimalFormat("###0.##", new DecimalFormatSymbols(Locale.US));
    PermissionByObjId pbo = new PermissionByObjId(this);
    String _AutoSplitExpire = "no";
    String _AllowExceedExpiration = "no";
    double SplitExpireQty = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_detail_img);
        // Sends any uncaught exception on any thread to UnCaughtException for as long as the
        // process runs.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

        Intent _intent = getIntent();
        db = new MobileDbHelper(this);
        // Later checks compare these two settings only with "yes" or "no", so an unknown value
        // never turns on split mode or allows exceeding a batch.
        String autoSplitExp = db.getSettingValue("PDA_AutoSplitExpire");
        _AutoSplitExpire = (autoSplitExp != "" ? db.getSettingValue("PDA_AutoSplitExpire") : "no");
        String AllowExceedExp = db.getSettingValue("PDA_AllowExceedExpiration");
        _AllowExceedExpiration = (AllowExceedExp != "" ? db.getSettingValue("PDA_AllowExceedExpiration") : "no");
        priceGroup = _intent.getIntExtra("com.ellevia.asanmaxapp.voucherdetailsactivity.price_group", 1);
        _voucherType = VariableNaming.VouchersType.values()[_intent
                .getIntExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_type", VariableNaming.VouchersType.Sale.ordinal())];
        switchUnit = (Spinner) findViewById(R.id.switchUnit);
        // Each unit choice stores the unit in su and runs calculateUnit, which loads the scale and
        // unit row, resets the quantity to 1 and so triggers Calculate.
        switchUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                su = (Unit) switchUnit.getSelectedItem();
                calculateUnit(su.getFld_unit_id());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        itmImage = (ImageView) findViewById(R.id.itmImage);
        txtItemSelect = (EditText) findViewById(R.id.txtItemSelect);
        // Opens the item list. The result comes back in onActivityResult under request code 21.
        txtItemSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),
                        ItemsImgActivity.class);
                startActivityForResult(intent, 21);
            }
        });

        txtItemQuantity = (EditText) findViewById(R.id.txtItemQuantity);
        // Runs on every change, including the text set by the +/- buttons and by calculateUnit, so
        // each of those recalculates the totals.
        txtItemQuantity.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                Calculate();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        txtIncrease = (Button) findViewById(R.id.txtIncrease);
        txtDecrease = (Button) findViewById(R.id.txtDecrease);
        // Loads the icon font so the labels of the +/- buttons draw as glyphs.
        Typeface iconFont = Typeface.createFromAsset(this.getAssets(),
                "fontawesome-webfont.ttf");
        txtIncrease.setTypeface(iconFont);
        txtDecrease.setTypeface(iconFont);

        // Adds one to the quantity, so "2.0" becomes "3.0". Text that is not a number throws, the
        // catch ignores it, and the field stays unchanged.
        txtIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    double d = Double.parseDouble(txtItemQuantity.getText()
                            .toString());

                    txtItemQuantity.setText(Double.toString(d + 1));

                    txtItemQuantity.setText(Double.toString(d + 1));


                } catch (Exception e) {
                }
            }
        });

        // Subtracts one only when the value is above zero, so "0.0" stays "0.0". Text that is not
        // a number is ignored.
        txtDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    double d = Double.parseDouble(txtItemQuantity.getText()
                            .toString());

                    if (d > 0) {
                        d -= 1;
                        txtItemQuantity.setText(Double.toString(d));
                    }
                    txtItemQuantity.setText(Double.toString(d));
                } catch (Exception e) {
                }
            }
        });

        txtItemDiscount = (EditText) findViewById(R.id.txtItemDiscount);
        lLayoutItemDiscount = (LinearLayout) findViewById(R.id.ItemDiscountLinear);
        extraItemDiscount = (TextView) findViewById(R.id.dextraItemDiscount);
        txtItemDiscountValue = (EditText) findViewById(R.id.txtItemDiscountValue);

        // Recalculates only while this field has focus. Calculate writes into this field only when
        // the amount field has focus, so those writes do not call Calculate again.
        txtItemDiscount.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (txtItemDiscount.hasFocus()) {
                    Calculate();
                }

            }
        });

        // Same focus guard for the amount field, so the amount Calculate writes while the percent
        // field has focus does not start another pass.
        txtItemDiscountValue.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (txtItemDiscountValue.hasFocus()) {
                    Calculate();
                }

            }
        });

        try {
            // Takes the activity label from the package manager. If this fails, classTitle stays
            // null.
            classTitle = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).loadLabel(getPackageManager()).toString();
        } catch (Exception e) {
        }

        // Both discount inputs go through the permission helper with this activity's label and a
        // description. The percent field also passes the extra discount label.
        pbo.CheckWidget(txtItemDiscount, classTitle, null, extraItemDiscount, "discount percent in voucher detail");
        pbo.CheckWidget(txtItemDiscountValue, classTitle, null, null, "discount value in voucher detail");

        // In split mode only the percent discount can be edited, because the amount field is
        // hidden.
        if (_AutoSplitExpire.equals("yes")) {
            txtItemDiscountValue.setVisibility(View.GONE);
        }

        // Only Sale vouchers show the discount row.
        if (_voucherType.name() != "Sale") {
            lLayoutItemDiscount.setVisibility(View.GONE);
        }

        txtUnitPrice = (EditText) findViewById(R.id.txtUnitPrice);
        txtTotal = (EditText) findViewById(R.id.txtItemTotal);
        txtTotalAfterDiscount = (EditText) findViewById(R.id.txtItemTotalAfterDiscount);
        // Gives Calculate a starting value to compare with the after-discount totals it works out.
        txtTotalAfterDiscount.setText("0.0");
        //onclick listener to selected Expiration and store ID
        txtSelectStore = (EditText) findViewById(R.id.txtItemStoreSelect);
        // Opens the store list for the picked item (request 23). It reads _selectedItem, so it
        // depends on an item having been picked.
        txtSelectStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ItemAllStoresActivity.class);
                intent.putExtra("ItemId", _selectedItem.getFld_item_id().toString());
                intent.putExtra("isClickable", true);
                startActivityForResult(intent, 23);
            }
        });
        layoutStore = (LinearLayout) findViewById(R.id.layoutStores);

        txtSelectExpiration = (EditText) findViewById(R.id.txtItemExpirationSelect);
        // Opens the batch list for the picked item (request 22). It also reads _selectedItem.
        txtSelectExpiration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ItemExpiratinActivity.class);
                intent.putExtra("ItemId", _selectedItem.getFld_item_id().toString());
                startActivityForResult(intent, 22);
            }
        });
        layoutExpiration = (LinearLayout) findViewById(R.id.layoutExpiration);
        llViewAllStores = (LinearLayout) findViewById(R.id.llViewAllStores);
        // Hidden until an item is picked, when onActivityResult shows it.
        llViewAllStores.setVisibility(View.GONE);

        // Opens the item picker as soon as the screen is created.
        txtItemSelect.callOnClick();

        LoadLang();
    }
    /**
     * Applies the language saved in the database when it is non-empty and differs from the current
     * one. It changes the default locale and the base context's resources, and any failure is
     * swallowed.
     */
    public void LoadLang()
    {
        try{
            MobileDbHelper d=new MobileDbHelper(this);
            String str=d.GetLang();


            Configuration conf = getResources().getConfiguration();
            if(!"".equals(str)){
                if(!conf.locale.getLanguage().equals(str)){
                    Locale myLocale = new Locale(str);
                    Locale.setDefault(myLocale);
                    conf.locale = myLocale;
                    getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());
                }
            }
        }catch(Exception ex){}
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Applies the saved language again each time the activity stops.
        LoadLang();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    public void btnNext_Click(View v) {

    }

    public void btnPrev_Click(View v) {

    }

    /*Auto Split Expire*/
    void saveSplitExpire(boolean finishorNa)
    {
        db.GetAllItemsUnits();
        // Splits quantity over batches and units and builds a VoucherDetails for each piece. It
        // works on _selectedExpiration itself, so the batch and its balance stay changed after the
        // call. Each pass either fills the remaining quantity in the chosen unit from the current
        // batch or places qtyTemp, the leftover in smaller units. The loop runs until both are
        // zero, or returns early with expError set when no further batch exists.
        Intent intent = new Intent();
        // remQuantity is counted in the chosen unit, while qtyTemp holds leftovers converted to
        // smaller units.
        double remQuantity = quantity;    //initial remain quantity needed to sell or order it
        double expQuantity = 0;
        // Runs only with a positive quantity, a picked item and a batch. Otherwise the result is
        // set to cancelled.
        if (remQuantity > 0 && _selectedItem != null && _selectedExpiration!=null) {
            if (stopClose) {
                return;
            }

            double qtyTemp = 0;               //quantity equal to 0 for Browsing splitted bathces  expire needed
            double UnitScale = 0;             //unit scale is 1 by default
            while (remQuantity > 0 || qtyTemp > 0) {
                //new item for each voucherDetails
                VoucherDetails vd = new VoucherDetails();
                vd.set_IsNew(true);
                vd.set_QuantityWithScale(quantity);       //same old quantity, means the 1st Quantity before Split Expired
                vd.set_Item(_selectedItem);
                vd.set_Item_id_ref(vd.get_Item().getFld_item_id());
                vd.get_Item().setSplitExpireQty(SplitExpireQty);
                vd.set_Item_store_unit_id_ref(_selectedUnitItem
                        .getFld_item_store_unit_id());
                //============Price Calculator==============
                vd.set_Unite_price(UnitePrice);
                // Each line starts with the chosen unit's price and scale. The smaller-unit branch
                // replaces these with the smaller unit's values.
                vd.set_Unit_scale(UniteScale);
                // An empty percent field falls back to the unit row's sale discount.
                if (txtItemDiscount.getText().length() == 0) {
                    vd.set_Discount(_selectedUnitItem.getFld_sale_discount());
                } else {
                    vd.set_Discount(discount);
                }
                //==========================================
                vd.set_Unit_id_ref(su.getFld_unit_id());
                //============Expire Calculator=============
                if (_selectedExpiration.getBalance() == 0) {
                    ItemExpiration Expire = db.GetItemsNextExpirationDateBY(vd.get_Item_id_ref(), _selectedExpiration.getFld_expiration_date(), _selectedExpiration.getFld_batch_number());
                    _selectedExpiration = Expire;
                    if (!(Expire == null)) {
                        vd.set_BatchNumber(_selectedExpiration.getFld_batch_number());
                        vd.set_ExpirationDate(_selectedExpiration.getFld_expiration_date());

                    }else {
                        expError = true;
                        quantity = remQuantity;
                        return;
                    }
                } else {
                    vd.set_BatchNumber(_selectedExpiration.getFld_batch_number());
                    vd.set_ExpirationDate(_selectedExpiration.getFld_expiration_date());
                }

                //==========================================
                if(selectedStore!=null && !selectedStore.isEmpty()){
                    vd.set_store_id_ref(selectedStore);
                }else {
                    vd.set_store_id_ref("00000000-0000-0000-0000-000000000000");
                }

                ///////////////////////////////////////////

                if (qtyTemp == 0)//Default Quantity in smaller Scale
                {
                    //Real Temp Balance update
                    expQuantity = 0;
                    UnitScale = 0;
                    // Adds up the intent entries for the same item name, date and batch. They are
                    // subtracted from the batch's remaining stock before the fit test, and entries
                    // with a null date are skipped.
                    if ((temp_items != null) && (temp_qty != null)) {
                        for (int x = 0; x < t; x++) {
                            if (temp_items[x].equals(_selectedItem.getFld_name())) {
                                if (temp_exp_dates[x] != null)
                                    if (temp_exp_dates[x].equals(_selectedExpiration.getFld_expiration_date()) && temp_batch_numbers[x].equals(_selectedExpiration.getFld_batch_number())) {
                                        expQuantity += temp_qty[x];
                                    }
                            }
                        }
                    }

                    // Tests whether the whole remaining quantity fits in this batch after
                    // conversion to the chosen unit. Example: 100 left, scale 12 and 2.5 wanted
                    // gives 8.33, which is at least 2.5, so it fits.
                    if(((ItemHelper.getRemainExpirationQuantity(_selectedExpiration,db)-expQuantity)/vd.get_Unit_scale()) >= (remQuantity)){
                        //if remQuantity in smaller scale
                        double NaQt = remQuantity - Math.floor(remQuantity);
                        if (vd.get_Unit_scale() == 1)
                            NaQt = 0;
                        qtyTemp += Math.round(NaQt * vd.get_Unit_scale());
                        double NormalQt = remQuantity - NaQt;
                        vd.set_Quantity(NormalQt);
                        vd.set_QuantityWithScale(vd.get_Quantity() * vd.get_Unit_scale());
                        //Temp Balance update
                        double EXQ = (_selectedExpiration.getBalance() - Math.round(NaQt * vd.get_Unit_scale()));
                        _selectedExpiration.setBalance(EXQ);
                        //remQuantity update of quantities that not saved in other expire
                        remQuantity -= remQuantity;
                    }
                    else{
                        // The batch is too small, so it takes all it can. Example: 30 left at
                        // scale 12 gives qtyTT 2.5. This line gets 2, qtyTemp gets 6, and the
                        // balance becomes 30 minus 24, which is 6.
                        double qtyTT = (ItemHelper.getRemainExpirationQuantity(_selectedExpiration,db) - expQuantity) / vd.get_Unit_scale();
                        double NaQt = qtyTT - Math.floor(qtyTT);


                        qtyTemp += Math.round(NaQt * vd.get_Unit_scale());

                        double NorT = qtyTT - NaQt;
                        vd.set_Quantity(NorT);
                        vd.set_QuantityWithScale(vd.get_Quantity() * vd.get_Unit_scale());

                        double EXQ = (ItemHelper.getRemainExpirationQuantity(_selectedExpiration,db) - expQuantity) - Math.round(vd.get_Quantity() * vd.get_Unit_scale());

                        _selectedExpiration.setBalance(EXQ);
                        if (!(qtyTT <= 0)) {
                            // Rounds the taken amount up to four decimals before subtracting it,
                            // so a result such as 1.99999999 counts as 2. From 5 wanted, taking
                            // 2.5 leaves 2.5 for the next batch.
                            DecimalFormat df = new DecimalFormat("#.####", new DecimalFormatSymbols(Locale.US));
                            df.setRoundingMode(RoundingMode.CEILING);
                            double remQt=Double.parseDouble(df.format(vd.get_Quantity() + NaQt));
                            remQuantity -=remQt;

                        }


                    }
                } else {

                    // UnitScale records the first scale and then each smaller scale found, so each
                    // pass looks below the last unit used.
                    if (UnitScale == 0) {
                        // Each smaller-unit pass asks the database for a unit below UnitScale and
                        // then adopts that unit's scale. Example: 6 leftovers below a scale-12 box
                        // become 6 pieces at scale 1. Any fraction left at that scale goes to the
                        // next smaller unit.
                        UnitScale = vd.get_Unit_scale();
                    }
                    //get new Item Result by scale
                    ItemAllUnits AllItms = db.GetItemSmallerScalesbyID(vd.get_Item_id_ref(), UnitScale);
                    if (AllItms != null) {
                        UnitScale = AllItms.getFld_unit_scale();
                        vd.set_Item_store_unit_id_ref(AllItms.getFld_item_store_unit_id());
                        vd.set_Unit_scale(AllItms.getFld_unit_scale());
                        vd.set_Unit_id_ref(AllItms.getFld_unit_id_ref());


                        // Smaller-unit lines keep the entered percent discount. A zero percent
                        // takes that unit's own sale discount.
                        if (discount == 0) {
                            vd.set_Discount(AllItms.getFld_sale_discount());
                        } else {
                            vd.set_Discount(discount);
                        }

                        ////////////Unite Price calculator////////////////////////
                        switch (priceGroup) {
                            case 0:
                            default:
                                vd.set_Unite_price(AllItms.getFld_p1());
                                break;
                            case 1:
                                vd.set_Unite_price(AllItms.getFld_p2());
                                break;
                            case 2:
                                vd.set_Unite_price(AllItms.getFld_p3());
                                break;
                            case 3:
                                vd.set_Unite_price(AllItms.getFld_p4());
                                break;
                            case 4:
                                vd.set_Unite_price(AllItms.getFld_p5());
                                break;
                        }
                        // Converts the leftover into this unit. Example: 6 at scale 1 gives
                        // quantity 6 and no leftover. If the scale is not 1, the fraction is
                        // carried on to a still smaller unit.
                        double qtyTT = qtyTemp / vd.get_Unit_scale();
                        double NaQt = (vd.get_Unit_scale() != 1 ? (qtyTT - Math.floor(qtyTT)) : 0);
                        qtyTemp = 0 + Math.round(NaQt * vd.get_Unit_scale());

                        double NorT = qtyTT - NaQt;
                        vd.set_Quantity(NorT);
                        vd.set_QuantityWithScale(vd.get_Quantity() * vd.get_Unit_scale());

                        double EXQ = (_selectedExpiration.getBalance()) - Math.round(vd.get_Quantity() * vd.get_Unit_scale());

                        _selectedExpiration.setBalance(EXQ);
                    }
                }
                /////////////////////////////////////////////////
                if ((vd.get_Quantity() > 0) && finishorNa) {
                    VoucherNewActivity.m_adapter.add(vd);
                    // Clears the single-line hand-off field that save() fills.
                    VoucherNewActivity._addVoucherDetail = null;

                }
            }

        }
        else
        {
            setResult(Activity.RESULT_CANCELED, intent);
        }
        if(finishorNa) {
            // When finishing, this replaces any cancelled result set above, so the caller always
            // gets RESULT_OK.
            setResult(Activity.RESULT_OK, intent);
            LoadLang();
            finish();
        }
    }
    private void calcSplitExpire() {
        // Works out the same split as saveSplitExpire, but as a preview. It uses a copy of the
        // batch holding only its balance, date and batch number, so _selectedExpiration is left
        // alone, and it writes per-unit counts into unitPerItemarray instead of building lines.
        double remQuantity = quantity;                      //initial remain quantity needed to sell or order it
        ItemExpiration tempSelectedExpire=new ItemExpiration();
        if(_selectedExpiration != null)
        {
            tempSelectedExpire.setBalance(_selectedExpiration.getBalance());
            tempSelectedExpire.setFld_expiration_date(_selectedExpiration.getFld_expiration_date());
            tempSelectedExpire.setFld_batch_number(_selectedExpiration.getFld_batch_number());
        }
        else
        {
            // No selected batch means no split; Calculate then adds up the counts reset below.
            tempSelectedExpire=null;
        }
        for (int x = 0; x < unitPerItemarray.size(); x++) {
            unitPerItemarray.get(x).setUnit_count(0);
        }

        if (remQuantity > 0 && _selectedItem != null && tempSelectedExpire!=null) {
            if (stopClose) {
                return;
            }
            // set init unit counter = 0 at unitArray
            double[] unitCounter=new double[unitPerItemarray.size()];
            for(int x =0; x< unitPerItemarray.size();x++)
            {
                unitPerItemarray.get(x).setUnit_count(0);
                unitCounter[x]=0;
            }
            double qtyTemp = 0;                     //quantity equal to 0 for Browsing splitted bathces  expire needed
            double UnitScale = 0;                   //unit scale is 1 by default
            double expQuantity = 0;
            while (remQuantity > 0 || qtyTemp > 0) {
                //new item for each voucherDetails
                VoucherDetails vd = new VoucherDetails();
                vd.set_QuantityWithScale(quantity);              //same old quantity, means the 1st Quantity before Split Expire
                vd.set_Item(_selectedItem);
                vd.set_Item_id_ref(vd.get_Item().getFld_item_id());
                vd.get_Item().setSplitExpireQty(SplitExpireQty);
                vd.set_Item_store_unit_id_ref(_selectedUnitItem.getFld_item_store_unit_id());
                //============Price Calculator==============
                vd.set_Unite_price(UnitePrice);
                vd.set_Unit_scale(UniteScale);
                if (txtItemDiscount.getText().length() == 0) {
                    vd.set_Discount(_selectedUnitItem.getFld_sale_discount());
                } else {
                    vd.set_Discount(discount);
                }
                //==========================================
                vd.set_Unit_id_ref(su.getFld_unit_id());
                //============Expire Calculator=============
                if (tempSelectedExpire.getBalance() == 0) {
                    tempSelectedExpire = db.GetItemsNextExpirationDateBY(vd.get_Item_id_ref(), tempSelectedExpire.getFld_expiration_date(), tempSelectedExpire.getFld_batch_number());
                    if((tempSelectedExpire==null))
                    {
                        expError=true;
                        return;
                    }
                    // Finding a next batch clears expError, so the preview also changes the error
                    // state that Add later checks.
                    expError=false;
                    vd.set_BatchNumber(tempSelectedExpire.getFld_batch_number());
                    vd.set_ExpirationDate(tempSelectedExpire.getFld_expiration_date());

                } else {
                    vd.set_BatchNumber(tempSelectedExpire.getFld_batch_number());
                    vd.set_ExpirationDate(tempSelectedExpire.getFld_expiration_date());
                }
                //==========================================
                if(selectedStore!=null && !selectedStore.isEmpty()){
                    vd.set_store_id_ref(selectedStore);
                }else {
                    vd.set_store_id_ref("00000000-0000-0000-0000-000000000000");
                }

                ///////////////////////////////////////////
                if (qtyTemp == 0)//Default Quantity in smaller Scale
                {
                    //Real Temp Balance update
                    expQuantity = 0;
                    UnitScale = 0;
                    if ((temp_items != null) && (temp_qty != null)) {
                        for (int x = 0; x < t; x++) {
                            // As in saveSplitExpire, a null expiration date in the intent arrays
                            // is skipped here.
                            if ((temp_items[x].equals(_selectedItem.getFld_name()) && temp_exp_dates[x] != null && temp_exp_dates[x].equals(tempSelectedExpire.getFld_expiration_date()) && temp_batch_numbers[x].equals(tempSelectedExpire.getFld_batch_number()))) {
                                expQuantity += temp_qty[x];
                            }
                        }
                    }
                    // check if new Batch Number needed
                    if(((ItemHelper.getRemainExpirationQuantity(tempSelectedExpire,db)-expQuantity)/vd.get_Unit_scale()) >= (remQuantity)){
                        //if remQuantity in smaller scale
                        double NaQt = remQuantity - Math.floor(remQuantity);
                        if (vd.get_Unit_scale() == 1)
                            NaQt = 0;
                        // Example: 2.5 boxes of 12 give a 2-box line now and 6 pieces for the next
                        // pass.
                        qtyTemp += Math.round(NaQt * vd.get_Unit_scale());
                        double NormalQt = remQuantity - NaQt;
                        vd.set_Quantity(NormalQt);
                        vd.set_QuantityWithScale(vd.get_Quantity() * vd.get_Unit_scale());
                        //Temp Balance update
                        double EXQ = (tempSelectedExpire.getBalance() - Math.round(NaQt * vd.get_Unit_scale()));
                        tempSelectedExpire.setBalance(EXQ);
                        //remQuantity update of quantities that not saved in other expire
                        remQuantity -= remQuantity;
                    }
                    else{
                        // The batch cannot cover the rest. It takes what the batch holds in whole
                        // chosen units, and the fraction goes to qtyTemp in smaller units.
                        double qtyTT = (ItemHelper.getRemainExpirationQuantity(tempSelectedExpire,db) - expQuantity) / vd.get_Unit_scale();
                        double NaQt = qtyTT - Math.floor(qtyTT);

                        qtyTemp += Math.round(NaQt * vd.get_Unit_scale());

                        double NorT = qtyTT - NaQt;
                        vd.set_Quantity(NorT);
                        vd.set_QuantityWithScale(vd.get_Quantity() * vd.get_Unit_scale());

                        double EXQ = (ItemHelper.getRemainExpirationQuantity(tempSelectedExpire,db) - expQuantity) - Math.round(vd.get_Quantity() * vd.get_Unit_scale());

                        tempSelectedExpire.setBalance(EXQ);

                        if (!(qtyTT <= 0)) {
                            // remain quantity needed
                            DecimalFormat df = new DecimalFormat("#.####", new DecimalFormatSymbols(Locale.US));
                            df.setRoundingMode(RoundingMode.CEILING);
                            double remQt=Double.parseDouble(df.format(vd.get_Quantity() + NaQt));
                            remQuantity -=remQt;
                        }

                    }
                } else {


                    // Finds the next smaller unit below the last one used, and prices it from that
                    // unit's row in the chosen price column.
                    if (UnitScale == 0) {
                        UnitScale = vd.get_Unit_scale();
                    }
                    //get new Item Result by scale
                    ItemAllUnits AllItms = db.GetItemSmallerScalesbyID(vd.get_Item_id_ref(), UnitScale);
                    if (AllItms != null) {
                        UnitScale = AllItms.getFld_unit_scale();
                        vd.set_Item_store_unit_id_ref(AllItms.getFld_item_store_unit_id());
                        vd.set_Unit_scale(AllItms.getFld_unit_scale());
                        vd.set_Unit_id_ref(AllItms.getFld_unit_id_ref());


                        if (discount == 0) {
                            vd.set_Discount(AllItms.getFld_sale_discount());
                        } else {
                            vd.set_Discount(discount);
                        }

                        ////////////Unite Price calculator////////////////////////
                        switch (priceGroup) {
                            case 0:
                            default:
                                vd.set_Unite_price(AllItms.getFld_p1());
                                break;
                            case 1:
                                vd.set_Unite_price(AllItms.getFld_p2());
                                break;
                            case 2:
                                vd.set_Unite_price(AllItms.getFld_p3());
                                break;
                            case 3:
                                vd.set_Unite_price(AllItms.getFld_p4());
                                break;
                            case 4:
                                vd.set_Unite_price(AllItms.getFld_p5());
                                break;
                        }

                            // Places the leftover in this smaller unit and carries any fraction
                            // further down.
                            double qtyTT=qtyTemp/vd.get_Unit_scale();
                            double NaQt=(vd.get_Unit_scale()!=1?(qtyTT-Math.floor(qtyTT)):0);
                            qtyTemp=0 + Math.round(NaQt*vd.get_Unit_scale());

                            double NorT=qtyTT-NaQt;
                            vd.set_Quantity(NorT);
                            vd.set_QuantityWithScale(vd.get_Quantity()*vd.get_Unit_scale());
                            double EXQ=(tempSelectedExpire.getBalance())-Math.round(vd.get_Quantity() * vd.get_Unit_scale());
                            tempSelectedExpire.setBalance(EXQ);

                    }
                }



                /////////////////////////////////////////////////
                if (vd.get_Quantity() > 0) {
                    if (unitPerItemarray != null && unitPerItemarray.size() != 0) {
                        for (int x = 0; x < unitPerItemarray.size(); x++) {
                            UnitPerItem item = new UnitPerItem();
                            if (vd.get_Unit_id_ref().equals(unitPerItemarray.get(x).getUnit_id())) {
                                unitCounter[x] += vd.get_Quantity();
                                item.setUnit_count(unitCounter[x]);
                                item.setUnit_price(vd.get_Unite_price());
                                item.setItem_id_ref(vd.get_Item().getFld_item_id());
                                item.setUnit_id(vd.get_Unit_id_ref());
                                unitPerItemarray.set(x, item);
                            }
                        }
                    }


                }
            }
        }
    }


    void save() {

        // Returns one line with no splitting. QuantityWithScale is quantity times the scale, for
        // example 3 boxes of 12 give 36. The line goes to VoucherNewActivity through its static
        // _addVoucherDetail field, and the result is OK. Without a positive quantity and an item,
        // the result is cancelled. Both paths finish the activity.
        Intent intent = new Intent();
        if (quantity > 0 && _selectedItem != null) {
            if (stopClose) {
                return;
            }

            VoucherDetails vd = new VoucherDetails();
            vd.set_IsNew(true);
            vd.set_Quantity(quantity);
            vd.set_QuantityWithScale(quantity*UniteScale);
            vd.set_Item(_selectedItem);
            vd.set_Item_id_ref(vd.get_Item().getFld_item_id());
            vd.get_Item().setSplitExpireQty(SplitExpireQty);
            vd.set_Item_store_unit_id_ref(_selectedUnitItem
                    .getFld_item_store_unit_id());
            vd.set_Unite_price(UnitePrice);
            vd.set_Unit_scale(UniteScale);
            vd.set_Discount(discount);
            vd.set_DiscountValue(discountval);
            vd.set_Unit_id_ref(su.getFld_unit_id());
            // Batch fields are set only when a batch is chosen.
            if (_selectedExpiration != null) {
                vd.set_BatchNumber(_selectedExpiration.getFld_batch_number());
                vd.set_ExpirationDate(_selectedExpiration.getFld_expiration_date());
            }

            if(selectedStore!=null && !selectedStore.isEmpty()){
                vd.set_store_id_ref(selectedStore);
            }else {
                vd.set_store_id_ref("00000000-0000-0000-0000-000000000000");
            }

            VoucherNewActivity._addVoucherDetail = vd;
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED, intent);
        }
        LoadLang();
        finish();
    }

    void Add() {

        // Checks the requested line against settings, stock and batch balance, then saves it,
        // splits it or shows an error dialog. shopStock is the item's remaining stock minus the
        // intent quantities for the same item name. remainExpiredStock is the same calculation for
        // the chosen batch. Both are in smallest units.
        double shopStock = 0;
        double sellexpired1 = 0;
        double remainExpiredStock = 0;
        if (quantity > 0 && _selectedItem != null) {

            boolean sellWhenNoStock = false;
            String sellWhenNoStockValue = db
                    .getSettingValue("PDA_SellWhenNoQty");
            String orderWhenNoStockValue = db
                    .getSettingValue("PDA_OrderWhenNoQty");
            String sellWhenRemainExpire = db
                    .getSettingValue("PDA_SellWhenExpired");

            //Calc Temp Stock
            double temp_stock = 0;
            try {

                // Falls back to the item's most recent batch when none is chosen, as in split mode
                // where the batch field is hidden.
                if (_selectedExpiration == null) {
                    _selectedExpiration = db.GetRecentItemExpiration(_selectedItem.getFld_item_id());
                }

                // The intent provides t and four arrays. Every loop indexes all four up to t, so
                // they must be parallel and each at least t long.
                t = getIntent().getIntExtra("total", 0);


                if(t!=0) {
                    temp_items = new String[t];
                    temp_exp_dates = new String[t];
                    temp_batch_numbers = new String[t];
                    temp_qty = new double[t];

                     temp_items = getIntent().getStringArrayExtra("items");

                     temp_qty = getIntent().getDoubleArrayExtra("quantities");

                     temp_exp_dates = getIntent().getStringArrayExtra("exp_dates");

                     temp_batch_numbers = getIntent().getStringArrayExtra("batch_numbers");

                }

                tempExpQ = 0.0;
                // temp_stock counts every intent entry for this item name. tempExpQ counts only
                // entries whose date and batch match the chosen batch, and entries with a null
                // date are left out.
                if (temp_items != null && temp_qty != null) {
                    for (int i = 0; i < t; i++) {
                        if (temp_items[i].equals(_selectedItem.getFld_name())) {
                            temp_stock += temp_qty[i];
                            //For AutoSplit we need to check
                            if (_AutoSplitExpire.equals("yes") && orderWhenNoStockValue.equals("no")) {
                                if (temp_exp_dates[i] != null && _selectedExpiration != null && temp_exp_dates[i].equals(_selectedExpiration.getFld_expiration_date()) && temp_batch_numbers[i].equals(_selectedExpiration.getFld_batch_number())) {
                                    tempExpQ += temp_qty[i];
                                }
                            } else {
                                if (temp_exp_dates[i] != null && _selectedExpiration != null && temp_exp_dates[i].equals(_selectedExpiration.getFld_expiration_date()) && temp_batch_numbers[i].equals(_selectedExpiration.getFld_batch_number())) {
                                    tempExpQ += temp_qty[i];
                                }
                            }
                        }
                    }
                }


            } catch (Exception e) {
            }


            // expError is cleared by the no-stock setting that matches the voucher type:
            // PDA_OrderWhenNoQty for Order and PDA_SellWhenNoQty for Sale.
            if (orderWhenNoStockValue.equals("yes")
                    && _voucherType.name().equals("Order")) {
                expError = false;
            }
            if (sellWhenNoStockValue.equals("yes")) {
                if (_voucherType.name().equals("Sale")) {
                    expError = false;
                }
                sellWhenNoStock = true;
            } else {
                sellWhenNoStock = false;
            }
            if (sellWhenRemainExpire.equals("yes")
                    && _voucherType.name().equals("Sale")) {
                sellexpired1 = 1;
            } else {
                sellexpired1 = 0;
            }
            // Example: 50 left and 20 in intent entries give 30 free. Three boxes of 12 need 36,
            // which is more than 30, so the line passes only when PDA_SellWhenNoQty is "yes".
            shopStock = (ItemHelper.getRemainQuantity(_selectedItem, db)-temp_stock);

            // After this, sellWhenNoStock means the line is allowed on stock grounds, either by
            // the setting or because the smallest-unit quantity fits shopStock.
            if (sellWhenNoStock || !(quantity*UniteScale > shopStock)) {
                sellWhenNoStock = true;
            } else {
                sellWhenNoStock = false;
            }

            // true means the chosen expiration date has passed, which is later blocked unless
            // PDA_SellWhenExpired is "yes" for a sale.
            boolean expired = ItemHelper.HasExpired(_selectedItem,
                    ExpirationDate, db);


            // Items without expiration tracking cannot be blocked by the batch error.
            hasExpiration = ItemHelper.HasExpiration(_selectedItem, db);           //HAS EXPIRATION


                            /*
                            PDA_SellWhenExpired setting describes sell when expired
                            PDA_AllowExceedExpiration setting allows insert expired qty

                             */
            if (!hasExpiration)
            {

                expError = false;
            }

            try {

                // With a batch chosen, split mode, no exceeding and no selling without stock clear
                // the error, because the split itself spreads the quantity over batches. Otherwise
                // the error clears only if the quantity fits the batch's remaining stock or
                // exceeding is allowed.
                if(_selectedExpiration!=null)
                {
                    if(_AllowExceedExpiration.equals("no"))
                    {
                        if(_AutoSplitExpire.equals("yes")&&sellWhenNoStockValue.equals("no"))
                        {
                            expError =false;
                        }
                    }

                    remainExpiredStock = ItemHelper.getRemainExpirationQuantity(_selectedExpiration,db)-tempExpQ;

                    // Example: 40 left in the batch and 10 in intent entries leave 30. Two boxes
                    // of 12 need 24, which fits, so the error clears.
                    if((hasExpiration && quantity*UniteScale <= (remainExpiredStock)) || _AllowExceedExpiration.equals("yes"))
                    {
                        expError = false;
                    }

                }
            } catch (Exception e) {
            }

            // Voucher types other than Sale skip the stock and expiry dialogs, except an Order for
            // an item with expiration tracking, which goes through the full checks below.
            if (_voucherType.name() != "Sale" && !(hasExpiration && _voucherType.name() == "Order")) {
                if (stopClose) {
                    return;
                }


                // Split mode with selling without stock turned off splits the line and finishes.
                // The dialog then reports quantity, which saveSplitExpire has set to the unplaced
                // remainder if the batches ran out.
                if (sellWhenNoStockValue.equals("no") && _AutoSplitExpire.equals("yes")) {
                    saveSplitExpire(true);
                    if (!sellWhenNoStock || expError) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);

                        builder.setMessage(getString(R.string.no_balance_error) + "\n \n" + getString(R.string.remain_qty_needed) + " = " + (quantity));

                        builder.setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent();
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                    }
                                });
                        builder.setCancelable(true);
                        builder.create().show();
                    }
                } else {
                    if (stopClose) {
                        return;
                    }
                    save();
                }
            } else if (!sellWhenNoStock || expError) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                // Shows the available stock in the chosen unit: the batch's remaining stock when a
                // batch is chosen, otherwise shop stock, each divided by the scale. Example: 30
                // free at scale 12 shows 2.5.
                builder.setMessage(getString(R.string.no_balance_error) + "\n \n" + getString(R.string.qty_available) + " = " + (_selectedExpiration!=null ? (Double.toString(remainExpiredStock/UniteScale)):(Double.toString(shopStock/UniteScale))) + "\n" + getString(R.string.selected_qty) + " = " + quantity);

                builder.setTitle(R.string.Error_Message);
                builder.setPositiveButton(R.string.ok, null);
                builder.setCancelable(true);
                builder.create().show();
            } else if (sellexpired1 == 0 && expired) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setMessage(R.string.expired_error);
                builder.setTitle(R.string.Error_Message);
                builder.setPositiveButton(R.string.ok, null);
                builder.setCancelable(true);
                builder.create().show();
            } else {
                if (stopClose) {
                    return;
                }
                else
                if (sellWhenNoStockValue.equals("no") && _AutoSplitExpire.equals("yes")) {
                    saveSplitExpire(true);
                    if (!sellWhenNoStock || expError) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);

                        builder.setMessage(getString(R.string.no_balance_error) + "\n \n" + getString(R.string.remain_qty_needed) + " = " + (quantity));

                        builder.setTitle(R.string.Error_Message);
                        builder.setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent();
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                    }
                                });
                        builder.setCancelable(true);
                        builder.create().show();
                    }
                } else {
                    if (stopClose) {
                        return;
                    }
                    save();
                }
            }
        }
    }

    void calculateUnit(UUID unitId) {
        // The scale is reset to 0 first. It stays 0 when no item or unit is set, and then the
        // quantity conversions give 0. With both present, set_selectedItem reloads the unit row
        // and prices for the new unit.
        UniteScale = 0.0;
        if (_selectedItem != null && unitId != null) {
            UniteScale = db.GetItemScalebyUnitID(unitId,
                    _selectedItem.getFld_item_id());
            set_selectedItem(_selectedItem);
        }

        Double q;
        try {
            q = new Double(1.0);
        } catch (NumberFormatException e) {
            q = 1.0;
        }
        // Setting the quantity to "1.0" triggers the quantity watcher, which runs Calculate with
        // the new unit's price and scale.
        txtItemQuantity.setText(Double.toString(q));
        this.q = Double.parseDouble(txtItemQuantity.getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 21 is the item picker, 22 the batch picker and 23 the store picker. Each is
        // handled only when the result is OK.
        if (requestCode == 21) {
            if (resultCode == RESULT_OK) {
                UUID itemId = (UUID) data
                        .getSerializableExtra("com.ellevia.asanmaxapp.ITEM_ID");
                Item selectedItem = db.getItemById(itemId, null);
                // Builds one UnitPerItem for each unit of the picked item, with count and price
                // starting at zero, for calcSplitExpire to fill.
                if (unitPerItemarray != null && unitPerItemarray.size() != 0) {
                    if (unitPerItemarray.get(0).getItem_id_ref() != itemId) {
                        unitPerItemarray = new ArrayList<UnitPerItem>();
                    }
                    List<ItemAllUnits> itemUnits = db
                            .GetItemsAllUnits(selectedItem.getFld_item_id());
                    for (ItemAllUnits unit : itemUnits) {
                        UnitPerItem unitperItem = new UnitPerItem();
                        unitperItem.setUnit_id(unit.getFld_unit_id_ref());
                        unitperItem.setItem_id_ref(unit.getFld_item_id_ref());
                        unitperItem.setUnit_count(0);
                        unitperItem.setUnit_price(0);
                        unitPerItemarray.add(unitperItem);

                    }
                } else if (unitPerItemarray.size() == 0) {
                    List<ItemAllUnits> itemUnits = db
                            .GetItemsAllUnits(selectedItem.getFld_item_id());
                    for (ItemAllUnits unit : itemUnits) {
                        UnitPerItem unitperItem = new UnitPerItem();
                        unitperItem.setUnit_id(unit.getFld_unit_id_ref());
                        unitperItem.setItem_id_ref(unit.getFld_item_id_ref());
                        unitPerItemarray.add(unitperItem);
                    }
                }
                // su, UniteScale and _selectedUnitItem for the new item are set when the spinner
                // reports a selection, which runs calculateUnit.
                set_selectedItem(selectedItem);
                ItemExpiration exp = new ItemExpiration();

                if (selectedItem != null) {
                    // The item's most recent batch becomes the default and is shown in the batch
                    // field.
                    exp = db.GetRecentItemExpiration(selectedItem.getFld_item_id());
                    fillSwitchItemUnit(selectedItem);
                    llViewAllStores.setVisibility(View.VISIBLE);
                    layoutStore.setVisibility(View.GONE);
                } else {
                    llViewAllStores.setVisibility(View.GONE);
                    layoutStore.setVisibility(View.GONE);
                }
                ExpirationDate = null;

                if (exp != null) {
                    txtSelectExpiration.setText(exp.getFld_expiration_date());
                    _selectedExpiration = exp;

                    // Takes the latest expiration date of the chosen item.
                    if (ExpirationDate == null) {
                        ExpirationDate = exp.getFld_expiration_date();
                    }

                } else {
                    txtSelectExpiration.setText("");
                    _selectedExpiration = null;
                }


                // The batch field appears only for items with expiration tracking and only outside
                // split mode, because split mode picks batches itself.
                if (ItemHelper.HasExpiration(selectedItem, db)) {
                    if (_AutoSplitExpire.equals("yes")) {
                        layoutExpiration.setVisibility(View.GONE);
                    } else {
                        layoutExpiration.setVisibility(View.VISIBLE);
                    }
                } else {
                    layoutExpiration.setVisibility(View.GONE);
                }
            }
        } else if(requestCode==22) {

            if (resultCode == RESULT_OK) {
                // The batch picker returns a date and a batch number. A null date is looked up as
                // an empty string, and then the date is taken from the record that is found.
                ExpirationDate = data.getStringExtra("ExpirationDate");
                String BatchNumber = data.getStringExtra("BatchNumber");
                ItemExpiration exp = db.getItemExpirationById(_selectedItem.getFld_item_id(), ExpirationDate == null ? "" : ExpirationDate, BatchNumber);


                if (exp != null) {
                    if(ExpirationDate == null) {
                        ExpirationDate = exp.getFld_expiration_date();
                    }
                    _selectedExpiration = exp;
                    // Shown as date, " _ ", then batch number. The default batch set after an item
                    // pick shows only its date.
                    txtSelectExpiration.setText(exp.getFld_expiration_date()+" _ "+ exp.getFld_batch_number());
                } else {
                    _selectedExpiration = null;
                    txtSelectExpiration.setText("");
                }
            }
        }else if(requestCode==23){
            if (resultCode == RESULT_OK) {
                String StoreName = data.getStringExtra("StoreName");
                // Its id goes on every line built afterwards, and its name is shown in the store
                // field.
                selectedStore = data.getStringExtra("StoreID");
                txtSelectStore.setText(StoreName);
            }
        } else if (requestCode == 0xc0de && resultCode != RESULT_OK) {
            Toast.makeText(getApplicationContext(),
                    "No scan data received!", Toast.LENGTH_SHORT).show();
        }

    }

    private void fillSwitchItemUnit(Item itm) {
        // One spinner entry per unit of the item, using the unit's toString as its label. Setting
        // the adapter replaces the previous item's units.
        List<Unit> units = db.GetItemUnits(itm.getFld_item_id());

        ArrayAdapter<Unit> adapter = new ArrayAdapter<Unit>(this,
                android.R.layout.simple_spinner_item, units);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        switchUnit.setAdapter(adapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_voucher_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The add action in the menu is the only way Add runs.
        if (id == R.id.action_add_voucher_detail) {
            Add();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void set_selectedItem(Item selectedItem) {
        this._selectedItem = selectedItem;
        try {
            // Shows the item's stored image bytes. A missing or unreadable image throws, the catch
            // ignores it, and the previous image stays.
            Bitmap img = BitmapFactory.decodeByteArray(selectedItem.getFld_Image(), 0, selectedItem.getFld_Image().length);
            itmImage.setImageBitmap(img);
        } catch (Exception e) {
            e.getMessage();
        }
        try {
            // The unit row loads only once a unit is chosen. With su still null, the previous
            // _selectedUnitItem stays.
            if (su != null)
                _selectedUnitItem = db.GetItemUnitAllItemByIDs(selectedItem
                        .getFld_item_id(), su.getFld_unit_id());
        } catch (Exception e) {
            e.getMessage();
        }

        if (_selectedUnitItem != null) {

            txtItemSelect.setText(_selectedUnitItem.getFld_name());
            // Maps priceGroup to a price column: 0 and any value outside 0..4 give p1, 1 gives p2,
            // 2 gives p3, 3 gives p4 and 4 gives p5.
            switch (priceGroup) {
                case 0:
                default:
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

            // Puts the unit's default sale discount into the percent field, and the following
            // Calculate reads it back.
            txtItemDiscount.setText(Double.toString(_selectedUnitItem
                    .getFld_sale_discount()));
            Calculate();
        }
    }

    private void Calculate() {
        // Total is rebuilt from zero on every pass. A quantity that is not a number counts as 0.
        try {
            Total = 0;
            if (_selectedUnitItem != null)
                discount = _selectedUnitItem.getFld_sale_discount();
            quantity = Double.parseDouble(txtItemQuantity.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            quantity = 0.0;
        }

        // calculate unit price with discount
        try {
            // A parse failure in either discount field sets both to 0, so an empty amount field
            // also zeroes the percent.
            discount = Double.parseDouble(txtItemDiscount.getText().toString());
            discountval = Double.parseDouble(txtItemDiscountValue.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            discount = 0.0;
            discountval = 0.0;
        }
        if (_selectedItem != null) {
            if (_selectedItem.getFld_wholsesale_quantity() > 0
                    && (quantity > _selectedItem.getFld_wholsesale_quantity())) {
                UnitePrice = CustomerUnitePrice;
            } else {
                UnitePrice = CustomerUnitePrice;
            }

        }
        // Split mode prices from the per-unit preview and needs the spinner to have units. Total
        // is the sum of count times price over all units.
        if (_AutoSplitExpire.equals("yes") && switchUnit.getCount() > 0) {
            calcSplitExpire();
            for (int x = 0; x < unitPerItemarray.size(); x++) {
                Total += unitPerItemarray.get(x).getUnit_price() * (unitPerItemarray.get(x).getUnit_count());
            }
            // Percent is limited to 0..100 and the amount to 0..Total, with Total formatted to two
            // decimals first.
            txtItemDiscount.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, 100.0)});
            txtUnitPrice.setText(Double.toString(UnitePrice));
            txtItemDiscountValue.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, Double.parseDouble(nf.format(Total)))});
            txtTotal.setText(Double.toString(Total));
            double compareHelper1;
            double compareHelper2;
            String tempString = txtTotalAfterDiscount.getText().toString();
            // compareHelper1 is the total after the amount discount and compareHelper2 the total
            // after the percent discount. Either is 0 when its discount is 0. Example: Total 200
            // at 10% gives 180.
            if (discountval != 0) {
                compareHelper1 = Total - discountval;
            } else {
                compareHelper1 = 0;
            }
            if (discount != 0) {
                compareHelper2 = Total - (discount * Total / 100);
                txtTotalAfterDiscount.setText(nf.format(compareHelper2));
            } else {
                compareHelper2 = 0;
            }
            // Stops when the shown after-discount text already equals both results in
            // Double.toString form, so nothing is rewritten.
            if ((tempString.equals(Double.toString(compareHelper1))) && (tempString.equals(Double.toString(compareHelper2)))) {
                return;
            } else if (!txtItemDiscountValue.hasFocus() && txtItemDiscount.hasFocus()) {
                double temp = (Total / 100) * discount;
                txtItemDiscountValue.setText(nf.format(temp));
                txtTotalAfterDiscount.setText(nf.format(compareHelper2));
                discountval = temp;
                discountval = Double.parseDouble(txtItemDiscountValue.getText().toString());
            }
            // When the amount field has focus, the percent follows it as 100 minus (Total −
            // amount) × 100/Total. Total 200 with amount 30 gives 100 − 85 = 15.
            if (!txtItemDiscount.hasFocus() && txtItemDiscountValue.hasFocus()) {
                double temp = ((100 / Total) * Total) - ((Total - discountval) * (100 / Total));
                txtItemDiscount.setText(nf.format(temp));
                txtTotalAfterDiscount.setText(nf.format(compareHelper1));
                discount = Double.parseDouble(txtItemDiscount.getText().toString());
            }
            // Resets the amount limit and shows Total formatted to two decimals, replacing the
            // unformatted text written earlier in this branch.
            txtItemDiscountValue.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, Double.parseDouble(nf.format(Total)))});
            txtTotal.setText(nf.format(Total));
        } else {
            // Outside split mode the total is simply price times quantity, so 12.5 × 3 gives 37.5.
            // The discount steps below match the split branch.
            Total = UnitePrice * quantity;
            txtItemDiscount.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, 100.0)});
            txtItemDiscountValue.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, Double.parseDouble(nf.format(Total)))});
            txtUnitPrice.setText(Double.toString(UnitePrice));
            txtTotal.setText(Double.toString(Total));
            double compareHelper1;
            double compareHelper2;
            String tempString = txtTotalAfterDiscount.getText().toString();
            if (discountval != 0) {
                compareHelper1 = Total - discountval;
            } else {
                compareHelper1 = 0;
            }
            if (discount != 0) {
                compareHelper2 = Total - (discount * Total / 100);
                txtTotalAfterDiscount.setText(nf.format(compareHelper2));
            } else {
                compareHelper2 = 0;
            }
            if ((tempString.equals(Double.toString(compareHelper1))) && (tempString.equals(Double.toString(compareHelper2)))) {
                return;
            } else if (!txtItemDiscountValue.hasFocus() && txtItemDiscount.hasFocus()) {
                double temp = (Total / 100) * discount;
                txtItemDiscountValue.setText(nf.format(temp));
                txtTotalAfterDiscount.setText(nf.format(compareHelper2));
                discountval = temp;
                discountval = Double.parseDouble(txtItemDiscountValue.getText().toString());
            }
            if (!txtItemDiscount.hasFocus() && txtItemDiscountValue.hasFocus()) {
                double temp = ((100 / Total) * Total) - ((Total - discountval) * (100 / Total));
                txtItemDiscount.setText(nf.format(temp));
                txtTotalAfterDiscount.setText(nf.format(compareHelper1));
                discount = Double.parseDouble(txtItemDiscount.getText().toString());
            }
            txtItemDiscountValue.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, Double.parseDouble(nf.format(Total)))});
            txtTotal.setText(nf.format(Total));
        }
    }
}
