package com.zenbetra.Measure.wristband;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.zenbetra.dapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BandBindTest {

    @Test
    public void wrongSerial_isRefusedByTheLocalCheck() {
        FragmentActivity a = Robolectric.buildActivity(BandBindActivity.class).setup().get();
        a.findViewById(R.id.ll_sn).performClick();
        ShadowLooper.idleMainLooper();
        View dialog = ((SNInputDialogFragment) a.getSupportFragmentManager().findFragmentByTag("set_name")).getView();
        ((EditText) dialog.findViewById(R.id.input_et)).setText("1234567812345678");
        assertEquals("1234 5678 1234 5678", ((EditText) dialog.findViewById(R.id.input_et)).getText().toString());
        assertTrue(dialog.findViewById(R.id.input_btn_save).isEnabled());
        dialog.findViewById(R.id.input_btn_save).performClick();
        assertEquals(a.getString(R.string.hw_sn_error), ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferenceUtils.get(a, "device_sn", ""));
    }
}
