/*
 * Shows the signed-in user's profile and credit balance, taken from the ProfileData stored in Hawk
 * under "key_user_info". onViewCreated first looks up the views and wires two buttons. It then
 * loads the stored profile and fills the credit count, then the profile fields. That order is
 * required, because both fill steps read the user field that the load step sets. The buy-credit
 * button opens CreditPackageActivity, and the edit-account button posts a ChangeTabEvent on the
 * default EventBus.
 */
package com.brilavex.kahvefali.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.activity.CreditPackageActivity;
import com.brilavex.kahvefali.base.BaseFragment;
import com.brilavex.kahvefali.event.ChangeTabEvent;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.orhanobut.hawk.Hawk;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;

public class UserAccountFragment extends BaseFragment {

    private TextView textCurrentCredit;

    private CircleImageView imageUser;
    private TextView textUserName;
    private TextView textUserBirthdate;
    private TextView textUserProvince;
    private TextView textUserEmail;
    private TextView textUserPhone;
    private TextView textUserGender;
    private TextView textUserRelationship;
    private TextView textUserOccupation;

    /**
     * Stays null when Hawk holds no profile. In that case the credit shows 0 and the profile views
     * keep their layout defaults.
     */
    private ProfileData user;

    /**
     * Takes no input, and the bundle it attaches is empty.
     */
    public static UserAccountFragment newInstance() {
        Bundle args = new Bundle();
        UserAccountFragment fragment = new UserAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_user_account;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        bindViews(view);
        bindViewClick(view);
        // Must run before the two calls after it, since both read user.
        bindUserData();
        bindUserCreditData();
        bindUserInfo();
    }

    private void bindViews(View view) {
        textCurrentCredit = view.findViewById(R.id.text_current_credit);

        imageUser = view.findViewById(R.id.image_user);
        textUserName = view.findViewById(R.id.text_user_name);
        textUserBirthdate = view.findViewById(R.id.text_user_birthdate);
        textUserProvince = view.findViewById(R.id.text_user_province);
        textUserEmail = view.findViewById(R.id.text_user_email);
        textUserPhone = view.findViewById(R.id.text_user_phone);
        textUserGender = view.findViewById(R.id.text_user_gender);
        textUserRelationship = view.findViewById(R.id.text_user_relationship);
        textUserOccupation = view.findViewById(R.id.text_user_occupation);
    }

    private void bindViewClick(View view) {
        view.findViewById(R.id.button_buy_credit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreditPackageActivity.start(getActivity(), false, false);
            }
        });
        view.findViewById(R.id.btn_edit_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ChangeTabEvent());
            }
        });
    }

    /**
     * Checks contains first, so user is set only when a stored profile exists.
     */
    private void bindUserData() {
        if (Hawk.contains("key_user_info")) {
            user = Hawk.get("key_user_info");
        }
    }

    private void bindUserCreditData() {
        // Defaults to 0 both when no profile is stored and when the profile has no credit. The
        // null check on getCredit is needed before unboxing the value into the int.
        int credit = 0;
        if (user != null && user.getCredit() != null) {
            credit = user.getCredit();
        }
        textCurrentCredit.setText(String.valueOf(credit));
    }

    private void bindUserInfo() {
        if (user != null) {

            // Loads the profile photo into the circular image view. If loading fails, it shows the
            // user_holder drawable instead. The image is cached on disk for later visits.
            Glide.with(getContext())
                    .load(user.getProfilePhoto())
                    .error(R.drawable.user_holder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageUser);

            // Every text field below follows the same rule. TextUtils.isEmpty treats null and ""
            // alike, and either case shows the null_value string resource instead of a blank
            // field.
            textUserName.setText(
                    TextUtils.isEmpty(user.getName()) ? getString(R.string.null_value) : user.getName()
            );

            textUserBirthdate.setText(
                    TextUtils.isEmpty(user.getBirthDateTR()) ? getString(R.string.null_value) : user.getBirthDateTR()
            );

            textUserProvince.setText(
                    TextUtils.isEmpty(user.getProvincesName()) ? getString(R.string.null_value) : user.getProvincesName()
            );

            textUserEmail.setText(
                    TextUtils.isEmpty(user.getEmail()) ? getString(R.string.null_value) : user.getEmail()
            );

            textUserPhone.setText(
                    TextUtils.isEmpty(user.getMobilePhone()) ? getString(R.string.null_value) : user.getMobilePhone()
            );

            textUserGender.setText(
                    TextUtils.isEmpty(user.getGenderText()) ? getString(R.string.null_value) : user.getGenderText()
            );

            textUserRelationship.setText(
                    TextUtils.isEmpty(user.getRelationshipStatusText()) ? getString(R.string.null_value) : user.getRelationshipStatusText()
            );

            textUserOccupation.setText(
                    TextUtils.isEmpty(user.getOccupation()) ? getString(R.string.null_value) : user.getOccupation()
            );
        }
    }
}
