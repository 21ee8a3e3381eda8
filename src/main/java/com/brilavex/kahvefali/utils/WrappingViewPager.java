package com.brilavex.kahvefali.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager as tall as its current page, for use inside a ScrollView. Its adapter reports the
 * current page through {@link #onPageChanged(View)}; a page whose content changes later is taken
 * up again by requestLayout.
 */
public class WrappingViewPager extends ViewPager {

    private View currentView;

    public WrappingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (currentView != null) {
            currentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(currentView.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes the height of the given page from the next layout on. A null page, one whose view is
     * not made yet, leaves the height as it is.
     */
    public void onPageChanged(View view) {
        if (view != null && view != currentView) {
            currentView = view;
            requestLayout();
        }
    }
}
