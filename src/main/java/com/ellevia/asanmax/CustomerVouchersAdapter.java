/*
 * Shows a list of vouchers. Each row has the voucher's date, total, discount and paid amounts, its
 * line items, and buttons to delete, cancel, restore or print it. getView reads the Voucher at the
 * given position from data, which is the same list object handed to the ArrayAdapter superclass,
 * and binds it to the row. It then rebuilds the row's detail area with one header and one view per
 * VoucherDetails. The delete, cancel and restore buttons each open a Yes/No dialog. On Yes they
 * read the voucher id back from the row's id text view, update the database through
 * MobileDbHelper, change the in-memory list or Voucher, and call notifyDataSetChanged so the rows
 * are drawn again. The print button reads a printer setting from the database and starts the
 * matching printing activity with that id.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellevia.asanmax.Security.PermissionByObjId;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.models.Voucher;
import com.ellevia.asanmax.models.VoucherDetails;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CustomerVouchersAdapter extends ArrayAdapter<Voucher> {
    /**
     * Same list object the superclass holds, so removing from it here changes what getCount
     * returns and what the list shows after notifyDataSetChanged.
     */
    private List<Voucher> data;
    private Activity activity;
    /**
     * Layout inflated for each new row; despite the constructor parameter's name it is the whole
     * row layout, not a text view.
     */
    private int viewResourceId;

    public CustomerVouchersAdapter(Context context, int textViewResourceId, List<Voucher> _data)
    {
        super(context, textViewResourceId, _data);
        this.data = _data;
        this.viewResourceId = textViewResourceId;
    }
    @Override
    public int getCount() {
        // Count comes straight from data, so deletions made through data.remove are seen on the
        // next redraw.
        return data.size();
    }

    @Override
    public Voucher getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the voucher id has to come from getItem or from the row's id
        // text view instead.
        return 0;
    }

    public View getView( int position, View convertView, ViewGroup parent){

        // A recycled row keeps whatever the last bind set, which is why every text, both
        // cancel/restore visibilities and the detail area are rewritten below.
        View view = convertView;

        if (view == null)
        {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(this.viewResourceId, null);
        }


        TextView TxtVDate = (TextView)view.findViewById(R.id.txtvDate);
        TextView TxtVTotal = (TextView)view.findViewById(R.id.txtvTotal);
        TextView TxtVDiscount = (TextView)view.findViewById(R.id.txtvDiscount);
        TextView TxtVPaid = (TextView)view.findViewById(R.id.txtvPaid);
        LinearLayout llVTotal = (LinearLayout)view.findViewById(R.id.llVTotal);
        LinearLayout llVDiscount = (LinearLayout) view.findViewById(R.id.llVDiscount);
        LinearLayout llVDetails = (LinearLayout) view.findViewById(R.id.llDetails);
        final TextView txtId = (TextView) view.findViewById(R.id.txtVId);

        final TextView btnprint = (TextView)view.findViewById(R.id.btnVPrint);
        final TextView btnDelete = (TextView)view.findViewById(R.id.btnVDelete);
        final TextView btnCancel = (TextView)view.findViewById(R.id.btnVCancel);
        final TextView btnRestore = (TextView)view.findViewById(R.id.btnVRestore);
        // The button texts are glyphs from the Font Awesome icon font, so they need this typeface
        // to show; it is loaded from assets on each getView call.
        Typeface font = Typeface.createFromAsset(view.getContext().getAssets(),"fontawesome-webfont.ttf");
        btnDelete.setTypeface(font);
        btnprint.setTypeface(font);
        btnCancel.setTypeface(font);
        btnRestore.setTypeface(font);

        // Exactly one of cancel and restore is visible, chosen from the canceled flag; both
        // branches set both views because a recycled row may hold the opposite state.
        if (data.get(position).isCanceled())
        {
            btnRestore.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
        }
        else
        {
            btnCancel.setVisibility(View.VISIBLE);
            btnRestore.setVisibility(View.GONE);
        }

        // US symbols keep comma grouping and a dot decimal whatever the device locale; the pattern
        // allows at most two decimals and drops trailing zeros, e.g. 1234.5 gives "1,234.5" and
        // 1000 gives "1,000".
        DecimalFormat form = new DecimalFormat("#,##0.##",new DecimalFormatSymbols(Locale.US));
        // Day, month and four-digit year separated by slashes, formatted with the device's default
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        // Type 3 hides the total and discount rows; other types show them.
        if (data.get(position).get_VoucherType() == 3)
        {
            llVDiscount.setVisibility(View.GONE);
            llVTotal.setVisibility(View.GONE);

        }
        else
        {
            llVDiscount.setVisibility(View.VISIBLE);
            llVTotal.setVisibility(View.VISIBLE);
        }
        TxtVDate.setText(sdf.format(data.get(position).get_Date()));

        TxtVTotal.setText(form.format(data.get(position).get_Total()));
        // The discount is shown as a percentage, e.g. 12.5 becomes "12.5%".
        TxtVDiscount.setText(form.format(data.get(position).get_Discount())+"%");
        TxtVPaid.setText(form.format(data.get(position).get_Paid()));
        // The id is written into the row so the listeners below can read it back when clicked.
        txtId.setText(data.get(position).get_id() + "");
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The No button is given no listener, so choosing it only closes the dialog.
                new AlertDialog.Builder(v.getContext())
                        .setTitle(R.string.delete_voucher)
                        .setMessage(R.string.are_you_sure)
                        .setPositiveButton(R.string.Yes,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                long Id = 0;
                                try {
                                    // A non-numeric id throws NumberFormatException; the outer
                                    // catch swallows it and nothing is deleted.
                                    Id = Long.parseLong(txtId.getText().toString());
                                    MobileDbHelper db = new MobileDbHelper(v.getContext());
                                    try {
                                        // The voucher type picks which static id list in
                                        // VisitActivity loses this id: 0 sales, 1 orders, 2
                                        // returns, 3 payments; any other type touches none.
                                        // Long.valueOf makes List.remove(Object) run, not
                                        // remove(int index).
                                        if (data.get(position).get_VoucherType() == 0)
                                            VisitActivity.SaleIDs.remove(Long.valueOf(Id));
                                        else if (data.get(position).get_VoucherType() == 1)
                                            VisitActivity.OrdersIDs.remove(Long.valueOf(Id));
                                        else if (data.get(position).get_VoucherType() == 2)
                                            VisitActivity.ReturnIDs.remove(Long.valueOf(Id));
                                        else if (data.get(position).get_VoucherType() == 3)
                                            VisitActivity.PaymentIDs.remove(Long.valueOf(Id));
                                    } catch (Exception ec) {
                                    }

                                    // The inner catch above lets the database deletion go ahead
                                    // even if updating VisitActivity's lists fails.
                                    db.DeleteVoucher(Id);
                                    // Removes by index, using the position captured when this row
                                    // was bound.
                                    data.remove(position);
                                    notifyDataSetChanged();
                                } catch (Exception ex)
                                {

                                }



                            }})
                        .setNegativeButton(R.string.No, null).setIcon(android.R.drawable.ic_dialog_alert).show();

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Already canceled vouchers get no dialog.
                if (!data.get(position).isCanceled()) {
                    new AlertDialog.Builder(v.getContext())
                            .setTitle(R.string.cancel)
                            .setMessage(R.string.are_you_sure)
                            .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    long Id = 0;
                                    try {
                                        Id = Long.parseLong(txtId.getText().toString());
                                        MobileDbHelper db = new MobileDbHelper(v.getContext());

                                        db.CancelVoucher(Id);
                                        // Flipping the flag makes the next getView show the
                                        // restore button instead of cancel.
                                        data.get(position).setCanceled(true);
                                        btnCancel.setTextColor(v.getResources().getColor(R.color.counter_text_color));
                                        notifyDataSetChanged();

                                    } catch (Exception ex) {

                                    }


                                }
                            })
                            .setNegativeButton(R.string.No, null).setIcon(android.R.drawable.ic_dialog_alert).show();
                }
            }
        });
        btnRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (data.get(position).isCanceled()) {
                    new AlertDialog.Builder(v.getContext())
                            .setTitle(R.string.restore)
                            .setMessage(R.string.are_you_sure)
                            .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    long Id = 0;
                                    try {
                                        Id = Long.parseLong(txtId.getText().toString());
                                        MobileDbHelper db = new MobileDbHelper(v.getContext());

                                        db.RestoreVoucher(Id);
                                        // Clearing the flag plus the visibility swap below matches
                                        // what getView will set from the flag on the next bind.
                                        data.get(position).setCanceled(false);
                                        btnCancel.setVisibility(View.VISIBLE);
                                        btnRestore.setVisibility(View.GONE);

                                        notifyDataSetChanged();

                                    } catch (Exception ex) {

                                    }


                                }
                            })
                            .setNegativeButton(R.string.No, null).setIcon(android.R.drawable.ic_dialog_alert).show();
                }
            }

        });
        btnprint.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MobileDbHelper db = new MobileDbHelper(v.getContext());
                                            // printer type stored in settings picks the printing screen
                                            int printerSetting = db.GetPrintSett();
                                            // Setting 0 opens PrintingActivity, 1 Bixilon, 2
                                            // Apex3, 4 QS, 5 QS8, 6 SmartTerminal, 7 SunmiProV2;
                                            // any other value, including 3, falls to
                                            // RegoPrinterActivity. Each branch passes the voucher
                                            // id under the same extra key.
                                            if (printerSetting == 0) {
                                                Intent intent = new Intent(v.getContext(), PrintingActivity.class);
                                                intent.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", Long.parseLong(txtId.getText().toString()));
                                                v.getContext().startActivity(intent);
                                            } else if (printerSetting == 1) {
                                                // Only this branch catches failures from parsing the
                                                // id or starting the activity.
                                                try {
                                                    Intent intent = new Intent(v.getContext(), ActivityBixilonPrinting.class);
                                                    intent.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", Long.parseLong(txtId.getText().toString()));
                                                    v.getContext().startActivity(intent);
                                                } catch (Exception ex) {
                                                }
                                            } else if (printerSetting == 2) {
                                                Intent intent = new Intent(v.getContext(), Apex3PrinterActivity.class);
                                                intent.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", Long.parseLong(txtId.getText().toString()));
                                                v.getContext().startActivity(intent);
                                            } else if (printerSetting == 4) {
                                                Intent intent = new Intent(v.getContext(), QSPrinterActivity.class);
                                                intent.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", Long.parseLong(txtId.getText().toString()));
                                                v.getContext().startActivity(intent);
                                            } else if (printerSetting == 5) {
                                                Intent intent = new Intent(v.getContext(), QSPrinter8Activity.class);
                                                intent.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", Long.parseLong(txtId.getText().toString()));
                                                v.getContext().startActivity(intent);
                                            } else if (printerSetting == 6) {
                                                Intent intent = new Intent(v.getContext(), SmartTerminalPrinterActivity.class);
                                                intent.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", Long.parseLong(txtId.getText().toString()));
                                                v.getContext().startActivity(intent);
                                            } else if (printerSetting == 7) {
                                                Intent intent = new Intent(v.getContext(), SunmiProV2PrinterActivity.class);
                                                intent.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", Long.parseLong(txtId.getText().toString()));
                                                v.getContext().startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(v.getContext(), RegoPrinterActivity.class);
                                                intent.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", Long.parseLong(txtId.getText().toString()));
                                                v.getContext().startActivity(intent);
                                            }
                                        }
                                    }
        );


        PermissionByObjId als =new PermissionByObjId(getContext());
        List<VoucherDetails> details = data.get(position).get_VoucherDetails();
        LayoutInflater mInflater = (LayoutInflater) getContext()
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        LinearLayout linearLayoutHV = null;
        // Drops detail views left over from a recycled row before this voucher's rows are added.
        llVDetails.removeAllViews();
        // A null details list adds no detail rows.
        if (details !=null) {
            // The header is added only when detail rows exist.
            if (details.size() > 0) {
                // Inflated only for a non-empty list, and the loop below only runs for a non-empty
                // list, so linearLayoutHV is set whenever the loop reads it.
                linearLayoutHV = (LinearLayout) mInflater.inflate(R.layout.voucher_details_header, null);
                llVDetails.removeAllViews();
                llVDetails.addView(linearLayoutHV);
            }
            LinearLayout linearLayout = null;
            for (VoucherDetails vd : details
                    ) {
                linearLayout = (LinearLayout) mInflater.inflate(R.layout.voucher_details_item, null);
                TextView txtVdItem = (TextView) linearLayout.findViewById(R.id.vdItem);
                txtVdItem.setText(vd.get_Item().getFld_name());
                TextView txtItemQty = (TextView) linearLayout.findViewById(R.id.vdItemQty);
                txtItemQty.setText(form.format(vd.get_Quantity()));
                try {
                    TextView txtvdFreeQty = (TextView) linearLayout.findViewById(R.id.vdItemFreeQty);
                    // A free quantity above zero is shown with the localized "free" word, e.g. 2
                    // gives "2 free"; zero or less hides the label. The catch lets the row still
                    // bind if this view is missing.
                    if (vd.get_FreeQuantity() > 0) {
                        txtvdFreeQty.setVisibility(View.VISIBLE);
                        txtvdFreeQty.setText(form.format(vd.get_FreeQuantity()) +" "+this.getContext().getString(R.string.free));
                    }
                    else {
                        txtvdFreeQty.setVisibility(View.GONE);
                        txtvdFreeQty.setText("0");
                    }
                }
                catch (Exception ex)
                {

                }
                TextView txtItemUP = (TextView) linearLayout.findViewById(R.id.vdUnitPrice);
                txtItemUP.setText(form.format(vd.get_Unite_price()));
                TextView VoucherDetailDiscountColumn = (TextView) linearLayout.findViewById(R.id.VoucherDetailDiscountColumn);
                TextView txtVoucherDetailDiscountColumn = (TextView) linearLayoutHV.findViewById(R.id.txtVoucherDetailDiscountColumn);
                // Called once per detail row, passing this row's discount cell, the header's
                // discount caption and two fixed string keys.
                als.CheckWidget(VoucherDetailDiscountColumn,"Voucher Adapter",txtVoucherDetailDiscountColumn,"View Vouchers Voucher Detail Discount Column");
                VoucherDetailDiscountColumn.setText(form.format(vd.get_Discount())+"%");
                TextView txtItemTotal = (TextView) linearLayout.findViewById(R.id.vdTotal);
                // Line total is quantity times unit scale times the discounted unit price, e.g.
                // quantity 3, scale 2, price 10, discount 25: 3 × 2 × (10 − 2.5) = 45.
                double total = (vd.get_Quantity() * vd.get_Unit_scale()) * (vd.get_Unite_price() - ((vd.get_Unite_price() * vd.get_Discount()) / 100d));
                txtItemTotal.setText(form.format(total));
                llVDetails.addView(linearLayout);

            }
        }

        return view;
    }
}
