/*
 * Collects an email address and asks the user-info service to send a password reset. The button
 * handler checks the field first: an empty or malformed address gets a snackbar, and only a
 * non-empty address matching the platform email pattern shows the shared progress dialog and
 * starts the request. The response arrives on the main thread. A true result shows the server
 * message as a toast and closes the screen, while a false result or a network error shows a
 * snackbar and keeps the screen open. The application is told which activity is current on resume
 * and cleared on pause and destroy.
 */
package com.brilavex.kahvefali.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.base.BaseActivity;
import com.brilavex.kahvefali.model.userInfo.response.RequestPasswordResponse;
import com.brilavex.kahvefali.network.UserInfoService;
import com.brilavex.kahvefali.utils.ProgressDialogUtils;
import com.brilavex.kahvefali.utils.SnackbarUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class MemberForgetPassActivity extends BaseActivity {

    private BrilaVexApplication application;

    private EditText edtMail;

    private Button resetMyPassButton;

    private LinearLayout mainLayout;

    public static void start(Context context) {
        Intent starter = new Intent(context, MemberForgetPassActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_member_forget_pass;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (BrilaVexApplication) getApplicationContext();
        // Opens the soft keyboard on entry and resizes the window, so the layout stays visible
        // above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        bindViews();
        bindClicks();

        // Places the caret at the start of the email field.
        edtMail.setSelection(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        application.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        application.clearReferences();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        application.clearReferences();
    }

    private void bindViews() {
        mainLayout = findViewById(R.id.main_layout);
        edtMail = findViewById(R.id.email_address);
        resetMyPassButton = findViewById(R.id.reset_my_pass_button);
    }

    private void bindClicks() {
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        resetMyPassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(edtMail.getText().toString())) {
                    SnackbarUtils.getInstance().showDismissible(mainLayout,getString(R.string.null_mail));
                } else if (!isValidEmail(edtMail.getText().toString())) {
                    SnackbarUtils.getInstance().showDismissible(mainLayout,getString(R.string.invalid_mail_text));
                }
                if (!TextUtils.isEmpty(edtMail.getText().toString()) && isValidEmail(edtMail.getText().toString())) {
                    ProgressDialogUtils.getInstance().show(MemberForgetPassActivity.this, getString(R.string.progress_message));
                    requestPasswordReset(edtMail.getText().toString());
                }
            }
        });
    }

    /**
     * The emptiness check runs first, and Patterns.EMAIL_ADDRESS must match the whole text, not
     * just part of it.
     */
    private boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private void requestPasswordReset(String email) {
        // The service is created for each request; work runs on an IO thread and the callbacks run
        // on the main thread, where they touch views and the dialog.
        BrilaVexApplication.getNetwork()
                .serviceBuilder("https://api.service-host.example")
                .create(UserInfoService.class)
                .requestPasswordReset(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<RequestPasswordResponse>() {
                    @Override
                    public void onNext(RequestPasswordResponse value) {
                        // Dismissed before the result is checked so the dialog never stays up.
                        // When getResult() is false the server's message shows and the screen
                        // stays open.
                        ProgressDialogUtils.getInstance().dismiss();
                        if (value.getResult()) {
                            Toast.makeText(MemberForgetPassActivity.this, value.getMsg(), Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            SnackbarUtils.getInstance().showDismissible(mainLayout, value.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtils.getInstance().dismiss();
                        // The application turns the throwable into display text.
                        String errorMessage = application.getErrorMessage(e);
                        Snackbar messageView = Snackbar.make(mainLayout, errorMessage, Snackbar.LENGTH_LONG);
                        // The snackbar's text view is switched to multi-line, so a long error
                        // message wraps instead of being cut to a single line.
                        TextView textView = messageView.getView().findViewById(R.id.snackbar_text);
                        textView.setSingleLine(false);
                        messageView.show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
