/*
 * Inflates a row layout only when no recycled view is passed in, and loads the Font Awesome
 * typeface from assets on the first getView, then reuses it for every later row. The item list is
 * kept as the same object that was passed in, so changes to it show once the list is told the data
 * changed.
 */
package com.ellevia.asanmax.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellevia.asanmax.R;
import com.ellevia.asanmax.models.NavDrawerItem;

import java.util.ArrayList;

/**
 * Rows of the navigation drawer: a Font Awesome glyph and the title. The item's icon is the name
 * of the string resource that holds the glyph (for example "fa_cubes"); a name with no such
 * resource leaves the icon empty.
 */
public class NavDrawerListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NavDrawerItem> navDrawerItems;
    private Typeface fontAwesome;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable if items are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
        }
        // Created once per adapter, because loading a typeface from assets on every row would
        // repeat the file read.
        if (fontAwesome == null) {
            fontAwesome = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
        }

        NavDrawerItem item = navDrawerItems.get(position);
        TextView txtIcon = (TextView) convertView.findViewById(R.id.icon);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.title);

        txtIcon.setTypeface(fontAwesome);
        // getIdentifier returns 0 when no string resource has this name, and that case leaves the
        // icon empty.
        int glyphId = context.getResources().getIdentifier(item.getIcon(), "string", context.getPackageName());
        txtIcon.setText(glyphId != 0 ? context.getString(glyphId) : "");
        txtTitle.setText(item.getTitle());

        return convertView;
    }
}
