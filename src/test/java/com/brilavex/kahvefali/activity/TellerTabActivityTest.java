/*
 * Robolectric tests for the teller list screen opened for one fortune type. Each test builds the
 * screen through `open`, which keeps its controller in the shared field so the test can later
 * pause, resume, recreate or destroy that same screen. Cards are found by their name text in the
 * RecyclerView of a page in `fragmentList`: page 0 lists the type's tellers and page 1 the
 * member's favourites, whose tab title carries a count. Helpers lay a list out so its rows exist,
 * read texts and visibility, search the window for snackbar texts, and tap rows of the bubble and
 * filter dialogs. Several tests change server state through TellerService or StartFortuneService
 * and then wait for the screen to show it; the last two destroy the screen while answers are still
 * on their way.
 */
package com.brilavex.kahvefali.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brilavex.kahvefali.AppTestBase;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.fragment.TellerFavoriteFragment;
import com.brilavex.kahvefali.network.StartFortuneService;
import com.brilavex.kahvefali.network.TellerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class TellerTabActivityTest extends AppTestBase {

    /**
     * Replaced by every `open` call and read by `orderLeavesTheListUsable` and by tests that drive
     * the lifecycle, so it always refers to the most recently opened screen.
     */
    private ActivityController<TellerTabActivity> controller;

    /** Opens the teller list of a fortune type as the home page's card does and waits for it. */
    private TellerTabActivity open(int typeId) {
        // The "type_id" extra selects the fortune type; with 1, orders carry the slug
        // "kahve-fali", and with 7 the queue test gets its own list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TellerTabActivity.class).putExtra("type_id", typeId);
        controller = Robolectric.buildActivity(TellerTabActivity.class, intent).setup();
        TellerTabActivity tab = controller.get();
        // `setup()` returns before the list's data is bound, so the test waits until page 0 has an
        // adapter before it reads any card.
        waitUntil(() -> list(tab, 0).getAdapter() != null);
        return tab;
    }

    private static RecyclerView list(TellerTabActivity tab, int page) {
        // The index is the pager page, 0 for the type's list and 1 for favourites. `getView()`
        // stays null until the fragment has built its view, so this is only usable after `open`.
        return tab.fragmentList.get(page).getView().findViewById(R.id.recycler_view);
    }

    /** The names on the cards of a tab, in order. */
    private static List<String> names(TellerTabActivity tab, int page) {
        List<String> names = new ArrayList<>();
        RecyclerView list = list(tab, page);
        // Every position goes through `card`, which lays the list out again, so cards below the
        // screen's height are read as well.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) names.add(text(card(list, i), R.id.name));
        return names;
    }

    private static View card(TellerTabActivity tab, int page, String name) {
        RecyclerView list = list(tab, page);
        // Linear search by name: the first matching card is returned, and a missing name fails the
        // test with an AssertionError that names it.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (text(card(list, i), R.id.name).equals(name)) return card(list, i);
        throw new AssertionError("no card " + name);
    }

    private static View card(RecyclerView list, int position) {
        // A RecyclerView only creates holders for rows that fit its laid-out area, so measuring
        // and laying it out at 1080 by 20000 pixels gives every row in these short lists a holder.
        // Laying out on each call also picks up adapter changes made since the last read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // A position that does not fit, or lies past the adapter's end, has no holder, and the
        // call then fails with a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean shown(View root, int id) {
        // Both INVISIBLE and GONE count as not shown.
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The texts of the snackbars shown on a screen. */
    static List<String> snackbars(Activity activity) {
        List<String> texts = new ArrayList<>();
        // A Snackbar's view is added to the activity's own view hierarchy, so a walk down from the
        // decor view finds every snackbar text currently attached.
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // The node is checked before its children, so texts come out in depth-first order.
        if (view.getId() == R.id.snackbar_text) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }

    static TellerService tellerService() {
        // Tests use this service to change or read favourites on the server directly, then expect
        // the screen to show the change.
        return BrilaVexApplication.getNetwork().serviceBuilder("https://api.teller-service.example").create(TellerService.class);
    }

    private static String favouritesTitle(TellerTabActivity tab) {
        // Tab 1 is the favourites tab; the tests expect the bare `my_favorites` title when it is
        // empty and " (n)" appended when it has n entries.
        return ((TabLayout) tab.findViewById(R.id.tab_layout)).getTabAt(1).getText().toString();
    }

    /** Clicks a row of the bubble that a card's detail button opened. */
    private static void bubble(View card, int row) {
        // Each call opens a new bubble, which is the latest dialog, so the row is looked up in
        // that dialog.
        card.findViewById(R.id.bubble_detail).performClick();
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
    }

    private static DialogFragment dialog(TellerTabActivity tab, String tag) {
        // Idling the main looper commits pending fragment transactions, so a dialog fragment that
        // was just shown can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) tab.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Opens the order screen from a card whose click shows a progress dialog; the teller list stays usable. */
    private Intent orderLeavesTheListUsable(TellerTabActivity tab, View card) {
        // Clicking an available teller shows a progress dialog and starts the order screen.
        card.findViewById(R.id.button_fal_baktir).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The started intent is only peeked, so `next` can still take it from the queue.
        Intent order = shadowOf(tab).peekNextStartedActivity();
        // The list is paused as if the order screen covered it and resumed as if the member came
        // back, and the progress dialog must be gone by then.
        controller.pause();
        next(tab, FortuneTellerDetailActivity.class);
        controller.resume();
        assertFalse("the teller list is blocked", progress.isShowing());
        return order;
    }

    @Test
    public void listsTheTellersOfTheTypeAndOpensTheOrderScreenOfAnOnlineOne() {
        signIn("member@example.com");
        TellerTabActivity tab = open(1);
        // The expected order is the order in which the list presents the type's tellers.
        assertEquals(List.of("Elif Hanım", "Melek Hanım", "Nur Abla", "Hasan Usta"), names(tab, 0));

        View elif = card(tab, 0, "Elif Hanım");
        assertEquals("92", text(elif, R.id.point));
        assertEquals("15", text(elif, R.id.credit));
        assertTrue(shown(elif, R.id.five_star));
        // The order button shows the teller's status string instead of a fixed label.
        assertEquals(tab.getString(R.string.status_online), text(elif, R.id.button_fal_baktir));
        assertTrue(shown(elif, R.id.img_mail) && shown(elif, R.id.img_message) && shown(elif, R.id.img_video) && shown(elif, R.id.img_voice));
        // Elif has no phone icon, and the last-seen box appears only on the offline card below.
        assertFalse(shown(elif, R.id.img_phone) || shown(elif, R.id.last_seen_container));
        View hasan = card(tab, 0, "Hasan Usta");
        assertEquals(tab.getString(R.string.status_offline), text(hasan, R.id.button_fal_baktir));
        assertTrue(shown(hasan, R.id.last_seen_container) && text(hasan, R.id.tv_last_seen).length() > 0);

        // Clicking an offline or a busy teller opens nothing; each click only brings up its own
        // snackbar.
        hasan.findViewById(R.id.button_fal_baktir).performClick();
        waitUntil(() -> snackbars(tab).contains(tab.getString(R.string.teller_card_offline)));
        card(tab, 0, "Nur Abla").findViewById(R.id.button_fal_baktir).performClick();
        waitUntil(() -> snackbars(tab).contains(tab.getString(R.string.teller_card_bussy)));

        elif.findViewById(R.id.button_fal_baktir).performClick();
        // `getNextStartedActivity` removes the intent from the queue. The two earlier clicks
        // started nothing, so this intent is Elif's order.
        Intent order = shadowOf(tab).getNextStartedActivity();
        assertEquals(FortuneTellerDetailActivity.class.getName(), order.getComponent().getClassName());
        // Elif's card carries teller id 1, and the slug comes from type 1.
        assertEquals(1, order.getIntExtra("teller_id", 0));
        assertEquals("kahve-fali", order.getStringExtra("slug_name"));
    }

    @Test
    public void guestIsAskedToBecomeAMemberBeforeOrdering() {
        // No sign-in, so the screen is used as a guest.
        TellerTabActivity tab = open(1);
        card(tab, 0, "Elif Hanım").findViewById(R.id.button_fal_baktir).performClick();
        assertNull(shadowOf(tab).getNextStartedActivity());
        assertEquals(tab.getString(R.string.member_using_future),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    @Test
    public void pullToRefreshShowsTheNewQueueAndTheTypeRowSwitchesType() {
        signIn("member@example.com");
        // Gives the member credit before the reading is sent to teller 6 below.
        buyCredit(6, "com.omsgroup.credits25", 9.99f);
        TellerTabActivity tab = open(7);
        assertFalse(shown(card(tab, 0, "Melek Hanım"), R.id.queue_container));

        // A confidant reading sent outside the screen adds one entry to Melek's queue (teller 6),
        // which the list shows only after it reloads.
        BrilaVexApplication.getNetwork().serviceBuilder("https://api.service.example").create(StartFortuneService.class)
                .sendConfidantFortune(6, "dert-ortagi", 1, null).blockingFirst();
        SwipeRefreshLayout swipe = tab.fragmentList.get(0).getView().findViewById(R.id.swipe_refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitUntil(() -> shown(card(tab, 0, "Melek Hanım"), R.id.queue_container));
        assertEquals("1", text(card(tab, 0, "Melek Hanım"), R.id.tv_queue_count));

        tab.fragmentList.get(0).getView().findViewById(R.id.container_fortune).performClick();
        // The type dialog is found by the tag the screen uses, spelled as it is here.
        dialog(tab, "fortuneTyoe").getDialog().findViewById(R.id.card_tarot).performClick();
        // Choosing another type finishes this list and starts a new one for tarot rather than
        // reloading in place.
        assertTrue(tab.isFinishing());
        TellerTabActivity tarot = next(tab, TellerTabActivity.class);
        waitUntil(() -> list(tarot, 0).getAdapter() != null);
        assertEquals(List.of("Elif Hanım", "Selin Yıldız", "Zeynep Su"), names(tarot, 0));
        // The type row of the new list shows the tarot label.
        assertEquals(tarot.getString(R.string.tarot_string_dialog), text(tarot.fragmentList.get(0).getView(), R.id.type_text));
    }

    /** Applies filter choices, given as the dialog rows tapped in order, and waits for the list they give. */
    private static void filter(TellerTabActivity tab, List<String> expected, int... rows) {
        // Each call opens the filter dialog again. Rows are tapped in the given order, accept
        // applies them, and waiting for the exact names means the reload has finished.
        tab.fragmentList.get(0).getView().findViewById(R.id.container_filter).performClick();
        View filter = dialog(tab, "filter").getView();
        for (int row : rows) filter.findViewById(row).performClick();
        filter.findViewById(R.id.button_accept).performClick();
        waitUntil(() -> names(tab, 0).equals(expected));
    }

    @Test
    public void filterChoicesReachTheListAndItsOrderScreenLeavesTheListUsable() {
        signIn("member@example.com");
        TellerTabActivity tab = open(1);
        // Online only plus voice leaves Elif as the only teller.
        filter(tab, List.of("Elif Hanım"), R.id.container_just_online, R.id.container_sesli);
        // the sort last tapped is the one the list follows
        filter(tab, List.of("Melek Hanım", "Hasan Usta", "Elif Hanım", "Nur Abla"), R.id.container_price_higth, R.id.container_point_down);

        // After sorting, Melek is first, and her order carries teller id 6.
        Intent order = orderLeavesTheListUsable(tab, card(tab, 0, "Melek Hanım"));
        assertEquals(6, order.getIntExtra("teller_id", 0));
    }

    @Test
    public void aTellingTypeTappedAgainAfterLeavingTheAppIsDeselected() {
        signIn("member@example.com");
        TellerTabActivity tab = open(1);
        tab.fragmentList.get(0).getView().findViewById(R.id.container_filter).performClick();
        View filter = dialog(tab, "filter").getView();
        filter.findViewById(R.id.container_goruntulu).performClick();
        // the user leaves the app with the filter open, comes back and taps video again to take it out
        controller.pause().stop().start().resume();
        filter.findViewById(R.id.container_goruntulu).performClick();
        // The passive colour means video was deselected even though the screen went through pause,
        // stop, start and resume between the two taps.
        assertEquals(tab.getResources().getColor(R.color.radio_passive_color),
                ((TextView) filter.findViewById(R.id.text_video)).getCurrentTextColor());
        // With video out, online only plus voice gives the same single teller as in the filter
        // test.
        for (int row : new int[] {R.id.container_just_online, R.id.container_sesli}) filter.findViewById(row).performClick();
        filter.findViewById(R.id.button_accept).performClick();
        waitUntil(() -> names(tab, 0).equals(List.of("Elif Hanım")));
    }

    @Test
    public void favouritesTabListsTheFavouritesOfTheMemberWithTheirCount() {
        signIn("member@example.com");
        TellerTabActivity tab = open(1);
        // The favourites page loads separately from page 0, so the test waits for its own adapter.
        waitUntil(() -> list(tab, 1).getAdapter() != null);
        // A member with no favourites sees the empty box, and the tab title has no count.
        assertTrue(shown(tab.fragmentList.get(1).getView(), R.id.container_null_fav));
        assertEquals(tab.getString(R.string.my_favorites), favouritesTitle(tab));

        // Two tellers are added on the server; after switching to page 1 the test waits until both
        // cards are listed.
        tellerService().addFavorites(1).blockingFirst();
        tellerService().addFavorites(2).blockingFirst();
        ((ViewPager) tab.findViewById(R.id.view_pager)).setCurrentItem(1);
        waitUntil(() -> list(tab, 1).getAdapter().getItemCount() == 2);
        assertFalse(shown(tab.fragmentList.get(1).getView(), R.id.container_null_fav));
        // The count is appended to the title as " (2)".
        assertEquals(tab.getString(R.string.my_favorites) + " (2)", favouritesTitle(tab));

        // Tapping Derviş Ahmet from favourites shows the `teller_no_fortune` snackbar instead of
        // starting an order.
        card(tab, 1, "Derviş Ahmet").findViewById(R.id.button_fal_baktir).performClick();
        waitUntil(() -> snackbars(tab).contains(tab.getString(R.string.teller_no_fortune)));
        Intent order = orderLeavesTheListUsable(tab, card(tab, 1, "Elif Hanım"));
        // An order placed from the favourites tab still carries the slug of the list's type.
        assertEquals("kahve-fali", order.getStringExtra("slug_name"));
    }

    @Test
    public void bubbleTogglesFavouriteAndNotificationsAndOpensTheProfileTabs() {
        signIn("member@example.com");
        TellerTabActivity tab = open(1);
        // Liking from the bubble shows the like toast and raises the favourites count in the tab
        // title to 1.
        bubble(card(tab, 0, "Elif Hanım"), R.id.container_like);
        waitUntil(() -> tab.getString(R.string.popup_like).equals(ShadowToast.getTextOfLatestToast())
                && favouritesTitle(tab).equals(tab.getString(R.string.my_favorites) + " (1)"));
        bubble(card(tab, 0, "Elif Hanım"), R.id.container_notifiy);
        waitUntil(() -> snackbars(tab).contains(tab.getString(R.string.popup_notification_open)));
        // The bubble's labels change only after the answers arrive, so each poll opens a fresh
        // bubble, dismisses it so bubbles do not pile up, and checks that its labels now offer to
        // close notifications and to remove the favourite.
        waitUntil(() -> {
            card(tab, 0, "Elif Hanım").findViewById(R.id.bubble_detail).performClick();
            Dialog bubble = ShadowDialog.getLatestDialog();
            bubble.dismiss();
            return text(bubble.getWindow().getDecorView(), R.id.text_notify).equals(tab.getString(R.string.close_notifications))
                    && text(bubble.getWindow().getDecorView(), R.id.text_like).equals(tab.getString(R.string.remove_my_favorites));
        });

        bubble(card(tab, 0, "Elif Hanım"), R.id.container_like);
        waitUntil(() -> tab.getString(R.string.popup_unlike).equals(ShadowToast.getTextOfLatestToast()));
        // The second like acts as unlike, so the server's favourite list comes back empty.
        assertTrue(tellerService().getFavoriteList(1).blockingFirst().getData().isEmpty());

        // A row's index is the profile tab it should open: profile 0, photos 1, comments 2.
        int[] rows = {R.id.container_view_profile, R.id.container_photo, R.id.container_comment};
        for (int tabIndex = 0; tabIndex < 3; tabIndex++) {
            bubble(card(tab, 0, "Elif Hanım"), rows[tabIndex]);
            Intent profile = shadowOf(tab).getNextStartedActivity();
            assertEquals(TellerInfoActivity.class.getName(), profile.getComponent().getClassName());
            assertEquals(1, profile.getIntExtra("teller_id", 0));
            assertEquals(tabIndex, profile.getIntExtra("tab_index", -1));
        }
    }

    @Test
    public void favouritesTabComesBackAfterARotation() {
        signIn("member@example.com");
        // The favourite exists before the screen opens, so the first load already includes it.
        tellerService().addFavorites(1).blockingFirst();
        open(1);
        // `recreate()` rebuilds the screen as a rotation does, and the favourites page is then
        // looked up among the fragments held by the new screen's fragment manager.
        controller.recreate();
        View favourites = null;
        for (Fragment page : controller.get().getSupportFragmentManager().getFragments())
            if (page instanceof TellerFavoriteFragment) favourites = page.getView();
        // If no TellerFavoriteFragment was found, `favourites` is still null and this line fails.
        RecyclerView list = favourites.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("Elif Hanım", text(card(list, 0), R.id.name));
    }

    /** A guest has no favourites to load: the pull on that tab ends all the same. */
    @Test
    public void guestPullingTheFavouritesTabStopsTheSpinner() {
        TellerTabActivity tab = open(1);
        SwipeRefreshLayout swipe = tab.fragmentList.get(1).getView().findViewById(R.id.swipe_refresh_layout);
        // The spinner is turned on first so that the wait below can see it go off, even though a
        // guest has no favourites to fetch.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitUntil(() -> !swipe.isRefreshing());
    }

    /** Bubble actions on both tabs whose answers come after the member has left the teller list. */
    @Test
    public void bubbleActionsAnsweredAfterLeavingBreakNothing() {
        failOnCrash();
        signIn("member@example.com");
        tellerService().addFavorites(1).blockingFirst();
        TellerTabActivity tab = open(1);
        ((ViewPager) tab.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Only Elif (teller 1, added above) is on the favourites page.
        waitUntil(() -> list(tab, 1).getAdapter() != null && list(tab, 1).getAdapter().getItemCount() == 1);

        // Four bubble actions on both pages are sent before the screen is destroyed, so their
        // answers arrive after it has gone.
        bubble(card(tab, 1, "Elif Hanım"), R.id.container_notifiy);
        bubble(card(tab, 1, "Elif Hanım"), R.id.container_like);
        bubble(card(tab, 0, "Melek Hanım"), R.id.container_notifiy);
        bubble(card(tab, 0, "Melek Hanım"), R.id.container_like);
        controller.pause().stop().destroy();
        // Elif was a favourite and was unliked, and Melek (teller 6) was liked, so the server
        // should end with teller 6 as the only favourite.
        waitUntil(() -> tellerService().getFavoriteList(1).blockingFirst().getData().size() == 1
                && tellerService().getFavoriteList(1).blockingFirst().getData().get(0).getId() == 6);
        // Gives the late answers time to reach the destroyed screen.
        answered();
    }

    /** The connection is gone and the member leaves the teller list before its reload fails. */
    @Test
    public void reloadFailingAfterLeavingBreaksNothing() {
        failOnCrash();
        TellerTabActivity tab = open(1);
        // The address is changed after the first load and before the pull, so the reload started
        // by the pull is the request that fails.
        System.setProperty("brilavex.api.url", "http://127.0.0.1:9");
        SwipeRefreshLayout swipe = tab.fragmentList.get(0).getView().findViewById(R.id.swipe_refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        controller.pause().stop().destroy();
        answered();
    }

    /** Runs the main looper for half a second, time for answers on their way to arrive. */
    private static void answered() {
        // The deadline is fixed once, and the wait polls until the wall clock passes it.
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }
}
