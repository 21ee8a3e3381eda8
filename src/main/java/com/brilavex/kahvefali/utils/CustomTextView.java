package com.brilavex.kahvefali.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView for XML layouts that shows its text in the app's font: the bold one when the layout
 * asks for a bold text style, the regular one otherwise.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontUtils.overrideFonts(context, this, getTypeface() != null && getTypeface().isBold());
    }
}
