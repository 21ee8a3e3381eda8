/*
 * Lists notification messages page by page, asking the server with 2 as the second argument of
 * getNotificationList, and lets the user open or delete rows. onViewCreated binds views and loads
 * page 1. The first non-empty response creates a MessagesAdapter whose callbacks load later pages,
 * fetch details and start deletion. Later pages are appended to the shared data list. Only type
 * ids 3 and 4 open anything: a detail popup filled by getDetail. A confirmed delete runs
 * softDelete and then onRefresh, which nulls data so page 1 rebuilds the adapter.
 */
package com.brilavex.kahvefali.fragment;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.adapter.MessagesAdapter;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.base.BaseFragment;
import com.brilavex.kahvefali.dialog.FortuneDetailPopupDialog;
import com.brilavex.kahvefali.model.fortune.response.MessagesDataResponse;
import com.brilavex.kahvefali.model.fortune.response.MessagesListResponse;
import com.brilavex.kahvefali.model.fortune.response.MyFortuneDetailResponse;
import com.brilavex.kahvefali.model.userInfo.response.DeleteNotificationResponse;
import com.brilavex.kahvefali.network.FortuneService;
import com.brilavex.kahvefali.utils.ProgressDialogUtils;
import com.brilavex.kahvefali.utils.SnackbarUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MessagesOtherFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private FrameLayout mainLayout;
    private TextView textNull;
    private ProgressBar progressBar;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * List the adapter was created on and that later pages are appended to; set back to null by
     * onRefresh so the next non-empty page starts a new adapter.
     */
    List<MessagesDataResponse> data;
    /**
     * Next page to load, taken from the last successful response; while null, reaching the bottom
     * loads nothing more.
     */
    Integer next;

    /**
     * Returns a new fragment carrying an empty bundle, so it depends on no arguments.
     */
    public static MessagesOtherFragment newInstance() {
        Bundle args = new Bundle();

        MessagesOtherFragment fragment = new MessagesOtherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int setLayoutId() {
        // Uses the same layout as the default messages screen, so the view ids bound below must
        // exist in it.
        return R.layout.fragment_messages_default;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Binding has to happen first: the request callbacks use the swipe layout, empty text,
        // progress bar and recycler view.
        bindViews(view);
        getMessagesList(1);
    }

    // findViewById...
    private void bindViews(View view) {
        mainLayout = view.findViewById(R.id.main_layout);
        textNull = view.findViewById(R.id.null_text);
        progressBar = view.findViewById(R.id.progress_bar);

        // refresh features...
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        // Pulling down the list calls onRefresh here.
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    // get notification list...
    private void getMessagesList(int nextPage) {
        // Loads one page with 2 as the second argument; the work runs on the io scheduler and
        // results come back on the main thread where views can be changed.
        Observable<MessagesListResponse> messagesListResponseObservable = BrilaVexApplication
                .getNetwork()
                .serviceBuilder("https://api.fortune-service.example")
                .create(FortuneService.class)
                .getNotificationList(nextPage, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        messagesListResponseObservable.subscribe(new DisposableObserver<MessagesListResponse>() {
            @Override
            public void onNext(final MessagesListResponse value) {
                // Any page response ends the refresh spinner, including responses to
                // bottom-reached loads.
                swipeRefreshLayout.setRefreshing(false);
                // next arrives as a string and is parsed to a number. For example, "2" stores 2
                // for the next bottom reach, while a null value leaves next null and stops paging.
                if (value.getNext() != null) {
                    MessagesOtherFragment.this.next = Integer.parseInt(value.getNext());
                } else {
                    MessagesOtherFragment.this.next = null;
                }
                // A null or empty page shows the empty text. Rows from earlier pages stay; an
                // empty first page drops the old rows.
                if (value.messagesDataResponseList() != null && value.messagesDataResponseList().size() != 0) {
                    Activity activity = getActivity();
                    if ((activity != null) && (isAdded()))
                        textNull.setVisibility(View.GONE);

                    // A list with an adapter means this is a later page: its rows are added and
                    // the adapter redrawn. For example, 10 shown rows plus 5 new ones give 15.
                    if (data != null && recyclerView.getAdapter() != null) {
                        data.addAll(value.messagesDataResponseList());
                        recyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        // No list yet, so this response starts the list. The listener below looks
                        // rows up through this response object, not through data.
                        data = value.messagesDataResponseList();
                        MessagesAdapter adapter = new MessagesAdapter(data, new MessagesAdapter.OpenDetailListener() {
                            @Override
                            public void OnGetDetail(int pos) {
                                // Only type ids 3 and 4 react to a tap here: a progress dialog
                                // appears and the detail is fetched by related id; every other
                                // type is ignored.
                                if(value.messagesDataResponseList().get(pos).getUserNotificationTypeId() == 3 || value.messagesDataResponseList().get(pos).getUserNotificationTypeId() == 4){
                                    if (isAdded()) ProgressDialogUtils.getInstance().show(getContext(), getString(R.string.progress_message));
                                    getDetail(value.messagesDataResponseList().get(pos).getRelatedDataId());
                                }
                            }

                            @Override
                            public void OnSafeDelete(int pos) {
                                // Opens the confirmation first; the row id reaches softDelete only
                                // if the user confirms.
                                showPopupDialog(getContext(), value.messagesDataResponseList().get(pos).getId());
                            }

                            @Override
                            public void onBottomReached(int position) {
                                // next is read when the bottom is reached, so it always holds the
                                // value from the latest successful response. The progress bar is
                                // hidden when that load returns.
                                if (next != null) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    getMessagesList(next);
                                }
                            }
                        });
                        recyclerView.setAdapter(adapter);
                    }
                } else {
                    Activity activity = getActivity();
                    if ((activity != null) && (isAdded())) {
                        textNull.setVisibility(View.VISIBLE);
                        textNull.setText(getString(R.string.null_messages_text));
                        // data is null only before any rows arrived or right after onRefresh; in
                        // that case the adapter is removed too, so no rows from before the refresh
                        // remain.
                        if (data == null) recyclerView.setAdapter(null);
                    }
                }

                // after finish... dismiss progress...
                if (getActivity() != null && isAdded()) {
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed load leaves data and next unchanged, so loaded rows stay and the same
                // page can be asked for again on the next bottom reach.
                swipeRefreshLayout.setRefreshing(false);
                Activity activity = getActivity();
                if ((activity != null) && (isAdded())) {
                    textNull.setVisibility(View.VISIBLE);
                    textNull.setText(getString(R.string.null_my_fortune_list));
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

    // go to detail...
    private void getDetail(int relatedId) {
        // Loads the detail for one related id and shows it as a FortuneDetailPopupDialog through
        // the activity's fragment manager.
        Observable<MyFortuneDetailResponse> detailResponseObservable = BrilaVexApplication.getNetwork()
                .serviceBuilder("https://api.fortune-service.example")
                .create(FortuneService.class)
                .getMyFortuneDetail(relatedId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        detailResponseObservable.subscribe(new DisposableObserver<MyFortuneDetailResponse>() {
            @Override
            public void onNext(MyFortuneDetailResponse value) {

                // after finish...
                ProgressDialogUtils.getInstance().dismiss();

                // A null body, or a screen the user has left, opens nothing. The progress dialog is
                // already dismissed.
                if (value !=null && isAdded()){
                    FortuneDetailPopupDialog dialog = FortuneDetailPopupDialog.getInstance(value);
                    dialog.show(getActivity().getSupportFragmentManager(),"");
                }
            }

            @Override
            public void onError(Throwable e) {

                // after finish...
                ProgressDialogUtils.getInstance().dismiss();

                // Any failure of the detail request is reported as the fortune having been
                // deleted, while the screen is still there.
                if (isAdded()) Toast.makeText(getContext(), R.string.this_fortune_deleted_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    // delete process...
    private void showPopupDialog(Context context, final int messageId) {
        new MaterialDialog.Builder(context)
                .title(R.string.button_delete)
                .content(R.string.sure_delete_text)
                .contentColorRes(R.color.bubble_text_title)
                .negativeText(R.string.dialog_cancel)
                .positiveText(R.string.dialog_positive)
                .positiveColorRes(R.color.hoca_text_color)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();

                        // after click ok button show progress bar...
                        if (isAdded())  ProgressDialogUtils.getInstance().show(getContext(), getString(R.string.progress_message));

                        softDelete(messageId);
                    }
                }).show();
    }

    /**
     * Deletes one notification by id and tells the user how it went.
     */
    private void softDelete(int messageID) {
        Observable<DeleteNotificationResponse> observable = BrilaVexApplication.getNetwork()
                .serviceBuilder("https://api.fortune-service.example")
                .create(FortuneService.class)
                .deleteNotification(messageID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        observable.subscribe(new DisposableObserver<DeleteNotificationResponse>() {
            @Override
            public void onNext(DeleteNotificationResponse value) {

                // after finish...
                ProgressDialogUtils.getInstance().dismiss();

                // A false result, or a screen the user has left, only dismisses the progress
                // dialog, with no message.
                if (value.getResult() && isAdded()) {
                    SnackbarUtils.getInstance().showDismissible(getView(), getString(R.string.deleted_successfully_info));
                    // A successful delete reloads page 1 through onRefresh, replacing the list so
                    // the deleted row is gone.
                    onRefresh();
                }

            }

            @Override
            public void onError(Throwable e) {

                // after finish...
                ProgressDialogUtils.getInstance().dismiss();

                // application.getErrorMessage turns the throwable into the text shown to the user.
                String errorMessage = application.getErrorMessage(e);

                final Snackbar snackbar = Snackbar.make(mainLayout, errorMessage, Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                TextView textView = sbView.findViewById(android.support.design.R.id.snackbar_text);
                // Allows the error text to wrap onto several lines rather than being cut to a
                // single line.
                textView.setSingleLine(false);
                snackbar.show();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onRefresh() {
        // Setting data to null makes the next page-1 response build a fresh adapter. For example,
        // with 30 rows from three pages, a refresh shows only page 1's rows instead of appending
        // them to the 30.
        data = null;
        getMessagesList(1);
    }
}
