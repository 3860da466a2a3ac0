package com.zenbetra.Measure;

import android.app.Activity;
import android.content.Intent;
import android.widget.Gallery;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;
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

@RunWith(RobolectricTestRunner.class)
public class MeasureTest {

    @Before
    public void setUp() {
        StubServerHelper.start();
        DataWriter.getInstance(RuntimeEnvironment.getApplication()).initDatabaseNew();
        UserInfo user = new UserInfo();
        user.Username = "demo@example.com";
        user.Password = "demo123";
        BloodApp.getInstance().setCCUser(user);
    }

    @Test
    public void calibrateByHand_storesTheServersCalibration_andRefusesHighBelowLow() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeasureFixByHandActivity.class).putExtra("average_hr", 72);
        Activity a = Robolectric.buildActivity(MeasureFixByHandActivity.class, intent).setup().get();
        ((Gallery) a.findViewById(R.id.gallary_height)).setSelection(80 - 50);
        ((Gallery) a.findViewById(R.id.gallary_weight)).setSelection(100 - 30);
        a.findViewById(R.id.buttonEnter).performClick();
        StubServerHelper.settle();
        assertEquals(a.getString(R.string.jiaozhun_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        ((Gallery) a.findViewById(R.id.gallary_height)).setSelection(130 - 50);
        ((Gallery) a.findViewById(R.id.gallary_weight)).setSelection(85 - 30);
        a.findViewById(R.id.buttonEnter).performClick();
        StubServerHelper.settle();
        assertEquals(a.getString(R.string.jiaozhun_suc), ShadowToast.getTextOfLatestToast());
        assertEquals("130/85/72", PreferenceUtils.get(a, "cc3", ""));
        assertTrue(a.isFinishing());
    }
}
