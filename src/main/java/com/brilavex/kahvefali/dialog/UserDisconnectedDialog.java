/*
 * Shows a five-minute reconnect countdown that the user can't cancel, with dots after the
 * reconnect text that cycle on each tick, and a finish button to leave early. onCreateDialog looks
 * up the text views, binds the button and then starts the timer. Each one-second tick writes
 * mm:ss, redraws the dots and advances tickCount. Running out calls ClosingListener.onFinish,
 * while the button stops the timer and calls OnClose instead, so the caller can tell a timeout
 * from a choice to leave.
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
import android.view.View;
import android.widget.TextView;

import com.brilavex.kahvefali.R;

import java.util.concurrent.TimeUnit;

public class UserDisconnectedDialog extends DialogFragment {

    private UserDisconnectedDialog.ClosingListener closingListener;
    private TextView tvCount, tvTryReconnect;
    /**
     * Kept in a field so the finish button can cancel it. Public so that callers can cancel the
     * countdown as well.
     */
    public CountDownTimer countDownTimer;

    /**
     * Two-digit minutes, then two-digit seconds.
     */
    private static final String FORMAT = "%02d:%02d";

    /**
     * Tick counter; tickCount % 4 picks how many trailing dots follow the reconnect text.
     */
    int tickCount = 0;

    public static UserDisconnectedDialog newInstance(UserDisconnectedDialog.ClosingListener closingListener) {
        Bundle args = new Bundle();
        UserDisconnectedDialog fragment = new UserDisconnectedDialog();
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
        dialog.setContentView(R.layout.dialog_user_disconnected);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // With cancel turned off, the finish button and the timeout are the ways out bound here.
        setCancelable(false);

        tvCount = dialog.findViewById(R.id.count_tv);
        tvTryReconnect = dialog.findViewById(R.id.tv_try_reconnect);

        // The button handler uses countDownTimer only when tapped, by which time countDownStart
        // has set it.
        bindClicks(dialog);
        countDownStart();

        return dialog;
    }

    private void countDownStart() {
        // The countdown lasts 300000 ms, which is five minutes, and ticks once every 1000 ms.
        countDownTimer = new CountDownTimer(300000, 1000) {
            public void onTick(long millisUntilFinished) {
                // For example, 61000 ms gives 1 minute and 61 - 60 = 1 second, shown as "01:01".
                // The hour term subtracts zero below an hour.
                tvCount.setText(String.format(getResources().getConfiguration().locale, FORMAT,
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(
                                TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));

                // The dots are drawn before tickCount is raised, so the first tick shows no dots.
                animateText();

                tickCount++;
            }

            public void onFinish() {
                // The timeout path reports through onFinish, not OnClose.
                closingListener.onFinish();
                dismiss();
            }
        };
        countDownTimer.start();
    }

    private void animateText() {
        // Skips the update when the fragment has no activity, because the string lookup needs it.
        if (getActivity() != null) {
            String text = getActivity().getString(R.string.try_reconnect_text);

            // The dots cycle from none to three. For example, tickCount = 7 gives 7 % 4 = 3 dots.
            switch (tickCount % 4) {
                case 0:
                    tvTryReconnect.setText(String.format(getResources().getConfiguration().locale, "%s", text));
                    break;
                case 1:
                    tvTryReconnect.setText(String.format(getResources().getConfiguration().locale, "%s.", text));
                    break;
                case 2:
                    tvTryReconnect.setText(String.format(getResources().getConfiguration().locale, "%s..", text));
                    break;
                case 3:
                    tvTryReconnect.setText(String.format(getResources().getConfiguration().locale, "%s...", text));
                    break;
            }

        }
    }

    private void bindClicks(Dialog view) {
        view.findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is stopped first, so it can't later fire onFinish for a dialog the
                // user already closed.
                countDownTimer.cancel();
                closingListener.OnClose();
                dismiss();
            }
        });
    }


    /**
     * OnClose reports the finish button and onFinish reports the timeout; each close path calls
     * one of them.
     */
    public interface ClosingListener {
        void OnClose();
        void onFinish();
    }


}
