/*
 * Sets view sizes and margins given in dp by converting them to pixels with the activity's display
 * density and assigning a newly built LayoutParams. Any rules, margins or weights the view had
 * before are dropped. The class also estimates the physical screen diagonal in inches: both
 * getScreenInches methods first refresh the real pixel size into mWidthPixels and mHeightPixels,
 * then divide each by the display's dpi. Those two fields hold current values only right after
 * setRealDeviceSizeInPixels runs.
 */
package com.brilavex.kahvefali.utils;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.text.DecimalFormat;

public class ResizeItemUtils {

    /**
     * Supplies the display density and the window manager that every method reads, so it must be
     * non-null.
     */
    private Activity activity;

    private int mWidthPixels = 0;

    private int mHeightPixels = 0;

    public ResizeItemUtils(Activity activity) {
        this.activity = activity;
    }

    public void resizeItemRelativeCenter(View view, int width, int height) {

        // Each method's LayoutParams class must match the view's parent layout, because the parent
        // reads the params as its own type; here that parent is a RelativeLayout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int widthPixels = getDp(width);
        int heightPixels = getDp(height);

        lp.width = widthPixels;
        lp.height = heightPixels;
        // Centers the view both horizontally and vertically inside the parent.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        view.setLayoutParams(lp);

    }

    public void resizeItemRelative(View view, int topMargin) {

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        int margin = getDp(topMargin);

        lp.setMargins(0, margin, 0, 0);

        view.setLayoutParams(lp);

    }

    public void collapseContainer(View view) {

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // A negative top margin pulls the view up. At density 2.0, getDp(-56) gives (int)(-111.5)
        // = -111 px, because the cast truncates toward zero.
        int margin = getDp(-56);

        lp.setMargins(0, margin, 0, 0);

        view.setLayoutParams(lp);

    }

    public void collapseToolbar(View view) {

        // A zero height inside a LinearLayout keeps the full width but takes up no vertical space.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);

        view.setLayoutParams(lp);

    }

    public void expandContainer(View view, int height) {

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int heightPixels = getDp(height);

        lp.height = heightPixels;

        view.setLayoutParams(lp);

    }

    public void resizeRelativeBottom(View view, int width, int height) {

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int widthPixels = getDp(width);
        int heightPixels = getDp(height);

        lp.width = widthPixels;
        lp.height = heightPixels;
        // Pins the view to the parent's bottom edge with the given pixel size.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        view.setLayoutParams(lp);

    }

    public void resizeItemLinear(View view, int width, int height) {

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        int widthPixels = getDp(width);
        int heightPixels = getDp(height);

        lp.width = widthPixels;
        lp.height = heightPixels;

        view.setLayoutParams(lp);

    }

    public void marginItemLinear(View view, int topMargin, int bottomMargin) {

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        int marginTop = getDp(topMargin);
        int marginBottom = getDp(bottomMargin);

        lp.setMargins(0, marginTop, 0, marginBottom);

        view.setLayoutParams(lp);

    }

    /**
     * Rounds positive values to the nearest pixel: at density 1.5, 15 dp gives 22.5 + 0.5 = 23.0,
     * which becomes 23 px.
     */
    private int getDp(int dp) {
        float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public void resizeItemCardView(View view, int width, int height) {

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        int widthPixels = getDp(width);
        int heightPixels = getDp(height);

        lp.width = widthPixels;
        lp.height = heightPixels;

        view.setLayoutParams(lp);

    }

    public void setLinearMarginLeftRight(View view, int leftMargin, int rightMargin, int topMargin) {

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        int leftPixels = getDp(leftMargin);
        int rightPixels = getDp(rightMargin);
        int topPixel = getDp(topMargin);

        lp.setMargins(leftPixels, topPixel, rightPixels, 0);

        view.setLayoutParams(lp);

    }

    public void setMarginTopRelative(View view, int marginTop) {

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int topMargin = getDp(marginTop);

        lp.setMargins(0, topMargin, 0, 0);
        // Only the top margin is set, and the view is centered horizontally.
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        view.setLayoutParams(lp);

    }

    /**
     * Starts from getMetrics, which may leave out system bars, then tries to replace the size with
     * the full display size by reflection. Any failure leaves the getMetrics values in place.
     */
    private void setRealDeviceSizeInPixels() {

        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        mWidthPixels = displayMetrics.widthPixels;
        mHeightPixels = displayMetrics.heightPixels;

        // includes window decorations (statusbar bar/menu bar)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            try {
                // On older releases the raw size comes from the getRawWidth and getRawHeight
                // methods, which are looked up by name.
                mWidthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                mHeightPixels = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception ignored) {
            }

        // includes window decorations (statusbar bar/menu bar)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            try {
                Point realSize = new Point();
                // getRealSize fills the Point with the full display size, including the status and
                // navigation bars.
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                mWidthPixels = realSize.x;
                mHeightPixels = realSize.y;
            } catch (Exception ignored) {
            }

    }

    public String getScreenInchesString() {

        setRealDeviceSizeInPixels();

        DisplayMetrics dm = new DisplayMetrics();

        WindowManager windowManager = activity.getWindowManager();

        windowManager.getDefaultDisplay().getMetrics(dm);

        // Divides an int by the float dpi. For example, 1080 x 1920 px at 480 dpi gives 2.25 and
        // 4.0 inches, and sqrt(5.0625 + 16) is about 4.59.
        double x = Math.pow(mWidthPixels / dm.xdpi, 2);
        double y = Math.pow(mHeightPixels / dm.ydpi, 2);

        double screenInches = Math.sqrt(x + y);

        // "#.00" always prints two decimals and drops a zero integer part, so 0.5 becomes ".50".
        // The default locale picks the separator, and rounding is half-even.
        DecimalFormat decimalFormat = new DecimalFormat("#.00");

        Log.d("SCREEN_DEBUG", "DECIMAL FORMAT : " + decimalFormat.format(screenInches));

        return decimalFormat.format(screenInches);
    }

    /**
     * Same computation as getScreenInchesString, returned unrounded.
     */
    public double getScreenInches() {

        setRealDeviceSizeInPixels();

        DisplayMetrics dm = new DisplayMetrics();

        WindowManager windowManager = activity.getWindowManager();

        windowManager.getDefaultDisplay().getMetrics(dm);

        double x = Math.pow(mWidthPixels / dm.xdpi, 2);
        double y = Math.pow(mHeightPixels / dm.ydpi, 2);

        double screenInches = Math.sqrt(x + y);

        Log.d("SCREEN_DEBUG", "SCREEN INCHES : " + String.valueOf(screenInches));

        return screenInches;
    }

}
