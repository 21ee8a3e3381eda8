package com.brilavex.kahvefali.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.widget.TextView;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.dialog.SuccessedDialog;
import com.brilavex.kahvefali.dialog.TellerDisconnectedDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class VideoSocketActivityTest extends SessionTestBase {

    private static String callState(VideoSocketActivity video) {
        return ((TextView) video.findViewById(R.id.text_call_state)).getText().toString();
    }

    @Test
    public void videoReadingFromOrderToEnd() throws Exception {
        // The user allows the camera, storage and microphone that the video row asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        VideoSocketActivity video = order(VideoSocketActivity.class, R.id.container_video, 3);
        int fortuneId = video.response.getServicesId();
        String teller = video.response.getTellerName();
        assertEquals(video.getString(R.string.session_waiting, teller, video.response.getWaitingTime()), callState(video));

        teller("join", fortuneId);
        String connected = video.getString(R.string.session_teller_connected, teller);
        waitUntil(() -> callState(video).equals(connected));

        teller("leave", fortuneId);
        waitUntil(() -> dialog(video, TellerDisconnectedDialog.class) != null);
        assertEquals(video.getString(R.string.session_teller_disconnected, teller), callState(video));
        teller("join", fortuneId);
        waitUntil(() -> dialog(video, TellerDisconnectedDialog.class) == null && callState(video).equals(connected));

        teller("end", fortuneId, "comment", "Görüşmemiz için teşekkürler.", "mediaUrl", api.url() + "/uploads/recording.mp4");
        waitUntil(() -> dialog(video, SuccessedDialog.class) != null);
        dialog(video, SuccessedDialog.class).getDialog().findViewById(R.id.btn_finish_successed).performClick();
        assertTrue(video.isFinishing());
    }
}
