/*
 * The countries are fetched once, when the view is built, and then live in the observer's
 * response. Each search edit filters that full response into two lists kept in step: the adapter's
 * names for display and shownCountries for lookup. A tapped row position is read back from
 * shownCountries, so both lists must always be cleared and filled together. A progress dialog
 * covers the fetch; on failure a snackbar is shown and the list stays empty.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.model.fortune.response.Country;
import com.brilavex.kahvefali.model.fortune.response.CountryResponse;
import com.brilavex.kahvefali.network.UserInfoService;
import com.brilavex.kahvefali.utils.ProgressDialogUtils;
import com.brilavex.kahvefali.utils.SnackbarUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Full-screen searchable list of the countries, the twin of CitiesDialog. The chosen country's id
 * and name go to countryListener, then the dialog closes.
 */
public class CountriesDialog extends DialogFragment {
    private CountryListener countryListener;
    /**
     * Holds only the names. The Country behind a row sits at the same position in shownCountries.
     */
    private ArrayAdapter<String> adapter;
    /**
     * The country shown in each row, in row order.
     */
    private List<Country> shownCountries = new ArrayList<>();

    public static CountriesDialog newInstance(CountryListener listener) {
        Bundle args = new Bundle();
        CountriesDialog fragment = new CountriesDialog();
        fragment.countryListener = listener;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance sets the listener on this instance only: one that the system recreates has
        // lost it and closes at once.
        if (countryListener == null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
        savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_search_cities, container);
        // Removes the dialog's title bar so the search layout gets the whole window.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        EditText inputSearch = view.findViewById(R.id.inputSearch);
        ListView listView = view.findViewById(R.id.listview_cities);
        // Starts with no items; rows arrive through showCountries once the request succeeds.
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // pos counts only the rows currently shown, which after filtering differ from
                // positions in the full list. For example, with "ur" typed, row 0 is the first
                // country whose name contains "ur".
                countryListener.onGetCountry(shownCountries.get(pos).getId(), shownCountries.get(pos).getName());
                dismiss();
            }
        });
        getList(inputSearch);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the window to the full screen on a white background on every start.
            // getDialog is null when the fragment is not shown as a dialog, hence the check.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
    }

    private void getList(final EditText inputSearch) {
        // The progress dialog stays up until onNext or onError dismisses it.
        ProgressDialogUtils.getInstance().show(getContext(), getString(R.string.progress_message));
        BrilaVexApplication.getNetwork().serviceBuilder("https://api.service.example")
                .create(UserInfoService.class)
                .getCountryList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CountryResponse>() {
                    @Override
                    public void onNext(final CountryResponse value) {
                        ProgressDialogUtils.getInstance().dismiss();
                        // An empty text matches every name, so this first call lists all
                        // countries.
                        showCountries(value.getData(), "");
                        // The watcher is added only after the data arrives, so it always has a
                        // response to filter. Text typed earlier takes effect on the next edit.
                        inputSearch.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                // Filters the whole response each time rather than the current
                                // rows, so deleting characters widens the list again. For example,
                                // going from "ita" to "it" lists every name that contains "it".
                                showCountries(value.getData(), editable.toString().toLowerCase(Locale.getDefault()));
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtils.getInstance().dismiss();
                        // The error text comes from the application object, reached through the
                        // search field's context.
                        BrilaVexApplication application = (BrilaVexApplication) inputSearch.getContext().getApplicationContext();
                        SnackbarUtils.getInstance().showDismissible(inputSearch, application.getErrorMessage(e));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Lists the countries whose lower-cased name contains text; an empty text lists them all.
     */
    private void showCountries(List<Country> countries, String text) {
        shownCountries.clear();
        adapter.clear();
        for (Country country : countries) {
            // This is a plain substring test on the lower-cased name, so the search text must be
            // lower-cased the same way, as afterTextChanged does with the default locale.
            if (country.getName().toLowerCase(Locale.getDefault()).contains(text)) {
                shownCountries.add(country);
                adapter.add(country.getName());
            }
        }
    }

    /**
     * Receives the id and display name of the selected country.
     */
    public interface CountryListener {
        void onGetCountry(int id, String name);
    }
}
