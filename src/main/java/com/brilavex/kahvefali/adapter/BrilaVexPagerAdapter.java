package com.brilavex.kahvefali.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.brilavex.kahvefali.utils.WrappingViewPager;

import java.util.List;

/**
 * Pages a fixed list of fragments. The tab titles come from titles, by the same index, so both
 * lists need the same length and order.
 */
public class BrilaVexPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public BrilaVexPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> titles) {
        super(fragmentManager);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * A WrappingViewPager is told which page is current, so that it can take that page's height.
     */
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        if (container instanceof WrappingViewPager) {
            ((WrappingViewPager) container).onPageChanged(((Fragment) object).getView());
        }
    }
}
