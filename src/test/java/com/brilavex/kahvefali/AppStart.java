/*
 * Walks the app's first run as a guest and records each screen. start() builds the launcher, uses
 * next() to check which screen each one started, and moves the paused main looper's clock forward
 * so delayed work can run. show() then prints the window's visible texts and saves a PNG of it.
 */
package com.brilavex.kahvefali;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilavex.kahvefali.activity.MainActivity;
import com.brilavex.kahvefali.activity.SplashActivity;
import com.brilavex.kahvefali.activity.UserIsLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Starts the app the way a user does (not part of the test suite; run with
 * mvn -q test -Dtest=AppStart): the API stand-in runs on 127.0.0.1, the launcher opens, then the
 * splash screen, where the user goes on as a guest to the main screen. Each screen's visible texts
 * are printed and its picture is written under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws IOException {
        System.out.println("API stand-in at " + api.url());
        // ACTION_MAIN makes the intent look like a home-screen launch. setup() takes the activity
        // through create, start and resume before it is returned.
        UserIsLoginActivity launcher = Robolectric.buildActivity(UserIsLoginActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        show(launcher, "1-launcher");
        // idleFor moves Robolectric's clock one second ahead, running work the launcher posted
        // with a delay up to then, so the activity it starts is recorded before next() asks for
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        SplashActivity splash = next(launcher, SplashActivity.class);
        // Gives the splash screen three simulated seconds of posted and delayed work before it is
        // recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        show(splash, "2-splash");

        // performClick runs the guest button's listener at once. next() then builds MainActivity
        // from the intent that listener started.
        splash.findViewById(R.id.btn_guest).performClick();
        MainActivity main = next(splash, MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        show(main, "3-main");
    }

    private static void show(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        printTexts(root);
        // Bitmap.createBitmap rejects a width or height of zero, so this relies on the decor view
        // having been laid out already.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens on first use and does nothing when it already exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getPath());
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden branch is
        // skipped whole, children included.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and contents print as well,
        // while empty texts are left out. The walk is depth first, each parent before its
        // children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
