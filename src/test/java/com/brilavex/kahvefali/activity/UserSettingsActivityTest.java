/*
 * Robolectric tests for the account settings screen, opened from the main screen. The entry used
 * decides which pager page shows first: the account button shows page 0 and the credit box page 2,
 * while the edit button moves to page 1. One test edits fields, picks a country and a city from
 * search dialogs held by the editing fragment's child fragment manager, saves, and checks both the
 * reopened screen and the server's profile. The other tests check that pickers are not brought
 * back after a rebuild and that the credit page lists the purchase.
 */
package com.brilavex.kahvefali.activity;

import static com.brilavex.kahvefali.activity.MainActivityTest.fragment;
import static com.brilavex.kahvefali.activity.MainActivityTest.text;
import static com.brilavex.kahvefali.activity.MemberLoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavex.kahvefali.AppTestBase;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.dialog.CitiesDialog;
import com.brilavex.kahvefali.dialog.CountriesDialog;
import com.brilavex.kahvefali.fragment.UserAccountEditFragment;
import com.brilavex.kahvefali.fragment.UserTransactionsFragment;
import com.brilavex.kahvefali.model.userInfo.ProfileData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class UserSettingsActivityTest extends AppTestBase {

    /** Opens the account settings from the main screen's drawer header or credit box, once its pages are built. */
    private UserSettingsActivity open(int entry) {
        // Built without an intent after the test has signed in, so the header and credit box
        // belong to that member.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(entry).performClick();
        UserSettingsActivity settings = next(main, UserSettingsActivity.class);
        // The pager's adapter is set only once the screen has built its pages.
        waitUntil(() -> ((ViewPager) settings.findViewById(R.id.view_pager)).getAdapter() != null);
        return settings;
    }

    /** Searches the editing page's picker for the text and taps the first row left. */
    private static void pick(UserAccountEditFragment edit, int field, Class<? extends DialogFragment> picker, String search) {
        edit.getView().findViewById(field).performClick();
        // A one-element array lets the lambda store the picker it finds, because a lambda can only
        // capture locals that are never reassigned.
        DialogFragment[] shown = new DialogFragment[1];
        waitUntil(() -> {
            for (Fragment fragment : edit.getChildFragmentManager().getFragments()) {
                if (picker.isInstance(fragment)) {
                    shown[0] = (DialogFragment) fragment;
                }
            }
            // Waiting for more than one row means the list has loaded, so the single row left
            // after the search is the filtered result and not a list that is still loading.
            return shown[0] != null && ((ListView) shown[0].getView().findViewById(R.id.listview_cities)).getCount() > 1;
        });
        ((EditText) shown[0].getView().findViewById(R.id.inputSearch)).setText(search);
        ListView list = shown[0].getView().findViewById(R.id.listview_cities);
        // The search text must narrow the list to exactly one row, for example "alm" to Almanya.
        assertEquals(1, list.getCount());
        // Taps row 0 the way a user would; the row's view is passed as null.
        list.performItemClick(null, 0, 0);
    }

    @Test
    public void accountIsShownEditedAndSaved() {
        signIn("member@example.com");
        UserSettingsActivity settings = open(R.id.button_account_settings);
        ViewPager pager = settings.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Ayşe Yılmaz", text(settings, R.id.text_user_name));
        assertEquals("member@example.com", text(settings, R.id.text_user_email));
        // A member with no province set sees the `null_value` text.
        assertEquals(settings.getString(R.string.null_value), text(settings, R.id.text_user_province));

        settings.findViewById(R.id.btn_edit_account).performClick();
        // The edit button moves the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        UserAccountEditFragment edit = fragment(settings, UserAccountEditFragment.class);
        type(settings, R.id.edt_name, "Ayşe Kaya");
        type(settings, R.id.edt_job, "Öğretmen");
        pick(edit, R.id.text_country, CountriesDialog.class, "alm");
        assertEquals("Almanya", text(settings, R.id.text_country));
        pick(edit, R.id.text_city, CitiesDialog.class, "mün");
        assertEquals("Münih", text(settings, R.id.text_city));
        settings.findViewById(R.id.btn_save).performClick();
        // Saving finishes this screen and starts a new settings screen that shows the saved data.
        waitUntil(settings::isFinishing);

        UserSettingsActivity saved = next(settings, UserSettingsActivity.class);
        waitUntil(() -> ((ViewPager) saved.findViewById(R.id.view_pager)).getAdapter() != null);
        assertEquals("Münih", text(saved, R.id.text_user_province));
        ProfileData user = userService().userLogin("member@example.com", "secret1").blockingFirst().getUser();
        assertEquals("Ayşe Kaya", user.getName());
        assertEquals("Öğretmen", user.getOccupation());
        assertEquals("Münih", user.getProvincesName());
        // The server stores the chosen country as its id.
        assertEquals(82, (int) user.getCountryId());
    }

    /** The picker of this class that the editing page shows, or null. */
    private static Fragment picker(UserSettingsActivity settings, Class<? extends DialogFragment> type) {
        for (Fragment fragment : fragment(settings, UserAccountEditFragment.class).getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment;
        }
        return null;
    }

    @Test
    public void aRebuiltScreenLeavesOutThePickersWhoseListenersAreGone() {
        signIn("member@example.com");
        UserSettingsActivity settings = open(R.id.button_account_settings);
        for (Class<? extends DialogFragment> type : List.of(CountriesDialog.class, CitiesDialog.class)) {
            // The copy stays fixed for the lambda below, while `settings` is replaced by the
            // rebuilt screen so the next picker is opened on the screen that is live.
            UserSettingsActivity shown = settings;
            shown.findViewById(R.id.btn_edit_account).performClick();
            fragment(shown, UserAccountEditFragment.class).getView()
                    .findViewById(type == CitiesDialog.class ? R.id.text_city : R.id.text_country).performClick();
            waitUntil(() -> picker(shown, type) != null);
            // rebuilt by the system (a rotation), the screen does not bring the picker back without its listener
            settings = recreate(shown);
            // After the rebuild, no picker of this type is held by the editing page.
            assertNull(picker(settings, type));
        }
    }

    @Test
    public void creditBoxOpensTheCreditPage() {
        signIn("member@example.com");
        buyCredit(6, "com.omsgroup.credits25", 25.99f);
        UserSettingsActivity settings = open(R.id.container_gold);
        ViewPager pager = settings.findViewById(R.id.view_pager);
        // The credit box opens page 2, the transactions page.
        assertEquals(2, pager.getCurrentItem());
        View page = fragment(settings, UserTransactionsFragment.class).getView();
        // The 25 credits come from the package bought above.
        assertEquals("25", ((TextView) page.findViewById(R.id.text_current_credit)).getText().toString());
        ListView list = page.findViewById(R.id.list_transactions);
        assertEquals(1, list.getCount());
        // Calling `getView` with a null convertView builds row 0 without the ListView having laid
        // it out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("25", ((TextView) row.findViewById(R.id.credit_text)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.date_text)).getText().length() > 0);
    }
}
