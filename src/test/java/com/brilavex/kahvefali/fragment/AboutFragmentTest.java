package com.brilavex.kahvefali.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.brilavex.kahvefali.AppTestBase;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutFragmentTest extends AppTestBase {

    @Test
    public void theFourIconsOpenTheirAddresses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.listview_navigation)).performItemClick(null, 7, 7);
        shadowOf(Looper.getMainLooper()).idle();

        int[] icons = {R.id.facebook_container, R.id.twitter_container, R.id.instagram_container, R.id.youtube_container};
        String[] hosts = {"www.facebook.com", "twitter.com", "www.instagram.com", "www.youtube.com"};
        for (int i = 0; i < icons.length; i++) {
            main.findViewById(icons[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(hosts[i], intent.getData().getHost());
        }
    }
}
