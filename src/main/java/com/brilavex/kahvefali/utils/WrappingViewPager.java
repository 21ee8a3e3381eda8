package com.brilavex.kahvefali.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager as tall as its current page, for use inside a ScrollView. Its adapter reports the
 * current page through {@link #onPageChanged(View)}, and requestLayout takes up a page whose
 * content has changed.
 */
public class WrappingViewPager extends ViewPager {

    private View currentView;

    public WrappingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The first pass lets the pager make its pages and report the current one. A page made in that
     * pass is reported only by the next, so a second pass runs while none is known.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (currentView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        if (currentView != null) {
            currentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(currentView.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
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
