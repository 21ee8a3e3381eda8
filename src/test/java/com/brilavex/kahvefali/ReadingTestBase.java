package com.brilavex.kahvefali;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.network.FortuneService;
import com.brilavex.kahvefali.network.StartFortuneService;

import org.junit.Before;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Base of the tests of the member's readings and messages: readings are ordered through the app's
 * StartFortuneService, and the teller answers, cancels or invalidates them through the API
 * stand-in's /stub/ ends.
 */
public abstract class ReadingTestBase extends AppTestBase {

    /** Teller 6 reads the confidant type: written 10 credits, chat 20, voice 25. */
    protected static final int WRITTEN = 1, CHAT = 2, VIDEO = 3, VOICE = 5;

    /** Each test starts as a signed-in member with 150 credits to order with. */
    @Before
    public void signInWithCredit() {
        signIn("reader@example.com");
        buyCredit(7, "com.omsgroup.credits150", 29.99f);
    }

    /** Orders a confidant reading over the channel (teller 2 for video), as the order screen sends it. */
    protected static int order(int tellingType) {
        return BrilaVexApplication.getNetwork().serviceBuilder("https://api.fortune-app.example")
                .create(StartFortuneService.class)
                .sendConfidantFortune(tellingType == VIDEO ? 2 : 6, "dert-ortagi", tellingType, null)
                .blockingFirst().getServicesId();
    }

    /** Orders a reading over the channel, which the teller answers with the given fields. */
    protected int answered(int tellingType, String... answer) {
        int fortune = order(tellingType);
        teller("fortune/answer", fortune, answer);
        return fortune;
    }

    /**
     * The teller's side, /stub/ACTION with name, value pairs: fortune/answer (comment, mediaUrl),
     * fortune/cancel and fortune/invalid (note), session/join and session/say (message).
     */
    protected void teller(String action, int fortuneId, String... params) {
        StringBuilder url = new StringBuilder(api.url() + "/stub/" + action + "?fortuneId=" + fortuneId);
        for (int i = 0; i < params.length; i += 2) {
            url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
        }
        try (InputStream in = new URL(url.toString()).openStream()) {
            in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected static FortuneService fortunes() {
        return BrilaVexApplication.getNetwork().serviceBuilder("https://api.fortunes.example").create(FortuneService.class);
    }

    protected static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> tab) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    protected static View page(FragmentActivity activity, Class<? extends Fragment> tab) {
        return fragment(activity, tab).getView();
    }

    /** What the user's pull on a list ends in: the spinner shows and the page's refresh runs. */
    protected static void pull(FragmentActivity activity, Class<? extends Fragment> tab) {
        ((SwipeRefreshLayout) page(activity, tab).findViewById(R.id.swipe_refresh_layout)).setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) fragment(activity, tab)).onRefresh();
    }

    protected static boolean refreshing(View page) {
        return ((SwipeRefreshLayout) page.findViewById(R.id.swipe_refresh_layout)).isRefreshing();
    }

    /** The list of a page (fortunes or messages), its length and its row at a position, scrolled to. */
    protected static RecyclerView rows(View page) {
        return page.findViewById(R.id.recycler_view);
    }

    protected static int count(View page) {
        RecyclerView list = rows(page);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    protected static View row(View page, int position) {
        return row(rows(page), position);
    }

    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Waits for the dialog that the screen shows under the tag "" and returns its view. */
    protected static View dialog(FragmentActivity activity) {
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("") != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("")).getDialog().getWindow().getDecorView();
    }

    /** The text of the snackbar that the screen shows now, or null. */
    protected static String snackbar(Activity activity) {
        TextView text = find(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private static TextView find(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void assertShown(View view) {
        assertTrue(view + " is shown", view.isShown());
    }
}
