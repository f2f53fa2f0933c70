/*
 * Shows the lines of a voucher, one row per VoucherDetails entry, each row with a close button
 * that deletes its line. getView reuses or inflates the row, looks up the unit name through
 * MobileDbHelper and formats the numbers in US style. Deleting a line changes the adapter's list
 * and then asks the hosting activity to recompute its summary.
 */
package com.ellevia.asanmax;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.models.Item;
import com.ellevia.asanmax.models.VoucherDetails;

import java.util.List;
import java.util.Locale;

public class VoucherDetailsAdapter extends ArrayAdapter<VoucherDetails> {
	
 

    /**
     * The same list handed to the superclass, so positions read here follow removals made through
     * remove().
     */
    private List<VoucherDetails> items;
 
    /**
     * Created for the first row that needs inflating and reused for later new rows.
     */
    LayoutInflater vi;
 
    public VoucherDetailsAdapter(Context context, int textViewResourceId, 
    		List<VoucherDetails> objects) {
        super(context, textViewResourceId, objects);
        this.items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
 
         // A recycled row is rebound in place; only a missing row is inflated.
         if (convertView == null) {
             if (vi == null) 
                 vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             convertView = vi.inflate(R.layout.item_voucher_detail, null);
         }

         // Any failure while binding is printed and swallowed; a freshly inflated, unbound row is
         // returned in its place.
         try
         {
	         final VoucherDetails voucherDetail = items.get(position);
	         if (voucherDetail != null) {
	
	                 TextView txtItemName = (TextView) convertView.findViewById(R.id.txtItemName);
	                 TextView lblItemQuantity = (TextView) convertView.findViewById(R.id.lblItemQuantity);
	                 TextView lblItemUnit = (TextView) convertView.findViewById(R.id.lblItemUnit);
	                 TextView lblItemExpirationSelected = (TextView) convertView.findViewById(R.id.lblItemExpirationSelected);
	                 TextView lblItemUnitPrice = (TextView) convertView.findViewById(R.id.lblItemUnitPrice);
	                 TextView lbladpItemDiscount = (TextView) convertView.findViewById(R.id.lbladpItemDiscount);  
	                 Button btnClose = (Button) convertView.findViewById(R.id.btnItemClose);
	                 
	                 //Font Awesome
	                 Typeface fontAwsome = Typeface.createFromAsset(getContext().getAssets(), "fontawesome-webfont.ttf");
	                 btnClose.setTypeface(fontAwsome);
	                 
	                 // Only the name view is checked; the other views are expected in the same
	                 // layout, and a missing one fails inside the try.
	                 if (txtItemName != null) 
	                 {
	                	MobileDbHelper mobileDbHelper = new MobileDbHelper(getContext()); 
	                	Item item = null;
	                	// A line without an Item throws on the next line, which sends control to
	                	// the catch.
	                	item = voucherDetail.get_Item();
	                          
	                	txtItemName.setText(item.getFld_name());
	                	lblItemUnit.setText(mobileDbHelper.getUnitNameById(voucherDetail.get_Unit_id_ref()));
	                 	lblItemExpirationSelected.setText(voucherDetail.get_ExpirationDate());
	                	// Two decimals with comma grouping in US format, so 1234.5 shows as
	                	// 1,234.50; the discount below also gets a percent sign, as 12.50%.
	                	lblItemQuantity.setText(String.format(Locale.US,"%1$,.2f", voucherDetail.get_Quantity()));
	                	lblItemUnitPrice.setText(String.format(Locale.US,"%1$,.2f", voucherDetail.get_Unite_price()));
	                	lbladpItemDiscount.setText(String.format(Locale.US,"%1$,.2f", voucherDetail.get_Discount()) + "%");
	                	
	                	
	                	// A new listener is set on every bind, so a recycled button deletes the
	                	// line it shows now, not the one it showed before.
	                	btnClose.setOnClickListener(new View.OnClickListener() {
	                		
	                		@Override
	                		public void onClick(View arg0) {
	                			// ArrayAdapter.remove drops the entry from the shared list and
	                			// refreshes the list view.
	                			remove(voucherDetail);
	                			
	                			Context C = arg0.getContext();
	                			// Only these two host activities get their totals recomputed;
	                			// under any other context the line is removed with no summary
	                			// update.
	                			if (C instanceof VoucherActivity)
	                				((VoucherActivity)C).calculateSummary();
	                			else if(C instanceof EditVoucherActivity)
	                				((EditVoucherActivity)C).calculateSummary();
	                		}
	                	});
	                 }
	         }
         }
         catch(Exception Ex)
         {
        	 Ex.printStackTrace();
        	 convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_voucher_detail, null);
         }
         return convertView;
    }
}
