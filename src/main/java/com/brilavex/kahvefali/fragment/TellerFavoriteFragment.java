/*
 * Shows the signed-in user's favourite fortune tellers for one fortune type in a swipe-to-refresh
 * list inside the host TellerTabActivity. getFavoriteList is the single reload path:
 * onViewCreated, pull-to-refresh, a posted RefreshEvent and each successful follow or unfollow or
 * favourite removal call it. Each reload builds a fresh adapter, updates the tab title count and
 * toggles the empty view. Tapping an item's like control opens a bubble popup whose rows remove
 * the favourite, toggle notifications or open the teller's info screen. Scrolling hides and
 * restores the activity's tab menu using the last scroll delta kept in y.
 */
package com.brilavex.kahvefali.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.brilavex.kahvefali.model.forTellers.FortuneTellerInfo;
import com.brilavex.kahvefali.model.forTellers.FortuneTellersResponse;
import com.brilavex.kahvefali.model.userInfo.response.FollowTellerResponse;
import com.brilavex.kahvefali.model.userInfo.response.GeneralResponse;
import com.brilavex.kahvefali.network.TellerService;
import com.brilavex.kahvefali.utils.ProgressDialogUtils;
import com.brilavex.kahvefali.utils.SnackbarUtils;
import com.michael.easydialog.EasyDialog;
import com.orhanobut.hawk.Hawk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TellerFavoriteFragment extends BaseFragment {

	/**
	 * Last vertical delta reported by onScrolled; read when scrolling goes idle to choose whether
	 * the tab menu shows, then reset to 0 after a downward scroll.
	 */
	private int y;
	private RecyclerView            recyclerView;
	public SwipeRefreshLayout      swipeRefreshLayout;
	public FortuneTellersAdapter adapter;

	//EMPTY VIEW
	private FrameLayout favNullContainer;
	/**
	 * bannerContainer and filterContainer are swapped by RefreshEvent: the banner is shown and the
	 * filter strip hidden.
	 */
	private RelativeLayout bannerContainer, filterContainer;

	//FILTER PARAMN
	private int fortuneTypeId;

	private LinearLayoutManager     layoutManager;
	/**
	 * Passed to the detail screen; fortuneTypeValidator overwrites it only for the two slugs it
	 * knows, so any other slug keeps the last value, initially true.
	 */
	private boolean isTarot = true;

	@Override
	public int setLayoutId() {
		return R.layout.fragment_teller_list;
	}

	/**
	 * The type id travels in the arguments bundle under "type_id" so it survives re-creation and
	 * is read back in onViewCreated.
	 */
	public static TellerFavoriteFragment newInstance(int fortuneTypeId) {
		Bundle args = new Bundle();
		args.putInt("type_id", fortuneTypeId);
		TellerFavoriteFragment fragment = new TellerFavoriteFragment();

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The retained instance keeps fields such as fortuneTypeId and isTarot across
		// configuration changes, while the views are rebuilt and rebound in onViewCreated each
		// time.
		setRetainInstance(true);
	}


	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		if (getArguments() != null) {
			fortuneTypeId = getArguments().getInt("type_id");
		}

		// Views must be bound before the scroll listener and the first load, which both touch
		// recyclerView and favNullContainer.
		bindViews(view);

		// Registration lasts as long as this view: onDestroyView unregisters, so the view rebuilt
		// after a rotation registers again.
		EventBus.getDefault().register(this);
		setExpandAnimation();
		getFavoriteList();
		bindRefreshLayout();



		// Runs after the request starts, but isTarot is only read when an item is tapped, so the
		// value is set by then.
		fortuneTypeValidator();

	}

	private void fortuneTypeValidator() {
		// Reads the slug shared through TellerListFragment, so that fragment's converter must be
		// initialised before this view is created.
		switch (TellerListFragment.slugNameConverter.getSlugName()) {
			case "tarot-fali":
				isTarot = true;
				break;
			case "iskambil-fali":
				isTarot = false;
				break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Called by EventBus while this view is registered; resets the header strip to the banner and
	 * reloads the list.
	 */
	@Subscribe
	public void RefreshEvent(RefreshEvent event) {
		bannerContainer.setVisibility(View.VISIBLE);
		filterContainer.setVisibility(View.GONE);
		getFavoriteList();
	}

	/**
	 * Both header containers open dialogs; the fortune-type dialog's selection callback does
	 * nothing, so picking a type here leaves fortuneTypeId unchanged.
	 */
	private void filterAndFortuneTypeClicks(View view) {
		view.findViewById(R.id.container_fortune).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseStaticFortuneDialog.newInstance(new ChooseStaticFortuneDialog.TypeSelectListener() {
					@Override
					public void OnGetType(int typeId) {
					}
				}).show(getFragmentManager(), "fortuneTyoe");
			}
		});
		view.findViewById(R.id.container_filter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FilterDialog.newInstance().show(getFragmentManager(), "filter");
			}
		});
	}

	private void bindViews(View view) {
		swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
		recyclerView = view.findViewById(R.id.recycler_view);
		layoutManager = new LinearLayoutManager(getActivity());
		favNullContainer = view.findViewById(R.id.container_null_fav);
		// The empty-state view starts visible and stays so until the first response reports a
		// non-empty list.
		favNullContainer.setVisibility(View.VISIBLE);
		bannerContainer = view.findViewById(R.id.container_like_banner);
		filterContainer = view.findViewById(R.id.container_banner);
		filterAndFortuneTypeClicks(view);

	}

	private void bindRefreshLayout() {
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getFavoriteList();
			}
		});
	}

	/**
	 * Re-applies the layout manager and animator on each call, then requests favourites for
	 * fortuneTypeId off the main thread and handles the result on it.
	 */
	public void getFavoriteList() {
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		TellerService service = BrilaVexApplication.getNetwork().serviceBuilder("https://api.fortune.example").create(TellerService.class);
		service.getFavoriteList(fortuneTypeId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<FortuneTellersResponse>() {
			@Override
			public void onNext(FortuneTellersResponse value) {
				if (value == null)
					return;

				// Tab title carries the count when there are favourites, e.g. 3 items gives the
				// favourites string followed by " (3)", and the plain string when the list is
				// empty.
				if (value.getData().size() > 0) {
					if (getActivity() != null) {
						((TellerTabActivity) getActivity()).setLikeTabText(getString(R.string.my_favorites) + " (" + String.valueOf(value.getData().size()) + ")");
					}
				} else if (value.getData().size() == 0) {
					if (getActivity() != null) {
						((TellerTabActivity) getActivity()).setLikeTabText(getString(R.string.my_favorites));
					}
				}
				// The tab text was just replaced, so the activity reapplies its tab font.
				if (getActivity() != null) {
					((TellerTabActivity) getActivity()).changeTabsFont();
				}

				if ((value.getData().size()) == 0) {
					favNullContainer.setVisibility(View.VISIBLE);
				} else {
					favNullContainer.setVisibility(View.GONE);
				}

				// A new adapter replaces the old one on every reload; the click callbacks capture
				// this response, so positions index into value.getData() from the same load.
				adapter = new FortuneTellersAdapter(value.getData(), new FortuneTellersAdapter.onNextClick() {
					@Override
					public void OnNextClick(int id, int position) {
						// Opening teller details requires a logged-in user; otherwise the sign-up
						// dialog is shown, with no loading dialog under it.
						if (isUserLogin()) {
						ProgressDialogUtils.getInstance().show(getContext(), getString(R.string.loading_title));
						FortuneTellerDetailActivity.start(getActivity(),
								value.getData().get(position).getId(),
								value.getData().get(position).getName(),
								value.getData().get(position).getProfilePhoto(),
								value.getData().get(position).getFortunesTypeList(),
								TellerListFragment.slugNameConverter.getSlugName(), isTarot);

						} else {
							beMemberDialog();
						}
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
				}, true, TellerListFragment.slugNameConverter.getSlugName());
				recyclerView.setAdapter(adapter);

				// Stops the pull-to-refresh spinner once a list has been shown.
				swipeRefreshLayout.setRefreshing(false);
			}

			@Override
			public void onError(Throwable e) {
				// On failure only the spinner is stopped; the current list and empty view stay as
				// they were.
				swipeRefreshLayout.setRefreshing(false);
			}

			@Override
			public void onComplete() {
			}
		});
	}

	@SuppressLint("InflateParams")
	private void showPopUp(FortuneTellerInfo tellerInfo, View view) {
		// Inflated with no parent because the bubble dialog supplies its own container, hence the
		// suppressed lint warning.
		View popupLayout = LayoutInflater.from(getContext()).inflate(R.layout.bubble_dialog_annotator_main, null);
		// The bubble opens above or below the tapped item's detail icon depending on where that
		// icon sits on screen.
		int gravity = calculateToCenterBaseHeight(view);
		final EasyDialog easyDialog = new EasyDialog(view.getContext())

				.setLayout(popupLayout)
				.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.white))
				.setLocationByAttachedView(view.findViewById(R.id.img_detail))//view attached to the bubble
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

		// Every item here is already a favourite, so the like row always offers removal.
		likeImage.setImageResource(R.drawable.ic_liked_icon);
		likeTitle.setText(getString(R.string.remove_my_favorites));
		likeDescription.setText(getString(R.string.remove_my_favorites_description));

		ImageView notifyImage = easyDialog.getDialog().findViewById(R.id.img_notify);
		TextView notifyTitle = easyDialog.getDialog().findViewById(R.id.text_notify);
		TextView notifyDescription = easyDialog.getDialog().findViewById(R.id.text_notify_description);

		// The notification row mirrors the teller's current follow state, offering to turn it off
		// when following and on otherwise.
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
		// Formats the count with the device locale, e.g. 12 comments shows "(12)".
		commentText.setText(String.format(getResources().getConfiguration().locale, "(%d)", tellerInfo.getCommentCount()));

		easyDialog.getDialog().findViewById(R.id.container_like).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each row dismisses the bubble before acting so the popup is not left over the
				// next screen or reload.
				easyDialog.dismiss();
				removeFavorite(tellerInfo.getId());
			}
		});

		easyDialog.getDialog().findViewById(R.id.container_view_profile).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				easyDialog.dismiss();
				TellerInfoActivity.start(getContext(), tellerInfo.getId(), 0);
			}
		});

		easyDialog.getDialog().findViewById(R.id.container_notifiy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				easyDialog.dismiss();

			// Following needs a signed-in user; the value sent is 1 to follow and 0 to unfollow,
			// the reverse of the current state.
			if (isUserLogin()) {
				if (!tellerInfo.isFollowing()) {
					followTeller(tellerInfo.getId(), 1);
				} else {
					followTeller(tellerInfo.getId(), 0);
				}
			} else {
				beMemberDialog();
			}

			}
		});

		easyDialog.getDialog().findViewById(R.id.container_comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				easyDialog.dismiss();
				// The profile, comment and photo rows open the same screen and differ only in the
				// last argument: 0, 2 and 1.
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


	// 1 when the anchor lies in the upper half of the screen, otherwise 0
	private int calculateToCenterBaseHeight(View view) {
		int result;
		// Without an activity or view there is no screen position to measure, so top gravity is
		// used.
		if (getActivity() != null && view != null) {
			DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
			int mHeight = displayMetrics.heightPixels;
			int mid = mHeight / 2;
			int[] location = new int[2];

			view.findViewById(R.id.img_detail).getLocationOnScreen(location);
			int y = location[1];

			// E.g. a 1920-pixel-high screen gives mid 960; an icon at y 1200 gets GRAVITY_TOP and
			// one at y 400 gets GRAVITY_BOTTOM.
			result = y >= mid ? EasyDialog.GRAVITY_TOP : EasyDialog.GRAVITY_BOTTOM;
		} else {
			result = EasyDialog.GRAVITY_TOP;
		}
		return result;
	}

	/**
	 * value is 1 to follow (turn notifications on) and 0 to unfollow; it also picks the
	 * confirmation message.
	 */
	private void followTeller(int tellerId, int value) {
		TellerService service = BrilaVexApplication.getNetwork().serviceBuilder("https://api.fortune.example").create(TellerService.class);
		service.followTeller(tellerId, value).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new DisposableObserver<FollowTellerResponse>() {
					@Override
					public void onNext(FollowTellerResponse followTellerResponse) {
						// A false result or a detached fragment shows nothing and skips the
						// reload.
						if (followTellerResponse.isResult() && isAdded()) {
							if (value == 1) {
								SnackbarUtils.getInstance().showDismissible(getView(), getString(R.string.popup_notification_open));
						} else {
							SnackbarUtils.getInstance().showDismissible(getView(), getString(R.string.popup_notification_close));
						}

							// Reloading refreshes each teller's isFollowing, so the next popup
							// shows the new notification state.
							getFavoriteList();
					}
				}

					@Override
					public void onError(Throwable e) {
						// An answer that comes after the user has left the screen shows nothing.
						if (!isAdded()) return;
						String errorMessage = application.getErrorMessage(e);
						Snackbar snackbar = Snackbar.make((getView()), errorMessage, Snackbar.LENGTH_LONG);
						View view = snackbar.getView();
						// The snackbar text is allowed to wrap so long server error messages are
						// not cut to one line.
						TextView tv = view.findViewById(R.id.snackbar_text);
						tv.setSingleLine(false);
						snackbar.show();
					}

					@Override
					public void onComplete() {
					}
				});
	}

	/**
	 * On success the user gets a short toast and the list reloads, which drops the teller and
	 * updates the tab count.
	 */
	private void removeFavorite(int tellerId) {
		TellerService service = BrilaVexApplication.getNetwork().serviceBuilder("https://api.fortune.example").create(TellerService.class);
		service.removeFavorites(tellerId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new DisposableObserver<GeneralResponse>() {
					@Override
					public void onNext(GeneralResponse value) {
						if (!isAdded()) return;
						Toast.makeText(getContext(), getString(R.string.popup_unlike), Toast.LENGTH_SHORT).show();
						getFavoriteList();
					}

					@Override
					public void onError(Throwable e) {
						if (!isAdded()) return;
						String errorMessage = application.getErrorMessage(e);
						Snackbar snackbar = Snackbar.make((getView()), errorMessage, Snackbar.LENGTH_LONG);
						View view = snackbar.getView();
						TextView tv = view.findViewById(R.id.snackbar_text);
						tv.setSingleLine(false);
						snackbar.show();
					}

					@Override
					public void onComplete() {
					}
				});
	}

	private void setExpandAnimation() {
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Any drag hides the host activity's tab menu if it is not already gone.
				if (RecyclerView.SCROLL_STATE_DRAGGING == newState && getActivity() != null && ((TellerTabActivity) getActivity()).tabMenu.getVisibility() != View.GONE) {
					((TellerTabActivity) getActivity()).tabMenu.setVisibility(View.GONE);
				}

				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// When scrolling stops, a last delta of zero or less (upward or none) shows
					// the menu again; a downward delta keeps it hidden and clears y.
					if (y <= 0) {
						if (((TellerTabActivity) getActivity()).tabMenu.getVisibility() != View.VISIBLE) {
							((TellerTabActivity) getActivity()).tabMenu.setVisibility(View.VISIBLE);
						}
					} else {
						y = 0;
						if (((TellerTabActivity) getActivity()).tabMenu.getVisibility() != View.GONE) {
							((TellerTabActivity) getActivity()).tabMenu.setVisibility(View.GONE);
						}
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Only the most recent delta is kept, e.g. dy 15 then dy -4 leaves y at -4, so the
				// menu reappears at idle.
				y = dy;
			}
		});
	}

	/**
	 * Reads the stored login flag; a missing key counts as logged out.
	 */
	private boolean isUserLogin() {
		boolean isUserLogin = false;
		if (Hawk.contains("user_is_login")) {
			isUserLogin = Hawk.get("user_is_login");
		}
		return isUserLogin;
	}

	private void beMemberDialog() {
		new MaterialDialog.Builder(getContext())
				.content(R.string.member_using_future)
				.theme(Theme.LIGHT)
				.positiveColor(ContextCompat.getColor(getContext(), R.color.navigation_item_credit))
				.contentColor(ContextCompat.getColor(getContext(), R.color.mainActivityColor ))
				.positiveText(R.string.be_member)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						// Becoming a member restarts from the splash screen and closes the host
						// activity.
						SplashActivity.start(getActivity());
						getActivity().finish();
					}
				})

				.negativeText(R.string.not_be_member)
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						dialog.dismiss();
					}
				})
				.show();
	}

}
