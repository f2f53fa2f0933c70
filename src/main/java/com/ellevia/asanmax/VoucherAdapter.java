/*
 * Binds a list of vouchers to list rows and wires each row's buttons for delete, export, edit,
 * cancel, restore and print. Each row shows the customer, date, totals, export count and a nested
 * table of detail lines. Which buttons appear depends on the adapter's exported flag, the
 * voucher's canceled state, its type and checks made through PermissionByObjId. Row actions write
 * through MobileDbHelper, then change the in-memory voucher or the shown list and call
 * notifyDataSetChanged so rows redraw. Filtering by customer name replaces the shown list with a
 * copy of the matches taken from the list given to the constructor.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellevia.asanmax.Security.PermissionByObjId;
import com.ellevia.asanmax.Tasks.ExportSingleVoucher;
import com.ellevia.asanmax.helpers.ItemHelper;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.SqlSeverMobileDBHelper;
import com.ellevia.asanmax.models.ItemExpiration;
import com.ellevia.asanmax.models.Voucher;
import com.ellevia.asanmax.models.VoucherDetails;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * VoucherAdapter shows voucher items in ListView
 */
public class VoucherAdapter extends ArrayAdapter<Voucher> implements Filterable {

    /**
     * Becomes true once the details of the voucher named in the hosting intent have been copied
     * into VoucherNewActivity.m_adapter. The edit button also passes it on as the "DataFilled"
     * extra.
     */
    private boolean dataFilled = false;
    private Activity activity;
    /**
     * data is what the rows show and what every position indexes into. Unfiltered_data is what the
     * filter searches.
     */
    private List<Voucher> data,Unfiltered_data;
    /**
     * When true, the rows show the export button and the export count, and edit and cancel are
     * hidden.
     */
    private boolean Exported;
    /**
     * Layout resource inflated for each new row.
     */
    private int viewResourceId;
    /**
     * Must be an Activity, because getView casts it to read the hosting intent and to finish it in
     * edit mode.
     */
    private Context _context;

    public VoucherAdapter(final Context context, final int textViewResourceId,
                          final List<Voucher> objects, final boolean exported) {
        // The superclass receives the caller's list, but getCount and getItem are overridden to
        // read data, so row count and items follow the filtered copy.
        super(context, textViewResourceId, objects);
        this._context = context;
        Unfiltered_data = new ArrayList<>();
        // This replaces the empty list created above, so Unfiltered_data is the caller's own list
        // object and later filters search whatever that list then holds.
        Unfiltered_data = objects;
        // data starts as a separate copy, so removing a row from it leaves the caller's list
        // unchanged.
        data = new ArrayList<Voucher>(objects);
        viewResourceId = textViewResourceId;
        Exported = exported;
    }

    @Override
    public int getCount() {
        // After a filter this counts only the matches, and it drops by one after each delete.
        return data.size();
    }

    @Override
    public Voucher getItem(final int i) {
        // Position is an index into data, so it means the filtered list, not the caller's list.
        return data.get(i);
    }

    @Override
    public long getItemId(final int position) {
        // Every row reports id 0; the voucher id is kept instead as text in the row's txtVId view
        // and parsed back by the click handlers.
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // A recycled row keeps whatever state it had, so visibility, colors, texts and listeners
        // are set again below for the current position.
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent view; the ListView attaches it.
            v = vi.inflate(viewResourceId, null);
        }
        //region Fields & Buttons
        TextView txtCustomerName   = (TextView) v.findViewById(R.id.txtCustomerName);
        TextView txtvDate          = (TextView)v.findViewById(R.id.txtvDate);
        TextView txtvTotal         = (TextView)v.findViewById(R.id.txtvTotal);
        TextView txtvDiscount      = (TextView)v.findViewById(R.id.txtvDiscount);
        TextView txtvExportedCount = (TextView)v.findViewById(R.id.txtvExportedCount);
        TextView txtvPaid          = (TextView)v.findViewById(R.id.txtvPaid);

        LinearLayout llVTotal              = (LinearLayout)v.findViewById(R.id.llVTotal);
        LinearLayout llViewVoucherDiscount = (LinearLayout)v.findViewById(R.id.llViewVoucherDiscount);
        LinearLayout llVExportedCount      = (LinearLayout)v.findViewById(R.id.llVExportedCount);

        LinearLayout llDetails = (LinearLayout)v.findViewById(R.id.llDetails);

        final TextView txtId = (TextView)v.findViewById(R.id.txtVId);
        TextView btnVPrint  = (TextView) v.findViewById(R.id.btnVPrint);
        TextView btnVDelete = (TextView) v.findViewById(R.id.btnVDelete);
        TextView btnVCancel = (TextView) v.findViewById(R.id.btnVCancel);
        TextView btnVExport = (TextView) v.findViewById(R.id.btnVExport);
        TextView btnVEdit   = (TextView) v.findViewById(R.id.btnVEdit);
        TextView btnVRestore = (TextView) v.findViewById(R.id.btnVRestore);

        // The icon font is loaded from assets on every getView call and applied to the action
        // buttons so their text is drawn with it.
        Typeface font = Typeface.createFromAsset(v.getContext().getAssets(), "fontawesome-webfont.ttf");
        btnVDelete.setTypeface(font);
        btnVPrint.setTypeface(font);
        btnVCancel.setTypeface(font);
        btnVRestore.setTypeface(font);
        // A canceled voucher gets a greyed cancel button and a restore button in the action bar
        // color; an active voucher gets the reverse.
        if(data.get(position).isCanceled()){
            btnVCancel.setTextColor(Color.GRAY);
            btnVRestore.setTextColor(_context.getResources().getColor(R.color.SoftMaxActionBarColor));
        }
        else {
            btnVRestore.setTextColor(Color.GRAY);
            btnVCancel.setTextColor(_context.getResources().getColor(R.color.SoftMaxActionBarColor));
        }
        btnVExport.setTypeface(font);

        // The export button appears only in lists built with exported set to true.
        if(Exported)
            btnVExport.setVisibility(View.VISIBLE);
        else {
            btnVExport.setVisibility(View.GONE);
        }

        //For exported vouchers, show export count
        if(Exported)
            llVExportedCount.setVisibility(View.VISIBLE);
        else {
            llVExportedCount.setVisibility(View.GONE);
        }

        // One permission checker serves every check in this row. Each CheckWidget_override call
        // gets the widget, the screen name and a permission key.
        PermissionByObjId Per = new PermissionByObjId(_context);
        btnVEdit.setTypeface(font);
        boolean EditIsAuthenticate = Per.CheckWidget_override(btnVEdit,"Voucher Adapter",null,null
                , "Voucher Edit Button");

        // When the edit check passes, edit is shown only for vouchers that are neither exported
        // nor canceled. When it fails, this code leaves btnVEdit's visibility untouched.
        if(EditIsAuthenticate) {
            if (!Exported && !data.get(position).isCanceled())
                btnVEdit.setVisibility(View.VISIBLE);
            else {
                btnVEdit.setVisibility(View.GONE);
            }
        }

        // The hosting activity's intent tells whether this list was opened to pick a voucher for
        // editing.
        Activity context = (Activity)_context;
        Intent intent = context.getIntent();
        // When this list was opened for editing, the details of the voucher named in the intent
        // are added once, from that voucher's own row, to the new-voucher adapter and this activity returns RESULT_OK and
        // finishes. dataFilled keeps later getView calls from adding them again.
        if(intent.getBooleanExtra("eidt",false) & !dataFilled
                && data.get(position).get_id() == intent.getLongExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", 0)){
            // If loading fails, the exception is printed, dataFilled stays false and the activity
            // stays open, so the next getView for the same row tries again.
            List<VoucherDetails> voucherDetails = new ArrayList<>();

            try {
                MobileDbHelper mobileDbHelper = new MobileDbHelper(v.getContext());
                // Details are looked up by the row's voucher type together with the id taken from
                // the intent.
                voucherDetails =  mobileDbHelper.GetVoucherDetailbyVID(data.get(position).get_VoucherType()
                        ,intent.getLongExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", 0));
                for (VoucherDetails IE : voucherDetails ){
                    VoucherNewActivity.m_adapter.add(IE);
                }
                dataFilled = true;
                // The same intent goes back as the result, so the caller receives the voucher id
                // it sent.
                context.setResult(Activity.RESULT_OK,intent);
                context.finish();
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }

        // Two more permission checks decide below whether cancel and restore may be shown.
        boolean cancelAuth = Per.CheckWidget_override(btnVCancel, "Voucher Adapter",null,null
                ,"Cancel btn in Vouchers");

        boolean restoreAuth = Per.CheckWidget_override(btnVRestore, "Voucher Adapter",null,null
                ,"Restore btn in Vouchers");

        // Cancel and Restore toggle by canceled state only when both are permitted and the list is
        // not exported; otherwise Cancel is shown only when permitted and the list is not exported.
        if(cancelAuth & restoreAuth & !Exported){
            if(data.get(position).isCanceled())
            {btnVRestore.setVisibility(View.VISIBLE);btnVCancel.setVisibility(View.GONE);}

            else
            {btnVCancel.setVisibility(View.VISIBLE);btnVRestore.setVisibility(View.GONE);}
        }else
            btnVCancel.setVisibility(Exported || !cancelAuth ? View.GONE : View.VISIBLE);

        //Formats
        DecimalFormat df = new DecimalFormat("#,##0.##",new DecimalFormatSymbols (Locale.US));
        // df groups thousands and keeps at most two decimals with US symbols, so 1234.567 is shown
        // as "1,234.57" and 5 as "5"; dates use day/month/four-digit year.
        SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yyyy");

        // Authenticate for show discount
        boolean DiscMainAuth = Per.CheckWidget_override(llViewVoucherDiscount,
                "Voucher Adapter","Voucher View Discount main");

        // Only when the discount permission check passes does this code hide the discount section
        // for type 3 vouchers.
        if(DiscMainAuth) {
            if (data.get(position).get_VoucherType() == 3) // not show in paiment
                llViewVoucherDiscount.setVisibility(View.GONE);
        }

        // Visibility is set in both branches, so a recycled type 3 row shows its total again when
        // it is reused for another type.
        if(data.get(position).get_VoucherType() == 3) // total not show in paiment
            llVTotal.setVisibility(View.GONE);
        else
            llVTotal.setVisibility(View.VISIBLE);

        //Data
        try {
            // A voucher with no customer throws here. The catch leaves the name field holding
            // whatever text it had before.
            txtCustomerName.setText(data.get(position).get_Customer().getName());
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        txtvDate.setText(dt.format(data.get(position).get_Date()));
        txtvTotal.setText(df.format(data.get(position).get_Total()));
        // The discount is stored as a percentage value, so 12.5 is shown as "12.5%".
        txtvDiscount.setText(df.format(data.get(position).get_Discount())+"%");
        txtvExportedCount.setText(data.get(position).get_VoucherExportCount()+"");
        txtvPaid.setText(df.format(data.get(position).get_Paid()));
        // Every click handler parses this text back with Long.parseLong, so it must hold only the
        // id digits.
        txtId.setText(data.get(position).get_id()+"");
        //region Delete Button Click event
        btnVDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Deleting waits for confirmation; the work happens only on the Yes button.
                new AlertDialog.Builder(v.getContext())
                        .setTitle(R.string.delete_voucher)
                        .setMessage(R.string.are_you_sure)
                        .setPositiveButton(R.string.Yes,
                            new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                try {
                                    // The id comes from this row's id text view as captured when
                                    // the listener was set.
                                    long Vid = Long.parseLong(txtId.getText().toString());
                                    MobileDbHelper mobileDbHelper = new MobileDbHelper(v.getContext());
                                    try {
                                        // The id is removed from VisitActivity's set for the
                                        // voucher type (0 sale, 1 order, 2 return, 3 payment). Any
                                        // failure there is ignored so the database delete still
                                        // runs.
                                        if (data.get(position).get_VoucherType() == 0)
                                            VisitActivity.SaleIDs.remove(Vid);
                                        else if (data.get(position).get_VoucherType() == 1)
                                            VisitActivity.OrdersIDs.remove(Vid);
                                        else if (data.get(position).get_VoucherType() == 2)
                                            VisitActivity.ReturnIDs.remove(Vid);
                                        else if (data.get(position).get_VoucherType() == 3)
                                            VisitActivity.PaymentIDs.remove(Vid);
                                    } catch (Exception ex) {
                                    }

                                    // If the database delete throws, the row stays in the list and
                                    // a toast shows the message.
                                    mobileDbHelper.DeleteVoucher(Vid);
                                    // position is the value captured in this getView call; the row
                                    // is removed from the shown list and the list redraws.
                                    data.remove(position);
                                    notifyDataSetChanged();

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Toast.makeText(v.getContext(), "Delete failed: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                        .setNegativeButton(R.string.No, null)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });
        //endregion
        //region Export Button Click event
        btnVExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    // Export needs a network, so the Wi-Fi and mobile connection states are
                    // checked first.
                    ConnectivityManager connManager = (ConnectivityManager) v.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                    // Either network being connected is enough to offer the export dialog.
                    // Otherwise a dialog offers to switch Wi-Fi on.
                    if ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected())) {
                        new AlertDialog.Builder(v.getContext())
                                .setTitle(R.string.export)
                                .setMessage(R.string.are_you_sure)
                                .setPositiveButton(R.string.Yes,
                            new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                long Vid = Long.parseLong(txtId.getText().toString());
                                new SqlSeverMobileDBHelper(v.getContext());
                                try {
                                    MobileDbHelper mobileDbHelper = new MobileDbHelper(v.getContext());
                                    // The voucher is reloaded from the local database by id, so
                                    // the export uses the stored record rather than the list's
                                    // object.
                                    Voucher voucher =  mobileDbHelper.GetVoucherByID(Vid);
                                    ExportSingleVoucher singleVoucher = new ExportSingleVoucher(v.getContext(), voucher);
                                    // The export runs through ExportSingleVoucher's execute;
                                    // failures thrown while starting it show a toast.
                                    singleVoucher.execute();


                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Toast.makeText(v.getContext(), "Export failed: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                                }

                            }

                        })
                                .setNegativeButton(R.string.No, null)
                                .setIcon(android.R.drawable.ic_menu_send)
                                .show();
                    } else {
                        // Shown when neither network is connected. Yes tries to enable Wi-Fi; No
                        // does nothing.
                        new AlertDialog.Builder(v.getContext())
                                .setTitle(v.getContext().getString(R.string.network_error))
                                .setMessage(v.getContext().getString(R.string.connect_to_network))
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface arg0, int arg1) {
                                        Toast.makeText(v.getContext(), " Connecting to a Network ", Toast.LENGTH_SHORT).show();

                                        //User to connect devise to Wi-Fi Network
                                        WifiManager wifiManager = (WifiManager) _context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                        // Uses the application context's Wi-Fi service to ask for
                                        // Wi-Fi to be turned on.
                                        wifiManager.setWifiEnabled(true);
                                    }
                                }).setNegativeButton(v.getContext().
                                getText(android.R.string.no), new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface arg0, int arg1) {
                                    }
                                }).setIcon(android.R.drawable.ic_dialog_alert).show();
                    }
                }catch (Exception ex){}
            }
        });
        //endregion
        //region Voucher Edit Button Click event
        btnVEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The voucher is marked for editing in the database before the editor opens.
                    long Vid = Long.parseLong(txtId.getText().toString());
                    MobileDbHelper mobileDbHelper = new MobileDbHelper(v.getContext());
                    mobileDbHelper.SetEditVoucher(Vid);
                    // The editor receives the voucher id, the "eidt" flag read by getView above,
                    // the voucher type and the current dataFilled value.
                    Intent intentNew = new Intent(v.getContext(), VoucherNewActivity.class);
                    intentNew.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id" ,Long.parseLong(data.get(position).get_id().toString()));
                    intentNew.putExtra("eidt",true);
                    intentNew.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_type", data.get(position).get_VoucherType());
                    intentNew.putExtra("DataFilled",dataFilled);
                    v.getContext().startActivity(intentNew);


                }catch (Exception ex){ex.printStackTrace();}
            }
        });
        //endregion
        //region Cancel Button Click event
        btnVCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The dialog is offered only for a voucher that is not yet canceled.
                if (!data.get(position).isCanceled()) {
                    new AlertDialog.Builder(v.getContext())
                            .setTitle(R.string.cancel)
                            .setMessage(R.string.are_you_sure)
                            .setPositiveButton(R.string.Yes,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                long Vid = Long.parseLong(txtId.getText().toString());
                                                MobileDbHelper mobileDbHelper = new MobileDbHelper(v.getContext());
                                                // The database is updated first. The model's flag
                                                // changes only if that succeeds, and the redraw then
                                                // swaps cancel for restore on this row.
                                                mobileDbHelper.CancelVoucher(Vid);
                                                data.get(position).setCanceled(true);
                                                notifyDataSetChanged();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                Toast.makeText(v.getContext(), "Cancel failed: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    })
                            .setNegativeButton(R.string.No, null)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }

            }
        });
        //endregion
        //region Restore Button Click event
        btnVRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Restore is offered only for a canceled voucher, and it first checks that stock
                // can cover every detail line again.
                if (data.get(position).isCanceled()) {
                    new AlertDialog.Builder(v.getContext())
                            .setTitle(R.string.restore)
                            .setMessage(R.string.are_you_sure)
                            .setPositiveButton(R.string.Yes,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                long Vid = Long.parseLong(txtId.getText().toString());
                                                MobileDbHelper mobileDbHelper = new MobileDbHelper(v.getContext());
                                                // The details are reloaded from the database by
                                                // voucher type and id, not taken from the row's
                                                // in-memory list.
                                                List<VoucherDetails> voucherDetails = mobileDbHelper.GetVoucherDetailbyVID(data.get(position).get_VoucherType(), Vid);
                                           // enough starts false, so a voucher with no detail
                                           // lines is never restored: the loop does not run and
                                           // the "Not enough balance" toast appears.
                                           boolean enough = false;
                                                for (VoucherDetails detail : voucherDetails) {
                                                    double QuantityBeforReturn = 0;
                                                    // The quantity to check is this line's scaled
                                                    // quantity, compared against the remaining stock,
                                                    // which has already taken off what was sold.
                                                    QuantityBeforReturn += detail.get_QuantityWithScale();

                                                    // The expiration record is looked up by item id,
                                                    // expiration date and batch number, and is used only
                                                    // in the branch below.
                                                    ItemExpiration itemExpiration = mobileDbHelper.getItemExpirationById(detail.get_Item().getFld_item_id()
                                                            , detail.get_ExpirationDate(), detail.get_BatchNumber());

                                                    // Expiration-tracked items are checked against their
                                                    // own batch only when the PDA_AutoSplitExpire
                                                    // setting, trimmed and lower-cased, equals "no".
                                                    // Every other item is checked against its total
                                                    // remaining quantity. A null setting value throws
                                                    // and ends in the "Restore failed" toast.
                                                    if (ItemHelper.HasExpiration(detail.get_Item(), mobileDbHelper) &&
                                                            (mobileDbHelper.getSettingValue("PDA_AutoSplitExpire").trim().toLowerCase().equals("no"))) {
                                                        // For example, a batch with 10 left and a line
                                                        // needing 12 sets enough to false and stops the
                                                        // loop, so no restore happens.
                                                        if (ItemHelper.getRemainExpirationQuantity(itemExpiration, mobileDbHelper) >= QuantityBeforReturn) {

                                                            enough = true;

                                                        } else {
                                                            enough = false;

                                                            break;

                                                        }

                                                    } else {
                                                        // Each line is checked on its own against the item's
                                                        // remaining stock; the first line that falls short
                                                        // stops the loop.
                                                        if (ItemHelper.getRemainQuantity(detail.get_Item(), mobileDbHelper) >= QuantityBeforReturn) {
                                                            enough = true;

                                                        } else {

                                                            enough = false;
                                                            break;

                                                        }
                                                    }
                                                }

                                                if (enough) {
                                                    // The voucher is restored in the database only when
                                                    // every line passed. The model is then marked active
                                                    // and the row redraws with cancel shown.
                                                    mobileDbHelper.RestoreVoucher(Vid);
                                                    data.get(position).setCanceled(false);
                                                    notifyDataSetChanged();
                                                } else {
                                                    // The toast uses the adapter's context because the
                                                    // click's own view is not a final variable inside
                                                    // this dialog callback.
                                                    Toast toast = Toast.makeText(_context, "Not enough balance", Toast.LENGTH_LONG);
                                                    toast.show();
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                // A failure while loading details, reading settings
                                                // or restoring leaves the voucher canceled and shows
                                                // the exception message.
                                                Toast.makeText(_context, "Restore failed: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    })
                            .setNegativeButton(R.string.No, null)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            }
        });
        //endregion
        //region Print Button
        btnVPrint.setOnClickListener(new View.OnClickListener() {
            //Print to which printer?
            @Override
            public void onClick(View view) {
                MobileDbHelper mobileDbHelper = new MobileDbHelper(view.getContext());
                // The stored print setting chooses which printing activity opens; each one
                // receives the voucher id from this row.
                int printerSettings = mobileDbHelper.GetPrintSett();
                // Values 0, 1, 2, 4, 5, 6 and 7 each map to their own activity. Any other value,
                // such as 3, falls through to RegoPrinterActivity at the end.
                if (printerSettings == 0) //Store printer
                {
                    Intent PrintIntent = new Intent(view.getContext(), PrintingActivity.class);
                    PrintIntent.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", Long.parseLong(txtId.getText().toString()));
                    view.getContext().startActivity(PrintIntent);
                } else if (printerSettings == 1)//Bixilon
                {
                    // A failure to start this printing activity is only printed, so the click
                    // shows nothing.
                    try {
                        Intent intent = new Intent(view.getContext(), ActivityBixilonPrinting.class);
                        intent.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", Long.parseLong(txtId.getText().toString()));
                        view.getContext().startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else if (printerSettings == 2)//Apex3
                {
                    Intent intent = new Intent(view.getContext(), Apex3PrinterActivity.class);
                    intent.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", Long.parseLong(txtId.getText().toString()));
                    view.getContext().startActivity(intent);
                } else if (printerSettings == 4)//Qs printer
                {

                    Intent intent = new Intent(view.getContext(), QSPrinterActivity.class);
                    intent.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", Long.parseLong(txtId.getText().toString()));
                    view.getContext().startActivity(intent);
                } else if (printerSettings == 5)//inner printer
                {

                    // Failures here are caught and dropped with no output.
                    try {
                        Intent intent = new Intent(view.getContext(), QSPrinter8Activity.class);
                        intent.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", Long.parseLong(txtId.getText().toString()));
                        view.getContext().startActivity(intent);
                    } catch (Exception ex) {
                        ex.getMessage();
                    }

                } else if (printerSettings == 6) {
                    Intent intent = new Intent(view.getContext(), SmartTerminalPrinterActivity.class);
                    intent.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", Long.parseLong(txtId.getText().toString()));
                    view.getContext().startActivity(intent);
                } else if (printerSettings == 7) {
                    Intent intent = new Intent(view.getContext(), SunmiProV2PrinterActivity.class);
                    intent.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", Long.parseLong(txtId.getText().toString()));
                    view.getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(view.getContext(), RegoPrinterActivity.class);
                    intent.putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", Long.parseLong(txtId.getText().toString()));
                    view.getContext().startActivity(intent);
                }

            }
        });
        //endregion
        //endregion

        //region Data
        final List<VoucherDetails> voucherDetails = data.get(position).get_VoucherDetails();

        // A second inflater builds the nested detail table inside this row.
        LayoutInflater Details_Inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // The container is cleared for every row, so a recycled row never keeps the previous
        // voucher's detail lines.
        llDetails.removeAllViews();
        // A voucher whose detail list is null shows an empty table with no header.
        if (voucherDetails != null) {

            LinearLayout header = null;
            // The header is added only when there are details; old detail rows are cleared
            // above for every row.
            if(voucherDetails.size()>0) {
                // The header holds the column titles, including the discount column label used
                // below.
                header = (LinearLayout) Details_Inflater.inflate(R.layout.voucher_details_header, null);
                llDetails.removeAllViews();
                llDetails.addView(header);
            }
            // One inflated line per detail, appended under the header in list order.
            for (final VoucherDetails voucherDetail : voucherDetails) {

                LinearLayout linearLayout = (LinearLayout) Details_Inflater.inflate(R.layout.voucher_details_item, null);

                TextView txtItem = (TextView) linearLayout.findViewById(R.id.vdItem);
                try {
                    // A detail with no item throws, and the catch leaves the item cell empty.
                    txtItem.setText(voucherDetail.get_Item().getFld_name());
                } catch (Exception ex) {}


                TextView txtQty = (TextView) linearLayout.findViewById(R.id.vdItemQty);
                try {
                    txtQty.setText(df.format(voucherDetail.get_Quantity()));
                } catch (Exception ex) {}
                try {
                    TextView txtQtyFree = (TextView) linearLayout.findViewById(R.id.vdItemFreeQty);

                    // Free quantity appears only when positive, for example 2 is shown as "2"
                    // followed by the localized free word. Zero or less hides the cell.
                    if(voucherDetail.get_FreeQuantity()>0){
                        txtQtyFree.setVisibility(View.VISIBLE);
                        txtQtyFree.setText(df.format(voucherDetail.get_FreeQuantity())+" "+ getContext().getString(R.string.free));
                    }
                    else {
                        txtQtyFree.setVisibility(View.GONE);
                        txtQtyFree.setText("0");
                    }
                } catch (Exception ex) {}
                TextView txtPrice = (TextView) linearLayout.findViewById(R.id.vdUnitPrice);
                try {
                    txtPrice.setText(df.format(voucherDetail.get_Unite_price()));
                } catch (Exception ex) {}
                TextView VoucherDetailDiscountColumn = (TextView)linearLayout.findViewById(R.id.VoucherDetailDiscountColumn);
                // header is never null here, because the loop runs only when the list has entries
                // and the header was inflated in that case.
                TextView txtVoucherDetailDiscountColumn = (TextView)header.findViewById(R.id.txtVoucherDetailDiscountColumn);
                // The row's discount cell and the header's discount column label go to the same
                // permission check with one key.
                Per.CheckWidget(VoucherDetailDiscountColumn, "Voucher Adapter",
                        txtVoucherDetailDiscountColumn, "View Vouchers Voucher Detail Discount Column");


                VoucherDetailDiscountColumn.setText(df.format(voucherDetail.get_Discount())+"%");
                TextView txtTotal = (TextView) linearLayout.findViewById(R.id.vdTotal);
                // The line total is quantity times unit price less its percent discount. For
                // example, quantity 3, price 10 and discount 20 give 3 × (10 − 2) = 24, shown as
                // "24".
                txtTotal.setText(df.format(voucherDetail.get_Quantity() *
                        (voucherDetail.get_Unite_price() -
                                ((voucherDetail.get_Unite_price() * voucherDetail.get_Discount()) / 100)
                        )));

                // Each finished line is added after the header in list order.
                llDetails.addView(linearLayout);
            }

        }

        //endregion

        return v;
    }



    @Override
    public Filter getFilter() {
        // Android's Filter calls performFiltering on a worker thread and publishResults on the UI
        // thread, so data is swapped only on the UI thread.
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // The adapter shows a copy of the list the filter produced, so removals never
                // shrink the unfiltered list.
                data  = new ArrayList<Voucher>((List<Voucher>) results.values);
                // Redraws the rows from the new data list.
                notifyDataSetChanged();

            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The count is set together with the values in both branches.
                FilterResults results = new FilterResults();
                List<Voucher> FilteredArrList = new ArrayList<>();



                // A null or empty query returns the full unfiltered list, so every voucher is
                // shown again.
                if (constraint == null || constraint.length() == 0) {

                    // set the Original result to return
                    results.count = Unfiltered_data.size();
                    results.values = Unfiltered_data;
                } else {
                    // Matching ignores case, and surrounding spaces are trimmed from both the
                    // query and the customer name.
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < Unfiltered_data.size(); i++) {
                        Voucher POtemp = Unfiltered_data.get(i);

                        try {
                            // For example, the query "mar" matches a customer named " Central
                            // Market ", because the trimmed lower-case name contains it. A voucher
                            // with no customer throws and is skipped by the catch.
                            if (POtemp.get_Customer().getName().trim().toLowerCase().contains(constraint.toString().toLowerCase().trim()))
                            {
                                FilteredArrList.add(POtemp);
                            }
                        }catch (Exception ex){}
                    }

                    // set the Filtered result to return
                    results.count = FilteredArrList.size();
                    // Only the matching vouchers are returned, kept in the same order as the
                    // unfiltered list.
                    results.values = FilteredArrList;
                }

                return results;
            }
        };
        return filter;
    }




}
