/*
 * Shows how many locally stored records of each kind are waiting to be sent, and sends them to a
 * server database over a java.sql Connection. The seven category tiles and the main Export button
 * all route through ExportData. ExportData may first ask for a supervisor password, whose MD5 hex
 * is compared against the four stored hashes SP1 to SP4. A confirmed export runs the Export
 * AsyncTask, which checks the network and sends each selected category in a fixed order: visits,
 * vouchers, customers, new customers, widgets, questionnaires, coordination. Failures are
 * collected in the shared excError text, and onPostExecute re-enables the buttons, recounts
 * through showInfo and shows the outcome. The Clear Data button opens a password-and-reason popup
 * that queues a server log statement in clearDataEXEC and rebuilds local tables; the queued
 * statement goes out at the start of the next voucher export.
 */
package com.ellevia.asanmax;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ellevia.asanmax.Security.PermissionByObjId;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.SqlSeverMobileDBHelper;
import com.ellevia.asanmax.models.Coordination;
import com.ellevia.asanmax.models.CustomerStatus;
import com.ellevia.asanmax.models.DataLog;
import com.ellevia.asanmax.models.DataLogCustomers;
import com.ellevia.asanmax.models.Setting_pair;
import com.ellevia.asanmax.models.SurveyAnswers;
import com.ellevia.asanmax.models.Visit;
import com.ellevia.asanmax.models.Voucher;
import com.ellevia.asanmax.models.VoucherDetails;
import com.ellevia.asanmax.models.WidgetAttr;
import com.ellevia.asanmax.models.customer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * The activity is the click listener for the seven category tiles and btnExport; its onClick
 * passes the clicked view to ExportData, whose view id picks what gets exported. btnClearData gets
 * its own anonymous listener in onCreate.
 */
public class IndividualExport extends Activity implements View.OnClickListener{

    /**
     * The seven tiles are LinearLayouts rather than buttons; their ids are matched in ExportData's
     * switch to choose the Export type string, so a new tile needs a case there and a matching
     * section in doInBackground.
     */
    LinearLayout btnExportVouchers, btnExportVisits,btnExportNewCustomer,btnExportCustomer,btnExportWidgets,btnExportQuestionnaires,btnExportCoordination;
    Button btnExport,btnClearData;
    /**
     * Percent value shared between the background Export task and updateProgress; each section
     * sets it before calling updateProgress with its own bar, and ExportData and onPostExecute
     * reset it to 0.
     */
    private int progressStatus = 0;

    ProgressBar pbVisit, pbVoucher,pbCustomer,pbWidget,pbQuestionnaire,pbCoordination,pbNewCustomer;
    TextView txtVouchersIcon, txtVisitsIcon,txtCustomersIcon,txtWidgetsIcon,txtQuestionnairesIcon, txtCoordinationIcon, txtNewCustomersIcon;
    TextView lblError,lblVoucherCounts,lblVisitCounts, lblCustomerCount, lblWidgetsCount, lblQuestionnairesCount, lblCoordinationCount, lblNewCustomerCount;
    MobileDbHelper db;
    /**
     * Collects server visit UUIDs handed out during the voucher pass; an entry is removed again
     * when the visit's customer is missing locally, and the list lives as long as the activity.
     */
    List<UUID> visitsList = new ArrayList<>();
    boolean hasError = true;
    boolean isSuccessful;
    /**
     * SP1 to SP4 hold lowercased hex MD5 strings read from settings in onCreate; when all four are
     * empty, single-category exports run without a prompt and the popup's Go button does nothing.
     */
    String SP1 = null;
    String SP2 = null;
    String SP3 = null;
    String SP4 = null;
    boolean stopPopup;
    /**
     * Accumulates exec statements built by the clear-data popup, each with a leading space, so
     * several clears before the next export are sent together as one batch; the voucher section
     * sends it and then resets it to "".
     */
    String clearDataEXEC="";
    TextView txtReason, txtSP, txtError, txtReasonError;
    PopupWindow pwindo;
    View layout;
    /**
     * A single space means no error so far; Export resets it to " " before each run, sections
     * append "\n" plus a message, and onPostExecute compares against " " to choose green or
     * warning output.
     */
    String excError=" ";

    /**
     * Called from onPreExecute so no second export or clear can start while a task is running; all
     * seven tiles and both buttons are turned off and the two buttons are greyed.
     */
    private void disableExport() {
        btnExportVouchers.setEnabled(false);
        btnExportVisits.setEnabled(false);
        btnExportCustomer.setEnabled(false);
        btnExportNewCustomer.setEnabled(false);
        btnExportWidgets.setEnabled(false);
        btnExportQuestionnaires.setEnabled(false);
        btnExportCoordination.setEnabled(false);


        btnExport.setEnabled(false);
        btnExport.setBackgroundColor(getResources().getColor(R.color.light_gray));
        btnClearData.setEnabled(false);
        btnClearData.setBackgroundColor(getResources().getColor(R.color.light_gray));

    }

    /**
     * Turns every tile back on, including tiles with nothing to send; onPostExecute calls showInfo
     * right after this, and showInfo turns the empty tiles off again, so that order must be kept.
     */
    private void EnableExport() {
        btnExportVouchers.setEnabled(true);
        btnExportVisits.setEnabled(true);
        btnExportCustomer.setEnabled(true);
        btnExportNewCustomer.setEnabled(true);
        btnExportWidgets.setEnabled(true);
        btnExportQuestionnaires.setEnabled(true);
        btnExportCoordination.setEnabled(true);

        btnExport.setEnabled(true);
        btnExport.setBackgroundColor(getResources().getColor(R.color.SoftMaxActionBarColor));
        btnClearData.setEnabled(true);
        btnClearData.setBackgroundColor(getResources().getColor(R.color.warning_back_color));
    }

    /**
     * Wires up the views, loads the supervisor hashes, and builds the clear-data popup once so its
     * click handler can show it later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_export);

        // On API 23 and later READ_PHONE_STATE is requested at runtime; without it GetIMEINumber
        // returns an empty string, which then appears as the device id in the clear-data log.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(IndividualExport.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(IndividualExport.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
            }
        }

        lblError = (TextView) findViewById(R.id.lblError);
        pbVoucher = (ProgressBar) findViewById(R.id.pbVoucher);
        txtVouchersIcon = (TextView) findViewById(R.id.txtVouchersIcon);
        lblVoucherCounts = (TextView) findViewById(R.id.lblVoucherCounts);
        btnExportVouchers = (LinearLayout) findViewById(R.id.btnExportVouchers);
        pbVisit = (ProgressBar) findViewById(R.id.pbVisit);
        txtVisitsIcon = (TextView) findViewById(R.id.txtVisitsIcon);
        lblVisitCounts = (TextView) findViewById(R.id.lblVisitCounts);
        btnExportVisits = (LinearLayout) findViewById(R.id.btnExportVisits);
        pbCustomer = (ProgressBar) findViewById(R.id.pbCusto);
        txtCustomersIcon = (TextView) findViewById(R.id.txtCustomersIcon);
        btnExportCustomer = (LinearLayout) findViewById(R.id.btnExportCustomer);
        lblCustomerCount = (TextView) findViewById(R.id.lblCustomerCount);
        pbNewCustomer = (ProgressBar) findViewById(R.id.pbNewCusto);
        txtNewCustomersIcon = (TextView) findViewById(R.id.txtNewCustomersIcon);
        btnExportNewCustomer = (LinearLayout) findViewById(R.id.btnExportNewCustomer);
        lblNewCustomerCount = (TextView) findViewById(R.id.lblNewCustomerCount);
        pbWidget = (ProgressBar) findViewById(R.id.pbWidgets);
        txtWidgetsIcon = (TextView) findViewById(R.id.txtWidgetsIcon);
        btnExportWidgets = (LinearLayout) findViewById(R.id.btnExportWidgets);
        lblWidgetsCount = (TextView) findViewById(R.id.lblWidgetsCount);
        pbQuestionnaire = (ProgressBar) findViewById(R.id.pbQuestionnaires);
        txtQuestionnairesIcon = (TextView) findViewById(R.id.txtQuestionnairesIcon);
        btnExportQuestionnaires = (LinearLayout) findViewById(R.id.btnExportQuestionnaires);
        lblQuestionnairesCount = (TextView) findViewById(R.id.lblQuestionnairesCount);
        pbCoordination=(ProgressBar)findViewById(R.id.pbCoordination);
        txtCoordinationIcon= (TextView)findViewById(R.id.txtCoordinationIcon);
        btnExportCoordination=(LinearLayout)findViewById(R.id.btnExportCoordination);
        lblCoordinationCount=(TextView)findViewById(R.id.lblCoordinationCount);

        // The icon TextViews show Font Awesome glyph strings such as fa_paper_plane_o, which only
        // render as icons with this asset typeface.
        Typeface fontAwesomeFont = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        txtVisitsIcon.setTypeface(fontAwesomeFont);
        txtVouchersIcon.setTypeface(fontAwesomeFont);
        txtCustomersIcon.setTypeface(fontAwesomeFont);
        txtNewCustomersIcon.setTypeface(fontAwesomeFont);
        txtWidgetsIcon.setTypeface(fontAwesomeFont);
        txtQuestionnairesIcon.setTypeface(fontAwesomeFont);
        txtCoordinationIcon.setTypeface(fontAwesomeFont);

        btnExportVouchers.setOnClickListener(this);
        btnExportVisits.setOnClickListener(this);
        btnExportCustomer.setOnClickListener(this);
        btnExportNewCustomer.setOnClickListener(this);
        btnExportWidgets.setOnClickListener(this);
        btnExportQuestionnaires.setOnClickListener(this);
        btnExportCoordination.setOnClickListener(this);
        btnExport = (Button) findViewById(R.id.btnExport);
        btnExport.setOnClickListener(this);

        // db must be created before showInfo and before the SupervisorPassword settings are read
        // below.
        db = new MobileDbHelper(IndividualExport.this);


        showInfo();

        String screenName = "";
        PermissionByObjId obB = new PermissionByObjId(this);

        btnClearData = (Button) findViewById(R.id.btnClearData);
        // The activity's manifest label becomes the screen name passed to the permission check; if
        // the lookup throws, screenName stays "" and the check still runs.
        try {
            ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            screenName = activityInfo.loadLabel(getPackageManager()).toString();
        } catch (Exception ex){
        }

        obB.CheckWidget(btnClearData,screenName,"button clear data" + " in " + "export");


        // The clear flow has two steps: a yes/no dialog, then the password popup. pwindo and
        // layout are assigned further down in onCreate, which is fine because this listener only
        // runs on a later click.
        btnClearData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                lblError.setText("");
                new AlertDialog.Builder(IndividualExport.this)
                        .setTitle(R.string.ClearData)
                        .setMessage(R.string.are_you_sure)
                        .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Shows the popup built below; the actual clearing happens only
                                // after btnGo accepts the password and reason.
                                pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);
                            }
                        })
                        .setNegativeButton(R.string.No, null).setIcon(android.R.drawable.ic_dialog_alert).show();
            }
        });


        stopPopup = true;

        // The popup layout is inflated without attaching it to a parent; the PopupWindow is
        // created focusable (fourth argument true) so its text fields can take keyboard input, and
        // touches outside dismiss it.
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        layout = layoutInflater.inflate(R.layout.popup_layout,
                (ViewGroup) findViewById(R.id.popup_element), false);
        pwindo = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        pwindo.setOutsideTouchable(true);
        txtSP = (TextView) layout.findViewById(R.id.txtSupervisorPassword);
        txtReason = (TextView) layout.findViewById(R.id.txtSupervisorReason);
        txtError = (TextView) layout.findViewById(R.id.txtError);
        txtReasonError = (TextView) layout.findViewById(R.id.txtReasonError);

        // Stored hashes are lowercased so they match md5's lowercase hex output whatever case the
        // setting was saved in; getSettingValue must not return null here or onCreate throws.
        SP1=db.getSettingValue("SupervisorPassword1").toLowerCase();
        SP2=db.getSettingValue("SupervisorPassword2").toLowerCase();
        SP3=db.getSettingValue("SupervisorPassword3").toLowerCase();
        SP4=db.getSettingValue("SupervisorPassword4").toLowerCase();

        // Editing either popup field hides both error labels, so a stale error does not stay
        // visible while the user retypes.
        txtSP.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) { }
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {   }
            public void onTextChanged(CharSequence s, int start,int before, int count) {
                txtError.setVisibility(View.GONE);
                txtReasonError.setVisibility(View.GONE);
            }
        });
        txtReason.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) { }
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {   }
            public void onTextChanged(CharSequence s, int start,int before, int count) {
                txtError.setVisibility(View.GONE);
                txtReasonError.setVisibility(View.GONE);
            }
        });

        Button btnGo = (Button) layout.findViewById(R.id.btnGo);
        // Validates the reason first and the password second, so an empty reason is reported even
        // when the password is also wrong.
        btnGo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String PassADMEntered = txtSP.getText().toString();
                String Reason = txtReason.getText().toString();

                String PassADMENck = md5(PassADMEntered);
                // The whole check is skipped when no supervisor hash is configured, leaving the
                // popup open with no effect.
                if(!(SP1.isEmpty() && SP2.isEmpty() && SP3.isEmpty() && SP4.isEmpty())){
                    // Only "" and a single space count as missing; a reason of two spaces passes.
                    if(txtReason.getText().toString().equals("") || txtReason.getText().toString().equals(" ")){
                        txtReasonError.setVisibility(View.VISIBLE);
                    } else if(PassADMENck.toLowerCase().equals(SP1)||PassADMENck.toLowerCase().equals(SP2)||PassADMENck.toLowerCase().equals(SP3)||PassADMENck.toLowerCase().equals(SP4)){

                        // On success the fields are cleared and the popup closed before the log
                        // statement is built, so the next clear starts with empty fields.
                        txtSP.setTextColor(Color.BLACK);
                        stopPopup=false;
                        txtSP.setText("");
                        txtReason.setText("");
                        pwindo.dismiss();

                        // The description is wrapped in the same start and end markers that
                        // logCustomer and logVoucher use, so all log text shares one tagged format
                        // of [Label]:value pairs.
                        String MetaDataHeaderL ="\\\\\\o [MetaDataHeaderL]: Data Imported to PDA ";
                        String OperationType = "[OperationType]:Information ";
                        // quotes are doubled because the text ends up inside a SQL string literal
                        String Reason3 = "[Reason]:" + Reason.replace("'", "''");
                        // Reason3 already has its quotes doubled, so FullDes can go straight into
                        // the quoted argument below.
                        String FullDes = MetaDataHeaderL+OperationType+Reason3+"\\\\\\c";

                        // Builds a call to Sp_PDA_Log with, in order, 'Delete', the user UUID,
                        // null, the description, 'Clear PDA Data', manufacturer, model, Bluetooth
                        // name, OS release, IMEI and build number; device values pass through
                        // sqlText so a quote in any of them cannot end the literal.
                        // UUID.fromString throws if user_id is not a valid UUID.
                        clearDataEXEC = clearDataEXEC + " " + "exec [dbo].[Sp_PDA_Log] " + "'Delete',"
                                + "'" + UUID.fromString(db.getSettingValue("user_id")) + "',"+ "null" + ","
                                + "'" + FullDes + "'," + "'Clear PDA Data',"
                                + "'" + sqlText(Build.MANUFACTURER) + "'," + "'" + sqlText(Build.MODEL) + "',"
                                + "'" + sqlText(SqlSeverMobileDBHelper.BluetoothName()) + "'," + "'" + sqlText(Build.VERSION.RELEASE) + "'," + "'" + sqlText(GetIMEINumber()) + "'"
                        + "," + "'" + sqlText(String.valueOf(Setting_pair.key_build_number)) + "'";

                        // Recreates the local tables now, while the server log entry waits in
                        // clearDataEXEC until the next voucher export sends it.
                        deleteDataOld("clear", true);
                    }
                    else {
                        txtError.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
    }

    // doubles quotes so the value can be placed inside a SQL string literal
    private static String sqlText(String value) {
        // String.valueOf turns a null argument into the text "null" instead of throwing, and each
        // single quote is doubled, for example a model name O'Ray becomes O''Ray.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Returns the device IMEI, or "" when the permission is missing or the telephony call throws,
     * for example a SecurityException on newer Android versions.
     */
    public String GetIMEINumber() {
        String android_id = "";
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // getImei exists only from API 26; older versions use getDeviceId.
                if (android.os.Build.VERSION.SDK_INT >= 26) {
                    android_id = telephonyManager.getImei();
                } else
                    android_id = telephonyManager.getDeviceId();
            }
        } catch (Exception ex){}
        return android_id;
    }

    /**
     * Refreshes each tile's count label and turns off tiles that have nothing to send, swapping
     * their icon to a green paper plane. It only ever disables tiles; re-enabling is left to
     * EnableExport.
     */
    private void showInfo() {

        try {
            String visitCount = db.GetAllVisitsCount();

            // Visit and voucher counts come back as strings, so an empty category is detected by
            // comparing with "0".
            if (visitCount.equals("0")) {
                btnExportVisits.setEnabled(false);
                txtVisitsIcon.setText(R.string.fa_paper_plane_o);
                txtVisitsIcon.setTextColor(getResources().getColor(R.color.btn_accept_green));
            }

            lblVisitCounts.setText(visitCount + " " + getString(R.string.visits));
            String voucherCount = db.GetAllVouchersCount();

            if (voucherCount.equals("0")) {
                btnExportVouchers.setEnabled(false);
                txtVouchersIcon.setText(R.string.fa_paper_plane_o);
                txtVouchersIcon.setTextColor(getResources().getColor(R.color.btn_accept_green));
            }

            lblVoucherCounts.setText(voucherCount + " " + getString(R.string.vouchers));
            List<customer> customerCount1 = db.GetInfoChangedCustomers();
            List<customer> customerCount2 = db.GetLocChangedCustomers();

            // The two sizes are added before the text is joined because + runs left to right: 2
            // info-changed and 3 location-changed customers give "5 customers".
            String customerCount3 = customerCount1.size() + customerCount2.size() + " " + getString(R.string.customers);

            if ((customerCount1.size() + customerCount2.size()) > 0) {
                lblCustomerCount.setText(customerCount3);
            } else {
                btnExportCustomer.setEnabled(false);
                txtCustomersIcon.setText(R.string.fa_paper_plane_o);
                txtCustomersIcon.setTextColor(getResources().getColor(R.color.btn_accept_green));

                lblCustomerCount.setText(customerCount3);
            }
            List<customer> newCustomerCount1 = db.GetNewCustomers();
            String newCustomerCount2 = newCustomerCount1.size() + " " + getString(R.string.customers);

            if (newCustomerCount1.size() > 0) {
                lblNewCustomerCount.setText(newCustomerCount2);
            } else {
                btnExportNewCustomer.setEnabled(false);
                txtNewCustomersIcon.setText(R.string.fa_paper_plane_o);
                txtNewCustomersIcon.setTextColor(getResources().getColor(R.color.btn_accept_green));

                lblNewCustomerCount.setText(newCustomerCount2);
            }
            List<WidgetAttr> widgetType = db.GetNewWidgetAttr();
            String widgetType2 = widgetType.size() + " " + getString(R.string.widgets);

            if (widgetType.size() > 0) {
                lblWidgetsCount.setText(widgetType2);
            } else {
                btnExportWidgets.setEnabled(false);
                txtWidgetsIcon.setText(R.string.fa_paper_plane_o);
                txtWidgetsIcon.setTextColor(getResources().getColor(R.color.btn_accept_green));
                lblWidgetsCount.setText(widgetType2);
            }
            String allQuestionAnswerCount1 = db.GetAllQuestionAnswerCount();
            String allQuestionAnswerCount2 = allQuestionAnswerCount1 + " " + getString(R.string.questionnaires);

            // parseInt throws on a non-numeric count; the catch below then shows the message, and
            // the tiles after this point (questionnaires' label and coordination) keep their
            // previous state.
            if (Integer.parseInt(allQuestionAnswerCount1) <= 0) {
                btnExportQuestionnaires.setEnabled(false);
                txtQuestionnairesIcon.setText(R.string.fa_paper_plane_o);
                txtQuestionnairesIcon.setTextColor(getResources().getColor(R.color.btn_accept_green));
            }
            lblQuestionnairesCount.setText(allQuestionAnswerCount2);

            List<Coordination> coordinationTypes = db.GetAllCoordination();

            String allCoordination = coordinationTypes.size() + " " + getString(R.string.coordination);

            if (coordinationTypes.size() > 0) {
                lblCoordinationCount.setText(allCoordination);
            } else {
                btnExportCoordination.setEnabled(false);
                txtCoordinationIcon.setText(R.string.fa_paper_plane_o);
                txtCoordinationIcon.setTextColor(getResources().getColor(R.color.btn_accept_green));
                lblCoordinationCount.setText(allCoordination);
            }

        } catch (Exception ex) {
            // Any failure while counting is shown in lblError instead of crashing the screen.
            lblError.setText(ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Only Type "clear" with visits true drops and recreates tables; the toast and the recount run
     * for any arguments.
     */
    private void deleteDataOld(String Type, boolean visits){
        try{

            if(visits && Type.equals("clear")) {
                db.DropNCreateSomeTables();
            }

            Toast.makeText(IndividualExport.this, getString(R.string.deleted), Toast.LENGTH_SHORT).show();
            showInfo();

        } catch (Exception e){
            e.printStackTrace();
        }
    }
    private void deleteData(String Type, boolean visits) {
        try{

            db.deleteDatabase(IndividualExport.this);
            triggerRebirth(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts LoginActivity in a new task, finishes this activity, then ends the whole process with
     * exit(0), so no code after this call runs.
     */
    public void triggerRebirth(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof Activity)
            ((Activity) context).finish();
        Runtime.getRuntime().exit(0);
    }

    /**
     * Paints a bar blue and sets it to progressStatus, or red and full on error. It is called from
     * doInBackground, so the 20 ms sleep slows the export itself to make each step visible.
     */
    public void updateProgress(final ProgressBar pb, boolean error) {
        try{
            // Values above 100 with no error change nothing, so an overshooting percent leaves the
            // bar where it was.
            if (progressStatus <= 100 && !error) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                {
                    pb.getProgressDrawable().setColorFilter(getResources().getColor(R.color.progressbar_blue), PorterDuff.Mode.SRC_IN);
                    pb.setProgress(progressStatus);
                }
            } else {
                // Error always forces the bar to 100 in red, so a failed section shows a full red
                // bar whatever progress it had reached.
                if (error) {
                    pb.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                    pb.setProgress(100);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Second step of the forced-export prompt: the typed text is hashed and compared with the four
     * stored hashes; a match calls ExportData with authenticate true, which skips the prompt and
     * goes to the final confirmation.
     */
    private void confirmAdminPassword(final View v){
        final EditText input = new EditText(IndividualExport.this);

        new AlertDialog.Builder(this)
                .setView(input)
                .setTitle(R.string.ForceExport)
                .setMessage(R.string.sql_password)
                .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        String passwordSql = md5(input.getText().toString());

                        // If no hash is configured, pressing Yes does nothing at all.
                        if (!(SP1.isEmpty() && SP2.isEmpty() && SP3.isEmpty() && SP4.isEmpty())) {
                            if (passwordSql.toLowerCase().equals(SP1) || passwordSql.toLowerCase().equals(SP2) || passwordSql.toLowerCase().equals(SP3) || passwordSql.toLowerCase().equals(SP4)) {
                                ExportData(true, v);
                            } else {
                                Toast.makeText(IndividualExport.this, "Invalid password", Toast.LENGTH_LONG).show();
                                // txtError belongs to the clear-data popup layout, so this shows
                                // the error label there rather than in this dialog.
                                txtError.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.No, null).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * First step of the forced-export prompt: a yes/no dialog; Yes opens confirmAdminPassword with
     * the same clicked view so the export type is kept.
     */
    private void inputAdminPassword(final View v){
        new AlertDialog.Builder(IndividualExport.this)
                .setTitle(R.string.ForceExport)
                .setMessage(R.string.insert_admin_password)
                .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        confirmAdminPassword(v);

                    }
                })
                .setNegativeButton(R.string.No, null).setIcon(android.R.drawable.ic_dialog_alert).show();

    }

    private boolean IsAllCustomerVisited() {
        MobileDbHelper dbHelper = new MobileDbHelper(IndividualExport.this);
            if (dbHelper.getSettingValue("PDA_ClientVisitIsMandatory").equals("yes")){

            List<String> allCustomersIds = dbHelper.getCurrentCustomerIds();
            List<String> visitedCustomersIds = dbHelper.getVisitedCustomerIds();

            if(!visitedCustomersIds.containsAll(allCustomersIds)) return false;
        }
        return true;
    }

    /**
     * Decides whether a password is needed, then confirms and starts Export. Trace: tapping the
     * vouchers tile with SP1 set gives promt false, so inputAdminPassword runs, then
     * confirmAdminPassword, then ExportData(true, v), then the confirm dialog, and finally
     * Export("voucher").
     */
    private void ExportData(boolean authenticate, final View v) {

        boolean promt = authenticate;

        // promt becomes true when no supervisor hash is stored, so tiles export without a password
        // on such devices.
        if (!authenticate) {
            if ((SP1.isEmpty() && SP2.isEmpty() && SP3.isEmpty() && SP4.isEmpty())) {
                promt = true;
            } else {
                promt = false;
            }
        }
        try {

            final int type = v.getId();

            // btnExport never asks for a password; only the single-category tiles do.
            if (type != R.id.btnExport && !promt) {
                inputAdminPassword(v);
                return;
            }

            // Resets the shared percent before a new run so a bar does not start from the previous
            // run's value.
            progressStatus = 0;

            new AlertDialog.Builder(IndividualExport.this)
                    .setTitle(getString(R.string.export_data))
                    .setMessage(getString(R.string.are_you_sure))
                    .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // type is captured as final so the dialog callback still knows which
                            // view was clicked; each case greys the matching icon as a pending
                            // mark and starts its own Export task with the type string that
                            // doInBackground checks.
                            switch (type) {
                                case R.id.btnExport:

                                    lblError.setText("");

                                    txtVisitsIcon.setTextColor(getResources().getColor(R.color.gray));
                                    txtVouchersIcon.setTextColor(getResources().getColor(R.color.gray));
                                    txtNewCustomersIcon.setTextColor(getResources().getColor(R.color.gray));
                                    txtCustomersIcon.setTextColor(getResources().getColor(R.color.gray));
                                    txtWidgetsIcon.setTextColor(getResources().getColor(R.color.gray));
                                    txtQuestionnairesIcon.setTextColor(getResources().getColor(R.color.gray));
                                    txtCoordinationIcon.setTextColor(getResources().getColor(R.color.gray));

                                    new Export("all",IndividualExport.this).execute();
                                    break;
                                case R.id.btnExportVouchers:
                                    txtVouchersIcon.setTextColor(getResources().getColor(R.color.gray));

                                    new Export("voucher",IndividualExport.this).execute();
                                    break;
                                case R.id.btnExportVisits:
                                    txtVisitsIcon.setTextColor(getResources().getColor(R.color.gray));

                                    new Export("visit",IndividualExport.this).execute();
                                    break;
                                case R.id.btnExportCustomer:
                                    txtCustomersIcon.setTextColor(getResources().getColor(R.color.gray));

                                    new Export("customer",IndividualExport.this).execute();
                                    break;
                                case R.id.btnExportNewCustomer:
                                    txtNewCustomersIcon.setTextColor(getResources().getColor(R.color.gray));

                                    new Export("new_customer",IndividualExport.this).execute();
                                    break;
                                case R.id.btnExportWidgets:
                                    txtWidgetsIcon.setTextColor(getResources().getColor(R.color.gray));

                                    new Export("widget",IndividualExport.this).execute();
                                    break;
                                case R.id.btnExportQuestionnaires:
                                    txtQuestionnairesIcon.setTextColor(getResources().getColor(R.color.gray));

                                    new Export("questionnaire",IndividualExport.this).execute();
                                    break;
                                case R.id.btnExportCoordination:
                                    txtCoordinationIcon.setTextColor(getResources().getColor(R.color.gray));

                                    new Export("coordination",IndividualExport.this).execute();
                                    break;
                            }
                        }
                    })
                    .setNegativeButton(R.string.No, null).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        ExportData(false,v);
    }

    /**
     * Background task whose Type string ("all" or one category name) selects which sections of
     * doInBackground run; the returned string goes to onPostExecute, and error details travel
     * through the activity field excError.
     */
    class Export extends AsyncTask<Void, String, String> {
        /**
         * The activity passed in as context; used for settings, database helpers, system services
         * and string resources.
         */
        private Context mContext;
        private String Type;

        public Export(String Type,Context context) {
            mContext = context;
            this.Type=Type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resetting the sentinel here, on the UI thread, means each run reports only its own
            // errors.
            excError = " ";
            disableExport();
        }

        /**
         * Sections run in a fixed order and each has its own try/catch, so a failure in one
         * section appends to excError and the next section still runs; the exception to this is
         * the first voucher pass, which returns at once.
         */
        @Override
        protected String doInBackground(Void... arg0) {
            MobileDbHelper dbHelper;
            SqlSeverMobileDBHelper dbAsanHelper;
            Connection connection = null;

        // The outer catch turns any uncaught exception, such as a malformed user_id, into the
        // returned message; the outer finally closes whatever connection is still referenced.
        try {
            dbHelper = new MobileDbHelper(mContext);
            dbAsanHelper = new SqlSeverMobileDBHelper(mContext);

            /*Check the internet*/
            ConnectivityManager conMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Either Wi-Fi or mobile data must report connected; otherwise no section runs and the
            // returned text is shown by onPostExecute's second branch, since excError is still "
            // ".
            NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo dataInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (!((wifiInfo != null && wifiInfo.isConnected()) || (dataInfo != null && dataInfo.isConnected()))) {
                return mContext.getString(R.string.connect_network_error);
            }

            // The user UUID read here is sent with every record; a value that is not a valid UUID
            // throws and ends the task through the outer catch.
            UUID userId = UUID.fromString(dbHelper.getSettingValue("user_id"));

            connection = dbAsanHelper.getAConnection();
            // Without a connection the voucher bar turns red and "" is returned; onPostExecute
            // then shows excError because it is no longer blank.
            if (connection == null) {
                updateProgress(pbVoucher, true);
                excError = "Please check connection string.";
                return "";
            }

            ////////////////////////////////////Visits//////////////////////////////////////
            if(Type.equals("all") || Type.equals("visit")) {
                // Visits section: each unexported visit is inserted on the server inside its own
                // named transaction, and the returned server UUID is stored on its local vouchers
                // for the voucher section to use.
                try {
                    List<Visit> visits = dbHelper.GetUnexportedVisits();

                    for (int i = 0; i < visits.size(); i++) {

                        // With 3 visits the bar goes to 32, 65 and 99; the -1 keeps it short of
                        // full until the loop ends and sets 100.
                        progressStatus = (((i + 1) * 100) / visits.size()) - 1;
                        updateProgress(pbVisit, false);
                        dbAsanHelper.executeNonQuery("BEGIN TRAN TVISIT", connection);

                        // A null server UUID means the insert failed, so the transaction is rolled
                        // back and the next visit is tried.
                        UUID visitId = dbAsanHelper.InsertVisit(visits.get(i), userId, null);

                        if (visitId == null) {
                            dbAsanHelper.executeNonQuery("ROLLBACK TRAN TVISIT", connection);
                            continue;
                        }

                        // The vouchers themselves are not sent here; each voucher only gets the
                        // server visit UUID, and the visit is marked exported, which lets the
                        // voucher section reuse that UUID later instead of inserting the visit
                        // again.
                        List<Voucher> vouchers = dbHelper.GetAllVouchers(visits.get(i).get_id());
                        if (vouchers.size() != 0) {
                            for (int j = 0; j < vouchers.size(); j++) {

                                // If the visit's customer is missing locally the visit is rolled
                                // back and the bar turns red with a request to import data.
                                customer cus = dbHelper.GetCustomerById(visits.get(i).getCustomerId());
                                if(cus!=null){
                                    try {
                                        dbHelper.SetVoucherVisitUUID(vouchers.get(j).get_id(),visits.get(i).get_id(),visitId);
                                        dbHelper.SetVisitExported(visits.get(i).get_id());
                                    } catch (Exception ex) {
                                        dbAsanHelper.executeNonQuery("ROLLBACK TRAN TVISIT", connection);

                                        updateProgress(pbVisit, true);
                                        excError = excError + "\n" + ex.getMessage();
                                    }
                                } else{
                                    dbAsanHelper.executeNonQuery("ROLLBACK TRAN TVISIT", connection);

                                    updateProgress(pbVisit, true);
                                    excError = excError + "\n" + "No Customers, Import Data" ;
                                }
                            }
                        } else{
                            // A visit with no vouchers is deleted locally, after its server insert
                            // has already run.
                            dbHelper.DeleteVisit(visits.get(i).get_id());
                        }
                    }
                    if (visits.size() > 0) {
                        progressStatus = 100;
                        updateProgress(pbVisit, false);
                    }

                    hasError = false;

                } catch (Exception ex) {
                    updateProgress(pbVisit, true);
                    excError = excError + "\n" + ex.toString();
                }
            }
            /////////////////////////////////Vouchers////////////////////////////////////////
            if(Type.equals("all") || Type.equals("voucher")){
                // Vouchers section. cal is read once, so every data log entry from this run gets
                // the same timestamp.
                Calendar cal = Calendar.getInstance();
                try {
                    // The server's PDA customer rows are fetched once; after each successful
                    // voucher or visit, every row is tagged with that UUID and stored in the local
                    // data log.
                    List<DataLogCustomers> dataLogCustomers = dbAsanHelper.GetPDACustomers(userId);


                    // A clear-data log queued by the popup is sent here and then emptied, so it
                    // goes out once; if sending throws, the field keeps its text and it is tried
                    // again on the next export.
                    if (!clearDataEXEC.equals("")){
                            dbAsanHelper.setClearDataLog(clearDataEXEC);
                            clearDataEXEC="";
                    }

                    // This assignment replaces any earlier messages rather than appending, so the
                    // run ends with a warning that starts with this text.
                    if (!dbHelper.CheckVoucherExport()){
                        excError="Data Not Complete, Please Import";
                    }

                    String Route = dbHelper.getSettingValue("PDA_Route");

                    // Customer statuses are pushed only when PDA_Route is "current" in any letter
                    // case and an account id is set; 4 statuses move the bar through 25, 50, 75
                    // and 100.
                    if(Route != null && Route.equalsIgnoreCase("current")) {
                        try {
                            String accID = dbHelper.getSettingValue("fld_account_id");
                            if(!accID.equals("")){
                                List<CustomerStatus> customerStatus = dbHelper.GetAllCustomerStatuses(UUID.fromString(accID));
                                for(int i=0; i < customerStatus.size();i++){
                                    progressStatus = ((i + 1) * 100) / customerStatus.size();
                                    updateProgress(pbVoucher, false);
                                    dbAsanHelper.insertCustomerStatus(customerStatus.get(i));
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            updateProgress(pbVoucher, true);
                            excError = excError + "\n" + ex.toString();
                        }
                    }

                    try {
                        // Item balances are recalculated locally before vouchers are read, and a
                        // failure here is recorded but does not stop the voucher upload.
                        dbHelper.updateAllItemsBalances();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        updateProgress(pbVoucher, true);
                        excError = excError + "\n" + ex.toString();
                    }


                    List<Voucher> vouchers;
                    try {
                        vouchers = dbHelper.GetAllVouchers(null);

                        for (int i = 0; i < vouchers.size(); i++) {
                            // This pass uses only the first fifth of the bar: 4 vouchers give 5,
                            // 10, 15 and 20, and the visit pass below then refills it from the
                            // start.
                            progressStatus = ((i + 1) * 20) / vouchers.size();
                            updateProgress(pbVoucher, false);

                            customer customer = dbHelper.GetCustomerById(vouchers.get(i).get_CustomerId());

                            if (customer != null) {
                                // Vouchers are sent here with a null visit id; vouchers tied to
                                // visits are sent again below with their visit UUID.
                                isSuccessful = dbAsanHelper.InsertVoucher(vouchers.get(i), userId, null, null, vouchers.get(i).get_Voucher_UUID(), dbHelper.GetCustomerById(vouchers.get(i).get_CustomerId()));

                                // On success the voucher is marked exported locally, its tagged
                                // description goes to the server export log, and a local DataLog
                                // with isVisit 0 is written, followed by one DataLogCustomers row
                                // per server customer.
                                if (isSuccessful) {

                                    dbHelper.SetVoucherExported(vouchers.get(i).get_id());
                                    String info = "";
                                    info = info + logVoucher(vouchers.get(i), vouchers.get(i).get_Voucher_UUID(), customer);
                                    dbAsanHelper.setExportLog(userId, vouchers.get(i).get_Voucher_UUID(), info, " - Invoice - ");

                                    DataLog dataLog = new DataLog();
                                    dataLog.setDataLogId(vouchers.get(i).get_Voucher_UUID());
                                    dataLog.setUserName(dbHelper.getSettingValue("user_name"));
                                    dataLog.setIsVisit(0);
                                    dataLog.setCustomerUUID(vouchers.get(i).get_CustomerId());

                                    // If the customer lookup returns null, getName throws and the
                                    // log keeps the name "Not Found" instead of failing the
                                    // voucher.
                                    try {
                                        dataLog.setCustomerName(dbHelper.GetCustomerById(vouchers.get(i).get_CustomerId()).getName());
                                    } catch (Exception ex1) {
                                        dataLog.setCustomerName("Not Found");
                                    }
                                    dataLog.setLogDate(cal.getTime());
                                    dbHelper.InsertDataLog(dataLog);

                                    for (int j = 0; j < dataLogCustomers.size(); j++) {
                                        dataLogCustomers.get(j).setDataLogID(vouchers.get(i).get_Voucher_UUID());
                                        dbHelper.InsertDataLogCustomer(dataLogCustomers.get(j));
                                    }
                                } else {
                                    dbAsanHelper.executeNonQuery("ROLLBACK TRAN TVISIT", connection);
                                    updateProgress(pbVoucher, true);
                                    excError = excError + "\n" + "Error While Inserting Voucher";

                                }
                            }else {
                                dbAsanHelper.executeNonQuery("ROLLBACK TRAN TVISIT", connection);
                                updateProgress(pbVoucher, true);
                                excError = excError + "\n" + "No Customers, Import Data" ;
                            }
                        }

                        dbAsanHelper.executeNonQuery("COMMIT TRAN TVISIT", connection);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        updateProgress(pbVoucher, true);
                        excError = excError + "\n" + ex.toString();
                        // An exception here ends the whole task at once, so the visit pass and all
                        // later sections are skipped and the message becomes the result.
                        return ex.toString();
                    } finally {
                        // Closing here means the next pass needs the new connection opened below.
                        if (connection != null) {
                            try {
                                connection.close();
                            } catch (SQLException e) {
                                e.printStackTrace();
                                updateProgress(pbVoucher, true);
                            }
                        }
                    }

                    // visit invoices are sent over a fresh connection
                    connection = dbAsanHelper.getAConnection();

                    /////////////////////////////////Visits/////////////////////////
                List<Visit> allVisits = dbHelper.GetAllVisits();

                // Every local visit is processed again: already exported visits reuse their stored
                // UUID, others are inserted now, and their vouchers are sent with that visit UUID.
                for (int i = 0; i < allVisits.size(); i++) {

                    // With 3 visits the bar goes to 33, 66 and 100, on the same bar the first
                    // voucher pass used.
                    progressStatus = ((i + 1) * 100) / allVisits.size();
                    updateProgress(pbVoucher, false);
                    dbAsanHelper.executeNonQuery("BEGIN TRAN TVISIT", connection);

                    // a visit already sent (Visits export or auto-sync) keeps the UUID it got then
                    UUID visitID = allVisits.get(i).isIs_exported() ? allVisits.get(i).getVisit_UUID()
                            : dbAsanHelper.InsertVisit(allVisits.get(i), userId, null);

                    // A null UUID (insert failed, or an exported visit without a stored UUID)
                    // rolls back and skips the visit, so it gets no data log entry.
                    if (visitID == null) {

                        dbAsanHelper.executeNonQuery("ROLLBACK TRAN TVISIT", connection);
                        continue;
                    }

                    // The UUID is recorded before its vouchers are sent and removed again below if
                    // the customer is missing.
                    visitsList.add(visitID);
                    List<Voucher> exportedVouchers = dbHelper.GetAllVouchers(allVisits.get(i).get_id());
                    if (exportedVouchers.size() != 0) {

                        for (int j = 0; j < exportedVouchers.size(); j++) {
                            customer cus = dbHelper.GetCustomerById(allVisits.get(i).getCustomerId());
                            if (cus != null) {
                                try {
                                    dbHelper.SetVoucherVisitUUID(exportedVouchers.get(j).get_id(), allVisits.get(i).get_id(), visitID);
                                    dbHelper.SetVisitExported(allVisits.get(i).get_id());
                                    // Local state is updated before the server insert: the voucher
                                    // gets the visit UUID and the visit is marked exported even if
                                    // InsertVoucher then returns false.
                                    isSuccessful = dbAsanHelper.InsertVoucher(exportedVouchers.get(j), userId, null, visitID, exportedVouchers.get(j).get_Voucher_UUID(),  dbHelper.GetCustomerById(allVisits.get(i).getCustomerId()));
                                    if (isSuccessful) {
                                        dbHelper.SetVoucherExported(exportedVouchers.get(j).get_id());
                                        String info = "";
                                        info = info + logVoucher(exportedVouchers.get(j), exportedVouchers.get(j).get_Voucher_UUID(), cus);
                                        dbAsanHelper.setExportLog(userId, exportedVouchers.get(j).get_Voucher_UUID(), info, " - Invoice - ");

                                    }
                                } catch (Exception ex) {
                                    // On an exception the transaction is rolled back and the
                                    // voucher is still written to the server export log, tagged "
                                    // - ERROR with Invoice - " so failed invoices can be told
                                    // apart.
                                    dbAsanHelper.executeNonQuery("ROLLBACK TRAN TVISIT", connection);
                                    String info = "";
                                    info = info + logVoucher(exportedVouchers.get(j), exportedVouchers.get(j).get_Voucher_UUID(), cus);
                                    dbAsanHelper.setExportLog(userId, exportedVouchers.get(j).get_Voucher_UUID(), info, " - ERROR with Invoice - ");
                                    updateProgress(pbVoucher, true);
                                    excError = excError + "\n" + ex.toString();
                                }
                            } else {
                                dbAsanHelper.executeNonQuery("ROLLBACK TRAN TVISIT", connection);
                                updateProgress(pbVoucher, true);
                                // Removing the UUID keeps visitsList limited to visits whose
                                // customer exists locally.
                                visitsList.remove(visitID);
                                excError = excError + "\n" + "No Customers, Import Data";
                            }
                        }
                    } else {
                        // A visit with no vouchers is deleted locally; it still reaches the commit
                        // and the data log below.
                        dbHelper.DeleteVisit(allVisits.get(i).get_id());
                    }
                    // The commit runs once per visit whatever happened to its vouchers, and a
                    // DataLog with isVisit 1 is written for every visit that got a UUID.
                    dbAsanHelper.executeNonQuery("COMMIT TRAN TVISIT", connection);
                    DataLog dataLog = new DataLog();
                    dataLog.setDataLogId(visitID);
                    dataLog.setUserName(dbHelper.getSettingValue("user_name"));
                    dataLog.setIsVisit(1);
                    dataLog.setCustomerUUID(allVisits.get(i).getCustomerId());
                    try {
                        dataLog.setCustomerName(dbHelper.GetCustomerById(allVisits.get(i).getCustomerId()).getName());
                    } catch (Exception ex) {
                        dataLog.setCustomerName("Not Found");
                    }
                    dataLog.setLogDate(cal.getTime());
                    dbHelper.InsertDataLog(dataLog);

                    // Each server customer row is re-tagged with this visit's UUID and stored
                    // again, so the rows are written once per exported voucher or visit.
                    for (int j = 0; j < dataLogCustomers.size(); j++) {
                        dataLogCustomers.get(j).setDataLogID(visitID);
                        dbHelper.InsertDataLogCustomer(dataLogCustomers.get(j));
                    }

                }
                // The voucher bar is set to full only when something was sent and no error text
                // was collected, so a partly failed run leaves the bar red or short of full.
                if ((allVisits.size() > 0 || vouchers.size() > 0) && excError.equals(" ")) {
                    progressStatus = 100;
                    updateProgress(pbVoucher, false);
                    hasError = false;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                updateProgress(pbVoucher, true);
                excError = excError + "\n" + ex.toString();
            } finally {
                // The outer finally calls close on this same connection again; under JDBC, closing
                // an already closed connection is a no-op.
                if (connection != null) {
                    try {
                        connection.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                        updateProgress(pbVoucher, true);
                    }
                }
            }
        }

            if(Type.equals("all") ||Type.equals("customer")){
                try {
                        // Location changes fill the first half of the bar: with 2 customers it
                        // goes to 24 and 49, then is set to 50.
                        List<customer> newCustomerCount2 = dbHelper.GetLocChangedCustomers();

                        String locLogData = "";
                        for (int i = 0; i < newCustomerCount2.size(); i++) {
                            customer cust = newCustomerCount2.get(i);
                            locLogData = locLogData + logCustomer(cust, false);

                            // The server insert is tried first, and an update is used when it
                            // reports false, so a customer already known to the server is updated
                            // rather than duplicated.
                            boolean isUpdated = dbAsanHelper.InsertCustomerLocation(cust, userId);
                            if (!isUpdated) {
                                dbAsanHelper.UpdateCustomerLocation(cust, userId);
                            }

                            // The local change flag is cleared after the server call in either
                            // case, so the customer stops being counted by showInfo.
                            dbHelper.UpdateCustomerLocation(cust.getId());

                            progressStatus = (((i + 1) * 50) / newCustomerCount2.size()) - 1;
                            updateProgress(pbCustomer, false);
                        }

                        if (newCustomerCount2.size() > 0) {
                            progressStatus = 50;
                            updateProgress(pbCustomer, false);
                        }

                        // Info changes fill the second half of the bar: with 4 customers it goes
                        // to 61, 74, 86 and 99, since 50 + 1*50/4 - 1 = 61.
                        List<customer> changedCustomers = dbHelper.GetInfoChangedCustomers();
                        int changedIndex = 0;

                        for (customer changedCustomer : changedCustomers) {

                            locLogData = locLogData + logCustomer(changedCustomer, false);

                            boolean isUpdated = dbAsanHelper.InsertCustomerInfo(changedCustomer, userId);
                            if (!isUpdated) {
                                dbAsanHelper.UpdateCustomerInfo(changedCustomer, userId);
                            }
                            dbHelper.UpdateCustomerInfo(changedCustomer.getId());
                            progressStatus = 50 + (((++changedIndex) * 50) / changedCustomers.size()) - 1;
                            updateProgress(pbCustomer, false);
                        }

                        if (changedCustomers.size() > 0 || newCustomerCount2.size() > 0) {
                            progressStatus = 100;
                            updateProgress(pbCustomer, false);
                        }
                        hasError = false;

                        // All location and info changes of the run are joined into one text and
                        // sent as a single server log entry.
                        if (!locLogData.equals("")) {
                            dbAsanHelper.setExportLog(userId, null, locLogData, " - Customer - ");
                        }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    updateProgress(pbCustomer, true);
                    excError = excError + "\n" + ex.toString();
                }
            }
                /////////////////////////////Insert new customers/////////////////////////////////////////
            if(Type.equals("all") ||Type.equals("new_customer")){
                try {
                        // New customers are inserted on the server and the tagged text for each is
                        // added to a combined log.
                        List<customer> changedCustomers = dbHelper.GetNewCustomers();
                        int totalCustomer = changedCustomers.size();

                        int totalcus = 1;
                        String newLogData = "";

                        for (customer changedCustomer : changedCustomers) {
                                totalcus++;

                            dbAsanHelper.InsertCustomer(changedCustomer, userId);

                            newLogData = newLogData + logCustomer(changedCustomer, true);
                            // The server customer list is fetched again after each insert, and the
                            // local record is marked sent only when its UUID appears there; a
                            // customer the server did not take stays pending for the next export.
                            List<DataLogCustomers> dataLogCustomers = dbAsanHelper.GetPDACustomers(userId);

                            for (int j =0; j< dataLogCustomers.size(); j++) {

                                if(dataLogCustomers.get(j).getFld_pda_customer_id().equals(changedCustomer.getcustomerUuid()))
                                {
                                    Long id = changedCustomer.getId();
                                    dbHelper.UpdateNewCustomer(id);
                                }
                            }

                            progressStatus = ((totalcus * 100) / totalCustomer) - 1;
                            updateProgress(pbNewCustomer, false);
                        }

                        if (changedCustomers.size() > 0) {
                            progressStatus = 100;
                            updateProgress(pbNewCustomer, false);
                        }
                        hasError = false;
                        if (!newLogData.equals("")) {
                            dbAsanHelper.setExportLog(userId, null, newLogData, " - Customer - ");
                        }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    updateProgress(pbNewCustomer, true);
                    excError = excError + "\n" + ex.toString();
                }
            }
                /////////////////////////////Widgets//////////////////////////////////////////////
            if(Type.equals("all") ||Type.equals("widget")){
                try {
                        // Each new widget is inserted, then every entry in the list with the same
                        // text triggers an update by that text, so a text that appears twice
                        // causes repeated updates.
                        List<WidgetAttr> newWidgetsAttr = dbHelper.GetNewWidgetAttr();

                        for (WidgetAttr currentWidgetAttr : newWidgetsAttr   ) {
                            dbAsanHelper.InsertWidget(currentWidgetAttr, userId);
                            for (int i = 0; i < newWidgetsAttr.size(); i++){
                                if (newWidgetsAttr.get(i).getFld_widget_text().equals(currentWidgetAttr.getFld_widget_text())) {
                                    dbHelper.UpdateNewWidgetAttrByName(currentWidgetAttr.getFld_widget_text());
                                    progressStatus = (((i + 1) * 100) / newWidgetsAttr.size()) - 1;
                                    updateProgress(pbWidget, false);
                                }
                            }
                        }

                        if (newWidgetsAttr.size() > 0) {
                            progressStatus = 100;
                            updateProgress(pbWidget, false);
                        }
                        hasError = false;
                } catch (Exception ex) {
                    updateProgress(pbWidget, true);
                    excError = excError + "\n" + ex.toString();
                }
            }
            //////////////////////////////Questionnaire///////////////////////////////////////
            if(Type.equals("all") ||Type.equals("questionnaire")){
                try {
                        // Main answers and sub-answers are read before sending, then each record
                        // is sent and marked locally one at a time, so a failure midway leaves the
                        // rest pending for the next run.
                        List<SurveyAnswers> exportedQuestionnaire = dbHelper.GetAllQuestionAnswers();
                        List<SurveyAnswers> exportedQuestionnaireSubs = dbHelper.GetAllQuestionAnswerSubs();

                        for (SurveyAnswers survey : exportedQuestionnaire) {
                            dbAsanHelper.InsertQuestionnaireAnswers(survey, userId);
                            dbHelper.UpdateQuestionAnswers(survey.getFld_id());
                        }
                        for (SurveyAnswers survey : exportedQuestionnaireSubs) {
                            dbAsanHelper.InsertQuestionnaireAnswerSubs(survey, userId);
                            dbHelper.UpdateQuestionAnswerSubs(survey.getFld_id());

                        }
                        // This bar only jumps to full, and only when main answers exist;
                        // sub-answers alone leave it unchanged.
                        if (exportedQuestionnaire.size() > 0) {
                            progressStatus = 100;
                            updateProgress(pbQuestionnaire, false);
                        }
                        hasError = false;
                } catch (Exception ex) {
                    updateProgress(pbQuestionnaire, true);
                    excError = excError + "\n" + ex.toString();
                }
            }
                /////////////////////////////Coordination////////////////////////////////////////
            if(Type.equals("all") ||Type.equals("coordination")){
                try {
                        // Each coordination record is sent and marked exported; with 4 records the
                        // bar goes to 24, 49, 74 and 99 before being set to 100.
                        List<Coordination> exportedCoordination = dbHelper.GetAllCoordination();

                        for (int i=0; i < exportedCoordination.size();i++) {

                            dbAsanHelper.InsertCoordination(exportedCoordination.get(i), userId, null) ;
                            dbHelper.SetCoordinationExported(exportedCoordination.get(i).get_id());

                            progressStatus = (((i + 1) * 100) / exportedCoordination.size()) - 1;
                            updateProgress(pbCoordination, false);
                        }

                        if (exportedCoordination.size() > 0) {
                            progressStatus = 100;
                            updateProgress(pbCoordination, false);
                        }
                        hasError = false;
                } catch (Exception ex) {
                    updateProgress(pbCoordination, true);
                    excError = excError + "\n" + ex.toString();
                }
            }
                // The success text is returned even when sections appended errors; onPostExecute
                // checks excError to tell a clean run from a partial one.
                return mContext.getString(R.string.successfully_exported);
    } catch (Exception ex){
        return ex.getMessage();
    } finally {
        // Closes the connection still referenced by this variable; the voucher section may have
        // closed it already.
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            Toast.makeText(mContext, values[0], Toast.LENGTH_SHORT).show();
            showInfo();
        }

        /**
         * Runs on the UI thread once the task finishes: buttons are turned back on, counts are
         * recounted, and the result is shown in green or in the warning color.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            EnableExport();
            progressStatus = 0;
            showInfo();

            // Green only for the success text combined with the untouched " " sentinel.
            if (result.equals(mContext.getString(R.string.successfully_exported)) && excError.equals(" ")){
                lblError.setTextColor(getResources().getColor(R.color.btn_accept_green));
                lblError.setText(result);
            }
            else if (!excError.equals("")) {
                // Shows collected errors, or the returned text when excError holds only
                // whitespace; for example, with no network the result is connect_network_error
                // while excError is still " ", so that result appears in the warning color.
                lblError.setTextColor(getResources().getColor(R.color.warning_back_color));
                lblError.setText(excError.trim().isEmpty() ? result : excError);
            }
        }
    }
    /**
     * Builds one tagged block for a customer: header and operation type (Add for new, Edit for
     * changed), then [Label]:value pairs in a fixed order, closed by the end marker. A null text
     * field leaves its label with an empty value.
     */
    private String logCustomer(customer changedCustomer, boolean newCustomer) {
        String customerInfo = "" ;

        if (newCustomer){
            customerInfo = customerInfo + "\\\\\\o[MetaDataHeaderL]:New Customer" + "[OperationType]:Add" ;
        } else {
            customerInfo = customerInfo + "\\\\\\o[MetaDataHeaderL]:Customer Edited" + "[OperationType]:Edit" ;
        }

        customerInfo = customerInfo + "[ID]:" + changedCustomer.getcustomerUuid();
        customerInfo = customerInfo + "[Name]:";
        {
            if (changedCustomer.getName() != null) customerInfo = customerInfo + changedCustomer.getName();
        }
        customerInfo = customerInfo + "[Code]:";
        {
            if (changedCustomer.getCode() != null)
                customerInfo = customerInfo + changedCustomer.getCode();
        }
        customerInfo = customerInfo + "[Phone #]:";
        {
            if (changedCustomer.getPhone() != null)
                customerInfo = customerInfo + changedCustomer.getPhone();
        }
        customerInfo = customerInfo + "[Address]:";
        {
            if (changedCustomer.getAdress() != null) customerInfo = customerInfo + changedCustomer.getAdress();
        }
        // Price Group is written only for values of 0 or more, so a negative group leaves out both
        // label and value.
        if (changedCustomer.getPriceGroup() >= 0) {
            customerInfo = customerInfo + "[Price Group]:";
            customerInfo = customerInfo + changedCustomer.getPriceGroup();
        }
        customerInfo = customerInfo + "[Location]:";
        {
            if (changedCustomer.getLocation() != null)
                customerInfo = customerInfo + changedCustomer.getLocation();
        }
        customerInfo = customerInfo + "[Balance]:";
        {
            if (changedCustomer.getBalance() != null)
                customerInfo = customerInfo + changedCustomer.getBalance();
        }
        customerInfo = customerInfo + "[Discount]:";
        {
            if (changedCustomer.getDiscount() != null)
                customerInfo = customerInfo + changedCustomer.getDiscount();
        }
        // Zone Name
        {
            // Zone and route labels are left out entirely when the name is null, "" or a single
            // space, unlike the earlier fields, which keep an empty label.
            if (changedCustomer.getZoneName() != null && (!changedCustomer.getZoneName().equals("")) && (!changedCustomer.getZoneName().equals(" ")) ) {
                customerInfo = customerInfo + "[Zone Name]:";
                customerInfo = customerInfo + changedCustomer.getZoneName();
            }
        }
        // Route Name
        {
            if (changedCustomer.getRouteName() != null && (!changedCustomer.getRouteName().equals("")) && (!changedCustomer.getRouteName().equals(" ")) ) {
                customerInfo = customerInfo + "[Route Name]:";
                customerInfo = customerInfo + changedCustomer.getRouteName();
            }
        }
        customerInfo = customerInfo + "[Last Visit Amount]:";
        customerInfo = customerInfo + changedCustomer.getLastVisitAmount();
        customerInfo = customerInfo + "[Last Visit Date]:";
        {
            if (changedCustomer.getLastVisitDate() != null)
                customerInfo = customerInfo + changedCustomer.getLastVisitDate();
        }
        customerInfo = customerInfo + "[Owner]:";
        {
            if (changedCustomer.getOwner() != null)
                customerInfo = customerInfo + changedCustomer.getOwner();
        }
        customerInfo = customerInfo + "[Account Max Credit]:";
        {
            customerInfo = customerInfo + changedCustomer.getFld_account_max_credit();
        }
        customerInfo = customerInfo + "[Default Is Deferred]:";
        {
            // The deferred flag is written as Yes or No rather than true or false.
            if(changedCustomer.isFld_default_is_deferred()) customerInfo = customerInfo + "Yes";
            else customerInfo = customerInfo + "No";
        }
        customerInfo = customerInfo + "[Lat]:";
        {
            customerInfo = customerInfo + changedCustomer.get_Lat();
        }
        customerInfo = customerInfo + "[Long]:";
        {
            customerInfo = customerInfo + changedCustomer.get_long();
        }
        // The end marker matches the header's start marker, so blocks can be joined back to back,
        // as the customer section does.
        customerInfo = customerInfo + "\\\\\\c";

        return customerInfo;
    }
    /**
     * Builds the tagged text for one invoice header followed by one block per detail line; this is
     * the info sent to the server export log for each voucher.
     */
    private String logVoucher(Voucher voucher, UUID uuid, customer customer) {
        String Info =  "";

            // The voucher number goes into the right-hand header field, next to the fixed
            // "Invoices" title.
            Info = Info + "\\\\\\o[MetaDataHeaderL]:Invoices" + "[MetaDataHeaderR]:"+ voucher.get_VoucherNumber() +  "[OperationType]:Add" ;

            Info = Info + "[ID]:" + uuid;

            {
                if (voucher.get_Date() != null)
                    Info = Info + "[Date]:" + voucher.get_Date();
            }
            {
                // Zero numeric values are left out, so a voucher with no discount and no payment
                // shows only Total among the amounts.
                if (voucher.get_Discount() != 0)
                    Info = Info + "[Discount]:" + voucher.get_Discount();
            }
            {
                if (voucher.get_Paid() != 0) Info = Info + "[Paid]:" + voucher.get_Paid();
            }
            {
                if (voucher.get_Total() != 0) Info = Info + "[Total]:" + voucher.get_Total();
            }
            {

                // Type codes 0 to 3 map to Sale, Order, Return and Payment; any other code leaves
                // out the Invoice Type field.
                if (voucher.get_VoucherType() == 0) Info = Info + "[Invoice Type]:" + "Sale";
                else if (voucher.get_VoucherType() == 1)
                    Info = Info + "[Invoice Type]:" + "Order";
                else if (voucher.get_VoucherType() == 2)
                    Info = Info + "[Invoice Type]:" + "Return";
                else if (voucher.get_VoucherType() == 3)
                    Info = Info + "[Invoice Type]:" + "Payment";
            }
            {
                if (voucher.isCanceled()) Info = Info + "[Is Canceled]:" + "Yes";
                else Info = Info + "[Is Canceled]:" + "No";
            }

            // The customer block, including the voucher's Notes and the price group, is written
            // only when a customer is given.
            if (customer != null){
            Info = Info + "[ID]:" + customer.getcustomerUuid();
            Info = Info + "[Customer Name]:";
            {
                if (customer.getName() != null) Info = Info + customer.getName();
            }
            Info = Info + "[Customer Code]:";
            {
                if (customer.getCode() != null) Info = Info + customer.getCode();
            }
            Info = Info + "[Customer Phone]:";
            {
                if (customer.getPhone() != null) Info = Info + customer.getPhone();
            }
            Info = Info + "[Customer Address]:";
            {
                if (customer.getAdress() != null) Info = Info + customer.getAdress();
            }

                Info = Info + "[Lat]:";
                {
                    Info = Info + customer.get_Lat();
                }

                Info = Info + "[Long]:";
                {
                    Info = Info + customer.get_long();
                }

                Info = Info + "[Notes]:";
                {
                    if (voucher.getNotes() != null) Info = Info + voucher.getNotes();
                    }
                    if (customer.getPriceGroup() >= 0) {
                        Info = Info + "[Price Group]:";
                        Info = Info + customer.getPriceGroup();
                    }

            }



            Info = Info + "\\\\\\c";


            // Items are numbered from 0 in the right-hand header, so the first line of a voucher
            // is "Invoice item" 0.
            if (voucher.get_VoucherDetails() != null) {
                for (int k = 0; k < voucher.get_VoucherDetails().size(); k++) {
                    VoucherDetails detail = voucher.get_VoucherDetails().get(k);

                    Info = Info + "\\\\\\o [MetaDataHeaderL]: Invoice item " + "[MetaDataHeaderR]:"+ k + "[OperationType]:Add" ;
                    Info = Info + "[ID]:" + detail.get_id();
                    {

                        if (detail.get_Unite_price() != 0)
                            Info = Info + "[Unite Price]:" + detail.get_Unite_price();
                    }
                    {
                        if (detail.get_Discount() != 0)
                            Info = Info + "[Discount]:" + detail.get_Discount();
                    }
                    {
                        if (detail.get_BatchNumber() != null)
                            Info = Info + "[Batch #]:" + detail.get_BatchNumber();
                    }
                    {
                        if (detail.get_ExpirationDate() != null)
                            Info = Info + "[Expiration Date]:" + detail.get_ExpirationDate();
                    }
                    {
                        // The unit name is looked up through the activity's db helper, not the
                        // task's helper.
                        if (detail.get_Unit_id_ref() != null)
                            Info = Info + "[Unit]:" + db.getUnitNameById(detail.get_Unit_id_ref());
                    }
                    {
                        if (detail.get_Quantity() != 0)
                            Info = Info + "[Quantity]:" + detail.get_Quantity();
                    }
                    {
                        if (detail.get_Unit_scale() != 0)
                            Info = Info + "[Unit Scale]:" + detail.get_Unit_scale();
                    }

                    Info = Info + "\\\\\\c";

                }
            }
        return Info;
    }
    /**
     * Returns the MD5 digest of the input's bytes in the platform default charset, which is UTF-8
     * on Android, as 32 lowercase hex characters; on NoSuchAlgorithmException it returns "".
     */
    public static final String md5(final String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input.getBytes());
            byte[] messageDigest = md.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF stops sign extension of negative bytes: byte -1 becomes ff
                // rather than ffffffff.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // Single-digit values are left-padded, so byte 10 gives "0a" and every byte adds
                // exactly two characters.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

}
