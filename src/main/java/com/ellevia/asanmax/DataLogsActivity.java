/*
 * Shows the stored data logs for one selected day and charts sales figures read from the local
 * database through MobileDbHelper. The date text field is the shared state. returnDate writes it
 * for the arrow buttons and the picker, and its TextWatcher refilters the list adapter and
 * rebuilds the per-item chart. The delete and email actions read it again and parse it as
 * yyyy-MM-dd. The weekly chart is built once at creation, and a radio group switches between it
 * and the per-day chart.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.UnCaughtException;
import com.ellevia.asanmax.models.DataLog;
import com.ellevia.asanmax.models.DataLogCustomers;
import com.ellevia.asanmax.models.Item;
import com.ellevia.asanmax.widget.DatePickerFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Implements the picker listener so that a chosen day arrives through returnDate, the same path
 * the arrow buttons use.
 */
public class DataLogsActivity extends Activity implements DatePickerFragment.TheListener {

    MobileDbHelper db;
    ListView lv;
    DataLogAdapter adapter;
    EditText txtDate ;
    LinearLayout btnClearAll ;
    LinearLayout btnSendByEmail ;
    LinearLayout layoutDate ;
    List<DataLog> itms ;
    Button btnPrev , btnSearch , btnNext ;
    /**
     * Calendar of the shown day, held by reference: the arrow buttons shift this same object in
     * place with add and then pass it back to returnDate.
     */
    Calendar _date ;
    TextView  iconTrash, iconsend	 ;
    private RadioGroup myradioGroup;
    BarChart chart1;
    BarChart chart2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_logs);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

        btnPrev = (Button) findViewById(R.id.btnPrev);
        btnNext = (Button) findViewById(R.id.btnNext);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        txtDate = (EditText) findViewById(R.id.txtDateSelected);
        btnClearAll  = (LinearLayout) findViewById(R.id.btnClearAll);
        iconTrash  = (TextView) findViewById(R.id.icontrash);
        btnSendByEmail  = (LinearLayout) findViewById(R.id.btnSendByEmail);
        layoutDate  = (LinearLayout) findViewById(R.id.layoutDate);



        iconsend  = (TextView) findViewById(R.id.iconsend);
        btnPrev.setTypeface(tf);
        btnSearch.setTypeface(tf);
        btnNext.setTypeface(tf);
        iconTrash.setTypeface(tf);
        iconsend.setTypeface(tf);
        // Runs before the TextWatcher is attached and before the adapter exists, so this first
        // setText triggers no filtering; onCreate filters the list and draws the per-item chart
        // itself further down.
        returnDate(Calendar.getInstance());




        txtDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DatePickerFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "datePicker");
            }

        });
        btnPrev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Calendar.add rolls over month and year boundaries, so stepping back from the
                // first of a month lands on the last day of the previous month.
                _date.add(Calendar.DAY_OF_YEAR, -1);
                returnDate(_date);
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                _date.add(Calendar.DAY_OF_YEAR, 1);
                returnDate(_date);
            }
        });
        // The handler is process-wide, covers every thread and replaces whatever default handler
        // was set before.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

        db = new MobileDbHelper(this);
        lv = (ListView) findViewById(R.id.list_view);
        itms = db.GetAllDataLogs();
        adapter = new DataLogAdapter(this, R.layout.data_log_item,
                itms);
        adapter.setNotifyOnChange(true);
        // The constraint is the yyyy-MM-dd text just written by returnDate, and the filter
        // publishes its results asynchronously.
        adapter.getFilter().filter(txtDate.getText().toString());
        lv.setAdapter(adapter);

        txtDate.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change to the date text, from a button or the picker, refilters the list by
                // the new day and rebuilds the per-day chart.
                adapter.getFilter().filter(s.toString());
                MakeChart2() ;


            }
        });

        btnClearAll.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {



                new AlertDialog.Builder(DataLogsActivity.this)
                        .setTitle(R.string.export_data)
                        .setMessage(R.string.are_you_sure)
                        .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                String str = ((EditText) findViewById(R.id.txtDateSelected)).getText()
                                        .toString();
                                List<DataLog>  Old = db.GetAllDataLogs();
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                Date date = null;
                                try {
                                    // Text that is not in yyyy-MM-dd form makes parse throw, and
                                    // the handler returns before anything is deleted.
                                    date = (Date) formatter.parse(str);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                // delete every log of the selected day
                                for (DataLog d : Old) {
                                    // Both sides are formatted as yyyy-MM-dd, so only the calendar
                                    // day is compared and the time held in the log date is
                                    // ignored.
                                    if (formatter.format(d.getLogDate()).equals(formatter.format(date))) {

                                        // A failing delete is ignored and the log is still dropped
                                        // from itms; the reload below rebuilds the list from what
                                        // the database actually holds.
                                        try {
                                            db.DeleteDataLogBYID(d.getDataLogId());
                                        } catch (Exception e) {
                                        }
                                        itms.remove(d) ;
                                    }
                                }
                                itms = db.GetAllDataLogs();

                                // The adapter is refilled from the fresh query and filtered again
                                // by the current date, because the previous filter output was
                                // built from the old data.
                                adapter.clear();
                                adapter.addAll(itms);
                                adapter.getFilter().filter(txtDate.getText().toString());
                                adapter.notifyDataSetChanged();

                            }}).setNegativeButton(R.string.No, null)
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
            }

        });
        btnSendByEmail.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {



                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

                String str = ((EditText) findViewById(R.id.txtDateSelected)).getText()
                        .toString();
                List<DataLog>  Old = db.GetAllDataLogs();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    date = (Date) formatter.parse(str);
                } catch (ParseException e) {
                    e.printStackTrace();
                    return;
                }



                String subject = "Export Data Log " + txtDate.getText().toString() ;
                StringBuilder Body = new StringBuilder() ;
                Body.append("AsanMax") ;
                Body.append('\n');
                Body.append('\n');
                // list the logs of the selected day together with their stored customers
                for (DataLog d : Old) {
                    if (formatter.format(d.getLogDate()).equals(formatter.format(date))) {
                        try {
                            // An isVisit value of 1 labels the entry a visit and any other value a
                            // voucher; if building this line throws, only this line is left out.
                            Body.append((d.getIsVisit() == 1 ? "Visit ID: " : "Voucher Id: ") + d.getDataLogId().toString());
                            Body.append('\n');
                        } catch (Exception e) {
                        }
                        Body.append("Customer Id " + d.getCustomerUUID().toString());
                        Body.append('\n');
                        Body.append("Customer Name " + d.getCustomerName());
                        Body.append('\n');
                        Body.append("User Name " + d.getUserName());
                        Body.append('\n');


                        try {
                            // Customers are read for each log at export time; an exception here
                            // drops the rest of this log's customer section but keeps the lines
                            // already appended.
                            List<DataLogCustomers> lst = db.getCustomersByLogID(d.getDataLogId());

                            if (lst.size() > 0) {
                                Body.append("Customers in Base Data Base at the Exporting moment ");
                                Body.append('\n');
                            } else {
                                Body.append("No Customers found in Base Data Base at the Exporting moment ");
                                Body.append('\n');
                            }
                            for (DataLogCustomers DataLogcustomers : lst) {
                                Body.append("Customer Id " + DataLogcustomers.getFld_pda_customer_id().toString());
                                Body.append('\n');
                                Body.append("Customer Name " + DataLogcustomers.getFld_customer_name());
                                Body.append('\n');
                            }
                        } catch (Exception e) {
                        }

                    }
                }
                Body.append('\n');




                // The message/rfc822 type limits ACTION_SEND handlers to apps that accept mail
                // messages.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"datalog@mailhost.example"});
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Body.toString());
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                emailIntent.setType("message/rfc822");
                DataLogsActivity.this.startActivity(emailIntent);
                // Ends the app's process right after the send intent has been handed off.
                System.exit(0);

            }

        });

        // This local shadows the field and is the one the radio listener below captures; both
        // refer to the same chart object.
        BarChart chart1 = (BarChart) findViewById(R.id.chart1);
        this.chart1 = chart1;
        this.chart2 = (BarChart) findViewById(R.id.chart2);
        this.myradioGroup = (RadioGroup) findViewById(R.id.radioGroupCD);


        // Listener
        this.myradioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Only the per-item chart depends on the selected date, so the date bar is shown
                // with it and hidden with the weekly chart.
                switch (checkedId) {
                    case R.id.radioChart1:
                        chart1.setVisibility(View.VISIBLE);
                        chart2.setVisibility(View.GONE);
                        layoutDate.setVisibility(View.GONE);
                        if (chart1 != null)
                            chart1.animateXY(1500, 1500);
                        break;
                    case R.id.radioChart2:
                        chart2.setVisibility(View.VISIBLE);
                        chart1.setVisibility(View.GONE);
                        layoutDate.setVisibility(View.VISIBLE);
                        if (chart2 != null)
                            chart2.animateXY(1500, 1500);
                        break;
                    default:
                        break;
                }

            }
        });




        MakeChart1() ;
        MakeChart2() ;

    }
    /**
     * Maps keys to timestamps of consecutive days, starting on the most recent Saturday.
     * DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so the offset is 0 on a Saturday and 3 on a
     * Tuesday, which steps back three days to Saturday. Each string keeps the current time down to
     * milliseconds, because only the day field is moved.
     */
    private Map<Integer, String>  GetWeekDays() {
        Calendar calendar = Calendar.getInstance();
        Map<Integer, String> days = new HashMap <Integer, String> ();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        List<String> lstTodsDate =  new ArrayList<String>(7);
        // set first DayOfWeek
        calendar.add(Calendar.DAY_OF_MONTH, -(calendar.get(Calendar.DAY_OF_WEEK) % 7));

        int i=0 ;
        // Six passes give keys 0 to 5, Saturday through Thursday, and each step adds one day
        // across month ends.
        for (i = 0; i < 6; i++) {
            days.put(i , sdf.format(calendar.getTime()) );
            lstTodsDate.add(i , sdf.format(calendar.getTime()) );

            calendar.add(Calendar.DAY_OF_MONTH, 1); // increment to next day
        }
        return days ;
    }
    /**
     * Builds the grouped weekly chart. For each day key, the voucher series queries
     * GetAllVouchersByDay_Type with type "" and the item series with "items". The key serves as
     * the x position, and its label is read from xAxisValues at the same index.
     */
    private void MakeChart1() {
        this.chart1.getDescription().setEnabled(false);
        String[] xAxisValues = new String[]{"Sat" , "Sun" , "Mon" , "Tue" , "Wed" , "Thu" , "Fri"};

        MyAxisValueFormatter formatter = new MyAxisValueFormatter(xAxisValues);

        XAxis xAxis = this.chart1.getXAxis();

        xAxis.setGranularity(1f); // minimum axis-step (interval) is 1

        xAxis.setValueFormatter(formatter);
        this.chart1.getAxisRight().setEnabled(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        this.chart1.getAxisRight().setDrawGridLines(false);
        this.chart1.setDrawGridBackground(false);
        ArrayList<BarEntry> vsEntries = new ArrayList<>();
        ArrayList<BarEntry> isEntries = new ArrayList<>();

        // The TreeMap orders the HashMap's keys, so bars are added in day order from 0 to 5.
        Map<Integer, String> value = new TreeMap<Integer, String>(GetWeekDays());

        Iterator<Map.Entry<Integer, String>> entries = value.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Integer, String> entry = entries.next();
            vsEntries.add(new BarEntry(entry.getKey(), db.GetAllVouchersByDay_Type("" , entry.getValue() ) != 0.0f ? db.GetAllVouchersByDay_Type("" , entry.getValue() ) : 0f));
            isEntries.add(new BarEntry(entry.getKey(), db.GetAllVouchersByDay_Type("items" ,entry.getValue() ) != 0.0f ? db.GetAllVouchersByDay_Type("items" ,  entry.getValue() ) : 0f));
        }

        BarDataSet set1 = new BarDataSet(vsEntries, "Active Vouchers");
        set1.setColor(Color.rgb(104, 241, 175));
        BarDataSet set2 = new BarDataSet(isEntries, "Items Sold");
        set2.setColor(Color.rgb(164, 228, 251));

        BarData data = new BarData(set1, set2);
        data.setBarWidth(0.46f);
        this.chart1.setData(data);
        // The axis runs from 0 to the number of days, 6, matching groupBars below, which starts
        // at 0.
        this.chart1.getXAxis().setAxisMinimum(0);
        this.chart1.getXAxis().setAxisMaximum(value.size());
        // With two sets, bar width 0.46 and bar space 0.02 give 2 × (0.46 + 0.02) + group space
        // 0.04 = 1.0, so each group fills exactly one x unit and lines up with granularity 1.
        this.chart1.groupBars(0, 0.04f, 0.02f);
        this.chart1.animateXY(1000, 1000);
        this.chart1.invalidate();
    }
    /**
     * Returns a new list of five weekday labels, Sunday through Thursday.
     */
    private ArrayList<String> getXAxisValues() {
        ArrayList<String> xAxis = new ArrayList<>();

        String[] weekdays = {"Sun" , "Mon" , "Tue" , "Wed" , "Thu"};
        for (int i = 0; i < weekdays.length; i++) {
            xAxis.add(weekdays[i]);
        }
        return xAxis;
    }
    /**
     * Turns an axis position into a label by truncating it to an array index, so 2.7 reads
     * mValues[2]; a position outside the array throws ArrayIndexOutOfBoundsException.
     */
    public class MyAxisValueFormatter implements IAxisValueFormatter {

        private String[] mValues;

        public MyAxisValueFormatter(String[] values) {
            this.mValues = values;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {

            // "value" represents the position of the label on the axis (x or y)
            return mValues[(int) value];
        }
    }
    /**
     * Builds the per-item chart for the day in the date field. Each item with a nonzero "items"
     * quantity gets two bars, from the "items" and "sold" figures of getSoldQuantityByDate. Any
     * exception, such as one from the database, is caught and discarded, which stops the rebuild
     * silently.
     */
    private void MakeChart2() {

        try {
            List<Item> lst = db.GetAllItems();
            // The array has one extra slot so that the axis maximum, lst.size(), still has a
            // label; every slot starts as "".
            String[] xAxisValues = new String[lst.size() + 1];
            Arrays.fill(xAxisValues, "");

            String str = ((EditText) findViewById(R.id.txtDateSelected)).getText()
                    .toString();
            ArrayList<BarEntry> vsEntries2 = new ArrayList<>();
            ArrayList<BarEntry> isEntries2 = new ArrayList<>();

            // only items sold on the selected day get a label and bars
            if (lst != null)
                for (int i = 0; i < lst.size(); i++) {
                    // Items with a zero quantity for the day get no bars. groupBars numbers the
                    // groups 0, 1, 2..., so each sold item's label goes at its group's position.
                    if (db.getSoldQuantityByDate(lst.get(i).getFld_item_id(), str, "items") != 0) {
                        // Example: items A, B and C with quantities 3, 0 and 2 put A at x 0 and C
                        // at x 1, give labels {A, C, "", ""} and an axis running up to 3.
                        int x = vsEntries2.size();
                        xAxisValues[x] = lst.get(i).getFld_name();
                        vsEntries2.add(new BarEntry(x, db.getSoldQuantityByDate(lst.get(i).getFld_item_id(), str, "items")));
                        isEntries2.add(new BarEntry(x, db.getSoldQuantityByDate(lst.get(i).getFld_item_id(), str, "sold")));
                    }
                }
            MyAxisValueFormatter formatter = new MyAxisValueFormatter(xAxisValues);

            BarDataSet dataSet = new BarDataSet(vsEntries2, "Items Sold"); // add entries to dataSet
            dataSet.setColor(Color.rgb(0, 155, 0));
            BarDataSet dataSet2 = new BarDataSet(isEntries2, "Sold For"); // add entries to dataSet
            dataSet2.setColor(Color.rgb(0, 0, 155));
            BarData dd = new BarData(dataSet, dataSet2);
            dd.setBarWidth(0.46f);
            this.chart2.setData(dd);

            // Uses the same 0.46/0.02/0.04 split as the weekly chart, so each item group takes
            // exactly one x unit.
            this.chart2.groupBars(0, 0.04f, 0.02f);
            this.chart2.animateXY(1500, 1500);
            this.chart2.getAxisRight().setEnabled(false);
            this.chart2.invalidate(); // refresh
            XAxis xAxis = this.chart2.getXAxis();
            xAxis.setDrawGridLines(true);
            xAxis.setValueFormatter(formatter);

            xAxis.setAxisMinimum(0);
            xAxis.setAxisMaximum(lst.size());
            xAxis.setGranularity(1f); // minimum axis-step (interval) is 1

            xAxis.setPosition(XAxis.XAxisPosition.TOP);
        }catch(Exception e)
        {
            e.getMessage();
        }
    }
    /**
     * Copies the first two entries of the library's pastel palette into a new array.
     */
    private int[] getStackedColors() {

        int[] mColors = new int[2];

        for (int i = 0; i < 2; i++) {
            mColors[i] = ColorTemplate.PASTEL_COLORS[i];
        }

        return mColors;
    }

    /**
     * Stores the calendar by reference and writes its day as yyyy-MM-dd, the format that the
     * delete and email actions parse back. Once the TextWatcher is attached, this setText
     * refilters the list and rebuilds the per-item chart.
     */
    @Override
    public void returnDate(Calendar _Date) {
        _date = _Date;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        txtDate.setText(formatter.format(_Date.getTime()));
    }
}
