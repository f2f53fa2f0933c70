/*
 * Binds a list of item packages to rows of the item list layout, showing only each package's name
 * and hiding the balance, remaining and MSL fields the layout also holds. The list given to the
 * constructor is kept as is, so the row count and content follow it.
 */
package com.ellevia.asanmax.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellevia.asanmax.R;
import com.ellevia.asanmax.models.ItemPackage;

import java.util.List;

public class ItemPackageAdapter extends BaseAdapter {

    /**
     * Each adapter holds its own inflater, obtained from the context it was created with.
     */
    private LayoutInflater inflater;
    private List<ItemPackage> dataList;

    public ItemPackageAdapter(Activity context, List<ItemPackage> data) {
        super();
        this.dataList = data;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is only the position; the package id goes into the view tag instead.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // A new row is inflated only when no recycled view is offered, and all fields are
            // rebound below either way.
            view = inflater.inflate(R.layout.items_list_item, parent, false);
        }
        ItemPackage d = dataList.get(position);
        // Tagging the row with the package id lets code holding only the row view recover which
        // package it shows.
        view.setTag(d.getFld_id());
        ((TextView) view.findViewById(R.id.product_name)).setText(d.getFld_name());
        ((TextView) view.findViewById(R.id.product_balance)).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.product_remain)).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.is_item_msl)).setVisibility(View.GONE);

        return view;
    }
}
