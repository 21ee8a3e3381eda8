/*
 * Shows a swipe-refreshable list of fortune tellers for one fortune type. The data comes from
 * TellerService through RxJava, requested on the io scheduler and handled on the main thread.
 * onViewCreated reads the type id, binds the views, sets the header icon and label, and loads the
 * list. Later reloads come from a pull, a RefreshEvent posted after a type is chosen, or a
 * finished favorite or follow call, while a TellerFilterEvent loads a sorted list instead. Each
 * response rebuilds the adapter, whose callbacks open the detail screen, the membership prompt or
 * a bubble popup. The host must be a TellerTabActivity, whose tab menu and favorites tab text this
 * fragment changes.
 */
package com.brilavex.kahvefali.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.activity.FortuneTellerDetailActivity;
import com.brilavex.kahvefali.activity.SplashActivity;
import com.brilavex.kahvefali.activity.TellerInfoActivity;
import com.brilavex.kahvefali.activity.TellerTabActivity;
import com.brilavex.kahvefali.adapter.FortuneTellersAdapter;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.base.BaseFragment;
import com.brilavex.kahvefali.dialog.ChooseStaticFortuneDialog;
import com.brilavex.kahvefali.dialog.FilterDialog;
import com.brilavex.kahvefali.event.RefreshEvent;
import com.brilavex.kahvefali.event.TellerFilterEvent;
import com.brilavex.kahvefali.model.forTellers.FortuneTellerInfo;
import com.brilavex.kahvefali.model.forTellers.FortuneTellersResponse;
import com.brilavex.kahvefali.model.userInfo.response.FollowTellerResponse;
import com.brilavex.kahvefali.model.userInfo.response.GeneralResponse;
import com.brilavex.kahvefali.network.TellerService;
import com.brilavex.kahvefali.utils.ProgressDialogUtils;
import com.brilavex.kahvefali.utils.SlugNameUtils;
import com.brilavex.kahvefali.utils.SnackbarUtils;
import com.michael.easydialog.EasyDialog;
import com.orhanobut.hawk.Hawk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The application field used in every error handler is not declared here and comes from
 * BaseFragment.
 */
public class TellerListFragment extends BaseFragment {

    /**
     * Static, so every instance of this fragment shares one converter. onViewCreated and
     * typeValidator each replace it, and the last one built decides the slug that row clicks and
     * new adapters read in all instances.
     */
    public static SlugNameUtils slugNameConverter;
    /**
     * Type id sent with every teller, favorite and filter request. It starts from the type_id
     * argument, is 0 for a fresh instance without arguments, and typeValidator overwrites it for
     * ids 1 to 8.
     */
    private int fortuneTypeId;
    private FortuneTellersAdapter adapter;
    /**
     * Its spinner is stopped after a list or filter response that has a body, and after an error.
     */
    public SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * RefreshEvent hides bannerContainer and shows filterContainer before reloading.
     */
    private RelativeLayout bannerContainer, filterContainer;
    /**
     * Passed to FortuneTellerDetailActivity on row clicks; both validators set it from the current
     * type.
     */
    private boolean isTarot;
    private TextView typeText;
    private ImageView typeImage;
    /**
     * Filled with the layout manager state at each list response.
     */
    private Parcelable recyclerStateView;
    /**
     * Anchor view for every error snackbar and for the follow snackbars.
     */
    private LinearLayout mainLayout;

    @Override
    public int setLayoutId() {
        return R.layout.fragment_teller_list;
    }

    /**
     * Stores the id under type_id, the same key onViewCreated reads back.
     */
    public static TellerListFragment newInstance(int fortuneTypeId) {
        Bundle bundle = new Bundle();
        bundle.putInt("type_id", fortuneTypeId);
        TellerListFragment fragment = new TellerListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onViewCreated, so events posted while the view is gone
        // are not delivered here.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Registers for RefreshEvent and TellerFilterEvent before the views are bound;
        // onDestroyView unregisters, so a rebuilt view registers again.
        EventBus.getDefault().register(this);
        // Without arguments fortuneTypeId keeps its current value.
        if (getArguments() != null) fortuneTypeId = getArguments().getInt("type_id");
        // Views are bound first because fortuneTypeValidator, setExpandAnimation and the list
        // request all use them, and the converter must exist before fortuneTypeValidator reads its
        // slug.
        bindViews(view);
        slugNameConverter = new SlugNameUtils(fortuneTypeId);
        fortuneTypeValidator();
        setExpandAnimation();
        getFortuneTellerList(fortuneTypeId, false);
        // The refresh listener is attached after the first request starts, so the first load is a
        // plain request and not a pull.
        bindRefreshLayout();
    }

    @Subscribe
    public void RefreshEvent(RefreshEvent event) {
        // Any RefreshEvent reaches every registered instance, including the one posted by the type
        // chooser. The reload uses the fortuneTypeId that typeValidator has just set and passes
        // false, so the favorites tab count is not requested.
        bannerContainer.setVisibility(View.GONE);
        filterContainer.setVisibility(View.VISIBLE);
        getFortuneTellerList(fortuneTypeId, false);
    }

    /**
     * when user select static fortune type from click and set right type id
     */
    private void typeValidator(int typeID) {
        // The shared converter is replaced first so later slug reads match the new id. An id
        // outside 1 to 8 changes only the converter and leaves the header and fortuneTypeId as
        // they were.
        slugNameConverter = new SlugNameUtils(typeID);
        switch (typeID) {
            case 1:
                typeText.setText(getString(R.string.coffee_fortune_type));
                typeImage.setImageResource(R.drawable.ic_coffe_icon);
                fortuneTypeId = 1;
                break;
            case 2:
                typeImage.setImageResource(R.drawable.tarot);
                typeText.setText(getString(R.string.tarot_string_dialog));
                // Case 2 sets isTarot to true and case 4 sets it to false.
                isTarot = true;
                fortuneTypeId = 2;
                break;
            case 3:
                typeImage.setImageResource(R.drawable.kitap);
                typeText.setText(getString(R.string.starts_string));
                fortuneTypeId = 3;
                break;
            case 4:
                typeImage.setImageResource(R.drawable.iskambil);
                typeText.setText(getString(R.string.iskambil));
                fortuneTypeId = 4;
                isTarot = false;
                break;
            case 5:
                typeImage.setImageResource(R.drawable.su);
                typeText.setText(getString(R.string.water_string));
                fortuneTypeId = 5;
                break;
            case 6:
                typeImage.setImageResource(R.drawable.el);
                typeText.setText(getString(R.string.hand_string));
                fortuneTypeId = 6;
                break;
            case 7:
                typeImage.setImageResource(R.drawable.dert);
                typeText.setText(getString(R.string.care_string));
                fortuneTypeId = 7;
                break;
            case 8:
                typeImage.setImageResource(R.drawable.ruya);
                typeText.setText(getString(R.string.dream_string));
                fortuneTypeId = 8;
                break;
        }
    }

    /**
     * when user first open an activity for set true type get default type
     */
    private void fortuneTypeValidator() {
        // Works from the slug rather than the id, so the header follows whatever the converter
        // maps fortuneTypeId to. A slug that is not listed leaves the icon and text the layout
        // already shows.
        switch (slugNameConverter.getSlugName()) {
            case "kahve-fali":
                typeText.setText(getString(R.string.coffee_fortune_type));
                typeImage.setImageResource(R.drawable.ic_coffe_icon);
                break;
            case "tarot-fali":
                typeImage.setImageResource(R.drawable.tarot);
                typeText.setText(getString(R.string.tarot_string_dialog));
                // tarot-fali sets isTarot to true and iskambil-fali sets it to false, the same as
                // ids 2 and 4 in typeValidator.
                isTarot = true;
                break;
            case "ruya-tabirleri":
                typeImage.setImageResource(R.drawable.ruya);
                typeText.setText(getString(R.string.dream_string));
                break;
            case "yildizname":
                typeImage.setImageResource(R.drawable.kitap);
                typeText.setText(getString(R.string.starts_string));
                break;
            case "su-fali":
                typeImage.setImageResource(R.drawable.su);
                typeText.setText(getString(R.string.water_string));
                break;
            case "iskambil-fali":
                typeImage.setImageResource(R.drawable.iskambil);
                typeText.setText(getString(R.string.iskambil));
                isTarot = false;
                break;
            case "dert-ortagi":
                typeImage.setImageResource(R.drawable.dert);
                typeText.setText(getString(R.string.care_string));
                break;
            case "el-fali":
                typeImage.setImageResource(R.drawable.el);
                typeText.setText(getString(R.string.hand_string));
                break;
        }
    }

    /**
     * when user click one of below buttons to show dialog
     */
    private void filterAndFortuneTypeClicks(View view) {
        view.findViewById(R.id.container_fortune).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get selected fortune type
                ChooseStaticFortuneDialog.newInstance(new ChooseStaticFortuneDialog.TypeSelectListener() {
                    @Override
                    public void OnGetType(int typeId) {
                        // The order matters: typeValidator sets fortuneTypeId, header and
                        // converter before the RefreshEvent post, because the reload triggered by
                        // that event reads fortuneTypeId.
                        typeValidator(typeId);
                        EventBus.getDefault().post(new RefreshEvent());
                    }
                }).show(getFragmentManager(), "fortuneTyoe");
            }
        });
        // This click only shows the dialog. A filtered list is loaded only when a
        // TellerFilterEvent reaches FilterEvent.
        view.findViewById(R.id.container_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // filter teller list to got sorted list
                FilterDialog.newInstance().show(getFragmentManager(), "filter");
            }
        });
    }

    @Subscribe
    public void FilterEvent(TellerFilterEvent event) {
        // Every registered instance that receives the event reloads with its own fortuneTypeId,
        // combined with the event's availability, price, rating and telling-type values.
        getFortuneTellerFilter(event);
    }

    private void bindViews(View view) {
        mainLayout = view.findViewById(R.id.main_layout);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        // One layout manager is created per view, and every loader reattaches this same instance
        // to the list.
        layoutManager = new LinearLayoutManager(getActivity());
        bannerContainer = view.findViewById(R.id.container_like_banner);
        filterContainer = view.findViewById(R.id.container_banner);
        typeImage = view.findViewById(R.id.type_image);
        typeText = view.findViewById(R.id.type_text);
        // The click listeners are attached here because they look up containers in the same
        // inflated view.
        filterAndFortuneTypeClicks(view);
    }

    /**
     * Bind swipe layout for getting fortune teller list inside of it
     */
    private void bindRefreshLayout() {
        // A pull reloads the list only and passes false, so the favorites tab count is left as it
        // is.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getFortuneTellerList(fortuneTypeId, false);
            }
        });
    }

    private void setExpandAnimation() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A positive dy means the content moved up, so a 30px upward scroll hides the
                // host's tab menu. A dy of 0 or less shows it again. The visibility checks keep
                // the same state from being set on every scroll frame, and the cast throws if the
                // host is not a TellerTabActivity.
                if (dy > 0) {
                    if (getActivity() != null && ((TellerTabActivity) getActivity()).tabMenu.getVisibility() != View.GONE) {
                        ((TellerTabActivity) getActivity()).tabMenu.setVisibility(View.GONE);
                    }
                } else {
                    if (getActivity() != null && ((TellerTabActivity) getActivity()).tabMenu.getVisibility() != View.VISIBLE) {
                        ((TellerTabActivity) getActivity()).tabMenu.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });
    }

    private boolean isUserLogin() {
        boolean isUserLogin = false;
        // Returns false when the key was never stored; otherwise the stored flag decides.
        if (Hawk.contains("user_is_login")) {
            isUserLogin = Hawk.get("user_is_login");
        }
        return isUserLogin;
    }

    private void beMemberDialog() {
        // Returns early when detached, because the builder needs the activity and the colors need
        // the context.
        if (getActivity() == null || getContext() == null) return;
        // The dialog is not cancelable, so only its two buttons close it.
        new MaterialDialog.Builder(getActivity())
                .content(R.string.member_using_future)
                .theme(Theme.LIGHT)
                .cancelable(false)
                .positiveColor(ContextCompat.getColor(getContext(), R.color.navigation_item_credit))
                .contentColor(ContextCompat.getColor(getContext(), R.color.mainActivityColor))
                .positiveText(R.string.be_member)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Joining starts SplashActivity and then finishes the host activity, which
                        // also ends this fragment.
                        SplashActivity.start(getActivity());
                        getActivity().finish();
                    }
                })
                .negativeText(R.string.not_be_member)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Also closes the shared progress dialog, which the filtered list's row
                        // click shows before it checks login.
                        ProgressDialogUtils.getInstance().dismiss();
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Calculate where popup must be show
     *
     * @param view
     * @return 1 when the view is above the screen center,
     * 0 when it is at or below the center
     */
    private int calculateToCenterBaseHeight(View view) {
        // This gravity is kept when the attached image lies above the middle of the screen.
        int result = EasyDialog.GRAVITY_BOTTOM;
        if (getActivity() != null && view != null) {
            // Example: on a 1920px-high screen mid is 960, so an image whose top is at y 1200 gets
            // GRAVITY_TOP, and one at y 400 keeps GRAVITY_BOTTOM.
            int mHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
            int mid = mHeight / 2;
            int[] location = new int[2];
            // Measures the img_detail child, the same view showPopUp attaches the popup to, so the
            // passed row view must contain it.
            view.findViewById(R.id.img_detail).getLocationOnScreen(location);
            int y = location[1];
            if (y >= mid) result = EasyDialog.GRAVITY_TOP;
        } else {
            // Without an activity or a view the popup opens upward.
            result = EasyDialog.GRAVITY_TOP;
        }

        return result;
    }

    private void addFavorite(int tellerId) {
        // On success the list reloads with true, so both the rows' favorite flags and the
        // favorites tab count reflect the change.
        BrilaVexApplication.getNetwork()
                .serviceBuilder("https://api.teller-service.example")
                .create(TellerService.class)
                .addFavorites(tellerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<GeneralResponse>() {
                    @Override
                    public void onNext(GeneralResponse value) {
                        // An answer that comes after the user has left the screen shows nothing.
                        if (!isAdded()) return;
                        Toast.makeText(getContext(),getString(R.string.popup_like),Toast.LENGTH_SHORT).show();
                        getFortuneTellerList(fortuneTypeId, true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isAdded()) return;
                        // Shares its snackbar code with the other error handlers. Only the message
                        // comes from the application's error mapping.
                        String errorMessage = application.getErrorMessage(e);
                        Snackbar snackbar = Snackbar.make(mainLayout, errorMessage, Snackbar.LENGTH_LONG);
                        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                        // Lifting the one-line limit on the snackbar's text view lets long error
                        // messages wrap instead of being cut.
                        textView.setSingleLine(false);
                        snackbar.show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void removeFavorite(int tellerId) {
        BrilaVexApplication.getNetwork()
                .serviceBuilder("https://api.teller-service.example")
                .create(TellerService.class)
                .removeFavorites(tellerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<GeneralResponse>() {
                    @Override
                    public void onNext(GeneralResponse value) {
                        // Same guard as in addFavorite, so a late answer after the user leaves
                        // shows nothing.
                        if (!isAdded()) return;
                        Toast.makeText(getContext(),getString(R.string.popup_unlike),Toast.LENGTH_SHORT).show();
                        // Reloads with true for the same reason as addFavorite: rows and the tab
                        // count both change.
                        getFortuneTellerList(fortuneTypeId, true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isAdded()) return;
                        String errorMessage = application.getErrorMessage(e);
                        Snackbar snackbar = Snackbar.make(mainLayout, errorMessage, Snackbar.LENGTH_LONG);
                        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                        textView.setSingleLine(false);
                        snackbar.show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * getFavoriteList is true only after a favorite or follow change; the first load, pulls and
     * RefreshEvent pass false.
     */
    private void getFortuneTellerList(int fortuneTypeId, boolean getFavoriteList) {
        // The shared manager and a new animator are reattached on each call, before the response
        // arrives.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
         BrilaVexApplication.getNetwork()
                .serviceBuilder("https://api.teller-service.example")
                .create(TellerService.class)
                .getFortuneTellers(fortuneTypeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<FortuneTellersResponse>() {
                    @Override
                    public void onNext(FortuneTellersResponse value) {
                        // The shared progress dialog is closed first, whatever the response body,
                        // so any loading dialog shown before a reload goes away.
                        ProgressDialogUtils.getInstance().dismiss();
                        recyclerStateView = recyclerView.getLayoutManager().onSaveInstanceState();
                        recyclerView.getLayoutManager().onRestoreInstanceState(recyclerStateView);
                        if (value != null) {
                            // On every response with a body, the user data it carries is stored
                            // under key_user_info in Hawk.
                            Hawk.put("key_user_info", value.getUserData());
                            // A new adapter is built for each response. Its callbacks read rows
                            // from this value by position, so they stay tied to the list they were
                            // built with.
                            adapter = new FortuneTellersAdapter(value.getData(), new FortuneTellersAdapter.onNextClick() {
                                @Override
                                public void OnNextClick(int id, int position) {
                                    // Guests get the membership prompt instead of the detail
                                    // screen.
                                    if (isUserLogin()) {
                                        // The slug and isTarot are read when the row is tapped,
                                        // not when the list loaded, so a type change in between
                                        // affects what is passed.
                                        FortuneTellerDetailActivity.start(getActivity(), value.getData().get(position).getId(),
                                                value.getData().get(position).getName(),
                                                value.getData().get(position).getProfilePhoto(),
                                                value.getData().get(position).getFortunesTypeList(),
                                                slugNameConverter.getSlugName(), isTarot);
                                    } else beMemberDialog();
                                }
                            }, new FortuneTellersAdapter.LikeListener() {
                                @Override
                                public void OnLikeListener(FortuneTellerInfo tellerInfo, View view, int pos) {
                                    showPopUp(tellerInfo, view);
                                }
                            }, new FortuneTellersAdapter.ExpertListener() {
                                @Override
                                public void OnExpertListener(FortuneTellerInfo tellerInfo, View view, int pos) {
                                    TellerInfoActivity.start(getContext(), value.getData().get(pos).getId(), 0);
                                }
                            }, false, slugNameConverter.getSlugName());
                            recyclerView.setAdapter(adapter);
                            // The spinner is stopped only here, after the adapter is set, when a
                            // response body arrived.
                            swipeRefreshLayout.setRefreshing(false);
                            // The favorites count is requested only after the new list is in
                            // place.
                            if (getFavoriteList) getFavoriteList();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The progress dialog is closed before the isAdded check, so it closes
                        // even when the screen is already gone.
                        ProgressDialogUtils.getInstance().dismiss();
                        if (!isAdded()) return;
                        String errorMessage = application.getErrorMessage(e);
                        Snackbar snackbar = Snackbar.make(mainLayout, errorMessage, Snackbar.LENGTH_LONG);
                        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                        textView.setSingleLine(false);
                        snackbar.show();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @SuppressLint("InflateParams")
    private void showPopUp(FortuneTellerInfo tellerInfo, View view) {
        // Inflated without a parent because EasyDialog takes the view as its own layout; the lint
        // warning for that is suppressed on the method.
        View popupLayout = LayoutInflater
                .from(getContext()).inflate(R.layout.bubble_dialog_annotator_main, null);
        // calculateToCenterBaseHeight opens the popup away from the nearer screen edge, based on
        // where the row's image sits.
        final int gravity = calculateToCenterBaseHeight(view);
        final EasyDialog easyDialog = new EasyDialog(view.getContext())
                .setLayout(popupLayout)
                .setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.white))
                .setLocationByAttachedView(view.findViewById(R.id.img_detail))
                .setGravity(gravity)
                .setAnimationAlphaShow(300, 0.3f, 1.0f)
                .setAnimationAlphaDismiss(300, 1.0f, 0.0f)
                .setTouchOutsideDismiss(true)
                .setMatchParent(true)
                .setOutsideColor(ContextCompat.getColor(view.getContext(), R.color.splash_shadow_background))
                .setMarginLeftAndRight(180, 25)
                .show();
        ImageView likeImage = easyDialog.getDialog().findViewById(R.id.img_like);
        TextView likeTitle = easyDialog.getDialog().findViewById(R.id.text_like);
        TextView likeDescription = easyDialog.getDialog().findViewById(R.id.text_like_description);
        // The favorite and follow flags come from the row data of the last load. After a change,
        // the reload rebuilds the rows with new flags, so the next popup shows the new state.
        if (tellerInfo.isFavorite()) {
            likeImage.setImageResource(R.drawable.ic_liked_icon);
            likeTitle.setText(getString(R.string.remove_my_favorites));
            likeDescription.setText(getString(R.string.remove_my_favorites_description));
        } else {
            likeImage.setImageResource(R.drawable.favorite_border);
            likeTitle.setText(getString(R.string.add_my_favorites));
            likeDescription.setText(getString(R.string.add_my_favorites_description));
        }
        ImageView notifyImage = easyDialog.getDialog().findViewById(R.id.img_notify);
        TextView notifyTitle = easyDialog.getDialog().findViewById(R.id.text_notify);
        TextView notifyDescription = easyDialog.getDialog().findViewById(R.id.text_notify_description);
        if (tellerInfo.isFollowing()) {
            notifyImage.setImageResource(R.drawable.notif_on);
            notifyTitle.setText(getString(R.string.close_notifications));
            notifyDescription.setText(getString(R.string.close_notifications_description));
        } else {
            notifyImage.setImageResource(R.drawable.notif_off);
            notifyTitle.setText(getString(R.string.open_notifications));
            notifyDescription.setText(getString(R.string.open_notifications_description));
        }
        TextView commentText = easyDialog.getDialog().findViewById(R.id.comment_text);
        // Formats the count with the device locale, so a count of 12 shows as (12).
        commentText.setText(String.format(getResources().getConfiguration().locale, "(%d)", tellerInfo.getCommentCount()));

        easyDialog.getDialog().findViewById(R.id.container_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each action dismisses the popup before it acts.
                easyDialog.dismiss();
                if (isUserLogin()) {
                    // Adds the teller when not yet a favorite and removes it when already one;
                    // guests get the membership prompt instead.
                    if (!tellerInfo.isFavorite()) addFavorite(tellerInfo.getId());
                    else removeFavorite(tellerInfo.getId());
                } else beMemberDialog();
            }
        });
        easyDialog.getDialog().findViewById(R.id.container_view_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                easyDialog.dismiss();
                // The profile, comment and photo actions open TellerInfoActivity with 0, 2 and 1
                // as the last argument. The row's expert button also uses 0.
                TellerInfoActivity.start(getContext(), tellerInfo.getId(), 0);
            }
        });
        easyDialog.getDialog().findViewById(R.id.container_notifiy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                easyDialog.dismiss();
                if (isUserLogin()) {
                    // Sends 1 when the teller is not followed yet and 0 when it already is.
                    if (!tellerInfo.isFollowing()) followTeller(tellerInfo.getId(), 1);
                    else followTeller(tellerInfo.getId(), 0);
                } else beMemberDialog();
            }
        });
        easyDialog.getDialog().findViewById(R.id.container_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                easyDialog.dismiss();
                TellerInfoActivity.start(getContext(), tellerInfo.getId(), 2);
            }
        });
        easyDialog.getDialog().findViewById(R.id.container_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                easyDialog.dismiss();
                TellerInfoActivity.start(getContext(), tellerInfo.getId(), 1);
            }
        });
    }

    /**
     * value is the 1 or 0 chosen in showPopUp and also selects the snackbar message below.
     */
    private void followTeller(int tellerId, int value) {
        BrilaVexApplication.getNetwork().serviceBuilder("https://api.teller-service.example").create(TellerService.class)
                .followTeller(tellerId, value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<FollowTellerResponse>() {
                    @Override
                    public void onNext(FollowTellerResponse followTellerResponse) {
                        // A response whose result is false shows nothing and does not reload. The
                        // isAdded check keeps getString from running on a detached fragment, where
                        // it would throw.
                        if (followTellerResponse.isResult() && isAdded()) {
                            if (value == 1) {
                                SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.popup_notification_open));
                            } else {
                                SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.popup_notification_close));
                            }
                            // Reloads with true, like the favorite calls, so the follow flags in
                            // the rows are rebuilt.
                            getFortuneTellerList(fortuneTypeId, true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isAdded()) return;
                        String errorMessage = application.getErrorMessage(e);
                        Snackbar snackbar = Snackbar.make(mainLayout, errorMessage, Snackbar.LENGTH_LONG);
                        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                        textView.setSingleLine(false);
                        snackbar.show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Labels the favorites tab with the count when the list is non-empty, for example 3 gives
     * my_favorites + " (3)", and with the bare label when it is empty. Errors are ignored and leave
     * the tab text unchanged. changeTabsFont runs after every non-null response.
     */
    public void getFavoriteList() {
        // Reattaches the manager and an animator like the other loaders, although it never sets an
        // adapter.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        BrilaVexApplication.getNetwork().serviceBuilder("https://api.teller-service.example").create(TellerService.class)
                .getFavoriteList(fortuneTypeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<FortuneTellersResponse>() {
                    @Override
                    public void onNext(FortuneTellersResponse value) {
                        if (value != null) {
                            if (value.getData().size() > 0) {
                                if (getActivity() != null) {
                                    ((TellerTabActivity) getActivity()).setLikeTabText(getString(R.string.my_favorites) + " ("
                                            + String.valueOf(value.getData().size()) + ")");
                                }
                            } else if (value.getData().size() == 0) {
                                if (getActivity() != null) {
                                    ((TellerTabActivity) getActivity()).setLikeTabText(getString(R.string.my_favorites));
                                }
                            }
                            if (getActivity() != null) ((TellerTabActivity) getActivity()).changeTabsFont();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void getFortuneTellerFilter(TellerFilterEvent event) {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Sends the current fortuneTypeId together with the event's four filter values.
        BrilaVexApplication.getNetwork()
                .serviceBuilder("https://api.teller-service.example")
                .create(TellerService.class)
                .getFortuneTellersFilter(fortuneTypeId,
                        event.getAvailabilityStatus(),
                        event.getPriceSort(), event.getRatingSort(),
                        event.getTellingType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<FortuneTellersResponse>() {
                    @Override
                    public void onNext(FortuneTellersResponse value) {
                        // Closes the progress dialog whatever the response body, as the plain list
                        // does.
                        ProgressDialogUtils.getInstance().dismiss();
                        if (value != null) {
                            // Built like the adapter in getFortuneTellerList, but the user data is
                            // not stored and the favorites count is not requested afterwards.
                            adapter = new FortuneTellersAdapter(value.getData(), new FortuneTellersAdapter.onNextClick() {
                                @Override
                                public void OnNextClick(int id, int position) {
                                    // The shared progress dialog is shown before the login check.
                                    // For guests, the prompt's negative button closes it.
                                    ProgressDialogUtils.getInstance().show(getContext(),
                                            getString(R.string.loading_title));
                                    if (isUserLogin()) {
                                        FortuneTellerDetailActivity.start(getActivity(), value.getData().get(position).getId(),
                                                value.getData().get(position).getName(),
                                                value.getData().get(position).getProfilePhoto(),
                                                value.getData().get(position).getFortunesTypeList(),
                                                slugNameConverter.getSlugName(), isTarot);
                                    } else beMemberDialog();
                                }
                            }, new FortuneTellersAdapter.LikeListener() {
                                @Override
                                public void OnLikeListener(FortuneTellerInfo tellerInfo, View view, int pos) {
                                    showPopUp(tellerInfo, view);
                                }
                            }, new FortuneTellersAdapter.ExpertListener() {
                                @Override
                                public void OnExpertListener(FortuneTellerInfo tellerInfo, View view, int pos) {
                                    TellerInfoActivity.start(getContext(), value.getData().get(pos).getId(), 0);
                                }
                            }, false, slugNameConverter.getSlugName());
                            recyclerView.setAdapter(adapter);
                            // Stops a pull spinner that may still be running from before the
                            // filter was applied.
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // As in the other loaders, the dialog closes before the isAdded check.
                        ProgressDialogUtils.getInstance().dismiss();
                        if (!isAdded()) return;
                        String errorMessage = application.getErrorMessage(e);
                        Snackbar snackbar = Snackbar.make(mainLayout, errorMessage, Snackbar.LENGTH_LONG);
                        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                        textView.setSingleLine(false);
                        snackbar.show();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
