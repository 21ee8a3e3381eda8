/*
 * Checks that a cup photo sent with a coffee reading appears on its result screen and opens full
 * screen. The test uploads a generated JPEG directly through the start service, answers the
 * reading with teller(), and opens FortuneResultActivity for it. It then taps the first photo,
 * waits for the preview to decode, and checks that the close button finishes the activity.
 */
package com.brilavex.kahvefali.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.ReadingTestBase;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.network.StartFortuneService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PhotoDetailActivityTest extends ReadingTestBase {

    /**
     * Wraps a string as a text/plain request body, the form the service takes for its text fields.
     */
    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    @Test
    public void aCupPhotoOfTheReadingOpensFullScreen() {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 40×40 bitmap compressed to JPEG at quality 90 gives real image bytes that the preview
        // can decode later.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        MultipartBody.Part cup = MultipartBody.Part.createFormData("CoffeeFortuneEntity[cupImagesFromComputer][]", "cupImages.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), jpeg.toByteArray()));
        // Only one cup photo is attached; the trailing nulls leave the other image slots empty.
        int fortune = BrilaVexApplication.getNetwork().serviceBuilder("https://api.fortune-app.example")
                .create(StartFortuneService.class)
                .sendCoffeeFortune(true, 1, text("kahve-fali"), WRITTEN, text("m7@example.com"), text("Bir not."),
                        cup, null, null, null, null, null)
                .blockingFirst().getServicesId();
        teller("fortune/answer", fortune, "comment", "Fincanınızda bir kuş var.");
        FortuneResultActivity result = Robolectric.buildActivity(FortuneResultActivity.class,
                new Intent().putExtra("key_fortune_id", fortune)).setup().get();
        waitUntil(() -> result.findViewById(R.id.container_photos).isShown());

        row((RecyclerView) result.findViewById(R.id.recycler_photos), 0).findViewById(R.id.detail_photo).performClick();
        PhotoDetailActivity photo = next(result, PhotoDetailActivity.class);
        ImageView preview = photo.findViewById(R.id.image_preview);
        // The image loads asynchronously, so the test waits for a drawable with a positive width,
        // not merely a non-null one.
        waitUntil(() -> preview.getDrawable() != null && preview.getDrawable().getIntrinsicWidth() > 0);
        photo.findViewById(R.id.close_button).performClick();
        assertTrue(photo.isFinishing());
    }
}
