package com.brilavex.kahvefali.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavex.kahvefali.AppTestBase;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class ContactFragmentTest extends AppTestBase {

    @Test
    public void checksEachFieldInTurnThenSendsAndGoesHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.listview_navigation)).performItemClick(null, 6, 6);
        shadowOf(Looper.getMainLooper()).idle();

        assertSendSays(main, R.string.null_name);
        ((EditText) main.findViewById(R.id.edt_name)).setText("Ayşe Yılmaz");
        assertSendSays(main, R.string.null_mail);
        ((EditText) main.findViewById(R.id.edt_mail)).setText("ayse@example.com");
        assertSendSays(main, R.string.null_phone);
        ((EditText) main.findViewById(R.id.edt_phone)).setText("5551234567");
        assertSendSays(main, R.string.null_subject);
        main.findViewById(R.id.container_subject).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_spinner)).performItemClick(null, 2, 2);
        assertEquals("Teknik Konular", ((TextView) main.findViewById(R.id.spinner_subject)).getText().toString());
        assertSendSays(main, R.string.null_your_comment);
        ((EditText) main.findViewById(R.id.edt_message)).setText("Uygulama açılmıyor.");

        main.findViewById(R.id.send_form).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title) != null);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_description);
        assertEquals(main.getString(R.string.thank_you_text), title.getText().toString());
        assertEquals("Mesajınız bize ulaştı, teşekkür ederiz.", message.getText().toString());
        assertEquals("", ((EditText) main.findViewById(R.id.edt_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
    }

    /** The user sends the form and leaves the main screen before the answer comes: no thanks dialog opens. */
    @Test
    public void formAnsweredAfterLeavingOpensNoDialog() {
        failOnCrash();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((ListView) main.findViewById(R.id.listview_navigation)).performItemClick(null, 6, 6);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) main.findViewById(R.id.edt_name)).setText("Ayşe Yılmaz");
        ((EditText) main.findViewById(R.id.edt_mail)).setText("ayse@example.com");
        ((EditText) main.findViewById(R.id.edt_phone)).setText("5551234567");
        main.findViewById(R.id.container_subject).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_spinner)).performItemClick(null, 0, 0);
        ((EditText) main.findViewById(R.id.edt_message)).setText("Merhaba.");

        main.findViewById(R.id.send_form).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        controller.pause().stop().destroy();
        waitUntil(() -> !progress.isShowing());
        assertSame(progress, ShadowDialog.getLatestDialog());
    }

    /** Taps send and reads the snackbar that the screen shows. */
    private static void assertSendSays(MainActivity main, int message) {
        main.findViewById(R.id.send_form).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(main.getString(message), snackbarText(main.getWindow().getDecorView()));
    }

    private static String snackbarText(View view) {
        String text = null;
        if (view.getId() == android.support.design.R.id.snackbar_text && view.isShown()) {
            text = ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = snackbarText(((ViewGroup) view).getChildAt(i));
            text = child != null ? child : text;
        }
        return text;
    }
}
