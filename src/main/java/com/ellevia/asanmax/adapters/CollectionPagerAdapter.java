package com.ellevia.asanmax.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ellevia.asanmax.ViewVouchersFragment;
import com.ellevia.asanmax.VoucherReportFragment;
import com.ellevia.asanmax.helpers.VariableNaming;

/**
 * Pages of the voucher browser: one ViewVouchersFragment per voucher type (Sale, Order, Return,
 * Payment, in VouchersType order), then the report page. The titles decide how many pages there
 * are: one title gives the sales page only, five give all of them.
 */
public class CollectionPagerAdapter extends FragmentStatePagerAdapter {

    private String[] titles = new String[0];

    public CollectionPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        VariableNaming.VouchersType[] types = VariableNaming.VouchersType.values();
        if (position < types.length) {
            ViewVouchersFragment fragment = new ViewVouchersFragment();
            fragment.setVoucherType(types[position]);
            return fragment;
        }
        return VoucherReportFragment.newInstance(titles[position], "");
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
