/*
 * Shows a swipeable series of pages built from a string array passed in through the fragment
 * arguments, with a dot indicator that follows the selected page. newInstance stores the array in
 * the arguments and onViewCreated reads it back. bindViews then sizes the indicator to the array
 * and hands the array to CustomPagerAdapter, and onPageSelected keeps the pager and the dots in
 * step.
 */
package com.brilavex.kahvefali.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.adapter.CustomPagerAdapter;
import com.brilavex.kahvefali.base.BaseFragment;
import com.rd.PageIndicatorView;

public class HowItWorksFragment extends BaseFragment implements ViewPager.OnPageChangeListener
{
    private FrameLayout mainLayout;

    private PageIndicatorView pageIndicatorView;
    private ViewPager viewPager;

    CustomPagerAdapter mCustomPagerAdapter;

    String []  nasilCalisir;

    /**
     * The array goes into the arguments so it is restored with the fragment when the system
     * recreates it.
     */
    public static HowItWorksFragment newInstance(String [] array)
    {
        Bundle args = new Bundle();
        args.putStringArray("key_nasil_calisir_array", array);
        HowItWorksFragment fragment = new HowItWorksFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int setLayoutId()
    {
        return R.layout.fragment_how_it_works;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        // Without arguments, or with a null array, no views are bound and the pager stays empty.
        if (getArguments() != null)
        {
            nasilCalisir = getArguments().getStringArray("key_nasil_calisir_array");

            if (nasilCalisir != null)
            {
                bindViews(view);
                bindViewsClick();
            }
        }
    }

    private void bindViews(View view)
    {
        mainLayout = view.findViewById(R.id.main_layout);

        pageIndicatorView = view.findViewById(R.id.page_indicator_view);
        // One dot per string, so a four-item array gives four dots.
        pageIndicatorView.setCount(nasilCalisir.length);
        viewPager = view.findViewById(R.id.view_pager);
        mCustomPagerAdapter = new CustomPagerAdapter(getContext(), nasilCalisir);
        viewPager.setAdapter(mCustomPagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    private void bindViewsClick()
    {
    }

    //--- ViewPager ---//

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position)
    {
        // Moves the highlighted dot to the newly selected page, whether the user swiped or the
        // page was changed in code.
        pageIndicatorView.setSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) { }
}
