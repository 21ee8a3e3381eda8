/*
 * Shows a five-minute countdown that the user can't cancel while waiting, with dots after the
 * waiting text that cycle on each tick. onCreateDialog looks up the two text views and then starts
 * the timer. Each one-second tick writes the remaining time as mm:ss, redraws the dots and
 * advances tickCount. When the timer runs out, it calls ClosingListener.onFinish and dismisses the
 * dialog.
 */
package com.brilavex.kahvefali.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.brilavex.kahvefali.R;

import java.util.concurrent.TimeUnit;

public class TellerDisconnectedDialog extends DialogFragment {


    private TellerDisconnectedDialog.ClosingListener closingListener;
    private TextView tvCount;
    /**
     * Public so that callers can cancel the countdown.
     */
    public CountDownTimer countDownTimer;
    private TextView tvPleaseWait;

    /**
     * Two-digit minutes, then two-digit seconds.
     */
    private static final String FORMAT = "%02d:%02d";
    /**
     * Tick counter; tickCount % 4 picks how many trailing dots follow the waiting text.
     */
    int tickCount = 0;

    public static TellerDisconnectedDialog newInstance(TellerDisconnectedDialog.ClosingListener closingListener) {
        Bundle args = new Bundle();
        TellerDisconnectedDialog fragment = new TellerDisconnectedDialog();
        fragment.closingListener = closingListener;
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance sets the listener on this instance only: one that the system recreates has
        // lost it and closes at once.
        if (closingListener == null) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_teller_disconnected);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The back key and taps outside can't close the dialog, so it stays open until the
        // countdown ends or it is dismissed from code.
        setCancelable(false);

        // Both views must be found before countDownStart, because its ticks write to them.
        tvCount = dialog.findViewById(R.id.count_tv);
        tvPleaseWait = dialog.findViewById(R.id.tv_please_wait);

        countDownStart();

        return dialog;
    }

    private void countDownStart() {
        // The countdown lasts 300000 ms, which is five minutes, and ticks once every 1000 ms.
        countDownTimer = new CountDownTimer(300000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Shows the minutes left within the hour and the seconds left within the minute.
                // For 299000 ms that gives 4 minutes and 299 - 240 = 59 seconds, shown as "04:59".
                // The hour term subtracts zero for anything under an hour.
                tvCount.setText(String.format(getResources().getConfiguration().locale, FORMAT,
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(
                                TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));

                // The dots are drawn before tickCount is raised, so the first tick shows the text
                // with no dots.
                animateText();

                tickCount++;
            }

            public void onFinish() {
                // The listener is told before the dialog goes away.
                closingListener.onFinish();
                dismiss();
            }
        };
        countDownTimer.start();
    }

    /**
     * Skips the update when the fragment has no activity, because the string lookup needs it.
     */
    private void animateText() {
        if (getActivity() != null) {
            String text = getActivity().getString(R.string.progress_message);

            // The dots cycle from none to three. For example, the sixth tick has tickCount = 5, and 5 % 4
            // = 1 gives one dot.
            switch (tickCount % 4) {
                case 0:
                    tvPleaseWait.setText(String.format(getResources().getConfiguration().locale, "%s", text));
                    break;
                case 1:
                    tvPleaseWait.setText(String.format(getResources().getConfiguration().locale, "%s.", text));
                    break;
                case 2:
                    tvPleaseWait.setText(String.format(getResources().getConfiguration().locale, "%s..", text));
                    break;
                case 3:
                    tvPleaseWait.setText(String.format(getResources().getConfiguration().locale, "%s...", text));
                    break;
            }

        }
    }

    public interface ClosingListener {
        void onFinish();
    }

}
