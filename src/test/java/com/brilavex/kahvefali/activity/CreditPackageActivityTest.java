/*
 * Exercises the credit package screen, reached through the main screen's buy button. The tests
 * cover a purchase whose billing flow does not pay, one that pays after PaidBilling.payNextFlow,
 * and the first-reading campaign bought on opening. They also cover the invite prompt shown on
 * leaving, its loss on a rebuild, and the sign-up message for a guest. Credit is checked both on
 * screen and through a fresh login at the server.
 */
package com.brilavex.kahvefali.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.PaidBilling;
import com.brilavex.kahvefali.AppTestBase;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class CreditPackageActivityTest extends AppTestBase {

    @Test
    public void withTheBillingStandInThePurchaseDoesNotHappen() {
        signIn("buyer@example.com");
        CreditPackageActivity credit = openFromTabBar();
        assertEquals(View.VISIBLE, credit.findViewById(R.id.small_golds_view).getVisibility());

        credit.findViewById(R.id.small_golds_view).performClick();
        // The package view is disabled while a purchase runs and enabled again when it ends, which
        // is what the wait detects.
        assertFalse(credit.findViewById(R.id.small_golds_view).isEnabled());
        waitUntil(() -> credit.findViewById(R.id.small_golds_view).isEnabled());
        // The stored transaction id shows that a server transaction was opened before the billing
        // flow, even though no credit follows.
        assertTrue("a payment transaction was made", Hawk.contains("key_app_transaction_id"));
        assertEquals("0", ((TextView) credit.findViewById(R.id.text_gold)).getText().toString());
        // A fresh login reads the member's credit from the server, using the password that signIn
        // registers. Without a paid flow the credit stays 0.
        assertEquals(0, (int) userService().userLogin("buyer@example.com", "secret1").blockingFirst().getUser().getCredit());
    }

    @Test
    public void aPaidPurchaseAddsThePackagesCredit() {
        signIn("buyer@example.com");
        CreditPackageActivity credit = openFromTabBar();

        // payNextFlow must come before the click, because it sets the response of the next
        // purchase flow.
        PaidBilling.payNextFlow();
        credit.findViewById(R.id.small_golds_view).performClick();
        // Waits for the result dialog, recognised by its description view. The small package adds
        // 25 credits, seen in the dialog text, the gold counter and the server.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_description) != null);
        assertTrue(dialogMessage().contains("25"));
        assertEquals("25", ((TextView) credit.findViewById(R.id.text_gold)).getText().toString());
        assertTrue(credit.findViewById(R.id.small_golds_view).isEnabled());
        assertEquals(25, (int) userService().userLogin("buyer@example.com", "secret1").blockingFirst().getUser().getCredit());
    }

    @Test
    public void theFirstReadingBannerBuysTheCampaignByItselfAndReturnsHome() {
        signIn("newcomer@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen stores the first-reading key once its answer arrives. Two more simulated
        // seconds then run its delayed work before the banner is tapped.
        waitUntil(() -> Hawk.contains("key_user_first_reading"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.findViewById(R.id.banner_first_reading).performClick();
        // The banner closes the main screen and starts the package screen with key_first_reading
        // set. That captured intent is used to build the screen below.
        assertTrue(main.isFinishing());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("key_first_reading", false));

        PaidBilling.payNextFlow();
        // Opened with that flag, the screen starts the campaign purchase without a tap, and the
        // paid flow gives 150 credits.
        CreditPackageActivity credit = Robolectric.buildActivity(CreditPackageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_finish) != null);
        assertEquals("150", ((TextView) credit.findViewById(R.id.text_gold)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_finish).performClick();
        // Finishing starts a new main screen and closes the package screen.
        next(credit, MainActivity.class);
        assertTrue(credit.isFinishing());
    }

    /** Leaving with 150 credits or less: the invite prompt, until the user invites or closes it. */
    @Test
    public void leavingWithoutBuyingAsksToInviteFriendsUntilTheyDo() {
        ProfileData member = signIn("leaver@example.com");
        CreditPackageActivity credit = openFromTabBar();
        // A signed-in member who leaves without buying gets the invite prompt instead of leaving
        // at once. Remind later closes both the prompt and the screen.
        credit.findViewById(R.id.back_button).performClick();
        inviteDialog().findViewById(R.id.btn_remind_later).performClick();
        assertTrue(credit.isFinishing());

        CreditPackageActivity again = openFromTabBar();
        again.findViewById(R.id.back_button).performClick();
        inviteDialog().findViewById(R.id.btn_invite_friends).performClick();
        // Inviting starts a chooser that wraps the share intent in EXTRA_INTENT. The share text
        // ends with a space and the member's invitation link.
        Intent send = shadowOf(again).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + member.getFriendInvitationLink()));
        // After an invite, back leaves at once.
        again.findViewById(R.id.back_button).performClick();
        assertTrue(again.isFinishing());

        // The latest dialog is recorded so the third visit can show that no newer one appears.
        // Once the member has invited, a new screen does not ask again.
        Dialog prompt = ShadowDialog.getLatestDialog();
        CreditPackageActivity third = openFromTabBar();
        third.findViewById(R.id.back_button).performClick();
        assertTrue(third.isFinishing());
        assertEquals(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRebuiltScreenLeavesOutTheInvitePromptWhoseListenerIsGone() {
        signIn("leaver@example.com");
        CreditPackageActivity credit = openFromTabBar();
        credit.findViewById(R.id.back_button).performClick();
        inviteDialog();
        // The rebuilt screen has no fragment under the empty tag, so the prompt is not restored.
        assertNull(recreate(credit).getSupportFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void aGuestIsAskedToSignUp() {
        CreditPackageActivity credit = openFromTabBar();
        // For a guest, a package tap shows the members-only message and opens no payment
        // transaction.
        credit.findViewById(R.id.gold_in_hands_view).performClick();
        assertEquals(credit.getString(R.string.member_using_future),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertFalse(Hawk.contains("key_app_transaction_id"));
    }

    private static CreditPackageActivity openFromTabBar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buy_credit).performClick();
        CreditPackageActivity credit = next(main, CreditPackageActivity.class);
        // Each call builds a new main screen. Idling runs what the package screen posted while
        // starting, before the test taps it.
        shadowOf(Looper.getMainLooper()).idle();
        return credit;
    }

    private static Dialog inviteDialog() {
        // The prompt shows only after the back press's posted work runs. The visible invite button
        // confirms that the latest dialog is the invite prompt.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_invite_friends).getVisibility());
        return dialog;
    }

    private static String dialogMessage() {
        // Expects the latest dialog to have a description view, which the wait before the only
        // call ensures.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_description)).getText().toString();
    }
}
