/*
 * Exercises the registration screen. It covers the terms-of-use and privacy dialogs, which must
 * show the server's texts and tick the agreement box when their banner is tapped. It also covers
 * field validation in order, a taken email, a request that cannot reach the server, and a screen
 * left before the answer. `open`, `submitShows` and `filledForm` keep the tapping and typing in
 * one place. Each form check types into one field and resubmits, so earlier fields keep their text
 * and the next missing entry decides the message.
 */
package com.brilavex.kahvefali.activity;

import static com.brilavex.kahvefali.activity.MemberLoginActivityTest.snackbarShows;
import static com.brilavex.kahvefali.activity.MemberLoginActivityTest.type;
import static com.brilavex.kahvefali.activity.MainActivityTest.offline;
import static com.brilavex.kahvefali.activity.MainActivityTest.slowNetwork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brilavex.kahvefali.AppTestBase;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.dialog.AgreementDialog;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MemberRegisterActivityTest extends AppTestBase {

    /** Taps the label until its text has come from the server and the dialog shows it. */
    private AgreementDialog open(MemberRegisterActivity register, int label) {
        // A one-slot array lets the lambda store the dialog it finds, since a captured local must
        // be effectively final.
        AgreementDialog[] shown = new AgreementDialog[1];
        waitUntil(() -> {
            // The label is tapped again on each poll until an `AgreementDialog` is among the
            // fragments. If several are present, the last one found is kept.
            register.findViewById(label).performClick();
            for (Fragment fragment : register.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof AgreementDialog) {
                    shown[0] = (AgreementDialog) fragment;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /**
     * Reads a `TextView` from the dialog's window, so it works only while the dialog is showing.
     */
    private static String text(AgreementDialog dialog, int view) {
        return ((TextView) dialog.getDialog().findViewById(view)).getText().toString();
    }

    @Test
    public void agreementTextsTickTheBoxAndACompleteFormRegisters() {
        MemberRegisterActivity register = Robolectric.buildActivity(MemberRegisterActivity.class).setup().get();
        CheckBox agree = register.findViewById(R.id.check_agree);

        AgreementDialog terms = open(register, R.id.term_of_use_label);
        assertEquals(register.getString(R.string.agreement_dialog_title), text(terms, R.id.dialog_title_text));
        // The expected text is fetched from the same service and passed through `Html.fromHtml`
        // with flags 0, so the comparison is on plain text without markup.
        assertEquals(Html.fromHtml(userService().getTermsofuse().blockingFirst().getContent(), 0).toString(),
                text(terms, R.id.dialog_description_text));
        terms.getDialog().findViewById(R.id.banner).performClick();
        // Idling the main looper lets any posted update reach the checkbox before it is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(agree.isChecked());

        // Unticking first makes the next assertion prove that the privacy dialog ticks the box by
        // itself.
        agree.setChecked(false);
        AgreementDialog privacy = open(register, R.id.privacy_label);
        assertEquals(register.getString(R.string.privacy_policy_text), text(privacy, R.id.dialog_title_text));
        assertEquals(Html.fromHtml(userService().getPrivacy().blockingFirst().getContent(), 0).toString(),
                text(privacy, R.id.dialog_description_text));
        privacy.getDialog().findViewById(R.id.banner).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(agree.isChecked());

        type(register, R.id.name_surname, "Deniz Kaya");
        type(register, R.id.email_address, "deniz@example.com");
        type(register, R.id.password, "secret2");
        register.findViewById(R.id.register_button).performClick();
        // Registration answers asynchronously, so the test waits for a started activity before
        // taking it with `next`.
        waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        next(register, MainActivity.class);
        // `Hawk.get` returns the stored `Boolean`, which `assertTrue` unboxes; a missing key would
        // give null and fail with a `NullPointerException`.
        assertTrue(Hawk.get("user_is_login"));
        // Logging in through the service with the typed credentials shows that the account exists
        // with the typed name.
        assertEquals("Deniz Kaya", userService().userLogin("deniz@example.com", "secret2").blockingFirst().getUser().getName());
    }

    /** Types into one field, submits the form and tells whether the message shows. */
    private static boolean submitShows(MemberRegisterActivity register, int field, String text, int message) {
        type(register, field, text);
        register.findViewById(R.id.register_button).performClick();
        return snackbarShows(register, message);
    }

    @Test
    public void eachMissingEntryAndATakenEmailShowTheirMessages() {
        signIn("taken@example.com");
        // Local storage is cleared after `signIn`, so the screen starts logged out while the
        // address is one the later submission must find taken.
        Hawk.deleteAll();
        MemberRegisterActivity register = Robolectric.buildActivity(MemberRegisterActivity.class).setup().get();
        // The checks follow form order: each step fills the field the previous message asked for,
        // so the next message names the next missing or invalid entry. These messages are read
        // without waiting.
        assertTrue(submitShows(register, R.id.name_surname, "", R.string.null_name));
        assertTrue(submitShows(register, R.id.name_surname, "Deniz Kaya", R.string.null_mail));
        assertTrue(submitShows(register, R.id.email_address, "taken.example.com", R.string.invalid_mail_text));
        assertTrue(submitShows(register, R.id.email_address, "taken@example.com", R.string.null_password));
        assertTrue(submitShows(register, R.id.password, "secret2", R.string.null_agrement_text));
        // Ticking the box completes the form, so only the server's answer can reject it now, and
        // its message is awaited.
        register.findViewById(R.id.check_agree).performClick();
        register.findViewById(R.id.register_button).performClick();
        waitUntil(() -> snackbarShows(register, R.string.member_register_already_taken_error_text));
        // A rejected registration must leave no login flag in storage.
        assertFalse(Hawk.contains("user_is_login"));
    }

    /** The form filled in for a new member, not yet sent. */
    private static ActivityController<MemberRegisterActivity> filledForm() {
        // `setup` brings the activity to the resumed state. The controller is returned so a test
        // can drive later lifecycle steps itself.
        ActivityController<MemberRegisterActivity> controller = Robolectric.buildActivity(MemberRegisterActivity.class).setup();
        type(controller.get(), R.id.name_surname, "Deniz Kaya");
        type(controller.get(), R.id.email_address, "deniz@example.com");
        type(controller.get(), R.id.password, "secret2");
        controller.get().findViewById(R.id.check_agree).performClick();
        return controller;
    }

    @Test
    public void registrationThatDoesNotReachTheServerShowsTheGeneralErrorNotATakenAccount() {
        // `offline` is called before the activity is built, so the form is sent while offline.
        offline();
        MemberRegisterActivity register = filledForm().get();
        register.findViewById(R.id.register_button).performClick();
        waitUntil(() -> snackbarShows(register, R.string.an_error_occuration_info_text));
        assertFalse(snackbarShows(register, R.string.member_register_already_taken_error_text));
    }

    @Test
    public void leavingBeforeTheRegistrationAnswerOpensNothing() {
        ActivityController<MemberRegisterActivity> controller = filledForm();
        // The click and the teardown both run inside `slowNetwork`, so the activity is destroyed
        // before the registration answer comes back.
        slowNetwork(() -> {
            controller.get().findViewById(R.id.register_button).performClick();
            controller.pause().stop().destroy();
        });
        // After the late answer, no activity may have been started and no login flag stored.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertFalse(Hawk.contains("user_is_login"));
    }
}
