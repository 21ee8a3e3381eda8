/*
 * Runs end-to-end orders of each fortune type from a teller's order screen. A signed-in member
 * with bought credit and a filled server profile goes from the home card through the teller list
 * to the order form, fills that type's steps (photos, cards, profile fields, dream form or phone
 * number), ticks the agreement, picks a channel and sends. The tests then check the summary
 * screen, the one fortune the server stores and the credit left. A content provider registered
 * under the media store authority serves PNG files written to the cache directory, so the photo
 * pickers list and decode real images; photo i is 60 + 10·i pixels wide, so its bitmap width shows
 * which photo landed in which place. Other tests cover the validation snackbars, a cancelled
 * camera, pickers dropped when the screen is rebuilt, missing permissions and too little credit.
 */
package com.brilavex.kahvefali.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brilavex.kahvefali.AppTestBase;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.dialog.AgreementDialog;
import com.brilavex.kahvefali.dialog.ChooseHandImage;
import com.brilavex.kahvefali.dialog.ChooseImageDialog;
import com.brilavex.kahvefali.dialog.CitiesDialog;
import com.brilavex.kahvefali.dialog.CountriesDialog;
import com.brilavex.kahvefali.dialog.PhoneNumberDialog;
import com.brilavex.kahvefali.model.fortune.response.DefaultResponse;
import com.brilavex.kahvefali.model.fortune.response.Entities;
import com.brilavex.kahvefali.model.fortune.response.OpenCardsData;
import com.brilavex.kahvefali.model.fortune.response.playingCard.PlayingCardsDatum;
import com.brilavex.kahvefali.model.fortune.response.tarot.TarotCardsDatum;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.brilavex.kahvefali.network.FortuneService;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Native graphics mode makes decoded photos and drawn views behave as they would on a device,
 * which the width checks on picked photos depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FortuneTellerDetailActivityTest extends AppTestBase {

    /**
     * Indexed by the type number the tests pass to open(), so index 0 holds no card.
     */
    private static final int[] CARDS = {0, R.id.container_coffee, R.id.container_tarot, R.id.container_starts,
            R.id.container_iskambil, R.id.container_water_fortune, R.id.container_hands_fortune, R.id.container_care,
            R.id.container_dream};

    /** A member with the credit of this many 25-credit packages and a filled profile on the server. */
    private void member(int packages) {
        // A member signed in here starts with no credit, so after member(1) the credit is 25 and
        // after member(2) it is 50.
        signIn("member@example.com");
        for (int i = 0; i < packages; i++) {
            buyCredit(6, "com.omsgroup.credits25", 9.99f);
        }
        MediaType text = MediaType.parse("text/plain");
        // The job and birth date set here are what the water test sees at first: it reads the job
        // back and checks the year and day the date picker opens on.
        userService().setUserProfileUpdate(null, null, 21501, null, null, RequestBody.create(text, "1990-05-12"),
                RequestBody.create(text, "female"), RequestBody.create(text, "single"),
                RequestBody.create(text, "Öğretmen"), 215).blockingFirst();
    }

    /** From the home screen: the type's card, then the teller's button in the list. */
    private FortuneTellerDetailActivity open(int typeId, String teller) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until Hawk holds key_gender_data, which the test takes as the home screen being
        // ready for a tap.
        waitUntil(() -> Hawk.contains("key_gender_data"));
        main.findViewById(CARDS[typeId]).performClick();
        TellerTabActivity tab = next(main, TellerTabActivity.class);
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        List<View> row = new ArrayList<>();
        // Polls the rows shown at the moment until one carries the teller's name; only visible
        // rows are searched.
        waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (teller.equals(text(list.getChildAt(i), R.id.name))) row.add(list.getChildAt(i));
            }
            return !row.isEmpty();
        });
        // The order button of the first matching row opens the order screen for that teller.
        row.get(0).findViewById(R.id.button_fal_baktir).performClick();
        FortuneTellerDetailActivity order = next(tab, FortuneTellerDetailActivity.class);
        // The written-channel row becomes visible once the order screen has loaded its pricing.
        waitUntil(() -> order.findViewById(R.id.container_mail).getVisibility() == View.VISIBLE);
        return order;
    }

    /** Picks the channel, ticks the agreement and sends; the summary opens. */
    private FortuneSummaryActivity send(FortuneTellerDetailActivity order, int channel) {
        order.findViewById(channel).performClick();
        // The agreement row is tapped only while the box is unticked, so a tick made earlier in a
        // test is left as it is.
        if (!((CheckBox) order.findViewById(R.id.checbox_aggrement)).isChecked()) {
            order.findViewById(R.id.agreement_container).performClick();
        }
        order.findViewById(R.id.send_fortune).performClick();
        // Sending is asynchronous, so the test waits until the summary activity has been started.
        waitUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
        return next(order, FortuneSummaryActivity.class);
    }

    /**
     * Checks the summary against the member's one fortune on the server, waiting and paid for, and
     * returns what the server keeps of it.
     */
    private Entities stored(FortuneSummaryActivity summary, String teller, String type, String channel, int creditLeft) {
        FortuneService fortunes = BrilaVexApplication.getNetwork().serviceBuilder("https://api.fortune.example")
                .create(FortuneService.class);
        List<DefaultResponse> mine = fortunes.getMyAllFortunes().blockingFirst().data;
        // Exactly one stored fortune proves the send did not create a second order.
        assertEquals(1, mine.size());
        assertEquals(3, (int) mine.get(0).getStatus());
        assertEquals(String.valueOf(mine.get(0).getId()), text(summary, R.id.operation_id));
        assertEquals(teller, text(summary, R.id.teller_name));
        assertEquals(type, text(summary, R.id.operation_name));
        assertEquals(channel, text(summary, R.id.text_service_name));
        // Logging in again reads the credit as the server now holds it, rather than from a cached
        // profile.
        ProfileData member = userService().userLogin("member@example.com", "secret1").blockingFirst().getUser();
        assertEquals(creditLeft, (int) member.getCredit());
        // The summary header must show the same remaining credit as the server.
        assertEquals(String.valueOf(creditLeft), text(summary, R.id.text_gold));
        return fortunes.getMyFortuneDetail(mine.get(0).getId()).blockingFirst().getEntities();
    }

    private static String text(Object parent, int id) {
        // Accepts a screen or a list row, so the same helper reads text from both.
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Asserts that a snackbar now shows the message. */
    private static void assertShown(Activity activity, int message) {
        // Idling for a second lets the snackbar's posted show run before the views are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> texts = new ArrayList<>();
        collectSnackbars(activity.getWindow().getDecorView(), texts);
        // On failure the message lists every snackbar text that was found.
        assertTrue(texts.toString(), texts.contains(activity.getString(message)));
    }

    private static void collectSnackbars(View view, List<String> texts) {
        // Walks the whole view tree, so a snackbar is found wherever it is attached.
        if (view.getId() == R.id.snackbar_text) texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectSnackbars(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The dialog fragment of this class that is showing now (the newest one). */
    private static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        waitUntil(() -> {
            found.clear();
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // Dismissed dialogs can stay in the fragment manager, so only resumed fragments
                // whose dialog is showing count.
                if (type.isInstance(fragment) && fragment.isResumed() && ((DialogFragment) fragment).getDialog().isShowing()) {
                    found.add(type.cast(fragment));
                }
            }
            return !found.isEmpty();
        });
        // The last match in the manager's list is the dialog added most recently.
        return found.get(found.size() - 1);
    }

    /** Taps the list row that shows this text. */
    private static void choose(ListView list, String text) {
        // The list fills asynchronously, so the test waits for at least one row.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with no view to reuse and must be a TextView; its text is
            // compared exactly.
            if (text.equals(((TextView) list.getAdapter().getView(i, null, list)).getText().toString())) {
                // The shadow's item click runs the list's click listener just as a tap would.
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        // A text that is not in the list fails the test instead of silently choosing nothing.
        throw new AssertionError(text + " not listed");
    }

    /** Opens the bubble list of a picker row and chooses the text. */
    private static void pick(Activity activity, int row, int list, String text) {
        activity.findViewById(row).performClick();
        // The list is looked up in the newest dialog, the one the row tap just opened.
        choose(ShadowDialog.getLatestDialog().findViewById(list), text);
    }

    /** Taps the view under root that shows this text (a dialog's button). */
    private static void tap(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            // Every matching view is clicked, and the search goes on into its children, so the
            // text should appear only once in the tree.
            root.performClick();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            tap(((ViewGroup) root).getChildAt(i), text);
        }
    }

    /** A card reading from Selin Yıldız: the spread's tab, its count of cards from the grid and a note. */
    private FortuneTellerDetailActivity spread(int typeId, String deck, int tab, int count) {
        member(1);
        FortuneTellerDetailActivity order = open(typeId, "Selin Yıldız");
        // The screen stores the deck in Hawk under the deck key; cards are picked only after it
        // arrives.
        waitUntil(() -> Hawk.contains(deck));
        order.findViewById(tab).performClick();
        GridView grid = order.findViewById(R.id.gridview);
        // More than count cards must be laid out, because the card at index count is picked later
        // as the replacement.
        waitUntil(() -> grid.getChildCount() > count);
        for (int i = 0; i < count; i++) {
            grid.getChildAt(i).findViewById(R.id.default_card).performClick();
        }
        // scrolled away and back, the picked cards still show face up
        grid.scrollListBy(grid.getHeight() / 2);
        grid.scrollListBy(-grid.getHeight() / 2);
        for (int i = 0; i < count; i++) {
            assertEquals(View.VISIBLE, grid.getChildAt(i).findViewById(R.id.selected_card).getVisibility());
        }
        // the third card is put back and the next one picked in its place
        grid.getChildAt(2).findViewById(R.id.selected_card).performClick();
        grid.getChildAt(count).findViewById(R.id.default_card).performClick();
        // The next-step button moves the order on from the cards to the note step.
        order.findViewById(R.id.btn_next_step_tarot).performClick();
        type(order, R.id.edt_your_passion, "Bu ilişki yürür mü?");
        // The next-step-info button takes the order on to pricing.
        order.findViewById(R.id.next_step_info).performClick();
        return order;
    }

    /** The ids of the deck's cards that spread() leaves picked (the first count + 1 but the third), and of those sent. */
    private static List<Integer> picked(String deck, int count) {
        List<?> cards = Hawk.get(deck);
        List<Integer> ids = new ArrayList<>();
        // Runs from 0 up to count inclusive and skips index 2, so it returns count ids in deck
        // order, matching what spread() leaves picked.
        for (int i = 0; i <= count; i++) {
            Object card = cards.get(i);
            // Tarot and playing decks store different classes, so each card is cast to whichever
            // class it is.
            if (i != 2) ids.add(card instanceof TarotCardsDatum ? ((TarotCardsDatum) card).getId() : ((PlayingCardsDatum) card).getId());
        }
        return ids;
    }

    private static List<Integer> sent(Entities fortune) {
        List<Integer> ids = new ArrayList<>();
        // Keeps the server's order, so the comparison with picked() also checks that the cards
        // were sent in order.
        for (OpenCardsData card : fortune.getSelectedCards()) ids.add(card.getId());
        return ids;
    }

    // ---- the device's photo gallery -------------------------------------------------------------

    /**
     * The device's media store of images (MediaStore.Images), as the gallery and camera use it:
     * rows of _id and _data (the file), newest first, a row's own URI reading that row alone, and
     * the files behind their content URIs. A row made without a file (the camera's) gets one named
     * after its title, as a device's store names it.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The path at index i belongs to row id i + 1, so ids start at 1 and follow insertion
         * order.
         */
        private final List<String> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Returning true means the provider loaded and can be used.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Counting ids down from the newest gives the newest-first order the pickers expect.
            for (int id = files.size(); id > 0; id--) {
                // A selection argument filters rows by file path; only args[0] is compared with
                // the stored path.
                if (args != null && !args[0].equals(files.get(id - 1))) continue;
                // The table URI has three path segments; a fourth segment is a row id, and then
                // only that row is returned.
                if (uri.getPathSegments().size() > 3 && ContentUris.parseId(uri) != id) continue;
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // _id and _data are filled; any other column asked for is null.
                    row[i] = projection[i].equals(MediaStore.Images.Media._ID) ? (Object) id
                            : projection[i].equals(MediaStore.Images.Media.DATA) ? files.get(id - 1) : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A row inserted without a file path, as the camera's row is, gets a cache file named
            // after its title.
            files.add(values.containsKey(MediaStore.Images.Media.DATA) ? values.getAsString(MediaStore.Images.Media.DATA)
                    : new File(getContext().getCacheDir(), values.getAsString(MediaStore.Images.Media.TITLE)).getPath());
            // The new row's id is the list size after adding, which keeps ids 1-based.
            return ContentUris.withAppendedId(uri, files.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The row id from the URI is turned back into a list index by subtracting 1; the file
            // is opened read-only.
            return ParcelFileDescriptor.open(new File(files.get((int) ContentUris.parseId(uri) - 1)),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every row is reported as a PNG image.
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Photos in the gallery, each a different width (60, 70, ...), with the storage and camera granted. */
    private static String[] gallery(int count) throws IOException {
        // A new provider is registered on each call, so the store begins empty before this call's
        // photos are added.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Camera and storage permissions are granted here; the permission test calls no gallery()
        // and so has none of them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] paths = new String[count];
        for (int i = 0; i < count; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png");
            // Photo i is 60 + 10·i pixels wide, so five photos are 60, 70, 80, 90 and 100 pixels
            // wide.
            ImageIO.write(new BufferedImage(60 + 10 * i, 50, BufferedImage.TYPE_INT_RGB), "png", file);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            // Inserting through the resolver puts the row into the provider registered above, as
            // the pickers will read it.
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            paths[i] = file.getAbsolutePath();
        }
        return paths;
    }

    /** The gallery cell of a photo (newest first, after the camera cell). */
    private static View cell(DialogFragment dialog, String[] photos, int photo) {
        GridView grid = dialog.getView().findViewById(R.id.gridView);
        // Cell 0 is the camera and the photos follow newest first, so with 5 photos, photo 4 is at
        // cell 1 and photo 0 at cell 5.
        int position = photos.length - photo;
        // The grid must have laid out that cell before it can be returned.
        waitUntil(() -> grid.getChildCount() > position);
        return grid.getChildAt(position);
    }

    private static int width(ImageView image) {
        // The image must hold a BitmapDrawable, or the cast throws.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    // ---- one order of each type -----------------------------------------------------------------

    @Test
    public void coffeeWithCupAndSaucerPhotosFromTheGallery() throws IOException {
        member(1);
        String[] photos = gallery(5);
        FortuneTellerDetailActivity order = open(1, "Melek Hanım");
        order.findViewById(R.id.add_photo_button).performClick();
        ChooseImageDialog cups = dialog(order, ChooseImageDialog.class);
        ImageView[] slots = {cups.getView().findViewById(R.id.cup_one), cups.getView().findViewById(R.id.cup_two),
                cups.getView().findViewById(R.id.cup_three)};
        // Photos 0, 1 and 2 fill the three cup places in turn: 60, 70 and 80 pixels wide.
        for (int i = 0; i < 3; i++) {
            cell(cups, photos, i).performClick();
            int slot = i;
            waitUntil(() -> slots[slot].getDrawable() != null);
        }
        // Tapping the mark on photo 1 puts that photo back.
        cell(cups, photos, 1).findViewById(R.id.selected_cup).performClick();
        // The later cups move up, so the third place empties and the second now holds photo 2.
        waitUntil(() -> slots[2].getDrawable() == null && slots[1].getDrawable() != null);
        // Photo 3 fills the free third place.
        cell(cups, photos, 3).performClick();
        waitUntil(() -> slots[2].getDrawable() != null);
        cups.getView().findViewById(R.id.btn_next_step).performClick();

        // the un-selected photo is left out, the others keep their order
        assertEquals(60, width(order.findViewById(R.id.cup_image_one)));
        assertEquals(80, width(order.findViewById(R.id.cup_image_two)));
        assertEquals(90, width(order.findViewById(R.id.cup_image_three)));
        // Finishing the cups opens a new picker for the saucers, found as the newest showing
        // dialog.
        ChooseImageDialog saucers = dialog(order, ChooseImageDialog.class);
        ImageView secondSaucer = saucers.getView().findViewById(R.id.plate_two);
        // Photo 4 (100 pixels) goes on the first saucer and photo 0 (60 pixels) on the second.
        cell(saucers, photos, 4).performClick();
        waitUntil(() -> ((ImageView) saucers.getView().findViewById(R.id.plate_one)).getDrawable() != null);
        cell(saucers, photos, 0).performClick();
        waitUntil(() -> secondSaucer.getDrawable() != null);
        saucers.getView().findViewById(R.id.btn_next_step).performClick();
        assertEquals(100, width(order.findViewById(R.id.plate_image_one)));
        order.findViewById(R.id.btn_next_step_images).performClick();

        // Going on with an empty note shows the null_passion snackbar.
        order.findViewById(R.id.next_step_info).performClick();
        assertShown(order, R.string.null_passion);
        type(order, R.id.edt_your_passion, "İş hayatım nasıl olacak?");
        order.findViewById(R.id.next_step_info).performClick();
        // The agreement text opens in a dialog, and tapping its banner ticks the box on the order
        // screen.
        order.findViewById(R.id.agreement_info).performClick();
        Dialog terms = dialog(order, AgreementDialog.class).getDialog();
        assertTrue(((TextView) terms.findViewById(R.id.dialog_description_text)).getText().length() > 0);
        terms.findViewById(R.id.banner).performClick();
        waitUntil(() -> ((CheckBox) order.findViewById(R.id.checbox_aggrement)).isChecked());
        // The box is already ticked, so send() leaves the agreement alone.
        FortuneSummaryActivity summary = send(order, R.id.container_mail);

        // With 25 credits bought, 15 left means the written coffee reading cost 10.
        Entities fortune = stored(summary, "Melek Hanım", "Kahve Falı", "Yazılı", 15);
        assertTrue(text(summary, R.id.text_result_message).contains("Melek Hanım"));
        // Three cups and the two saucers chosen above reach the server.
        assertEquals(3, fortune.getCupImages().length);
        assertEquals(2, fortune.getCupSaucerImages().length);
        assertEquals("İş hayatım nasıl olacak?", fortune.getNormalMemberNote());
    }

    @Test
    public void cupPhotosKeepTheirMarksWhenTheGalleryScrolls() throws IOException {
        member(1);
        String[] photos = gallery(12);
        FortuneTellerDetailActivity order = open(1, "Melek Hanım");
        order.findViewById(R.id.add_photo_button).performClick();
        ChooseImageDialog cups = dialog(order, ChooseImageDialog.class);
        ImageView[] slots = {cups.getView().findViewById(R.id.cup_one), cups.getView().findViewById(R.id.cup_two),
                cups.getView().findViewById(R.id.cup_three)};
        ImageView second = slots[1], third = slots[2];
        // Photos 11, 10 and 9 fill cup places 0, 1 and 2 (the place is 11 minus the photo).
        for (int photo = 11; photo > 8; photo--) {
            cell(cups, photos, photo).performClick();
            ImageView slot = slots[11 - photo];
            waitUntil(() -> slot.getDrawable() != null);
        }
        // with all three cups picked, a tap on a picked photo still puts it back
        cell(cups, photos, 9).performClick();
        waitUntil(() -> third.getDrawable() == null);

        // scrolled away and back, the picked photos keep their marks, and a tap puts one back
        GridView grid = cups.getView().findViewById(R.id.gridView);
        grid.scrollListBy(grid.getHeight() / 2);
        grid.scrollListBy(-grid.getHeight() / 2);
        // Photo 11 is still marked after scrolling because it is still in the first cup place.
        assertEquals(View.VISIBLE, cell(cups, photos, 11).findViewById(R.id.selected_cup).getVisibility());
        // Tapping photo 10 puts back the photo in the second place, and its mark goes away.
        cell(cups, photos, 10).performClick();
        waitUntil(() -> second.getDrawable() == null);
        assertEquals(View.GONE, cell(cups, photos, 10).findViewById(R.id.selected_cup).getVisibility());
    }

    @Test
    public void aTarotCardWithTheServersTextsGoesThroughAParcel() {
        // The card group's description arrives as a map of language to text, which must survive
        // parceling.
        TarotCardsDatum card = new Gson().fromJson("{\"id\":1,\"cardName\":\"Deli\",\"description\":\"Yeni bir başlangıç.\","
                + "\"cardGroup\":{\"id\":1,\"name\":\"Büyük Arkana\",\"description\":{\"tr\":\"22 kart\"}}}", TarotCardsDatum.class);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(card, 0);
        // The parcel is rewound to the start before it is read back.
        parcel.setDataPosition(0);
        TarotCardsDatum read = parcel.readParcelable(TarotCardsDatum.class.getClassLoader());
        assertEquals("Yeni bir başlangıç.", read.description);
        // The map's toString form shows that the single tr entry came through.
        assertEquals("{tr=22 kart}", read.getCardGroup().description.toString());
    }

    @Test
    public void tarotWithARelationshipSpread() {
        FortuneTellerDetailActivity order = spread(2, "tarot_cards", R.id.text_iliski_acilimi, 7);
        // The agreement is ticked first, so the send below fails only because no channel has been
        // chosen yet.
        order.findViewById(R.id.agreement_container).performClick();
        // Sending without a channel shows the fortune_type_pricing snackbar.
        order.findViewById(R.id.send_fortune).performClick();
        assertShown(order, R.string.fortune_type_pricing);
        // send() finds the box already ticked and only picks the voice channel.
        FortuneSummaryActivity summary = send(order, R.id.container_voices);

        // 0 left means the voice reading used all 25 credits.
        Entities fortune = stored(summary, "Selin Yıldız", "Tarot Falı", "Sesli", 0);
        assertEquals(picked("tarot_cards", 7), sent(fortune));
        assertEquals("Bu ilişki yürür mü?", fortune.getNormalMemberNote());
    }

    @Test
    public void horoscopeWithParentsBirthTimeAndQuestion() {
        member(1);
        FortuneTellerDetailActivity order = open(3, "Selin Yıldız");
        // the profile form opened but left as it is holds nothing up
        order.findViewById(R.id.button_edit_info).performClick();
        type(order, R.id.edt_mother, "Fatma");
        // Going on with only the mother's name shows the null_father_name snackbar.
        order.findViewById(R.id.next_step_info).performClick();
        assertShown(order, R.string.null_father_name);
        type(order, R.id.edt_father, "Ali");
        type(order, R.id.edt_your_question, "Bu yıl taşınacak mıyım?");
        order.findViewById(R.id.text_birth_time).performClick();
        // The time picker is a framework fragment, not a support one, so its pending add is run
        // before it is looked up by its tag.
        order.getFragmentManager().executePendingTransactions();
        ((android.app.DialogFragment) order.getFragmentManager().findFragmentByTag("timePicker")).getDialog()
                .findViewById(R.id.mdtp_ok).performClick();
        // The birth time is read from the screen after the picker's OK, so the test compares
        // whatever time the picker set.
        String birthTime = text(order, R.id.text_birth_time);
        order.findViewById(R.id.next_step_info).performClick();
        FortuneSummaryActivity summary = send(order, R.id.container_mail);

        // 5 left of 25 means the written horoscope cost 20.
        Entities fortune = stored(summary, "Selin Yıldız", "Yıldızname", "Yazılı", 5);
        assertEquals("Fatma", fortune.getMothersName());
        assertEquals("Ali", fortune.getFathersName());
        assertEquals(birthTime, fortune.getBirthTime());
        assertEquals("Bu yıl taşınacak mıyım?", fortune.getNormalMemberNote());
    }

    @Test
    public void playingCardsWithAGeneralSpread() {
        // The order leaves spread() on pricing, so send() only adds the written channel and the
        // agreement.
        FortuneSummaryActivity summary = send(spread(4, "playing_cards", R.id.text_karar_acilimi, 10), R.id.container_mail);

        Entities fortune = stored(summary, "Selin Yıldız", "İskambil Falı", "Yazılı", 15);
        assertEquals(picked("playing_cards", 10), sent(fortune));
    }

    @Test
    public void waterAfterEditingTheProfile() {
        member(1);
        FortuneTellerDetailActivity order = open(5, "Derviş Ahmet");
        // The job comes from the profile member() saved on the server.
        assertEquals("Öğretmen", text(order, R.id.text_job));
        order.findViewById(R.id.button_edit_info).performClick();
        // Clearing the job makes the next step show the null_job snackbar.
        type(order, R.id.info_job, "");
        type(order, R.id.edt_mother, "Fatma");
        type(order, R.id.edt_your_question, "Yeni işim");
        order.findViewById(R.id.next_step_info).performClick();
        assertShown(order, R.string.null_job);
        type(order, R.id.info_job, "Mimar");
        order.findViewById(R.id.container_birth_date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The DatePicker is the second child of the dialog content's first child.
        DatePicker date = (DatePicker) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals(1990, date.getYear());
        // The picker opens on the profile's birth year and day.
        assertEquals(12, date.getDayOfMonth());
        // DatePicker counts months from 0, so month 5 is stored as 06 in the profile's
        // day-month-year text.
        date.updateDate(1991, 5, 13);
        // The OK button is found by its text and tapped.
        tap(picker.getWindow().getDecorView(), order.getString(R.string.date_picker_ok));
        pick(order, R.id.container_relationship, R.id.listview_relationship, "Evli");
        pick(order, R.id.container_gender, R.id.listview_gender, "Erkek");
        order.findViewById(R.id.container_country).performClick();
        // The country dialog reuses the cities list id.
        choose(dialog(order, CountriesDialog.class).getView().findViewById(R.id.listview_cities), "Almanya");
        order.findViewById(R.id.container_city).performClick();
        choose(dialog(order, CitiesDialog.class).getView().findViewById(R.id.listview_cities), "Berlin");
        order.findViewById(R.id.next_step_info).performClick();
        // The pricing section shows once the profile step has been accepted.
        waitUntil(() -> order.findViewById(R.id.expand_pricing).getVisibility() == View.VISIBLE);
        FortuneSummaryActivity summary = send(order, R.id.container_voices);

        // 0 left of 25 means the voice water reading used all the credit.
        Entities fortune = stored(summary, "Derviş Ahmet", "Su Falı", "Sesli", 0);
        assertEquals("Fatma", fortune.getMothersName());
        assertEquals("Yeni işim", fortune.getNormalMemberNote());
        ProfileData profile = userService().userLogin("member@example.com", "secret1").blockingFirst().getUser();
        // Sending the order also saved the edited profile fields on the server.
        assertEquals("Mimar", profile.getOccupation());
        assertEquals("13-06-1991", profile.getBirthDateTR());
        assertEquals("Evli", profile.getRelationshipStatusText());
        assertEquals("Erkek", profile.getGenderText());
        assertEquals("Berlin", profile.getProvincesName());
        // The server stores the country chosen in the dialog as this id.
        assertEquals(82, (int) profile.getCountryId());
    }

    @Test
    public void handWithFourPhotosFromTheGallery() throws IOException {
        member(1);
        String[] photos = gallery(4);
        FortuneTellerDetailActivity order = open(6, "Kader Bey");
        // The left palm gets photo 0 and the back of the left hand photo 1; tapping right_hand
        // then switches to the right hand's places.
        handPhoto(order, R.id.image_left_palm, photos, 0);
        handPhoto(order, R.id.hand_left_up, photos, 1);
        order.findViewById(R.id.right_hand).performClick();
        handPhoto(order, R.id.hand_right_up, photos, 2);
        // Going on without the right palm shows the null_hand_right_palm snackbar.
        order.findViewById(R.id.btn_next_step_hand).performClick();
        assertShown(order, R.string.null_hand_right_palm);
        handPhoto(order, R.id.hand_right_palm, photos, 3);
        order.findViewById(R.id.btn_next_step_hand).performClick();
        type(order, R.id.edt_your_passion, "Sağlığım");
        order.findViewById(R.id.next_step_info).performClick();
        FortuneSummaryActivity summary = send(order, R.id.container_mail);

        Entities fortune = stored(summary, "Kader Bey", "El Falı", "Yazılı", 5);
        // Each hand has two photos, the palm and the back.
        assertEquals(2, fortune.getLeftHandImages().length);
        assertEquals(2, fortune.getRightHandImages().length);
    }

    /**
     * Taps the camera cell of a photo picker; while the camera is open another app saves a photo,
     * then the user cancels the camera. Returns the file of the photo saved meanwhile.
     */
    private static File cancelCamera(FortuneTellerDetailActivity order, DialogFragment picker) throws IOException {
        ((GridView) picker.getView().findViewById(R.id.gridView)).getChildAt(0).performClick();
        // This is the photo another app saves while the camera is open; it is not part of the
        // gallery the test set up.
        File saved = File.createTempFile("saved", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", saved);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, saved.getAbsolutePath());
        // The row is inserted through the order screen's resolver, so it lands in the same
        // provider the pickers read.
        order.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Returns RESULT_CANCELED with no data to the camera launch the picker started for a
        // result.
        shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        return saved;
    }

    @Test
    public void aCancelledCameraLeavesOtherPhotosAndARebuiltHandPickerCloses() throws IOException {
        member(1);
        // Zero photos still registers the provider and grants the permissions.
        gallery(0);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        // Registering a camera app lets the image-capture intent resolve, so the picker can start
        // it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // the photo saved while the camera was open stays, in both pickers
        FortuneTellerDetailActivity coffee = open(1, "Melek Hanım");
        coffee.findViewById(R.id.add_photo_button).performClick();
        // The cancelled camera leaves the photo saved meanwhile in place.
        assertTrue(cancelCamera(coffee, dialog(coffee, ChooseImageDialog.class)).exists());

        FortuneTellerDetailActivity hand = open(6, "Kader Bey");
        hand.findViewById(R.id.image_left_palm).performClick();
        assertTrue(cancelCamera(hand, dialog(hand, ChooseHandImage.class)).exists());

        // rebuilt by the system (a rotation), the screen leaves out the picker, whose listener is gone
        hand.findViewById(R.id.image_left_palm).performClick();
        // The test waits until the hand picker is really showing before the screen is rebuilt.
        dialog(hand, ChooseHandImage.class);
        for (Fragment fragment : recreate(hand).getSupportFragmentManager().getFragments()) {
            // After the rebuild no hand picker fragment is left.
            assertFalse(fragment instanceof ChooseHandImage);
        }
    }

    /** Taps a hand photo's place and picks the photo in the gallery that opens. */
    private static void handPhoto(FortuneTellerDetailActivity order, int place, String[] photos, int photo) {
        order.findViewById(place).performClick();
        // The picker opens for the tapped place, and the photo's cell is picked in its gallery.
        cell(dialog(order, ChooseHandImage.class), photos, photo).performClick();
        // The place shows its photo once the pick has been applied.
        waitUntil(() -> ((ImageView) order.findViewById(place)).getDrawable() != null);
    }

    @Test
    public void confidantByPhone() {
        // Two packages give 50 credits, enough for the call at 35.
        member(2);
        FortuneTellerDetailActivity order = open(7, "Melek Hanım");
        assertEquals("10", text(order, R.id.radio_mail));
        assertEquals("35", text(order, R.id.radio_call));
        // This teller offers no video channel.
        assertEquals(View.GONE, order.findViewById(R.id.container_video).getVisibility());
        order.findViewById(R.id.container_call).performClick();
        // The reset button clears the number, so the send below fails with null_phone.
        dialog(order, PhoneNumberDialog.class).getView().findViewById(R.id.button_sifirla).performClick();
        order.findViewById(R.id.agreement_container).performClick();
        order.findViewById(R.id.send_fortune).performClick();
        assertShown(order, R.string.null_phone);
        order.findViewById(R.id.container_call).performClick();
        View phone = dialog(order, PhoneNumberDialog.class).getView();
        ((EditText) phone.findViewById(R.id.editText_carrierNumber)).setText("5321234567");
        // Accepting a number shows the dialog_phone_after_number_enter_text snackbar.
        phone.findViewById(R.id.button_accept).performClick();
        assertShown(order, R.string.dialog_phone_after_number_enter_text);
        // The call channel and the agreement are already set, so the order is sent directly;
        // send() would tap the call row again and reopen the phone dialog.
        order.findViewById(R.id.send_fortune).performClick();
        waitUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
        FortuneSummaryActivity summary = next(order, FortuneSummaryActivity.class);

        // 50 - 35 leaves 15.
        Entities fortune = stored(summary, "Melek Hanım", "Dert Ortağı", "Telefon ile", 15);
        // The server keeps the typed digits with the prefix the dialog adds in front of them.
        assertEquals("+905321234567", fortune.getNormalMemberConversationMobilePhone());
        assertEquals("(+905321234567)", text(summary, R.id.text_service_name_description));
        assertEquals(View.VISIBLE, summary.findViewById(R.id.text_phone_result_message).getVisibility());
        summary.findViewById(R.id.btn_go_to_my_fortune).performClick();
        // The summary's button leads to the member's fortunes.
        next(summary, MyFortuneTabActivity.class);
    }

    @Test
    public void dreamIsSentOnce() {
        member(1);
        FortuneTellerDetailActivity order = open(8, "Selin Yıldız");
        // Going on with the dream form empty shows the null_dream_wake_up snackbar.
        order.findViewById(R.id.next_step_info).performClick();
        assertShown(order, R.string.null_dream_wake_up);
        FortuneSummaryActivity summary = send(dream(order), R.id.container_mail);

        Entities fortune = stored(summary, "Selin Yıldız", "Rüya Tabirleri", "Yazılı", 15);
        // The chosen list labels are stored as the server's codes, e.g. the mood label as happy.
        assertEquals("happy", fortune.getMoodAfterDream());
        assertEquals("morning", fortune.getDreamTime());
        assertEquals("sometimes", fortune.getDreamingFrequency());
        assertEquals("Denizde yüzüyordum.", fortune.getNormalMemberDream());
    }

    @Test
    public void dreamSavesTheProfileEditedBeforeSending() {
        member(1);
        FortuneTellerDetailActivity order = dream(open(8, "Selin Yıldız"));
        // the info summary opened again and the job changed in its form
        order.findViewById(R.id.uploaded_info_container).performClick();
        order.findViewById(R.id.button_edit_info).performClick();
        type(order, R.id.info_job, "Mimar");
        FortuneSummaryActivity summary = send(order, R.id.container_mail);

        stored(summary, "Selin Yıldız", "Rüya Tabirleri", "Yazılı", 15);
        // The job edited just before sending is saved on the server.
        assertEquals("Mimar", userService().userLogin("member@example.com", "secret1").blockingFirst().getUser().getOccupation());
    }

    /** Fills the dream form and goes on to pricing. */
    private static FortuneTellerDetailActivity dream(FortuneTellerDetailActivity order) {
        // All three dream pickers use the same list id inside their dialogs.
        pick(order, R.id.container_dream_mood, R.id.listview_spinner, "Mutlu");
        pick(order, R.id.container_dream_time, R.id.listview_spinner, "Sabah");
        pick(order, R.id.container_dream_frequency, R.id.listview_spinner, "Ara sıra görüyorum");
        type(order, R.id.edt_dream_basis_element, "Deniz");
        type(order, R.id.edt_all_your_dream, "Denizde yüzüyordum.");
        // The next-step-info button takes the filled dream form on to pricing.
        order.findViewById(R.id.next_step_info).performClick();
        return order;
    }

    @Test
    public void photoChoosersStayClosedWithoutThePermissions() {
        member(1);
        FortuneTellerDetailActivity coffee = open(1, "Melek Hanım");
        coffee.findViewById(R.id.add_photo_button).performClick();
        // Without the permissions, tapping a photo place opens no picker.
        assertNoChooser(coffee);
        FortuneTellerDetailActivity hand = open(6, "Kader Bey");
        hand.findViewById(R.id.image_left_palm).performClick();
        assertNoChooser(hand);
        hand.findViewById(R.id.right_hand).performClick();
        hand.findViewById(R.id.hand_right_up).performClick();
        assertNoChooser(hand);
    }

    private static void assertNoChooser(FragmentActivity activity) {
        // Idling first makes any pending fragment transaction run before the fragments are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment.toString(), fragment instanceof ChooseImageDialog || fragment instanceof ChooseHandImage);
        }
    }

    @Test
    public void tooLittleCreditOffersTheCreditPackages() {
        // Zero packages leave the member with no credit.
        member(0);
        FortuneTellerDetailActivity order = open(7, "Melek Hanım");
        order.findViewById(R.id.container_mail).performClick();
        order.findViewById(R.id.agreement_container).performClick();
        order.findViewById(R.id.send_fortune).performClick();
        // With too little credit, sending shows a dialog offering the credit packages.
        Dialog offer = ShadowDialog.getLatestDialog();
        // The offer's text is the total label, the written price and the buy question, joined with
        // spaces.
        assertEquals(order.getString(R.string.total_text) + " " + text(order, R.id.radio_mail) + " "
                + order.getString(R.string.ask_credit_buy), ((MaterialDialog) offer).getContentView().getText().toString());
        tap(offer.getWindow().getDecorView(), order.getString(R.string.dialog_positive));
        Intent packages = shadowOf(order).getNextStartedActivity();
        assertEquals(CreditPackageActivity.class.getName(), packages.getComponent().getClassName());
        // The packages screen is opened with key_after_close set to true.
        assertTrue(packages.getBooleanExtra("key_after_close", false));
    }
}
