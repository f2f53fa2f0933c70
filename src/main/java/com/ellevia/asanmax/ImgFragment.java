/*
 * Builds a grid of one group's items from the local database each time the view is created. Each
 * row decodes its stored image bytes into a bitmap on the UI thread as it is drawn. The group
 * comes from setItemGroup, or, when the system recreates the page, from the id kept in the
 * arguments, in which case only the id is known. The tap handler picks its path from the host
 * activity's calling activity and its intent extras.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ellevia.asanmax.helpers.DecimalFormatHelper;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.models.Item;
import com.ellevia.asanmax.models.ItemGroup;

import java.util.List;
import java.util.UUID;

/**
 * One tab of ItemsImgActivity: the items of one group with their images, in name order (the order
 * VoucherImgSlidePagerActivity pages through). A tap
 * - when browsing (no calling activity) opens ItemDetailActivity;
 * - when adding lines to a voucher (the caller passed the voucher's lines, "total") opens the
 *   group's slide pager at the tapped item; ItemsImgActivity handles its result (request 12);
 * - otherwise (the item picker, request 21) returns the item id and closes.
 */
public class ImgFragment extends Fragment {

    /**
     * Argument key holding the group id as a UUID string.
     */
    private static final String GROUP_ID = "group_id";
    /**
     * Set by setItemGroup; after the page is recreated it is null until onCreateView rebuilds it
     * from the arguments.
     */
    private ItemGroup itemGroup;

    /**
     * Call this before the page is added: setArguments fails once the fragment's state has been
     * saved.
     */
    public void setItemGroup(ItemGroup itemGroup) {
        this.itemGroup = itemGroup;
        // The id also goes in the arguments, so a page the system recreates still knows its group.
        Bundle args = new Bundle();
        args.putString(GROUP_ID, itemGroup.getFld_item_group_id().toString());
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_img, container, false);
        // The rebuilt group carries only its id; its other fields keep their default values.
        if (itemGroup == null && getArguments() != null) {
            itemGroup = new ItemGroup();
            itemGroup.setFld_item_group_id(UUID.fromString(getArguments().getString(GROUP_ID)));
        }
        MobileDbHelper db = new MobileDbHelper(getActivity());
        // Loaded once per view creation; the adapter and the click handler index this same final
        // list, so their positions agree.
        final List<Item> items = db.GetAllItems_ItemsImgAdapter(itemGroup);
        // Read once here, so a change to this setting shows only when the grid is built again.
        final boolean hideBalance = "yes".equalsIgnoreCase(db.getSettingValue("PDA_HideItemBalance"));

        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Rows are identified by position alone.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row view when the grid offers one and inflates a new row
                // otherwise.
                View vi = convertView != null ? convertView
                        : LayoutInflater.from(parent.getContext()).inflate(R.layout.img_grid_item, parent, false);
                Item item = items.get(position);
                ImageView image = (ImageView) vi.findViewById(R.id.img_item);
                byte[] bytes = item.getFld_Image();
                // A null or empty blob shows the placeholder; decodeByteArray returns null for
                // bytes it cannot decode, which leaves the image empty.
                if (bytes != null && bytes.length > 0) {
                    image.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                } else {
                    image.setImageResource(R.drawable.no_image_icon);
                }
                ((TextView) vi.findViewById(R.id.img_item_name)).setText(item.getFld_name());
                TextView balance = (TextView) vi.findViewById(R.id.img_item_balance);
                // Visibility is set on every call because a recycled row keeps the state of the
                // item it showed before.
                balance.setVisibility(hideBalance ? View.GONE : View.VISIBLE);
                balance.setText(DecimalFormatHelper.format(item.getFld_current_balance()));
                return vi;
            }
        });

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Activity activity = getActivity();
                UUID itemId = items.get(position).getFld_item_id();
                // No calling activity means the host was started with startActivity rather than
                // for a result, so this is plain browsing.
                if (activity.getCallingActivity() == null) {
                    Intent intent = new Intent(activity, ItemDetailActivity.class);
                    intent.putExtra("com.ellevia.asanmaxapp.ITEM_ID", itemId);
                    startActivity(intent);
                } else if (activity.getIntent().hasExtra("total")) {
                    // The group id is stored in ItemsImgActivity's static field as well as passed
                    // as an extra.
                    ItemsImgActivity.tabID = itemGroup.getFld_item_group_id();
                    Intent intent = new Intent(activity, VoucherImgSlidePagerActivity.class);
                    intent.putExtra(VoucherImgSlidePagerActivity.TAB_ID, ItemsImgActivity.tabID);
                    intent.putExtra(VoucherImgSlidePagerActivity.ITEM_POSITION, position);
                    // The price group from the host intent is passed on, with 1 used when the
                    // extra is absent.
                    intent.putExtra("com.ellevia.asanmaxapp.voucherdetailsactivity.price_group",
                            activity.getIntent().getIntExtra("com.ellevia.asanmaxapp.voucherdetailsactivity.price_group", 1));
                    // Started from the activity rather than the fragment, so the request 12 result
                    // is delivered to the activity's onActivityResult.
                    activity.startActivityForResult(intent, 12);
                } else {
                    // The result intent carries only the item id; finish hands it back to the
                    // caller.
                    Intent intent = new Intent();
                    intent.putExtra("com.ellevia.asanmaxapp.ITEM_ID", itemId);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }
        });
        return grid;
    }
}
