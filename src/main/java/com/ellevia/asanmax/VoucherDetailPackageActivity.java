/*
 * Builds voucher rows from an item package: the user picks a package, enters how many packages to
 * take, and Add turns each package row into VoucherDetails entries appended to the static adapter
 * VoucherNewActivity.m_adapter. Each Add call stamps its rows with one random token so
 * DeleteItemWithToken can remove them together when a later package row fails a stock, batch or
 * expiry check. Quantities already on the voucher arrive as parallel intent arrays and are
 * subtracted from the available balances. For sales with automatic batch splitting,
 * saveSplitExpire spreads a row over several batches and units. Save and saveSplitExpire finish
 * the screen with RESULT_OK when the row they handle is the last one left in the list.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ellevia.asanmax.Security.PermissionByObjId;
import com.ellevia.asanmax.helpers.ItemHelper;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.UnCaughtException;
import com.ellevia.asanmax.helpers.VariableNaming;
import com.ellevia.asanmax.models.Item;
import com.ellevia.asanmax.models.ItemAllUnits;
import com.ellevia.asanmax.models.ItemExpiration;
import com.ellevia.asanmax.models.ItemPackage;
import com.ellevia.asanmax.models.VoucherDetails;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * onCreate wires the controls and reads the intent extras, the Add button and the add menu action
 * share one entry point, and results reach the caller through setResult and the shared adapter.
 */
public class VoucherDetailPackageActivity extends Activity {
    ///Variables and Attributes
    MobileDbHelper db;
    public static int tabIndex;
    String classTitle;
    /**
     * Price group from the intent, default 1; Save, saveSplitExpire and Calculate map groups 1 to
     * 4 onto price fields p2 to p5 and any other value, including 0, onto p1.
     */
    int priceGroup;
    /**
     * Unit price and total fields; only Calculate writes txtTotal.
     */
    EditText txtUnitPrice,txtTotal;
    VariableNaming.VouchersType _voucherType;
    /**
     * Package id passed in by the caller; when present, the package is loaded at start without
     * going through the item picker.
     */
    UUID ItmPackage;
    /**
     * Set for each row in Add from ItemHelper.HasExpiration; Add chooses saveSplitExpire only when
     * it is true.
     */
    boolean hasExpiration;
    /**
     * Shared between Add and saveSplitExpire: Add resets and evaluates it for each row, and
     * saveSplitExpire sets it to true when it runs out of batches, which Add then reads to show
     * the shortfall dialog.
     */
    boolean expError=true;
    /**
     * Count of earlier voucher rows, read from the total extra; it bounds the loops over the temp_
     * arrays in both Add and saveSplitExpire.
     */
    int t=0;
    /**
     * Quantity of earlier voucher rows with the same item, expiration date and batch as the
     * current row's expiration record.
     */
    Double tempExpQ=0.0;
    /**
     * Parallel arrays describing rows already on the voucher, read together by index 0 to t-1:
     * item name, expiration date, batch number and quantity. They stay null until the total extra
     * is non-zero.
     */
    String[] temp_items = null;
    String[] temp_exp_dates = null;
    String[] temp_batch_numbers = null;
    double[] temp_qty = null;
    PermissionByObjId pbo = new PermissionByObjId(this);
    /**
     * Settings compared against the literal yes; an empty stored value defaults to no in onCreate.
     */
    String _AutoSplitExpire="no";
    String _AllowExceedExpiration="no";
    /**
     * Passed to the item of every row built by saveSplitExpire through setSplitExpireQty, where
     * Save sets zero instead.
     */
    double SplitExpireQty=0d;

    ///Components/Controls
    EditText txtItemSelect;
    /**
     * Holds the package multiplier; Add, Save and saveSplitExpire each parse it.
     */
    EditText txtItemQuantity;
    Button btnAdd,txtIncrease,txtDecrease;
    ///List of Selected Item
    private List<ItemPackage> _selectedItemPackage;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_detail_package);
//      Catch unhandled exceptions
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(VoucherDetailPackageActivity.this));
        ////Initialize
        db = new MobileDbHelper(this);
        // An empty setting counts as no; any other value is kept as read, and later code treats
        // only the exact string yes as enabled.
        _AutoSplitExpire=(!(db.getSettingValue("PDA_AutoSplitExpire").equals("")))?db.getSettingValue("PDA_AutoSplitExpire"):"no";
        _AllowExceedExpiration=(!(db.getSettingValue("PDA_AllowExceedExpiration").equals("")))?db.getSettingValue("PDA_AllowExceedExpiration"):"no";
        txtItemSelect = (EditText) findViewById(R.id.txtItemPSelect);
        ///button to select items
        txtItemSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 21 is the one onActivityResult checks for the picked package or
                // item.
                Intent i = new Intent(getApplicationContext(), ItemsActivity.class);
                startActivityForResult(i, 21);
            }
        });

        txtItemQuantity = (EditText) findViewById(R.id.txtItemQuantity);
        txtItemQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence cs, final int arg1, final int arg2, final int arg3) {
            }

            @Override
            public void onTextChanged(final CharSequence cs, final int arg1, final int arg2, final int arg3) {

            }

            @Override
            public void afterTextChanged(final Editable arg0) {

            }
        });
        //Quantity of Item
        txtIncrease = (Button) findViewById(R.id.txtIncrease);
        txtDecrease = (Button) findViewById(R.id.txtDecrease);
        // Both stepper buttons use an icon font from the assets so their labels render as glyphs.
        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        txtIncrease.setTypeface(font);
        txtDecrease.setTypeface(font);
        txtIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The field is parsed as a double and written back with String.valueOf, so 1
                    // becomes 2.0; text that does not parse leaves the field unchanged.
                    Double qty = Double.parseDouble(txtItemQuantity.getText().toString());
                    txtItemQuantity.setText(String.valueOf(qty + 1));
                    txtItemQuantity.setText(String.valueOf(qty + 1));
                } catch (Exception e) {

                }
            }
        });
        txtDecrease.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    Double qty = Double.parseDouble(txtItemQuantity.getText().toString());
                    // Only a positive value is decreased, so 3 becomes 2.0 while 0 is rewritten as
                    // 0.0; unparsable text is left as it is.
                    if (qty > 0) {
                        qty -= 1;
                        txtItemQuantity.setText(String.valueOf(qty));
                    }
                    txtItemQuantity.setText(String.valueOf(qty));
                } catch (Exception e) {

                }
            }
        });
        //LabelUnit Price
        txtUnitPrice=(EditText) findViewById(R.id.txtUnitPackagePrice);
        TextView lblUnitPrice=(TextView) findViewById(R.id.lblUnitPackagePrice);
        txtUnitPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence cs, final int arg1, final int arg2, final int arg3) {
            }

            @Override
            public void onTextChanged(final CharSequence cs, final int arg1, final int arg2, final int arg3) {

            }

            @Override
            public void afterTextChanged(final Editable arg0) {
            }
        });
        //Total Price
        txtTotal= (EditText) findViewById(R.id.txtItemTotal);
        btnAdd = (Button) findViewById(R.id.btnAddItem);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same entry point as the add action in the options menu.
                Add();
            }
        });
        ////////////Get Parameters
        Intent intent = getIntent();
        // The voucher type travels as an enum ordinal and defaults to Sale; an ordinal outside the
        // enum's range throws here.
        this._voucherType = VariableNaming.VouchersType.values()[intent.getIntExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_type", VariableNaming.VouchersType.Sale.ordinal())];
        priceGroup = intent.getIntExtra("com.ellevia.asanmaxapp.voucherdetailsactivity.price_group", 1);
        ItmPackage = (UUID) intent.getSerializableExtra("com.ellevia.asanmaxapp.voucherdetailsactivity.item_package_id");
        if (ItmPackage != null) {
            set_selectedItem(ItmPackage);

        }
        // Applies the stored language after the views are set up; onStop applies it again.
        LoadLang();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LoadLang();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void set_selectedItem(UUID _itemPackageId) {
        // Loads all rows of the package; the first row's name stands for the package in the select
        // field and the multiplier resets to 1. An empty result leaves the field and quantity as
        // they were, but the list is still replaced, so Add then returns at once.
        _selectedItemPackage = db.GetItemPackagesWithItemById(_itemPackageId);
        if (_selectedItemPackage.size() > 0) {
            txtItemSelect.setText(_selectedItemPackage.get(0).getFld_name());
            txtItemQuantity.setText("1");
        }

    }

    /**
     * Checks and saves each package row in turn. For each row it sums what earlier voucher rows
     * already use of the item and of its batch, sets the quantity and expiry flags from the
     * settings and balances, and then either shows an error and rolls back the rows this call
     * added, or saves the row through Save or saveSplitExpire.
     */
    void Add() {
        double quantity;
        try {
            // An unparsable multiplier, such as an empty field, makes Add return without any
            // message.
            quantity = Double.parseDouble(txtItemQuantity.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        if (_selectedItemPackage == null || _selectedItemPackage.isEmpty())
            return;
        // One token for every row added by this call, so a failure on any package row can remove
        // the rows already added for earlier rows of the same package.
        UUID item_package_token = UUID.randomUUID();
        // Each pass always takes element 0 and removes it after a successful Save or
        // saveSplitExpire, or at once when its quantity is not positive, so the loop ends when
        // the list is empty. Any error return leaves the remaining rows unprocessed.
        do {
            ItemPackage itemPackage = _selectedItemPackage.get(0);
            // A row with zero or negative quantity is dropped; continue in a do-while jumps to the
            // size test, so the loop stops if it was the last row.
            if (itemPackage.getFld_qty() <= 0) {
                _selectedItemPackage.remove(itemPackage);
                continue;
            }
            if (itemPackage.getFld_qty() > 0) {
                ItemExpiration itemExpiration = itemPackage.getItemExpiration();
                // tempExpQ is cleared for each row so sums from the previous package row do not
                // carry over.
                tempExpQ=0.0;
                expError=true;
                // reqQ is in the package row's unit: 2 per package times a multiplier of 3 gives
                // 6.
                double reqQ = itemPackage.getFld_qty() * quantity;
                double unitScale = itemPackage.getFld_unit_scale();

                String sellWhenNoQtyValue = db.getSettingValue("PDA_SellWhenNoQty");
                String orderWhenNoQtyValue = db.getSettingValue("PDA_OrderWhenNoQty");
                String sellWhenExpiredValue = db.getSettingValue("PDA_SellWhenExpired");

                // qtyError starts true and is cleared only by the Sale or Order settings below or
                // by enough stock in the stock comparison.
                boolean qtyError = true;
                boolean expiredError = false;
                double remainQty, expRemainQty = 0, selectedQty;
                double usedQty=0;


                try {
                    // expError is set back to true at the start of each row and is cleared only
                    // by the steps below. An empty expiration record forces it to true here.
                    if(itemExpiration != null && itemExpiration.equals(new ItemExpiration()))
                        expError=true;

                    // The earlier voucher rows are read from this activity's own intent for every
                    // row; with a zero total the arrays keep what they held before, null on the
                    // first call.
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

                    // Earlier rows are matched by item name: usedQty sums every earlier row of the
                    // item whatever its batch, while tempExpQ narrows that to rows with the same
                    // expiration date and batch number as the current record.
                    if (temp_items != null && temp_qty != null) {
                        for (int i = 0; i < t; i++) {
                            if (temp_items[i].equals(itemPackage.getItem().getFld_name())) {
                                usedQty+= temp_qty[i];
                                // Several earlier rows may draw on the same batch, so their
                                // quantities are summed, with or without automatic batch splitting.
                                if(_AutoSplitExpire.equals("yes") && orderWhenNoQtyValue.equals("no"))
                                {
                                    if (itemExpiration != null && temp_exp_dates[i].equals(itemExpiration.getFld_expiration_date())&&temp_batch_numbers[i].equals(itemExpiration.getFld_batch_number()))
                                    {
                                        tempExpQ+=temp_qty[i];
                                    }
                                }
                                else
                                {
                                    if (itemExpiration != null && temp_exp_dates[i].equals(itemExpiration.getFld_expiration_date()) && temp_batch_numbers[i].equals(itemExpiration.getFld_batch_number()))
                                    {
                                        tempExpQ += temp_qty[i];
                                    }
                                }
                            }
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }


                // For orders the stock flag follows the order-when-no-quantity setting (yes clears
                // it) and the expiry flag is cleared outright.
                if (_voucherType.name().equals("Order")) {
                    qtyError = (!orderWhenNoQtyValue.equals("yes") ? true : false);
                    expError=false;
                }
                // For sales, selling with no quantity clears both flags; otherwise they keep their
                // starting values until the balance checks.
                if (_voucherType.name().equals("Sale")) {
                    if (sellWhenNoQtyValue.equals("yes")) {
                        qtyError = false;
                        expError=false;
                    }
                }
                // Selling expired stock is honoured only for sales; the expired check further down
                // skips orders in any case.
                boolean sellWhenExpired = (sellWhenExpiredValue.equals("yes") && _voucherType.name().equals("Sale"));


               remainQty = ItemHelper.getRemainQuantity(itemPackage.getItem(), db);//total quantity available (without expiration dates)
               remainQty-= usedQty;//decrease used quantity
               // Stock is compared in the scaled unit: with a stock of 100, earlier rows using 30,
               // and 6 requested at scale 12, selectedQty is 72 against 70 remaining, so qtyError
               // keeps its earlier value; at 70 or less it would be cleared.
               selectedQty = reqQ*unitScale;
               qtyError = (selectedQty <= remainQty) ? false : qtyError;

                // For items without expiration tracking, expError is cleared here.
                hasExpiration = ItemHelper.HasExpiration(itemPackage.getItem(), db);
                if(hasExpiration!=true)
                    expError=false;

                try {
                    // A record whose item reference, date and batch are all null counts as no
                    // batch chosen and sets expError again, even if it was cleared above.
                    if (itemExpiration!=null && itemExpiration.getFld_item_id_ref()==null && itemExpiration.getFld_expiration_date()==null && itemExpiration.getFld_batch_number()==null) {
                        expError=true;
                    } else if (itemExpiration!=null) {
                        expiredError = ItemHelper.HasExpired(itemPackage.getItem(), itemExpiration.getFld_expiration_date(), db);
                        // With exceeding disallowed, automatic splitting on and selling without
                        // quantity off, a batch shortage is left to saveSplitExpire, which sets
                        // expError itself if it runs out of batches.
                        if(_AllowExceedExpiration.equals("no") && _AutoSplitExpire.equals("yes") && sellWhenNoQtyValue.equals("no") ) {
                            expError=false;
                        }
                        // Batch balance minus earlier rows of the same batch: a batch of 60 with
                        // 12 already used leaves 48, enough for a selectedQty of 48 or less;
                        // allowing exceeding clears the flag regardless.
                        expRemainQty = ItemHelper.getRemainExpirationQuantity(itemExpiration, db);//expiration date balance
                        expRemainQty=expRemainQty-tempExpQ;//decrease used expiration batch number quantity
                        if ((hasExpiration && selectedQty <= expRemainQty) || _AllowExceedExpiration.equals("yes")) {
                            expError=false;
                        }
                    }
                } catch (Exception e) {

                }

                // Balance and expiry checks apply only to Sale and Order vouchers.
                if (_voucherType.name().equals("Sale") || _voucherType.name().equals("Order")) {
                    if (qtyError || expError) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                        // The available quantity shown is the batch balance when the row has an
                        // expiration record, else the item stock, each divided by the unit scale
                        // back to the package unit (60 at scale 12 shows 5.0), while the selected
                        // quantity is shown scaled.
                        alertDialogBuilder.setMessage(Html.fromHtml(getString(R.string.no_balance_error) + "<br> <br><b>" + itemPackage.getItem().getFld_name() + "</b> <br>" + getString(R.string.qty_available) + " = " + ((itemExpiration!=null)?Double.toString(expRemainQty/unitScale):Double.toString(remainQty /unitScale)) + "<br>" + getString(R.string.selected_qty) + " = " + selectedQty));
                        alertDialogBuilder.setTitle(R.string.Error_Message);
                        alertDialogBuilder.setPositiveButton(R.string.ok, null);
                        alertDialogBuilder.setCancelable(true);
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                        // Removes the rows already added for earlier package rows of this call;
                        // rows still in the list stay there for a later Add.
                        DeleteItemWithToken(item_package_token);
                        return;
                    }
                    // An expired batch blocks the row unless selling expired stock is allowed; for
                    // orders this check is skipped.
                    if (!sellWhenExpired && expiredError && !_voucherType.name().equals("Order")) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                        alertDialogBuilder.setMessage(R.string.expired_error);
                        alertDialogBuilder.setTitle(R.string.Error_Message);
                        alertDialogBuilder.setPositiveButton(R.string.ok, null);
                        alertDialogBuilder.setCancelable(true);
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                        DeleteItemWithToken(item_package_token);
                        return;
                    } else {
                        // Automatic splitting is used only for sales of items with expiration when
                        // selling without quantity is off; otherwise the row is saved in one piece
                        // by Save.
                        if(sellWhenNoQtyValue.equals("no") && _AutoSplitExpire.equals("yes") && _voucherType.name().equals("Sale") && hasExpiration)
                            {
                                // saveSplitExpire adds rows as it goes and returns the
                                // package-unit quantity it could not place, or 0; the row leaves
                                // the list before the flags are read.
                                double remainQuantity=saveSplitExpire(itemPackage,item_package_token);
                                _selectedItemPackage.remove(itemPackage);
                                // expError here can come from saveSplitExpire running out of
                                // batches; the dialog reports the shortfall, this call's rows are
                                // rolled back, and the OK button still ends the screen with
                                // RESULT_OK.
                                if(qtyError || expError) {
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                                    alertDialogBuilder.setMessage(getString(R.string.no_balance_error) + "\n \n" + itemPackage.getItem().getFld_name()+"\n"+getString(R.string.remain_qty_needed)+" = "+remainQuantity);
                                    alertDialogBuilder.setTitle(R.string.Error_Message);
                                    alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent resultIntent = new Intent();
                                            setResult(Activity.RESULT_OK, resultIntent);
                                            finish();
                                        }
                                    });
                                    alertDialogBuilder.setCancelable(true);
                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();
                                    DeleteItemWithToken(item_package_token);
                                    return;
                                }
                            }
                            else {
                                Save(itemPackage, item_package_token);
                                _selectedItemPackage.remove(itemPackage);
                            }
                    }
                } else {
                    if(sellWhenNoQtyValue.equals("no") && _AutoSplitExpire.equals("yes") && _voucherType.name().equals("Sale") && hasExpiration)
                    {
                        double remainQuantity = saveSplitExpire(itemPackage,item_package_token);
                        _selectedItemPackage.remove(itemPackage);
                        if(qtyError || expError) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                            alertDialogBuilder.setMessage(getString(R.string.no_balance_error) + "\n \n" + itemPackage.getItem().getFld_name()+"\n"+getString(R.string.remain_qty_needed)+" = "+remainQuantity);
                            alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent resultIntent = new Intent();
                                    setResult(Activity.RESULT_OK, resultIntent);
                                    finish();
                                }
                            });
                            alertDialogBuilder.setCancelable(true);
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                            DeleteItemWithToken(item_package_token);
                            return;
                        }
                    }
                    else
                    {
                        Save(itemPackage, item_package_token);
                        _selectedItemPackage.remove(itemPackage);
                    }
                }
            }

        } while (_selectedItemPackage.size() > 0);
    }

    /**
     * Walks the shared adapter from the last index down so each removal does not shift rows not
     * yet visited; rows without a token are never removed.
     */
    private void DeleteItemWithToken(UUID Token) {
        for (int i = VoucherNewActivity.m_adapter.getCount() - 1; i >= 0; i--) {
            if (VoucherNewActivity.m_adapter.getAllVoucherdetails().get(i).get_Item_package_token() != null) {
                if (VoucherNewActivity.m_adapter.getAllVoucherdetails().get(i).get_Item_package_token().equals(Token)) {
                    VoucherNewActivity.m_adapter.remove(VoucherNewActivity.m_adapter.getAllVoucherdetails().get(i));
                }
            }
        }
    }

    /**
     * Adds one voucher row for a package row; the multiplier is parsed again from the field, which
     * Add has already checked. Because Add removes the row only after Save returns, a list size of
     * 1 or less means this was the last row and the screen finishes with RESULT_OK.
     */
    void Save(ItemPackage itemPackage,UUID Token) {
        double quantity = Double.parseDouble(txtItemQuantity.getText().toString());
        Intent resultIntent = new Intent();
        if (itemPackage.getFld_qty() > 0) {
            Item i = db.getItemById(itemPackage.getFld_item_id_ref(), null);
            ItemAllUnits iau = db.getItemAllUnitsById(itemPackage.getFld_item_all_unit_id_ref());
            VoucherDetails vd = new VoucherDetails();
            vd.set_IsNew(true);
            // Quantity is in the package row's unit and QuantityWithScale in the scaled unit: 2
            // per package, 3 packages and scale 12 give 6 and 72.
            vd.set_Quantity(itemPackage.getFld_qty() * quantity);
            vd.set_QuantityWithScale(itemPackage.getFld_qty() * quantity * itemPackage.getFld_unit_scale());
            vd.set_Item(i);
            vd.set_Item_id_ref(itemPackage.getFld_item_id_ref());
            if (itemPackage.getItemExpiration() != null) {
                vd.set_ExpirationDate(itemPackage.getItemExpiration().getFld_expiration_date());
            }
            vd.get_Item().setSplitExpireQty(0d);
            vd.set_Item_store_unit_id_ref(iau.getFld_item_store_unit_id());
            switch (priceGroup) {
                case 1:
                    vd.set_Unite_price(iau.getFld_p2());
                    break;
                case 2:
                    vd.set_Unite_price(iau.getFld_p3());
                    break;
                case 3:
                    vd.set_Unite_price(iau.getFld_p4());
                    break;
                case 4:
                    vd.set_Unite_price(iau.getFld_p5());
                    break;
                default:
                    vd.set_Unite_price(iau.getFld_p1());
                    break;
            }
            vd.set_Unit_scale(itemPackage.getFld_unit_scale());
            vd.set_Discount(iau.getFld_sale_discount());
            if (iau.getFld_sale_discount() > 0) {
                // The discount value is the price times the per-package quantity over the scale,
                // taken as a percentage: price 50, quantity 2, scale 1 and 10 percent give 50 × 2
                // / 100 × 10 = 10.
                vd.set_DiscountValue(
                        (vd.get_Unite_price() * (itemPackage.getFld_qty() / itemPackage.getFld_unit_scale()))
                                / 100 *
                                iau.getFld_sale_discount());
            }
            vd.set_Unit_id_ref(itemPackage.getFld_unit_id_ref());
            vd.set_store_id_ref("00000000-0000-0000-0000-000000000000");
            vd.set_Item_package_id_ref(itemPackage.getFld_id());
            vd.set_Item_package_qty(quantity);
            // The token ties the row to this Add call for DeleteItemWithToken.
            vd.set_Item_package_token(Token);
            VoucherNewActivity.m_adapter.add(vd);
        } else {
            // A row with no positive quantity ends the screen with RESULT_CANCELED.
            setResult(Activity.RESULT_CANCELED, resultIntent);
            finish();
        }
        if (_selectedItemPackage.size() <= 1) {
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * Spreads one package row over batches and units. Each pass builds one row: it takes whole
     * package units from the current batch and carries any fraction as nextQty in scaled units,
     * then places that fraction in other units of the item, and fetches the next batch when the
     * current balance reaches zero. Returns the unplaced quantity in package units when no further
     * batch exists, else 0.
     */
    double saveSplitExpire(ItemPackage itemPackage,UUID Token) {
        itemPackage.getFld_exp_date_from();
        itemPackage.getFld_exp_date_to();
        double quantity = Double.parseDouble(txtItemQuantity.getText().toString());
        Item i = itemPackage.getItem();
        ItemExpiration ie = itemPackage.getItemExpiration();
        ItemAllUnits iau = db.getItemAllUnitsById(itemPackage.getFld_item_all_unit_id_ref());
        double reqQ = itemPackage.getFld_qty() * quantity;
        double scale = itemPackage.getFld_unit_scale();
        double tempQtyOfBatch=0;
        // Nothing is added when the requested quantity is not positive or the row has no item or
        // expiration record; the method then only checks whether to finish.
        if (reqQ > 0&& i != null && ie != null) {
            VoucherDetails vd;
            double nextQty = 0f;
            double remainQuantity = reqQ;
            double tempUintScale = 0f;
            // The loop runs while package-unit quantity or a scaled remainder is still to be
            // placed.
            while (remainQuantity > 0f || nextQty > 0f) {
                vd = new VoucherDetails();
                vd.set_IsNew(true);
                vd.set_QuantityWithScale(reqQ);
                vd.set_Item(i);
                vd.set_Item_id_ref(vd.get_Item().getFld_item_id());
                vd.get_Item().setSplitExpireQty(SplitExpireQty);
                vd.set_Item_store_unit_id_ref(itemPackage.getFld_item_all_unit_id_ref());
                switch (priceGroup) {
                    case 1:
                        vd.set_Unite_price(iau.getFld_p2());
                        break;
                    case 2:
                        vd.set_Unite_price(iau.getFld_p3());
                        break;
                    case 3:
                        vd.set_Unite_price(iau.getFld_p4());
                        break;
                    case 4:
                        vd.set_Unite_price(iau.getFld_p5());
                        break;
                    default:
                        vd.set_Unite_price(iau.getFld_p1());
                        break;
                }
                vd.set_Unit_scale(scale);
                vd.set_Discount(iau.getFld_sale_discount());
                if (iau.getFld_sale_discount() > 0) {
                    vd.set_DiscountValue((vd.get_Unite_price() * (itemPackage.getFld_qty() / itemPackage.getFld_unit_scale())) / 100 * iau.getFld_sale_discount());
                }
                vd.set_Unit_id_ref(itemPackage.getFld_unit_id_ref());

                //Set Quantity,Expiration and BatchNumber for current voucherDetail
                if (ie.getBalance() == 0) {
                    if (itemPackage.getFld_exp_date_from() != null && itemPackage.getFld_exp_date_to() != null) {
                        ie = db.GetItemByExpirationFromToOrEmpty(itemPackage.getFld_item_id_ref(), itemPackage.getFld_exp_date_from(), itemPackage.getFld_exp_date_to(), ie.getFld_expiration_date());
                    } else {
                        ie = db.GetItemsNextExpirationDateBY(vd.get_Item_id_ref(), ie.getFld_expiration_date(), ie.getFld_batch_number());
                    }
                    // With no further batch, expError is set and the quantity still needed goes
                    // back to Add; rows already added stay in the adapter until Add rolls them
                    // back by token.
                    if (ie == null || (ie.getFld_expiration_date()==null && ie.getFld_batch_number()==null)) {
                        expError = true;
                        return remainQuantity;
                    }
                    vd.set_BatchNumber(ie.getFld_batch_number());
                    vd.set_ExpirationDate(ie.getFld_expiration_date());
                }
                else {
                    vd.set_BatchNumber(ie.getFld_batch_number());
                    vd.set_ExpirationDate(ie.getFld_expiration_date());
                }
                vd.set_store_id_ref("00000000-0000-0000-0000-000000000000");
                vd.set_Item_package_id_ref(itemPackage.getFld_id());
                vd.set_Item_package_qty(quantity);
                vd.set_Item_package_token(Token);
                // A nextQty of zero means no scaled remainder is pending, so whole package units
                // are taken from the current batch.
                if (nextQty == 0)//first row
                {
                    tempUintScale = 0;
                    //get remain qty of expiry and batch number
                    if(temp_items!=null && temp_qty!=null) {
                        tempQtyOfBatch=0f;
                        for (int i2 = 0; i2 < t; i2++) {
                            if (temp_items[i2].equals(i.getFld_name())) {
                                if (temp_exp_dates[i2] != null && temp_exp_dates[i2].equals(ie.getFld_expiration_date()) && temp_batch_numbers[i2].equals(ie.getFld_batch_number())) {
                                    tempQtyOfBatch+=temp_qty[i2];
                                }
                            }
                        }
                    }
                    // The batch covers the rest: with remainQuantity 2.5 at scale 12, dec is 0.5,
                    // the row takes 2 package units (24 scaled), nextQty becomes 6 and
                    // remainQuantity drops to 0. At scale 1 the whole quantity goes in one row.
                    if ((ItemHelper.getRemainExpirationQuantity(ie, db)-tempQtyOfBatch) / vd.get_Unit_scale() >= remainQuantity) {
                        double dec = (vd.get_Unit_scale() == 1) ? 0.0f : (remainQuantity - Math.floor(remainQuantity));
                        nextQty += (Math.round(dec * vd.get_Unit_scale()));
                        double qty = remainQuantity - dec;
                        vd.set_Quantity(qty);
                        vd.set_QuantityWithScale(vd.get_Quantity() * vd.get_Unit_scale());
                        ie.setBalance(ie.getBalance() - (Math.round(dec * vd.get_Unit_scale())));
                        remainQuantity -= remainQuantity;
                    } else {
                        // The batch is short: 30 scaled units at scale 12 give j = 2.5, so the row
                        // takes 2, nextQty gains 6, the balance is set to the 6 left over, and
                        // remainQuantity drops by 2.5, rounded up at four decimals.
                        double j = (ItemHelper.getRemainExpirationQuantity(ie, db)-tempQtyOfBatch) / vd.get_Unit_scale();
                        double d = (j - Math.floor(
                                j));
                        nextQty += Math.round(d * vd.get_Unit_scale());
                        double qty = j - d;
                        vd.set_Quantity(qty);
                        vd.set_QuantityWithScale(vd.get_Quantity() * vd.get_Unit_scale());
                        ie.setBalance(
                                (double)((ItemHelper.getRemainExpirationQuantity(ie, db)-tempQtyOfBatch)-(Math.round(vd.get_Quantity() * vd.get_Unit_scale()))));
                        // When j is zero no row is added and the balance is set to zero, so the
                        // next pass fetches another batch.
                        if (j <= 0)
                            continue;
                        DecimalFormat decimalFormat = new DecimalFormat("#.####",new DecimalFormatSymbols(Locale.US));
                        decimalFormat.setRoundingMode(RoundingMode.CEILING);
                        remainQuantity -= Double.parseDouble(decimalFormat.format(vd.get_Quantity()+d));
                    }
                } else {
                    // tempUintScale starts at the row's package scale, and each unit
                    // GetItemSmallerScalesbyID returns becomes the scale for the next lookup, so
                    // successive remainders move through the item's units.
                    if (tempUintScale == 0) {
                        tempUintScale = vd.get_Unit_scale();
                    }

                    ItemAllUnits itemAllUnits = db.GetItemSmallerScalesbyID(vd.get_Item_id_ref(), tempUintScale);
                    if (itemAllUnits != null) {
                        tempUintScale = itemAllUnits.getFld_unit_scale();
                        vd.set_Item_store_unit_id_ref(itemAllUnits.getFld_item_store_unit_id());
                        vd.set_Unit_scale(itemAllUnits.getFld_unit_scale());
                        vd.set_Unit_id_ref(itemAllUnits.getFld_unit_id_ref());
                        vd.set_Discount(itemAllUnits.getFld_sale_discount());
                        switch (priceGroup) {
                            case 1:
                                vd.set_Unite_price(itemAllUnits.getFld_p2());
                                break;
                            case 2:
                                vd.set_Unite_price(itemAllUnits.getFld_p3());
                                break;
                            case 3:
                                vd.set_Unite_price(itemAllUnits.getFld_p4());
                                break;
                            case 4:
                                vd.set_Unite_price(itemAllUnits.getFld_p5());
                                break;
                            default:
                                vd.set_Unite_price(itemAllUnits.getFld_p1());
                                break;
                        }
                        // The remainder is expressed in the found unit: 6 scaled units at a unit
                        // of scale 1 give a row of 6 with nothing left, while at scale 4 the row
                        // takes 1 and 2 scaled units carry on as nextQty.
                        double usedQty = (nextQty / vd.get_Unit_scale());
                        double dec = (vd.get_Unit_scale() == 1) ? 0.0f : (usedQty - Math.floor(usedQty));
                        nextQty = Math.round(dec * vd.get_Unit_scale());
                        double qty = usedQty - dec;
                        vd.set_Quantity(qty);
                        vd.set_QuantityWithScale(vd.get_Quantity() * vd.get_Unit_scale());
                        // The batch balance drops by the scaled quantity of this row.
                        ie.setBalance(
                                ie.getBalance() - (Math.round(vd.get_Quantity() * vd.get_Unit_scale())));
                    }
                }
                // Rows that end up with zero quantity are not added, nor the row of a remainder
                // that has no smaller unit to go in (its quantity is not a number).
                if (vd.get_Quantity() > 0) {
                    VoucherNewActivity.m_adapter.add(vd);
                    VoucherNewActivity._addVoucherDetail = null;
                }
            }
        }

        Intent resultIntent = new Intent();
        // As in Save, the screen finishes with RESULT_OK only when this is the last package row.
        if (_selectedItemPackage.size() <= 1) {
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    // 0 tells Add that nothing remains to place.
    return 0;
    }


    @Override
    ///get selected item from itemPackage
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results of the picker started with request code 21 are handled; a cancelled pick
        // changes nothing.
        if (requestCode == 21) {
            if (resultCode == RESULT_OK) {
                UUID _itemPackageId = (UUID) data.getSerializableExtra("com.ellevia.asanmaxapp.voucherdetailsactivity.item_package_id");
                // The voucher screen's _addVoucherDetail is cleared whenever a pick succeeds.
                VoucherNewActivity._addVoucherDetail = null;
                ///if the result is null then switch to Voucherdetailsactivity to get the item
                if (_itemPackageId != null) {
                    set_selectedItem(_itemPackageId);
                } else {
                    // The picker returned a single item rather than a package, so the per-item
                    // detail screen opens with that item and this screen closes without setting a
                    // result.
                    Intent i = new Intent(getApplicationContext(), VoucherDetailActivity.class);
                    i.putExtra("com.ellevia.asanmaxapp.ITEM_ID", (UUID) data.getSerializableExtra("com.ellevia.asanmaxapp.ITEM_ID"));
                    startActivity(i);
                    finish();
                }
            }
        }

    }

    ///following functionalities not in use
    private void Calculate() {
        // Totals the package at the chosen price group: each row adds price × quantity / scale,
        // and the sum is multiplied by the package count. Rows at 10 × 2/1 and 5 × 12/12 give 25,
        // so 2 packages show 50.
        double reqP = 0;
        for (ItemPackage itemPackage : _selectedItemPackage) {
            ItemAllUnits iau = db.getItemAllUnitsById(itemPackage.getFld_item_all_unit_id_ref());
            double price;
            switch (priceGroup) {
                case 1:
                    iau.getFld_p2();
                    price = iau.getFld_p2();
                    break;
                case 2:
                    iau.getFld_p3();
                    price = iau.getFld_p3();
                    break;
                case 3:
                    iau.getFld_p4();
                    price = iau.getFld_p4();
                    break;
                case 4:
                    iau.getFld_p5();
                    price = iau.getFld_p5();
                    break;
                default:
                    iau.getFld_p1();
                    price = iau.getFld_p1();
                    break;
            }
            reqP += price * (itemPackage.getFld_qty() / itemPackage.getFld_unit_scale());
        }
        double newQty = Double.parseDouble(txtItemQuantity.getText().toString());
        double total = newQty * reqP;
        txtTotal.setText(String.valueOf(total));
    }

    /**
     * Reads the stored language and, when it is non-empty and differs from the current one,
     * switches the default locale and this context's resources to it; any failure leaves the
     * locale as it was.
     */
    public void LoadLang() {

        try {
            String _language = new MobileDbHelper(VoucherDetailPackageActivity.this).GetLang();
            Configuration config = getResources().getConfiguration();
            if (!"".equals(_language) && !config.locale.getLanguage().equals(_language)) {
                Locale locale = new Locale(_language);
                Locale.setDefault(locale);
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps repeated calls from adding the menu items twice.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_voucher_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The add action runs the same checks as the Add button.
        if (id == R.id.action_add_voucher_detail) {
            Add();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
 }
