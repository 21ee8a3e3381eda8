/*
 * Drives the how-to screen reached from the drawer's fifth row. The test waits for both tabs, then
 * fetches the same texts from the user service and compares them with what the pager shows. On the
 * first tab it checks the how-it-works pages; on the second it checks the first text of each
 * channel, starting with mail. A second test closes the screen while its request is held back and
 * expects no unobserved errors.
 */
package com.brilavex.kahvefali.activity;

import static org.junit.Assert.assertEquals;
import static com.brilavex.kahvefali.activity.MainActivityTest.slowNetwork;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavex.kahvefali.AppTestBase;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.model.userInfo.HowToUseResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

public class HowToUseActivityTest extends AppTestBase {

    @Test
    public void pagesThroughHowItWorksAndTheTextsOfEachChannel() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.listview_navigation)).performItemClick(null, 4, 4);
        HowToUseActivity howTo = next(main, HowToUseActivity.class);
        TabLayout tabs = howTo.findViewById(R.id.tab_layout);
        // The checks below start only once two tabs exist: tab 0 for how it works and tab 1 for
        // the channels.
        waitUntil(() -> tabs.getTabCount() == 2);
        HowToUseResponse texts = userService().howToUse().blockingFirst();

        ViewPager pager = howTo.findViewById(R.id.view_pager);
        assertEquals(texts.getNasilCalisir().length, pager.getAdapter().getCount());
        assertPage(howTo, texts.getNasilCalisir()[0]);
        pager.setCurrentItem(1, false);
        assertPage(howTo, texts.getNasilCalisir()[1]);

        tabs.getTabAt(1).select();
        int[] channels = {R.id.chat_container, R.id.voice_container, R.id.video_container, R.id.phone_container, R.id.mail_container};
        // This array follows the order of channels above, so index 0 pairs chat with getSohbet and
        // index 4 pairs mail with getYazili.
        String[][] channelTexts = {texts.getSohbet(), texts.getSesli(), texts.getGoruntulu(), texts.getTelefon(), texts.getYazili()};
        // Mail's texts show when the second tab opens, before any row is tapped.
        assertPage(howTo, texts.getYazili()[0]);
        for (int i = 0; i < channels.length; i++) {
            howTo.findViewById(channels[i]).performClick();
            assertPage(howTo, channelTexts[i][0]);
        }

        // Chat picked, then the other tab and back: the mail texts show again, and chat still switches.
        howTo.findViewById(R.id.chat_container).performClick();
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        assertPage(howTo, texts.getYazili()[0]);
        howTo.findViewById(R.id.chat_container).performClick();
        assertPage(howTo, texts.getSohbet()[0]);
    }

    /** The page that the screen's pager shows now holds this text. */
    private static void assertPage(HowToUseActivity howTo, String text) {
        // Idling the main looper for 100 ms lets page changes and layout settle before the pager's
        // children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewPager pager = howTo.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset;
            // with page 1 selected and a pager width W, that is the child at left W.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                assertEquals(text, ((TextView) pager.getChildAt(i)).getText().toString());
                return;
            }
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void leavingBeforeTheTextsArriveIsQuiet() {
        // An empty list means nothing went unobserved while the screen was built, paused, stopped
        // and destroyed before its request was answered.
        assertEquals(List.of(), slowNetwork(() ->
                Robolectric.buildActivity(HowToUseActivity.class).setup().pause().stop().destroy()));
    }
}
