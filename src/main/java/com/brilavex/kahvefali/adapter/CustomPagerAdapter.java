/*
 * Each string in texts becomes one TextView page. A page is added to the pager when the pager asks
 * for it and removed when the pager drops it. The page view itself is the key object that
 * instantiateItem returns, so isViewFromObject only needs to compare identities.
 */
package com.brilavex.kahvefali.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilavex.kahvefali.R;

/**
 * Pages through texts, one text per page.
 */
public class CustomPagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private String[] texts;

    public CustomPagerAdapter(Context context, String[] texts) {
        inflater = LayoutInflater.from(context);
        this.texts = texts;
    }

    @Override
    public int getCount() {
        return texts.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // A page belongs to a key only when both are the same object, because instantiateItem
        // hands back the page view itself.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The page is inflated without attaching and then added by hand, so the returned view is
        // the page and not the container. The cast requires that page_text's root view is a
        // TextView.
        TextView page = (TextView) inflater.inflate(R.layout.page_text, container, false);
        page.setText(texts[position]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
