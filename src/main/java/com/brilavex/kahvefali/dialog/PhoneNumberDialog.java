/*
 * Asks for a phone number with a country code picker and hands the full number to a
 * PhoneNumberListener. newInstance sets the listener straight on the fragment, and onCreateView
 * inflates the layout and calls bindViews. bindViews links the picker to the number field and
 * turns the accept button on or off as the number turns valid or invalid. A country change
 * rewrites the prefix in countryCodeAndroid, and accept sends that prefix plus the typed text
 * before closing. Once the activity is created, the dialog window asks for the soft keyboard to be
 * shown.
 */
package com.brilavex.kahvefali.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.utils.CustomTextView;
import com.hbb20.CountryCodePicker;
import com.orhanobut.hawk.Hawk;

public class PhoneNumberDialog extends DialogFragment {

    /**
     * Set only by newInstance; the accept button calls it.
     */
    public PhoneNumberDialog.PhoneNumberListener numberListener;
    CountryCodePicker ccp;
    EditText editTextCarrierNumber;
    private CustomTextView acceptButton;
    private LinearLayout phoneContainer;
    /**
     * The prefix placed before the typed number on accept. It starts as "+90" and changes with
     * each country the user picks; for example, code 49 gives "+49".
     */
    String countryCodeAndroid = "+90";
    /**
     * Container background while the number is invalid.
     */
    private int inValidateBack = R.drawable.frame_user_edit_info;
    /**
     * Container background while the number is valid.
     */
    private int radioActive = R.drawable.frame_background_pricing_active;

    public static PhoneNumberDialog newInstance(PhoneNumberDialog.PhoneNumberListener numberListener) {
        PhoneNumberDialog fragment = new PhoneNumberDialog();
        fragment.numberListener = numberListener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance sets the listener on this instance only: one that the system recreates has
        // lost it and closes at once.
        if (numberListener == null) {
            dismiss();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The dialog window exists by this callback, so it can ask for the keyboard to open along
        // with the dialog.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_phone_number, container);
        // A window feature must be requested before content is added to the window, and the
        // fragment's view only becomes the dialog's content after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        ccp = view.findViewById(R.id.ccp);
        editTextCarrierNumber = view.findViewById(R.id.editText_carrierNumber);
        // Once registered, the picker checks the field's text against the selected country and
        // reports each change to the validity listener below.
        ccp.registerCarrierNumberEditText(editTextCarrierNumber);

        CustomTextView cancelButton = view.findViewById(R.id.button_sifirla);
        acceptButton = view.findViewById(R.id.button_accept);

        phoneContainer = view.findViewById(R.id.container_phone);

        // Accept is enabled only while the picker judges the number valid, and the container
        // background shows the same state.
        ccp.setPhoneNumberValidityChangeListener(new CountryCodePicker.PhoneNumberValidityChangeListener() {
            @Override
            public void onValidityChanged(boolean isValidNumber) {
                if (isValidNumber) {
                    phoneContainer.setBackgroundResource(radioActive);
                    acceptButton.setEnabled(true);
                } else {
                    phoneContainer.setBackgroundResource(inValidateBack);
                    acceptButton.setEnabled(false);
                }
            }
        });

        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                // getSelectedCountryCode gives only the digits, so the plus sign is added here.
                countryCodeAndroid = "+" + String.valueOf(ccp.getSelectedCountryCode());
                Log.d("Country Code", countryCodeAndroid);
            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the prefix joined to the raw field text, for example "+90"
                // followed by the typed digits.
                numberListener.getPhoneNumber(countryCodeAndroid + editTextCarrierNumber.getText().toString());
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Prefills the number stored under "key_fortune_phone" in Hawk, if there is one, without the
        // prefix that accept adds again.
        if (Hawk.contains("key_fortune_phone")) {
            // Only the current prefix is stripped, so a stored number with any other prefix is
            // shown whole.
            String number = Hawk.get("key_fortune_phone");
            editTextCarrierNumber.setText(number.startsWith(countryCodeAndroid) ? number.substring(countryCodeAndroid.length()) : number);
        }

    }

    /**
     * Receives the full number, with its prefix, when accept is tapped.
     */
    public interface PhoneNumberListener {
        void getPhoneNumber(String phone);
    }
}
