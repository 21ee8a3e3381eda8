/*
 * Shows the confirmation screen after a fortune order. The static launcher packs teller, fortune,
 * service and result details into Intent extras, onCreate copies them into fields, and the bind
 * methods push those fields into views. The service name picks the service icon and decides
 * whether the HTML result message or the phone message view is shown. The header gold count is
 * read from the Hawk-stored profile on creation and again on every resume. Each creation also
 * deletes a fixed set of Hawk image keys.
 */
package com.brilavex.kahvefali.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.base.BaseActivity;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.orhanobut.hawk.Hawk;

import de.hdodenhof.circleimageview.CircleImageView;

public class FortuneSummaryActivity extends BaseActivity {

    private CircleImageView imageTellerProf;
    private ImageView imageFortune;
    private TextView textTellerName;
    private TextView textFortuneName;
    private TextView textServiceNo;

    private ImageView imageService;
    private TextView textServiceName;
    private TextView textServiceNameDescription;
    private TextView textResultMessage;
    private TextView textPhoneResultMessage;

    private TextView btnGoToMyFortune;

    /**
     * Copies of the launch extras, read only by the bind methods; when the Intent carries no
     * extras they keep their defaults, null for the strings and 0 for serviceNo.
     */
    private String tellerName;
    private String tellerImage;
    private String fortuneType;
    private String fortuneImage;
    private String serviceName;
    private int serviceNo;
    private String phoneNumber;
    private String resultMessage;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_fortune_summary;
    }

    /**
     * The extra keys are string literals repeated in onCreate, so a key renamed here must be
     * renamed there too; serviceNo travels under "key_service_id".
     */
    public static void start(Context context, String tellerName,String tellerImage, String fortuneType, String fortuneImage, String serviceName, int serviceNo, String phoneNumber, String resultMessage) {
        Intent intent = new Intent(context, FortuneSummaryActivity.class);
        intent.putExtra("key_teller_name", tellerName);
        intent.putExtra("key_teller_image", tellerImage);
        intent.putExtra("key_fortune_type", fortuneType);
        intent.putExtra("key_fortune_image", fortuneImage);
        intent.putExtra("key_service_name", serviceName);
        intent.putExtra("key_service_id", serviceNo);
        intent.putExtra("key_phone_number", phoneNumber);
        intent.putExtra("key_result_message", resultMessage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fields are filled only when extras exist, so a bare Intent leaves every text view with
        // null text and the service number shown as "0".
        if (getIntent() != null & getIntent().getExtras() != null) {
            tellerName = getIntent().getExtras().getString("key_teller_name");
            tellerImage = getIntent().getExtras().getString("key_teller_image");
            fortuneType = getIntent().getExtras().getString("key_fortune_type");
            fortuneImage = getIntent().getExtras().getString("key_fortune_image");
            serviceName = getIntent().getExtras().getString("key_service_name");
            serviceNo = getIntent().getExtras().getInt("key_service_id");
            phoneNumber = getIntent().getExtras().getString("key_phone_number");
            resultMessage = getIntent().getExtras().getString("key_result_message");
        }
        // bindViews must run first, because bindResultData and bindServiceType dereference the
        // view fields it assigns.
        bindViews();
        bindResultData();
        bindUserCreditData();

        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tapping the gold counter always opens the settings screen with argument 2 and then
        // finishes this screen, so back does not return here.
        findViewById(R.id.container_gold).setOnClickListener(v -> {
            UserSettingsActivity.start(FortuneSummaryActivity.this, 2);
            finish();
        });

        btnGoToMyFortune.setOnClickListener(v -> {
           MyFortuneTabActivity.start(FortuneSummaryActivity.this);
           finish();
        });

        // Runs once per creation, after the views have been filled from the extras, which carry
        // their own copies of the image paths.
        clearImageCache();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads the stored profile so a credit value saved while this screen was paused shows
        // when it comes back.
        bindUserCreditData();
    }

    private void bindViews(){
        imageTellerProf = findViewById(R.id.teller_image);
        imageFortune = findViewById(R.id.operation_image);
        textTellerName = findViewById(R.id.teller_name);
        textFortuneName = findViewById(R.id.operation_name);
        textServiceNo = findViewById(R.id.operation_id);

        imageService = findViewById(R.id.service_type_image);
        textServiceName = findViewById(R.id.text_service_name);
        textServiceNameDescription = findViewById(R.id.text_service_name_description);
        textResultMessage = findViewById(R.id.text_result_message);
        textPhoneResultMessage = findViewById(R.id.text_phone_result_message);

        btnGoToMyFortune = findViewById(R.id.btn_go_to_my_fortune);
    }

    /**
     * The count stays 0 unless the Hawk profile key exists, its value is non-null and getCredit()
     * is non-null; a stored profile with credit 15 shows "15". The null check comes before the
     * unboxing assignment.
     */
    private void bindUserCreditData() {
        int creditCount = 0;

        if (Hawk.contains("key_user_info"))
        {
            ProfileData model = Hawk.get("key_user_info");

            if (model != null) {
                if (model.getCredit() != null) {
                    creditCount = model.getCredit();
                }
            }
        }
        TextView headerTextCredit = findViewById(R.id.text_gold);
        headerTextCredit.setText(String.valueOf(creditCount));
    }

    private void bindResultData() {
        // Both images go through Glide with DiskCacheStrategy.ALL, so the loaded images are also
        // kept in Glide's disk cache.
        Glide.with(this).load(tellerImage).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageTellerProf);
        Glide.with(this).load(fortuneImage).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageFortune);
        textTellerName.setText(tellerName);
        textFortuneName.setText(fortuneType);
        textServiceNo.setText(String.valueOf(serviceNo));
        textServiceName.setText(serviceName);
        bindServiceType();
    }

    // Check build version and html to text
    private void setResultMessage() {
        // On API 24 and later, the two-argument fromHtml with FROM_HTML_MODE_LEGACY is used; older
        // devices only have the one-argument form. Either way, the HTML markup in resultMessage is
        // rendered as styled text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textResultMessage.setText(Html.fromHtml(resultMessage, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textResultMessage.setText(Html.fromHtml(resultMessage));
        }
    }

    /**
     * Matches the exact Turkish service labels. Four of them set an icon and render the HTML
     * result message. The phone label instead puts the number in parentheses, so "123" becomes
     * "(123)", and swaps the message views. Only that case changes visibility, so the others rely
     * on the layout's defaults. A label matching no case leaves both the icon and the result text
     * as the layout defines them.
     */
    private void bindServiceType(){
        switch (serviceName) {
            case "Sesli":
                imageService.setImageResource(R.drawable.volume_up);
                setResultMessage();
                break;
            case "Yazılı":
                imageService.setImageResource(R.drawable.chats);
                setResultMessage();
                break;
            case "Görüntülü":
                imageService.setImageResource(R.drawable.video_call);
                setResultMessage();
                break;
            case "Telefon ile":
                imageService.setImageResource(R.drawable.phone);
                textServiceNameDescription.setText(String.format("(%s)", phoneNumber));
                textResultMessage.setVisibility(View.GONE);
                textPhoneResultMessage.setVisibility(View.VISIBLE);
                break;
            case "E-posta ile":
                imageService.setImageResource(R.drawable.mails);
                setResultMessage();
                break;
        }
    }

    // Removes the stored fortune images
    private void clearImageCache() {
        // Each listed key is removed from Hawk storage, so later reads of these keys find no
        // value.
        Hawk.delete("key_image_index");
        Hawk.delete("key_image_one");
        Hawk.delete("key_image_two");
        Hawk.delete("key_image_three");
        Hawk.delete("key_image_list");
        Hawk.delete("key_image_plate_list");
        Hawk.delete("key_image_index");
        Hawk.delete("key_plate_one");
        Hawk.delete("key_plate_two");
    }
}
