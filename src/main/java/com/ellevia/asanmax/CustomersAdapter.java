/*
 * Lists customers with name, code, phone, address, owner and, when a start location is known, the
 * distance to each customer, and filters them by name or code. The full list stays in data, and
 * the rows shown come from Tempdata. The filter reads data, publishResults swaps Tempdata and
 * calls notifyDataSetChanged, and getCount, getItem, getItemId and getView read only Tempdata.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ellevia.asanmax.models.customer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustomersAdapter extends BaseAdapter implements Filterable {
    private List<customer> data;
    /**
     * Rows currently shown. It starts as a copy of data; after a filter with an empty constraint
     * it becomes the same object as data.
     */
    private List<customer> Tempdata;
    private Activity activity;
    Typeface font ;
    /**
     * Static, so each new adapter replaces the inflater for all instances.
     */
    private static LayoutInflater inflater=null;
    private String _RoutID;
    Location startLocation;
    public CustomersAdapter(Activity _activity,List<customer> _data,String _SelectedRouteID, Location _startLocation) {
        activity = _activity;
        data = _data;
        font = Typeface.createFromAsset(_activity.getAssets(),"fontawesome-webfont.ttf");
        Tempdata = new ArrayList<customer>(data);
        _RoutID = _SelectedRouteID;
        inflater = ( LayoutInflater )activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        startLocation = _startLocation;
    }
    @Override
    public int getCount() {
        // Tempdata is replaced by filter results, hence the null check.
        return Tempdata !=null ? Tempdata.size():0;
    }

    @Override
    public Object getItem(int position) {
        return Tempdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return Tempdata.get(position).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call and ignores convertView, so the highlight, distance
        // and current-indicator views always start from the layout's defaults.
        View vi = inflater.inflate(R.layout.customer_list_item, parent,false);
        // Highlights customers whose route id equals the selected route; a null entry or null
        // route id is left unhighlighted.
        if(Tempdata.get(position) !=null && Tempdata.get(position).getRoutID() !=null && Tempdata .get(position).getRoutID().equals(_RoutID)) {
            View v = vi.findViewById(R.id.parent);
            v.setBackgroundColor(activity.getResources().getColor(R.color.high_light1));
        }
        TextView customer_name = (TextView) vi.findViewById(R.id.customer_name);
        customer_name.setText(Tempdata.get(position).getName());
        if (startLocation != null) {
            Location endLocation = new Location("");
            endLocation.setLongitude(Tempdata.get(position).get_long());
            endLocation.setLatitude(Tempdata.get(position).get_Lat());
            // Distance in metres, formatted with US grouping and two decimals, e.g. 1234.567
            // becomes "1,234.57".
            float distanceInMeters = startLocation.distanceTo(endLocation);
            TextView Txt_distance = (TextView) vi.findViewById(R.id.txtDistance);
            Txt_distance.setText(String.format(Locale.US, "%1$,.2f", distanceInMeters));
        }
        TextView customer_code = (TextView) vi.findViewById(R.id.txtCustCode);
        customer_code.setText(Tempdata.get(position).getCode());

        TextView customer_phone = (TextView) vi.findViewById(R.id.txtCustPhone);
        customer_phone.setText(Tempdata.get(position).getPhone());

        TextView customer_Address = (TextView) vi.findViewById(R.id.txtCustAddress);
        customer_Address.setText(Tempdata.get(position).getAdress());

        TextView customer_owner = (TextView) vi.findViewById(R.id.txtCustOwner);
        customer_owner.setText(Tempdata.get(position).getOwner());
        // The indicator, an icon-font glyph, is shown for every customer whose current flag is
        // anything but "1".
        if (!Tempdata.get(position).getFld_is_current().equals("1")){
            TextView customer_current = (TextView) vi.findViewById(R.id.customer_current);
            customer_current.setTypeface(font);
            customer_current.setVisibility(View.VISIBLE);
        }
        return vi;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<customer> FilteredList = new ArrayList<customer>();

                // An empty or null constraint publishes data itself, not a copy.
                if (constraint == null || constraint.length() == 0) {
                    results.values = data;
                    results.count = data.size();

                } else {

                    // match by name or code, case-insensitive
                    for (int i = 0; i < data.size(); i++) {
                        customer temp = data.get(i);

                        // Both the field and the constraint are trimmed and lowercased, e.g. " ab
                        // " matches the code "CAB12".
                        if((temp.getName() !=null && temp.getName().trim().toLowerCase().contains(constraint.toString().toLowerCase().trim())) ||
                                (temp.getCode() !=null && temp.getCode().trim().toLowerCase().contains(constraint.toString().toLowerCase().trim())))
                        {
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

                // The unchecked cast holds because performFiltering always stores a List of
                // customer.
                Tempdata= (List<customer>) results.values;

                notifyDataSetChanged();
            }
        };
    }

}
