/*
 * Checks the readings guide, opened from the main screen's drawer, which loads its pages into a
 * web view. The coffee page shows first, and then each reading-type row loads its own page. Every
 * expected address is the site root, the language code taken from the stored setting, the page
 * name and ".html".
 */
package com.brilavex.kahvefali.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.brilavex.kahvefali.AppTestBase;
import com.brilavex.kahvefali.R;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HowToReadingsActivityTest extends AppTestBase {

    @Test
    public void showsThePageOfEachTypeInTheUsersLanguage() {
        Hawk.put("key_lang", "en");  // as the splash screen's language switch stores English
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.listview_navigation)).performItemClick(null, 5, 5);
        HowToReadingsActivity readings = next(main, HowToReadingsActivity.class);
        WebView page = readings.findViewById(R.id.static_wv);
        String site = "https://www.readings-site.example/nasil-fal-bakiyoruz/en/";
        assertEquals(site + "kahve.html", shadowOf(page).getLastLoadedUrl());

        int[] rows = {R.id.star_container, R.id.tarot_container, R.id.water_container, R.id.iskambil_container,
                R.id.hand_container, R.id.care_container, R.id.dream_container, R.id.coffee_container};
        // Rows and pages pair by index, so the star row loads yildizname.html and the last row,
        // coffee, brings back kahve.html, the page shown first.
        String[] pages = {"yildizname", "tarot", "su", "iskambil", "el", "dert", "ruya", "kahve"};
        for (int i = 0; i < rows.length; i++) {
            readings.findViewById(rows[i]).performClick();
            assertEquals(site + pages[i] + ".html", shadowOf(page).getLastLoadedUrl());
        }
    }
}
