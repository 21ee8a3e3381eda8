package com.brilavex.kahvefali.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.ReadingTestBase;
import com.brilavex.kahvefali.activity.FortuneResultActivity;
import com.brilavex.kahvefali.activity.MessagesTabActivity;
import com.brilavex.kahvefali.activity.MyFortuneTabActivity;
import com.brilavex.kahvefali.activity.SplashActivity;
import com.brilavex.kahvefali.activity.TellerInfoActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

public class MyFirebaseMessagingServiceTest extends ReadingTestBase {

    private final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    /** Delivers a push and returns the screen its notification opens when tapped. */
    private Intent push(String type, String... data) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("notification_title", "Kahve Falı");
        map.put("notification_body", type);
        for (int i = 0; i < data.length; i += 2) {
            map.put(data[i], data[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(map));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals(type, notification.extras.getString(Notification.EXTRA_TEXT));
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void aPushOpensTheScreenItsTypeNames() {
        int fortune = order(WRITTEN);
        teller("fortune/cancel", fortune, "note", "Fotoğraf okunmuyor.");

        Intent intent = push("fortune-commented", "fortuneId", "12");
        assertOpens(FortuneResultActivity.class, intent);
        assertEquals(12, intent.getIntExtra("key_fortune_id", 0));
        assertEquals(13, push("fortune-commented", "fortuneId", "13").getIntExtra("key_fortune_id", 0));
        intent = push("credit-updated");
        assertOpens(MessagesTabActivity.class, intent);
        intent = push("ft-became-online", "fortuneTellerId", "4");
        assertOpens(TellerInfoActivity.class, intent);
        assertEquals(4, intent.getIntExtra("teller_id", 0));
        assertOpens(SplashActivity.class, push("ft-ended-conversation"));

        intent = push("fortune-canceled", "fortuneId", String.valueOf(fortune));
        assertOpens(MyFortuneTabActivity.class, intent);
        MyFortuneTabActivity fortunes = Robolectric.buildActivity(MyFortuneTabActivity.class, intent).setup().get();
        View popup = dialog(fortunes);
        assertEquals("Fotoğraf okunmuyor.", text(popup, R.id.text_notes));
    }

    @Test
    public void aPushOpensTheSplashScreenWhenLoggedOut() {
        Hawk.deleteAll();
        assertOpens(SplashActivity.class, push("fortune-commented", "fortuneId", "12"));
    }
}
