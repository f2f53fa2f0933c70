/*
 * Lists report rows, one per VoucherDetailsReport, showing the item name, quantity and net sales
 * amount. Rows are reused or inflated from voucher_detail_list_report, and any exception while
 * binding is printed and the row returned as it stands.
 */
package com.ellevia.asanmax;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.models.VoucherDetailsReport;

import java.util.List;
import java.util.Locale;

public class VoucherDetailsReportListAdapter extends ArrayAdapter<VoucherDetailsReport> {
    private List<VoucherDetailsReport> items;
    Context context;

    LayoutInflater vi;

    public VoucherDetailsReportListAdapter(Context context, int textViewResourceId,
                                List<VoucherDetailsReport> objects) {
        super(context, textViewResourceId, objects);
        items = objects;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // The inflater is fetched once and cached for later new rows.
            if (vi == null)
                vi = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.voucher_detail_list_report, null);
        }

        try {
            MobileDbHelper db = new MobileDbHelper(context);

            // The position indexes the list handed to the superclass.
            final VoucherDetailsReport voucherDetails = items.get(position);
            if (voucherDetails != null) {

                TextView txtItem = (TextView) convertView.findViewById(R.id.vdrItem);
                TextView txtItemQty = (TextView) convertView.findViewById(R.id.vdrItemQty);
                TextView txtNetSales = (TextView) convertView.findViewById(R.id.vdrNetSales);

                // Only the name view is checked; the two number views are expected in the same
                // layout.
                if (txtItem != null) {

                    txtItem.setText(voucherDetails.get_Name());
                    // US format with two decimals and grouping, so 2500 shows as 2,500.00.
                    txtItemQty.setText(String.format(Locale.US,"%1$,.2f", voucherDetails.get_High_Scale_Qty()));
                    txtNetSales.setText(String.format(Locale.US,"%1$,.2f", voucherDetails.get_Net_Sale()));
                }
            }
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
        return convertView;
    }
}
