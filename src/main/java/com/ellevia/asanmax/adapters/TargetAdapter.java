/*
 * Shows each sales target as a card with two half gauges, one for the new-clients achieved
 * percentage and one for the achieved percentage, plus the target name and achieved quantity. Both
 * card buttons open TargetItemActivity for the same salesman target and differ only in the
 * item_group extra. The user id from the constructor is passed to that activity as a string when a
 * button is pressed.
 */
package com.ellevia.asanmax.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ekn.gruzer.gaugelibrary.HalfGauge;
import com.ekn.gruzer.gaugelibrary.Range;
import com.ellevia.asanmax.R;
import com.ellevia.asanmax.models.Targets;
import com.ellevia.asanmax.widget.TargetItemActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class TargetAdapter extends RecyclerView.Adapter<TargetAdapter.ViewHolder> {
    List<Targets>  targets;
    Context context;
    UUID _userid;

    public TargetAdapter(Context context, List<Targets> targets, UUID userid) {
        this.targets = targets;
        this.context = context;
        this._userid = userid;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View v = layoutInflater.inflate(R.layout.targets_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Three equal bands split the 0 to 100 gauge scale: red up to 33.33, yellow up to 66.66,
        // green up to 100. New Range objects are built on every bind.
        Range range1 = new Range();
        range1.setColor(context.getResources().getColor(R.color.target_red));
        range1.setFrom(0);
        range1.setTo(33.33);


        Range range2 = new Range();
        range2.setColor(context.getResources().getColor(R.color.target_yellow));
        range2.setFrom(33.33);
        range2.setTo(66.66);



        Range range3 = new Range();
        range3.setColor(context.getResources().getColor(R.color.target_green));
        range3.setFrom(66.66);
        range3.setTo(100);


        // The same list is set on both gauges, so both show identical colour bands.
        List<Range> list = new ArrayList<>();
        list.add(range1);
        list.add(range2);
        list.add(range3);


        //add color ranges to gauge
        holder.ClientsAchievedPerc.setRanges(list);
        holder.ClientsAchievedPerc.setUseRangeBGColor(true);
        holder.ClientsAchievedPerc.setEnableNeedleShadow(false);
        holder.ClientsAchievedPerc.setEnableBackGroundShadow(false);
        //set current value
        holder.ClientsAchievedPerc.setValue(Double.parseDouble(String.format(Locale.US,"%.2f",targets.get(position).getFld_new_clients_achieved_perc())));

        holder.AchivedPerc.setRanges(list);
        holder.AchivedPerc.setUseRangeBGColor(true);
        holder.AchivedPerc.setEnableNeedleShadow(false);
        holder.AchivedPerc.setEnableBackGroundShadow(false);
        // Rounds to two decimals by formatting and parsing back; Locale.US forces a dot separator
        // that parseDouble accepts. For example, 45.678 becomes the string 45.68 and then the
        // double 45.68.
        holder.AchivedPerc.setValue(Double.parseDouble(String.format(Locale.US,"%.2f",targets.get(position).getAchived_Perc())));
        holder.target_name.setText(targets.get(position).getFld_name());
        // Achieved quantity is shown with String.valueOf, without grouping or fixed decimals.
        holder.TotalArchievedQty.setText(String.valueOf(targets.get(position).getAchived_Qty()));



    }

    @Override
    public int getItemCount() {
        return targets.size();
    }

    /**
     * Non-static, so its click listeners can reach the adapter's context, targets list and user
     * id.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView target_name, TotalArchievedQty;
        Button btnTargetDetail,btnTargetItemGroupDetail;
        HalfGauge ClientsAchievedPerc,AchivedPerc;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            btnTargetDetail = itemView.findViewById(R.id.btnTargetItemDetail);
            btnTargetItemGroupDetail = itemView.findViewById(R.id.btnTargetItemGroupDetail);
            TotalArchievedQty = itemView.findViewById(R.id.TotalArchievedQty);
            ClientsAchievedPerc = itemView.findViewById(R.id.clients_achieved_perc);
            target_name = itemView.findViewById(R.id.target_name);
            AchivedPerc = itemView.findViewById(R.id.Achived_Perc);
            btnTargetDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TargetItemActivity.class);
                    intent.putExtra("_userid",_userid.toString());
                    // The position is read when the button is clicked, not when the row is bound,
                    // so the click follows the row's current place in the list.
                    intent.putExtra("sales_man_id_ref", targets.get(getAdapterPosition()).getFld_salesman_target_id());
                    // Both buttons launch the same screen; "0" is sent by the item detail button
                    // and "1" by the item group detail button.
                    intent.putExtra("item_group", "0");
                    context.startActivity(intent);

                }
            });

            btnTargetItemGroupDetail.setOnClickListener((v) -> {
                Intent intent = new Intent(context, TargetItemActivity.class);
                intent.putExtra("_userid",_userid.toString());
                intent.putExtra("sales_man_id_ref", targets.get(getAdapterPosition()).getFld_salesman_target_id());
                intent.putExtra("item_group", "1");
                context.startActivity(intent);
            });
        }
    }
}
