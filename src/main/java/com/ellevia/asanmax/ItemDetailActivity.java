/*
 * Shows one item's details, chosen by a UUID passed in the starting Intent under ITEM_ID. onCreate
 * loads the item through MobileDbHelper and fills in its name, code, balances, custom attributes,
 * image, computed quantities, promotions and expiration batches, then applies the stored language.
 * Each custom attribute label can be renamed by a database setting, and each guarded widget is
 * passed to pbo.CheckWidget along with the screen title held in classTitle. Prices depend on the
 * unit picked in a spinner: each pick loads that item-and-unit price row into ItemPriceAdapter,
 * and SetPriceByUnit shows its five prices. Both lists are stretched to their full content height,
 * and the search box filters the expiration list.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ellevia.asanmax.Security.PermissionByObjId;
import com.ellevia.asanmax.helpers.DecimalFormatHelper;
import com.ellevia.asanmax.helpers.ItemHelper;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.UnCaughtException;
import com.ellevia.asanmax.models.Item;
import com.ellevia.asanmax.models.ItemAllUnits;
import com.ellevia.asanmax.models.ItemExpiration;
import com.ellevia.asanmax.models.ItemPromotion;
import com.ellevia.asanmax.models.Unit;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class ItemDetailActivity extends Activity {

    Item _item;
    UUID id;
    /**
     * Intent extra key for the item to show; the value must be a Serializable UUID, since onCreate
     * casts it straight to UUID.
     */
    public final static String ITEM_ID = "com.ellevia.asanmaxapp.ITEM_ID";
    /**
     * Price row for the item and the currently selected unit; it stays null until the spinner
     * reports a selection.
     */
    ItemAllUnits ItemPriceAdapter;
    Button btnViewAllStores;
    List<ItemPromotion> itemPromotions;
    private ListView lvPromotion;
    List<ItemExpiration> items;
    ItemExpirationAdapter adapter;
    ItemPromotionAdapter adapterPromotions;
    EditText inputSearch;
    MobileDbHelper db;
    ArrayAdapter<Unit> dataAdapter;
    Spinner switchUnit;
    Integer i = 0;
    /**
     * Built with this activity at construction time; every guarded widget on this screen is passed
     * through it.
     */
    PermissionByObjId pbo = new PermissionByObjId(this);
    /**
     * Label of this activity read from the package manager; it stays null if that lookup throws,
     * and is passed as-is to every CheckWidget call.
     */
    String classTitle;

    /**
     * Unit currently chosen in switchUnit; set on each selection before the price row is loaded.
     */
    Unit su = null;

    private ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_item_details);
        // Installs the handler for uncaught exceptions on every thread in the process, not just
        // this screen; each creation of this activity replaces the previous handler.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(ItemDetailActivity.this));

        Intent intent = getIntent();
        id = (UUID) intent.getSerializableExtra(ITEM_ID);

        db = new MobileDbHelper(this);
        _item = db.getItemById(id, null);

        switchUnit = (Spinner) findViewById(R.id.switchUnit);
        // Units defined for this item feed the spinner; ArrayAdapter shows each Unit through its
        // toString.
        List<Unit> spinnerArray = db.GetItemUnits(_item.getFld_item_id());
        dataAdapter = new ArrayAdapter<Unit>(this, android.R.layout.simple_spinner_item, spinnerArray);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        switchUnit.setAdapter(dataAdapter);
        // A Spinner also reports its initial selection once laid out with a non-empty adapter, so
        // prices are filled for the first unit without user action.
        switchUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                i++;
                su = ((Unit) switchUnit.getSelectedItem());
                // Must run before SetPriceByUnit, which reads every price from this row.
                ItemPriceAdapter = db.GetItemUnitAllItemByIDs(_item.getFld_item_id(), su.getFld_unit_id());
                SetPriceByUnit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        this.btnViewAllStores = (Button) findViewById(R.id.btnitmViewAllStores);
        try {
            classTitle = getPackageManager().getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA).loadLabel(getPackageManager()).toString();
        } catch (Exception e) {
        }
        // The view-all-stores button is subject to the same widget check as the detail fields.
        pbo.CheckWidget(btnViewAllStores, classTitle, "button view all stores in item detail");

        btnViewAllStores.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), ItemAllStoresActivity.class);
                // The item id is sent as a String under "ItemId", not as the UUID used by ITEM_ID.
                intent.putExtra("ItemId", id.toString());
                view.getContext().startActivity(intent);
            }
        });

        TextView txtItemName = (TextView) findViewById(R.id.txtItemName);
        TextView txtItemCode = (TextView) findViewById(R.id.txtItemCode);
        TextView txtItemUnite = (TextView) findViewById(R.id.txtItemUnite);
        TextView txtBalance = (TextView) findViewById(R.id.txtBalance);
        TextView txtAvailable = (TextView) findViewById(R.id.txtAvailable);
        TextView lblMainStoreBalance = (TextView) findViewById(R.id.lblMainStoreBalance);
        pbo.CheckWidget(txtAvailable, classTitle, lblMainStoreBalance, null, "available in main store balance");

        TextView txtSoldQty = (TextView) findViewById(R.id.txtSoldQty);
        TextView txtMyRemainQty = (TextView) findViewById(R.id.txtMyRemainQty);
        TextView txtReservedQty = (TextView) findViewById(R.id.txtReservedQty);
        TextView txtMainRemainQty = (TextView) findViewById(R.id.txtMainRemainQty);
        TextView txtReturnQty = (TextView) findViewById(R.id.txtReturnQty);
        LinearLayout llPromotion = (LinearLayout) findViewById(R.id.llPromotion);

        //others
        TextView txtWeight = (TextView) findViewById(R.id.txtWeight);
        TextView txtColor = (TextView) findViewById(R.id.txtColor);
        //پارامترهای ستفارشی
        TextView lbl_itm_color = (TextView) findViewById(R.id.txt_itm_color);
        View item_itm_color = findViewById(R.id.dvditm1);
        // When the setting holds text it replaces the label's layout text; an empty value keeps
        // the layout default. The same pattern repeats for each custom attribute below.
        String itm_color = db.getSettingValue("pda_itm_color");
        if (!itm_color.equals("")) {
            lbl_itm_color.setText(db.getSettingValue("pda_itm_color"));
        }
        // The value view, its label and its row divider are checked together, so the whole row is
        // handled as one unit.
        pbo.CheckWidget(txtColor, classTitle, lbl_itm_color, item_itm_color, "item color in item detail UI");

        TextView txtExtraColor = (TextView) findViewById(R.id.txtExtraColor);
        TextView lbl_itm_extra_color = (TextView) findViewById(R.id.txt_itm_extra_color);
        View item_itm_extra_color = findViewById(R.id.dvditm2);
        String itm_extra_color = db.getSettingValue("pda_itm_extra_color");
        if (!itm_extra_color.equals("")) {
            lbl_itm_extra_color.setText(db.getSettingValue("pda_itm_extra_color"));
        }
        pbo.CheckWidget(txtExtraColor, classTitle, lbl_itm_extra_color, item_itm_extra_color, "itm_extra_color in item detail UI");

        TextView txtSize = (TextView) findViewById(R.id.txtSize);
        TextView lbl_itm_size = (TextView) findViewById(R.id.txt_itm_size);
        View item_itm_size = findViewById(R.id.dvditm3);
        String itm_size = db.getSettingValue("pda_itm_size");
        if (!itm_size.equals("")) {
            lbl_itm_size.setText(db.getSettingValue("pda_itm_size"));
        }
        pbo.CheckWidget(txtSize, classTitle, lbl_itm_size, item_itm_size, "itm_size in item detail UI");

        TextView txtExtraSize = (TextView) findViewById(R.id.txtExtraSize);
        TextView lbl_itm_extra_size = (TextView) findViewById(R.id.txt_itm_extra_size);
        View item_itm_extra_size = findViewById(R.id.dvditm4);
        String itm_extra_size = db.getSettingValue("pda_itm_extra_size");
        if (!itm_extra_size.equals("")) {
            lbl_itm_extra_size.setText(db.getSettingValue("pda_itm_extra_size"));
        }
        pbo.CheckWidget(txtExtraSize, classTitle, lbl_itm_extra_size, item_itm_extra_size, "itm_extra_size in item detail UI");

        TextView txtClassification = (TextView) findViewById(R.id.txtClassification);
        TextView lbl_itm_classification = (TextView) findViewById(R.id.txt_itm_classification);
        View item_itm_classification = findViewById(R.id.dvditm5);
        String itm_classification = db.getSettingValue("pda_itm_classification");
        if (!itm_classification.equals("")) {
            lbl_itm_classification.setText(db.getSettingValue("pda_itm_classification"));
        }
        pbo.CheckWidget(txtClassification, classTitle, lbl_itm_classification, item_itm_classification, "itm_classification in item detail UI");

        TextView txtManufacturer = (TextView) findViewById(R.id.txtManufacturer);
        TextView lbl_itm_manufacturer = (TextView) findViewById(R.id.txt_itm_manufacturer);
        View item_itm_manufacturer = findViewById(R.id.dvditm6);
        String itm_manufacturer = db.getSettingValue("pda_itm_manufacturer");
        if (!itm_manufacturer.equals("")) {
            lbl_itm_manufacturer.setText(db.getSettingValue("pda_itm_manufacturer"));
        }
        pbo.CheckWidget(txtManufacturer, classTitle, lbl_itm_manufacturer, item_itm_manufacturer, "itm_manufacturer in item detail UI");

        TextView txtGenericName = (TextView) findViewById(R.id.txtGenericName);
        TextView lbl_itm_generic_name = (TextView) findViewById(R.id.txt_itm_generic_name);
        View item_itm_generic_name = findViewById(R.id.dvditm7);
        String itm_generic_name = db.getSettingValue("pda_itm_generic_name");
        if (!itm_generic_name.equals("")) {
            lbl_itm_generic_name.setText(db.getSettingValue("pda_itm_generic_name"));
        }
        pbo.CheckWidget(txtGenericName, classTitle, lbl_itm_generic_name, item_itm_generic_name, "itm_generic_name in item detail UI");

        TextView txtDescription = (TextView) findViewById(R.id.txtDescription);
        TextView lbl_itm_description = (TextView) findViewById(R.id.txt_itm_description);
        String itm_description = db.getSettingValue("pda_itm_description");
        if (!itm_description.equals("")) {
            lbl_itm_description.setText(db.getSettingValue("pda_itm_description"));
        }
        pbo.CheckWidget(txtDescription, classTitle, lbl_itm_description, lbl_itm_description, " itm_description in item detail UI");

        ImageView itemImage = (ImageView) findViewById(R.id.itemImage);
        TextView NofExpiration = (TextView) findViewById(R.id.NofExpirations);
        TextView NofPromotions = (TextView) findViewById(R.id.NofPromotions);

        // The header fields come straight from the loaded item; balances go through
        // DecimalFormatHelper for display.
        txtItemName.setText(_item.getFld_name());
        txtItemCode.setText(_item.getFld_code());
        txtItemUnite.setText(_item.getFld_unite());
        txtBalance.setText(DecimalFormatHelper.format(_item.getFld_current_balance()));
        txtAvailable.setText(DecimalFormatHelper.format(_item.getFld_available_in_mainstore()));

        //Others
        if (ItemPriceAdapter != null) {
            ItemPriceAdapter.getFld_p1();
        }
        txtWeight.setText(DecimalFormatHelper.format(_item.getFld_weight()));
        txtColor.setText(_item.getFld_color());
        txtExtraColor.setText(_item.getFld_extra_color());
        txtSize.setText(_item.getFld_size());
        txtExtraSize.setText(_item.getFld_extra_size());
        txtClassification.setText(_item.getFld_classification());
        txtManufacturer.setText(_item.getFld_manufacturer());
        txtGenericName.setText(_item.getFld_generic_name());
        txtDescription.setText(_item.getFld_description());

        // The image is stored as raw bytes; when there are none, the ImageView keeps whatever the
        // layout gives it.
        byte[] byteArray = _item.getFld_Image();
        if (byteArray != null) {
            itemImage.setImageBitmap(BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length));
        }

        // ItemHelper computes each quantity from the item and the database, and each result is
        // turned into a double for formatting.
        txtSoldQty.setText(DecimalFormatHelper.format(ItemHelper.getSoldQuantity(_item, db).doubleValue()));
        txtMyRemainQty.setText(DecimalFormatHelper.format(ItemHelper.getRemainQuantity(_item, db).doubleValue()));
        txtReservedQty.setText(DecimalFormatHelper.format(ItemHelper.getReservedQuantity(_item, db).doubleValue()));
        txtMainRemainQty.setText(DecimalFormatHelper.format(ItemHelper.getMainRemainQuantity(_item, db).doubleValue()));
        txtReturnQty.setText(DecimalFormatHelper.format(ItemHelper.getReturnQuantity(_item, db).doubleValue()));

        itemPromotions = db.GetAllItemPromotion();
        // Only promotions for this item are kept; this result is what drives the section below.
        itemPromotions = db.GetPromotionByItemID(_item.getFld_item_id());
        if (itemPromotions.size() > 0) {
            // The count is prefixed to the localized title, for example three promotions give "(3)
            // " followed by the promotion string.
            NofPromotions.setText("(" + itemPromotions.size() + ") " + this.getResources().getString(R.string.promotion));
            lvPromotion = (ListView) findViewById(R.id.promotion_list_view);
            adapterPromotions = new ItemPromotionAdapter(this, itemPromotions);
            lvPromotion.setAdapter(adapterPromotions);
            lvPromotion.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Stops the enclosing parent from intercepting this touch stream so the list
                    // can take the gesture; returning false leaves normal handling to the list
                    // itself.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
            // Sizes the list to show every promotion row at once before the section is made
            // visible.
            setListViewHeightBasedOnChildren(lvPromotion);
            llPromotion.setVisibility(View.VISIBLE);
        } else {
            // With no promotions for this item, the whole promotion block is removed from layout
            // rather than shown empty.
            llPromotion.setVisibility(View.GONE);
        }

        LinearLayout layoutExpiration = (LinearLayout) findViewById(R.id.layoutExpiration);
        // Whether the section appears depends on ItemHelper.HasExpiration, not on the batch count;
        // the list below is built either way.
        if (ItemHelper.HasExpiration(_item, db)) {
            layoutExpiration.setVisibility(View.VISIBLE);
        } else {
            layoutExpiration.setVisibility(View.GONE);
        }
        items = db.GetAllItemExpiration(_item.getFld_item_id());
        // The heading count is written only when batches exist; with none, the view keeps its
        // layout text.
        if (items.size() > 0) {
            NofExpiration.setText("(" + items.size() + ") " + this.getResources().getString(R.string.itemExpiration));
        }

        lv = (ListView) findViewById(R.id.list_view);
        inputSearch = (EditText) findViewById(R.id.inputSearch);
        // The adapter receives the same list object held in items and filters from it.
        adapter = new ItemExpirationAdapter(this, items);
        lv.setAdapter(adapter);
        //Touch listener
        lv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Height is computed once from the unfiltered rows; filtering later changes the rows but
        // does not call this again.
        setListViewHeightBasedOnChildren(lv);

        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                adapter.getFilter().filter(cs);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        // Runs after all views are filled, so it affects resources loaded from this point on.
        LoadLang();
    }

    /**
     * Reads every price from ItemPriceAdapter, so it is only called after that row has been loaded
     * for the selected unit. Prices 2 to 5 are checked along with their labels before their values
     * are written.
     */
    private void SetPriceByUnit() {
        TextView txtPrice1 = (TextView) findViewById(R.id.txtPrice1);
        TextView txtPrice2 = (TextView) findViewById(R.id.txtPrice2);
        TextView lblPrice2 = (TextView) findViewById(R.id.lblPrice2);
        pbo.CheckWidget(txtPrice2, classTitle, lblPrice2, null, "Price 2 in item detail");

        TextView txtPrice3 = (TextView) findViewById(R.id.txtPrice3);
        TextView lblPrice3 = (TextView) findViewById(R.id.lblPrice3);
        pbo.CheckWidget(txtPrice3, classTitle, lblPrice3, null, "Price 3 in item detail");

        TextView txtPrice4 = (TextView) findViewById(R.id.txtPrice4);
        TextView lblPrice4 = (TextView) findViewById(R.id.lblPrice4);
        pbo.CheckWidget(txtPrice4, classTitle, lblPrice4, null, "Price 4 in item detail");

        TextView txtPrice5 = (TextView) findViewById(R.id.txtPrice5);
        TextView lblPrice5 = (TextView) findViewById(R.id.lblPrice5);
        pbo.CheckWidget(txtPrice5, classTitle, lblPrice5, null, "Price 5 in item detail");

        txtPrice1.setText(DecimalFormatHelper.format(ItemPriceAdapter.getFld_p1()));
        txtPrice2.setText(DecimalFormatHelper.format(ItemPriceAdapter.getFld_p2()));
        txtPrice3.setText(DecimalFormatHelper.format(ItemPriceAdapter.getFld_p3()));
        txtPrice4.setText(DecimalFormatHelper.format(ItemPriceAdapter.getFld_p4()));
        txtPrice5.setText(DecimalFormatHelper.format(ItemPriceAdapter.getFld_p5()));
    }

    /**
     * Sets a ListView's height to the sum of its rows plus dividers so that every row shows at
     * once. For example, three rows measuring 40 pixels each with a 2-pixel divider give 120 + 2 ×
     * 2 = 124. An empty adapter gives height 0, because the divider term is clamped by Math.max.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            // pre-condition
            return;
        int totalHeight = 0;
        // Uses the list's current width with mode UNSPECIFIED, so rows are measured without a
        // width limit. Before the list is laid out its width is 0.
        int widthMatchParentorFillParent = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);

        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as convertView; adapters that reuse it, like
            // ItemExpirationAdapter, measure the same view object on each pass.
            view = listAdapter.getView(i, view, listView);
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(widthMatchParentorFillParent, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(widthMatchParentorFillParent, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n − 1 dividers between them, so the divider height is added that many times.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        // Requests a new layout pass so the new height is applied.
        listView.requestLayout();
    }

    /**
     * Applies the language stored in the database to this context's resources and to the process
     * default locale. Nothing changes if no language is stored or it already matches the current
     * configuration.
     */
    public void LoadLang() {
        MobileDbHelper db = new MobileDbHelper(this);
        String lang = db.GetLang();
        Configuration config = getResources().getConfiguration();
        if (!"".equals(lang)
                && !config.locale.getLanguage().equals(lang)) {
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the options menu is empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings action is consumed here with no further effect; other items go to the
            // default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Applies the stored language again each time this screen stops.
        LoadLang();
    }

}
