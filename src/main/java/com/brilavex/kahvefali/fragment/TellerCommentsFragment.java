/*
 * data is the single list the adapter reads. bindComments appends each page to it, records the
 * next page number and shows the "more" button only while there is one. Tapping the button fetches
 * that page for tellerId and sends the result through the same bindComments, so the first page
 * from the arguments and every later page follow one path. After each bind, the list is stretched
 * to its full height and a SetTabEvent is posted.
 */
package com.brilavex.kahvefali.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.adapter.CommentsListAdapter;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.base.BaseFragment;
import com.brilavex.kahvefali.event.SetTabEvent;
import com.brilavex.kahvefali.model.userInfo.response.CommentData;
import com.brilavex.kahvefali.model.userInfo.response.TellerCommentsResponse;
import com.brilavex.kahvefali.network.TellerService;
import com.brilavex.kahvefali.utils.SnackbarUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Comments tab of the teller profile. It shows the first page handed in by TellerInfoActivity and
 * loads each further page when "more comments" is tapped.
 */
public class TellerCommentsFragment extends BaseFragment {

    private ListView listComments;
    private TextView moreCommentButton;
    private CommentsListAdapter adapter;
    /**
     * The adapter reads this list in place, so pages are appended to it and it is never replaced.
     */
    private List<CommentData> data = new ArrayList<>();
    private int tellerId;
    /**
     * The page to load next, or null on the last page.
     */
    private Integer next;

    /**
     * firstPage may be null when the first request failed; the tab then stays empty.
     */
    public static TellerCommentsFragment newInstance(int tellerId, TellerCommentsResponse firstPage) {
        Bundle args = new Bundle();
        args.putInt("teller_id", tellerId);
        // The first page is stored as a Parcelable in the arguments, so it comes back with them.
        args.putParcelable("comment_list", firstPage);
        TellerCommentsFragment fragment = new TellerCommentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_teller_comments;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        listComments = view.findViewById(R.id.list_comments);
        moreCommentButton = view.findViewById(R.id.more_comment_button);
        adapter = new CommentsListAdapter(getContext(), data);
        listComments.setAdapter(adapter);
        moreCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is visible only while next is set, so next is not null when this
                // runs.
                getTellerComments(next);
            }
        });

        tellerId = getArguments().getInt("teller_id");
        // tellerId is set here, before any tap can call getTellerComments, which needs it.
        bindComments((TellerCommentsResponse) getArguments().getParcelable("comment_list"));
    }

    private void bindComments(TellerCommentsResponse page) {
        if (page != null && page.getData() != null) {
            // A page without data adds no rows but still updates next and the button.
            data.addAll(page.getData());
        }
        // A null page or a missing next ends the paging. For example, a last page whose next is
        // null sets next to null and hides the button.
        next = page != null && page.getNext() != null ? Integer.valueOf(page.getNext()) : null;
        moreCommentButton.setVisibility(next != null ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
        // The list sits in a scrolling page, so it is given the height of all its rows and the
        // pager is told to measure the page again.
        TellerInfoFragment.setListViewHeightBasedOnChildren(listComments);
        EventBus.getDefault().post(new SetTabEvent());
    }

    private void getTellerComments(int page) {
        BrilaVexApplication.getNetwork()
                .serviceBuilder("https://api.fortune-service.example")
                .create(TellerService.class)
                .getTellerComments(tellerId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<TellerCommentsResponse>() {
                    @Override
                    public void onNext(TellerCommentsResponse value) {
                        bindComments(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure, both data and next are left as they were, so another tap
                        // asks for the same page again.
                        SnackbarUtils.getInstance().showDismissible(getView(), application.getErrorMessage(e));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
