/*
 * Shows data-log entries as Visit or Voucher rows with customer and user names. Tapping a row
 * opens DataLogsCustomerActivity with that entry's log id. data is the list given to the
 * ArrayAdapter superclass, and Tempdata is a separate list of the rows shown. The filter keeps
 * entries from one calendar day, and clear and addAll keep both lists in step.
 */
package com.ellevia.asanmax;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellevia.asanmax.models.DataLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class DataLogAdapter extends ArrayAdapter<DataLog> implements Filterable {
    private List<DataLog> data;
    private List<DataLog> Tempdata;
    private Context activity;
    private static LayoutInflater inflater=null;

    public DataLogAdapter(Context _activity, int textViewResourceId,List<DataLog> _data) {
        super(_activity,textViewResourceId , _data);
        activity = _activity;
        data = _data;
        // Both the constructor and the filter build Tempdata as a new list, so it never shares an
        // object with data.
        Tempdata = new ArrayList<DataLog>(data);
        inflater = ( LayoutInflater )activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return Tempdata.size();
    }
    @Override
    public DataLog getItem(int position) {
        return Tempdata.get(position);
    }
    @Override
    public long getItemId(int position) {
        return Tempdata.get(position).getId();
    }
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused.
        View vi = inflater.inflate(R.layout.data_log_item, parent,false);
        // A null entry leaves the inflated row with its layout defaults.
        if(Tempdata.get(position) !=null) {
            TextView txtLogType = (TextView) vi.findViewById(R.id.txtLogType);
            // Only an isVisit value of 1 is labelled "Visit"; every other value reads "Voucher".
            txtLogType.setText(Tempdata.get(position).getIsVisit() == 1 ? "Visit" : "Voucher");
            TextView txtCustName = (TextView) vi.findViewById(R.id.txtCustName);
            txtCustName.setText(Tempdata.get(position).getCustomerName());
            TextView txtUserName = (TextView) vi.findViewById(R.id.txtUserName);
            txtUserName.setText(Tempdata.get(position).getUserName());
            LinearLayout linearLayoutView = (LinearLayout) vi.findViewById(R.id.btnViewAllCustomers);
            final TextView txtHiden = (TextView) vi.findViewById(R.id.txtHiden);
            final TextView TxtIconView = (TextView) vi.findViewById(R.id.iconview);
            try {
                // If reading the log id throws, for example because it is null, the text keeps its
                // layout default and the click sends that instead.
                txtHiden.setText(Tempdata.get(position).getDataLogId().toString());
            } catch (Exception ex) {

            }
            TxtIconView.setTypeface(Typeface.createFromAsset(vi.getContext().getAssets(), "fontawesome-webfont.ttf"));
            linearLayoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the context passed to the constructor to start the activity.
                    Intent i = new Intent(activity, DataLogsCustomerActivity.class);
                    i.putExtra("DataLogId", txtHiden.getText().toString());
                    activity.startActivity(i);
                }

            });
        }
        return vi;
    }


    /**
     * super.clear empties the shared data list, so data.clear then acts on an empty list. Tempdata
     * is a separate list and must be cleared on its own.
     */
    public void clear() {
        super.clear();
        data.clear();
        Tempdata.clear();
    }

    /**
     * Appends to the superclass list, which is the same list object as data, and to Tempdata.
     */
    public void addAll(Collection<? extends DataLog> _Data) {
        super.addAll(_Data);
        Tempdata.addAll(_Data);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<DataLog> FilteredList = new ArrayList<DataLog>();
                if (constraint == null || constraint.length() == 0) {
                    // A copy, so later clear or addAll calls on data cannot change the shown list
                    // through the same object.
                    results.values = new ArrayList<DataLog>(data);
                    results.count = data.size();

                } else {

                    // keep logs whose date equals the constraint (yyyy-MM-dd)
                    for (int i = 0; i < data.size(); i++) {
                        DataLog temp = data.get(i);
                        // The constraint is parsed again for every item. If it does not parse,
                        // InputFormat stays null and the item is not matched.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date InputFormat = null;
                        try {
                            InputFormat = sdf.parse(constraint.toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Formatting both sides to yyyy-MM-dd compares only the calendar day, so
                        // the time of the log is ignored.
                        if (InputFormat != null && sdf.format(temp.getLogDate()).equals(sdf.format(InputFormat)))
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
                Tempdata= (List<DataLog>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
