/*
 * Renders customer statement rows into a ListView, inflating one customer_statement_item view per
 * row and filling each text field from a CustomerStatement getter. The adapter keeps its own copy
 * of the rows in Tempdata. clear and addAll change only that copy and notify the list, so the
 * caller's list is read once, at construction.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellevia.asanmax.models.CustomerStatement;

import java.util.ArrayList;
import java.util.List;

public class CustomerStatementAdapter extends BaseAdapter {

    private Activity activity;
    private List<CustomerStatement> data;
    /**
     * Static, so every adapter instance shares it and each constructor call overwrites it with an
     * inflater from its own activity.
     */
    private static LayoutInflater inflater = null;
    private List<CustomerStatement> Tempdata;
    private String _RoutID;


    public CustomerStatementAdapter(Activity a, List<CustomerStatement> d) {
        activity = a;
        data = d;
        // A copy rather than the caller's list, so later changes to the passed list are not seen
        // until clear/addAll are called.
        Tempdata = new ArrayList<>(data);
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /** Removes the rows shown, before the rows of another load are added. */
    public void clear() {
        Tempdata.clear();
        notifyDataSetChanged();
    }

    /** Appends rows to those shown and redraws the list. */
    public void addAll(List<CustomerStatement> rows) {
        Tempdata.addAll(rows);
        notifyDataSetChanged();
    }

    public int getCount() {
        if (Tempdata != null)
            return Tempdata.size();
        else
            return 0;
    }

    public Object getItem(int position) {
        return Tempdata.get(position);
    }

    public long getItemId(int position) {
        // The rows from the server carry no id, so the position serves as the row id.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call and convertView is never reused, so each row is
        // built from scratch.
        View vi = inflater.inflate(R.layout.customer_statement_item, parent, false);

        View root = vi.findViewById(R.id.parent);

        // Every row gets the same high_light1 background, regardless of position or content.
        root.setBackgroundColor(activity.getResources().getColor(R.color.high_light1));

        TextView txtView_name = (TextView) vi.findViewById(R.id.txtView_name);
        txtView_name.setText(Tempdata.get(position).getFld_view_name());

        TextView txtTitle_no = (TextView) vi.findViewById(R.id.txtTitle_no);
        txtTitle_no.setText(Tempdata.get(position).getFld_store_document_title_no());

        TextView txtDate = (TextView) vi.findViewById(R.id.txtDate);
        txtDate.setText(Tempdata.get(position).getFld_store_document_title_date());

        TextView txtPayback = (TextView) vi.findViewById(R.id.txtPayback);
        txtPayback.setText(Tempdata.get(position).getFld_payback_period());

        TextView txtCurrency_symbol = (TextView) vi.findViewById(R.id.txtCurrency_symbol);
        txtCurrency_symbol.setText(Tempdata.get(position).getFld_currency_symbol());

        TextView txtCurrency_rate = (TextView) vi.findViewById(R.id.txtCurrency_rate);
        txtCurrency_rate.setText(Tempdata.get(position).getFld_currency_rate());

        TextView txtTotal = (TextView) vi.findViewById(R.id.txtTotal);
        txtTotal.setText(Tempdata.get(position).getFld_store_document_title_total_amount());

        TextView txtReceived = (TextView) vi.findViewById(R.id.txtReceived);
        txtReceived.setText(Tempdata.get(position).getFld_received());

        TextView txtDiscount = (TextView) vi.findViewById(R.id.txtDiscount);
        txtDiscount.setText(Tempdata.get(position).getFld_discount());

        TextView txtRemain = (TextView) vi.findViewById(R.id.txtRemain);
        txtRemain.setText(Tempdata.get(position).getRemain());

        TextView txtDescription = (TextView) vi.findViewById(R.id.txtDescription);
        txtDescription.setText(Tempdata.get(position).getFld_store_document_title_desc());

        return vi;
    }

}
