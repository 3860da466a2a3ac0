/*
 * Opens the family list and the message action dialog straight from Intents built by NV, with demo
 * (code 1000) set as current user and the stub server running. The add-member test goes from the
 * list's plus button to the edit screen and saves twice: first with an unknown user, which is
 * refused, then with alice, which succeeds. The dialog test gives MsgProcDlgActivity the action
 * URL a notice button carries and waits for the server's answer.
 */
package com.zenbetra.PersonCenter.Family;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.PersonCenter.MyMsg.MsgProcDlgActivity;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;
import com.zenbetra.testing.StubServerHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Family and messages, from the Intents their callers build, against the stand-in (demo and alice). */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

    @Before
    public void setUp() {
        StubServerHelper.start();
        UserInfo user = new UserInfo();
        user.Username = "demo@example.com";
        user.Password = "demo123";
        user.UserCode = "1000";
        BloodApp.getInstance().setCCUser(user);
    }

    private static <T extends Activity> T open(Intent intent, Class<T> cls) {
        // Does not settle; each test waits for the server itself.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void addFamilyMember_fromTheListsPlus_unknownUserRefused() {
        FamilyProfileInfoActivity40 list = open(NV.buildIntent(RuntimeEnvironment.getApplication(), FamilyProfileInfoActivity40.class), FamilyProfileInfoActivity40.class);
        list.findViewById(R.id.add_family_number).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(FamilyProfileEditActivity40.class.getName(), next.getComponent().getClassName());

        final FamilyProfileEditActivity40 edit = open(next, FamilyProfileEditActivity40.class);
        ((TextView) edit.findViewById(R.id.edit_mobile)).setText("nobody@example.com");
        ((TextView) edit.findViewById(R.id.edit_relation)).setText("Father");
        edit.findViewById(R.id.button_save).performClick();
        // The unknown user is refused by the server, so its reply has to be awaited before the
        // toast is read.
        StubServerHelper.settle();
        assertEquals("No such user", ShadowToast.getTextOfLatestToast());
        // The edit screen stays open after a refusal so the entry can be corrected.
        assertFalse(edit.isFinishing());

        ((TextView) edit.findViewById(R.id.edit_mobile)).setText("alice@example.com");
        edit.findViewById(R.id.button_save).performClick();
        // Polls until the screen finishes, which happens only after the accepted reply arrives.
        StubServerHelper.waitFor(new StubServerHelper.Condition() {
            public boolean met() {
                return edit.isFinishing();
            }
        });
        assertEquals("Added to your family", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void apiButton_runsTheActionAndShowsTheAnswer() {
        // the URL MyMessageViewHolder builds from the seeded notice's api:// button
        Intent intent = NV.buildIntent(RuntimeEnvironment.getApplication(), MsgProcDlgActivity.class, "z5",
                "http://www.app-server.example/api/do_user_friends.php?Action=tryAddFamily_en&username=alice@example.com&mobile=demo@example.com&relation=Friend&msg_id=1");
        final MsgProcDlgActivity a = open(intent, MsgProcDlgActivity.class);
        final TextView result = (TextView) a.findViewById(R.id.msg_proc_result);
        // The dialog runs the URL's action on opening; the result text stays empty until the
        // answer arrives.
        StubServerHelper.waitFor(new StubServerHelper.Condition() {
            public boolean met() {
                return result.getText().length() > 0;
            }
        });
        assertEquals("Added to your family", result.getText().toString());
        a.findViewById(R.id.msg_proc_ok).performClick();
        // The OK button closes the dialog.
        assertTrue(a.isFinishing());
    }
}
