package com.brilavex.kahvefali.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.FragmentActivity;

import com.brilavex.kahvefali.R;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberDialogTest {

    @Test
    public void storedNumberIsOfferedAgainWithoutADoubledPrefix() {
        Hawk.put("key_fortune_phone", "+905321234567");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String[] given = new String[1];
        PhoneNumberDialog dialog = PhoneNumberDialog.newInstance(phone -> given[0] = phone);
        dialog.show(host.getSupportFragmentManager(), "getPhone");
        host.getSupportFragmentManager().executePendingTransactions();
        dialog.getView().findViewById(R.id.button_accept).performClick();
        assertEquals("+905321234567", given[0]);
    }

    @Test
    public void aDialogRebuiltByTheSystemClosesAsItsListenerIsGone() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        PhoneNumberDialog.newInstance(phone -> { }).show(host.get().getSupportFragmentManager(), "getPhone");
        host.get().getSupportFragmentManager().executePendingTransactions();
        assertNull(host.recreate().get().getSupportFragmentManager().findFragmentByTag("getPhone"));
    }
}
