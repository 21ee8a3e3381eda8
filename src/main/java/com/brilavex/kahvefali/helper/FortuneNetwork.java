/*
 * Builds a Retrofit instance for the app's API. serviceBuilder gathers header values from Hawk
 * storage and falls back to a Firebase instance token for the FCM value. setHttpClient then passes
 * those values to a LoggingInterceptor as headers on a new OkHttp client. Each serviceBuilder call
 * reads storage again and returns a separate Retrofit with its own client.
 */
package com.brilavex.kahvefali.helper;

import android.support.annotation.Nullable;
import android.util.Log;

import com.brilavex.kahvefali.logger.Level;
import com.brilavex.kahvefali.logger.Logger;
import com.brilavex.kahvefali.logger.LoggingInterceptor;
import com.google.firebase.iid.FirebaseInstanceId;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.orhanobut.hawk.Hawk;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FortuneNetwork {

    private OkHttpClient setHttpClient(String token,
                                       @Nullable String deviceID,
                                       @Nullable String fcmToken,
                                        String lang,
                                        String userAgent,
                                        String apkVersion) {
        //new rest client object
        OkHttpClient.Builder client = new OkHttpClient.Builder();

        client.addInterceptor(new LoggingInterceptor.Builder()
                .loggable(false)
                .setLevel(Level.BASIC)
                .log(Log.INFO)
                .request("Request")
                .response("Response")

                .addHeader("Authorization", token)
                .addHeader("deviceId",deviceID)
                .addHeader("fcmToken",fcmToken)
                .addHeader("platform","app-android")
                .addHeader("lang",lang)
                .addHeader("User-Agent",userAgent)
                .addHeader("X-App-Version",apkVersion)

                .logger(new Logger() {
                    @Override
                    public void log(int level, String tag, String msg) {
                        // The level argument is ignored; every interceptor message goes to Log.w
                        // under the tag it supplies.
                        Log.w(tag, msg);
                    }
                })
                .build());

        // Each phase may wait up to two minutes before OkHttp fails the call with a timeout.
        client.readTimeout(120, TimeUnit.SECONDS);
        client.writeTimeout(120, TimeUnit.SECONDS);
        client.connectTimeout(120, TimeUnit.SECONDS);

        return client.build();
    }

    /**
     * Header values are read from Hawk once, when this Retrofit is built. Later changes in
     * storage, such as a new token after login, reach requests only through a newly built
     * Retrofit. The system property brilavex.api.url, when set, replaces baseApiUrl.
     */
    public Retrofit serviceBuilder(String baseApiUrl) {

        String authToken = "", deviceID = "", fcmToken = "",lang = "tr_TR", userAgent = "", apkVersion = "";


        if (Hawk.get("user_token") != null) authToken = Hawk.get("user_token");
        if (Hawk.get("device_config_id") != null) deviceID = Hawk.get("device_config_id");

        // With no stored FCM token, the current Firebase instance token is fetched and saved to
        // Hawk so later builds find it there; if Firebase has none yet, the header stays empty.
        if (Hawk.get("fcm_token") != null) {
            fcmToken = Hawk.get("fcm_token");
        } else {
            String instaNewToken = FirebaseInstanceId.getInstance().getToken();
            if (instaNewToken != null) {
                fcmToken = instaNewToken;
                Hawk.put("fcm_token",fcmToken);
            }
        }

        if(Hawk.contains("key_lang")){
            lang = Hawk.get("key_lang");
        }

        if (Hawk.contains("device_user_agent")) userAgent = Hawk.get("device_user_agent");
        if (Hawk.contains("device_apk_version")) apkVersion = Hawk.get("device_apk_version");


        // Authorization is "Basic " plus the stored token, so with no token it is just "Basic ".
        // The RxJava2 adapter lets service methods return RxJava 2 types, and Gson converts
        // bodies.
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(System.getProperty("brilavex.api.url", baseApiUrl))
                .client(setHttpClient("Basic "+ authToken,deviceID,fcmToken,lang,userAgent,apkVersion))
                .build();
    }
}
