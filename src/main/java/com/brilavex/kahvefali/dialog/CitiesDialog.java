/*
 * Shows a full-screen dialog that loads the cities of one country from a remote service and lets
 * the user pick one by tapping, with a text box that narrows the list as they type. getInstance
 * hands out one shared static instance and sets the listener and country on it before it is shown.
 * onCreateView then starts the request with that country. When the response arrives on the main
 * thread, the adapter, the search watcher and the click handler are all wired to that one
 * response, and a tap hands the city's id and name to the listener and closes the dialog.
 */
package com.brilavex.kahvefali.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.adapter.CitySearchAdapter;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.model.userInfo.CityResponse;
import com.brilavex.kahvefali.network.UserInfoService;
import com.brilavex.kahvefali.utils.ProgressDialogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

public class CitiesDialog extends DialogFragment {
    private ListView listView;
    private CitySearchAdapter searchAdapter;
    /**
     * The single shared instance that getInstance returns; every call reuses it and overwrites its
     * listener and country.
     */
    private static CitiesDialog citiesDialog;
    /**
     * Receives the chosen city; it must be set before the dialog is created, or onCreate dismisses
     * it.
     */
    public CityListener cityListener;
    /**
     * Country id sent with the city request from onCreateView; only getInstance sets it, so it
     * stays 0 on an instance built any other way.
     */
    private int countryIndex;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstance sets the listener and the country on this instance only: one that the system
        // recreates has lost them and closes at once.
        if (cityListener == null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
        savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_search_cities, container);
        // requestFeature only works before the window's content is set, and DialogFragment sets
        // that content after onCreateView returns, so the call belongs here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        EditText inputSearch = view.findViewById(R.id.inputSearch);
        listView = view.findViewById(R.id.listview_cities);
        listView.setTextFilterEnabled(true);
        // Starts the load; the list stays empty under a progress dialog until the response
        // arrives.
        getList(inputSearch, countryIndex);

        return view;
    }

    /**
     * Creates the instance on the first call only. Each later call replaces the listener and
     * country on the same object, so the last caller's settings win.
     */
    public static CitiesDialog getInstance(CityListener listener, int countryIndex) {
        if (citiesDialog == null)
            citiesDialog = new CitiesDialog();
        citiesDialog.cityListener = listener;
        citiesDialog.countryIndex = countryIndex;
        return citiesDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Done in onStart, once the dialog exists, so the window fills the screen on a white
            // background instead of keeping the default dialog size; getDialog is null when the
            // fragment is not shown as a dialog, hence the check.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
    }

    /**
     * Fetches the cities for countryId on an IO thread and handles the result on the main thread,
     * where views may be touched. The progress dialog shown first is closed on both success and
     * error, and onComplete does nothing.
     */
    private void getList(final EditText inputSearch, int countryId) {
        ProgressDialogUtils.getInstance().show(getContext(), getString(R.string.dialog_city_progress_title));
        BrilaVexApplication.getNetwork().serviceBuilder("https://api.service.example")
                .create(UserInfoService.class)
                .getCities(countryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CityResponse>() {
                    @Override
                    public void onNext(final CityResponse value) {
                        // The adapter is built from the response's data list, and the click
                        // handler below looks up the tapped city by position in that same list.
                        searchAdapter = new CitySearchAdapter(inputSearch.getContext(), value.getData());
                        listView.setAdapter(searchAdapter);
                        ProgressDialogUtils.getInstance().dismiss();
                        // The watcher is added only after data arrives, so searchAdapter is never
                        // null when afterTextChanged runs, and typing before then filters nothing.
                        inputSearch.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                // Lowercases with the device locale before filtering, so typing
                                // "ABC" filters on "abc".
                                String text = inputSearch.getText().toString().toLowerCase(Locale.getDefault());
                                searchAdapter.filter(text);
                            }
                        });
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                                // Sends the id and name of the entry at pos in the response's data
                                // list.
                                cityListener.onGetCity(value.getData().get(pos).getId(), value.getData().get(pos).getName());
                                CitiesDialog.this.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the progress dialog closes; the list stays empty and no
                        // message is shown.
                        ProgressDialogUtils.getInstance().dismiss();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The caller implements this to receive the picked city; it is called once per tap, just
     * before the dialog closes.
     */
    public interface CityListener {
        void onGetCity(int cityId, String cityName);
    }
}
