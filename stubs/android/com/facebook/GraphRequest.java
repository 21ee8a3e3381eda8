/*
 * Stand-in for the Facebook SDK's GraphRequest (sign-in service that can't be had here). Nothing is
 * sent: the "me" request answers the fields of the account that the settings name (system
 * properties facebook.stub.id, .first_name, .last_name, .email, .gender) while its token is the
 * current one, else a null object; any other request answers an empty response. Answers come on
 * the main thread after executeAsync returns.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private final AccessToken accessToken;
    private final Callback callback;
    private final GraphJSONObjectCallback meCallback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this(accessToken, callback, null);
    }

    private GraphRequest(AccessToken accessToken, Callback callback, GraphJSONObjectCallback meCallback) {
        this.accessToken = accessToken;
        this.callback = callback;
        this.meCallback = meCallback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, null, callback);
    }

    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (meCallback == null) {
                    callback.onCompleted(new GraphResponse(null));
                    return;
                }
                JSONObject me = me();
                meCallback.onCompleted(me, new GraphResponse(me));
            }
        });
    }

    private JSONObject me() {
        if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()) {
            return null;
        }
        JSONObject me = new JSONObject();
        try {
            me.put("id", accessToken.getUserId());
            for (String field : new String[]{"first_name", "last_name", "email", "gender"}) {
                me.putOpt(field, System.getProperty("facebook.stub." + field));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return me;
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
