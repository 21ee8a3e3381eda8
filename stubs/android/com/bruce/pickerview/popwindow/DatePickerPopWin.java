/*
 * Stand-in for the PickView library's DatePickerPopWin (a UI library that no registry here serves):
 * a dialog with the platform DatePicker between minYear and maxYear, opened at dateChose
 * ("yyyy-MM-dd"), and cancel and confirm buttons; confirm hands the date to the listener (month
 * 1-based) and closes. The wheel text size and column order settings are not kept.
 */
package com.bruce.pickerview.popwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Locale;

/**
 * Extends Dialog and shows the platform DatePicker, whereas the library's DatePickerPopWin is a
 * PopupWindow built from its own scrolling wheels.
 */
public class DatePickerPopWin extends Dialog {

    private DatePickerPopWin(final Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final DatePicker datePicker = new DatePicker(builder.context);
        datePicker.setMinDate(millis(builder.minYear, Calendar.JANUARY, 1));
        datePicker.setMaxDate(millis(builder.maxYear, Calendar.DECEMBER, 31));
        String[] date = builder.dateChose.split("-");
        datePicker.updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));

        Button cancel = button(builder.textCancel, builder.colorCancel, builder.btnTextSize);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        Button confirm = button(builder.textConfirm, builder.colorConfirm, builder.btnTextSize);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int year = datePicker.getYear();
                int month = datePicker.getMonth() + 1;
                int day = datePicker.getDayOfMonth();
                builder.listener.onDatePickCompleted(year, month, day,
                        String.format(Locale.US, "%04d-%02d-%02d", year, month, day));
                dismiss();
            }
        });

        LinearLayout buttons = new LinearLayout(builder.context);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout content = new LinearLayout(builder.context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(buttons);
        content.addView(datePicker);
        setContentView(content);
    }

    private static long millis(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTimeInMillis();
    }

    private Button button(String text, int color, int textSize) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(textSize);
        return button;
    }

    /**
     * The activity argument is ignored, and the dialog opens on the builder's context; the library
     * instead shows its popup over that activity's window.
     */
    public void showPopWin(Activity activity) {
        show();
    }

    public interface OnDatePickedListener {
        void onDatePickCompleted(int year, int month, int day, String dateDesc);
    }

    /**
     * Unlike the library's builder, which starts from defaults such as today's date, this one
     * leaves every field null or 0 until it is set, so build throws if dateChose was never given.
     */
    public static class Builder {

        private final Context context;
        private final OnDatePickedListener listener;
        private String textConfirm;
        private String textCancel;
        private int btnTextSize;
        private int colorConfirm;
        private int colorCancel;
        private int minYear;
        private int maxYear;
        private String dateChose;

        public Builder(Context context, OnDatePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder textConfirm(String textConfirm) {
            this.textConfirm = textConfirm;
            return this;
        }

        public Builder textCancel(String textCancel) {
            this.textCancel = textCancel;
            return this;
        }

        public Builder btnTextSize(int btnTextSize) {
            this.btnTextSize = btnTextSize;
            return this;
        }

        public Builder viewTextSize(int viewTextSize) {
            return this;
        }

        public Builder colorCancel(int colorCancel) {
            this.colorCancel = colorCancel;
            return this;
        }

        public Builder colorConfirm(int colorConfirm) {
            this.colorConfirm = colorConfirm;
            return this;
        }

        public Builder minYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public Builder maxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        public Builder showDayMonthYear(boolean showDayMonthYear) {
            return this;
        }

        public Builder dateChose(String dateChose) {
            this.dateChose = dateChose;
            return this;
        }

        public DatePickerPopWin build() {
            return new DatePickerPopWin(this);
        }
    }
}
