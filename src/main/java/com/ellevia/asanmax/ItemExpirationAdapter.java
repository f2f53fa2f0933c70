/*
 * Binds expiration batches to list rows and filters them by text. The constructor keeps the full
 * list in data and a working copy in Tempdata. getCount, getItem and getView read only Tempdata,
 * so the list shows whatever the last filter published. Each filter pass matches against data
 * rather than the previous result, so narrowing and widening the search both work; publishResults
 * then swaps Tempdata and refreshes the list.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellevia.asanmax.helpers.DecimalFormatHelper;
import com.ellevia.asanmax.helpers.ItemHelper;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.models.ItemExpiration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ItemExpirationAdapter extends BaseAdapter implements Filterable {

    private Activity activity;
    private List<ItemExpiration> data;
    private List<ItemExpiration> Tempdata;
    /**
     * Static, so it is shared by all instances; each constructor call reassigns it from that
     * instance's activity.
     */
    private static LayoutInflater inflater = null;

    public ItemExpirationAdapter(Activity a, List<ItemExpiration> items) {
        activity = a;
        data = items;
        // Starts as a copy holding every batch, so the list shows all rows before any filtering.
        Tempdata = new ArrayList<>(data);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return Tempdata.size();
    }

    public Object getItem(int position) {
        return Tempdata.get(position);
    }

    public long getItemId(int position) {
        // The id is the row's position in the current Tempdata, so it changes when a filter
        // changes the rows.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as-is, and all of its fields are overwritten below, so no stale
        // values remain.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_expiration_list_item, parent, false);

        TextView expiration_date = (TextView) convertView.findViewById(
                R.id.expiration_date);
        TextView batch_number = (TextView) convertView.findViewById(
                R.id.batch_number);
        TextView exp_balance = (TextView) convertView.findViewById(
                R.id.exp_balance);
        TextView exp_remain = (TextView) convertView.findViewById(R.id.exp_remain);

        ItemExpiration item_expiration = Tempdata.get(position);

        // Setting all values in listview
        expiration_date.setText(item_expiration.getFld_expiration_date());
        batch_number.setText(item_expiration.getFld_batch_number());
        exp_balance.setText(DecimalFormatHelper.format(item_expiration.getBalance().doubleValue()));
        // The remaining quantity is computed per row through ItemHelper, using a MobileDbHelper
        // created from the parent's context on every bind.
        exp_remain.setText(DecimalFormatHelper.format(ItemHelper.getRemainExpirationQuantity(item_expiration, new MobileDbHelper(parent.getContext())).doubleValue()));
        // Tags the row with the batch's item reference so code holding the view can recover it.
        convertView.setTag(item_expiration.getFld_item_id_ref());
        LinearLayout parentLayout = (LinearLayout) convertView.findViewById(R.id.linearLayoutItem);
        parentLayout.setBackgroundColor(convertView.getResources().getColor(R.color.bg_list));

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter delivers results on the UI thread, so Tempdata is replaced there and the
                // change is announced right away.
                Tempdata = (List<ItemExpiration>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // Keep rows whose expiration date or batch number contains the constraint
                List<ItemExpiration> FilterList = new ArrayList<>();
                // A null or empty constraint returns the full data list itself. Otherwise the
                // match is a case-insensitive substring test on expiration date or batch number,
                // so "b1" matches batch "B12".
                if (constraint != null && constraint.length() != 0) {
                    for (int i = 0; i < data.size(); i++) {
                        ItemExpiration Row = data.get(i);
                        if (Row.getFld_expiration_date().toLowerCase(Locale.getDefault())
                                .contains(constraint.toString().toLowerCase(Locale.getDefault()))
                                || Row.getFld_batch_number().toLowerCase(Locale.getDefault())
                                .contains(constraint.toString().toLowerCase(Locale.getDefault()))) {
                            FilterList.add(Row);
                        }
                    }
                    results.values = FilterList;
                    results.count = FilterList.size();
                } else {
                    results.values = data;
                    results.count = data.size();
                }

                return results;
            }

        };
    }
}
