/*
 * Turns each incoming Firebase push that carries a data payload into a system notification whose
 * tap opens a screen chosen by the payload's type field. onMessageReceived reads the title, body,
 * ids and type, stores the chosen Intent and its extras in the intentStore field, and then calls
 * sendNotification, which reads that field, so the field must be set before that call.
 * sendNotification falls back to the splash screen when Hawk holds no logged-in flag or no
 * destination was chosen, then builds the notification and posts it on the default channel.
 */
package com.brilavex.kahvefali.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.activity.FortuneResultActivity;
import com.brilavex.kahvefali.activity.MessagesTabActivity;
import com.brilavex.kahvefali.activity.MyFortuneTabActivity;
import com.brilavex.kahvefali.activity.SplashActivity;
import com.brilavex.kahvefali.activity.TellerInfoActivity;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.orhanobut.hawk.Hawk;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Set from getApplication() on every message and used as the Context for each destination
     * Intent.
     */
    BrilaVexApplication application;
    /**
     * Shared between onMessageReceived and sendNotification: it holds the destination for the
     * message being handled, and null means none was chosen.
     */
    Intent intentStore = null;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d("MyFirebaseMsgService" , "onMessageReceived !!");

        application = (BrilaVexApplication) getApplication();

        Map<String, String> data = remoteMessage.getData();
        // A push with an empty data map is ignored entirely, and no notification is posted.
        if (data.size() > 0) {

            Log.d(TAG, "Message Data: " + data);

            for (Map.Entry<String, String> entry : data.entrySet()) {

                Log.d(TAG, entry.getKey() + " -> " + entry.getValue());

            }

            // Title and body come from data keys rather than from a notification payload, and a
            // missing key gives null, which is passed on as is.
            String notificationTitle = data.get("notification_title");
            String notificationBody = data.get("notification_body");

            String fortuneId = data.get("fortuneId");
            String fortuneTellerId = data.get("fortuneTellerId");

            String eventType = data.get("type");

            // Maps the event type to a destination screen. The ft-ended/connected/disconnected
            // types and unlisted types assign nothing here, so their notification opens the splash
            // screen.
            intentStore = null;
            switch (eventType) {

                // fortune
                case "fortune-commented":

                    intentStore = new Intent(application, FortuneResultActivity.class);

                    // fortuneId must be a decimal integer string here, since it is parsed and sent
                    // as an int extra.
                    intentStore.putExtra("key_fortune_id", Integer.parseInt(fortuneId));

                    break;
                case "fortune-canceled":

                    intentStore = new Intent(application, MyFortuneTabActivity.class);
                    intentStore.putExtra("open_popup", true);
                    // In this case the id goes in unparsed as a String, with open_popup set to
                    // true.
                    intentStore.putExtra("key_fortune_id", fortuneId);

                    break;
                case "invalid-fortune":

                    intentStore = new Intent(application, MyFortuneTabActivity.class);
                    intentStore.putExtra("open_popup", true);
                    intentStore.putExtra("key_fortune_id", fortuneId);

                    break;

                // payment
                case "credit-refunded-due-to-fortune-status":

                    intentStore = new Intent(application, MessagesTabActivity.class);

                    break;

                // fortune teller
                case "ft-ended-conversation":

                    break;
                case "ft-became-online":

                    intentStore = new Intent(application, TellerInfoActivity.class);
                    // fortuneTellerId must parse as an int, and tab_index is fixed at 0.
                    intentStore.putExtra("teller_id", Integer.parseInt(fortuneTellerId));
                    intentStore.putExtra("tab_index", 0);

                    break;
                case "ft-connected-to-conversation":

                    break;
                case "ft-disconnected-from-conversation":


                    break;

                // user
                case "invited-friend-registered":

                    intentStore = new Intent(application, MessagesTabActivity.class);

                    break;
                case "evaluation-confirmed":
                    intentStore = new Intent(application, FortuneResultActivity.class);

                    intentStore.putExtra("key_fortune_id", Integer.parseInt(fortuneId));

                    break;
                case "evaluation-rejected":

                    intentStore = new Intent(application, MessagesTabActivity.class);

                    break;

                // payment
                case "credit-updated":

                    intentStore = new Intent(application, MessagesTabActivity.class);

                    break;

            }

             // Runs for every non-empty payload, including types that chose no destination; those
             // fall back to the splash screen inside sendNotification.
             sendNotification(notificationTitle, notificationBody);

        }

    }

    /**
     * Reads the login flag from Hawk storage, and a missing key counts as logged out, so a device
     * with no stored flag gets the splash screen for every push.
     */
    private boolean isUserLogin() {
        boolean isUserLogin = false;
        if (Hawk.contains("user_is_login")) {
            isUserLogin = Hawk.get("user_is_login");
        }
        return isUserLogin;
    }

    /**
     * Chooses the tap target from intentStore and the login state, wraps it in a PendingIntent,
     * and posts one notification with the given title and body.
     */
    private void sendNotification(String title, String body) {

        if (isUserLogin() && intentStore != null) {

            // CLEAR_TOP closes any activities above an existing instance of the destination in the
            // task, so the tap returns to that instance instead of stacking another copy on top.
            intentStore.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        } else {

            // Overwrites the field, so a destination chosen for a logged-out user is discarded.
            intentStore = new Intent(application, SplashActivity.class);

        }

        // FLAG_ONE_SHOT means the pending intent can be sent only once; FLAG_UPDATE_CURRENT gives
        // it this push's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */,
                intentStore,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The vibration pattern is in milliseconds and starts with a 200 ms wait, then alternates
        // vibrate and pause; the light blinks 500 ms on and 500 ms off. On Android O and later,
        // the channel's settings govern sound, vibration and importance.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon((R.drawable.statusbar))
                        .setLargeIcon(icon)
                        .setContentTitle(title)
                        .setAutoCancel(true)
                        .setChannelId(channelId)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setVibrate(new long[]{200, 200, 200, 200, 1000})
                        .setLights(getResources().getColor(R.color.hoca_text_color), 500, 500)
                        .setSound(defaultSoundUri)
                        .setContentText(body)
                        .setContentIntent(pendingIntent);

        NotificationManager manager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (manager != null) {
            // Android O and later need a channel before posting, and creating a channel that
            // already exists again leaves it in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, "Channel Name",
                        NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
            }
            // The fixed id 0 makes each new notification replace the previous one from this
            // service that is still shown.
            manager.notify(0 /* ID of notification */, notificationBuilder.build());
        }

    }

}
