/*
 * Shows a sign-up form with name, mail, password and an agreement checkbox, and fetches the
 * terms-of-use and privacy texts from the user service as soon as the screen is created. Tapping
 * either label opens the matching text in an AgreementDialog once it has arrived, and closing that
 * dialog ticks the checkbox. A valid form is sent along with the stored key_user_ref_code value.
 * On success, the login flag, the user and the encoded access token go into Hawk and the main
 * screen opens. The registration request is disposed if the activity is destroyed first.
 */
package com.brilavex.kahvefali.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.base.BaseActivity;
import com.brilavex.kahvefali.dialog.AgreementDialog;
import com.brilavex.kahvefali.model.userInfo.response.ContentResponse;
import com.brilavex.kahvefali.model.userInfo.response.TokenResponse;
import com.brilavex.kahvefali.network.UserInfoService;
import com.brilavex.kahvefali.utils.SnackbarUtils;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.orhanobut.hawk.Hawk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class MemberRegisterActivity extends BaseActivity {

    private EditText edtNameSurname,edtMail,edtPassword;
    private LinearLayout mainLayout;
    private CheckBox agreementChk;
    private TextView termOfUseLabel,privacyLabel;
    /**
     * Both stay null until their fetch succeeds; the fetch's onError does nothing, so after a
     * failure they stay null for the life of the screen and the matching label tap is ignored.
     */
    String termsOfUse,privacy;
    ProgressDialog progress ;
    /**
     * Holds the subscription returned by subscribeWith so onDestroy can cancel it, which keeps its
     * callbacks from touching the dialog or opening the main screen after this activity is gone.
     */
    Disposable registerRequest;

    public static void start(Context context) {
        Intent starter = new Intent(context, MemberRegisterActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_member_register;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        // Starts both text fetches here, so they can load while the form is being filled in.
        bindAgreements();
        bindClicks();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stays null when no register tap has passed validation, hence the check.
        if (registerRequest != null)
            registerRequest.dispose();
    }

    private void bindViews() {
        mainLayout = findViewById(R.id.main_layout);

        edtNameSurname = findViewById(R.id.name_surname);
        edtMail = findViewById(R.id.email_address);
        edtPassword = findViewById(R.id.password);

        agreementChk = findViewById(R.id.check_agree);
        termOfUseLabel = findViewById(R.id.term_of_use_label);
        privacyLabel = findViewById(R.id.privacy_label);
    }

    private void bindClicks() {
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        findViewById(R.id.register_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first failing check is reported, in the order name, empty mail, mail
                // format, password, agreement; for example, a filled form with the box unticked
                // shows only the agreement message.
                if (TextUtils.isEmpty(edtNameSurname.getText().toString())){
                    SnackbarUtils.getInstance().showDismissible(mainLayout,MemberRegisterActivity.this.getString(R.string.null_name));
                }else if (TextUtils.isEmpty(edtMail.getText().toString())){
                    SnackbarUtils.getInstance().showDismissible(mainLayout,MemberRegisterActivity.this.getString(R.string.null_mail));
                }else if (!isValidEmail(edtMail.getText().toString())){
                    SnackbarUtils.getInstance().showDismissible(mainLayout,MemberRegisterActivity.this.getString(R.string.invalid_mail_text));
                }else if (TextUtils.isEmpty(edtPassword.getText().toString())){
                    SnackbarUtils.getInstance().showDismissible(mainLayout,MemberRegisterActivity.this.getString(R.string.null_password));
                }else if (!agreementChk.isChecked()){
                    SnackbarUtils.getInstance().showDismissible(mainLayout,MemberRegisterActivity.this.getString(R.string.null_agrement_text));
                }

                // Repeats every condition of the chain above, so the request is sent only when no
                // message was shown.
                if (!TextUtils.isEmpty(edtNameSurname.getText().toString()) &&
                        !TextUtils.isEmpty(edtMail.getText().toString()) &&
                        isValidEmail(edtMail.getText().toString())&&
                        !TextUtils.isEmpty(edtPassword.getText().toString()) &&
                        agreementChk.isChecked()){
                    progress = ProgressDialog.show(MemberRegisterActivity.this, null,
                            MemberRegisterActivity.this.getString(R.string.progress_message), true);
                    progress.show();
                    sendUserInfo();
                }
            }
        });

        termOfUseLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap before the text has arrived, or after its fetch failed, does nothing.
                if (termsOfUse!=null){
                    showDialog(MemberRegisterActivity.this.getString(R.string.agreement_dialog_title), termsOfUse);
                }
            }
        });

        privacyLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (privacy!=null){
                    showDialog(MemberRegisterActivity.this.getString(R.string.privacy_policy_text),privacy);
                }
            }
        });
    }

    private void showDialog(String title, String description){
        AgreementDialog dialog = AgreementDialog.getInstance(title,description);
        dialog.show(getSupportFragmentManager(), "");
        // DialogFragment builds its Dialog only when the pending transaction runs; running it now
        // makes getDialog() non-null on the next line, where the dismiss listener is attached.
        getSupportFragmentManager().executePendingTransactions();
        dialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Closing either text dialog, however it is closed, counts as accepting the
                // agreement.
                if (!agreementChk.isChecked()){
                    agreementChk.setChecked(true);
                }
            }
        });
    }

    private void bindAgreements() {
        getTermsOfUse();
        getPrivacy();
    }

    private void getTermsOfUse(){
        BrilaVexApplication.getNetwork().
                serviceBuilder("https://api.readings.example").
                create(UserInfoService.class).
                getTermsofuse().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new DisposableObserver<ContentResponse>() {
                    @Override
                    public void onNext(ContentResponse value) {
                        // Delivered on the main thread, so the click handlers that read this field
                        // see the value without extra synchronisation.
                        termsOfUse = value.getContent();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void getPrivacy(){
        BrilaVexApplication.getNetwork().
                serviceBuilder("https://api.readings.example").
                create(UserInfoService.class).
                getPrivacy().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new DisposableObserver<ContentResponse>() {
                    @Override
                    public void onNext(ContentResponse value) {
                        privacy = value.getContent();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void sendUserInfo(){
        // The fields are read at call time and passed as mail, name, password, then the ref code
        // value.
        registerRequest = BrilaVexApplication.getNetwork().
                serviceBuilder("https://api.readings.example").
                create(UserInfoService.class).
                sendUserInfo(edtMail.getText().toString(),edtNameSurname.getText().toString(),edtPassword.getText().toString(),getUserRefCode()).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribeWith(new DisposableObserver<TokenResponse>() {
                    @Override
                    public void onNext(TokenResponse value) {
                        // Writes the same session keys as MemberLoginActivity, but the token comes
                        // from the reply itself rather than from its user object.
                        Hawk.put("user_is_login",true);
                        Hawk.put("key_user_info",value.getUser());
                        progress.dismiss();
                        saveToken(value.getAccessToken());
                    }

                    @Override
                    public void onError(Throwable e) {
                        progress.dismiss();
                        // The server turns the form down (422) for an already-taken account; any
                        // other failure (no network, a server error) shows the general error.
                        boolean taken = e instanceof HttpException && ((HttpException) e).code() == 422;
                        SnackbarUtils.getInstance().showDismissible(mainLayout,MemberRegisterActivity.this.getString(taken ? R.string.member_register_already_taken_error_text : R.string.an_error_occuration_info_text));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private boolean isValidEmail(CharSequence target) {
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    private String getUserRefCode(){
        // Falls back to an empty string when nothing is stored under key_user_ref_code, so the
        // request always gets a non-null value.
        return Hawk.contains("key_user_ref_code") ? Hawk.get("key_user_ref_code") : "";
    }

    private void saveToken(String oldToken){
        // Same encoding as at login: "abc" is stored as "YWJjOg==" under user_token before the
        // main screen opens.
        String token = Base64.encodeToString((oldToken + ":").getBytes(), Base64.NO_WRAP);
        Hawk.put("user_token",token);
        goHomeActivity();
    }

    private void goHomeActivity(){
        MainActivity.start(this,false);
        finish();
    }
}
