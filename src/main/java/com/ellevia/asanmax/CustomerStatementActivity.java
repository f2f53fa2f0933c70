/*
 * Shows one customer's statement rows for a chosen date. The customer comes from the "customerId"
 * intent extra. onCreate loads today's rows at once through setDate(0, 0, 0), and each later date
 * pick calls setDate again, which starts a GetItemsTask unless one is still running. The task
 * queries the server helper off the main thread, using the date in MM/dd/yyyy form and the current
 * showPaid flag. Back on the main thread it hides the progress view, then refills the adapter,
 * shows an empty-result toast, or shows an error dialog that ends the activity.
 * getCustomerStatements is non-null exactly while a load is in flight.
 */
package com.ellevia.asanmax;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.Toast;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.SqlSeverMobileDBHelper;
import com.ellevia.asanmax.helpers.UnCaughtException;
import com.ellevia.asanmax.models.CustomerStatement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class CustomerStatementActivity extends Activity {

    private ListView lv;
    /**
     * Read by doInBackground on a worker thread, so a switch change only affects loads started
     * after it.
     */
    boolean showPaid = false;
    EditText inputDate;
    Calendar myCalendar = Calendar.getInstance();
    SimpleDateFormat sdf, SQLsdf;
    /**
     * Stays at its initial empty value until the user picks a date, so loads fall back to
     * StartDate (today) before that.
     */
    String selectedDate = "";
    String StartDate, customerId;
    DatePickerDialog.OnDateSetListener date;
    CustomerStatementAdapter adapterS;
    CustomerStatementAdapter adapter;
    /**
     * Replaced wholesale by the background query result and read in onPostExecute; the adapter
     * keeps its own copy, so reassigning this does not change what is displayed.
     */
    List<CustomerStatement> custStList;
    SqlSeverMobileDBHelper db;
    private View mProgressView;
    /**
     * Non-null while a load runs; setDate uses it to refuse overlapping loads, and both task end
     * callbacks reset it to null.
     */
    CustomerStatementActivity.GetItemsTask getCustomerStatements = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout is inflated with the stored language already
        // applied.
        LoadLang();
        setContentView(R.layout.activity_customer_statement_list);

        // Replaces the process-wide default handler, so uncaught exceptions on any thread go to
        // UnCaughtException from here on.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(CustomerStatementActivity.this));
        db = new SqlSeverMobileDBHelper(getApplicationContext());
        mProgressView = findViewById(R.id.login_progress);
        lv = findViewById(R.id.list_view);
        Date todayDate = new Date();
        sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        StartDate = sdf.format(todayDate);
        inputDate = findViewById(R.id.inputDate);
        inputDate.setText(StartDate);

        customerId = getIntent().getStringExtra("customerId");

        custStList = new ArrayList<>();
        adapterS = new CustomerStatementAdapter(this, custStList);
        lv.setAdapter(adapterS);

        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                setDate(year, monthOfYear, dayOfMonth);
            }

        };
        inputDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(CustomerStatementActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // All-zero arguments mean "no pick", so the calendar is left alone and today's StartDate
        // is loaded; a real pick can't look like this because dayOfMonth is at least 1.
        setDate(0, 0, 0);
        final Typeface iconFont = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

        // toggles whether paid statements are included in the next load
        final Switch mySwitch = findViewById(R.id.mySwitch);
        mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    showPaid = true;
                } else {
                    showPaid = false;
                }
            }
        });
    }

    private void setDate(int year, int monthOfYear, int dayOfMonth) {
        // A pick made while a load is running is dropped entirely: neither the calendar nor the
        // text field changes.
        if (getCustomerStatements != null) {
            return;
        }

        if (year != 0 || monthOfYear != 0 || dayOfMonth != 0) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            selectedDate = sdf.format(myCalendar.getTime());
            inputDate.setText(selectedDate);
        }
        showProgress(true);
        // Example: after picking day 5 of month index 2, selectedDate is "05/03/yyyy" and that
        // string goes to the task in dd/MM/yyyy form.
        if (selectedDate != "") {
            getCustomerStatements = new CustomerStatementActivity.GetItemsTask(selectedDate);
        } else {
            getCustomerStatements = new CustomerStatementActivity.GetItemsTask(StartDate);
        }
        getCustomerStatements.execute((Void) null);
    }

    public void LoadLang() {

        String lang = new MobileDbHelper(CustomerStatementActivity.this).GetLang();
        Configuration config = getResources().getConfiguration();
        // Only changes the configuration when a language is stored and differs from the current
        // one, which avoids a needless resource update on each resume.
        if (!"".equals(lang) && !config.locale.getLanguage().equals(lang)) {
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LoadLang();
    }

    @Override
    public void onResume() {
        LoadLang();
        super.onResume();
    }

    /**
     * Shows the progress UI and hides the list.
     */
    public void showProgress(final boolean show) {
        // On API 13 and up, visibility is set both before the fade and again when it ends, so the
        // final state holds even if another animation on the same view interrupts this one.
        if (Build.VERSION.SDK_INT >= 13) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            lv.setVisibility(show ? View.GONE : View.VISIBLE);
            lv.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    lv.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            lv.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    class GetItemsTask extends AsyncTask<Void, String, String> {

        AlertDialog alertDialog;
        private final String myselectedDate;

        GetItemsTask(String myselectedDate) {
            this.myselectedDate = myselectedDate;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            alertDialog = new AlertDialog.Builder(CustomerStatementActivity.this).create();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Uses its own helper instance rather than the activity's db field for the query on
            // this worker thread.
            SqlSeverMobileDBHelper db = new SqlSeverMobileDBHelper(getApplicationContext());
            try {
                SimpleDateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                String inputText = myselectedDate, StartDateStr = "";
                try {
                    // Converts the dd/MM/yyyy text to MM/dd/yyyy, e.g. 05/03/yyyy becomes
                    // 03/05/yyyy; if parsing fails, StartDateStr stays empty and is passed on as
                    // is.
                    Date date = inputFormat.parse(inputText);
                    StartDateStr = outputFormat.format(date);
                } catch (Exception e) {
                }
                // A null or malformed customerId makes UUID.fromString throw, which the outer
                // catch turns into an "Error ..." result and so into the error dialog.
                custStList = db.GetCustomerStatements(UUID.fromString(customerId), StartDateStr, showPaid);
                return "";
            } catch (Exception e) {
                // The "Error" prefix is the signal onPostExecute checks; an empty string means
                // success.
                return "Error " + e.getMessage();
            }

        }

        @Override
        protected void onPostExecute(final String success) {
            super.onPostExecute(success);
            // Cleared first so that a new date pick can start another load as soon as this one has
            // finished.
            getCustomerStatements = null;
            showProgress(false);
            // The list shows the documents of this load only.
            adapterS.clear();
            if (success.startsWith("Error")) {

                try {

                    alertDialog.setTitle(getString(R.string.network_error));
                    alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setMessage(getString(R.string.network_error_msg));

                    // Yes opens the configuration screen and closes this one; any dismissal,
                    // including No, also finishes the activity.
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            Intent i = new Intent(CustomerStatementActivity.this, ConfigurationsActivity.class);
                            startActivity(i);
                            finish();
                        }
                    });

                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                    alertDialog.show();


                } catch (Exception e) {
                }
            } else if (custStList.size() == 0) {
                Toast.makeText(getApplicationContext(), R.string.isEmpty, Toast.LENGTH_SHORT).show();
            } else {
                adapterS.addAll(custStList);
            }


        }

        @Override
        protected void onCancelled() {
            // Resets the same state as onPostExecute, so a cancelled load does not block later
            // date picks.
            getCustomerStatements = null;
            showProgress(false);
        }
    }
}
