/*
 * The fields are filled once from the stored profile and then changed in place by the pickers and
 * dialogs. countryId and provinceId hold the ids behind the country and city texts. Gender and
 * relationship are shown as option texts and turned back into keys only at save time, by reverse
 * lookup in their maps. The birth date is shown as dd.MM.yyyy and sent as yyyy-MM-dd. A successful
 * save stores the returned profile and restarts the settings screen.
 */
package com.brilavex.kahvefali.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.activity.UserSettingsActivity;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.base.BaseFragment;
import com.brilavex.kahvefali.dialog.CitiesDialog;
import com.brilavex.kahvefali.dialog.CountriesDialog;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.brilavex.kahvefali.model.userInfo.RelationShipResponse;
import com.brilavex.kahvefali.model.userInfo.response.ProfileUpdateResponse;
import com.brilavex.kahvefali.network.UserInfoService;
import com.brilavex.kahvefali.utils.ProgressDialogUtils;
import com.brilavex.kahvefali.utils.SnackbarUtils;
import com.orhanobut.hawk.Hawk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The account editing tab: the fields UserAccountFragment shows, filled from Hawk key_user_info
 * and saved with setUserProfileUpdate. Country and city come from CountriesDialog and
 * CitiesDialog, gender and relationship from their option maps.
 */
public class UserAccountEditFragment extends BaseFragment {

    private EditText edtName, edtMail, edtPhone, edtJob;
    private TextView textBirthDate, textGender, textRelationship, textCountry, textCity;
    /**
     * Maps option key to shown text. It is read from Hawk in onViewCreated and is an empty map
     * when nothing is stored.
     */
    private HashMap<String, String> genderData;
    /**
     * Starts empty and is replaced when the relationship request succeeds. Until then, or after a
     * failure, no relationship options are listed and keyOf finds no key.
     */
    private HashMap<String, String> relationData = new HashMap<>();
    /**
     * The country id used until the stored profile or CountriesDialog sets one. It also decides
     * which cities CitiesDialog offers.
     */
    private int countryId = 215;
    /**
     * Stays 0 when the profile has no province id and no city has been picked.
     */
    private int provinceId;

    public static UserAccountEditFragment newInstance() {
        Bundle args = new Bundle();
        UserAccountEditFragment fragment = new UserAccountEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_user_account_edit;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        bindViews(view);
        bindUserInfo();
        bindClicks(view);
        // genderData is set after bindClicks, but no click can arrive before onViewCreated
        // returns, so showOptions always sees the loaded map.
        genderData = Hawk.get("key_gender_data", new HashMap<String, String>());
        getRelationList();
    }

    private void bindViews(View view) {
        edtName = view.findViewById(R.id.edt_name);
        edtMail = view.findViewById(R.id.edt_mail);
        edtPhone = view.findViewById(R.id.edt_phone);
        edtJob = view.findViewById(R.id.edt_job);
        textBirthDate = view.findViewById(R.id.text_birth_date);
        textGender = view.findViewById(R.id.text_gender);
        textRelationship = view.findViewById(R.id.text_relationship);
        textCountry = view.findViewById(R.id.text_country);
        textCity = view.findViewById(R.id.text_city);
    }

    private void bindUserInfo() {
        ProfileData user = Hawk.get("key_user_info");
        if (user != null) {
            edtName.setText(user.getName());
            edtMail.setText(user.getEmail());
            edtPhone.setText(user.getMobilePhone());
            edtJob.setText(user.getOccupation());
            textGender.setText(user.getGenderText());
            textRelationship.setText(user.getRelationshipStatusText());
            textCountry.setText(user.getCountryName());
            textCity.setText(user.getProvincesName());
            // The date is shown and picked as "dd.MM.yyyy".
            if (user.getBirthDateTR() != null) {
                // Only the separator changes, so this text already follows the dd.MM.yyyy pattern
                // that convertDate and the picker read.
                textBirthDate.setText(user.getBirthDateTR().replace("-", "."));
            }
            if (user.getCountryId() != null) {
                countryId = user.getCountryId();
            }
            if (user.getProvinceId() != null) {
                // The province id is stored as text and parsed here; a value that is not a number
                // throws NumberFormatException.
                provinceId = Integer.parseInt(user.getProvinceId());
            }
        }
    }

    private void bindClicks(View view) {
        textBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindDatePicker();
            }
        });
        textGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptions(textGender, genderData);
            }
        });
        textRelationship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptions(textRelationship, relationData);
            }
        });
        textCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountriesDialog.newInstance(new CountriesDialog.CountryListener() {
                    @Override
                    public void onGetCountry(int id, String name) {
                        countryId = id;
                        textCountry.setText(name);
                    }
                }).show(getChildFragmentManager(), "");
            }
        });
        textCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current countryId is passed, so the cities offered follow the last country
                // picked.
                CitiesDialog.getInstance(new CitiesDialog.CityListener() {
                    @Override
                    public void onGetCity(int cityId, String cityName) {
                        provinceId = cityId;
                        textCity.setText(cityName);
                    }
                }, countryId).show(getChildFragmentManager(), "cityDialog");
            }
        });
        view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUserInfo();
            }
        });
    }

    private void bindDatePicker() {
        DatePickerPopWin.Builder builder = new DatePickerPopWin.Builder(getContext(), new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                // Day and month are padded to two digits. For example, day 5, month 3, year 1990
                // becomes "05.03.1990", which convertDate turns into "1990-03-05".
                textBirthDate.setText(String.format(Locale.US, "%02d.%02d.%d", day, month, year));
            }
        }).textConfirm(getString(R.string.date_picker_ok))
                .textCancel(getString(R.string.date_picker_cancel))
                .minYear(1900)
                .maxYear(Calendar.getInstance().get(Calendar.YEAR))
                .showDayMonthYear(true);
        // The picker opens on the date already shown when that text parses; otherwise it keeps its
        // own default.
        String dateChose = convertDate(textBirthDate.getText().toString());
        if (dateChose != null) {
            builder.dateChose(dateChose);
        }
        builder.build().showPopWin(getActivity());
    }

    /**
     * Lists the option texts; the one picked is shown in target.
     */
    private void showOptions(final TextView target, HashMap<String, String> options) {
        // The items come from a HashMap's values, so their order is not fixed. Only the picked
        // text is kept, and keyOf maps it back to a key at save time.
        new MaterialDialog.Builder(getContext())
                .items(options.values())
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        target.setText(text);
                    }
                })
                .show();
    }

    private void getRelationList() {
        BrilaVexApplication.getNetwork().serviceBuilder("https://api.app.example")
                .create(UserInfoService.class).getRelationShips()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<RelationShipResponse>() {
                    @Override
                    public void onNext(RelationShipResponse value) {
                        // Replaces the map object. The relationship click listener reads the field
                        // on each click, so later clicks see the new options.
                        relationData = value.getData();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void updateUserInfo() {
        ProgressDialogUtils.getInstance().show(getContext(), getString(R.string.user_info_update));
        // provinceId and countryId go as plain ints and the other fields as form bodies. getBody
        // gives null when the date does not parse or a shown option has no key.
        BrilaVexApplication.getNetwork().serviceBuilder("https://api.fortune-app.example")
                .create(UserInfoService.class)
                .setUserProfileUpdate(
                        getBody(edtMail.getText().toString()),
                        getBody(edtName.getText().toString()),
                        provinceId,
                        null,
                        getBody(edtPhone.getText().toString()),
                        getBody(convertDate(textBirthDate.getText().toString())),
                        getBody(keyOf(genderData, textGender)),
                        getBody(keyOf(relationData, textRelationship)),
                        getBody(edtJob.getText().toString()),
                        countryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<ProfileUpdateResponse>() {
                    @Override
                    public void onNext(ProfileUpdateResponse value) {
                        ProgressDialogUtils.getInstance().dismiss();
                        // The returned profile replaces the stored one, so bindUserInfo shows the
                        // saved values the next time this tab opens.
                        Hawk.put("key_user_info", value.getProfileData());
                        Toast.makeText(getContext(), value.getMsg(), Toast.LENGTH_SHORT).show();
                        // Opened again on the overview, so every tab shows the saved profile.
                        UserSettingsActivity.start(getActivity(), 0);
                        getActivity().finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtils.getInstance().dismiss();
                        SnackbarUtils.getInstance().showDismissible(getView(), application.getErrorMessage(e));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The key whose option text is shown in textView, or null when none matches; a null field is
     * left out of the request.
     */
    private String keyOf(HashMap<String, String> options, TextView textView) {
        for (Map.Entry<String, String> entry : options.entrySet()) {
            // Compares with the shown text exactly. For example, with options {"a": "X"} and "X"
            // shown, "a" is returned. When two keys share one text, whichever the HashMap yields
            // first wins.
            if (entry.getValue().equals(textView.getText().toString())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Turns the shown "dd.MM.yyyy" into "yyyy-MM-dd", or null when the text is no date.
     */
    private String convertDate(String shownDate) {
        // Locale.US keeps the digits and pattern independent of the device language. Text that
        // does not match dd.MM.yyyy throws ParseException and yields null.
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    .format(new SimpleDateFormat("dd.MM.yyyy", Locale.US).parse(shownDate));
        } catch (ParseException e) {
            return null;
        }
    }

    private RequestBody getBody(String value) {
        // Wraps the text as a form-data part body and passes null through as null.
        return value != null ? RequestBody.create(MultipartBody.FORM, value) : null;
    }
}
