/*
 * Lists the vouchers of one type in two modes, pending and exported, with a text box that filters
 * the list through the adapter's filter. Pending vouchers load when the view is built and whenever
 * the Pending radio is chosen; choosing Exported opens a popup that asks for a password, and only
 * a typed value whose MD5 hex matches one of four stored settings reloads the list with exported
 * vouchers. The voucher type must be set through setVoucherType before the view is created, since
 * every query reads that field. onResume resets the radio group to Pending, which also closes the
 * popup.
 */
package com.ellevia.asanmax;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.VariableNaming;
import com.ellevia.asanmax.models.Voucher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

public class ViewVouchersFragment extends Fragment
{

    private static final String MD5 = "MD5";
    MobileDbHelper db;
    View rootView;
    EditText txtcustomerName;
    /**
     * Passed to every GetVoucherByType call; kept across activity re-creation because
     * setVoucherType retains the fragment instance.
     */
    private VariableNaming.VouchersType VoucherType;
    ListView lv;
    View layout;
    PopupWindow pwindo;
    boolean stopPopup;
    TextView txtSP;
    TextView txtError;
    TextView txtReasonError;
    private RadioGroup myradioGroup;
    private RadioButton radioPending;
    private RadioButton radioExported;

    /**
     * Replaced on each reload; the search watcher reads this field at each keystroke, so filtering
     * applies to whichever list is shown now.
     */
    VoucherAdapter adpt;
    /**
     * Hold the four stored password settings, lowercased once when the view is built; a setting
     * changed later is not seen until the view is rebuilt.
     */
    String SP1=null;
    String SP2=null;
    String SP3=null;
    String SP4=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState)
    {
        super.onCreate(saveInstanceState);

        LoadLang();

        rootView = inflater.inflate(R.layout.fragment_voucher, container, false);


        db = new MobileDbHelper(rootView.getContext());
        txtcustomerName = rootView.findViewById(R.id.txtvSearchCustomer);
        // The radio listener is attached only further down, so setting Pending here fires no
        // handler; the pending list is loaded directly in the try block instead.
        myradioGroup =  rootView.findViewById(R.id.radioGroupPE);
        //Clear the checked state of the RadioGroup
        myradioGroup.clearCheck();
        //Get the RadioButton status
        radioPending = rootView.findViewById(R.id.radioPending);
        radioPending.isChecked();
        radioExported =  rootView.findViewById(R.id.radioExported);
        //Set the selected radio button as "Checked"
        myradioGroup.check(R.id.radioPending);


        // A failure in loading is logged, and any later step in this block, such as attaching the
        // search watcher, is skipped; the popup setup below still runs.
        try
        {
            //Get the registered ListView
            lv = rootView.findViewById(R.id.lstvwVouchers);
            //Get all vouchers based on VoucherType in the form of a List<Object>
            List<Voucher> vouchers = db.GetVoucherByType(this.VoucherType,false);

            //Initialize the adapter with the vouchers and also the filteration of the customer names
            adpt = new VoucherAdapter(rootView.getContext(), R.layout.voucher_item, vouchers,false);
            //Attach the adapter to the ListView
            lv.setAdapter(adpt);


            //Call the filter from the adapter.
            txtcustomerName.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    // Filters whichever adapter is current, pending or exported, by the text typed
                    // so far.
                    adpt.getFilter().filter(s);
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                }
            });

        }
        catch (Exception e)
        {
            Log.e("ViewVouchersFragment", "Failed to load vouchers", e);
        }

        stopPopup = true;

        //Init the export popup
        LayoutInflater inflaterPopup = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflaterPopup.inflate(R.layout.show_export_popup_layout,(ViewGroup)rootView.findViewById(R.id.show_export_popup_layout), false);
        txtSP = layout.findViewById(R.id.txtSupervisorPassword);
        txtError = layout.findViewById(R.id.txtError);

        SP1 = db.getSettingValue("SupervisorPassword1").toLowerCase();
        SP2 = db.getSettingValue("SupervisorPassword2").toLowerCase();
        SP3 = db.getSettingValue("SupervisorPassword3").toLowerCase();
        SP4 = db.getSettingValue("SupervisorPassword4").toLowerCase();

        txtSP.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                txtError.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        Button btnGo = layout.findViewById(R.id.btnGo);
        btnGo.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both sides are lowercased before comparing, so a setting stored as uppercase hex
                // still matches the lowercase hex that md5 returns.
                String sp = md5(txtSP.getText().toString());

                // Nothing happens when no supervisor password is configured
                if(!SP1.isEmpty() || !SP2.isEmpty() || !SP3.isEmpty() || !SP4.isEmpty())
                {
                    // The password is rejected only when it matches none of the four settings.
                    if((!sp.toLowerCase().equals(SP1)) && (!sp.toLowerCase().equals(SP2)) && (!sp.toLowerCase().equals(SP3)) && (!sp.toLowerCase().equals(SP4)))
                    {
                        txtError.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // On success the field is cleared so the next opening of the popup starts
                        // empty, and the list is reloaded with exported vouchers while the
                        // Exported radio stays selected.
                        txtSP.setTextColor(Color.BLACK);
                        stopPopup = false;
                        txtSP.setText("");

                        if(pwindo != null && pwindo.isShowing())
                        {
                            pwindo.dismiss();
                        }


                        List<Voucher> vouchers = db.GetVoucherByType(VoucherType,true);

                        //Initialize the adapter with the vouchers and also the filteration of the customer names
                        adpt = new VoucherAdapter(rootView.getContext(), R.layout.voucher_item, vouchers,true);
                        adpt.notifyDataSetChanged();
                        //Attach the adapter to the ListView
                        lv.setAdapter(adpt);
                    }
                }
            }
        });


        //Set layout on "Select" event
        myradioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                if (checkedId == R.id.radioPending)
                {
                    if(pwindo != null && pwindo.isShowing())
                    {
                        pwindo.dismiss();
                    }


                    List<Voucher> vouchers = db.GetVoucherByType(VoucherType,false);

                    //Initialize the adapter with the vouchers and also the filteration of the customer names
                    adpt = new VoucherAdapter(rootView.getContext(), R.layout.voucher_item, vouchers,false);
                    //Attach the adapter to the ListView
                    lv.setAdapter(adpt);
                }
                else if(checkedId == R.id.radioExported)
                {
                    // The popup is built once, focusable so its password field can take input, and
                    // shown centred each time Exported is chosen; the exported list is not loaded
                    // here but only after the password check.
                    if(pwindo == null)
                    {
                        pwindo = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        pwindo.setOutsideTouchable(true);
                        pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);
                    }
                    else
                    {
                        pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);
                    }
                }
                else
                {
                    // Reached with checkedId -1 when clearCheck runs, as in onResume, and just
                    // closes the popup.
                    if(pwindo != null && pwindo.isShowing())
                    {
                        pwindo.dismiss();
                    }
                }
            }
        });

        return rootView;
    }

    public VariableNaming.VouchersType getVoucherType()
    {
        return VoucherType;
    }

    /**
     * Needs to be called before onCreateView, which runs the first query with this value;
     * retaining the instance keeps the field when the hosting activity is recreated, as it is not
     * saved to any Bundle.
     */
    public void setVoucherType(VariableNaming.VouchersType voucherType)
    {
        this.VoucherType = voucherType;
        super.setRetainInstance(true);
    }

    /**
     * Applies the stored language the same way as the activities, only when it is non-empty and
     * differs from the current locale's language; it needs an attached activity because it goes
     * through getActivity.
     */
    public void LoadLang()
    {
        String lang = new MobileDbHelper(getActivity()).GetLang();
        Configuration config = getResources().getConfiguration();
        if(!"".equals(lang) && !config.locale.getLanguage().equals(lang))
        {
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            config.locale = locale;
            getActivity().getBaseContext().getResources().updateConfiguration(config,
                    getActivity().getBaseContext().getResources().getDisplayMetrics());
        }
    }

    /**
     * Hex-encodes the MD5 digest of the string's bytes in the platform default charset, giving 32
     * lowercase characters. Each byte is masked with 0xFF so negative bytes print as two digits,
     * for example byte -1 gives 255 and "ff" rather than "ffffffff", and single digits are padded,
     * so byte 10 gives "0a". If MD5 is unavailable the stack trace is printed and an empty string
     * is returned.
     */
    public static final String md5(final String toEncrypt)
    {
        try
        {
            final MessageDigest digest = MessageDigest.getInstance(MD5);
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for (byte b: bytes) {
                String s = Integer.toHexString(b & 0xFF);
                while (s.length() < 2) s = "0" + s;
                sb.append(s);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onResume()
    {

        // The listener is attached by now, so clearCheck fires it with -1 and closes the popup,
        // and checking Pending then reloads the pending list; returning to the fragment therefore
        // shows pending vouchers.
        myradioGroup.clearCheck();
        //Get the RadioButton status
        radioPending.isChecked();
        //Set the selected radio button as "Checked"
        myradioGroup.check(R.id.radioPending);
        super.onResume();
        LoadLang();
    }
}
