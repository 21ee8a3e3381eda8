/*
 * Stand-in for the CountryCodePicker library (a UI library that no registry here serves): a
 * Spinner of the regions that libphonenumber supports, shown as "TR +90", Turkey at first. It
 * tells its listener when another country is picked, and, once an EditText is registered, whether
 * the typed number is valid for the chosen country (on every change of either, and when the
 * listener is set), as libphonenumber judges it.
 */
package com.hbb20;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Extends Spinner, whereas the library's picker is its own layout that opens a country-list
 * dialog.
 */
public class CountryCodePicker extends Spinner {

    private final PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
    private final List<String> regions = new ArrayList<>(phoneNumberUtil.getSupportedRegions());
    private String region = "TR";
    private EditText carrierNumberEditText;
    private PhoneNumberValidityChangeListener validityChangeListener;
    private OnCountryChangeListener countryChangeListener;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        Collections.sort(regions);
        List<String> labels = new ArrayList<>();
        for (String each : regions) {
            labels.add(each + " +" + phoneNumberUtil.getCountryCodeForRegion(each));
        }
        setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, labels));
        setSelection(regions.indexOf(region));
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (regions.get(position).equals(region)) {
                    return;
                }
                region = regions.get(position);
                if (countryChangeListener != null) {
                    countryChangeListener.onCountrySelected();
                }
                reportValidity();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void registerCarrierNumberEditText(EditText editText) {
        carrierNumberEditText = editText;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // This reports after every edit, even when validity stays the same; the library
                // calls the listener only when validity changes.
                reportValidity();
            }
        });
    }

    public void setPhoneNumberValidityChangeListener(PhoneNumberValidityChangeListener listener) {
        validityChangeListener = listener;
        reportValidity();
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        countryChangeListener = listener;
    }

    public String getSelectedCountryCode() {
        return String.valueOf(phoneNumberUtil.getCountryCodeForRegion(region));
    }

    private void reportValidity() {
        if (validityChangeListener == null || carrierNumberEditText == null) {
            return;
        }
        boolean valid;
        try {
            valid = phoneNumberUtil.isValidNumberForRegion(
                    phoneNumberUtil.parse(carrierNumberEditText.getText().toString(), region), region);
        } catch (NumberParseException e) {
            valid = false;
        }
        validityChangeListener.onValidityChanged(valid);
    }

    public interface PhoneNumberValidityChangeListener {
        void onValidityChanged(boolean isValidNumber);
    }

    public interface OnCountryChangeListener {
        void onCountrySelected();
    }
}
