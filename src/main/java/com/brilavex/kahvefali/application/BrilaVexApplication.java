/*
 * Sets up the process: onCreate starts the Facebook SDK, initialises Hawk storage and then applies
 * the stored language as the default locale. The class also hands out a shared FortuneNetwork that
 * is created on first use, turns HTTP error bodies into text for the user, and holds whichever
 * Activity registers itself as the current one.
 */
package com.brilavex.kahvefali.application;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.helper.FortuneNetwork;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.brilavex.kahvefali.application.Constant.KEY_IS_FIRST_RUN;
import static com.brilavex.kahvefali.application.Constant.KEY_LANG;

public class BrilaVexApplication extends MultiDexApplication {


    /**
     * Static, and created on the first getNetwork call; every later caller gets the same instance.
     */
    private static FortuneNetwork network;
    private Activity mCurrentActivity = null;
    /**
     * Default language tag; it is used, and stored, when Hawk has no KEY_LANG entry yet.
     */
    private String selectedLanguage = "tr-TR";

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Hawk must be ready before setLocale, which reads and writes KEY_LANG through it.
        Hawk.init(this).build();

        setLocale();
        Hawk.put(KEY_IS_FIRST_RUN, true);
    }

    public static FortuneNetwork getNetwork() {
        if (network == null) {
            network = new FortuneNetwork();
        }
        return network;
    }

    public void setLocale() {
        // Fills selectedLanguage from Hawk, or stores the default when nothing is saved.
        getSelectedLang();
        // A tag such as "tr-TR" gives the language "tr" and the country "TR".
        String[] tag = selectedLanguage.split("-");
        // A tag without a dash, such as "en", gives an empty country.
        Locale locale = new Locale(tag[0], tag.length > 1 ? tag[1] : "");
        Locale.setDefault(locale);
        // A new Configuration with only the locale set is applied to the application's resources.
        Configuration config = new Configuration();
        config.locale = locale;

        getApplicationContext().getResources().updateConfiguration(config,
                getApplicationContext().getResources().getDisplayMetrics());
        Hawk.put(KEY_LANG, selectedLanguage);
    }

    private void getSelectedLang() {
        if (!Hawk.contains(KEY_LANG)) {
            Hawk.put(KEY_LANG, selectedLanguage);
        } else {
            selectedLanguage = Hawk.get(KEY_LANG);
        }
    }

    /**
     * Expects an HttpException whose error body is JSON. With an "errors" object, every string in
     * every array is joined by newlines, so {"errors":{"email":["a","b"]}} gives a and b on two
     * lines. Otherwise the result is the "error" string, or the localized fallback text. Any other
     * Throwable, an unreadable body or invalid JSON is caught, and the message built so far is
     * returned, which is empty unless the exception came partway through the loop.
     */
    public String getErrorMessage(Throwable throwable) {

        String errorMessage = "";
        try {

            HttpException httpException = ((HttpException) throwable);
            JSONObject errorBody = new JSONObject(httpException.response().errorBody().string());
            if (errorBody.has("errors")) {
                JSONObject errors = errorBody.getJSONObject("errors");
                Iterator<String> keys = errors.keys();
                while (keys.hasNext()) {
                    String errorKey = keys.next();
                    JSONArray error = errors.getJSONArray(errorKey);
                    for (int i = 0; i < error.length(); i++) {
                        String errorValue = error.getString(i);
                        if (errorMessage.equals("")) {
                            errorMessage = errorValue;
                        } else {
                            errorMessage = String.format("%s\n%s", errorMessage, errorValue);
                        }
                    }
                }
            } else {
                if (errorBody.has("error")) {
                    errorMessage = errorBody.getString("error");
                } else {
                    errorMessage = getString(R.string.an_error_occuration_info_text);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return errorMessage;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * Stores a strong reference to the Activity; clearReferences drops it.
     */
    public void setCurrentActivity(Activity mCurrentActivity) {
        this.mCurrentActivity = mCurrentActivity;
    }

    public void clearReferences() {
        mCurrentActivity = null;
    }
}
