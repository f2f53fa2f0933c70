/*
 * Lets the user pick voucher rows from a grid of all items, browsed by item group, and writes the
 * picks back into VoucherNewActivity.m_adapter. onCreate builds one row per item, seeds the
 * adapter's tempVoucherList from the current non-promotion rows, and adds one button per group.
 * Each group click merges the adapter's static voucherList into allVouchersList, then refills
 * voucherList with that group's rows. Save does a final forced merge and copies back only rows
 * with a quantity or discount. The static db and allVouchersList are set in onCreate and used by
 * the static merge methods.
 */
package com.ellevia.asanmax;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ellevia.asanmax.adapters.ImgDetailItemsVoucherAdapter;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.UnCaughtException;
import com.ellevia.asanmax.models.Item;
import com.ellevia.asanmax.models.VoucherDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class ImgDetailItemsVoucherListActivity extends Activity {

    ImgDetailItemsVoucherAdapter adapter_I;
    LinearLayout layoutCats;
    /**
     * Static so that the static updateVoucherList can pass it on to mergeByItem; it is replaced on
     * each onCreate.
     */
    static MobileDbHelper db = null;
    Button prevCat;
    private LinearLayout linearLayout;
    private ProgressBar visit_progress;

    /**
     * Holds "0" (group buttons shown) or "1" (buttons hidden). The filter menu action toggles it.
     */
    String filterType = "0";
    /**
     * Accumulates every merged voucher row across category clicks and Save. onCreate clears it, so
     * each screen starts empty.
     */
    public static List<VoucherDetails> allVouchersList = new ArrayList<VoucherDetails>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_detail_items_voucher_list);

        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        visit_progress = (ProgressBar) findViewById(R.id.visit_progress);
        Intent intent = getIntent();
        // Defaults to price group 1 when the caller passes no price group.
        int priceGroupInt = intent.getIntExtra("com.ellevia.asanmaxapp.voucherdetailsactivity.price_group", 1);
        showProgress(true);

        db = new MobileDbHelper(getApplicationContext());

        GridView gv = (GridView) findViewById(R.id.items_grid);


        List<String> cats = db.GetAllItemGroupsTitles();
        List<Item> allItems = db.GetAllItems_Full();


        List<VoucherDetails> voucherDetailsList = new ArrayList<>();
        ImgDetailItemsVoucherAdapter.tempVoucherList.clear();
        allVouchersList.clear();
        // Only non-promotion rows of the calling voucher are copied into the adapter's
        // tempVoucherList.
        for (int i = 0; i < VoucherNewActivity.m_adapter.getCount(); i++){
                if (!VoucherNewActivity.m_adapter.getItem(i).isFld_is_promotion()){
                    ImgDetailItemsVoucherAdapter.tempVoucherList.add(VoucherNewActivity.m_adapter.getItem(i));
                }
        }

        for (Item pd : allItems) {
            VoucherDetails rowV = new VoucherDetails();
            rowV.set_Item(pd);

            rowV.set_Item_id_ref(pd.getFld_item_id());
            // Each row starts on the first unit that the database returns for its item.
            rowV.set_Unit_id_ref(db.getItemFirstAllUnitsById(pd.getFld_item_id()).getFld_unit_id_ref());
            voucherDetailsList.add(rowV);
        }

        Set<UUID> selectedItemIds = new HashSet<>();
        for (VoucherDetails vItem : ImgDetailItemsVoucherAdapter.tempVoucherList) {
            selectedItemIds.add(vItem.get_Item().getFld_item_id());
        }

        List<UUID> selectedItemsIds = new ArrayList<>(selectedItemIds);
        // For each row whose item id is among the voucher's current item ids, the unit is set
        // again from the item's first unit.
        for (int i=0; i < voucherDetailsList.size(); i++){
            for (int j = 0; j < selectedItemsIds.size(); j++) {
                if (selectedItemsIds.get(j).equals(voucherDetailsList.get(i).get_Item().getFld_item_id())){
                    VoucherDetails vdetails = voucherDetailsList.get(voucherDetailsList.indexOf(voucherDetailsList.get(i)));
                    vdetails.set_Unit_id_ref(db.getItemFirstAllUnitsById(vdetails.get_Item_id_ref()).getFld_unit_id_ref());
                    voucherDetailsList.set(i, vdetails);
                }
            }
        }
        // Both the adapter's preFilterVoucherList and the adapter itself hold this same list
        // object.
        ImgDetailItemsVoucherAdapter.preFilterVoucherList = voucherDetailsList;
        adapter_I = new ImgDetailItemsVoucherAdapter(ImgDetailItemsVoucherListActivity.this, ImgDetailItemsVoucherListActivity.this, voucherDetailsList, priceGroupInt);
        gv.setAdapter(adapter_I);

        layoutCats = (LinearLayout) findViewById(R.id.llCats);

        for (int ci=0; ci < cats.size(); ci++){
            final String catName = cats.get(ci);

            final Button btnCat = new Button(this);
            btnCat.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            btnCat.setText(catName);
            // The view id is the category's index, so the ids run from 0 to cats.size() - 1.
            btnCat.setId(ci);
            btnCat.setTextColor(getResources().getColor(R.color.black));
            btnCat.setBackgroundColor(getResources().getColor(R.color.gray_background));

            btnCat.setPadding(25,25,25,25);
            View divView = new View(this);
            // A 2-pixel-wide, full-height divider between the buttons.
            divView.setLayoutParams(new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT));

            divView.setBackgroundColor(getResources().getColor(R.color.list_item_title));

            layoutCats.addView(btnCat);
            layoutCats.addView(divView);

            btnCat.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                        showProgress(true);
                        // Only one button is highlighted at a time. The previous one is reset
                        // before this one is marked.
                        if (prevCat != null){
                            prevCat.setBackgroundColor(getResources().getColor(R.color.gray_background));
                        }
                        prevCat = btnCat;

                        final String catTitle = btnCat.getText().toString();
                        btnCat.setBackgroundColor(getResources().getColor(R.color.light_gray));

                        UUID catID = db.GetAllItemGroupsByTitle(catTitle);

                        // The rows on screen are merged into allVouchersList before the list is
                        // rebuilt, so edits made under the previous group are kept.
                        updateVoucherList(ImgDetailItemsVoucherAdapter.voucherList, false);
                        List<VoucherDetails> updatedList = getUpdatedVoucherList();
                        ImgDetailItemsVoucherAdapter.voucherList.clear();
                        for (VoucherDetails vd : updatedList){
                                // Only rows whose item belongs to the clicked group are put back
                                // into voucherList.
                                if (vd.get_Item().getFld_custom_group_id_ref().equals(catID)){
                                    ImgDetailItemsVoucherAdapter.voucherList.add(vd);
                                }
                        }

                        adapter_I.notifyAdapterDataSetChanged();

                        showProgress(false);

                }

            });

            // The first group is selected as soon as its button is created. If the filtered list
            // is not larger than the full list, voucherList then points at the unfiltered list.
            if (ci==0){
                showProgress(false);
                btnCat.performClick();
                if (ImgDetailItemsVoucherAdapter.voucherList.size() <= ImgDetailItemsVoucherAdapter.preFilterVoucherList.size()) {
                    ImgDetailItemsVoucherAdapter.voucherList = ImgDetailItemsVoucherAdapter.preFilterVoucherList;
                }
            }

        }

        LoadLang();

    }

    /**
     * If list equals allVouchersList element by element, nothing changes. A longer list is
     * appended whole; for example, when allVouchersList is still empty after onCreate, any
     * non-empty list is copied in. Otherwise the rows are merged by item, and the adapter's
     * spinner and discount lists are cleared. Any exception is printed and ignored, which leaves
     * allVouchersList as far as it got.
     */
    public static void updateVoucherList(List<VoucherDetails> list, boolean flagForce){
        try {
            if (list.equals(allVouchersList)) {
                return;
            }
            if (list.size() > allVouchersList.size()){
                allVouchersList.addAll(list);
            }else {
                mergeByItem(allVouchersList, list, flagForce, db);
                ImgDetailItemsVoucherAdapter.spinnersList.clear();
                ImgDetailItemsVoucherAdapter.spinnersIDList.clear();
                ImgDetailItemsVoucherAdapter.discountList.clear();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The matching part of updateVoucherList, shared with ItemsVoucherListActivity: each row of
     * list is matched into allVouchersList by item id.
     */
    static void mergeByItem(List<VoucherDetails> allVouchersList, List<VoucherDetails> list, boolean flagForce, MobileDbHelper db) {
        // Arrays.asList gives a fixed-size list backed by this array, so set works but add would
        // throw. There is one flag per original row, marking rows already reset by a forced merge.
        Boolean[] itemFlagsList = new Boolean[allVouchersList.size()];
        Arrays.fill(itemFlagsList, false);
        List<Boolean> flagsList = Arrays.asList(itemFlagsList);
        int allVouchersSize = allVouchersList.size();
        // Example with flagForce true: all = [A/unit1 qty 5, no discount] and list = [A/unit2 qty
        // 3]. A is reset to its first unit, unit1, with quantity 0. unit2 matches no row, so
        // A/unit2 is appended. Items not already in allVouchersList are dropped.
        for (int i = 0; i < list.size(); i++) {
            boolean itemFound = false;
            boolean unitMatched = false;
            // Only the rows present before the loop are scanned. Rows appended during the loop are
            // neither matched nor flagged, which keeps j inside flagsList.
            for (int j = 0; j < allVouchersSize; j++) {
                if (allVouchersList.get(j).get_Item().getFld_item_id().equals(list.get(i).get_Item().getFld_item_id())) {

                    // Each existing row is reset at most once per call, even when several incoming
                    // rows share its item.
                    if ((flagForce) && (!flagsList.get(j))) {
                        VoucherDetails itemVoucher = new VoucherDetails(allVouchersList.get(j));
                        if(itemVoucher.get_Discount() == 0) { // Items with a discount keep their unit and quantity
                            itemVoucher.set_Unit_id_ref(db.getItemFirstAllUnitsById(itemVoucher.get_Item_id_ref()).getFld_unit_id_ref());
                            itemVoucher.set_Quantity(0);
                            itemVoucher.set_QuantityWithScale(0);
                            allVouchersList.set(j, itemVoucher);
                        }
                        flagsList.set(j, true);
                    }

                    itemFound = true;
                    // The unit is compared after any reset. An incoming row on the item's first
                    // unit therefore replaces the reset row instead of being added.
                    if (allVouchersList.get(j).get_Unit_id_ref().equals(list.get(i).get_Unit_id_ref())) {
                        allVouchersList.set(j, list.get(i));
                        unitMatched = true;
                    }
                }
            }
            if (itemFound && !unitMatched) {
                allVouchersList.add(list.get(i));
            }
        }
    }

    /**
     * Returns the live shared list itself. Callers iterate over it directly.
     */
    public static List<VoucherDetails> getUpdatedVoucherList(){
        return allVouchersList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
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
            // Switching to "1" hides the group buttons. Each call passes ",0" or ",1" to the
            // adapter's filter.
            if (filterType.equals("0")) {
                layoutCats.setVisibility(View.GONE);
                filterType = "1";
                adapter_I.getFilter().filter("," + filterType);
            }else if (filterType.equals("1")){
                layoutCats.setVisibility(View.VISIBLE);
                filterType = "0";
                adapter_I.getFilter().filter("," + filterType);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    void Save(){
        Intent returnIntent = new Intent();
        try{
            // flagForce true resets the unit and quantity of undiscounted existing rows before the
            // selection is merged.
            updateVoucherList(adapter_I.getSelectedItems(), true);
            List<VoucherDetails> updatedList = getUpdatedVoucherList();
            // The calling voucher's rows are replaced completely by the merged list, filtered
            // below.
            VoucherNewActivity.m_adapter.clear();
            for (VoucherDetails vd : updatedList){
                // add item to the list if quantity OR discount > 0
                if ((vd.get_QuantityWithScale() > 0.0) || (vd.get_Quantity() > 0.0) || (vd.get_Discount() > 0) || (vd.get_DiscountValue() > 0 ) ){
                    VoucherNewActivity.m_adapter.add(vd);
                }
            }
            // RESULT_OK is set only if the whole merge and copy finished. Any exception gives
            // RESULT_CANCELED, with m_adapter possibly already cleared.
            setResult(Activity.RESULT_OK, returnIntent);

        }catch (Exception ex){
            setResult(Activity.RESULT_CANCELED, returnIntent);
        }

        LoadLang();
        finish();

    }

    /**
     * Applies the language saved in the database. It does so only when that language is non-empty
     * and differs from the current configuration. It then sets the JVM default Locale and updates
     * the base context's resources.
     */
    public void LoadLang(){
        MobileDbHelper mobileDb = new MobileDbHelper(this);
        String my_lang = mobileDb.GetLang();
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        if (!"".equals(my_lang) && !conf.locale.getLanguage().equals(my_lang))
        {
            Locale locale = new Locale(my_lang);
            Locale.setDefault(locale);
            conf.locale = locale;
            getBaseContext().getResources().updateConfiguration(conf,getBaseContext().getResources().getDisplayMetrics());
        }
    }

    public void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // linearLayout is disabled while the spinner shows and enabled again when it hides.
            linearLayout.setEnabled(!show);

            visit_progress.setVisibility(show ? View.VISIBLE : View.GONE);
            // Visibility is set both before and after the 200 ms fade, so a spinner that is shown
            // appears at once.
            visit_progress.animate().setDuration(200).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    visit_progress.setVisibility(show ? View.VISIBLE
                            : View.GONE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            visit_progress.setVisibility(show ? View.VISIBLE : View.GONE);
            linearLayout.setEnabled(!show);
        }
    }

}
