/*
 * Checks the invite-sharing dialog of MyTaskActivity. addShareApp registers fake apps that the
 * package manager resolves for a text/plain ACTION_SEND. The test then opens the dialog, checks
 * which slots show, taps the first one and inspects the send intent.
 */
package com.zenbetra.dapp.Modules.CoinModule;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.dapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyTaskShareTest {

    /**
     * Adds an activity with an ACTION_SEND, DEFAULT and "text/plain" filter, so queries for a text
     * share intent return this package.
     */
    private static void addShareApp(ShadowPackageManager pm, String pkg) {
        ComponentName app = new ComponentName(pkg, pkg + ".ShareActivity");
        pm.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        pm.addIntentFilterForActivity(app, filter);
    }

    @Test
    public void shareDialog_listsTheSendApps_preferredFirst_andSendsTheInviteText() {
        // The user code set here must show up in the invite link as i=1000.
        BloodApp.getInstance().getCCUser().UserCode = "1000";
        MyTaskActivity a = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
        assertEquals(a.getString(R.string.mytask_title), a.getTitle().toString());
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        addShareApp(pm, "com.example.notes");
        addShareApp(pm, "com.android.bluetooth");
        addShareApp(pm, "org.telegram.messenger");

        a.gotoShareApp();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("DAUshare")).getView();
        // Three apps are registered, but only slots 1 and 2 are filled; slot 3 stays invisible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_dau_share_2).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.dialog_dau_share_3).getVisibility());
        dialog.findViewById(R.id.dialog_dau_share_1).performClick();

        Intent sent = shadowOf(a).getNextStartedActivity();
        // The messenger is listed first even though it was added last.
        assertEquals("org.telegram.messenger", sent.getComponent().getPackageName());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        // The text starts with the share content, a period and a newline, then carries the
        // registration link and a messenger link.
        assertTrue(text, text.startsWith(a.getString(R.string.cc_measure_result_share_content) + ".\n"));
        assertTrue(text, text.contains("reg.php?i=1000") && text.contains("http://t.me/"));
    }
}
