/*
 * Shows one item as a slide page where the user picks a unit, quantity and a percent or value
 * discount, and keeps a matching voucher detail row in the shared static tempVDList. onCreateView
 * decides add or edit from the host intent, loads the item, fills the unit spinner and wires the
 * watchers. Choosing a unit runs unitUpdated, which picks the unit price by price group and fills
 * the fields through updateUIVal. Edits to quantity or discount run Calculate, which recomputes
 * totals and then calls SaveCurrentVoucher to add, replace or drop the row. Static fields are
 * shared by every page instance.
 */
package com.ellevia.asanmax.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ellevia.asanmax.R;
import com.ellevia.asanmax.Security.PermissionByObjId;
import com.ellevia.asanmax.VoucherNewActivity;
import com.ellevia.asanmax.helpers.DecimalFormatHelper;
import com.ellevia.asanmax.helpers.ItemHelper;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.UnCaughtException;
import com.ellevia.asanmax.models.Item;
import com.ellevia.asanmax.models.ItemAllUnits;
import com.ellevia.asanmax.models.ItemExpiration;
import com.ellevia.asanmax.models.Unit;
import com.ellevia.asanmax.models.VoucherDetails;
import com.ellevia.asanmax.other.InputFilterMinMax;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import static com.ellevia.asanmax.VoucherImgSlidePagerActivity.tempVDList;

/**
 * Pages are created through init, which packs the value and item id into the arguments that
 * onCreate reads back.
 */
public class VoucherImgSlidePageFragment extends Fragment {

    // Store instance variables
    int fragVal;
    /**
     * Item id of this page, parsed back from its string argument in onCreate and used to load the
     * item in add mode.
     */
    UUID fragItmID;

    // Stores own view
    ViewGroup mainRootView;

    // Views
    TextView txtUnitPrice, txtItemTotal, txtItemDiscount, txtItemDiscountValue, txtItemTotalAfterDiscount;
    EditText txtItemQuantity;
    Spinner switchUnit;

    // Class Fields
    public static Item currentItem;
    /**
     * Item-unit row for the current item and selected unit, holding the five prices, the scale and
     * the sale discount; static, so all pages share one value.
     */
    public static ItemAllUnits currentItemAllUnits;
    MobileDbHelper db;
    /**
     * Unit currently chosen in the spinner; null until the first unitUpdated call.
     */
    Unit su;
    /**
     * Picks which of the five prices is used; overwritten from the intent in onCreateView.
     */
    int priceGroup = 0;

    /**
     * Unit price in use, set by unitUpdated and re-read from the price field in Calculate; static,
     * so shared across pages.
     */
    public static Double CustomerUnitePrice = 0.0;

    /**
     * Latest expiration record of the item, copied onto the saved row when present.
     */
    ItemExpiration _selectedExpiration = null;
    /**
     * Item-store-unit id of the row being edited, taken from the adapter row in onCreateView and
     * used by unitUpdated to find that row again.
     */
    public static UUID OldVDItemAllUnitId = null;

    /**
     * Quantity before the latest text change; SaveCurrentVoucher treats a step from 0 to a
     * positive quantity as a new line.
     */
    double oldQuantity = 0.0;
    /**
     * Last quantity parsed by Calculate; the quantity watcher compares new text against it.
     */
    double quantity = 0.0;
    /**
     * Percent discount last accepted by Calculate, compared with the field to set discountChanged.
     */
    double discount = 0.0;
    /**
     * Discount as an amount, kept in step with the percent by Calculate.
     */
    double discountVal = 0.0;
    /**
     * Factor of the selected unit used by SettingHasError to turn entered units into stock units;
     * keeps its last value when no item-unit row is found.
     */
    Double UniteScale = 0.0;

    /**
     * Up to four decimals, no grouping and a dot separator whatever the device locale: 2.5 gives
     * "2.5", 3.0 gives "3" and 1.23456 gives "1.2346".
     */
    NumberFormat nf = new DecimalFormat("###0.####", new DecimalFormatSymbols(Locale.US));

    /**
     * Existing row for this page in edit mode, found by unitUpdated; when set, updateUIVal fills
     * the fields from it.
     */
    VoucherDetails currentVoucher = null;

    /**
     * Exactly one of these two is true once onCreateView has set them from the intent.
     */
    boolean isAdd = true;
    boolean isEdit = false;

    /**
     * Read from the PDA_SellWhenNoQty setting; when true SettingHasError skips the stock check.
     */
    boolean sellWhenNoQty = false;
    boolean orderWhenNoQty = false;

    /**
     * Counts SaveCurrentVoucher calls in edit mode; on the first call a zero quantity does not
     * remove the row.
     */
    int countEdit = 0;


    // Get Permissions
    PermissionByObjId pbo = new PermissionByObjId(getActivity());

    // Get class Title
    String classTitle;

    /**
     * Set by Calculate when either discount field differs from the stored value; makes
     * SaveCurrentVoucher replace or add the row regardless of call parity.
     */
    boolean discountChanged =false;
    /**
     * Unit selected before the latest spinner event; unitUpdated compares it with su by reference.
     */
    Unit prevSelected=new Unit();


    /**
     * The Bundle holds the int and the UUID as a string; itmID must not be null since toString is
     * called on it.
     */
    public static VoucherImgSlidePageFragment init(int val, UUID itmID) {
        VoucherImgSlidePageFragment truitonSampleSlide = new VoucherImgSlidePageFragment();
        // Supply val and itmID input as an argument.
        Bundle args = new Bundle();
        args.putInt("val", val);
        args.putString("itmID",itmID.toString());
        truitonSampleSlide.setArguments(args);
        return truitonSampleSlide;
    }

    // Store instance variables based on arguments passed
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the page falls back to a value of 1.
        fragVal = getArguments() != null ? getArguments().getInt("val") : 1;
        fragItmID= getArguments() != null ? UUID.fromString(getArguments().getString("itmID")) : UUID.fromString("00000000-0000-0000-0000-000000000000");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment host attaches the returned view.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_voucher_img_slide_page, container, false);

        // Handle uncaught exceptions
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));

        // Stores own view
        mainRootView = view;

        // Initiate db
        db = new MobileDbHelper(getActivity());

        // Get the intent of the hosting activity
        Intent i = getActivity().getIntent();
        // Without this extra the price group is 1, which unitUpdated maps to the second price.
        priceGroup = i.getIntExtra("com.ellevia.asanmaxapp.voucherdetailsactivity.price_group", 1);

        // Get if this Voucher is edit or add from Adapter
        int currentItemPos = (Integer) i.getSerializableExtra("com.ellevia.asanmaxapp.ITEM_POSITION");
        // The local copy shadows the field, so the field is set from it on the next line.
        boolean isEdit = i.getBooleanExtra("com.ellevia.asanmaxapp.adapters.VoucherDetailsNewAdapter.func_type", false);
        this.isEdit = isEdit;
        isAdd = !isEdit;

        //Select the target item by Id
        if (isEdit) {
            // Edit mode takes the item from the row at that position in the voucher list adapter,
            // not from the page argument.
            VoucherDetails vd = VoucherNewActivity.m_adapter.getItem(currentItemPos);
            currentItem = vd.get_Item();
            OldVDItemAllUnitId = vd.get_Item_store_unit_id_ref();

        } else {
            // Add mode loads the item by the id passed to init.
            currentItem = db.getItemById(fragItmID, null);
        }
        // Views
        TextView txtItemName = (TextView) view.findViewById(R.id.txtItem_name);
        TextView txtHdnItemId = (TextView) view.findViewById(R.id.txtHdnItem_id);
        txtUnitPrice = (TextView) view.findViewById(R.id.txtUnitPrice);
        txtItemTotal = (TextView) view.findViewById(R.id.txtItemTotal);
        ImageView imgViewIV = (ImageView) view.findViewById(R.id.imgViewIV);
        Button txtIncrease = (Button) view.findViewById(R.id.txtIncrease);
        Button txtDecrease = (Button) view.findViewById(R.id.txtDecrease);
        TextView txtTotal = (TextView) view.findViewById(R.id.txtTotal);
        TextView txtPrice = (TextView) view.findViewById(R.id.txtPrice);
        LinearLayout pItemDiscountLinear = (LinearLayout) view.findViewById(R.id.pItemDiscountLinear);
        LinearLayout vItemDiscountLinear = (LinearLayout) view.findViewById(R.id.vItemDiscountLinear);
        txtItemDiscount = (TextView) view.findViewById(R.id.txtItemDiscount);
        txtItemDiscountValue = (TextView) view.findViewById(R.id.txtItemDiscountValue);
        txtItemTotalAfterDiscount = (TextView) view.findViewById(R.id.txtItemTotalAfterDiscount);
        txtItemQuantity = (EditText) view.findViewById(R.id.txtItemQuantity);
        switchUnit = (Spinner) view.findViewById(R.id.switchUnit);

        // Get class Title
        try {
            // Label of the host activity, used as the screen key for the permission checks; stays
            // null if the lookup throws.
            classTitle = getActivity().getPackageManager().getActivityInfo(getActivity().getComponentName(), PackageManager.GET_META_DATA).loadLabel(getActivity().getPackageManager()).toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Apply permissions to pItemDiscountLinear
        try {
            // Exceptions from the permission check are only printed, so the rest of the view is
            // still built.
            pbo.CheckWidget(pItemDiscountLinear, classTitle, "Voucher percent in Voucher Image UI, Only visibility works!", getActivity());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Apply permissions to vItemDiscountLinear
        try {
            pbo.CheckWidget(vItemDiscountLinear, classTitle, "Voucher value in Voucher Image UI, Only visibility works!", getActivity());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Set Event
        txtItemDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // The focus test keeps Calculate from running again when Calculate itself writes
                // this field while the value field has focus.
                if (txtItemDiscount.hasFocus()) Calculate();
            }
        });

        // Set Event
        txtItemDiscountValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same focus test as the percent field; Calculate writes this field only while it
                // lacks focus.
                if (txtItemDiscountValue.hasFocus()) Calculate();

            }
        });

        // Set Event
        switchUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Android also reports the initial selection here once the adapter is set, which
                // is how the fields get their first values.
                unitUpdated();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Load Spinner List items
        List<Unit> items = db.GetItemUnits(currentItem.getFld_item_id());
        // In edit mode the row's unit is moved to the front, because the spinner starts at
        // position 0 and that selection decides the first price shown.
        if (isEdit) {
            // The unit id comes from the intent extra and has to be a valid UUID string.
            Unit selectedUnit = db.getUnitById(UUID.fromString(getActivity().getIntent().getStringExtra("com.ellevia.asanmaxapp.voucherdetailsactivity.unit_id")));
            try {
                for(Unit u:items){
                    // Matched by id and removed, so the unit is not listed twice once it is put at
                    // the front.
                    if(selectedUnit.getFld_unit_id().equals(u.getFld_unit_id())){
                        items.remove(u);
                        // Breaking right after the removal stops the for-each loop before it
                        // advances over the changed list, which would throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
                items.add(0,selectedUnit );
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Set Spinner
        ArrayAdapter<Unit> spinnerItemAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, items);
        spinnerItemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // ArrayAdapter shows each Unit through its toString.
        switchUnit.setAdapter(spinnerItemAdapter);

        // Set Event Listener
        txtItemQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            // calculate on change
            public void afterTextChanged(Editable editable) {
                // quantity holds the value from the last Calculate, so oldQuantity is the
                // previously accepted quantity.
                oldQuantity = quantity;
                double numberDouble = 0;
                try {
                    numberDouble = Double.parseDouble(txtItemQuantity.getText().toString());
                } catch (Exception ex) {
                    // Text that is empty or not a number counts as 0.
                    numberDouble = 0;
                    ex.printStackTrace();
                }

                // Only real value changes go on; writing back the same number, as the restore
                // below does, stops here, so the restore does not loop.
                if (oldQuantity != numberDouble) {
                    // Example: 4 entered in a unit of scale 12 needs 48 in stock; with 40
                    // remaining, SettingHasError shows a toast and returns true.
                    if (!SettingHasError()) {
                        Calculate();
                    } else {
                        // Puts the last accepted quantity back; that text change re-enters this
                        // watcher but equals quantity, so nothing more happens.
                        txtItemQuantity.setText(nf.format(quantity));
                    }
                }

            }
        });

        // Set Font Awesome font
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        // The button labels are glyphs from this icon font.
        txtIncrease.setTypeface(font);
        txtDecrease.setTypeface(font);


        // Set click events for increase & decrease buttons
        txtIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writing the text fires the quantity watcher, so a click goes through the same
                // stock check and Calculate as typing; non-numeric text only prints the exception.
                try {
                    //parse quantity
                    double txtItemQuantityInt = Double.parseDouble(txtItemQuantity.getText().toString());
                    //increase quantity
                    txtItemQuantity.setText(nf.format(txtItemQuantityInt + 1));
                    txtItemQuantity.setText(nf.format(txtItemQuantityInt + 1));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        txtDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A value between 0 and 1, such as 0.5, is left as it is.
                try {
                    //parse quantity
                    double txtItemQuantityInt = Double.parseDouble(txtItemQuantity.getText().toString());
                    // The guard checks the value before it is lowered, so the field never goes
                    // below 0.
                    if (txtItemQuantityInt >= 1) {
                        //decrease quantity
                        txtItemQuantity.setText(nf.format(txtItemQuantityInt - 1));
                        txtItemQuantity.setText(nf.format(txtItemQuantityInt - 1));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Set Texts
        txtItemName.setText(currentItem.getFld_name());
        // The hidden text view carries the item id; unitUpdated, SettingHasError and
        // SaveCurrentVoucher read the id back from it.
        txtHdnItemId.setText(currentItem.getFld_item_id().toString());

        // Set the image
        if (currentItem.getFld_Image() != null) {
            // Stored bytes are decoded as an encoded image; items without bytes show the bundled
            // placeholder.
            Bitmap objBmp = BitmapFactory.decodeByteArray(currentItem.getFld_Image(), 0, currentItem.getFld_Image().length);
            imgViewIV.setImageBitmap(objBmp);
        } else {
            Bitmap objBmp = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.no_image_icon);
            imgViewIV.setImageBitmap(objBmp);
        }

        // Is selling without enough quantity allowed
        sellWhenNoQty = db.getSettingValue("PDA_SellWhenNoQty").equals("yes");

        return view;
    }

    /**
     * Reacts to a spinner selection: works out whether the unit changed, loads the item-unit row,
     * sets scale and price, finds the edited row and refreshes the fields.
     */
    private void unitUpdated() {
        // On the first call su is seeded with position 0, so prevSelected and su can both be that
        // entry and the unit counts as unchanged.
        if (su == null) {
            su = (Unit) switchUnit.getItemAtPosition(0);
        }
        prevSelected = su;


        boolean isUnitChanged = false;
        su = (Unit) switchUnit.getSelectedItem();
        if (su != null && prevSelected != null) {
            // Both values come from the adapter's list, so the same entry compares equal by
            // reference.
            isUnitChanged = su != prevSelected;
        }

        // The item id is read back from the hidden view, which in edit mode holds the adapter
        // row's item.
        UUID uuid = UUID.fromString(((TextView) mainRootView.findViewById(R.id.txtHdnItem_id)).getText().toString());
        currentItem = db.getItemById(uuid, null);
        UUID unitUuid = null;

        // Add mode and any unit change use the selected unit; an edit that keeps its unit uses the
        // unit id from the intent, the one moved to the front of the list.
        if (isAdd || isUnitChanged )
            unitUuid = su.getFld_unit_id();
        else if (isEdit) {
            unitUuid = UUID.fromString(getActivity().getIntent().getStringExtra("com.ellevia.asanmaxapp.voucherdetailsactivity.unit_id"));
        }

        // When no row is found (null), the scale and price below keep their previous values.
        currentItemAllUnits = db.GetItemUnitAllItemByIDs(currentItem.getFld_item_id(), unitUuid);

        if (currentItemAllUnits != null) {
            // The scale is taken for the selected unit su, even in the edit case that looked the
            // row up by the intent's unit.
            UniteScale = db.GetItemScalebyUnitID(su.getFld_unit_id(), currentItem.getFld_item_id());
        }

        // change the price value according to the selected unit
        if (currentItemAllUnits != null)
        switch (priceGroup) {
            // Price groups 0 to 4 map to prices p1 to p5 and any other value falls back to p1;
            // with the intent default of 1, p2 is used.
            case 0:
                CustomerUnitePrice = currentItemAllUnits.getFld_p1();
                break;
            case 1:
                CustomerUnitePrice = currentItemAllUnits.getFld_p2();
                break;
            case 2:
                CustomerUnitePrice = currentItemAllUnits.getFld_p3();
                break;
            case 3:
                CustomerUnitePrice = currentItemAllUnits.getFld_p4();
                break;
            case 4:
                CustomerUnitePrice = currentItemAllUnits.getFld_p5();
                break;
            default:
                CustomerUnitePrice = currentItemAllUnits.getFld_p1();
                break;
        }

        // use the most recent expiration date of the item
        _selectedExpiration = db.GetRecentItemExpiration(currentItem.getFld_item_id());
        // Calculate later parses this text back, so the price in use ends up rounded to four
        // decimals.
        txtUnitPrice.setText(nf.format(CustomerUnitePrice));

        // Compares each row's item-store-unit reference with OldVDItemAllUnitId; each miss resets
        // currentVoucher, and an empty adapter leaves it unchanged.
        if (isEdit) {
            for (int j = 0; j < VoucherNewActivity.m_adapter.getCount(); j++) {
                VoucherDetails v = VoucherNewActivity.m_adapter.getItem(j);
                if (v.get_Item_store_unit_id_ref() == OldVDItemAllUnitId) {
                    currentVoucher = v;
                    break;
                } else {
                    currentVoucher = null;
                }
            }
        }

        updateUIVal();

    }

    /**
     * Fills quantity, discounts and total from the edited row, or with zero quantity and the
     * unit's sale discount, or with zeros when no item-unit row exists.
     */
    private void updateUIVal(){
        // update the quantity textfield according to selected item unit
        if (currentVoucher != null) {
            discount = currentVoucher.get_Discount();
            txtItemDiscount.setText(DecimalFormatHelper.format(discount));

            discountVal = currentVoucher.get_DiscountValue();
            txtItemDiscountValue.setText(DecimalFormatHelper.format(discountVal));

            // Setting the quantity fires the quantity watcher, which runs the stock check and
            // Calculate when the value differs from the last one.
            txtItemQuantity.setText(DecimalFormatHelper.format(currentVoucher.get_Quantity()));
            // This total uses the row's own stored price, not the unit price just chosen.
            txtItemTotal.setText(DecimalFormatHelper.format(currentVoucher.get_Quantity() * currentVoucher.get_Unite_price()));
        } else if (currentItemAllUnits != null) {

            // Writing 0 fires the watcher, but if quantity was already 0 it stops there, which is
            // why Calculate is called directly below.
            txtItemQuantity.setText("0");
            // assign the currentItemAllUnits discount to the text field
            txtItemDiscount.setText(DecimalFormatHelper.format(currentItemAllUnits.getFld_sale_discount()));
            txtItemDiscountValue.setText("0");
            txtItemTotal.setText("0");

            // With quantity 0 the total is 0, so no discount branch writes anything and
            // SaveCurrentVoucher takes its zero-quantity path.
            this.Calculate();

        } else {
            // With no item-unit row the fields are zeroed; the watchers decide from focus and
            // value whether Calculate runs.
            txtItemQuantity.setText("0");
            txtItemDiscount.setText("0");
            txtItemDiscountValue.setText("0");
            txtItemTotal.setText("0");
        }

    }


    // Make calculations
    private void Calculate() {

        // Declarations-get entered quantity value
        //parse Quantity
        try {
            // Empty or non-numeric quantity counts as 0.
            quantity = Double.parseDouble(txtItemQuantity.getText().toString());
        } catch (Exception ex) {
            ex.printStackTrace();
            quantity = 0.0;
        }


        // get discount value
        double txtItemDiscountInt = 0.0;
        double txtItemDiscountValueInt = 0.0;

        // parse Discount
        try {
            // Both fields are parsed in one try, so a bad value in either resets both stored
            // discounts to 0 in the catch.
            txtItemDiscountInt = Double.parseDouble(txtItemDiscount.getText().toString());
            txtItemDiscountValueInt = Double.parseDouble(txtItemDiscountValue.getText().toString());
            // is discount changed?
            discountChanged = txtItemDiscountValueInt != discountVal || txtItemDiscountInt != discount;

            // A zero entry also overwrites the stored discount, so clearing the field removes the
            // discount from the calculation.
            if (txtItemDiscountInt != discount) {
                discount = txtItemDiscountInt;
            }
            if (txtItemDiscountValueInt != discountVal) {
                discountVal = txtItemDiscountValueInt;
            }


        } catch (Exception ex) {
            ex.printStackTrace();
            discountVal = 0.0;
            discount = 0.0;
        }

        // parse price
        try {
            // The price is re-read from its own field, so a failed parse keeps the previous static
            // value.
            CustomerUnitePrice = Double.parseDouble(txtUnitPrice.getText().toString());

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // caclulate total value
        double itemTotal = (CustomerUnitePrice) * quantity;

        // Bounds are reset on each run: the percent field gets 0 to 100 and the value field 0 to
        // the current total, e.g. 0 to 30 for 3 units at 10.
        txtItemDiscount.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, 100.0)});
        txtItemDiscountValue.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, itemTotal)});

        // totals after applying the percent and the value discount
        double itemTotalAfterDiscount = itemTotal;
        double itemTotalAfterDiscountValue = itemTotal;

        // display the total
        txtItemTotal.setText(nf.format(itemTotal));

        // display the formatted price
        txtUnitPrice.setText(nf.format(CustomerUnitePrice));

        // With both discounts at 0 nothing below runs and the after-discount field keeps its text.
        if (discount > 0 || discountVal > 0) {
            if (discountVal != 0) {
                // Example: total 30 and value 6 give 24.
                itemTotalAfterDiscountValue = itemTotal - discountVal;

            }
            // Example: total 30 at 10 percent gives 30 - 3 = 27.
            if (discount != 0) {
                // Subtracting the percent value from the total
                itemTotalAfterDiscount = (itemTotal) - (((discount * (itemTotal)) / 100));
            }

            // if value has not focus and percent has focus then set the value according to the percent
            if (txtItemDiscountValue.hasFocus() == false && txtItemDiscount.hasFocus()) {
                // Percent being typed: value = total / 100 * percent, e.g. 30 at 10 percent gives
                // 3.
                double txtItemDiscountValueIntfromPercent = (((itemTotal) / 100) * discount);
                txtItemDiscountValue.setText(nf.format(txtItemDiscountValueIntfromPercent));
                txtItemTotalAfterDiscount.setText(nf.format(itemTotalAfterDiscount));
                discountVal = txtItemDiscountValueIntfromPercent;
                // Re-reading the formatted text keeps discountVal equal to what the field shows,
                // rounded to four decimals.
                discountVal = Double.parseDouble(txtItemDiscountValue.getText().toString());
            }
            // if percent has not focus and value has focus then set the percent according to the value
            else if (txtItemDiscount.hasFocus() == false && txtItemDiscountValue.hasFocus()) {
                // Value being typed: the percent works out to 100 / total times the value, written
                // as a difference; total 30 and value 5 give 16.67.
                double calculationStep = (double) (100 / itemTotal);

                double txtItemDiscountPercentInt = (itemTotal) * calculationStep - ((itemTotal) - discountVal) * calculationStep;
                // Math.round shows a whole percent, 17 in the example; the next lines store that
                // rounded percent while the total after discount uses the exact value, 30 - 5 =
                // 25.
                txtItemDiscount.setText(nf.format(Math.round(txtItemDiscountPercentInt)));
                txtItemTotalAfterDiscount.setText(nf.format(itemTotalAfterDiscountValue));
                discount = Double.parseDouble(txtItemDiscount.getText().toString());
            } else if (txtItemDiscount.hasFocus() == false && txtItemDiscountValue.hasFocus() == false) {
                // Neither field focused, as after a quantity change: the value is derived from the
                // stored percent, then the percent back from that value and rounded. Total 30 at
                // 12.5 percent gives value 3.75 and a shown 13 while discount stays 12.5.
                if (itemTotal > 0) {
                    double Discount_1 = discount;
                    double txtItemDiscountValueIntfromPercent = (((itemTotal) / 100) * Discount_1);
                    txtItemDiscountValue.setText(nf.format(txtItemDiscountValueIntfromPercent));
                    txtItemTotalAfterDiscount.setText(nf.format(itemTotalAfterDiscount));
                    discountVal = txtItemDiscountValueIntfromPercent;
                    discountVal = Double.parseDouble(txtItemDiscountValue.getText().toString());

                    double calculationStep = (double) (100 / itemTotal);
                    double txtItemDiscountPercentInt = (((itemTotal) * calculationStep - ((itemTotal) - discountVal) * calculationStep));
                    txtItemDiscount.setText(nf.format(Math.round(txtItemDiscountPercentInt)));
                    itemTotalAfterDiscountValue = itemTotal - discountVal;
                    // The final after-discount text is total minus the stored value, 30 - 3.75 =
                    // 26.25 in the example.
                    txtItemTotalAfterDiscount.setText(nf.format(itemTotalAfterDiscountValue));
                }
            }
        }

        // Every Calculate run ends by syncing the voucher list, including runs started by
        // updateUIVal.
        SaveCurrentVoucher();
        // Calculation ends
    }

    /**
     * Returns true, after showing a toast, when selling without stock is off and the entered
     * quantity times the unit scale exceeds the item's remaining quantity; with the setting on it
     * returns false.
     */
    private boolean SettingHasError() {

        boolean error = false;
        //parse Quantity
        double quantityInt = 0.0;
        try {
            quantityInt = Double.parseDouble(txtItemQuantity.getText().toString());

        } catch (Exception ex) {
            ex.printStackTrace();
            quantityInt = 0.0;
        }
        error = !sellWhenNoQty; // no error when selling without enough quantity is allowed

        if (error) {
            // The item is reloaded from the database by the hidden id before its remaining
            // quantity is taken.
            UUID uuid = UUID.fromString(((TextView) mainRootView.findViewById(R.id.txtHdnItem_id)).getText().toString());
            currentItem = db.getItemById(uuid, null);
            Double allCurrItmQties = ItemHelper.getRemainQuantity(currentItem, db);
            // UniteScale turns entered units into stock units, e.g. 3 units of scale 12 need 36.
            error = quantityInt * UniteScale > allCurrItmQties;
        }
        if (error) Toast.makeText(getActivity(), "Not enough quantity!", Toast.LENGTH_LONG).show();
        return error;
    }


    /**
     * Counts every SaveCurrentVoucher call; its parity decides whether an unmatched row is added.
     */
    int counterflag = 0;

    //create, get and save the voucher
    public void SaveCurrentVoucher() {
        // Runs after each Calculate: builds a row from the fields, then adds, replaces or removes
        // the matching entry in tempVDList.
        if (isEdit) {
            countEdit += 1;
        }
        // Example: calls 1, 3 and 5 give flag true; calls 2 and 4 give false.
        counterflag += 1;
        // true on every odd call
        boolean flag = (counterflag % 2 != 0);

        Unit su = this.su;
        Unit prevSelected = this.prevSelected;

        // New voucher detail built from the values of this page
        VoucherDetails newVoucherDetail = new VoucherDetails();
        // The item reloaded below by this id replaces the static currentItem.
        UUID uuid = UUID.fromString(((TextView) mainRootView.findViewById(R.id.txtHdnItem_id)).getText().toString());

        //Select the target item by Id
        currentItem = db.getItemById(uuid, null);

        // Find the item unit of the selected unit
        try {

            UUID itmIDref = currentItem.getFld_item_id();
            UUID unitValue = null;
            // A null su throws here; the catch prints it and currentItemAllUnits keeps its earlier
            // value.
            unitValue = su.getFld_unit_id();
            currentItemAllUnits = db.GetItemUnitAllItemByIDs(itmIDref, unitValue);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Without an item-unit row for the unit, the list is left untouched.
        if (currentItemAllUnits == null)
            return;

            // Old VoucheritemDetail that should be edited
            VoucherDetails editableVoucher = null;
            // Voucher detail already added for the same item unit
            VoucherDetails existingVoucher = null;

            // if isEdit Find the item by matching between the unit of item and vouchers; the matched entry is updated in place
            if (isEdit) {
                // Edit mode matches on unit and item id; the matched row itself becomes
                // newVoucherDetail, so the setters below change it in place before it is moved to
                // the end of the list.
                for (int k = 0; k < tempVDList.size(); k++) {
                    if (tempVDList.get(k).get_Unit_id_ref().equals(currentItemAllUnits.getFld_unit_id_ref()) && tempVDList.get(k).get_Item_id_ref().equals(currentItem.getFld_item_id())) {
                        newVoucherDetail = (tempVDList.get(k) != null) ? tempVDList.get(k) : null;
                        editableVoucher = newVoucherDetail;
                        break;
                    }
                }

            } else if (isAdd) {

                // if isAdd Find the item by matching between the unit of voucher and the itemAllUnits(current item ref)
                for (int j = 0; j < tempVDList.size(); j++) {
                    // Add mode matches on item-store-unit id and keeps the separate new object to
                    // swap in for the match.
                    if (tempVDList.get(j).get_Item_store_unit_id_ref().equals(currentItemAllUnits.getFld_item_store_unit_id())) {
                        existingVoucher = (tempVDList.get(j) != null) ? tempVDList.get(j) : null;
                        break;
                    }
                }
            }


        // Declarations
        EditText txtItemQuantity = (EditText) mainRootView.findViewById(R.id.txtItemQuantity);

        //parse Quantity
        double quantityInt = 0.0;
        // Each field is parsed in its own try here, so one bad discount only zeroes that discount.
        try {
            quantityInt = Double.parseDouble(txtItemQuantity.getText().toString());
        } catch (Exception ex) {
            ex.printStackTrace();
            quantityInt = 0.0;
        }

        // get discount value
        double txtItemDiscountInt = 0.0;
        double txtItemDiscountValueInt = 0.0;

        // parse Discount
        try {
            txtItemDiscountInt = Double.parseDouble(txtItemDiscount.getText().toString());
        } catch (Exception ex) {
            ex.printStackTrace();
            txtItemDiscountInt = 0.0;
        }

        // parse Discount Value
        try {
            txtItemDiscountValueInt = Double.parseDouble(txtItemDiscountValue.getText().toString());
        } catch (Exception ex) {
            ex.printStackTrace();
            txtItemDiscountValueInt = 0.0;
        }

        // Prepare the new voucher detail data instance
        if (quantityInt > 0) {


            // These setters run only for a positive quantity.
            newVoucherDetail.set_Quantity(quantityInt);

            // Quantity in stock units: 3 in a unit of scale 12 gives 36.
            newVoucherDetail.set_QuantityWithScale(quantityInt * currentItemAllUnits.getFld_unit_scale());
            newVoucherDetail.set_Unit_id_ref(currentItemAllUnits.getFld_unit_id_ref());
            newVoucherDetail.set_Unit_scale(currentItemAllUnits.getFld_unit_scale());

            newVoucherDetail.set_IsNew(true);
            newVoucherDetail.set_Discount(txtItemDiscountInt);
            newVoucherDetail.set_DiscountValue(txtItemDiscountValueInt);


            newVoucherDetail.set_QuantityWithScale(quantityInt * currentItemAllUnits.getFld_unit_scale());

            newVoucherDetail.set_Item(currentItem);
            newVoucherDetail.set_Item_id_ref(currentItem.getFld_item_id());
            // Later add-mode lookups and the discountChanged path match rows on this
            // item-store-unit id.
            newVoucherDetail.set_Item_store_unit_id_ref(currentItemAllUnits.getFld_item_store_unit_id());
            // The price is the static CustomerUnitePrice as last set by Calculate.
            newVoucherDetail.set_Unite_price(CustomerUnitePrice);
            // Resets the split expire quantity on the item just attached to the row.
            newVoucherDetail.get_Item().setSplitExpireQty(0.0);
            if (_selectedExpiration != null) {
                newVoucherDetail.set_ExpirationDate(_selectedExpiration.getFld_expiration_date());
            }
            newVoucherDetail.set_store_id_ref("00000000-0000-0000-0000-000000000000");
            newVoucherDetail.set_IsTemp_Voucher(true);


            // Removing then adding moves the row to the end of the list.
            if (editableVoucher != null) {

                // remove the editableVoucher from saved vouchers
                tempVDList.remove(editableVoucher);

                // add the new data to saved vouchers
                tempVDList.add(newVoucherDetail);
            } else {
                if (existingVoucher != null) {

                    // remove the existingVoucher from saved vouchers
                    tempVDList.remove(existingVoucher);

                    // add the new data to saved vouchers
                    tempVDList.add(newVoucherDetail);

                } else {
                    // Check if discount changed and the item already exists
                    if (discountChanged) {
                        // Returning right after the change ends the loop before the for-each
                        // continues over the modified list.
                        for (VoucherDetails v:tempVDList){
                            if(newVoucherDetail.get_Item_store_unit_id_ref().equals(v.get_Item_store_unit_id_ref())){
                                tempVDList.remove(v);
                                tempVDList.add(newVoucherDetail);
                                return;
                            }
                        }

                        // When the discount changed and no row holds this item store unit, the new
                        // line is added here.
                        tempVDList.add(newVoucherDetail);
                        return;
                    }
                    // add the new voucher to the vouchers list (no old voucher found)
                    if (flag || (oldQuantity == 0 && quantityInt != 0)) {
                        // With no match and no discount change, the row is added only on an
                        // odd-numbered call or when the quantity just rose from 0; e.g. 0 to 2
                        // adds it.
                        tempVDList.add(newVoucherDetail);
                    }
                }
            }

        } else {
            // A zero or negative quantity drops the matched row, except on the first save in edit
            // mode, when countEdit is 1.
            if (!isEdit || countEdit != 1) {
                if (editableVoucher != null) {
                    tempVDList.remove(editableVoucher);
                } else if (countEdit != 1 && existingVoucher != null) {
                    tempVDList.remove(existingVoucher);
                }
            }
        }

    }


}
