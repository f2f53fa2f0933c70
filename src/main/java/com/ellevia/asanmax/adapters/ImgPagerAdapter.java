/*
 * Supplies a view pager with one ImgFragment per item group read from the local database when the
 * adapter is built. Titles are supplied separately through setTitles and looked up by the same
 * position as the groups. getTabID maps a page position back to its group's UUID.
 */
package com.ellevia.asanmax.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ellevia.asanmax.ImgFragment;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.models.ItemGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Pages come from every item group in the local database; the page count is the value passed
 * in, capped at the number of item groups.
 */
public class ImgPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private int mNumOfTabs;
    private String[] titles;
    List<ItemGroup> groups = new ArrayList<>();

    public ImgPagerAdapter(FragmentManager fm, int NumOfTabs, Context context) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.context = context;
        groups = new MobileDbHelper(context).GetAllItemGroups();

    }

    @Override
    public Fragment getItem(int position) {
        ImgFragment frag = new ImgFragment();
        try{
            frag.setItemGroup(groups.get(position));
        }catch (Exception ex){
            // Any failure while assigning the group, such as a position past the end of the list,
            // yields null instead of a fragment.
            return null;
        }

        return frag;
    }

    @Override
    public int getCount() {
        // For example, 5 tabs requested with 3 groups stored gives 3 pages.
        return Math.min(mNumOfTabs, groups.size());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Requires setTitles to have been called first with at least getCount entries.
        return this.getTitles()[position];
    }

    public String[] getTitles() {
        return titles;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }
    public UUID getTabID(int position) {
        return groups.get(position).getFld_item_group_id();
    }
}
