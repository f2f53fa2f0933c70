/*
 * Array adapter that draws one row per ItemStore, showing the store name, the formatted balance
 * and the unit. It counts and returns items from the same list it is given, so rows appended
 * through addAll are shown.
 */
package com.ellevia.asanmax;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ellevia.asanmax.models.ItemStore;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class ItemAllStoresAdapter extends ArrayAdapter<ItemStore> {
    private List<ItemStore> data;
    private int viewResourceId;

    public ItemAllStoresAdapter(Context context, int viewResourceId, List<ItemStore> items) {
        super(context, viewResourceId, items);
        this.data = items;
        this.viewResourceId = viewResourceId;
    }


    @Override
    public int getCount(){
        return data.size();
    }

    @Override
    public ItemStore getItem(int position){
        return data.get(position);
    }

    @Override
    public long getItemId(int position){
        // Every row reports id 0, so the id passed to click listeners does not identify a row.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Reuses a recycled row when one is given and inflates a new one only otherwise.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(viewResourceId, null);
        }
        TextView tvStore = (TextView) v.findViewById(R.id.txtAllStoreStore);
        TextView tvBalance = (TextView) v.findViewById(R.id.txtAllStoreBalance);
        TextView tvUnit = (TextView) v.findViewById(R.id.txtAllStoreUnit);
        // US symbols keep the output independent of the device language. It groups thousands and
        // allows at most two decimals: 1234.567 becomes "1,234.57" and 5.0 becomes "5".
        DecimalFormat formatter = new DecimalFormat("#,##0.##", new DecimalFormatSymbols(Locale.US));

            tvStore.setText(data.get(position).getFld_store_name());
            tvBalance.setText(formatter.format(data.get(position).getBalance()));

            tvUnit.setText(data.get(position).getUnit());

        return v;
    }

}
