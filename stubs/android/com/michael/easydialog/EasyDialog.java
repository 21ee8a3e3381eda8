/*
 * Stand-in for the EasyDialog library (a UI library that no registry here serves): a full-screen
 * dialog without title, tinted with the outside colour, that shows the given layout on its
 * background colour just below (GRAVITY_BOTTOM) or just above (GRAVITY_TOP) the anchor view, either
 * across the width within the left and right margins (px) or as wide as its content from the
 * anchor's left edge. A tap outside the layout dismisses it when asked. No animation.
 */
package com.michael.easydialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Unlike the EasyDialog library, show draws no small triangle pointing at the anchor view, so the
 * box sits flush against the anchor's edge.
 */
public class EasyDialog {

    public static final int GRAVITY_TOP = 0;
    public static final int GRAVITY_BOTTOM = 1;

    private final Dialog dialog;
    private View layout;
    private View attachedView;
    private int gravity = GRAVITY_BOTTOM;
    private int backgroundColor;
    private int outsideColor;
    private boolean touchOutsideDismiss;
    private boolean matchParent;
    private int marginLeft;
    private int marginRight;

    public EasyDialog(Context context) {
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public EasyDialog setLayout(View layout) {
        this.layout = layout;
        return this;
    }

    public EasyDialog setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public EasyDialog setLocationByAttachedView(View attachedView) {
        this.attachedView = attachedView;
        return this;
    }

    public EasyDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * Both arguments are ignored here, unlike EasyDialog, where the duration and values drive an
     * alpha animation when the dialog is shown; setAnimationAlphaDismiss below ignores its
     * arguments the same way.
     */
    public EasyDialog setAnimationAlphaShow(int duration, float... values) {
        return this;
    }

    public EasyDialog setAnimationAlphaDismiss(int duration, float... values) {
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean touchOutsideDismiss) {
        this.touchOutsideDismiss = touchOutsideDismiss;
        return this;
    }

    public EasyDialog setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
        return this;
    }

    public EasyDialog setOutsideColor(int color) {
        outsideColor = color;
        return this;
    }

    public EasyDialog setMarginLeftAndRight(int left, int right) {
        marginLeft = left;
        marginRight = right;
        return this;
    }

    public EasyDialog show() {
        FrameLayout outside = new FrameLayout(dialog.getContext());
        outside.setBackgroundColor(outsideColor);
        outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (touchOutsideDismiss) {
                    dismiss();
                }
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] location = new int[2];
        attachedView.getLocationInWindow(location);
        if (gravity == GRAVITY_TOP) {
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = attachedView.getRootView().getHeight() - location[1];
        } else {
            params.gravity = Gravity.TOP;
            params.topMargin = location[1] + attachedView.getHeight();
        }
        params.leftMargin = marginLeft + (matchParent ? 0 : location[0]);
        params.rightMargin = marginRight;
        FrameLayout content = new FrameLayout(dialog.getContext());
        content.setBackgroundColor(backgroundColor);
        content.setClickable(true);
        content.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        outside.addView(content, params);
        dialog.setContentView(outside);
        dialog.show();
        return this;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
