/*
 * Renders promotion rows for a list view and supports narrowing them with a text filter. The
 * constructor keeps the caller's list in data and a working copy in Tempdata. getCount, getItem
 * and getView all read Tempdata, and the filter's publishResults replaces Tempdata and then
 * notifies the list. For each row, getView asks MobileDbHelper for the days left on the promotion,
 * then shows or hides the date, expiration, batch and price-group sections based on the row's
 * fields.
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
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.models.ItemPromotion;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ItemPromotionAdapter extends BaseAdapter implements Filterable{

    private Activity activity;
    private List<ItemPromotion>data;
    /**
     * Holds the rows actually displayed. It starts as a shallow copy of data, so swapping it out
     * during filtering never changes the list passed to the constructor.
     */
    private List<ItemPromotion>Tempdata;
    /**
     * Static, so every new adapter overwrites it with an inflater from its own activity.
     */
    private static LayoutInflater inflater=null;

    public ItemPromotionAdapter(Activity a, List<ItemPromotion> d) {
        activity = a;
        data=d;
        Tempdata=new ArrayList<>(data);
        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return Tempdata.size();
    }

    public Object getItem(int position) {
        return Tempdata.get(position);
    }

    public long getItemId(int position) {
        // The id is the position in the displayed list, so a given promotion can get a different
        // id after filtering.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // Recycled rows keep the visibility left by the previous item, so each section is hidden
        // or shown again below.
        if(convertView==null)

            vi = inflater.inflate(R.layout.item_promotion_list_item, parent, false);

        // The same yyyy-MM-dd pattern both parses the stored date strings and formats them back
        // for display.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        LinearLayout lblDaysRemaining=(LinearLayout)vi.findViewById(R.id.lblDaysRemaining);
        TextView txtDaysRemaining=(TextView)vi.findViewById(R.id.txtDaysRemaining);

        LinearLayout lblValidFrom=(LinearLayout)vi.findViewById(R.id.lblValidFrom);
        LinearLayout lblValidTo=(LinearLayout)vi.findViewById(R.id.lblValidTo);

        TextView txtValidFrom=(TextView)vi.findViewById(R.id.txtValidFrom);
        TextView txtValidTo=(TextView)vi.findViewById(R.id.txtValidTo);

        TextView txtPromotionQty=(TextView)vi.findViewById(R.id.txtPromotionQty);
        TextView txtFreePromotionQty=(TextView)vi.findViewById(R.id.txtFreePromotionQty);
        TextView txtPromotionDiscount=(TextView)vi.findViewById(R.id.txtPromotionDiscount);

        LinearLayout lblExpirationFrom=(LinearLayout)vi.findViewById(R.id.lblExpirationFrom);
        TextView txtExpirationFrom=(TextView)vi.findViewById(R.id.txtExpirationFrom);

        LinearLayout lblExpirationTo=(LinearLayout)vi.findViewById(R.id.lblExpirationTo);
        TextView txtExpirationTo=(TextView)vi.findViewById(R.id.txtExpirationTo);

        LinearLayout lblBatchNumber=(LinearLayout)vi.findViewById(R.id.lblBatchNumber);
        TextView txtBatchNumber=(TextView)vi.findViewById(R.id.txtBatchNumber);

        LinearLayout lblPriceGroups=(LinearLayout)vi.findViewById(R.id.lblPriceGroups);
        TextView txtPriceGroups=(TextView)vi.findViewById(R.id.txtPriceGroups);

        ItemPromotion item_promotion = Tempdata.get(position);
        if(item_promotion!=null) {
            MobileDbHelper mdb=new MobileDbHelper(parent.getContext());
            // Both date sections are hidden before the try block. If parsing or the lookup throws,
            // or the day count is not handled below, neither section appears.
            lblDaysRemaining.setVisibility(View.GONE);
            lblValidFrom.setVisibility(View.GONE);
            lblValidTo.setVisibility(View.GONE);
            try {
                Date fromDate=sdf.parse(item_promotion.getFld_promotion_date_from());
                Date toDate = sdf.parse(item_promotion.getFld_promotion_date_to());
                // Only two results are shown. A value above zero shows the count; for example, 3
                // displays as the formatted number. Exactly -1 shows the promotion's from/to range
                // instead. Zero and any other negative value leave both sections hidden.
                double days_remaining=mdb.GetPromotionRemainDaysByItemID(item_promotion.getFld_item_id_ref(), item_promotion.getFld_expiration_date_from(), item_promotion.getFld_expiration_date_to(), item_promotion.getFld_promotion_date_from(), item_promotion.getFld_promotion_date_to());
                if (days_remaining > 0) {
                    lblDaysRemaining.setVisibility(View.VISIBLE);
                    txtDaysRemaining.setText(DecimalFormatHelper.format(days_remaining));
                } else if (days_remaining == -1) {
                    lblValidFrom.setVisibility(View.VISIBLE);
                    lblValidTo.setVisibility(View.VISIBLE);
                    txtValidFrom.setText(sdf.format(fromDate));
                    txtValidTo.setText(sdf.format(toDate));
                }
            } catch (Exception ie) {
            }

            // Cleared first so a recycled row never keeps the previous item's condition text.
            txtPromotionQty.setText("");
            if (item_promotion.getPromoOp() != null) {
                // Any other operator string leaves txtPromotionQty empty.
                if (item_promotion.getPromoOp().equals(">")) {
                    if (txtPromotionQty != null) {
                        txtPromotionQty.setText(parent.getContext().getResources().getString(R.string.MoreThan) + " " + DecimalFormatHelper.format(item_promotion.getPromoQty().doubleValue()));
                    }
                } else if (item_promotion.getPromoOp().equals("=")) {
                    txtPromotionQty.setText(parent.getContext().getResources().getString(R.string.Equals) + " " + DecimalFormatHelper.format(item_promotion.getPromoQty().doubleValue()));
                } else if (item_promotion.getPromoOp().equals("<")) {
                    txtPromotionQty.setText(parent.getContext().getResources().getString(R.string.LessThan) + " " + DecimalFormatHelper.format(item_promotion.getPromoQty().doubleValue()));
                }
            }

            // Free quantity and discount are formatted through their doubleValue with the same
            // helper as the day count.
            txtFreePromotionQty.setText(DecimalFormatHelper.format(item_promotion.getPromoFreeQty().doubleValue()));
            txtPromotionDiscount.setText(DecimalFormatHelper.format(item_promotion.getPromoDiscount().doubleValue()));

            try{
                // Both dates default to the current time. A null bound therefore still writes
                // today's date into its text view, but that bound's label is hidden.
                Date fromDateExpiration=new Date();
                Date toDateExpiration=new Date();
                if(item_promotion.getFld_expiration_date_from()!=null){
                    lblExpirationFrom.setVisibility(View.VISIBLE);
                    fromDateExpiration=sdf.parse(item_promotion.getFld_expiration_date_from());
                }else{
                    lblExpirationFrom.setVisibility(View.GONE);
                }
                if(item_promotion.getFld_expiration_date_to()!=null){
                    lblExpirationTo.setVisibility(View.VISIBLE);
                    toDateExpiration=sdf.parse(item_promotion.getFld_expiration_date_to());
                }else{
                    lblExpirationTo.setVisibility(View.GONE);
                }
                txtExpirationFrom.setText(sdf.format(fromDateExpiration));
                txtExpirationTo.setText(sdf.format(toDateExpiration));
            }catch(Exception exc){
                txtExpirationFrom.setText("");
                txtExpirationTo.setText("");
            }

            // The batch section is hidden only for null, an empty string or a single space. Any
            // other text, including longer runs of spaces, is shown.
            if (item_promotion.getFld_batch_number() == null || item_promotion.getFld_batch_number().equals("") || item_promotion.getFld_batch_number().equals(" ")) {
                lblBatchNumber.setVisibility(View.GONE);
            } else {
                lblBatchNumber.setVisibility(View.VISIBLE);
                txtBatchNumber.setText(item_promotion.getFld_batch_number());
            }

            if (item_promotion.isFld_is_price_group_0() || item_promotion.isFld_is_price_group_1() || item_promotion.isFld_is_price_group_2() || item_promotion.isFld_is_price_group_3() || item_promotion.isFld_is_price_group_4()) {
                lblPriceGroups.setVisibility(View.VISIBLE);
                // Produces one character per group: the group's digit if its flag is set,
                // otherwise a space. For example, with only groups 0 and 2 set, the text is "1 3
                // ".
                txtPriceGroups.setText((item_promotion.isFld_is_price_group_0() ? "1" : " ") + (item_promotion.isFld_is_price_group_1() ? "2" : " ") + (item_promotion.isFld_is_price_group_2() ? "3" : " ") + (item_promotion.isFld_is_price_group_3() ? "4" : " ") + (item_promotion.isFld_is_price_group_4() ? "5" : " "));
            } else {
                lblPriceGroups.setVisibility(View.GONE);
            }

            // The row view is tagged with the promotion's item id reference.
            vi.setTag(item_promotion.getFld_item_id_ref());
        }

        // The background is reset on every call, including when the item at this position is null.
        LinearLayout llColor = (LinearLayout) vi.findViewById(R.id.linearLayoutItemPromotion);
        llColor.setBackgroundColor(vi.getResources().getColor(R.color.bg_list));
        return vi;
    }

    public Filter getFilter() {
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // For an empty constraint, results.values is data itself, so Tempdata then points
                // at the caller's list rather than a copy.
                Tempdata = (List<ItemPromotion>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {


                FilterResults results = new FilterResults();
                List<ItemPromotion> FilteredArrayNames = new ArrayList<ItemPromotion>();

                // A null or empty constraint restores the full list.
                if(constraint == null || constraint.length() == 0){
                    results.values=data;
                    results.count=data.size();
                }else {
                    // a non-empty constraint currently matches nothing
                    for (int i = 0; i < data.size(); i++) {
                        ItemPromotion dataNames = data.get(i);
                    }
                    results.values=FilteredArrayNames;
                    results.count=FilteredArrayNames.size();
                }

                return results;
            }
        };

        return filter;
    }
}
