package com.ellevia.asanmax;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ellevia.asanmax.helpers.DecimalFormatHelper;
import com.ellevia.asanmax.helpers.ItemHelper;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.models.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Item list with a name/code filter, on the row layout it shares with ItemPackageAdapter. Tempdata
 * is the visible subset; data is the full list the filter searches. mslItems holds the lowercase
 * item ids of the current customer's MSL list; those rows show the MSL mark.
 */
public class ItemsAdapter extends BaseAdapter implements Filterable {
    private List<Item> data;
    private List<Item> Tempdata;
    private List<String> mslItems;
    private MobileDbHelper db;
    private boolean hideBalance;
    private LayoutInflater inflater;

    public ItemsAdapter(Context context, List<Item> _data, List<String> _mslItems) {
        data = _data;
        // Starts as a copy of the full list so filtering never changes data.
        Tempdata = new ArrayList<Item>(data);
        mslItems = _mslItems;
        db = new MobileDbHelper(context);
        // Same setting that hides the balance headers of the items screen.
        hideBalance = "yes".equalsIgnoreCase(db.getSettingValue("PDA_HideItemBalance"));
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return Tempdata != null ? Tempdata.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return Tempdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView != null ? convertView : inflater.inflate(R.layout.items_list_item, parent, false);
        Item item = Tempdata.get(position);
        // The callers read the item id back from the row's tag.
        vi.setTag(item.getFld_item_id());

        ((TextView) vi.findViewById(R.id.product_name)).setText(item.getFld_name());

        boolean isMsl = mslItems != null && mslItems.contains(item.getFld_item_id().toString());
        vi.findViewById(R.id.is_item_msl).setVisibility(isMsl ? View.VISIBLE : View.GONE);

        TextView balance = (TextView) vi.findViewById(R.id.product_balance);
        TextView remain = (TextView) vi.findViewById(R.id.product_remain);
        if (hideBalance) {
            balance.setVisibility(View.GONE);
            remain.setVisibility(View.GONE);
        } else {
            balance.setVisibility(View.VISIBLE);
            remain.setVisibility(View.VISIBLE);
            balance.setText(DecimalFormatHelper.format(item.getFld_current_balance()));
            remain.setText(DecimalFormatHelper.format(ItemHelper.getRemainQuantity(item, db)));
        }
        return vi;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<Item> FilteredList = new ArrayList<Item>();

                // An empty constraint restores the full list.
                if (constraint == null || constraint.toString().trim().length() == 0) {
                    results.values = data;
                    results.count = data.size();
                } else {
                    String s = constraint.toString().trim().toLowerCase(Locale.getDefault());
                    // match by name, code or sub code (the scanned barcode), case-insensitive
                    for (Item temp : data) {
                        if (contains(temp.getFld_name(), s) || contains(temp.getFld_code(), s)
                                || contains(temp.getFld_sub_code(), s)) {
                            FilteredList.add(temp);
                        }
                    }
                    results.values = FilteredList;
                    results.count = FilteredList.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                Tempdata = (List<Item>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    private static boolean contains(String field, String s) {
        return field != null && field.toLowerCase(Locale.getDefault()).contains(s);
    }
}
