/*
 * Shows a mail-and-password sign-in form, checks the fields on the device, and sends a valid form
 * to the user service on an IO thread, with the reply handled on the main thread. A successful
 * reply stores the login flag, the returned user and an encoded form of the user's access token in
 * Hawk, then opens the main screen and closes this one. The progress field is set by the login
 * button just before userLogin runs, and the callback that ends the request dismisses it.
 */
package com.brilavex.kahvefali.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.base.BaseActivity;
import com.brilavex.kahvefali.model.userInfo.response.LoginResponse;
import com.brilavex.kahvefali.network.UserInfoService;
import com.brilavex.kahvefali.utils.SnackbarUtils;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.orhanobut.hawk.Hawk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class MemberLoginActivity extends BaseActivity {

    private Button buttonLogin;
    private EditText edtMail;
    private EditText edtPassword;
    private LinearLayout forgotMyPass,mainLayout;
    /**
     * Created again on each login tap that passes validation; the callbacks in userLogin dismiss
     * it, so userLogin must only run after it has been set.
     */
    ProgressDialog progress ;

    public static void start(Context context) {
        Intent starter = new Intent(context, MemberLoginActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_member_login;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STATE_VISIBLE opens the keyboard when the screen appears, and ADJUST_RESIZE shrinks the
        // layout so the fields stay above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        bindViews();
        bindClicks();
        edtMail.setSelection(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void bindViews() {
        mainLayout = findViewById(R.id.main_layout);
        edtMail = findViewById(R.id.email_address);
        edtPassword = findViewById(R.id.password_login);
        buttonLogin = findViewById(R.id.login_button);
        forgotMyPass = findViewById(R.id.forgot_my_pass);
    }

    private void bindClicks() {
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first failing check is reported, in the order empty mail, empty
                // password, malformed mail; for example, an empty mail with an empty password
                // shows only the empty-mail message.
                if (TextUtils.isEmpty(edtMail.getText().toString())){
                    SnackbarUtils.getInstance().showDismissible(mainLayout,MemberLoginActivity.this.getString(R.string.null_mail));
                }else if (TextUtils.isEmpty(edtPassword.getText().toString())){
                    SnackbarUtils.getInstance().showDismissible(mainLayout,MemberLoginActivity.this.getString(R.string.null_password));
                }else  if (!isValidEmail(edtMail.getText().toString())){
                    SnackbarUtils.getInstance().showDismissible(mainLayout,MemberLoginActivity.this.getString(R.string.invalid_mail_text));
                }

                // Re-tests the same three conditions, so the request starts only when none of the
                // branches above fired.
                if (!TextUtils.isEmpty(edtMail.getText().toString()) &&
                        !TextUtils.isEmpty(edtPassword.getText().toString()) &&
                                isValidEmail(edtMail.getText().toString())){

                    progress = ProgressDialog.show(MemberLoginActivity.this, null,
                            MemberLoginActivity.this.getString(R.string.progress_message), true);
                    progress.show();
                    userLogin(edtMail.getText().toString(),edtPassword.getText().toString());
                }

            }
        });

        forgotMyPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MemberForgetPassActivity.start(MemberLoginActivity.this);
            }
        });
    }

    private boolean isValidEmail(CharSequence target) {
        // TextUtils.isEmpty is true for null or zero length, which fails before any matching;
        // otherwise the platform EMAIL_ADDRESS pattern must match the whole text, because
        // matches() is used and not find().
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    private void userLogin(String mail, String password) {
        BrilaVexApplication.getNetwork().
                serviceBuilder("https://api.readings.example").
                create(UserInfoService.class).
                userLogin(mail,password).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new DisposableObserver<LoginResponse>() {
                    @Override
                    public void onNext(LoginResponse value) {
                        // The token comes from the user object inside the reply; saveToken runs
                        // last because it leaves this screen.
                        progress.dismiss();
                        Hawk.put("user_is_login",true);
                        Hawk.put("key_user_info",value.getUser());
                        saveToken(value.getUser().getAccessToken());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The server turns the form down (422) for a wrong mail or password; any
                        // other failure (no network, a server error) shows the general error.
                        progress.dismiss();
                        boolean wrong = e instanceof HttpException && ((HttpException) e).code() == 422;
                        SnackbarUtils.getInstance().showDismissible(mainLayout,MemberLoginActivity.this.getString(wrong ? R.string.mail_pass_error_text : R.string.an_error_occuration_info_text));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void saveToken(String oldToken){
        // The token with a colon appended is Base64-encoded with NO_WRAP, so no line breaks are
        // added; for example, "abc" becomes "abc:" and then "YWJjOg==".
        String token = Base64.encodeToString((oldToken + ":").getBytes(), Base64.NO_WRAP);
        Hawk.put("user_token",token);
        goHomeActivity();
    }

    private void goHomeActivity(){
        MainActivity.start(this,false);
        // Finishing removes the login screen, so Back from the main screen does not return here.
        finish();
    }
}
