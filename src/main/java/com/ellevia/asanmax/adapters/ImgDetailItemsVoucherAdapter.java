/*
 * Shows voucher item rows, each with an image, a name, a unit spinner, plus and minus buttons, a
 * quantity, a price and, in selected-only mode, a discount field. State lives in static lists
 * shared with other screens: voucherList holds the shown rows, tempVoucherList the picked lines
 * per item and unit, spinnersList and spinnersIDList a per-row unit cache, and discountList the
 * discount text per row. Button clicks go to updateView, unit changes to updateUnit and discount
 * edits to updateDiscountVoucher. Each of these ends in notifyAdapterDataSetChanged, which hands
 * voucherList to ItemsVoucherListActivity and redraws. The filter either searches by text or keeps
 * only picked items.
 */
package com.ellevia.asanmax.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ellevia.asanmax.ImgDetailItemsVoucherListActivity;
import com.ellevia.asanmax.ItemsVoucherListActivity;
import com.ellevia.asanmax.R;
import com.ellevia.asanmax.helpers.ItemHelper;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.UnCaughtException;
import com.ellevia.asanmax.helpers.VoucherDetailNameSorter;
import com.ellevia.asanmax.models.ItemAllUnits;
import com.ellevia.asanmax.models.Spinners;
import com.ellevia.asanmax.models.Unit;
import com.ellevia.asanmax.models.VoucherDetails;
import com.ellevia.asanmax.other.InputFilterMinMax;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * All of the lists are static, so every instance of this adapter and any code that reads these
 * fields works on the same data.
 */
public class ImgDetailItemsVoucherAdapter extends BaseAdapter implements Filterable {
    private static LayoutInflater inflater = null;
    /**
     * Rows currently shown. The constructor points it at the caller's list, and publishResults
     * replaces it with each filter result.
     */
    public static List<VoucherDetails> voucherList;
    /**
     * Picked lines, each with a quantity for one item in one unit. getSelectedItems returns this
     * list itself, so callers see later changes.
     */
    public static List<VoucherDetails> tempVoucherList = new ArrayList();
    /**
     * Source list for text search. getFilter sets it to voucherList when it is null or not larger
     * than voucherList, so a narrowed result does not replace a fuller list.
     */
    public static List<VoucherDetails> preFilterVoucherList = new ArrayList();
    /**
     * When true, increasing a quantity past the remaining stock shows an error dialog. The
     * constructor clears it when the setting allows selling with no quantity. Nothing in this
     * class sets it back to true.
     */
    public static boolean error = true;
    /**
     * Unit list per row, indexed like voucherList. After a rebuild it holds null slots until each
     * row is bound again.
     */
    public static List<Spinners> spinnersList = new ArrayList();
    /**
     * Item id for each spinnersList slot, used to check that the cache still lines up with the
     * rows.
     */
    public static List<UUID> spinnersIDList = new ArrayList();
    /**
     * Discount text per row position. It is only filled while the filter flag is on, and
     * performFiltering refills it with "0" for each row kept in selected-only mode.
     */
    public static List<String> discountList = new ArrayList();
    private Context context;
    /**
     * Row of the discount field about to change. It is written in beforeTextChanged and read in
     * afterTextChanged.
     */
    private int discountIndx;
    /**
     * Views of the row bound most recently by getView. Each call overwrites them.
     */
    private EditText discountPercent;
    private LinearLayout llDiscountPercent;
    private MobileDbHelper db;
    /**
     * Picks one of the five prices in getItemPrice: 0 to 4 select p1 to p5, and any other value
     * falls back to p1.
     */
    private int priceGroup;
    private ViewGroup vg;
    private Unit su;
    private List<ItemAllUnits> tempItmUnitList = new ArrayList();
    /**
     * Uses US symbols, grouping and up to four decimals, so 1234.5 prints as "1,234.5" and 3.0 as
     * "3".
     */
    private DecimalFormat df = new DecimalFormat("#,##0.####", new DecimalFormatSymbols(Locale.US));
    /**
     * Set by updateView to the row's stored unit price. getView and updateView also declare locals
     * with this name, which hide it.
     */
    private double price = 0.0d;
    /**
     * True only in selected-only mode. publishResults sets it, and getView and the discount
     * watcher read it.
     */
    private boolean filter = false;
    /**
     * Last discount text the watcher handled. The same text is ignored on the next change,
     * whichever row it comes from.
     */
    private String lastVal = "";
    private String TAG = ImgDetailItemsVoucherAdapter.class.getSimpleName();
    private int lastDiscountIndex = 0;

    /**
     * Sorts the caller's list in place, and voucherList refers to that same list, so the caller
     * sees the new order. A "yes" for PDA_SellWhenNoQty turns off the stock check error. Because
     * error is static, this affects every instance.
     */
    public ImgDetailItemsVoucherAdapter(Context context, Activity a, List<VoucherDetails> d, int priceGroup) {
        voucherList = d;
        Collections.sort(d, new VoucherDetailNameSorter());
        this.context = context;
        this.db = new MobileDbHelper(a);
        this.priceGroup = priceGroup;
        // "layout_inflater" is the system service name for LayoutInflater.
        inflater = (LayoutInflater) a.getSystemService("layout_inflater");
        String withNoQnt = this.db.getSettingValue("PDA_SellWhenNoQty");
        this.db.getSettingValue("PDA_SellWhenExpired");
        if (withNoQnt.equals("yes")) {
            error = false;
        }
    }

    @Override // android.widget.Adapter
    public int getCount() {
        // The count comes from voucherList, so after filtering it is the size of the result list.
        return voucherList.size();
    }

    @Override // android.widget.Adapter
    public VoucherDetails getItem(int position) {
        return voucherList.get(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        // The id is the position itself, so an id changes when filtering reorders or narrows the
        // rows.
        return i;
    }

    @Override // android.widget.Adapter
    public View getView(final int index, View view, ViewGroup vp) {
        View vi = view;
        this.vg = vp;
        if (vi == null) {
            vi = inflater.inflate(R.layout.activity_img_detail_items_voucher_adapter, vp, false);
        }
        // The default handler is process-wide, so each bind installs a new UnCaughtException for
        // uncaught errors in every thread.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this.context));
        try {
            final VoucherDetails itm = voucherList.get(index);
            TextView title = (TextView) vi.findViewById(R.id.txtName);
            ImageView image = (ImageView) vi.findViewById(R.id.itmImage);
            TextView txtPrice = (TextView) vi.findViewById(R.id.txtPrice);
            this.discountPercent = (EditText) vi.findViewById(R.id.discountPercent);
            this.llDiscountPercent = (LinearLayout) vi.findViewById(R.id.llDiscountPercent);
            TextView txtNItems = (TextView) vi.findViewById(R.id.txtNItems);
            // 0 is View.VISIBLE and 8 is View.GONE, so the discount field shows only while the
            // filter flag is on.
            if (this.filter) {
                this.llDiscountPercent.setVisibility(0);
            } else {
                this.llDiscountPercent.setVisibility(8);
            }
            // Bounds of 0 and 100 keep the text within a percentage range.
            this.discountPercent.setFilters(new InputFilter[]{new InputFilterMinMax(0.0d, 100.0d)});
            // A recycled view's earlier watcher is removed first, so each EditText has one.
            // The watcher records its row index in discountIndx.
            Object oldWatcher = this.discountPercent.getTag(R.id.discountPercent);
            if (oldWatcher instanceof TextWatcher) {
                this.discountPercent.removeTextChangedListener((TextWatcher) oldWatcher);
            }
            // beforeTextChanged captures this row's index, because the shared field discountIndx
            // is the only link from an edit back to its row.
            TextWatcher discountWatcher = new TextWatcher() {
                @Override // android.text.TextWatcher
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    ImgDetailItemsVoucherAdapter.this.discountIndx = index;
                }

                @Override // android.text.TextWatcher
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override // android.text.TextWatcher
                public void afterTextChanged(Editable s) {
                    try {
                        // Edits outside selected-only mode are ignored, as is text equal to the
                        // last handled value.
                        if (ImgDetailItemsVoucherAdapter.this.filter && !ImgDetailItemsVoucherAdapter.this.lastVal.equals(s.toString())) {
                            String discount = s.toString();
                            ImgDetailItemsVoucherAdapter.this.lastVal = discount;
                            // indx is the list size needed to hold a slot at this row. Row 3, for
                            // example, needs a size of 4.
                            int indx = ImgDetailItemsVoucherAdapter.this.discountIndx + 1;
                            if (ImgDetailItemsVoucherAdapter.voucherList.size() != ImgDetailItemsVoucherAdapter.this.discountIndx) {
                                // The list is shorter than indx, so this row has no slot yet.
                                // Earlier missing slots are filled with "0" first, so the value
                                // lands at this row's position.
                                if (ImgDetailItemsVoucherAdapter.discountList.size() < indx) {
                                    // With discountIndx 3 and a list of size 1, "0" is added twice
                                    // to reach size 3, and the discount is then inserted at
                                    // position 3.
                                    while (ImgDetailItemsVoucherAdapter.discountList.size() < ImgDetailItemsVoucherAdapter.this.discountIndx) {
                                        ImgDetailItemsVoucherAdapter.discountList.add("0");
                                    }
                                    ImgDetailItemsVoucherAdapter.discountList.add(ImgDetailItemsVoucherAdapter.this.discountIndx, discount);
                                } else if (!ImgDetailItemsVoucherAdapter.discountList.get(ImgDetailItemsVoucherAdapter.this.discountIndx).equals(discount)) {
                                    ImgDetailItemsVoucherAdapter.discountList.set(ImgDetailItemsVoucherAdapter.this.discountIndx, discount);
                                }
                                // A discount of "0" also reaches updateDiscountVoucher, so
                                // clearing a discount back to zero is saved through this path.
                                ImgDetailItemsVoucherAdapter.this.updateDiscountVoucher(ImgDetailItemsVoucherAdapter.this.discountIndx, ImgDetailItemsVoucherAdapter.discountList.get(ImgDetailItemsVoucherAdapter.this.discountIndx));
                                ImgDetailItemsVoucherAdapter.this.lastDiscountIndex = ImgDetailItemsVoucherAdapter.this.discountIndx;
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            };
            // The new watcher is added and also stored as a tag under the view's id key, so the
            // next bind of this recycled view can find and remove it.
            this.discountPercent.addTextChangedListener(discountWatcher);
            this.discountPercent.setTag(R.id.discountPercent, discountWatcher);
            final Spinner spUnit = (Spinner) vi.findViewById(R.id.spUnit);
            // The spinner's own adapter is filled from a fresh database read. The cache below
            // keeps a separate list for the same item.
            List<Unit> unitList = this.db.GetItemUnits(voucherList.get(index).get_Item_id_ref());
            ArrayAdapter<Unit> spinnerArrayAdapter = new ArrayAdapter<>(this.context, android.R.layout.simple_spinner_item, unitList);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spUnit.setAdapter(spinnerArrayAdapter);
            // Keep a unit list per row; rebuild the cache when it no longer lines up with the vouchers
            try {
                // The cache is refreshed when its size differs from the row count or this row's
                // slot is empty. Otherwise it is left as is.
                if (voucherList.size() != spinnersList.size() || spinnersList.get(index) == null) {
                    // Append only when this row is the next slot and the previous slot matches
                    // the previous row's item. Otherwise this row's slot is set below.
                    if (spinnersList.size() == index && (spinnersIDList.size() == 0 || voucherList.get(index - 1).get_Item_id_ref().equals(spinnersIDList.get(index - 1)))
                            && (index == 0 || (index > 0 && spinnersList.get(index - 1) != null))) {
                        List<Unit> unitList2 = this.db.GetItemUnits(voucherList.get(index).get_Item_id_ref());
                        Spinners spinner = new Spinners();
                        spinner.setSpinnerList(unitList2);
                        spinnersList.add(spinner);
                        spinnersIDList.add(voucherList.get(index).get_Item_id_ref());
                    } else {
                        // When the sizes differ, both lists are rebuilt as growable lists padded
                        // with nulls, one slot per row, and this row's slot is then set.
                        if (spinnersList.size() != voucherList.size()) {
                            // A list of 5 rows with a cache of 3 gets two new lists of 5 nulls.
                            // The earlier cached units are dropped, and each row refills its slot
                            // when it is bound.
                            spinnersList = new ArrayList<>(Arrays.asList(new Spinners[voucherList.size()]));
                            spinnersIDList = new ArrayList<>(Arrays.asList(new UUID[voucherList.size()]));
                        }
                        List<Unit> unitList3 = this.db.GetItemUnits(voucherList.get(index).get_Item_id_ref());
                        Spinners spinner2 = new Spinners();
                        spinner2.setSpinnerList(unitList3);
                        spinnersList.set(index, spinner2);
                        spinnersIDList.set(index, voucherList.get(index).get_Item_id_ref());
                    }
                }
            } catch (Exception e) {
            }
            // The listener also fires on the programmatic selection below. updateUnit runs only
            // when the chosen unit differs from the row's current unit, so restoring the current
            // unit changes nothing.
            spUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override // android.widget.AdapterView.OnItemSelectedListener
                public void onItemSelected(AdapterView<?> adapterView, View view2, int position, long id) {
                    try {
                        // position indexes the cached list for this row, not the spinner adapter's
                        // list, though both come from GetItemUnits for the same item.
                        if (!ImgDetailItemsVoucherAdapter.spinnersList.get(index).getSpinnerList().get(position).getFld_unit_id().equals(itm.get_Unit_id_ref())) {
                            ImgDetailItemsVoucherAdapter.this.updateUnit(index, position, itm);
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

                @Override // android.widget.AdapterView.OnItemSelectedListener
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            title.setText(itm.get_Item().getFld_name());
            byte[] Image = itm.get_Item().getFld_Image();
            // Stored image bytes are decoded on each bind. When there are none, the placeholder
            // drawable is used.
            if (Image != null) {
                image.setImageBitmap(BitmapFactory.decodeByteArray(Image, 0, Image.length));
            } else {
                image.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.no_image_icon));
            }
            // Zero means not picked. The local price hides the field of the same name.
            double quant = 0.0d;
            double price = 0.0d;
            try {
                // Finds the position k of the row's unit in the cached list. For that unit, it
                // scans the picked lines for the same item and unit, and the last match supplies
                // the quantity, price and discount.
                List<Unit> spin = spinnersList.get(index).getSpinnerList();
                for (int k = 0; k < spin.size(); k++) {
                    if (itm.get_Unit_id_ref().equals(spin.get(k).getFld_unit_id())) {
                        for (VoucherDetails t : tempVoucherList) {
                            if (t.get_Item_id_ref().equals(itm.get_Item_id_ref()) && t.get_Unit_id_ref().equals(itm.get_Unit_id_ref())) {
                                quant = t.get_Quantity();
                                price = t.get_Unite_price();
                                itm.set_Discount(t.get_Discount());
                            }
                        }
                        try {
                            if (spUnit.getAdapter().getCount() >= k) {
                                // Moves the spinner to position k so it shows the row's current
                                // unit.
                                spUnit.setSelection(k);
                            }
                        } catch (Exception ed) {
                            ed.printStackTrace();
                        }
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // With no picked price, the row's stored price is used. It matters only in the picked
            // branch below.
            if (price == 0.0d) {
                price = itm.get_Unite_price();
            }
            // Below one, the row counts as not picked and shows the unit price for the price group
            // in black. Otherwise it shows the discounted total in blue. For example, price 20,
            // quantity 3 and 10% discount give a total of 60 and a shown price of 54.
            if (quant < 1.0d) {
                txtPrice.setText(this.df.format(getItemPrice(this.db.getItemAllUnitsByItemsId(itm.get_Item_id_ref(), itm.get_Unit_id_ref()), this.priceGroup)));
                txtPrice.setTextColor(this.context.getResources().getColor(R.color.black));
            } else {
                double discount = itm.get_Discount();
                double total = price * quant;
                // Setting this text fires the discount watcher, which acts only in selected-only
                // mode and when the text differs from the last value.
                this.discountPercent.setText(this.df.format(discount));
                txtPrice.setText(this.df.format(total - total * discount / 100.0d));
                txtPrice.setTextColor(this.context.getResources().getColor(R.color.fore_blue));
            }
            txtNItems.setText(this.df.format(quant));
            Button inc = (Button) vi.findViewById(R.id.btnIncrease);
            Button dec = (Button) vi.findViewById(R.id.btnDecrease);
            // The font is loaded from assets on each bind and applied to both buttons.
            Typeface font = Typeface.createFromAsset(vi.getContext().getAssets(), "fontawesome-webfont.ttf");
            inc.setTypeface(font);
            inc.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    // Type 1 increases the quantity and type 2 decreases it.
                    ImgDetailItemsVoucherAdapter.this.updateView(1, index);
                }
            });
            dec.setTypeface(font);
            dec.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    ImgDetailItemsVoucherAdapter.this.updateView(2, index);
                }
            });
        } catch (Exception ex) {
            Log.e(this.TAG, String.valueOf(ex.getMessage()));
            ex.printStackTrace();
        }
        return vi;
    }

    /**
     * Saves a discount percent for a row. Text that is empty or not a number makes the first parse
     * throw, and the outer catch ends the call with nothing changed. The call also returns early
     * when the percent equals the row's current discount.
     */
    private void updateDiscountVoucher(int index, String disc) {
        try {
            double i = 0.0d;
            if (voucherList.get(index).get_Discount() == Double.parseDouble(disc)) {
                return;
            }
            VoucherDetails vo = voucherList.get(index);
            Integer indexTempVoucher = -1;
            // Looks for the first picked line whose item matches by id or by the same item object
            // and whose unit also matches. When found, the update is applied to that picked
            // object, which then also fills the row's slot.
            Iterator<VoucherDetails> it = tempVoucherList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                VoucherDetails t = it.next();
                if ((t.get_Item_id_ref().equals(vo.get_Item_id_ref())) | (t.get_Item() == vo.get_Item())) {
                    if (t.get_Unit_id_ref().equals(vo.get_Unit_id_ref())) {
                        indexTempVoucher = Integer.valueOf(tempVoucherList.indexOf(t));
                        vo = t;
                        break;
                    }
                }
            }
            ItemAllUnits iu = this.db.getItemAllUnitsByItemsId(vo.get_Item_id_ref(), vo.get_Unit_id_ref());
            // The discount value is the line total times the percent over 100. For example,
            // quantity 4 at 25 gives 100, and 15% gives 15.
            double str = vo.get_Quantity() * vo.get_Unite_price();
            try {
                i = Double.parseDouble(disc);
            } catch (Exception e) {
                e.printStackTrace();
            }
            double discountPrecent = i;
            vo.set_Discount(discountPrecent);
            vo.set_DiscountValue((str / 100.0d) * discountPrecent);
            // The unit scale and store unit id are refreshed from the database for the line's item
            // and unit.
            vo.set_Unit_scale(iu.getFld_unit_scale());
            vo.set_Item_store_unit_id_ref(iu.getFld_item_store_unit_id());
            // When a picked line was found, the row and the picked line now hold the same object.
            voucherList.set(index, vo);
            // If no picked copy was found, indexTempVoucher stays -1 and only the row is updated.
            if (indexTempVoucher.intValue() >= 0) {
                tempVoucherList.set(indexTempVoucher.intValue(), vo);
            }
            notifyAdapterDataSetChanged();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Runs when the spinner picks another unit for a row. It sets the row's price from the new
     * unit. For picked lines of the same item, a line in the previous unit has its quantity raised
     * to the row's previous quantity if lower. The row's quantity becomes that of the picked line
     * in the new unit, or 0. For example, with 3 boxes picked and 5 pieces picked, switching to
     * pieces shows 5.
     */
    private void updateUnit(int index, int position, VoucherDetails itm) {
        VoucherDetails indexTmp;
        try {
            // su is shared across all rows, so it is reloaded from this row's unit when another row
            // used it last.
            if (this.su == null) {
                this.su = spinnersList.get(index).getSpinnerList().get(0);
            } else if (!this.su.getFld_unit_id().equals(itm.get_Unit_id_ref())) {
                this.su = this.db.getUnitById(itm.get_Unit_id_ref());
            }
            Unit prevUnit = this.su;
            // The new unit comes from the cached list at the spinner position, so the cache must
            // hold this row's units in spinner order.
            this.su = spinnersList.get(index).getSpinnerList().get(position);
            Spinners sp = new Spinners();
            VoucherDetails indexTmp2 = null;
            double prevQ = itm.get_Quantity();
            sp = spinnersList.get(index);
            // This is the price for the chosen unit and current price group. The row gets it in
            // either branch below.
            ItemAllUnits iu = this.db.getItemAllUnitsByItemsId(itm.get_Item_id_ref(), this.su.getFld_unit_id());
            if (prevQ < 1.0d) {
                itm.set_Unite_price(getItemPrice(iu, this.priceGroup));
            } else {
                itm.set_Unite_price(getItemPrice(iu, this.priceGroup));
            }
            // The row takes the new unit before the scan, so later matches compare against the new
            // unit id.
            itm.set_Unit_id_ref(this.su.getFld_unit_id());
            Iterator<VoucherDetails> it = tempVoucherList.iterator();
            int i = 0;
            while (true) {
                if (it.hasNext()) {
                    VoucherDetails t = it.next();
                    if (t.get_Item_id_ref().equals(itm.get_Item_id_ref())) {
                        if (prevUnit != null && t.get_Unit_id_ref().equals(prevUnit.getFld_unit_id())) {
                            if (t.get_Quantity() < prevQ) {
                                t.set_Quantity(prevQ);
                            }
                        } else if (t.get_Unit_id_ref().equals(this.su.getFld_unit_id())) {
                            indexTmp = t;
                            indexTmp2 = indexTmp;
                        }
                    }
                    i++;
                } else {
                    indexTmp = indexTmp2;
                    break;
                }
            }
            if (tempVoucherList.size() < i) {
                itm.set_Quantity(0.0d);
            } else if (indexTmp != null) {
                int tmpIndex = tempVoucherList.indexOf(indexTmp);
                itm.set_Quantity(tempVoucherList.get(tmpIndex).get_Quantity());
            } else {
                itm.set_Quantity(0.0d);
            }
            // sp is this row's cached entry, which is put back into its own slot.
            spinnersList.set(index, sp);
            voucherList.set(index, itm);
            // The list is redrawn when the unit changed or there was no previous unit. Otherwise
            // it is redrawn only if the quantity changed.
            if ((prevUnit == null || !prevUnit.getFld_unit_id().equals(itm.get_Unit_id_ref())) && itm.get_Unit_id_ref() != null) {
                notifyAdapterDataSetChanged();
                return;
            }
            if (itm.get_Quantity() != prevQ) {
                notifyAdapterDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes a row's quantity by one step. The price is read from the database for the current
     * unit and price group rather than taken from the row. Both cases update the row and the
     * matching picked line, then redraw.
     */
    private void updateView(int type, int index) {
        int q2;
        VoucherDetails itm = voucherList.get(index);
        this.price = itm.get_Unite_price();
        if (this.su == null) {
            this.su = spinnersList.get(index).getSpinnerList().get(0);
        } else if (!this.su.getFld_unit_id().equals(itm.get_Unit_id_ref())) {
            this.su = this.db.getUnitById(itm.get_Unit_id_ref());
        }
        ItemAllUnits iu = this.db.getItemAllUnitsByItemsId(itm.get_Item_id_ref(), this.su.getFld_unit_id());
        double price = getItemPrice(iu, this.priceGroup);
        switch (type) {
            case 1:
                // The new quantity is the picked line's quantity, cut to a whole number, plus one.
                // With a picked 2.0 it becomes 3, and with nothing picked it becomes 1.
                int q3 = 0;
                Iterator<VoucherDetails> it = tempVoucherList.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        q2 = q3;
                        break;
                    }
                    VoucherDetails t = it.next();
                    if (t.get_Item_id_ref().equals(itm.get_Item_id_ref()) && t.get_Unit_id_ref().equals(this.su.getFld_unit_id())) {
                        q3 = (int) t.get_Quantity() + 1;
                    }
                }
                if (q2 == 0) {
                    q2 = 1;
                }
                int q4 = q2;
                // Checks stock in base units, using unit scale times the new quantity. For
                // example, scale 12 and quantity 3 need 36. With 30 available and error on, the
                // dialog shows an available quantity of 30 / 12 = 2.5 and a selected quantity of
                // 3, and nothing changes.
                double avail = ItemHelper.getRemainQuantity(itm.get_Item(), this.db);
                boolean noBalance = error;
                if ((iu.getFld_unit_scale() * q4) <= avail) {
                    noBalance = false;
                }
                if (noBalance) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.context);
                    alertDialogBuilder.setMessage(this.context.getString(R.string.no_balance_error) + "\n \n" + this.context.getString(R.string.qty_available) + " = " + Double.toString(avail / iu.getFld_unit_scale()) + "\n" + this.context.getString(R.string.selected_qty) + " = " + q4);
                    alertDialogBuilder.setTitle(R.string.Error_Message);
                    alertDialogBuilder.setPositiveButton(R.string.ok, null);
                    alertDialogBuilder.setCancelable(true);
                    alertDialogBuilder.create().show();
                    return;
                }
                // Builds the new picked line. The discount comes from discountList at this row,
                // and stays 0 when the slot is missing or not a number. For example, quantity 2 at
                // 50 with "10" gives a discount value of 10.
                VoucherDetails vo = new VoucherDetails();
                vo.set_IsNew(true);
                vo.set_Quantity(q4);
                // The discount value uses the new quantity and price.
                double str = q4 * price;
                double discountPrecent = 0.0d;
                try {
                    discountPrecent = Double.parseDouble(discountList.get(index));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                vo.set_Discount(discountPrecent);
                vo.set_DiscountValue((str / 100.0d) * discountPrecent);
                vo.set_QuantityWithScale(q4 * iu.getFld_unit_scale());
                vo.set_Unit_id_ref(iu.getFld_unit_id_ref());
                vo.set_Item(itm.get_Item());
                vo.set_Item_id_ref(itm.get_Item_id_ref());
                vo.set_Item_store_unit_id_ref(iu.getFld_item_store_unit_id());
                vo.set_Unite_price(price);
                vo.set_Unit_scale(iu.getFld_unit_scale());
                vo.set_Unit_id_ref(iu.getFld_unit_id_ref());
                // Clears the split-expiry quantity on the line's item before the line is stored.
                vo.get_Item().setSplitExpireQty(0.0d);
                vo.set_store_id_ref("00000000-0000-0000-0000-000000000000");
                // An existing picked line for the same item and unit is replaced by the new line,
                // and the row gets the same values. Otherwise the row is updated and the new line
                // is appended.
                Iterator<VoucherDetails> it2 = tempVoucherList.iterator();
                while (it2.hasNext()) {
                    VoucherDetails t2 = it2.next();
                    if (t2.get_Item().getFld_item_id_ref() == vo.get_Item().getFld_item_id_ref() && t2.get_Unit_id_ref().equals(vo.get_Unit_id_ref())) {
                        vo.set_Quantity(q4);
                        vo.set_QuantityWithScale(q4 * iu.getFld_unit_scale());
                        vo.set_Unit_id_ref(iu.getFld_unit_id_ref());
                        double str2 = q4 * price;
                        double discountPrecent2 = 0.0d;
                        try {
                            discountPrecent2 = Double.parseDouble(discountList.get(index));
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        vo.set_Discount(discountPrecent2);
                        vo.set_DiscountValue((str2 / 100.0d) * discountPrecent2);
                        itm.set_Discount(discountPrecent2);
                        itm.set_DiscountValue((str2 / 100.0d) * discountPrecent2);
                        itm.set_Unite_price(price);
                        itm.set_Quantity(q4);
                        itm.set_QuantityWithScale(q4 * iu.getFld_unit_scale());
                        itm.set_Unit_id_ref(iu.getFld_unit_id_ref());
                        voucherList.set(index, itm);
                        tempVoucherList.set(tempVoucherList.indexOf(t2), vo);
                        notifyAdapterDataSetChanged();
                        return;
                    }
                }
                // Here the row and the appended picked line are separate objects with equal
                // values.
                itm.set_Discount(discountPrecent);
                itm.set_DiscountValue((str / 100.0d) * discountPrecent);
                itm.set_Unite_price(price);
                itm.set_Quantity(q4);
                itm.set_QuantityWithScale(q4 * iu.getFld_unit_scale());
                itm.set_Unit_id_ref(iu.getFld_unit_id_ref());
                voucherList.set(index, itm);
                tempVoucherList.add(vo);
                notifyAdapterDataSetChanged();
                return;
            case 2:
                // With no picked line for this item and unit, q stays 0 and tempV stays a new
                // object that is not in the list.
                VoucherDetails tempV = new VoucherDetails();
                int q = 0;
                for (VoucherDetails t3 : tempVoucherList) {
                    if (t3.get_Item_id_ref().equals(itm.get_Item_id_ref()) && t3.get_Unit_id_ref().equals(this.su.getFld_unit_id())) {
                        // The last matching picked line wins. Its quantity is cut to a whole
                        // number and reduced by one, so 3.0 becomes 2.
                        q = (int) t3.get_Quantity() - 1;
                        tempV = t3;
                    }
                }
                this.tempItmUnitList.remove(iu);
                itm.set_Quantity(q);
                // The row keeps its percent, and the discount value is recomputed for the new
                // quantity. For example, 2 at 50 with 10% gives 10.
                itm.set_DiscountValue((q * price / 100.0d) * itm.get_Discount());
                itm.set_QuantityWithScale(q * iu.getFld_unit_scale());
                itm.set_Unit_id_ref(iu.getFld_unit_id_ref());
                // At zero the picked line is removed. Otherwise the row object takes its place, so
                // from then on the row and the picked line are the same object.
                if (q == 0) {
                    tempVoucherList.remove(tempV);
                } else {
                    int tmpIndex = tempVoucherList.indexOf(tempV);
                    if (tmpIndex >= 0) {
                        tempVoucherList.set(tmpIndex, itm);
                    }
                }
                itm.set_Unite_price(price);
                voucherList.set(index, itm);
                notifyAdapterDataSetChanged();
                return;
            default:
                return;
        }
    }

    /**
     * Maps the price group to one of the item unit's five prices. For example, group 2 returns p3,
     * and 7 returns p1.
     */
    private double getItemPrice(ItemAllUnits iu, int priceGroup) {
        switch (priceGroup) {
            case 0:
                return iu.getFld_p1();
            case 1:
                return iu.getFld_p2();
            case 2:
                return iu.getFld_p3();
            case 3:
                return iu.getFld_p4();
            case 4:
                return iu.getFld_p5();
            default:
                return iu.getFld_p1();
        }
    }

    public List<VoucherDetails> getSelectedItems() {
        return tempVoucherList;
    }

    @Override // android.widget.Filterable
    public Filter getFilter() {
        if (preFilterVoucherList == null) {
            preFilterVoucherList = voucherList;
        } else if (preFilterVoucherList.size() <= voucherList.size()) {
            preFilterVoucherList = voucherList;
        }
        Filter filter = new Filter() {
            @Override // android.widget.Filter
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                // The flag follows the mode, so the discount field shows only in selected-only
                // mode.
                String[] mode = constraint == null ? new String[0] : constraint.toString().split(",");
                ImgDetailItemsVoucherAdapter.this.filter = mode.length > 1 && mode[1].equals("1");
                // The rows become the result list. The spinner cache, sized for the old rows, is
                // rebuilt in getView when the sizes differ.
                ImgDetailItemsVoucherAdapter.voucherList = (List) results.values;
                ImgDetailItemsVoucherAdapter.this.notifyAdapterDataSetChanged();
            }

            @Override // android.widget.Filter
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                Filter.FilterResults results = new Filter.FilterResults();
                List<VoucherDetails> FilteredArrList = new ArrayList<>();
                Set<UUID> itemIds = new HashSet<>();
                if (constraint != null && constraint.length() != 0) {
                    String[] args = constraint.toString().split(",");
                    List<VoucherDetails> source;
                    // Selected-only mode clears discountList, so it can be refilled with one entry
                    // per kept row.
                    if (args[1].equals("0")) {
                        source = ImgDetailItemsVoucherAdapter.preFilterVoucherList;
                    } else {
                        source = ImgDetailItemsVoucherListActivity.allVouchersList;
                        ImgDetailItemsVoucherAdapter.discountList.clear();
                    }
                    for (int i = 0; i < source.size(); i++) {
                        VoucherDetails vo = source.get(i);
                        if (!args[1].equals("1")) {
                            // The match is a case-insensitive substring test with the default
                            // locale. For example, "box" matches "Boxed tea".
                            if (vo.get_Item().getFld_name().toLowerCase(Locale.getDefault()).contains(args[0].toLowerCase(Locale.getDefault())) || vo.get_Item().getFld_sub_code().toLowerCase(Locale.getDefault()).contains(args[0].toLowerCase(Locale.getDefault()))) {
                                FilteredArrList.add(vo);
                            }
                        } else {
                            try {
                                for (VoucherDetails tmp : ImgDetailItemsVoucherAdapter.tempVoucherList) {
                                    boolean sameItem = tmp.get_Item_id_ref().equals(vo.get_Item_id_ref());
                                    // A row is kept when a picked line for its item has a
                                    // quantity, or the row itself does. itemIds.add returns false
                                    // for repeats, so an item picked in two units still gives one
                                    // row.
                                    boolean checked = tmp.get_Quantity() > 0.0d || vo.get_Quantity() > 0.0d;
                                    if (sameItem && checked && itemIds.add(vo.get_Item_id_ref())) {
                                        FilteredArrList.add(vo);
                                        // Adding one "0" per kept row keeps discountList positions
                                        // aligned with the filtered rows.
                                        ImgDetailItemsVoucherAdapter.discountList.add("0");
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    results.values = FilteredArrList;
                    results.count = FilteredArrList.size();
                } else {
                    // An empty or null constraint leaves the rows as they are.
                    results.values = ImgDetailItemsVoucherAdapter.voucherList;
                    results.count = ImgDetailItemsVoucherAdapter.voucherList.size();
                }
                return results;
            }
        };
        return filter;
    }

    public void notifyAdapterDataSetChanged() {
        // The current rows go to ItemsVoucherListActivity before the redraw, so that screen sees
        // every change made here.
        ItemsVoucherListActivity.updateVoucherList(voucherList, false);
        notifyDataSetChanged();
    }
}
