/*
 * Shows sales-man target figures as a table. onCreate reads the user id, the sales-man reference
 * and an item-group flag from the launching intent, starts a background load through the SQL
 * helper, and builds the bold header row. When the load finishes, fillData appends one data row
 * and a divider for each item. The item-group flag is a shared field that picks the middle columns
 * in both the header and the rows, so the two builders must add cells in the same order.
 */
package com.ellevia.asanmax.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ellevia.asanmax.R;
import com.ellevia.asanmax.helpers.SqlSeverMobileDBHelper;
import com.ellevia.asanmax.models.TargetsItem;

import java.util.ArrayList;

public class TargetItemActivity extends Activity {

    /**
     * Runs the target query. It is created in onCreate and then used from the loader's worker
     * thread.
     */
    SqlSeverMobileDBHelper sqldb;
    TableLayout tableLayout;
    String userid;
    String sales_man_id_ref;
    /**
     * Passed as the third query argument and tested by both table builders, where "0" selects
     * item-level columns. It must stay an integer string because doInBackground runs
     * Integer.parseInt on it.
     */
    String is_item_group = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_item);

        tableLayout = (TableLayout) findViewById(R.id.tableLayoutTargetItem);
        if(getIntent()!=null) {
            sqldb = new SqlSeverMobileDBHelper(this);
            userid = getIntent().getStringExtra("_userid");
            sales_man_id_ref = getIntent().getStringExtra("sales_man_id_ref");
            // This overwrites the "0" default with the raw extra only when the extra is present;
            // otherwise the default is kept.
            if (getIntent().getStringExtra("item_group") != null) is_item_group = getIntent().getStringExtra("item_group");
            // Arguments go in the order doInBackground reads them: user id, sales-man reference,
            // then the flag. The task's result is posted to the main thread, which is still busy
            // in onCreate, so the header built below is always in the table before any data rows.
            new TargetItemLoader(this).execute(userid,sales_man_id_ref,is_item_group);
        }
        // Must run after is_item_group has been read from the intent, because the header's columns
        // depend on it.
        createColumns();
    }

    /**
     * Builds the one header row with bold, centred cells on the header drawable, followed by a
     * black divider. The row has three fixed columns, then either three item columns or one group
     * column, then five figure columns. That gives 11 cells for flag "0" and 9 cells otherwise.
     */
    private void createColumns() {

        // Divider placed under the header. Its height of 3 is in pixels, and its width fills the
        // table.
        View view = new View(this);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3));
        view.setBackgroundColor(getResources().getColor(R.color.black));

        TableRow tableRow = new TableRow(this);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,0,0,5);
        tableRow.setLayoutParams(layoutParams);
        tableRow.setPadding(2,2,2,2);

        TextView textView = new TextView(this);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setText(R.string.name);
        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        textView.setPadding(5,5,5,0);
        // Header cells use target_item_header and data cells use target_item_cell. Together with
        // the bold text, this is what sets the header row apart.
        textView.setBackground(getDrawable(R.drawable.target_item_header));
        tableRow.addView(textView);

        textView = new TextView(this);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setText(R.string.start_date);
        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        textView.setPadding(5,5,5,0);
        tableRow.addView(textView);
        // Setting the background after addView still takes effect, because the cell is not drawn
        // until the next layout pass.
        textView.setBackground(getDrawable(R.drawable.target_item_header));

        textView = new TextView(this);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setText(R.string.end_date);
        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        textView.setPadding(5,5,5,0);
        tableRow.addView(textView);
        textView.setBackground(getDrawable(R.drawable.target_item_header));

        // Any value other than "0" takes the group branch, which gives one column instead of
        // three.
        if(is_item_group.equals("0")) {
            textView = new TextView(this);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView.setText(R.string.item_name);
            textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            textView.setPadding(5, 5, 5, 0);
            textView.setBackground(getDrawable(R.drawable.target_item_header));
            tableRow.addView(textView);

            textView = new TextView(this);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView.setText(R.string.item_code);
            textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            textView.setPadding(5, 5, 5, 0);
            textView.setBackground(getDrawable(R.drawable.target_item_header));
            tableRow.addView(textView);

            textView = new TextView(this);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView.setText(R.string.Unit);
            textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            textView.setPadding(5, 5, 5, 0);
            tableRow.addView(textView);
            textView.setBackground(getDrawable(R.drawable.target_item_header));
        }else{
            textView = new TextView(this);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView.setText(R.string.group);
            textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            textView.setPadding(5, 5, 5, 0);
            tableRow.addView(textView);
            textView.setBackground(getDrawable(R.drawable.target_item_header));
        }

        textView = new TextView(this);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setText(R.string.target_qty_column);
        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        textView.setPadding(5,5,5,0);
        tableRow.addView(textView);
        textView.setBackground(getDrawable(R.drawable.target_item_header));

        textView = new TextView(this);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setText(R.string.achived_qty_column);
        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        textView.setPadding(5,5,5,0);
        tableRow.addView(textView);
        textView.setBackground(getDrawable(R.drawable.target_item_header));

        textView = new TextView(this);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setText(R.string.remaining_qty_column);
        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        textView.setPadding(5,5,5,0);
        tableRow.addView(textView);
        textView.setBackground(getDrawable(R.drawable.target_item_header));


        textView = new TextView(this);
        textView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        textView.setText(R.string.achived_percent_column);
        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        textView.setPadding(5,5,5,0);
        tableRow.addView(textView);
        textView.setBackground(getDrawable(R.drawable.target_item_header));

        textView = new TextView(this);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setText(R.string.remaining_days);
        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        textView.setPadding(5,5,5,0);
        tableRow.addView(textView);
        textView.setBackground(getDrawable(R.drawable.target_item_header));

        // The row is added before its divider, so the black line sits directly beneath the header.
        tableLayout.addView(tableRow,new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tableLayout.addView(view);
    }

    /**
     * Appends one row per item in list order, each followed by a light-gray divider 3 pixels high.
     * An empty list leaves only the header. Cells must be added in exactly the header's order so
     * that each value lands under its title.
     */
    private void fillData(ArrayList<TargetsItem> items) {
        for(TargetsItem item:items){
            View view = new View(this);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3));
            view.setBackgroundColor(getResources().getColor(R.color.light_gray));

            TableRow tableRow = new TableRow(this);
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,0,0,5);
            tableRow.setPadding(2,2,2,2);
            tableRow.setLayoutParams(layoutParams);

            TextView textView = new TextView(this);
            textView.setText(item.getFld_name());
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            textView.setPadding(5,5,5,0);
            tableRow.addView(textView);
            textView.setBackground(getDrawable(R.drawable.target_item_cell));

            textView = new TextView(this);
            textView.setText(item.getFld_start_date());
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            textView.setPadding(5,5,5,0);
            tableRow.addView(textView);
            textView.setBackground(getDrawable(R.drawable.target_item_cell));

            textView = new TextView(this);
            textView.setText(item.getFld_end_date());
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            textView.setPadding(5,5,5,0);
            tableRow.addView(textView);
            textView.setBackground(getDrawable(R.drawable.target_item_cell));

            // Mirrors the header branch: "0" fills the item name, code and unit cells.
            if(is_item_group.equals("0")) {
                textView = new TextView(this);
                textView.setText(item.getFld_item_name());
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                textView.setPadding(5, 5, 5, 0);
                tableRow.addView(textView);
                textView.setBackground(getDrawable(R.drawable.target_item_cell));

                textView = new TextView(this);
                textView.setText(item.getFld_item_code());
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                textView.setPadding(5, 5, 5, 0);
                tableRow.addView(textView);
                textView.setBackground(getDrawable(R.drawable.target_item_cell));

                textView = new TextView(this);
                textView.setText(item.getFld_unit_name());
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                textView.setPadding(5, 5, 5, 0);
                tableRow.addView(textView);
                textView.setBackground(getDrawable(R.drawable.target_item_cell));
            } else if(is_item_group.equals("1")) {
                textView = new TextView(this);
                textView.setText(item.getFld_item_group_name());
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                textView.setPadding(5, 5, 5, 0);
                tableRow.addView(textView);
                textView.setBackground(getDrawable(R.drawable.target_item_cell));
            }

            textView = new TextView(this);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            // Appending an empty string turns the getter's value into text, so a target of 120
            // shows as "120".
            textView.setText(item.getTarget_Qty()+"");
            textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            textView.setPadding(5,5,5,0);
            tableRow.addView(textView);
            textView.setBackground(getDrawable(R.drawable.target_item_cell));

            textView = new TextView(this);
            textView.setText(item.getAchived_Qty()+"");
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            textView.setPadding(5,5,5,0);
            tableRow.addView(textView);
            textView.setBackground(getDrawable(R.drawable.target_item_cell));

            textView = new TextView(this);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView.setText(item.getRemaining_Qty()+"");
            textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            textView.setPadding(5,5,5,0);
            tableRow.addView(textView);
            textView.setBackground(getDrawable(R.drawable.target_item_cell));


            textView = new TextView(this);
            textView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
            // A space and percent sign are appended, so a value of 75 shows as "75 %".
            textView.setText(item.getAchived_Perc()+" %");
            textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            textView.setPadding(5,5,5,0);
            tableRow.addView(textView);
            textView.setBackground(getDrawable(R.drawable.target_item_cell));

            textView = new TextView(this);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView.setText(item.getRemaining_days()+"");
            textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            textView.setPadding(5,5,5,0);
            tableRow.addView(textView);
            textView.setBackground(getDrawable(R.drawable.target_item_cell));


            // Each row is added together with its divider, which keeps every divider directly
            // under the row it belongs to.
            tableLayout.addView(tableRow,new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tableLayout.addView(view);
        }
    }

    /**
     * Runs the query off the main thread and passes the resulting list to fillData.
     */
    class TargetItemLoader extends AsyncTask<String,Void,ArrayList<TargetsItem>>{

        Context context;

        public TargetItemLoader(Context c) {
            context = c;
        }

        @Override
        protected ArrayList<TargetsItem> doInBackground(String... strings) {
            // The strings arrive in execute order: user id, sales-man reference, flag. The flag is
            // parsed here, so a non-numeric value makes parseInt throw NumberFormatException on
            // the worker thread.
            return sqldb.getTargetItems(strings[0],strings[1],Integer.parseInt(strings[2]));
        }

        @Override
        protected void onPostExecute(ArrayList<TargetsItem> targetsItems) {
            // Runs on the main thread, which is what allows fillData to create views and attach
            // them to the table.
            fillData(targetsItems);
        }
    }
}
