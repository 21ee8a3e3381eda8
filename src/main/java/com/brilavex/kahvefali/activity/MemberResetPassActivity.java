/*
 * Lets a user set a new password, using a token that arrives in the query of the URI the activity
 * was opened with. After the two fields pass local checks, both passwords and the token are sent
 * to the user service. A positive result shows the server's message, opens the login screen and
 * closes this one; a negative result or a failure leaves the screen open with a message. While the
 * screen is in the foreground it is registered with the application as the current activity, and
 * that reference is cleared when the screen pauses or is destroyed.
 */
package com.brilavex.kahvefali.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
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

public class MemberResetPassActivity extends BaseActivity {

    /**
     * Null when the activity was opened without a data URI, as start() does, or when the URI has
     * no token parameter; it is sent as it stands either way.
     */
    private String token;
    private LinearLayout mainLayout;
    private Button saveButton;
    private EditText edtPassword,edtPasswordConfirm;

    private BrilaVexApplication application;


    public static void start(Context context) {
        Intent starter = new Intent(context, MemberResetPassActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_member_reset_pass;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (BrilaVexApplication) getApplicationContext();
        Intent intent = getIntent();
        intent.getAction();
        Uri resetUri = intent.getData();
        if (resetUri != null) {
            // getQueryParameter returns the decoded value, so a URI ending in "?token=abc" gives
            // "abc".
            token = resetUri.getQueryParameter("token");
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        bindViews();
        bindClicks();
        edtPassword.setSelection(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and cleared in onPause, so the application holds this
        // activity only while it is in the foreground.
        application.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        application.clearReferences();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        application.clearReferences();
    }

    private void bindViews() {
        mainLayout = findViewById(R.id.main_layout);
        edtPassword = findViewById(R.id.edt_password);
        edtPasswordConfirm = findViewById(R.id.edt_password_confirm);
        saveButton = findViewById(R.id.save_button);
    }

    private void bindClicks() {
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first failing check is shown, and both empty cases share the
                // null_password message; equals() compares exactly, so "abc" and "abc " count as
                // different.
                if (TextUtils.isEmpty(edtPassword.getText().toString())){
                    SnackbarUtils.getInstance().showDismissible(mainLayout,MemberResetPassActivity.this.getString(R.string.null_password));
                }else if (TextUtils.isEmpty(edtPasswordConfirm.getText().toString())){
                    SnackbarUtils.getInstance().showDismissible(mainLayout,MemberResetPassActivity.this.getString(R.string.null_password));
                }else if (!edtPassword.getText().toString().equals(edtPasswordConfirm.getText().toString())){
                    SnackbarUtils.getInstance().showDismissible(mainLayout,MemberResetPassActivity.this.getString(R.string.not_match_passwords));
                }

                // Repeats the three conditions, so the request starts only when no message was
                // shown above.
                if (!TextUtils.isEmpty(edtPassword.getText().toString()) &&
                        !TextUtils.isEmpty(edtPasswordConfirm.getText().toString()) &&
                        edtPassword.getText().toString().equals(edtPasswordConfirm.getText().toString())){
                    // The progress dialog comes from a shared ProgressDialogUtils instance, and
                    // both onNext and onError dismiss it through that same instance.
                    ProgressDialogUtils.getInstance().
                            show(MemberResetPassActivity.this,MemberResetPassActivity.this.getString(R.string.progress_message));
                    resetPassword(edtPassword.getText().toString(),edtPasswordConfirm.getText().toString());
                }


            }
        });
    }

    private void resetPassword(String pass, String passRepeat){
        BrilaVexApplication.getNetwork().
                serviceBuilder("https://api.readings.example").
                create(UserInfoService.class).
                resetPassword(pass,passRepeat,this.token).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new DisposableObserver<RequestPasswordResponse>() {
                    @Override
                    public void onNext(RequestPasswordResponse value) {
                        ProgressDialogUtils.getInstance().dismiss();
                        // When getResult() is false the server's message shows and the screen
                        // stays open.
                        if (value.getResult()){
                            Toast.makeText(MemberResetPassActivity.this, value.getMsg(), Toast.LENGTH_SHORT).show();
                            MemberLoginActivity.start(MemberResetPassActivity.this);
                            finish();
                        }else {
                            SnackbarUtils.getInstance().showDismissible(mainLayout,value.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtils.getInstance().dismiss();
                        // The application turns the throwable into display text, and it is shown
                        // for LENGTH_LONG.
                        String errorMsg = application.getErrorMessage(e);
                        Snackbar snackbar =  Snackbar.make(mainLayout,errorMsg,Snackbar.LENGTH_LONG);
                        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                        // Turning off single-line mode on the snackbar's text view lets a long
                        // error message wrap instead of being cut to one line.
                        tv.setSingleLine(false);
                        snackbar.show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
