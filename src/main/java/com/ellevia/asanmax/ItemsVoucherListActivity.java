package com.ellevia.asanmax;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.ellevia.asanmax.adapters.ItemsVoucherAdapter;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.UnCaughtException;
import com.ellevia.asanmax.models.Item;
import com.ellevia.asanmax.models.VoucherDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Screen that shows every item as a voucher row in a list, searchable by name or code, and writes
 * the chosen rows back into VoucherNewActivity.m_adapter on save. The list twin of
 * ImgDetailItemsVoucherListActivity.
 */
public class ItemsVoucherListActivity extends Activity {

    ItemsVoucherAdapter adapter_I;
    static MobileDbHelper db = null;
    EditText inputSearch;

    String filterType = "0";
    /**
     * Static, so it keeps the merged selection across searches and is read by updateVoucherList,
     * the adapter's filter and Save; onCreate clears it on every open.
     */
    public static List<VoucherDetails> allVouchersList = new ArrayList<VoucherDetails>();
    /**
     * True while the list scrolls; the adapter then moves the focus off the rebound edit fields.
     */
    public static boolean scrolled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items_voucher_list);

        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        Intent intent = getIntent();
        // Defaults to price group 1 when the caller passes no extra.
        int priceGroupInt = intent.getIntExtra("com.ellevia.asanmaxapp.voucherdetailsactivity.price_group", 1);

        db = new MobileDbHelper(getApplicationContext());

        ListView lv = (ListView) findViewById(R.id.items_voucher_list_view);

        List<Item> allItems = db.GetAllItems_Full();

        List<VoucherDetails> voucherDetailsList = new ArrayList<>();
        // The adapter's static lists are reset and the selection reseeded from the open voucher,
        // leaving out promotion rows, so lines the screen did not pick are not edited here.
        ItemsVoucherAdapter.tempVoucherList.clear();
        ItemsVoucherAdapter.itemQtyList.clear();
        ItemsVoucherAdapter.spinnersList = new ArrayList<>();
        ItemsVoucherAdapter.discountList.clear();
        allVouchersList.clear();
        scrolled = false;
        for (int i = 0; i < VoucherNewActivity.m_adapter.getCount(); i++) {
            if (!VoucherNewActivity.m_adapter.getItem(i).isFld_is_promotion()) {
                ItemsVoucherAdapter.tempVoucherList.add(VoucherNewActivity.m_adapter.getItem(i));
            }
        }

        // One row per item, each preset to the item's first unit.
        for (Item pd : allItems) {
            VoucherDetails rowV = new VoucherDetails();
            rowV.set_Item(pd);
            rowV.set_Item_id_ref(pd.getFld_item_id());
            rowV.set_Unit_id_ref(db.getItemFirstAllUnitsById(pd.getFld_item_id()).getFld_unit_id_ref());
            voucherDetailsList.add(rowV);
        }

        // preFilterVoucherList and the adapter share this same list object, not a copy.
        ItemsVoucherAdapter.preFilterVoucherList = voucherDetailsList;
        adapter_I = new ItemsVoucherAdapter(ItemsVoucherListActivity.this, ItemsVoucherListActivity.this, voucherDetailsList, priceGroupInt);
        lv.setAdapter(adapter_I);
        // Seeds allVouchersList with every row.
        updateVoucherList(ItemsVoucherAdapter.voucherList, false);

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                scrolled = scrollState != SCROLL_STATE_IDLE;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        inputSearch = (EditText) findViewById(R.id.inputSearch);
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter reads "text,mode"; mode "0" searches all rows by name or sub code.
                adapter_I.getFilter().filter(s + "," + filterType);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        LoadLang();
    }

    /**
     * Merges list into allVouchersList, matching rows by item id. A row for the same item and unit
     * replaces the stored row, while a different unit is appended as a new row. When flagForce is
     * set, each matched stored row without a discount is reset once to its first unit with zero
     * quantities before the merge. Exceptions are printed and swallowed.
     */
    public static void updateVoucherList(List<VoucherDetails> list, boolean flagForce) {
        try {
            if (list.equals(allVouchersList)) {
                return;
            }
            // A larger incoming list is appended whole without matching; this seeds an empty
            // allVouchersList.
            if (list.size() > allVouchersList.size()) {
                allVouchersList.addAll(list);
            } else {
                ImgDetailItemsVoucherListActivity.mergeByItem(allVouchersList, list, flagForce, db);

                // The adapter's cached spinner and discount state is dropped after a merge, since
                // row positions may have shifted. (A new list, because the adapter may have left a
                // fixed-size one there.)
                ItemsVoucherAdapter.spinnersList = new ArrayList<>();
                ItemsVoucherAdapter.discountList.clear();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static List<VoucherDetails> getUpdatedVoucherList() {
        return allVouchersList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.items_voucher_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save_voucher_list) {
            Save();
            return true;
        }

        if (id == R.id.action_filter_voucher_list) {
            // Toggles between "0" (all rows, searchable) and "1" (only the rows with a quantity).
            if (filterType.equals("0")) {
                inputSearch.setVisibility(View.GONE);
                filterType = "1";
            } else {
                inputSearch.setVisibility(View.VISIBLE);
                filterType = "0";
            }
            adapter_I.getFilter().filter(inputSearch.getText() + "," + filterType);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Forces the merge so untouched rows get zero quantities, then keeps only rows that have a
     * quantity or a discount. Any exception returns RESULT_CANCELED, and the activity finishes in
     * either case.
     */
    void Save() {
        Intent returnIntent = new Intent();
        try {
            updateVoucherList(adapter_I.getSelectedItems(), true);
            List<VoucherDetails> updatedList = getUpdatedVoucherList();
            // The voucher's lines are cleared before the refill, including the promotion rows that
            // were skipped when the screen opened.
            VoucherNewActivity.m_adapter.clear();
            for (VoucherDetails vd : updatedList) {
                // add item to the list if quantity OR discount > 0
                if ((vd.get_QuantityWithScale() > 0.0) || (vd.get_Quantity() > 0.0) || (vd.get_Discount() > 0) || (vd.get_DiscountValue() > 0)) {
                    VoucherNewActivity.m_adapter.add(vd);
                }
            }
            // The lines are already in the voucher; nothing more goes back through
            // _addVoucherDetail.
            VoucherNewActivity._addVoucherDetail = null;
            setResult(Activity.RESULT_OK, returnIntent);

        } catch (Exception ex) {
            setResult(Activity.RESULT_CANCELED, returnIntent);
        }

        LoadLang();
        finish();
    }

    /**
     * Applies the language saved in the local database. It does nothing when the saved value is
     * empty or already matches the current locale.
     */
    public void LoadLang() {
        MobileDbHelper mobileDb = new MobileDbHelper(this);
        String my_lang = mobileDb.GetLang();
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        if (!"".equals(my_lang) && !conf.locale.getLanguage().equals(my_lang)) {
            Locale locale = new Locale(my_lang);
            Locale.setDefault(locale);
            conf.locale = locale;
            getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());
        }
    }

}
