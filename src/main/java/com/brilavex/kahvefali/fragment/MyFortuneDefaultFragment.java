/*
 * Lists all of the user's fortunes, unfiltered, page by page, with pull-to-refresh and a soft
 * delete that depends on each fortune's status. Binding the views starts a page-1 load. Responses
 * either create an adapter over the shared data list or append to it, and the adapter's callbacks
 * drive detail, delete and loading the next page. A swipe or a successful delete sets data to null
 * and reloads from page 1, so the list is rebuilt rather than extended.
 */
package com.brilavex.kahvefali.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.activity.MyFortuneDetailActivity;
import com.brilavex.kahvefali.adapter.MyFortuneArrayAdapter;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.base.BaseFragment;
import com.brilavex.kahvefali.model.fortune.response.DefaultResponse;
import com.brilavex.kahvefali.model.fortune.response.MyFortuneResponse;
import com.brilavex.kahvefali.model.fortune.response.SoftDeleteResponse;
import com.brilavex.kahvefali.network.FortuneService;
import com.brilavex.kahvefali.utils.SnackbarUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MyFortuneDefaultFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView textNull;
    private FrameLayout mainLayout;

    /**
     * Accumulated rows of all loaded pages; the adapter shows this same list. Null tells the next
     * response to build a new adapter.
     */
    List<DefaultResponse> data;
    /**
     * Next page number taken from the response, or null when there is none; paging stops while it
     * is null.
     */
    Integer next;

    /**
     * Builds the fragment with an empty argument bundle.
     */
    public static MyFortuneDefaultFragment newInstance() {
        Bundle args = new Bundle();
        MyFortuneDefaultFragment fragment = new MyFortuneDefaultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int setLayoutId() {
        // Same layout as the other fortune lists; only the title set in bindViews differs.
        return R.layout.fragment_my_fortune_default;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        bindViews(view);

        getMyFortuneList(1);
    }

    private void bindViews(View view) {
        mainLayout = view.findViewById(R.id.main_layout);
        TextView textListTitle = view.findViewById(R.id.text_list_title);
        textListTitle.setText(getString(R.string.my_fortune_default_title));
        textNull = view.findViewById(R.id.null_text);
        progressBar = view.findViewById(R.id.progress_bar);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = view.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Loads one page of all fortunes off the main thread and applies it on the main thread. A null
     * data list means a fresh start and yields a new adapter; otherwise the page is appended.
     * Example: after a swipe, data is null, so page 1 replaces the old rows; a later bottom scroll
     * with next 3 appends page 3.
     */
    private void getMyFortuneList(int currentPage) {
        BrilaVexApplication.getNetwork()
                .serviceBuilder("https://api.fortunes.example")
                .create(FortuneService.class)
                .getMyAllFortunes(currentPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<MyFortuneResponse>() {
            @Override
            public void onNext(final MyFortuneResponse value) {
                // Ends any swipe spinner before the page is applied, on every response.
                swipeRefreshLayout.setRefreshing(false);
                if (value.getNext() != null) {
                    next = Integer.parseInt(value.getNext());
                } else {
                    next = null;
                }

                // An empty or missing page shows the empty text. The adapter is cleared only if no
                // rows were ever loaded, so earlier pages remain visible.
                if (value.getDefaultData() == null || value.getDefaultData().size() == 0) {
                    Activity activity = getActivity();
                    // Guards view and resource access, because getResources throws once the
                    // fragment is detached from its activity.
                    if(activity != null && isAdded()) {
                        textNull.setVisibility(View.VISIBLE);

                        textNull.setText(getResources().getString(R.string.null_my_fortune_list));
                        if (data == null) recyclerView.setAdapter(null);
                    }
                } else {
                    Activity activity = getActivity();
                    if(activity != null && isAdded()) {
                        textNull.setVisibility(View.GONE);
                    }

                    // Append only when a list and an adapter already exist; otherwise treat this
                    // page as the start of the list.
                    if (data != null && recyclerView.getAdapter() != null) {
                        data.addAll(value.getDefaultData());
                        recyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        data = value.getDefaultData();

                        MyFortuneArrayAdapter adapter = new MyFortuneArrayAdapter(data, new MyFortuneArrayAdapter.OpenDetailListener() {
                            @Override
                            public void OnGetDetail(int pos) {
                                // Opens the detail screen for the row at the tapped position in
                                // this response's list.
                                MyFortuneDetailActivity.start(getActivity(), value.getDefaultData().get(pos).getId(), false);
                            }

                            @Override
                            public void OnSafeDelete(int pos) {
                                final DefaultResponse fortune = value.getDefaultData().get(pos);

                                // Fortunes with status 3, 5, 7, 8 or 9 are not deleted from here;
                                // a snackbar explains instead and no request is sent. Example:
                                // status 5 shows the not-delete message, while status 2 goes on to
                                // softDelete.
                                if (fortune.getStatus() == 3 || fortune.getStatus() == 5 || fortune.getStatus() == 7 || fortune.getStatus() == 8 || fortune.getStatus() == 9) {
                                    SnackbarUtils.getInstance()
                                            .showDismissible(getView(), getString(R.string.not_delete_info));
                                } else {
                                    softDelete(value.getDefaultData().get(pos).getId());
                                }
                            }

                            @Override
                            public void onBottomReached(int position) {
                                // Without a next page, reaching the bottom does nothing; otherwise
                                // the spinner shows and that page is requested.
                                if (next != null) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    getMyFortuneList(next);
                                }
                            }
                        });
                        recyclerView.setAdapter(adapter);
                    }
                }

                // Hides the paging spinner after the page is applied, if the fragment is still
                // attached.
                if (getActivity() != null && isAdded() && progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed load stops the spinner and shows the empty text, even while earlier
                // rows remain listed.
                swipeRefreshLayout.setRefreshing(false);
                Activity activity = getActivity();
                if(activity != null && isAdded()) {
                    textNull.setVisibility(View.VISIBLE);

                    textNull.setText(getResources().getString(R.string.null_my_fortune_list));

                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends the soft-delete request for one fortune id. A true result reloads the list; a failure
     * shows the error text in a long snackbar.
     */
    private void softDelete(int id) {
        BrilaVexApplication.getNetwork()
                .serviceBuilder("https://api.fortunes.example")
                .create(FortuneService.class)
                .softDelete(id, 17)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<SoftDeleteResponse>() {
            @Override
            public void onNext(SoftDeleteResponse value) {
                // Only a true result counts as deleted. The list then reloads from page 1, so the
                // removed row disappears; a screen the user has left shows nothing.
                if (value.getResult() && isAdded()){
                    SnackbarUtils.getInstance()
                            .showDismissible(getView(), getResources().getString(R.string.deleted_successfully_info));
                    onRefresh();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The error text comes from the application object, which turns the throwable into
                // a message.
                String errorMessage = application.getErrorMessage(e);
                // Snackbar instance
                Snackbar snackbar = Snackbar.make(mainLayout,
                        errorMessage, Snackbar.LENGTH_LONG);

                // Get reference to the view of Snackbar
                View view = snackbar.getView();
                TextView tv = view.findViewById(R.id.snackbar_text);

                // Allow the error text to span multiple lines
                tv.setSingleLine(false);

                // Show snackbar
                snackbar.show();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onRefresh() {
        // Dropping data forces the page-1 response to create a new adapter instead of appending to
        // the stale rows.
        data = null;
        getMyFortuneList(1);
    }
}
