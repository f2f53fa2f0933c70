/*
 * Shows customers from a data log, one row each with the customer's id and name, reusing recycled
 * rows when the list supplies them.
 */
package com.ellevia.asanmax;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ellevia.asanmax.models.DataLogCustomers;

import java.util.List;

public class DataLogCustomerAdapter extends ArrayAdapter<DataLogCustomers> {
    private List<DataLogCustomers> data;
    private int viewResourceId;

    public DataLogCustomerAdapter(Context context, int textViewResourceId, List<DataLogCustomers> _data)
    {
        super(context, textViewResourceId, _data);
        this.data = _data;
        this.viewResourceId = textViewResourceId;
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public DataLogCustomers getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public View getView( int position, View convertView, ViewGroup parent){

        View view = convertView;

        if (view == null)
        {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(this.viewResourceId, null);
        }

        TextView TxtCustomerId = (TextView) view.findViewById(R.id.txtCustomerId);
        TextView TxtCustomerName = (TextView) view.findViewById(R.id.txtCustomerName);

        // toString requires a non-null customer id; a null id throws a NullPointerException while
        // the row is bound.
        TxtCustomerId.setText(data.get(position).getFld_pda_customer_id().toString());
        TxtCustomerName.setText(data.get(position).getFld_customer_name());
        return view;
    }
}
