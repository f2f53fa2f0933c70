/*
 * Lists the app's items and, when packages exist, offers a second tab that lists item packages. A
 * switch picks between the no-balance and the regular item query, header taps reload the list in
 * another order, and the search box filters whichever ItemsAdapter is current. Each reload
 * rebuilds the adapter and reapplies the search text. When a customer id is set in
 * CustomerDetailActivity, that customer's MSL item ids are used to mark matching items and move
 * them to the top. If the activity was started for a result, tapping a row returns the chosen id
 * and finishes; otherwise an item tap opens its detail screen. The stored language is applied on
 * create and again on stop.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.ellevia.asanmax.Security.PermissionByObjId;
import com.ellevia.asanmax.adapters.ItemPackageAdapter;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.UnCaughtException;
import com.ellevia.asanmax.models.Item;
import com.ellevia.asanmax.models.ItemAllUnits;
import com.ellevia.asanmax.models.ItemPackage;
import com.ellevia.asanmax.models.MSLItems;
import com.ellevia.asanmax.models.customer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class ItemsActivity extends Activity implements View.OnClickListener {

    /**
     * Created during construction, with the activity itself as the context.
     */
    MobileDbHelper db = new MobileDbHelper(this);
    private ListView lvItm;
    private ListView lvPackage;
    ItemsAdapter adapter;
    /**
     * Tracks the switch state, so header taps reload with the same no-balance choice.
     */
    boolean NoBalance;
    EditText inputSearch;
    Switch mySwitch;
    TextView txtName;
    TextView txtBalance;
    TextView txtRemain;
    TextView txtUnit;
    /**
     * The item list currently shown. Each query or header tap replaces it.
     */
    List<Item> x;
    List<ItemAllUnits>xs;
    customer _customer;
    /**
     * Lower-cased item ids from the customer's MSL record. While it is empty, SortbyMSL leaves the
     * list untouched.
     */
    List<String> itemListS = new ArrayList<>();
    private static final String TAG = "ItemsActivity";
    PermissionByObjId pbo = new PermissionByObjId(this);
    String classTitle;
    List<ItemPackage> itemPackageList;
    ItemPackageAdapter itemPackageAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items);
        // Installs a process-wide default handler, so uncaught exceptions on any thread that has
        // no handler of its own go to UnCaughtException.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(ItemsActivity.this));
        Log.d(TAG,"Before GetAllItems");
        lvItm=(ListView)findViewById (R.id.item_list_view);
        try {
            PackageManager pm = getPackageManager();
            ActivityInfo appinfo = pm.getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            // The activity's label serves as the screen key for PermissionByObjId checks. If the
            // lookup throws, classTitle stays null.
            classTitle = appinfo.loadLabel(getPackageManager()).toString();
        }catch (Exception ie){}

        // The row-click permission is checked only when the screen was opened normally, not for a
        // result.
        if(getCallingActivity()==null){
            pbo.CheckWidget(lvItm,classTitle,"Item List click on row (Enable Only)");
        }

        lvPackage=(ListView)findViewById (R.id.package_list_view);

        inputSearch=(EditText)findViewById(R.id.inputSearch);

        txtName=(TextView)findViewById(R.id.txtName);
        txtName.setOnClickListener(this);

        txtBalance = (TextView)findViewById(R.id.txtBalance);
        txtRemain=(TextView)findViewById(R.id.txtRemain);
        txtRemain.setOnClickListener(this);

        mySwitch=(Switch) findViewById(R.id.mySwitch);
        String HideItemBalance = db.getSettingValue("PDA_HideItemBalance") != "" ? db.getSettingValue("PDA_HideItemBalance") : "no";
        // A setting of "yes", in any letter case, hides the balance and remaining columns along
        // with the no-balance switch.
        if(HideItemBalance.toLowerCase().equals("yes")) {
            txtBalance.setVisibility(View.GONE);
            txtRemain.setVisibility(View.GONE);
            mySwitch.setVisibility(View.GONE);
        }else{
            txtBalance.setVisibility(View.VISIBLE);
            txtRemain.setVisibility(View.VISIBLE);
            mySwitch.setVisibility(View.VISIBLE);
        }

        txtBalance.setOnClickListener(this);

        txtUnit=(TextView)findViewById(R.id.txtUnit);
        txtUnit.setOnClickListener(this);
        TextView txtItemGroup=(TextView)findViewById(R.id.txtItemGroup);
        pbo.CheckWidget(txtItemGroup,classTitle,null,"Item List Group Header (Default is hidden)");
        TextView txtItemPrice=(TextView)findViewById(R.id.txtItemPrice1);
        pbo.CheckWidget(txtItemPrice,classTitle,null,"Item List Price1 Header (Default is hidden)");


        LinearLayout llHeader=(LinearLayout)findViewById(R.id.llHeader);
        itemPackageList=db.GetOnlyPackages();
        // The item/package tab header is hidden when there are no packages.
        if(itemPackageList.size()==0){
            llHeader.setVisibility(View.GONE);
        }

        final LinearLayout llItem=(LinearLayout)findViewById(R.id.llItem);
        final LinearLayout llPackage=(LinearLayout)findViewById(R.id.llPackage);
        final TextView btnItemPackage=(TextView)findViewById(R.id.btnItemPackage);
        final TextView btnItem=(TextView)findViewById(R.id.btnItem);
        btnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llItem.setVisibility(View.VISIBLE);
                llPackage.setVisibility(View.GONE);
                btnItem.setBackgroundColor(getResources().getColor(R.color.bg_header));
                btnItemPackage.setBackgroundColor(getResources().getColor(R.color.light_gray));
                // Unchecking and then calling performClick toggles the switch back on. This fires
                // the listener, so returning to the item tab always reloads the no-balance list.
                mySwitch.setChecked(false);
                mySwitch.performClick();
            }
        });
        btnItemPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llItem.setVisibility(View.GONE);
                llPackage.setVisibility(View.VISIBLE);
                btnItemPackage.setBackgroundColor(getResources().getColor(R.color.bg_header));
                btnItem.setBackgroundColor(getResources().getColor(R.color.light_gray));
                // A new package adapter is built on every tap, always from the package list loaded
                // once in onCreate.
                itemPackageAdapter=new ItemPackageAdapter(ItemsActivity.this,itemPackageList);
                lvPackage.setAdapter(itemPackageAdapter);
            }
        });
        try{
            // The customer id comes from a static field in CustomerDetailActivity. When it is
            // null, no MSL ids are loaded.
            UUID customerDetailId= CustomerDetailActivity.CustomerDetailActivity_CustomerID;
            if(customerDetailId!=null){
                _customer=db.GetCustomerById(customerDetailId);
                MSLItems mi=db.GetValidMSLItems(_customer);
                if(mi!=null){
                    // Ids are lower-cased so they match UUID.toString(), which produces lower-case
                    // hex. Arrays.asList returns a fixed-size list backed by the split array.
                    itemListS = Arrays.asList(mi.getFld_item_list().toLowerCase().split(","));
                }
            }
        }catch (Exception exc){
            exc.printStackTrace();
        }

        mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // A checked switch selects items with no balance. Both branches apply the MSL
                // sort, rebuild the adapter and reapply the current search text so the filter
                // survives the reload.
                if (b) {
                    NoBalance = true;
                    mySwitch.setText(R.string.no_balance_on);
                    x = db.GetAllItems_NoBalance();
                    x=SortbyMSL(x);
                    adapter = new ItemsAdapter(ItemsActivity.this, x,itemListS);
                    lvItm.setAdapter(adapter);
                    if (inputSearch.getText().toString() != "") {
                        String s = inputSearch.getText().toString();
                        adapter.getFilter().filter(s);
                    }
                } else {
                    NoBalance = false;
                    mySwitch.setText(R.string.no_balance_off);
                    x = db.GetAllItems();
                    x=SortbyMSL(x);
                    adapter = new ItemsAdapter(ItemsActivity.this, x,itemListS);
                    lvItm.setAdapter(adapter);
                    if (inputSearch.getText().toString() != "") {
                        String s = inputSearch.getText().toString();
                        adapter.getFilter().filter(s);
                    }
                }

            }
        });
        Log.d(TAG,"After Setting Balance");



        lvItm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                if(getCallingActivity()==null) {
                    Intent intent = new Intent(view.getContext(), ItemDetailActivity.class);
                    // The tapped row's tag is cast to UUID and passed as the item id extra.
                    intent.putExtra("com.ellevia.asanmaxapp.ITEM_ID", (UUID) view.getTag());
                    view.getContext().startActivity(intent);
                } else{
                    Intent intent = new Intent();
                    intent.putExtra("com.ellevia.asanmaxapp.ITEM_ID", (UUID) view.getTag());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        Log.d(TAG,"Adding OnClick to items");

        lvPackage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Package rows react only when the screen was started for a result; otherwise a
                // tap does nothing.
                if(getCallingActivity()!=null) {
                    Intent intent = new Intent();
                    intent.putExtra("com.ellevia.asanmaxapp.voucherdetailsactivity.item_package_id", (UUID) view.getTag());
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });

        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters whichever adapter is current. The adapter is first created when the
                // switch is set at the end of onCreate.
                adapter.getFilter().filter(s);
            }
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
        });
        Log.d(TAG,"Checking for search");

        // The switch is set only after its listener is attached, so this change can trigger the
        // first item load.
        mySwitch.setChecked(true);

        Log.d(TAG,"mySwitch");
        LoadLang();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        Log.d(TAG,"Before Order");
        switch(view.getId()){
            // A tap on the remaining column leaves x as it is. The code below still rebuilds the
            // adapter and reapplies the search.
            case R.id.txtRemain:
                break;
            case R.id.txtBalance:{
                // The balance and unit orderings come straight from the database query and are not
                // re-sorted by MSL.
                x=db.GetAllItems_OrderBy("Balance",NoBalance);
            }
            break;
            // A name tap reloads the default query for the current switch state and applies the
            // MSL sort.
            case R.id.txtName:
                if(NoBalance) {
                    x = db.GetAllItems_NoBalance();
                    x=SortbyMSL(x);
                }
                else {
                    x = db.GetAllItems();
                    x=SortbyMSL(x);
                }
                break;
            case R.id.txtUnit:{
                x=db.GetAllItems_OrderBy("Unit",NoBalance);
            }
            break;
            default:
                break;
        }
        // Every header tap ends here: a new adapter wraps x and the current search text is applied
        // to it again.
        adapter = new ItemsAdapter(ItemsActivity.this, x,itemListS);
        lvItm.setAdapter(adapter);
        if (inputSearch.getText().toString() != "") {
            String s = inputSearch.getText().toString();
            adapter.getFilter().filter(s);
        }
        Log.d(TAG,"After Order");
    }
    public void LoadLang(){

        MobileDbHelper mdb=new MobileDbHelper(this);
        String lang=mdb.GetLang();
        Locale myLocale;

        Configuration conf = getResources().getConfiguration();
        // Does nothing when no language is stored or when the current configuration already uses
        // it.
        if("".equals(lang) || conf.locale.getLanguage().equals(lang))
            return;

        myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        conf.locale = myLocale;
        // Locale.setDefault changes the default for the whole process, and the base context's
        // resources are updated to the stored language.
        getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onStop(){
        super.onStop();
        // The language is applied again whenever the activity stops.
        LoadLang();
    }

    // Marks items on the customer's MSL list and moves them to the top
    private List<Item> SortbyMSL(List<Item>x){
        // With no MSL ids loaded, the items' MSL flags and their order stay exactly as they were.
        if(itemListS.size()>0){
            for(int i=0;i<x.size();i++){
                Item items=x.get(i);
                // Flags are reset on every item, so a flag left over from an earlier load cannot
                // survive.
                if(itemListS.contains(items.getFld_item_id().toString())){
                    items.setIs_MSL_Item(true);
                }else{
                    items.setIs_MSL_Item(false);
                }
            }
            // Collections.sort is stable and the comparator puts true before false, so MSL items
            // move to the front and both groups keep their previous order. For example, the flags
            // [false, true, false, true] become [true, true, false, false].
            Collections.sort(x, new Comparator<Item>() {
                @Override
                public int compare(Item o1, Item o2) {
                    return Boolean.compare(o2.isIs_MSL_Item(),o1.isIs_MSL_Item());
                }
            });
        }
        return x;
    }
}
