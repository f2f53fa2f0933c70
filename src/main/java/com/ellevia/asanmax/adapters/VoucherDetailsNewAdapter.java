/*
 * Renders the lines of a voucher being created or edited, one row per VoucherDetails, with
 * quantity, free quantity, unit, unit price, discount, an optional expiration date, and badges for
 * promotion, discount promotion and package lines. Unit and package names come from the local
 * database through a MobileDbHelper opened and closed inside each getView call. The trash button
 * removes a line, or every line of the same package, through ArrayAdapter.remove. It then tells
 * the hosting VoucherNewActivity or EditVoucherActivity to refresh its totals. The edit button,
 * shown when the store voucher interface setting is 2, opens the image pager screen at the line's
 * position.
 */
package com.ellevia.asanmax.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ellevia.asanmax.EditVoucherActivity;
import com.ellevia.asanmax.ItemsImgActivity;
import com.ellevia.asanmax.R;
import com.ellevia.asanmax.Security.PermissionByObjId;
import com.ellevia.asanmax.VoucherImgSlidePagerActivity;
import com.ellevia.asanmax.VoucherNewActivity;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.VariableNaming;
import com.ellevia.asanmax.models.VoucherDetails;

import java.util.List;
import java.util.Locale;

public class VoucherDetailsNewAdapter extends ArrayAdapter<VoucherDetails> {

    /**
     * The same list is given to the ArrayAdapter constructor, which uses it as its backing list.
     * As a result, remove() on the adapter also shrinks items, and index loops over items see each
     * removal immediately.
     */
    private List<VoucherDetails> items;
    /**
     * Created on the first row that needs inflating and reused for later rows.
     */
    LayoutInflater vi = null;
    private VariableNaming.VouchersType _voucherType;


    public VoucherDetailsNewAdapter(@NonNull Context context, int resource, @NonNull List<VoucherDetails> objects, VariableNaming.VouchersType voucherType) {
        super(context, resource, objects);
        items = objects;
        _voucherType = voucherType;
    }

    /**
     * Returns the backing list itself, so callers see the removals made by the trash button.
     */
    public List<VoucherDetails> getAllVoucherdetails() {
        return items;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            if (vi == null)
                vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With no parent passed, the layout_ attributes on the XML root are not applied.
            v = vi.inflate(R.layout.item_voucher_detail_new, null);

        }


        // Any exception during binding is printed, and the view is returned as it stands at that
        // point.
        try {
            final VoucherDetails detail = items.get(position);
            if (detail != null) {

                final ImageButton btnIsPromo = (ImageButton) v.findViewById(R.id.btnIsPromo);
                final ImageButton btnDiscountPromo = (ImageButton) v.findViewById(R.id.btnDiscountPromo);


                TextView txtVitemName = (TextView) v.findViewById(R.id.txtVitemName);
                TextView txtVitemQty = (TextView) v.findViewById(R.id.txtVitemQty);
                TextView txtVitemFreeQty = (TextView) v.findViewById(R.id.txtVitemFreeQty);
                TextView txtVitemUnit = (TextView) v.findViewById(R.id.txtVitemUnit);

                TextView txtVitemExpiration = (TextView) v.findViewById(R.id.txtVitemExpiration);

                TextView txtVitemUnitPrice = (TextView) v.findViewById(R.id.txtVitemUnitPrice);
                PermissionByObjId permissionCheckClass = new PermissionByObjId(getContext());

                final TextView txtVitemDiscount = (TextView) v.findViewById(R.id.txtVitemDiscount);
                // The discount field goes through the permission check under this adapter's screen
                // key before its text is set below.
                permissionCheckClass.CheckWidget(txtVitemDiscount, "Voucher Detail Adapter", txtVitemDiscount, "");


                final Button btnTrash = (Button) v.findViewById(R.id.btnTrash);
                final Button btnEdit = (Button) v.findViewById(R.id.btnEdit);
                LinearLayout llMain = (LinearLayout) v.findViewById(R.id.llMain);

                LinearLayout llItemPackageName = (LinearLayout) v.findViewById(R.id.llItemPackageName);
                TextView txtItemPackageName = (TextView) v.findViewById(R.id.txtItemPackageName);
                ImageButton btnIsPackage = (ImageButton) v.findViewById(R.id.btnIsPackage);

                // Loaded from assets on every bind, so the trash button's text is drawn in this
                // icon font.
                Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fontawesome-webfont.ttf");
                btnTrash.setTypeface(font);

                if (txtVitemName != null) {
                    MobileDbHelper mDb = new MobileDbHelper(getContext());

                    mDb.GetAllUnits();

                    txtVitemName.setText(detail.get_Item().getFld_name());

                    txtVitemUnit.setText(mDb.getUnitNameById(detail.get_Unit_id_ref()));

                    // Cleared first because recycled rows could keep an old date; a row made
                    // visible for one item is hidden again for a later item without a date.
                    txtVitemExpiration.setText("");
                    // Order vouchers never show the expiration date, even when the line has one.
                    if (_voucherType != VariableNaming.VouchersType.Order &&
                            detail.get_ExpirationDate() != null) {
                        txtVitemExpiration.setVisibility(View.VISIBLE);
                        txtVitemExpiration.setText(detail.get_ExpirationDate());
                    } else {
                        txtVitemExpiration.setVisibility(View.GONE);
                    }
                    // Quantity shows with no decimals and with grouping commas; Formatter rounds
                    // half up, so 1234.5 prints as 1,235.
                    txtVitemQty.setText(String.format(Locale.US, "%1$,.0f", detail.get_Quantity()));
                    // For example, a free quantity of 2 shows as 2.00 followed by the localized
                    // free label; zero or a negative value hides the field.
                    if (detail.get_FreeQuantity() > 0) {
                        txtVitemFreeQty.setVisibility(View.VISIBLE);

                        txtVitemFreeQty.setText(String.format(Locale.US, "%1$,.2f", detail.get_FreeQuantity()) + " " + getContext().getString(R.string.free));
                    } else {
                        txtVitemFreeQty.setText("0");
                        txtVitemFreeQty.setVisibility(View.GONE);
                    }

                    txtVitemUnitPrice.setText(String.format(Locale.US, "%1$,.2f", detail.get_Unite_price()));
                    // The discount is shown as a percentage, so 12.5 becomes 12.50%.
                    txtVitemDiscount.setText(String.format(Locale.US, "%1$,.2f", detail.get_Discount()) + "%");


                    // Promotion lines can't be deleted from here, because the trash button is
                    // hidden and the promotion badge is shown in its place.
                    if (detail.isFld_is_promotion()) {
                        btnTrash.setVisibility(View.GONE);
                        btnIsPromo.setVisibility(View.VISIBLE);
                    } else {
                        btnTrash.setVisibility(View.VISIBLE);
                        btnIsPromo.setVisibility(View.GONE);
                    }

                    if (detail.getFld_promotion_discount() > 0) {
                        btnDiscountPromo.setVisibility(View.VISIBLE);
                    } else {
                        btnDiscountPromo.setVisibility(View.GONE);
                    }

                    if (detail.get_Item_package_id_ref() != null) {
                        btnIsPackage.setVisibility(View.VISIBLE);
                        // The package name is looked up only on a long press and shown in a toast
                        // as the item count, an x, then the package name, e.g. 6x followed by the
                        // name.
                        btnIsPackage.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                String packName = mDb.GetItemPackageItemCountById(detail.get_Item_package_id_ref())
                                        + "x " + mDb.GetItemPackageNmeById(detail.get_Item_package_id_ref());
                                Toast.makeText(getContext(), packName, Toast.LENGTH_SHORT).show();
                                // Returning false leaves the long press unconsumed.
                                return false;
                            }
                        });
                    } else {
                        btnIsPackage.setVisibility(View.GONE);
                    }


                    btnTrash.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Lines of one package share a token, so deleting any one of them
                            // deletes every line of that package.
                            if (detail.get_Item_package_token() != null) {
                                for (int i = 0; i < items.size(); i++) {
                                    if (items.get(i).get_Item_package_token() != null)
                                        if (items.get(i).get_Item_package_token().equals(detail.get_Item_package_token())) {
                                            remove(items.get(i));
                                            // remove also shrinks items, so stepping the index
                                            // back rechecks the element that moved into slot i.
                                            // For example, with tokens A,A,B, removing index 0
                                            // shifts the second A to index 0, and i-- makes the
                                            // loop visit it next.
                                            i--;
                                        }
                                }
                            } else {
                                remove(detail);
                            }
                            // The row's context is the hosting activity, which decides how totals
                            // are refreshed; any other host gets no callback.
                            Context cntxt = v.getContext();
                            if (cntxt instanceof VoucherNewActivity)
                                ((VoucherNewActivity) cntxt).AdapterItemDeleted();
                            else if (cntxt instanceof EditVoucherActivity)
                                ((EditVoucherActivity) cntxt).calculateSummary();
                        }
                    });
                    // Any value other than 2 leaves the edit button's visibility unchanged. This
                    // includes the fallback 1, kept when the setting is missing or not numeric.
                    int interface_type = 1;
                    try {
                        interface_type = Integer.valueOf(mDb.getSettingValue("PDA_store_voucher_interface_type"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (interface_type==2) {
                        btnEdit.setTypeface(font);

                        btnEdit.setVisibility(View.VISIBLE);
                    }
                    btnEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), VoucherImgSlidePagerActivity.class);
                            intent.putExtra("com.ellevia.asanmaxapp.TAB_ID", ItemsImgActivity.tabID);
                            // The position is looked up in items at click time, so it reflects
                            // deletions made after this row was bound.
                            intent.putExtra("com.ellevia.asanmaxapp.ITEM_POSITION", items.indexOf(detail));
                            intent.putExtra("com.ellevia.asanmaxapp.adapters." + "VoucherDetailsNewAdapter.func_type", true);
                            // The tab id and price group are read from static fields of other
                            // activities when the button is pressed.
                            intent.putExtra("com.ellevia.asanmaxapp.voucherdetailsactivity.price_group", VoucherNewActivity.customerPriceGroup);

                            // The unit id is sent as a string.
                            intent.putExtra("com.ellevia.asanmaxapp.voucherdetailsactivity.unit_id", detail.get_Unit_id_ref().toString());
                            getContext().startActivity(intent);
                        }
                    });


                    // The helper is closed once this row is fully bound.
                    mDb.close();
                }


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return v;

    }

}
