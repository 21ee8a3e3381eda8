package com.brilavex.kahvefali.activity;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.widget.TextView;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.model.chat.Message;
import com.brilavex.kahvefali.model.fortune.response.FortuneStartResponse;

/**
 * A live video reading: the session of SessionSocketActivity with the call in place of a
 * conversation. The call's picture and sound belong to the device and a media server that can't
 * be had here, so a stand-in view shows the teller's photo, and each session event becomes the
 * call state under it.
 */
public class VideoSocketActivity extends SessionSocketActivity {

    private TextView textCallState;

    public static void start(Context context, FortuneStartResponse response) {
        start(context, VideoSocketActivity.class, response);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_video_socket;
    }

    @Override
    protected void bindViews() {
        textCallState = findViewById(R.id.text_call_state);
    }

    @Override
    protected void show(Message message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textCallState.setText(Html.fromHtml(message.getMessage(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            textCallState.setText(Html.fromHtml(message.getMessage()));
        }
    }
}
