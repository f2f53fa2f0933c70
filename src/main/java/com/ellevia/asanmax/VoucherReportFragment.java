/*
 * Shows a report of locally stored vouchers for the voucher type picked in a spinner: a list of
 * detail lines plus the voucher count, summed quantity, cash paid, net sales after discount and
 * the deferred remainder. onCreateView builds the view and computes these figures once for the
 * spinner's starting position. It wires the search button to recompute them for the current
 * selection, and the print button to open a printer screen chosen by the stored printer setting.
 * The calculations share the vType field, the vdReport list and two MobileDbHelper instances, and
 * paidForReport supplies the paid sum behind the deferred figure.
 */
package com.ellevia.asanmax;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.VariableNaming;
import com.ellevia.asanmax.models.Voucher;
import com.ellevia.asanmax.models.VoucherDetails;
import com.ellevia.asanmax.models.VoucherDetailsReport;

import java.util.List;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link VoucherReportFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VoucherReportFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    VoucherDetailsReportListAdapter adapter;

    private String mParam1;
    private String mParam2;

    private ListView lv;
    /**
     * Detail lines for the selected voucher type; replaced on each search and used as the
     * adapter's backing list.
     */
    List<VoucherDetailsReport> vdReport;

    Button btnPrint;
    TextView txtError;
    TextView txtNVouchers;
    TextView txtCashTotal;
    TextView txtDeferredTotal;
    TextView txtMaxUnitSold;
    TextView txtTotalNetSales;

    Button btnSearch;

    /**
     * Two helpers on different contexts: db, on the view context, serves the detail report, while
     * DB, on the application context, serves vouchers, the printer setting and the print check.
     */
    MobileDbHelper DB;
    /**
     * Spinner position used as the voucher type; it indexes VariableNaming.VouchersType.values(),
     * so the spinner entries must follow that enum's declaration order.
     */
    int vType;
    Spinner switchVoucher;

    private OnFragmentInteractionListener mListener;
    MobileDbHelper db;
    List<VoucherDetails> x;
    public VoucherReportFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment VoucherReportFragment.
     */
    public static VoucherReportFragment newInstance(String param1, String param2) {
        // The arguments go through setArguments so they are still there when the system recreates
        // the fragment through the empty constructor.
        VoucherReportFragment fragment = new VoucherReportFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built with the bare constructor, which leaves
        // both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_voucher_report, container, false);

        db = new MobileDbHelper(rootView.getContext());

        switchVoucher = (Spinner)rootView.findViewById(R.id.switchVoucher);

        // Picking another voucher type hides any earlier "no report" message; the figures on
        // screen stay until search is pressed.
        switchVoucher.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                txtError.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        txtError = (TextView)rootView.findViewById(R.id.txtError);
        txtNVouchers = (TextView)rootView.findViewById(R.id.txtNVouchers);
        txtMaxUnitSold = (TextView)rootView.findViewById(R.id.txtMaxUnitSold);
        txtDeferredTotal = (TextView)rootView.findViewById(R.id.txtDeferredTotal);
        txtCashTotal = (TextView)rootView.findViewById(R.id.txtCashTotal);
        txtTotalNetSales = (TextView)rootView.findViewById(R.id.txtTotalNetSales);

        btnPrint = (Button)rootView.findViewById(R.id.btnPrint);

        DB = new MobileDbHelper(getActivity().getApplicationContext());

        // The starting position drives the figures computed at the end of this method.
        vType = switchVoucher.getSelectedItemPosition();

        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A printer setting of 5 opens QSPrinter8Activity and 2 opens
                // Apex3PrinterActivity, both receiving the spinner position as the vType extra;
                // any other value only shows a toast.
                int printerType = DB.GetPrintSett();
                vType = switchVoucher.getSelectedItemPosition();

                // Printing goes ahead only when the local database holds at least one active
                // voucher detail item for the selected type; otherwise the same "No ... report"
                // text as an empty search is shown.
                if (DB.GetAllActiveVoucherDetailItems(switchVoucher.getSelectedItemPosition()).size() > 0) {
                    if(printerType==5){
                        try {
                            Intent intent = new Intent(getActivity(), QSPrinter8Activity.class);
                            intent.putExtra("vType", switchVoucher.getSelectedItemPosition());
                            getActivity().startActivity(intent);
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                    else if(printerType==2){
                        //for apex3
                        Intent intent = new Intent(getActivity(), Apex3PrinterActivity.class);
                        intent.putExtra("vType", switchVoucher.getSelectedItemPosition());
                        getActivity().startActivity(intent);
                    }
                    else{
                        Toast.makeText(getActivity(),"Printer No Supported",Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    txtError.setVisibility(View.VISIBLE);
                    // The position is mapped through the enum's declaration order; a constant
                    // other than Sale, Order or Return leaves the error text as it was.
                    switch (VariableNaming.VouchersType.values()[vType]) {
                        case Sale:
                            txtError.setText(getString(R.string.No)+" " +getString(R.string.sale_report));
                            break;
                        case Order:
                            txtError.setText(getString(R.string.No)+" " +getString(R.string.order_report));
                            break;
                        case Return:
                            txtError.setText(getString(R.string.No)+" " +getString(R.string.return_report));
                            break;
                    }
                }
            }
        });

        btnSearch = (Button)rootView.findViewById(R.id.btnSearch);

        // Both buttons draw their labels with the font file loaded from assets.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(),"fontawesome-webfont.ttf");
        btnPrint.setTypeface(font);
        btnSearch.setTypeface(font);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Every figure is reset to 0 first, so an empty result leaves no numbers from
                    // the previous search.
                    txtNVouchers.setText("0");
                    txtMaxUnitSold.setText("0");
                    txtCashTotal.setText("0");
                    txtDeferredTotal.setText("0");
                    txtTotalNetSales.setText("0");

                    vType = switchVoucher.getSelectedItemPosition();
                    lv = (ListView) rootView.findViewById(R.id.list_view);
                    vdReport = db.GetAllVoucherDetailReport(vType);

                    if (vdReport.size() > 0){
                        lv.setVisibility(View.VISIBLE);

                        adapter = new VoucherDetailsReportListAdapter(getActivity(), R.id.list_view, vdReport);
                        lv.setAdapter(adapter);

                        double cashTotal=0, deferredTotal=0, maxUnitSold = 0;

                        // All active vouchers of every type: the voucher count and cashTotal cover
                        // all types, while paidForReport below keeps only the selected one.
                        List<Voucher> list = DB.GetAllActiveVoucher();
                        int count = 0;
                        if (list != null) {
                            count = list.size();
                        }

                        for (Voucher ii : list) {
                            cashTotal = cashTotal + ii.get_Paid();
                        }

                        txtNVouchers.setText(String.valueOf(count));

                        double NetTotalAfterDisc = 0;

                        // apply each voucher's percentage discount to its lines' net sale
                        for (int i = 0; i < vdReport.size() ; i++) {
                            // maxUnitSold is the sum of High_Scale_Qty over all lines, not a
                            // maximum.
                            maxUnitSold = maxUnitSold + vdReport.get(i).get_High_Scale_Qty();
                            boolean isVoucherHasDisc = false;
                            for (Voucher ii : list) {
                                // Each line is matched against every active voucher, so the cost
                                // grows with lines times vouchers.
                                if (vdReport.get(i).get_Voucher_ID() == ii.get_id() && ii.get_Discount() > 0)
                                {
                                    isVoucherHasDisc = true;
                                    NetTotalAfterDisc = NetTotalAfterDisc + (vdReport.get(i).get_Net_Sale() - (vdReport.get(i).get_Net_Sale() * (ii.get_Discount()/100)) );
                                }
                            }

                            // A line whose voucher is absent from the active list, or has no
                            // positive discount, adds its full net sale.
                            if(isVoucherHasDisc == false)
                            {
                                NetTotalAfterDisc = NetTotalAfterDisc + vdReport.get(i).get_Net_Sale();
                            }
                        }

                        // Example: net sales after discount of 500 and 300 paid on vouchers of
                        // this type give a deferred total of 200.
                        deferredTotal = NetTotalAfterDisc - paidForReport(list, vType);

                        // Locale.US with %1$,.2f gives comma grouping and two decimals whatever
                        // the device locale, so 1234.5 shows as 1,234.50.
                        txtMaxUnitSold.setText(  String.format(Locale.US, "%1$,.2f", maxUnitSold));
                        txtCashTotal.setText( String.format(Locale.US, "%1$,.2f", cashTotal));
                        txtDeferredTotal.setText(  String.format(Locale.US, "%1$,.2f", deferredTotal));
                        txtTotalNetSales.setText(  String.format(Locale.US, "%1$,.2f", NetTotalAfterDisc));
                    }
                    else{
                        // Hiding the list keeps rows from the previous search from staying visible
                        // next to the zeroed figures.
                        lv.setVisibility(View.GONE);

                        txtError.setVisibility(View.VISIBLE);
                        switch (VariableNaming.VouchersType.values()[vType]) {
                            case Sale:
                                txtError.setText(getString(R.string.No)+" " +getString(R.string.sale_report));
                                break;
                            case Order:
                                txtError.setText(getString(R.string.No)+" " +getString(R.string.order_report));
                                break;
                            case Return:
                                txtError.setText(getString(R.string.No)+" " +getString(R.string.return_report));
                                break;
                        }
                    }
            }
        });

        // The initial load repeats the search calculation for the starting vType, but it does not
        // reset the text or toggle the list and error views.
        List<Voucher> list = DB.GetAllActiveVoucher();
        int count = 0;
        if (list != null) {
            count = list.size();
        }

        double cashTotal=0, deferredTotal=0, maxUnitSold = 0;
        for (Voucher ii : list) {
            cashTotal = cashTotal + ii.get_Paid();
        }

        txtNVouchers.setText(String.valueOf(count));


        vdReport = db.GetAllVoucherDetailReport(vType);
        lv = (ListView) rootView.findViewById(R.id.list_view);
        // With no rows, the list gets no adapter, and net sales and quantity stay 0, so the
        // deferred figure becomes minus the paid sum for this type.
        if (vdReport.size() > 0){

            adapter = new VoucherDetailsReportListAdapter(getActivity(), R.id.list_view, vdReport);
            lv.setAdapter(adapter);
        }
        double NetTotalAfterDisc = 0;
        for (int i = 0; i < vdReport.size() ; i++) {
            maxUnitSold = maxUnitSold + vdReport.get(i).get_High_Scale_Qty();
            boolean isVoucherHasDisc = false;
            for (Voucher ii : list) {
                if (vdReport.get(i).get_Voucher_ID() == ii.get_id() && ii.get_Discount() > 0)
                {
                    isVoucherHasDisc = true;
                    NetTotalAfterDisc = NetTotalAfterDisc + (vdReport.get(i).get_Net_Sale() - (vdReport.get(i).get_Net_Sale() * (ii.get_Discount()/100)) );
                }
            }

            if(isVoucherHasDisc == false)
            {
                NetTotalAfterDisc = NetTotalAfterDisc + vdReport.get(i).get_Net_Sale();
            }


        }

        deferredTotal = NetTotalAfterDisc - paidForReport(list, vType);

        txtMaxUnitSold.setText(  String.format(Locale.US, "%1$,.2f", maxUnitSold));
        txtCashTotal.setText( String.format(Locale.US, "%1$,.2f", cashTotal));
        txtDeferredTotal.setText(  String.format(Locale.US, "%1$,.2f", deferredTotal));
        txtTotalNetSales.setText(  String.format(Locale.US, "%1$,.2f", NetTotalAfterDisc));

        return rootView;
    }

    /**
     * Sums Paid over the vouchers whose VoucherType equals type, the spinner position, so that
     * position has to match the stored type code. Example: vouchers of types 0, 0 and 1 that paid
     * 50, 30 and 20 give 80 for type 0. An empty list gives 0.
     */
    private double paidForReport(List<Voucher> list, int type) {
        double paid = 0;
        for (Voucher ii : list) {
            if (ii.get_VoucherType() == type)
                paid = paid + ii.get_Paid();
        }
        return paid;
    }

    /**
     * Passes the Uri to the host listener and does nothing while mListener is null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Lets a host pass on interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
