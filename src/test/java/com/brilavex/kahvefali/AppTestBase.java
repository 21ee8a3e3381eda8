package com.brilavex.kahvefali;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.brilavex.kahvefali.model.userInfo.response.TokenResponse;
import com.brilavex.kahvefali.network.UserInfoService;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * Base of the job tests: the API stand-in runs on a free port of 127.0.0.1 and the app is pointed
 * at it through brilavex.api.url; helpers let a test move between screens the way Android does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ApiServer api;

    @Before
    public void startApi() {
        api = ApiServer.start(0);
        System.setProperty("brilavex.api.url", api.url());
    }

    @After
    public void stopApi() {
        api.stop();
        System.clearProperty("brilavex.api.url");
    }

    private Thread.UncaughtExceptionHandler crashHandler;

    /**
     * From here on, an exception that would end the app on a device (uncaught on the main thread,
     * as Rx reports one thrown in an answer's callback) fails the test.
     */
    protected void failOnCrash() {
        crashHandler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> {
            throw new AssertionError("the app crashed", e);
        });
    }

    @After
    public void restoreCrashHandler() {
        if (crashHandler != null) {
            Thread.currentThread().setUncaughtExceptionHandler(crashHandler);
        }
    }

    /** Runs the main looper, as Android does, until the condition holds; answers come from Rx's io threads. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's activity that a tap on the link opens, as the manifest's filters choose it; null for none. */
    public static String opener(String link) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), 0);
        return info == null ? null : info.activityInfo.name;
    }

    /** Opens the activity that {@code from} started last, as Android would, checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Rebuilds an activity that Robolectric started as the system does on a rotation, and returns the new one. */
    public static <T extends Activity> T recreate(T activity) {
        return ReflectionHelpers.<ActivityController<T>>getField(shadowOf(activity), "controller").recreate().get();
    }

    protected static UserInfoService userService() {
        return BrilaVexApplication.getNetwork().serviceBuilder("https://api.fortune-service.example")
                .create(UserInfoService.class);
    }

    /** Registers a member with the server and stores the login the way the app's login does. */
    protected ProfileData signIn(String email) {
        TokenResponse response = userService().sendUserInfo(email, "Ayşe Yılmaz", "secret1", null).blockingFirst();
        String token = Base64.encodeToString((response.getAccessToken() + ":").getBytes(), Base64.NO_WRAP);
        Hawk.put("user_token", token);
        Hawk.put("user_is_login", true);
        Hawk.put("key_user_info", response.getUser());
        return response.getUser();
    }

    /** Gives the signed-in member a package's credit, as a paid purchase reaches the server. */
    protected void buyCredit(int packageId, String alias, float price) {
        int transactionId = userService().createPaymentTransaction().blockingFirst().getTransactionId();
        Hawk.put("key_user_info", userService().buyPackage(transactionId, packageId, alias,
                "GPA.test-" + transactionId, price, "{}", false).blockingFirst().getUserData());
    }
}
