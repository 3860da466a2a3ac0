/*
 * Runs the psychology screens of XinliMeasureActivity, one page per tabID, and checks what each
 * stores and which result text it shows. In the tests, tabID 0 gives the test list, 1 the face
 * reading, and 2 and 3 two question lists. page() finds a page's fragment and tapRow() taps a row.
 * Scores are saved as DataWriter records that stored() reads back, and resultOf() builds the
 * result screen that was started and reads its text. setUp starts StubServerHelper, initialises
 * the database and sets a user on the app before any screen opens. The face reading's value comes
 * from the cardioface.kangya property, which tearDown clears.
 */
package com.zenbetra.Measure.xinli;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chongchong.cardioface.WidgetHeartrateFaceFragment;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CommonWebViewActivity40;
import com.zenbetra.DataRecorder.model.HealthRecord;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;
import com.zenbetra.testing.StubServerHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XinliTest {

    @Before
    public void setUp() {
        StubServerHelper.start();
        // Initialised before any screen opens, ahead of the records each test stores and reads
        // back.
        DataWriter.getInstance(RuntimeEnvironment.getApplication()).initDatabaseNew();
        UserInfo user = new UserInfo();
        user.Username = "demo@example.com";
        user.Password = "demo123";
        // Set on the app for every test before the first screen is built.
        BloodApp.getInstance().setCCUser(user);
    }

    @After
    public void tearDown() {
        // Clears the face-reading value so it cannot carry into the next test.
        System.clearProperty("cardioface.kangya");
    }

    /** The screen as the power list opens it for a task. */
    private static FragmentActivity open(int tabID) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XinliMeasureActivity.class).putExtra("tabID", tabID);
        return Robolectric.buildActivity(XinliMeasureActivity.class, intent).setup().get();
    }

    private static View page(FragmentActivity a, Class<? extends Fragment> cls) {
        // Returns the view of the first fragment that is an instance of cls; if none is, the
        // AssertionError names the missing class.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        throw new AssertionError(cls.getSimpleName());
    }

    private static ArrayList<String> stored(String type) {
        ArrayList<String> values = new ArrayList<String>();
        // Values of each record of that type, in the order DataWriter returns them; tests compare
        // either the whole list or one entry.
        for (HealthRecord r : DataWriter.getUserRecords(RuntimeEnvironment.getApplication(), type)) values.add(r.getValue());
        return values;
    }

    /** Opens the result screen the test started and returns its band text. */
    private static String resultOf(Activity a, Class<? extends Activity> resultClass) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(resultClass.getName(), intent.getComponent().getClassName());
        Activity result = Robolectric.buildActivity(resultClass, intent).setup().get();
        return ((TextView) result.findViewById(R.id.result_txt)).getText().toString();
    }

    private static void tapRow(ListView list, int position) {
        // Gets the row's view from the adapter and passes it with the position, also used as the
        // id, so the list's item-click listener runs as if the row were tapped.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void testList_opensTheFaceReadingAndTheWebQuizzes() {
        FragmentActivity a = open(0);
        ListView list = (ListView) page(a, XinliCommenListFragment.class).findViewById(R.id.listView);
        // Row 0 opens the face reading directly instead of a web quiz.
        tapRow(list, 0);
        Intent kangya = shadowOf(a).getNextStartedActivity();
        assertEquals(XinliKangyaDirectMeasureActivity.class.getName(), kangya.getComponent().getClassName());
        // The default of true makes this fail unless the extra is both sent and set to false.
        assertFalse(kangya.getBooleanExtra("finishFlg", true));
        // Row 2 opens a web quiz: z5 carries its page and z6 the row's title string.
        tapRow(list, 2);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonWebViewActivity40.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.app.example/quiz/index_qinggan.html", web.getStringExtra("z5"));
        assertEquals(a.getString(R.string.cc_measure_xinli_other_list_2), web.getStringExtra("z6"));
    }

    @Test
    public void stressResistance_faceReadingStoredAndGraded() {
        FragmentActivity a = open(1);
        // Set before the tap that takes the reading.
        System.setProperty("cardioface.kangya", "78");
        // Clicking the fragment's view takes one reading; 78 is stored and falls in the band whose
        // text is the _80 result string.
        page(a, WidgetHeartrateFaceFragment.class).performClick();
        assertEquals("[78]", stored("xinliKangya").toString());
        assertEquals(a.getString(R.string.cc_measure_xinli_kangya_result_80),
                resultOf(a, XinliKangyaResultActivity.class));

        // From the test list the screen stays open; the direct screen closes on the result.
        System.setProperty("cardioface.kangya", "55");
        // Built with no extras, unlike the list's Intent; it stores 55 after the 78 already there
        // and finishes.
        Activity direct = Robolectric.buildActivity(XinliKangyaDirectMeasureActivity.class).setup().get();
        direct.findViewById(R.id.fragment).performClick();
        assertEquals("[78, 55]", stored("xinliKangya").toString());
        assertTrue(direct.isFinishing());
    }

    @Test
    public void depression_choicesAddUp() {
        FragmentActivity a = open(2);
        View page = page(a, XinliYiyuzhengFragment.class);
        ListView list = (ListView) page.findViewById(R.id.listView);
        for (int i = 0; i < 10; i++) {
            tapRow(list, i);
            // Each of the first ten rows is tapped twice, and row 10 is then tapped once.
            tapRow(list, i);
        }
        tapRow(list, 10);
        page.findViewById(R.id.buttonSubmit).performClick();
        // Those taps lead to a stored score of 21, which maps to the _20 result text.
        assertEquals("[21]", stored("xinliYiyu").toString());
        assertEquals(a.getString(R.string.cc_measure_xinli_yiyu_result_20),
                resultOf(a, XinliYiyuzhengResultActivity.class));
    }

    @Test
    public void autism_unansweredScoresTheNoItems_checkedItemsRaiseIt() {
        FragmentActivity a = open(3);
        View page = page(a, XinliZibizhengFragment.class);
        // Submitted with no row tapped: the normal label is stored instead of a number, and the _0
        // result text is shown.
        page.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("[" + a.getString(R.string.cc_data_normal) + "]", stored("xinliZibi").toString());
        assertEquals(a.getString(R.string.cc_measure_xinli_zibi_result_0),
                resultOf(a, XinliZibizhengResultActivity.class));

        // Items 0, 2, 4, ... have key 1: checking ten of them gives 24 + 10.
        ListView list = (ListView) page.findViewById(R.id.listView);
        // Taps rows 0, 2, and so on through 18, ten rows in all.
        for (int i = 0; i < 20; i += 2) tapRow(list, i);
        page.findViewById(R.id.buttonSubmit).performClick();
        // contains rather than equals, because the list now holds both submissions: the earlier
        // normal label and this one.
        assertTrue(stored("xinliZibi").contains(a.getString(R.string.cc_data_disnormal)));
        assertEquals(a.getString(R.string.cc_measure_xinli_zibi_result_53),
                resultOf(a, XinliZibizhengResultActivity.class));

        Activity direct = Robolectric.buildActivity(XinliZibiDirectMeasureActivity.class).setup().get();
        // The direct screen, submitted with nothing answered, closes on its result.
        direct.findViewById(R.id.buttonSubmit).performClick();
        assertTrue(direct.isFinishing());
    }
}
