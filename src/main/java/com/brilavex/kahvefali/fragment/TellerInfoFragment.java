/*
 * Shows one fortune teller's details on a single screen: an HTML "about" text, lists of
 * specialties and interests, rating counts per star level and four formatted statistics. The
 * details arrive as a parcelable in the fragment arguments. newInstance stores them under
 * "teller_details", and onViewCreated reads them back and looks up every view. It then fills the
 * views through bindTellerDetails, but only when the details are present. Once the views are
 * filled, a SetTabEvent is posted on the default EventBus. The static list-height helper sizes
 * each list to the sum of its rows, so both lists show every row at full length.
 */
package com.brilavex.kahvefali.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.adapter.InterestListAdapter;
import com.brilavex.kahvefali.adapter.SpecialtyListAdapter;
import com.brilavex.kahvefali.base.BaseFragment;
import com.brilavex.kahvefali.event.SetTabEvent;
import com.brilavex.kahvefali.model.forTellerDetail.FortuneTellerDetailResponse;

import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TellerInfoFragment extends BaseFragment {

    private TextView tellerAboutText;

    private ListView specialtiesList;
    private ListView interestsList;

    private TextView commentFiveText;
    private TextView commentFourText;
    private TextView commentThreeText;
    private TextView commentTwoText;
    private TextView commentOneText;

    private TextView totalReadFortuneNumberText;
    private TextView totalRaterNumberText;
    private TextView ratingPointsText;
    private TextView favoritesCountText;

    /**
     * Set from the arguments in onViewCreated. It stays null when the arguments lack it, and then
     * no view is filled and no SetTabEvent is posted.
     */
    FortuneTellerDetailResponse tellerDetailResponse;

    /**
     * Passes the response through the arguments bundle so that onViewCreated can read it back with
     * the same "teller_details" key.
     */
    public static TellerInfoFragment newInstance(FortuneTellerDetailResponse response) {
        Bundle args = new Bundle();
        args.putParcelable("teller_details", response);
        TellerInfoFragment fragment = new TellerInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_teller_info;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        if (getArguments() != null) {
            tellerDetailResponse = getArguments().getParcelable("teller_details");
        }

        // Views must be looked up before bindTellerDetails runs, because it writes to these
        // fields.
        bindViews(view);

        if (tellerDetailResponse != null) {
            bindTellerDetails();
        }
    }

    private void bindViews(View view) {
        tellerAboutText = view.findViewById(R.id.teller_about_text);
        specialtiesList = view.findViewById(R.id.list_specialties);
        interestsList = view.findViewById(R.id.list_interests);

        commentFiveText = view.findViewById(R.id.comment_five_text);
        commentFourText = view.findViewById(R.id.comment_four_text);
        commentThreeText = view.findViewById(R.id.comment_three_text);
        commentTwoText = view.findViewById(R.id.comment_two_text);
        commentOneText = view.findViewById(R.id.comment_one_text);

        totalReadFortuneNumberText = view.findViewById(R.id.total_read_fortune_number_text);
        totalRaterNumberText = view.findViewById(R.id.total_rater_number_text);
        ratingPointsText = view.findViewById(R.id.rating_points_text);
        favoritesCountText = view.findViewById(R.id.favorites_count_text);
    }

    /**
     * Fills every view from the response. It relies on the caller having checked that
     * tellerDetailResponse is non-null.
     */
    private void bindTellerDetails() {
        // On API 24 and later fromHtml takes an explicit flag. The legacy mode matches the
        // rendering of the one-argument form used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tellerAboutText.setText(Html.fromHtml(tellerDetailResponse.getLongDescription(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            tellerAboutText.setText(Html.fromHtml(tellerDetailResponse.getLongDescription()));
        }

        SpecialtyListAdapter specialtyListAdapter = new SpecialtyListAdapter(getContext(), tellerDetailResponse.getSpecialties());
        specialtiesList.setAdapter(specialtyListAdapter);
        // Each list's height is set right after its adapter is attached, because the helper
        // measures rows through the adapter and returns early without one.
        setListViewHeightBasedOnChildren(specialtiesList);

        InterestListAdapter interestListAdapter = new InterestListAdapter(getContext(), tellerDetailResponse.getInterests());
        interestsList.setAdapter(interestListAdapter);
        setListViewHeightBasedOnChildren(interestsList);

        // The map is keyed by star level as a string, "5" down to "1". Each value is the count
        // shown beside that level.
        Map<String, Integer> ratings = tellerDetailResponse.getRatings();
        commentFiveText.setText(String.valueOf(ratings.get("5")));
        commentFourText.setText(String.valueOf(ratings.get("4")));
        commentThreeText.setText(String.valueOf(ratings.get("3")));
        commentTwoText.setText(String.valueOf(ratings.get("2")));
        commentOneText.setText(String.valueOf(ratings.get("1")));

        // Each statistic is inserted into a string-resource template using the device locale, so
        // number formatting follows that locale. The result is then parsed as HTML. The two
        // branches differ only in the fromHtml flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            totalRaterNumberText.setText(Html.fromHtml(String.format(Locale.getDefault(), getString(R.string.from_their_customers_text),
                    tellerDetailResponse.getStatistics().getTotalRaterNumber()), Html.FROM_HTML_MODE_LEGACY
            ));
            totalReadFortuneNumberText.setText(Html.fromHtml(String.format(Locale.getDefault(), getString(R.string.until_today_total_text),
                    tellerDetailResponse.getStatistics().getTotalReadFortuneNumber()), Html.FROM_HTML_MODE_LEGACY
            ));
            ratingPointsText.setText(Html.fromHtml(String.format(Locale.getDefault(), getString(R.string.ratings_average_text),
                    tellerDetailResponse.getStatistics().getRatingPoints()), Html.FROM_HTML_MODE_LEGACY

            ));
            favoritesCountText.setText(Html.fromHtml(String.format(Locale.getDefault(), getString(R.string.member_favorited_text),
                    tellerDetailResponse.getStatistics().getFavoritesCount()), Html.FROM_HTML_MODE_LEGACY));
        } else {
            totalRaterNumberText.setText(Html.fromHtml(String.format(Locale.getDefault(), getString(R.string.from_their_customers_text),
                    tellerDetailResponse.getStatistics().getTotalRaterNumber())
            ));
            totalReadFortuneNumberText.setText(Html.fromHtml(String.format(Locale.getDefault(), getString(R.string.until_today_total_text),
                    tellerDetailResponse.getStatistics().getTotalReadFortuneNumber())
            ));
            ratingPointsText.setText(Html.fromHtml(String.format(Locale.getDefault(), getString(R.string.ratings_average_text),
                    tellerDetailResponse.getStatistics().getRatingPoints())

            ));
            favoritesCountText.setText(Html.fromHtml(String.format(Locale.getDefault(), getString(R.string.member_favorited_text),
                    tellerDetailResponse.getStatistics().getFavoritesCount())));
        }

        // Posted last, so any subscriber reacts only after every view here is filled.
        EventBus.getDefault().post(new SetTabEvent());
    }

    /**
     * Sets the list's height to the total of its rows' measured heights plus the dividers between
     * them. The list then shows every row instead of scrolling within a shorter box. It returns at
     * once when no adapter is set.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // The width spec carries the list's current width but in UNSPECIFIED mode, so each row
        // measures to its natural size.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as the reusable view, which lets the adapter
            // recycle it instead of creating one view per row.
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0) {
                // Only the first view gets explicit layout params. Later rows may be that same
                // view handed back by the adapter.
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count minus one. For example, three rows of 40px
        // each with a 2px divider give 120 + 2 × 2 = 124px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}
