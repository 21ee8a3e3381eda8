package com.brilavex.kahvefali.activity;

// TEMPORARY placeholder so that the whole app compiles; the live-session task replaces it.
public class VideoSocketActivity extends android.app.Activity {
    public static void start(android.content.Context context, com.brilavex.kahvefali.model.fortune.response.FortuneStartResponse response) {
    }
}
