/*
 * Shows voucher detail rows in a list, each with a quantity field, increase and decrease buttons,
 * a unit spinner and a discount field. Edits from these controls go through updateView, updateUnit
 * and updateDiscountVoucher. Each one rewrites the row in voucherList and the matching line in
 * tempVoucherList (the selected lines), then calls notifyAdapterDataSetChanged, which hands
 * voucherList to ItemsVoucherListActivity and redraws. The per-row state sits in static lists
 * indexed by row position (spinnersList, discountList, itemQtyList), so their positions must line
 * up with voucherList. The constructor has to run before getView because it sets the static
 * inflater and voucherList.
 */
package com.ellevia.asanmax.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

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
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ItemsVoucherAdapter
		extends BaseAdapter
		implements Filterable {
	/**
	 * The rows now shown. It is static and gets replaced by filter results; the constructor sorts
	 * it by VoucherDetailNameSorter.
	 */
	public static List<VoucherDetails> voucherList;
	/**
	 * The selected voucher lines, matched to rows by item and unit. getSelectedItems returns this
	 * same list object.
	 */
	public static List<VoucherDetails> tempVoucherList = new ArrayList<>();
	/**
	 * The larger list that getFilter keeps as the source for name searches while a smaller
	 * filtered list is shown.
	 */
	public static List<VoucherDetails> preFilterVoucherList = new ArrayList<>();
	private static LayoutInflater inflater = null;
	/**
	 * When true, a quantity above the remaining stock shows an error dialog and is not applied. It
	 * is set to false only when selling without stock is allowed.
	 */
	public static boolean error = true;
	/**
	 * Per row position, the units loaded from the database for that row's item. Slots can hold
	 * null padding when rows bind out of order.
	 */
	public static List<Spinners> spinnersList = new ArrayList<Spinners>();
	/**
	 * Per row position, the discount text entered. A selected-lines filter refills it with one "0"
	 * per kept line.
	 */
	public static List<String> discountList = new ArrayList<String>();
	/**
	 * Per row, the last applied quantity. The quantity watcher compares against it so that
	 * unchanged values are skipped.
	 */
	public static List<Double> itemQtyList = new ArrayList<Double>();
	/**
	 * Formats up to four decimals with grouping and US symbols, so 1234.5 becomes "1,234.5".
	 */
	private DecimalFormat df = new DecimalFormat("#,##0.####", new DecimalFormatSymbols(Locale
			.US));
	private double price = 0;
	/**
	 * The unit used by the last updateView or updateUnit call. It is shared across rows and
	 * reloaded from the database when it differs from the current row's unit.
	 */
	private Unit su;
	private boolean filter = false;
	/**
	 * Taken from InputMethodManager.isAcceptingText. Quantity edits are applied only while it is
	 * true.
	 */
	private boolean keyboardShown = false;
	private MobileDbHelper db;
	private Context context;
	/**
	 * Set in beforeTextChanged to the row being edited. afterTextChanged acts only when its own
	 * row still matches.
	 */
	private int itemQtyIndx;
	private int discountIndx;
	/**
	 * The last discount text applied, across all rows. The same text arriving again is ignored.
	 */
	private String lastVal = "0";
	private String TAG = "ItemsVoucherAdapter";
	private ViewGroup vg;
	private View cview;
	int screenHeight = 0;
	private int lastDiscountIndex = 0;
	private List<ItemAllUnits> tempItmUnitList = new ArrayList<ItemAllUnits>();
	int uiQty = 0;
	/**
	 * Chooses which of the five unit prices getItemPrice returns.
	 */
	private int priceGroup;
	/**
	 * Takes focus after button clicks and while the list is scrolled.
	 */
	private LinearLayout dummyLL;

	/**
	 * Sorts the caller's list in place and keeps it as the static voucherList. getSettingValue
	 * must return non-null for the equals check to work. Because error is static, the
	 * sell-without-stock setting applies to every instance.
	 */
	public ItemsVoucherAdapter(Context applicationContext, Activity a, List<VoucherDetails>
			voucherList, int pGroup) {
		ItemsVoucherAdapter.voucherList = voucherList;
		Collections.sort(ItemsVoucherAdapter.voucherList, new VoucherDetailNameSorter());
		context = applicationContext;
		db = new MobileDbHelper(a);
		priceGroup = pGroup; // to set the price List
		inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		String value = db.getSettingValue("PDA_SellWhenNoQty");
		db.getSettingValue("PDA_SellWhenExpired");
		if (value.equals("yes")) {
			error = false;
		}
	}

	/**
	 * Counts the current list, which is the filtered one while a filter is applied.
	 */
	public int getCount() {
		return voucherList.size();
	}

	public VoucherDetails getItem(int position) {
		return voucherList.get(position);
	}

	/**
	 * The id is simply the row position.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds row i. The listeners created here capture i, and they index the static per-row lists
	 * and voucherList by that position.
	 */
	public View getView(final int i, View v, ViewGroup vgrp) {
		View vi = v;
		vg = vgrp;

		// A recycled view is reused as is, so any state left on it by an earlier row is reset or
		// unhooked below.
		if (vi == null)
			vi = inflater.inflate(R.layout.items_voucher_list, vgrp, false);

		cview = vi;
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(context));
		try {

			final VoucherDetails itm = voucherList.get(i);
			TextView name = (TextView) vi.findViewById(R.id.txtName);
			TextView txtPrice = (TextView) vi.findViewById(R.id.txtPrice);
			dummyLL = (LinearLayout) vi.findViewById(R.id.dummyLL);
			final EditText txtDiscount = (EditText) vi.findViewById(R.id.discountPercent);
			final EditText txtNItems = (EditText) vi.findViewById(R.id.txtNItems);
			// Resets the background, because the quantity watcher paints it with the warning color
			// when parsing fails and a recycled view may still carry that color.
			txtNItems.setBackgroundColor(context.getResources().getColor(R.color
					.background_material_light));
			// The previous watcher is kept in a view tag. Removing it stops a recycled view from
			// firing a watcher that still holds another row's index.
			Object oldQtyWatcher = txtNItems.getTag(R.id.txtNItems);
			if (oldQtyWatcher instanceof TextWatcher) {
				txtNItems.removeTextChangedListener((TextWatcher) oldQtyWatcher);
			}
			TextWatcher qtyWatcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					// Marks this row as the one being edited before the text changes.
					itemQtyIndx = i;
				}

				@Override
				public void afterTextChanged(Editable s) {
					try {
						final InputMethodManager imm = (InputMethodManager) context
								.getSystemService(Context
										.INPUT_METHOD_SERVICE);
						keyboardShown = imm.isAcceptingText();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// itemQtyIndx is shared, so this check drops changes once another row has
					// started an edit.
					if (i == itemQtyIndx) {
						try {
							// Empty or non-numeric text throws, and the catch paints the field
							// with the warning color. For example, clearing the field gives "",
							// which cannot be parsed.
							double nQty = Double.valueOf(s.toString());
							// Ignores the edit until getView has added an itemQtyList entry
							// covering this row.
							if (itemQtyList.size() == 0 || itemQtyList.size() <= i) {
								return;
							}
							// Applies the change only when the value differs from the stored one,
							// is not a zero-to-zero change, and the keyboard is up. For example,
							// stored 2.0 and typed "3" stores 3.0 and runs updateView with state
							// 0.
							if ((itemQtyList.get(itemQtyIndx) != 0 || nQty != 0) && (!itemQtyList
									.get(itemQtyIndx)
									.equals(nQty))
									&& (voucherList.size() != itemQtyIndx) && keyboardShown) {
								itemQtyList.set(itemQtyIndx, nQty);
								updateView(0, itemQtyIndx);
							}
						} catch (Exception ez) {
							ez.printStackTrace();
							txtNItems.setBackgroundColor(context.getResources()
									.getColor(R.color.warning_back_color));
						}
					}
				}
			};
			txtNItems.addTextChangedListener(qtyWatcher);
			// Keeps the watcher so the next bind of this view can remove it.
			txtNItems.setTag(R.id.txtNItems, qtyWatcher);

			// the discount field is only shown while the list is filtered
			if (filter) {
				txtDiscount.setVisibility(View.VISIBLE);
			} else {
				txtDiscount.setVisibility(View.GONE);
			}
			// Limits the entered percentage to the range 0 to 100.
			txtDiscount.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, 100.0)});
			// on text change listener event; a recycled view's earlier watcher is removed first
			Object oldDiscountWatcher = txtDiscount.getTag(R.id.discountPercent);
			if (oldDiscountWatcher instanceof TextWatcher) {
				txtDiscount.removeTextChangedListener((TextWatcher) oldDiscountWatcher);
			}
			TextWatcher discountWatcher = new TextWatcher() {

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count,
											  int after) {
					discountIndx = i;

				}

				public void afterTextChanged(Editable s) {
					try {
						// Discounts are taken only while the selected-lines filter is active and
						// the text is new.
						if (filter && !lastVal.equals(s.toString())) {
							String trueVal = s.toString();
							lastVal = trueVal;
							int nextIndx = discountIndx + 1;

							if (voucherList.size() == discountIndx) return;
							try {

								// Grows discountList to reach this row, filling earlier missing
								// slots with "0" so the value lands at this row's position.
								if (discountList.size() < nextIndx) {
									// For example, with size 2 and discountIndx 4, this adds "0"
									// at positions 2 and 3, and the value then goes in at 4.
									while (discountList.size() < discountIndx) {
										discountList.add("0");
									}
									discountList.add(discountIndx, trueVal);
								} else if (!discountList.get(discountIndx).equals(trueVal)) {
									discountList.set(discountIndx, trueVal);
								}

								// A discount of "0" is stored and applied to the voucher line too.
								updateDiscountVoucher(discountIndx, discountList.get
										(discountIndx));
								lastDiscountIndex = discountIndx;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};
			txtDiscount.addTextChangedListener(discountWatcher);
			txtDiscount.setTag(R.id.discountPercent, discountWatcher);
			//spinner to choose the needed unit for the item
			Spinner spinner = (Spinner) vi.findViewById(R.id.spUnit);

			// The spinner's units and spinnersList both come from GetItemUnits for the same item,
			// so spinner positions are used as indexes into spinnersList.
			List<Unit> items = db.GetItemUnits(voucherList.get(i).get_Item_id_ref());
			ArrayAdapter<Unit> dataAdapter = new ArrayAdapter<Unit>(context, android.R.layout
					.simple_spinner_item, items);
			// Drop down layout style - list view with radio button
			dataAdapter.setDropDownViewResource(android.R.layout
					.simple_spinner_dropdown_item);

			spinner.setAdapter(dataAdapter);

			// keep a unit list for every item that has none yet
			if (voucherList.size() != spinnersList.size() || spinnersList.get(i) == null) {
				// Copies the list into a growable one and pads it with empty slots up to this row
				// when rows bind out of order, keeping the units already stored.
				if (spinnersList.size() != i || (i > 0 && spinnersList.get(i - 1) == null)) {
					spinnersList = new ArrayList<Spinners>(spinnersList);
					while (spinnersList.size() <= i) {
						spinnersList.add(null);
					}
					Spinners sp = new Spinners();
					sp.setSpinnerList(db.GetItemUnits(voucherList.get(i).get_Item_id_ref()));
					spinnersList.set(i, sp);
				} else {
					// Rows bound in order have size equal to i, so appending places the entry at
					// index i. For example, size 3 and i 3 adds it at position 3.
					Spinners sp = new Spinners();
					sp.setSpinnerList(db.GetItemUnits(voucherList.get(i).get_Item_id_ref()));
					spinnersList.add(sp);
				}
			}

			// updateUnit runs only when the picked unit differs from the row's unit, so the
			// setSelection call during binding leaves the row unchanged.
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long
						id) {
					try {
						if (!spinnersList.get(i)
								.getSpinnerList()
								.get(position)
								.getFld_unit_id()
								.equals(itm.get_Unit_id_ref()))
							updateUnit(i, position, itm);

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			name.setText(itm.get_Item().getFld_name());

			// Quantity and price come from the selected line that matches this item and unit. With
			// no match the quantity stays 0.
			double qty = 0;
			double price = 0;
			try {
				List<Unit> sList = spinnersList.get(i).getSpinnerList();
				// Finds the spinner position of the row's current unit so the spinner can show it.
				for (int in = 0; in < sList.size(); in++) {
					if (itm.get_Unit_id_ref().equals(sList.get(in).getFld_unit_id())) {
						// When several selected lines match, the last one wins, and its discount
						// is copied onto the row.
						for (VoucherDetails itmd : ItemsVoucherAdapter.tempVoucherList) {
							if (itmd.get_Item_id_ref().equals(itm.get_Item_id_ref()) && itmd
									.get_Unit_id_ref()
									.equals(itm.get_Unit_id_ref())) {
								qty = itmd.get_Quantity();
								price = itmd.get_Unite_price();
								itm.set_Discount(itmd.get_Discount());
							}
						}

						try {
							if (spinner.getAdapter().getCount() >= in)
								spinner.setSelection(in);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Falls back to the row's own unit price when no selected line supplied one.
			if (price == 0) price = itm.get_Unite_price();
			// With no quantity, the unit's price for the price group is shown in black. Otherwise
			// the discounted line total is shown in blue: price 10, quantity 3 and discount 10
			// give 30 minus 3, shown as 27.
			if (qty < 1) {
				txtPrice.setText(df.format(getItemPrice(
						db.getItemAllUnitsByItemsId(itm.get_Item_id_ref(),
								itm.get_Unit_id_ref()), priceGroup)));
				txtPrice.setTextColor(context.getResources().getColor(R.color.black));
			} else {
				double discount = itm.get_Discount();
				double full = price * qty;
				txtDiscount.setText(df.format(discount));
				txtPrice.setText(df.format(full - (full * discount / 100)));
				txtPrice.setTextColor(context.getResources().getColor(R.color.fore_blue));
			}
			// Grows by one entry per bind until its size equals voucherList. The value is appended
			// at the end, which is not necessarily position i.
			if (itemQtyList.size() != voucherList.size()) {
				itemQtyList.add(qty);
			}
			// Setting the text fires the quantity watcher, but that watcher changes nothing unless
			// the keyboard is accepting text.
			txtNItems.setText(df.format(qty));
			Button btnIncrease = (Button) vi.findViewById(R.id.btnIncrease);
			Button btnDecrease = (Button) vi.findViewById(R.id.btnDecrease);
			Typeface font = Typeface.createFromAsset(vi.getContext().getAssets(), "fontawesome-webfont.ttf");

			btnIncrease.setTypeface(font);
			btnIncrease.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// State 1 adds one unit of the row's item.
					updateView(1, i);
					dummyLL.requestFocus();
				}
			});
			btnDecrease.setTypeface(font);
			btnDecrease.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// State 2 removes one unit of the row's item.
					updateView(2, i);
					dummyLL.requestFocus();
				}
			});

		} catch (Exception ex) {
			Log.e(TAG, String.valueOf(ex.getMessage()));
			ex.printStackTrace();

		}
		// While the list scrolls, focus moves to dummyLL so the row's edit fields lose it.
		if (ItemsVoucherListActivity.scrolled) {
			dummyLL.requestFocus();
		}
		return vi;
	}

	/**
	 * to update the original and the temp voucher list
	 *
	 * @param i        index of the item in the voucher list
	 * @param discount the discount percentage as entered
	 */
	private void updateDiscountVoucher(int i, String discount) {

		try {
			if (voucherList.get(i).get_Discount() == Double.parseDouble(discount)) return;

			VoucherDetails itm = voucherList.get(i);
			Integer ind = -1;
			for (VoucherDetails itmd : ItemsVoucherAdapter.tempVoucherList) {
				// A selected line matches by item id or by the same item object, and by unit.
				if ((itmd.get_Item_id_ref().equals(itm.get_Item_id_ref()) || itmd.get_Item() ==
						itm
								.get_Item())
						&& itmd
						.get_Unit_id_ref()
						.equals(itm.get_Unit_id_ref())) {

					// ind stays -1 when no selected line matches, so only the voucher line is
					// updated.
					ind = ItemsVoucherAdapter.tempVoucherList.indexOf(itmd);
					itm = itmd;
					break;
				}
			}

			// The item unit row supplies the scale and the store unit id written onto the line.
			ItemAllUnits iu = db.getItemAllUnitsByItemsId(itm.get_Item_id_ref(), itm.get_Unit_id_ref());
			double d = 0;
			double qty = itm.get_Quantity();
			double unitPrice = itm.get_Unite_price();
			double full = qty * unitPrice;
			try {
				d = Double.parseDouble(discount);
			} catch (Exception ez) {
				ez.printStackTrace();
			}
			itm.set_Discount(d);
			itm.set_DiscountValue((full / 100) * d);
			itm.set_Unit_scale(iu.getFld_unit_scale());
			itm.set_Item_store_unit_id_ref(iu.getFld_item_store_unit_id());

			// When a selected line matched, that same object now fills both the row and the
			// selected entry.
			voucherList.set(i, itm); // update the view
			if (ind >= 0) tempVoucherList.set(ind, itm); // update the selected List
			notifyAdapterDataSetChanged();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Switches row i to the unit at unitPosition. suOld holds the previous unit, and the price is
	 * reloaded for the new unit and the price group. Selected lines with the old unit have their
	 * quantity raised to at least the row's quantity. The row then takes its quantity from a
	 * selected line that has the new unit, or 0 when there is none. For example, 5 of unit A
	 * switched to B with 2 of B already selected shows 2.
	 */
	private void updateUnit(int i, int unitPosition, VoucherDetails itm) {
		try {
			if (su == null)
				su = spinnersList.get(i).getSpinnerList().get(0);
			else if (!su.getFld_unit_id().equals(itm.get_Unit_id_ref()))
				su = db.getUnitById(itm.get_Unit_id_ref());
			Unit suOld = su;
			su = spinnersList.get(i).getSpinnerList().get(unitPosition);
			Spinners sp = new Spinners();
			double q = itm.get_Quantity();
			sp = spinnersList.get(i);
			ItemAllUnits iu = db.getItemAllUnitsByItemsId(itm.get_Item_id_ref(), su
					.getFld_unit_id());
			if (q < 1) {
				itm.set_Unite_price(getItemPrice(iu, priceGroup));
			} else {
				itm.set_Unite_price(getItemPrice(iu, priceGroup));
			}
			itm.set_Unit_id_ref(su.getFld_unit_id());
			VoucherDetails tempVoucher = null;
			int s = 0;
			// Only selected lines of the same item are checked against the old and new units.
			for (VoucherDetails vd : tempVoucherList) {
				if (vd.get_Item_id_ref().equals(itm.get_Item_id_ref())) {
					if (suOld != null && (vd.get_Unit_id_ref().equals(suOld.getFld_unit_id()))) {
						if (vd.get_Quantity() < q) {
							vd.set_Quantity(q);
						}
					} else if (vd.get_Unit_id_ref().equals(su.getFld_unit_id())) {
						tempVoucher = vd;
					}
				}
				s++;
			}
			if (tempVoucherList.size() >= s) {
				if (tempVoucher != null) {
					int ind = tempVoucherList.indexOf(tempVoucher);
					itm.set_Quantity(tempVoucherList.get(ind).get_Quantity());
				} else {
					itm.set_Quantity(0);
				}
			} else {
				itm.set_Quantity(0);
			}
			spinnersList.set(i, sp);
			voucherList.set(i, itm);
			// Skips the refresh when the unit and quantity are both unchanged.
			if (((suOld != null && suOld.getFld_unit_id().equals(itm.get_Unit_id_ref())) || itm.get_Unit_id_ref() == null)
					&& itm.get_Quantity() == q) return;
			notifyAdapterDataSetChanged();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	//to manipulate the view and voucherList according to the added or decrements
	private void updateView(int state, int i) {
		/*
			state 0 => on text change
			state 1 == increases
			state 2 == decreases
		 */
		double itemQty;
		VoucherDetails itm2 = new VoucherDetails();
		VoucherDetails itm = voucherList.get(i);
		price = itm.get_Unite_price();
		if (su == null)
			su = spinnersList.get(i).getSpinnerList().get(0);
		else if (!su.getFld_unit_id().equals(itm.get_Unit_id_ref())) {
			su = db.getUnitById(itm.get_Unit_id_ref());
		}
		ItemAllUnits iu = db.getItemAllUnitsByItemsId(itm.get_Item_id_ref(), su.getFld_unit_id());
		double newPrice = getItemPrice(iu, priceGroup);
		switch (state) {
			case 0:
				// itemQtyList already holds the typed value, because the quantity watcher set it
				// before calling here.
				itemQty = itemQtyList.get(i);

				double rQty = ItemHelper.getRemainQuantity(itm.get_Item(), db);
				// Stock is compared in base units, scale times quantity. For example, scale 12 and
				// quantity 3 give 36 against 30 remaining, so the dialog shows 2.5 available and
				// returns with no list changes.
				double nQ1 = iu.getFld_unit_scale() * itemQty;
				if (error && nQ1 > rQty) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
					alertDialogBuilder.setMessage(context.getString(R.string.no_balance_error) +
							"\n \n" + context
							.getString(R.string.qty_available) + " = " + Double.toString(rQty /
							iu.getFld_unit_scale()) + "\n" +
							context.getString(R.string.selected_qty) + " = " + itemQty);
					alertDialogBuilder.setTitle(R.string.Error_Message);
					alertDialogBuilder.setPositiveButton(R.string.ok, null);
					alertDialogBuilder.setCancelable(true);

					// Create the AlertDialog object and show it
					AlertDialog msg = alertDialogBuilder.create();
					msg.show();
					return;
				}
				// A positive quantity either adds or updates the selected line. Matching here uses
				// the same item object and unit.
				if (itemQty > 0) {
					//check if the item is already in the selected list
					boolean found = false;
					for (VoucherDetails itmd : ItemsVoucherAdapter.tempVoucherList) {
						if (itmd.get_Item() == itm.get_Item() && (itmd.get_Unit_id_ref().equals
								(itm.get_Unit_id_ref()))) {
							found = true;
							itm2 = itmd;
						}
					}
					// When no selected line matches, the row object itself is added to the
					// selected list, so later edits to the row also change that entry.
					if (ItemsVoucherAdapter.tempVoucherList.size() == 0 || !found) {
						itm2 = new VoucherDetails();
						itm2.set_IsNew(true);
						itm2.set_Quantity(itemQty);
						double q = itm.get_Quantity();
						double uPrice = itm.get_Unite_price();
						double full = q * uPrice;
						double d = 0;
						try {
							d = Double.parseDouble(discountList.get(i));
						} catch (Exception ez) {
							ez.printStackTrace();
						}
						itm2.set_Discount(d);
						double amount = (full / 100) * d;
						itm2.set_DiscountValue(amount);
						itm2.set_QuantityWithScale(itemQty * iu.getFld_unit_scale());
						itm2.set_Unit_id_ref(iu.getFld_unit_id_ref());
						itm2.set_Item(itm.get_Item());
						itm2.set_Item_id_ref(itm.get_Item_id_ref());
						itm2.set_Item_store_unit_id_ref(iu.getFld_item_store_unit_id());
						itm2.set_Unite_price(newPrice);
						itm2.set_Unit_scale(iu.getFld_unit_scale());
						itm2.set_Unit_id_ref(iu.getFld_unit_id_ref());
						itm2.get_Item().setSplitExpireQty(0.0);
						itm2.set_store_id_ref("00000000-0000-0000-0000-000000000000"); //empty GUID
						itm.set_Discount(d);
						itm.set_DiscountValue(amount);
						itm.set_Unite_price(newPrice);
						itm.set_Quantity(itemQty);
						itm.set_QuantityWithScale(itemQty * iu.getFld_unit_scale());
						itm.set_Unit_id_ref(iu.getFld_unit_id_ref());
						voucherList.set(i, itm);
						tempVoucherList.add(itm);
						itm2 = itm;
						found = true; // the item is in the selected list now
					}

					// The discount value uses the new quantity and the row's price from before
					// newPrice is applied. For example, quantity 4, price 5 and discount 10 give
					// 2.
					if (found) {  // update the matching entry in the selected list
						itm.set_Quantity(itemQty);
						itm.set_QuantityWithScale(itemQty * iu.getFld_unit_scale());
						itm.set_Unit_id_ref(iu.getFld_unit_id_ref());
						double q = itm.get_Quantity();
						double uPrice = itm.get_Unite_price();
						double fullAmount = q * uPrice;
						double d = 0;
						try {
							d = Double.parseDouble(discountList.get(i));
						} catch (Exception ez) {
							ez.printStackTrace();
						}
						itm.set_Discount(d);
						double amount = (fullAmount / 100) * d;
						itm.set_DiscountValue(amount);
						itm.set_Discount(d);
						itm.set_DiscountValue(amount);
						itm.set_Unite_price(newPrice);
						itm.set_Quantity(itemQty);
						itm.set_QuantityWithScale(itemQty * iu.getFld_unit_scale());
						itm.set_Unit_id_ref(iu.getFld_unit_id_ref());
						voucherList.set(i, itm);
						int ind = 0;
						try {
							ind = tempVoucherList.indexOf(itm2);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Writes the row object into the slot found for the matched line.
						tempVoucherList.set(ind, itm);
					}
				} else if (itemQty == 0) {
					// Removes the selected entry with the same item and unit, which may be a
					// separate object from the voucher row.
					VoucherDetails selected = itm;
					for (VoucherDetails itmd : ItemsVoucherAdapter.tempVoucherList) {
						if (itmd.get_Item_id_ref().equals(itm.get_Item_id_ref())
								&& itmd.get_Unit_id_ref().equals(itm.get_Unit_id_ref())) {
							selected = itmd;
						}
					}
					// Removing an object that is not in the list leaves the list unchanged.
					ItemsVoucherAdapter.tempVoucherList.remove(selected);
					tempItmUnitList.remove(iu);
				}
				notifyAdapterDataSetChanged();
				break;
			case 1: //increases
				// The next quantity is the matching selected line's quantity plus one, or 1 when
				// none matches. For example, 2 already selected becomes 3.
				itemQty = 0;
				for (VoucherDetails itmd : ItemsVoucherAdapter.tempVoucherList) {
					if (itmd.get_Item_id_ref().equals(itm.get_Item_id_ref())
							&& (itmd.get_Unit_id_ref().equals(su.getFld_unit_id()))) {
						itemQty = itmd.get_Quantity() + 1;
					}
				}
				if (itemQty == 0) {
					itemQty = 1;
				}
				// The same stock check as state 0, based on the increased quantity.
				double reminQ = ItemHelper.getRemainQuantity(itm.get_Item(), db);
				double nQ = iu.getFld_unit_scale() * itemQty;
				// don't show the no qty message if the qty is available
				if (error && nQ > reminQ) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
					alertDialogBuilder.setMessage(context.getString(R.string.no_balance_error) +
							"\n \n" + context
							.getString(R.string.qty_available) + " = " + Double.toString(reminQ /
							iu.getFld_unit_scale()) + "\n" +
							context.getString(R.string.selected_qty) + " = " + itemQty);
					alertDialogBuilder.setTitle(R.string.Error_Message);
					alertDialogBuilder.setPositiveButton(R.string.ok, null);
					alertDialogBuilder.setCancelable(true);

					// Create the AlertDialog object and show it
					AlertDialog msg = alertDialogBuilder.create();
					msg.show();

					return;
				}
				// Builds a fresh selected line for this row from the unit row, the price group
				// price and the discount text.
				itm2.set_IsNew(true);
				itm2.set_Quantity(itemQty);
				try {
					// Replaces this row's entry in itemQtyList.
					itemQtyList.set(i, itemQty);
				} catch (Exception e) {
					e.printStackTrace();
				}
				double q = itemQty;
				double uPrice = itm.get_Unite_price();
				double full = q * uPrice;
				double d = 0;
				try {
					d = Double.parseDouble(discountList.get(i));
				} catch (Exception ez) {
					ez.printStackTrace();
				}
				itm2.set_Discount(d);
				double amount = (full / 100) * d;
				itm2.set_DiscountValue(amount);
				itm2.set_QuantityWithScale(itemQty * iu.getFld_unit_scale());
				itm2.set_Unit_id_ref(iu.getFld_unit_id_ref());
				itm2.set_Item(itm.get_Item());
				itm2.set_Item_id_ref(itm.get_Item_id_ref());
				itm2.set_Item_store_unit_id_ref(iu.getFld_item_store_unit_id());
				itm2.set_Unite_price(newPrice);
				itm2.set_Unit_scale(iu.getFld_unit_scale());
				itm2.set_Unit_id_ref(iu.getFld_unit_id_ref());
				itm2.get_Item().setSplitExpireQty(0.0);
				itm2.set_store_id_ref("00000000-0000-0000-0000-000000000000"); //empty GUID

				// replace the entry if the item is already selected with this unit
				for (VoucherDetails itmd : ItemsVoucherAdapter.tempVoucherList) {
					if (itmd.get_Item() == itm2.get_Item() && itmd.get_Unit_id_ref().equals
							(itm2.get_Unit_id_ref())) {
						itm2.set_Quantity(itemQty);
						itm2.set_QuantityWithScale(itemQty * iu.getFld_unit_scale());
						itm2.set_Unit_id_ref(iu.getFld_unit_id_ref());
						// The discount uses the increased quantity and the line's price.
						double fullAmount = itm.get_Unite_price() * itemQty;
						double dd = 0;
						try {
							dd = Double.parseDouble(discountList.get(i));
						} catch (Exception ez) {
							ez.printStackTrace();
						}
						itm2.set_Discount(dd);
						double amount2 = (fullAmount / 100) * dd;
						itm2.set_DiscountValue(amount2);
						itm.set_Discount(dd);
						itm.set_DiscountValue(amount2);
						itm.set_Unite_price(newPrice);
						itm.set_Quantity(itemQty);
						itm.set_QuantityWithScale(itemQty * iu.getFld_unit_scale());
						itm.set_Unit_id_ref(iu.getFld_unit_id_ref());
						voucherList.set(i, itm);
						ItemsVoucherAdapter.tempVoucherList.set(ItemsVoucherAdapter
								.tempVoucherList.indexOf
										(itmd), itm2);
						notifyAdapterDataSetChanged();
						return;
					}
				}
				// The item was not selected with this unit yet, so the row is updated and the new
				// line, a separate object, is appended.
				itm.set_Discount(d);
				itm.set_DiscountValue(amount);
				itm.set_Unite_price(newPrice);
				itm.set_Quantity(itemQty);
				itm.set_QuantityWithScale(itemQty * iu.getFld_unit_scale());
				itm.set_Unit_id_ref(iu.getFld_unit_id_ref());
				voucherList.set(i, itm);
				ItemsVoucherAdapter.tempVoucherList.add(itm2);
				notifyAdapterDataSetChanged();

				break;
			case 2: //decreases
				// The new quantity is the matching selected line's quantity minus one. With no
				// match it stays 0, itm3 is a new object, and removing it changes nothing.
				itemQty = 0;
				VoucherDetails itm3 = new VoucherDetails();
				for (VoucherDetails itmd : ItemsVoucherAdapter.tempVoucherList) {
					if (itmd.get_Item_id_ref().equals(itm.get_Item_id_ref()) && itmd
							.get_Unit_id_ref()
							.equals(su
									.getFld_unit_id())) {
						itemQty = itmd.get_Quantity() - 1;
						itm3 = itmd;
					}
				}
				//remove it from the item unit Qty list
				tempItmUnitList.remove(iu);
				//update item quantity in voucher list
				itm.set_Quantity(itemQty);
				// The discount value here is worked out from the new price rather than the row's
				// old price.
				itm.set_DiscountValue((itemQty * newPrice / 100) * itm.get_Discount());
				try {
					// Replaces this row's entry, as in the increase case.
					itemQtyList.set(i, itemQty);
				} catch (Exception e) {
					e.printStackTrace();
				}

				itm.set_QuantityWithScale(itemQty * iu.getFld_unit_scale());
				itm.set_Unit_id_ref(iu.getFld_unit_id_ref());
				// At zero the selected line is removed. Otherwise the row object takes its place,
				// for example 3 selected becoming 2.
				if (itemQty == 0) {
					ItemsVoucherAdapter.tempVoucherList.remove(itm3);
				} else {
					int ind = ItemsVoucherAdapter.tempVoucherList.indexOf(itm3);
					if (ind >= 0)
						ItemsVoucherAdapter.tempVoucherList.set(ind, itm);
				}
				itm.set_Unite_price(newPrice);
				voucherList.set(i, itm);
				notifyAdapterDataSetChanged();


				break;
		}

	}

	/**
	 * Maps price groups 0 to 4 onto prices p1 to p5. Any other group falls back to p1.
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
		}
		return iu.getFld_p1();
	}

	/**
	 * Returns the static list itself, so callers see later changes and share it with the adapter.
	 */
	public List<VoucherDetails> getSelectedItems() {
		return tempVoucherList;
	}

	@Override
	public Filter getFilter() {

		// Keeps whichever list is at least as large as the current one, so searching inside a
		// filtered view still starts from the full list.
		if (preFilterVoucherList == null) {
			preFilterVoucherList = voucherList;
		} else {
			if (preFilterVoucherList.size() <= voucherList.size()) {
				preFilterVoucherList = voucherList;
			}
		}
		return new Filter() {
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// The discount field is shown only while the selected-lines filter is applied.
				String[] parts = constraint == null ? new String[0] : constraint.toString().split(",");
				filter = parts.length > 1 && parts[1].equals("1");
				// The results replace the static voucherList, which is then pushed to the
				// activity.
				voucherList = (List<VoucherDetails>) results.values;
				notifyAdapterDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				final List<VoucherDetails> FilteredArrList = new ArrayList<VoucherDetails>();
				Set<String> added = new HashSet<>();
				// An empty constraint returns the current list unchanged.
				if (constraint == null || constraint.length() == 0) {
					// set the Original result to return
					results.values = voucherList;
					results.count = voucherList.size();
				} else {
					String[] constraints = constraint
							.toString()
							.split(",");
					final List<VoucherDetails> source;
					if (constraints[1].equals("0")) {
						source = preFilterVoucherList;
					} else
						source = ItemsVoucherListActivity.allVouchersList;
					String filterString = constraints[0];
					if (constraints[1].equals("1")) {
						discountList.clear();
					}
					for (int i = 0; i < source.size(); i++) {
						VoucherDetails d = source.get(i);
						if (constraints[1].equals("1")) {
							try {
								// The HashSet keeps only the first line seen for each item id. For
								// example, two selected units of the same item yield one row.
								if (d.get_Quantity() > 0 && added.add(d
										.get_Item_id_ref().toString())) {
									FilteredArrList.add(d);
									// Adds one "0" discount per kept line, starting from an
									// empty list.
									discountList.add("0"); // to enter the value in discount
									// list
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							if (d
									.get_Item()
									.getFld_name()
									.toLowerCase(Locale.getDefault())
									.contains(
											filterString.toLowerCase(Locale.getDefault()))
									|| d.get_Item().getFld_sub_code().toLowerCase(Locale
									.getDefault()).contains
									(filterString
											.toLowerCase(Locale
													.getDefault()))) {
								FilteredArrList.add(d); //add this object to filtered list
							}
						}
					}
					// set the Filtered result to return
					results.values = FilteredArrList;
					results.count = FilteredArrList.size();
				}
				return results;
			}
		};
	}

	/**
	 * The activity gets the list first, then the views redraw from the same voucherList.
	 */
	public void notifyAdapterDataSetChanged() {
		ItemsVoucherListActivity.updateVoucherList(voucherList, false);
		notifyDataSetChanged();
	}
}
