/*
 * Checks a teller's profile screen: its header, which fortune types can be ordered, and its About,
 * Photos and Comments tabs. open() starts the activity on a given tab and waits for the pager
 * adapter, and page() switches tabs and returns the fragment's view. Other tests cover the
 * favourite heart and the type chooser, leaving before the profile loads or failing to load it
 * offline, and the about tab's saved state for a teller without ratings.
 */
package com.brilavex.kahvefali.activity;

import static com.brilavex.kahvefali.activity.TellerTabActivityTest.shown;
import static com.brilavex.kahvefali.activity.MainActivityTest.offline;
import static com.brilavex.kahvefali.activity.MainActivityTest.slowNetwork;
import static com.brilavex.kahvefali.activity.MemberLoginActivityTest.snackbarShows;
import static com.brilavex.kahvefali.activity.TellerTabActivityTest.tellerService;
import static com.brilavex.kahvefali.activity.TellerTabActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.brilavex.kahvefali.AppTestBase;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.dialog.ChooseFortuneTypeDialog;
import com.brilavex.kahvefali.fragment.TellerInfoFragment;
import com.brilavex.kahvefali.model.forTellerDetail.FortuneTellerDetailResponse;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

public class TellerInfoActivityTest extends AppTestBase {

    /** Opens a teller's profile on a tab, as a card of the teller list does, and waits for its tabs. */
    static TellerInfoActivity open(int tellerId, int tabIndex) {
        // The intent names the activity class and carries teller_id and tab_index.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TellerInfoActivity.class)
                .putExtra("teller_id", tellerId).putExtra("tab_index", tabIndex);
        TellerInfoActivity info = Robolectric.buildActivity(TellerInfoActivity.class, intent).setup().get();
        // The pager adapter is set only after the profile has loaded, so its presence means the
        // tabs are built.
        waitUntil(() -> info.viewPager.getAdapter() != null);
        return info;
    }

    private static View page(TellerInfoActivity info, int index) {
        // Idling the main looper after switching lets the pager create the fragment's view;
        // fragmentList uses the same index as the tab.
        info.viewPager.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        return info.fragmentList.get(index).getView();
    }

    @Test
    public void profileShowsTheHeaderTheTypesOfferedAndItsAboutPhotosAndCommentsTabs() {
        TellerInfoActivity info = open(1, 0);
        assertEquals("Elif Hanım", text(info.getWindow().getDecorView(), R.id.teller_name));
        assertTrue(shown(info.getWindow().getDecorView(), R.id.five_star));
        // Offered types are tappable, while types the teller does not offer get no click listener.
        assertTrue(info.containerCoffee.hasOnClickListeners() && info.containerTarot.hasOnClickListeners()
                && info.containerDream.hasOnClickListeners());
        assertFalse(info.containerYildizname.hasOnClickListeners() || info.containerWater.hasOnClickListeners());
        TabLayout tabs = info.findViewById(R.id.tab_layout);
        // The comments tab title carries the total comment count.
        assertEquals("Yorumlar (100)", tabs.getTabAt(2).getText().toString());

        View about = page(info, 0);
        assertTrue(text(about, R.id.teller_about_text).length() > 0);
        assertEquals(2, ((ListView) about.findViewById(R.id.list_specialties)).getAdapter().getCount());
        assertEquals(2, ((ListView) about.findViewById(R.id.list_interests)).getAdapter().getCount());
        // 71 five-star ratings out of 100 raters.
        assertEquals("71", text(about, R.id.comment_five_text));
        assertEquals("100 müşteriden", text(about, R.id.total_rater_number_text));

        RecyclerView photos = page(info, 1).findViewById(R.id.recycler_photos);
        assertEquals(3, photos.getAdapter().getItemCount());
        // Measuring and laying out the RecyclerView makes it create view holders; without this,
        // findViewHolderForAdapterPosition would find none.
        photos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        photos.layout(0, 0, 1080, 4000);
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.detail_photo).performClick();
        Intent photo = shadowOf(info).getNextStartedActivity();
        assertEquals(PhotoDetailActivity.class.getName(), photo.getComponent().getClassName());
        // Only the path is checked, because the host is the test server's address.
        assertTrue(photo.getStringExtra("photo_url").endsWith("/img/gallery-1-1.png"));

        View comments = page(info, 2);
        ListView list = comments.findViewById(R.id.list_comments);
        assertEquals(10, list.getAdapter().getCount());
        comments.findViewById(R.id.more_comment_button).performClick();
        // More loads the last two comments, 10 to 12, after which the button hides.
        waitUntil(() -> list.getAdapter().getCount() == 12);
        assertFalse(shown(comments, R.id.more_comment_button));
    }

    @Test
    public void heartTogglesTheFavouriteAndTheTypeChooserOrdersOnlyTheTypesOffered() {
        signIn("member@example.com");
        TellerInfoActivity info = open(1, 0);
        // The first tap likes the teller and the second unlikes it; the server's list is checked
        // after each.
        info.findViewById(R.id.favorite_image).performClick();
        waitUntil(() -> info.getString(R.string.popup_like).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, tellerService().getFavoriteList(1).blockingFirst().getData().get(0).getId());
        info.findViewById(R.id.favorite_image).performClick();
        waitUntil(() -> info.getString(R.string.popup_unlike).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(tellerService().getFavoriteList(1).blockingFirst().getData().isEmpty());

        info.findViewById(R.id.btn_look_fortune).performClick();
        // Idles so the chooser dialog fragment is attached before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The chooser is found by the empty tag it is shown under.
        ChooseFortuneTypeDialog chooser = (ChooseFortuneTypeDialog) info.getSupportFragmentManager().findFragmentByTag("");
        chooser.getDialog().findViewById(R.id.card_yildizname).performClick();
        // Yildizname is not offered, so tapping it starts nothing.
        assertNull(shadowOf(info).getNextStartedActivity());
        chooser.getDialog().findViewById(R.id.card_tarot).performClick();
        Intent order = shadowOf(info).getNextStartedActivity();
        assertEquals(FortuneTellerDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(1, order.getIntExtra("teller_id", 0));
        assertEquals("tarot-fali", order.getStringExtra("slug_name"));
        assertTrue(order.getBooleanExtra("key_is_tarot", false));
        // Ordering leaves the profile open, so the member can come back to it.
        assertFalse(info.isFinishing());
    }

    @Test
    public void leavingBeforeTheProfileArrivesIsQuietAndAProfileThatCannotLoadSaysSo() {
        Intent intent = new Intent().putExtra("teller_id", 1);
        // slowNetwork holds the profile response until the activity has been destroyed; its result
        // must be an empty list.
        assertEquals(List.of(), slowNetwork(() ->
                Robolectric.buildActivity(TellerInfoActivity.class, intent).setup().pause().stop().destroy()));

        offline();
        TellerInfoActivity info = Robolectric.buildActivity(TellerInfoActivity.class, intent).setup().get();
        waitUntil(() -> snackbarShows(info, R.string.an_error_occuration_info_text));
        // Once the error appears, the most recent dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aProfileWithoutRatingsIsKeptInTheSavedStateOfItsAboutTab() {
        // The JSON has no ratings, so the model is built without them.
        FortuneTellerDetailResponse teller = new Gson().fromJson("{\"id\":9,\"name\":\"Yeni Falcı\"}", FortuneTellerDetailResponse.class);
        Parcel parcel = Parcel.obtain();
        // Round-trips the fragment arguments through a Parcel, as saved state is; readBundle uses
        // the model's class loader so the parcelable can be rebuilt.
        TellerInfoFragment.newInstance(teller).getArguments().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle saved = parcel.readBundle(FortuneTellerDetailResponse.class.getClassLoader());
        FortuneTellerDetailResponse restored = saved.getParcelable("teller_details");
        assertEquals("Yeni Falcı", restored.getName());
        // Calling isEmpty() shows the restored ratings come back as an empty list rather than
        // null.
        assertTrue(restored.getRatings().isEmpty());
    }
}
