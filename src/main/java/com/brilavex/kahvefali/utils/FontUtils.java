package com.brilavex.kahvefali.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilavex.kahvefali.R;

/**
 * Applies the app's fonts, loaded from the assets folder "fonts/".
 */
public final class FontUtils {

    private static final String REGULAR_FONT = "fonts/Proxima_Nova_Regular.otf";

    public static void regular(Context context, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), REGULAR_FONT));
    }

    /**
     * Sets the bold or the regular font on the view, or, for a ViewGroup, on every TextView
     * inside it at any depth.
     */
    public static void overrideFonts(Context context, View view, boolean bold) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                overrideFonts(context, group.getChildAt(i), bold);
            }
        } else if (view instanceof TextView) {
            if (bold) {
                ((TextView) view).setTypeface(Typeface.createFromAsset(context.getAssets(),
                        "fonts/" + context.getString(R.string.ProximaNova_Bold)));
            } else {
                regular(context, (TextView) view);
            }
        }
    }
}
