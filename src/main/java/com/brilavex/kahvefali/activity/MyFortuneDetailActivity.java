/*
 * Shows the detail of one fortune request: it reads the fortune id and a first-login flag from the
 * starting Intent, fetches the detail over the network with RxJava, and fills the views with type,
 * teller, date, price and status. A progress dialog is shown in onCreate before the request and is
 * dismissed either at the end of bindDetails or in onError. The status code drives three methods:
 * bindStatusIcons chooses the status block and which action button is visible, setStatusButton
 * styles the status badge, and bindClickedFortuneEvent taps the visible action automatically when
 * the screen was opened for a first login or with a marker in Hawk. The toolbar credit is read
 * from Hawk in onCreate and again on each onResume.
 */
package com.brilavex.kahvefali.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.base.BaseActivity;
import com.brilavex.kahvefali.dialog.EarnCreditDialog;
import com.brilavex.kahvefali.dialog.FortuneDetailPopupDialog;
import com.brilavex.kahvefali.model.fortune.response.MyFortuneDetailResponse;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.brilavex.kahvefali.network.FortuneService;
import com.brilavex.kahvefali.utils.ProgressDialogUtils;
import com.orhanobut.hawk.Hawk;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyFortuneDetailActivity extends BaseActivity {

    /**
     * Cast from getApplicationContext; used to register the current activity, clear its references
     * and turn request errors into messages.
     */
    private BrilaVexApplication application;
    /**
     * Stays 0 when the Intent carries no extras. It is sent as the request id and passed on to
     * FortuneResultActivity.
     */
    private int fortuneId;

    private TextView textGold;
    private RelativeLayout mainLayout;

    private ImageView fortuneImage;
    private ImageView typeImage;
    private CircleImageView tellerImage;
    private TextView fortuneName;
    private TextView tellerName;
    private TextView requestTime;
    private TextView processIdText;
    private TextView billCount;

    private TextView typeName;
    private TextView btnStatus;

    private LinearLayout statusContainer;
    private ImageView statusImage;
    private TextView statusDescriptionText;

    private TextView btnFortuneComment;
    private TextView btnDetail;

    /**
     * The extra keys must match those read in onCreate. isFirstTime is stored under
     * "user_login_type" and becomes isFirstLogin.
     */
    public static void start(Context context, int id, boolean isFirstTime) {
        Intent starter = new Intent(context, MyFortuneDetailActivity.class);
        starter.putExtra("key_fortune_id", id);
        starter.putExtra("user_login_type", isFirstTime);
        context.startActivity(starter);
    }

    private boolean isFirstLogin = false;
    /**
     * Holds the subscription made in getDetail so that onDestroy can dispose it, which stops a
     * late response from reaching bindDetails after the activity is gone.
     */
    private Disposable detailRequest;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_fortune_detail;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.application = (BrilaVexApplication) getApplicationContext();

        if (getIntent() != null && getIntent().getExtras() != null) {
            fortuneId = getIntent().getExtras().getInt("key_fortune_id");
            isFirstLogin = getIntent().getExtras().getBoolean("user_login_type", false);
        }

        // bindViews must run first: bindUserCreditData writes textGold, and the response callbacks
        // write to the other bound views.
        bindViews();
        // Shown before the request starts; both the success path (bindDetails) and the failure
        // path (onError) dismiss it.
        ProgressDialogUtils.getInstance().show(this, getString(R.string.progress_message));
        getDetail();
        bindUserCreditData();
        bindToolbarClicks();

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnFortuneComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FortuneResultActivity.start(view.getContext(), fortuneId);
            }
        });

        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // detailResponse stays null until the first response arrives, so taps on the
                // detail button before then do nothing.
                if (detailResponse != null) {
                    FortuneDetailPopupDialog fragment =
                            FortuneDetailPopupDialog.getInstance(detailResponse);
                    fragment.show(getSupportFragmentManager(), "");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen with the application and rewrites the credit on every return to
        // the foreground, so a value stored in Hawk while another screen was in front is shown
        // here.
        application.setCurrentActivity(this);

        if (Hawk.contains("key_user_info")) {
            final ProfileData data = Hawk.get("key_user_info");
            textGold.setText(String.valueOf(data.getCredit()));
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // References are cleared while paused and again in onDestroy, so the application holds
        // this activity only while it is resumed.
        application.clearReferences();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.application.clearReferences();
        detailRequest.dispose();
    }

    private void bindViews() {
        mainLayout = findViewById(R.id.main_layout);
        textGold = findViewById(R.id.text_gold);

        fortuneImage = findViewById(R.id.fortune_type_image);
        typeImage = findViewById(R.id.type_image);
        tellerImage = findViewById(R.id.teller_image);
        fortuneName = findViewById(R.id.fortune_name);
        tellerName = findViewById(R.id.teller_name);
        requestTime = findViewById(R.id.request_time);
        processIdText = findViewById(R.id.process_id_text);

        billCount = findViewById(R.id.price_title);

        typeName = findViewById(R.id.type_name);
        btnStatus = findViewById(R.id.button_status);

        statusContainer = findViewById(R.id.status_container);
        statusImage = findViewById(R.id.status_image);
        statusDescriptionText = findViewById(R.id.status_description_text);
        btnFortuneComment = findViewById(R.id.btn_go_fortune);
        btnDetail = findViewById(R.id.btn_show_detail_popup);
    }

    /**
     * Last response from the server, kept for the detail popup; bindDetails sets it even when the
     * value is null.
     */
    MyFortuneDetailResponse detailResponse;

    /**
     * Kept as a field so that the EarnCreditDialog close listener, which runs later, reads the
     * status of the latest response.
     */
    Integer status;
    private void bindDetails(MyFortuneDetailResponse value) {
        detailResponse = value;
        // With a null value no view is changed, but the progress dialog is still dismissed below.
        if (value != null) {
            typeName.setText(value.getTellingTypeName());
            fortuneName.setText(value.getTypeName());
            tellerName.setText(value.getTellername());
            processIdText.setText(String.valueOf(value.getId()));
            bindFortuneImages(value.getFortuneTypeId());
            // Matching on the name in a String switch requires the name to be non-null.
            bindTypeImages(value.getTellingTypeName());

            // Loads the teller photo with Glide, using a disk cache strategy that keeps both the
            // downloaded data and the decoded image.
            Glide.with(this)
                    .load(value.getProfilePhoto())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(tellerImage);

            // convertDate returns null for an unparseable date; in that case requestTime keeps its
            // previous text.
            String date = convertDate(value.getFortuneRequestDate());
            if (date != null) {
                requestTime.setText(date);
            }

            // The price text is the credit followed by a space and the credit label; for example,
            // a credit of 25 gives "25 " plus the kredi_label string.
            billCount.setText(String.format("%s %s",String.valueOf(value.getFortuneCredit()), getString(R.string.kredi_label)));

            status = value.getStatus();
            bindStatusIcons(status);
            setStatusButton(status);

            // On a first login, the earn-credit dialog is shown first, and the automatic action
            // runs only after it is closed. Otherwise the "clicked_fortune_id" marker is deleted
            // before acting, so the automatic tap happens once per marker and not on a later bind.
            if(isFirstLogin) {
                EarnCreditDialog.newInstance(
                        R.drawable.basarili_icon,
                        getString(R.string.congratulations_text),
                        getString(R.string.facebook_login_earn_credit_info_text),
                        getString(R.string.earn_credit_dialo_close_text),
                        new EarnCreditDialog.ClosingListener() {
                            @Override
                            public void OnClose() {
                                bindClickedFortuneEvent(status);
                            }
                        }).show(getSupportFragmentManager(), "");
            } else if (Hawk.contains("clicked_fortune_id")) {
                Hawk.delete("clicked_fortune_id");
                bindClickedFortuneEvent(status);
            }
        }

        // Runs for every response, including a null one, so the dialog shown in onCreate always
        // closes on success.
        ProgressDialogUtils.getInstance().dismiss();
    }

    /**
     * Falls back to 0 when the key is missing, the profile is null or its credit is null, so the
     * toolbar always shows a number after onCreate.
     */
    private void bindUserCreditData() {
        int credit = 0;
        if (Hawk.contains("key_user_info")) {
            ProfileData data = Hawk.get("key_user_info");
            if (data != null && data.getCredit() != null) {
                credit = data.getCredit();
            }
        }

        this.textGold.setText(String.valueOf(credit));
    }

    /**
     * Opens UserSettingsActivity with argument 2 from the credit container for logged-in users
     * only; for guests the tap does nothing.
     */
    private void bindToolbarClicks() {
        this.findViewById(R.id.container_gold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isUserLogin()) {
                    UserSettingsActivity.start(MyFortuneDetailActivity.this, 2);
                }
            }
        });
    }

    /**
     * Reads the Boolean stored under "user_is_login"; a missing key means not logged in.
     */
    private boolean isUserLogin() {
        if (Hawk.contains("user_is_login"))
            return Hawk.get("user_is_login");
        else
            return false;
    }

    /**
     * Builds a FortuneService from the application's network helper and requests the detail for
     * fortuneId. Work runs on the io scheduler and results are delivered on the main thread, so
     * bindDetails and the Snackbar can touch views. onComplete is empty because all binding
     * happens in onNext.
     */
    private void getDetail() {
        FortuneService service = BrilaVexApplication
                .getNetwork()
                .serviceBuilder("https://api.coffee-reading.example")
                .create(FortuneService.class);
        detailRequest = service.getMyFortuneDetail(fortuneId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<MyFortuneDetailResponse>() {
                    @Override
                    public void onNext(MyFortuneDetailResponse value) {
                        bindDetails(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtils.getInstance().dismiss();
                        // The application turns the throwable into a user-facing message. The long
                        // Snackbar anchored on mainLayout has its single-line limit removed so
                        // that long messages wrap instead of being cut off.
                        String errorMessage = application.getErrorMessage(e);
                        Snackbar snackbar = Snackbar.make(mainLayout, errorMessage, Snackbar.LENGTH_LONG);
                        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                        tv.setSingleLine(false);
                        snackbar.show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Parses the server form "yyyy-MM-dd HH:mm:ss" and rewrites it as "dd-MM-yyyy - HH:mm" using
     * the configuration locale. Day and year swap places and the seconds are dropped. On a
     * ParseException it prints the stack trace and returns null.
     */
    private String convertDate(String dateStr) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", getResources().getConfiguration().locale);
        try {
            Date date = format.parse(dateStr);
            SimpleDateFormat newFormat = new SimpleDateFormat("dd-MM-yyyy - HH:mm", getResources().getConfiguration().locale);
            return newFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Type ids 1 to 8 each map to one drawable; for example, 2 selects the tarot image. Any other
     * id leaves the image the layout provides.
     */
    private void bindFortuneImages(int typeId) {
        switch (typeId) {
            case 1:
                fortuneImage.setImageResource(R.drawable.ic_coffe_icon);
                break;
            case 2:
                fortuneImage.setImageResource(R.drawable.tarot);
                break;
            case 3:
                fortuneImage.setImageResource(R.drawable.kitap);
                break;
            case 4:
                fortuneImage.setImageResource(R.drawable.iskambil);
                break;
            case 5:
                fortuneImage.setImageResource(R.drawable.su);
                break;
            case 6:
                fortuneImage.setImageResource(R.drawable.el);
                break;
            case 7:
                fortuneImage.setImageResource(R.drawable.dert);
                break;
            case 8:
                fortuneImage.setImageResource(R.drawable.ruya);
                break;
        }
    }

    /**
     * Labels must match exactly, including case and accents; a name that matches none of them
     * leaves the layout's image in place.
     */
    private void bindTypeImages(String name) {
        switch (name) {
            case "Görüntülü":
                typeImage.setImageResource(R.drawable.video_call);
                break;
            case "Sesli":
                typeImage.setImageResource(R.drawable.sesli);
                break;
            case "Yazılı":
                typeImage.setImageResource(R.drawable.mail);
                break;
            case "Sohbet":
                typeImage.setImageResource(R.drawable.chats);
                break;
            case "Telefon ile":
                typeImage.setImageResource(R.drawable.phone);
                break;
        }
    }

    /**
     * Simulates a tap on the action button that bindStatusIcons made visible. Status 1 opens the
     * result through the comment button, and the two groups that show btnDetail open the popup;
     * every other code does nothing. The popup tap works only because bindDetails stores
     * detailResponse before calling this.
     */
    private void bindClickedFortuneEvent(int status) {
        if (status == 1) {
            btnFortuneComment.performClick();
        }
        //Geçersiz falın detayı açık oluyor
        if (status == 6 || status == 12 || status == 13 || status == 14) {
            btnDetail.performClick();
        }
        //iptal
        if (status == 4 || status == 10 || status == 15 || status == 16) {
            btnDetail.performClick();
        }
    }

    /**
     * Each status group sets the visibility of the status block and of the two action buttons,
     * plus an icon and text tinted in one colour. The groups share no codes, so at most one branch
     * runs. Codes outside every group, such as 2 or 11, change nothing, and the layout defaults
     * stay.
     */
    private void bindStatusIcons(int status) {
        //Başarılı
        if (status == 1) {
            statusContainer.setVisibility(View.GONE);
            btnFortuneComment.setVisibility(View.VISIBLE);
            btnDetail.setVisibility(View.GONE);
        }

        //Bekliyor
        if (status == 3) {
            statusContainer.setVisibility(View.VISIBLE);
            btnFortuneComment.setVisibility(View.GONE);
            btnDetail.setVisibility(View.GONE);
            statusImage.setImageResource(R.drawable.access_time);
            // SRC_IN keeps the icon's shape but fills it with the group colour, matching the text
            // colour set on the next line.
            statusImage.setColorFilter(ContextCompat.getColor(this, R.color.darkOrange), PorterDuff.Mode.SRC_IN);
            statusDescriptionText.setTextColor(ContextCompat.getColor(this, R.color.darkOrange));
            statusDescriptionText.setText(R.string.fortune_text_waiting);
        }

        //Devam ediyor
        if (status == 5 || status == 7 || status == 8 || status == 9) {
            statusContainer.setVisibility(View.VISIBLE);
            btnFortuneComment.setVisibility(View.GONE);
            btnDetail.setVisibility(View.GONE);
            statusImage.setImageResource(R.drawable.islemicon);
            statusImage.setColorFilter(ContextCompat.getColor(this, R.color.turkuaz), PorterDuff.Mode.SRC_IN);
            statusDescriptionText.setTextColor(ContextCompat.getColor(this, R.color.turkuaz));
            statusDescriptionText.setText(R.string.fortune_text_in_process);
        }

        //geçersiz
        if (status == 6 || status == 12 || status == 13 || status == 14) {
            statusContainer.setVisibility(View.VISIBLE);
            btnFortuneComment.setVisibility(View.GONE);
            btnDetail.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.gecersizicon);
            statusImage.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.SRC_IN);
            statusDescriptionText.setTextColor(ContextCompat.getColor(this, R.color.black));
            statusDescriptionText.setText(R.string.fortune_text_invalid);
        }

        //iptal
        if (status == 4 || status == 10 || status == 15 || status == 16) {
            statusContainer.setVisibility(View.VISIBLE);
            btnFortuneComment.setVisibility(View.GONE);
            btnDetail.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.iptalicon);
            statusImage.setColorFilter(ContextCompat.getColor(this, R.color.darkRed), PorterDuff.Mode.SRC_IN);
            statusDescriptionText.setTextColor(ContextCompat.getColor(this, R.color.darkRed));
            statusDescriptionText.setText(R.string.fortune_text_canceled);
        }
    }

    /**
     * The badge groups are narrower than those in bindStatusIcons. For example, status 13 gets the
     * status block and detail button there but matches no branch here, so btnStatus keeps its
     * layout look; the same holds for 10, 14, 15 and 16.
     */
    private void setStatusButton(int status) {
        if (status == 1) {
            btnStatus.setBackgroundResource(R.drawable.frame_my_fortune_succes_button);
            btnStatus.setText(btnStatus.getContext().getString(R.string.button_success));
            btnStatus.setCompoundDrawablesWithIntrinsicBounds(btnStatus.getContext().getResources().getDrawable(R.drawable.check), null, null, null);
        }

        if (status == 6 || status == 12) {
            btnStatus.setBackgroundResource(R.drawable.button_unfortunetyly);
            btnStatus.setText(btnStatus.getContext().getString(R.string.button_unfortunetly));
            btnStatus.setCompoundDrawablesWithIntrinsicBounds(btnStatus.getContext().getResources().getDrawable(R.drawable.gecersizicon), null, null, null);
        }
        if (status == 7 || status == 5 || status == 8 || status == 9) {
            btnStatus.setBackgroundResource(R.drawable.button_in_progress);
            btnStatus.setText(btnStatus.getContext().getString(R.string.button_running));
            btnStatus.setCompoundDrawablesWithIntrinsicBounds(btnStatus.getContext().getResources().getDrawable(R.drawable.islemicon), null, null, null);
        }
        if (status == 4) {
            btnStatus.setBackgroundResource(R.drawable.frame_my_fortune_cancel_button);
            btnStatus.setText(btnStatus.getContext().getString(R.string.button_cancel));
            btnStatus.setCompoundDrawablesWithIntrinsicBounds(btnStatus.getContext().getResources().getDrawable(R.drawable.iptalicon), null, null, null);
        }
        if (status == 3) {
            btnStatus.setBackgroundResource(R.drawable.frame_my_fortune_waiting_button);
            btnStatus.setText(btnStatus.getContext().getString(R.string.button_waiting));
            btnStatus.setCompoundDrawablesWithIntrinsicBounds(btnStatus.getContext().getResources().getDrawable(R.drawable.access_time), null, null, null);
        }
    }
}
