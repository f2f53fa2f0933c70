/*
 * Lets the user pick the store-voucher interface style, the printer model, and auto-sync with its
 * interval and unit, and stores each choice as a setting pair through MobileDbHelper. The
 * interface radio group saves on every change. The printer, auto-sync flag, interval and unit are
 * saved only when the save button is pressed. Saving also converts the interval into minutes in
 * SynchronizerService.IntervalMinutes, then starts or stops that service to match the toggle.
 * Whether the auto-sync section is shown is passed to PermissionByObjId, together with this
 * screen's label.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ellevia.asanmax.Security.PermissionByObjId;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.models.Setting_pair;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends Activity {

    MobileDbHelper db;
    ToggleButton btnAutoSync;
    /**
     * The interface-type setting row. onCreate loads or creates it before the radio listener is
     * attached, because the listener changes and saves this same object.
     */
    Setting_pair pair;
    Spinner switchTimes;
    Spinner switchPrinter;
    EditText  txtTime;
    String classTitle;
    private LinearLayout llAutoSync;

    /**
     * Built during field initialisation with this activity as its context, so it exists before
     * onCreate runs.
     */
    PermissionByObjId pbo = new PermissionByObjId(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);


        txtTime = (EditText) findViewById(R.id.txtAutoSyncTime);
        btnAutoSync = (ToggleButton) findViewById(R.id.autoSyncEnabled);
        llAutoSync = (LinearLayout) findViewById(R.id.llAutoSync);

        RadioGroup rgStoreVoucher_interface = (RadioGroup) findViewById(R.id.radio_store_voucher_interface);

        db = new MobileDbHelper(this);

        // The stored value is read as an integer from 1 to 4, matching the radio cases below.
        pair = db.getSettingPair("PDA_store_voucher_interface_type");
        int value;
        if(pair!=null)
        {
            value = Integer.valueOf(pair.getValue());
        }
        else
        {
            // With no stored row, a default of "1" is inserted and then read back. That way pair
            // holds the stored row, which later updates write to.
            Setting_pair setting_pair = new Setting_pair("PDA_store_voucher_interface_type", "1",false);
            db.InsertSettingPair(setting_pair);
            pair = db.getSettingPair("PDA_store_voucher_interface_type");
            value = 1;
        }
        // A value outside 1 to 4 checks no button, so the group keeps whatever its layout
        // preselects.
        switch (value){
            case 1:
                rgStoreVoucher_interface.check(R.id.radio_legend);
                break;
            case 2:
                rgStoreVoucher_interface.check(R.id.radio_image);
                break;
            case 3:
                rgStoreVoucher_interface.check(R.id.radio_list);
                break;
            case 4:
                rgStoreVoucher_interface.check(R.id.radio_ImgDetail);
                break;
        }

        // Each selection change updates pair and writes it at once. The save button is not
        // involved.
        rgStoreVoucher_interface.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId)
                    {
                        case R.id.radio_legend:
                            pair.setValue("1");
                            break;
                        case R.id.radio_image:
                            pair.setValue("2");
                            break;
                        case R.id.radio_list:
                            pair.setValue("3");
                        break;
                        case R.id.radio_ImgDetail:
                            pair.setValue("4");
                            break;
                    }
                    // Runs for every change, even an unrecognised id that left the value as it
                    // was.
                    db.updateSettingPair(pair);
            }
        });

        // Reads this activity's label from the package manager. On any failure classTitle stays
        // null and is still passed to CheckWidget.
        try {
            classTitle = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).loadLabel(getPackageManager()).toString();
        } catch (Exception ex) { }
        // Must follow the label lookup, since classTitle identifies this screen in the widget
        // check.
        pbo.CheckWidget(llAutoSync, classTitle, "AutoSync label & time");

        txtTime.setText(db.getSettingValue("autoSyncTime"));
        // Only the exact stored string "1" turns the toggle on. Any other value leaves it off.
        if (db.getSettingValue("autoSync").equals("1"))
            btnAutoSync.setChecked(true);
        else
            btnAutoSync.setChecked(false);
        switchTimes = (Spinner)findViewById(R.id.switchTimes);
        // The list position is what gets stored as autoSyncTimeUnit and read by the save switch: 0
        // is minutes, 1 hours, 2 days. Reordering the list would change the meaning of stored
        // units.
        List<String> list = new ArrayList<String>();
        list.add("Minutes");
        list.add("Hours");
        list.add("Days");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        switchTimes.setAdapter(dataAdapter);
        // The unit is restored from the last save; it opens on Minutes if none was stored yet.
        Setting_pair unitPair = db.getSettingPair("autoSyncTimeUnit");
        // A stored unit must parse as an integer position. With no row, the spinner opens on
        // position 0.
        switchTimes.setSelection(unitPair != null ? Integer.parseInt(unitPair.getValue()) : 0);

        //print setting
        switchPrinter = (Spinner)findViewById(R.id.switchPrinter);
        // The printer's position in this list is the number stored by InsertPrintSett and restored
        // by GetPrintSett, so existing entries must keep their order.
        List<String> listPrint = new ArrayList<String>();
        listPrint.add("Epos");
        listPrint.add("Bixilon");
        listPrint.add("Apex3");
        listPrint.add("Rego");
        listPrint.add("QSPrinter");
        listPrint.add(getString(R.string.printername_Printer_8));
        listPrint.add("Smart Terminal");
        listPrint.add("Sunmi V2 Pro");
        ArrayAdapter<String> dataAdapterPrint = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, listPrint);
        dataAdapterPrint.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        switchPrinter.setAdapter(dataAdapterPrint);
        int printer = db.GetPrintSett();
        switchPrinter.setSelection(printer);

        Button BTN_SAVE_PRINTER_SETT = (Button)findViewById(R.id.btnSavePrinterSett);
        BTN_SAVE_PRINTER_SETT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    int index = switchPrinter.getSelectedItemPosition();
                    // All four settings are written before the interval is parsed. The success
                    // toast therefore appears even if the parsing block below fails and then shows
                    // an error.
                    db.InsertPrintSett(index);
                    db.InsertSettingPair("autoSync", (btnAutoSync.isChecked() ? "1" : "0"), false);
                    db.InsertSettingPair("autoSyncTime", txtTime.getText().toString(), false);
                    db.InsertSettingPair("autoSyncTimeUnit", String.valueOf(switchTimes.getSelectedItemPosition()), false);
                    // Writes the stored flag and time to the error log as a read-back check.
                    Log.e("settings", db.getSettingValue("autoSync"));
                    Log.e("settings", db.getSettingValue("autoSyncTime"));
                    Toast.makeText(SettingsActivity.this, R.string.saved_successfuly, Toast.LENGTH_SHORT).show();
                    try{
                    int timeUnit = switchTimes.getSelectedItemPosition();
                    // Empty text leaves IntervalMinutes unchanged, but the service is still
                    // started or stopped. For example, "3" with Hours gives 3 * 60 = 180 minutes,
                    // and "2" with Days gives 2 * 1440 = 2880.
                    if (!txtTime.getText().toString().equals("")){
                        switch (timeUnit){
                            case 0:
                                 SynchronizerService.IntervalMinutes = Long.parseLong(txtTime.getText().toString()); //Minutes
                                break;
                            case 1:
                                SynchronizerService.IntervalMinutes = Long.parseLong(txtTime.getText().toString()) * 60; //Hours
                                break;
                            case 2:
                                SynchronizerService.IntervalMinutes = Long.parseLong(txtTime.getText().toString()) * 1440; //Days
                                break;
                            default:
                                // Any other position, such as no selection (-1), treats the number
                                // as minutes.
                                SynchronizerService.IntervalMinutes = Long.parseLong(txtTime.getText().toString());
                                break;
                        }
                    }
                    // The toggle state decides whether the sync service is started or stopped with
                    // this intent.
                    Intent i = new Intent(SettingsActivity.this, SynchronizerService.class);
                    if (btnAutoSync.isChecked())
                        startService(i);
                    else
                        stopService(i);
                    }
                    catch (Exception e){
                        // When the interval or the service call fails, for example on text that
                        // Long.parseLong rejects, auto-sync is switched off. A "0" flag and an
                        // empty time are stored, but the stored unit is kept.
                        btnAutoSync.setChecked(false);
                        db.InsertSettingPair("autoSync", (btnAutoSync.isChecked() ? "1" : "0"), false);
                        db.InsertSettingPair("autoSyncTime", "", false);
                        Toast.makeText(SettingsActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e){
                    // Catches failures in the database writes or the first toast, before any
                    // interval handling.
                    Toast.makeText(SettingsActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                }


            }
        });
    }
}
