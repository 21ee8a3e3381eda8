/*
 * Acts as the launch screen. onCreate stores any notification extras and deep-link values in Hawk
 * and default shared preferences, then saves device details. It starts a device-name lookup whose
 * callback calls redirectToMobile, and after a one-second delay it opens the main screen or the
 * splash screen. The deep link and the server response in redirectToMobile write the same keys,
 * "key_user_ref_code" and "shared_fortune_id", so a later server answer can replace what the link
 * stored. The delayed navigation does not wait for the network call. isUserLogin reads the Hawk
 * flag "user_is_login" to pick the next screen.
 */
package com.brilavex.kahvefali.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.base.BaseActivity;
import com.brilavex.kahvefali.model.userInfo.response.RedirectMobileResponse;
import com.brilavex.kahvefali.network.BrilaVexService;
import com.brilavex.kahvefali.utils.ResizeItemUtils;
import com.google.android.gms.ads.MobileAds;
import com.jaredrummler.android.device.DeviceName;
import com.orhanobut.hawk.Hawk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class UserIsLoginActivity extends BaseActivity {

	/**
	 * Built only when the launching intent has extras. It targets MainActivity and carries those
	 * extras under "bundle_notification". It stays null otherwise, and it is read only when
	 * isNotification is true.
	 */
	Intent intentStore = null;
	/**
	 * Delay in milliseconds before the posted Runnable chooses the next screen.
	 */
	private static final int SPLASH_DISPLAY_LENGTH = 1000;
	/**
	 * Set to true when the launching intent has any extras at all, not only extras that come from
	 * a notification.
	 */
	private boolean isNotification = false;

	public static void start(Context context) {
		Intent starter = new Intent(context, UserIsLoginActivity.class);
		context.startActivity(starter);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_is_user_login;
	}

	@SuppressLint("HardwareIds")
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

		Intent intent = getIntent();
		intent.getAction();
		Uri data = intent.getData();
		// Every extra key and its value is logged, and the whole bundle is passed on to
		// MainActivity through intentStore.
		if (intent.getExtras() != null) {
			isNotification = true;
			Bundle bundle = intent.getExtras();
			for (String key : bundle.keySet()) {
				Object value = intent.getExtras().get(key);
				Log.d("NotificationData", key + " -> " + value);
			}
			intentStore = new Intent(this, MainActivity.class);
			intentStore.putExtra("bundle_notification", intent.getExtras());
		}

		if (data != null) {
			// With an "id" query parameter, the last path segment decides the Hawk key. For
			// example, last segment "fortune-detail" with id=42 stores the int 42 under
			// "clicked_fortune_id". Last segments other than the two checked here store nothing.
			// Integer.parseInt throws NumberFormatException when id is not numeric.
			if (data.getQueryParameter("id") != null) {
				String clickedId = data.getQueryParameter("id");
				Log.d(TAG, "data.getLastPathSegment: " + data.getLastPathSegment());
				if ("fortune-detail".equals(data.getLastPathSegment()))
					Hawk.put("clicked_fortune_id", Integer.parseInt(clickedId));
				else
					if ("fortune-teller-profile".equals(data.getLastPathSegment()))
						Hawk.put("clicked_teller_id", Integer.parseInt(clickedId));
			}
			else {
				// Without "id", the first path segment picks the action: "r" carries a referral
				// code, "fal" a fortune id, and anything else (or no path at all) is ignored.
				List<String> pathData = data.getPathSegments();
				String pathSegment = pathData.isEmpty() ? "" : pathData.get(0);
				Log.d(TAG, "path segment: " + pathSegment);
				switch (pathSegment) {
					// For a path of "r" followed by "ABC", the referral code is "ABC". It is
					// written to both preferences and Hawk when no code is stored yet or the
					// stored code differs. An equal code is left untouched. For a path that is
					// only "r", the last segment is "r" itself.
					case "r": {
						String refCode = data.getLastPathSegment();
						Log.d("", "refCode: " + refCode);
						SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						String result = sharedPreferences.getString("key_user_ref_code", null);
						if (result == null) {
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putString("key_user_ref_code", refCode);
							editor.apply();
							Hawk.put("key_user_ref_code", refCode);
						}
						else
							if (!result.equals(refCode)) {
								Hawk.put("key_user_ref_code", refCode);
								SharedPreferences.Editor editor = sharedPreferences.edit();
								editor.putString("key_user_ref_code", refCode);
								editor.apply();
							}
					}	break;
					// For a path of "fal" followed by "17", the int 17 is stored under
					// "shared_fortune_id". A non-numeric last segment makes Integer.parseInt
					// throw.
					case "fal": {
						String fortuneId = data.getLastPathSegment();
						Log.d("", "fortuneId: " + fortuneId);
						Hawk.put("shared_fortune_id", Integer.parseInt(fortuneId));

					}	break;
					default:
						break;
				}
			}
		}

		// The SuppressLint("HardwareIds") on onCreate covers this ANDROID_ID read. The value is
		// stored as "device_config_id".
		String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		Hawk.put("device_config_id", androidId);
		// The callback stores the manufacturer, the http.agent system property and a fixed version
		// string "1.2" in Hawk. It then calls redirectToMobile with "android " plus the OS release
		// (for example "android 9") and the device model. The callback fires only after the lookup
		// finishes, so these values can be stored after the navigation below.
		DeviceName.with(this).request(new DeviceName.Callback() {
			@Override
			public void onFinished(DeviceName.DeviceInfo info, Exception error) {
				Hawk.put("device_info", info.manufacturer);
				String userAgent = System.getProperty("http.agent");
				Log.d(TAG, "USER AGENT : " + userAgent);
				Hawk.put("device_user_agent", userAgent);
				String myVersion = Build.VERSION.RELEASE;
				Log.d(TAG, "myVersion: " + myVersion);
				String versionName = "1.2";
				Hawk.put("device_apk_version", versionName);
				String model = info.model;
				Log.d(TAG, "model " + model);
				redirectToMobile("android " + myVersion, model);
			}
		});

		resizeHoca();

		// After SPLASH_DISPLAY_LENGTH ms, a logged-in user goes to MainActivity, with the
		// notification bundle when one came in. Otherwise the user goes to SplashActivity. Each
		// branch calls finish() so that Back does not return to this screen.
		new Handler().postDelayed(
				new Runnable() {
					@Override
					public void run() {
						if (isUserLogin()) {
							if (isNotification) {
								startActivity(intentStore);
								finish();
							} else {
								MainActivity.start(UserIsLoginActivity.this, false);
								finish();
							}
						}
						else {
							SplashActivity.start(UserIsLoginActivity.this);
							finish();
						}
					}
				},
				SPLASH_DISPLAY_LENGTH);
	}

	/**
	 * Returns false when the key is absent, otherwise the stored boolean.
	 */
	private boolean isUserLogin() {
		boolean isUserLogin = false;
		if (Hawk.contains("user_is_login"))
			isUserLogin = Hawk.get("user_is_login");
		return isUserLogin;
	}

	/**
	 * Sizes the image by screen diagonal in inches: 6 or more gives 350x350, from 5 up to 6 gives
	 * 300x300, and from 4 up to 5 gives 250x250. Below 4 inches the view keeps its layout size.
	 */
	private void resizeHoca() {
		ImageView imageHoca = findViewById(R.id.image_hoca);

		ResizeItemUtils resizeItems = new ResizeItemUtils(UserIsLoginActivity.this);
		if (resizeItems.getScreenInches() >= 6)
			resizeItems.resizeItemRelativeCenter(imageHoca, 350, 350);
		else
			if (resizeItems.getScreenInches() > 5.7)
				resizeItems.resizeItemRelativeCenter(imageHoca, 300, 300);
			else
				if (resizeItems.getScreenInches() >= 5)
					resizeItems.resizeItemRelativeCenter(imageHoca, 300, 300);
				else
					if (resizeItems.getScreenInches() >= 4)
						resizeItems.resizeItemRelativeCenter(imageHoca, 250, 250);
	}

	/**
	 * The request runs on the io scheduler and the result is handled on the main thread. Errors
	 * and completion are ignored, so a failed call changes nothing.
	 */
	private void redirectToMobile(String os, String device) {
		BrilaVexApplication.getNetwork()
				.serviceBuilder("https://www.fortune-service.example")
				.create(BrilaVexService.class)
				.getRedirectToMobile(os, device)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new DisposableObserver<RedirectMobileResponse>() {
					@Override
					public void onNext(RedirectMobileResponse response) {

						// Route "ref1" treats p1 as a referral code and applies the same
						// store-if-new-or-different rule as the "r" deep link. Route "fortune"
						// parses p1 as an int for "shared_fortune_id". Other routes are ignored.
						switch (response.getRoute()) {
							case "ref1": {
								String refCode = response.getP1();
								SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
								String result = sharedPreferences.getString("key_user_ref_code", null);
								if (result == null) {
									SharedPreferences.Editor editor = sharedPreferences.edit();
									editor.putString("key_user_ref_code", refCode);
									editor.apply();
									Hawk.put("key_user_ref_code", refCode);
								}
								else
									if (!result.equals(refCode)) {
										Hawk.put("key_user_ref_code", refCode);
										SharedPreferences.Editor editor = sharedPreferences.edit();
										editor.putString("key_user_ref_code", refCode);
										editor.apply();
									}
							}
							break;
							case "fortune": {
								Hawk.put("shared_fortune_id", Integer.parseInt(response.getP1()));
							}   break;
							default:
								break;
						}
					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onComplete() {

					}
				});
	}

}
