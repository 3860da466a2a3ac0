/*
 * Drives wristband binding under Robolectric. A serial number, typed or scanned into
 * BandBindActivity, is checked on the phone and then with the server. A scan screen then hands
 * back the chosen band's address, and both values end up in preferences under device_sn and
 * device_mac. Screens reached through started Intents are built by next() and kept in mScreens so
 * tearDown can destroy them, and the zxing.scan.result property that feeds the scanner is cleared
 * after each test. Each test starts StubServerHelper first and calls settle() after every action
 * whose outcome it then asserts.
 */
package com.zenbetra.Measure.wristband;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dtr.zxing.activity.CaptureActivity;
import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.zenbetra.MainPage.MainActivity;
import com.zenbetra.dapp.R;
import com.zenbetra.testing.AndroidHost;
import com.zenbetra.testing.StubServerHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BandBindTest {
    /** Sold (stubs/server/data/bands.json) and bound to no band yet. */
    private static final String SOLD = "0007 0202 0304 1307";

    /**
     * Controllers built by next(), kept so tearDown can destroy each one; screens a test builds
     * itself are not added here and are not destroyed in tearDown.
     */
    private final List<ActivityController<?>> mScreens = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() {
        // Started before any screen is built, since the bind paths below reach the server.
        StubServerHelper.start();
    }

    @After
    public void tearDown() {
        // Destroys every screen next() built, in the order they were built.
        for (ActivityController<?> c : mScreens) c.destroy();
        // Cleared so a scanned value set by one test cannot feed the scanner in the next.
        System.clearProperty("zxing.scan.result");
    }

    /** The screen started last by from, built from the Intent it sent. */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        // The shadow hands back each started Intent once and returns null when none is left, so
        // each started screen can be taken only one time.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if the screen started something other than cls, for example
        // BandTestActivity when BandBindActivity was expected.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so the returned screen has
        // its views in place for clicks and lookups.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        mScreens.add(c);
        return c.get();
    }

    private static View typeInSnDialog(FragmentActivity a, String sn) {
        a.findViewById(R.id.ll_sn).performClick();
        // The dialog fragment is only found after the main looper runs the pending fragment
        // transaction, hence the 100 ms idle before the lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // set_name is the tag the dialog fragment is added under; if the click did not show it,
        // the lookup gives null and the cast chain fails here.
        View dialog = ((SNInputDialogFragment) a.getSupportFragmentManager().findFragmentByTag("set_name")).getView();
        ((EditText) dialog.findViewById(R.id.input_et)).setText(sn);
        // Returns the dialog's root so callers can reach its save button or read back the
        // formatted text.
        return dialog;
    }

    @Test
    public void wrongSerial_isRefusedByTheLocalCheck() {
        FragmentActivity a = Robolectric.buildActivity(BandBindActivity.class).setup().get();
        // Sixteen digits, which the field groups in fours as the next assert shows, yet not a
        // serial the check on save accepts.
        View dialog = typeInSnDialog(a, "1234567812345678");
        assertEquals("1234 5678 1234 5678", ((EditText) dialog.findViewById(R.id.input_et)).getText().toString());
        // The save button is enabled, so the refusal below comes from the check run on save and
        // not from a disabled button.
        assertTrue(dialog.findViewById(R.id.input_btn_save).isEnabled());
        dialog.findViewById(R.id.input_btn_save).performClick();
        assertEquals(a.getString(R.string.hw_sn_error), ShadowToast.getTextOfLatestToast());
        // Refused without touching preferences: the error toast is shown and device_sn is never
        // written.
        assertEquals("", PreferenceUtils.get(a, "device_sn", ""));
    }

    @Test
    public void soldSerial_fromTheMeTab_isBoundToTheBandFound() throws Exception {
        AndroidHost.prepare();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        StubServerHelper.settle();
        // The band link is clicked only after the Me tab has been shown and settle() has run.
        main.findViewById(R.id.user_center_band).performClick();
        BandTestActivity band = next(main, BandTestActivity.class);
        assertTrue(band.isFinishing()); // no band bound yet: on to binding
        // BandTestActivity found no band bound, so the Intent it started leads on to
        // BandBindActivity.
        BandBindActivity bind = next(band, BandBindActivity.class);
        // The serial is typed without spaces; the value stored below has the grouped form, so the
        // field's formatting is what gets saved.
        typeInSnDialog(bind, SOLD.replace(" ", "")).findViewById(R.id.input_btn_save).performClick();
        StubServerHelper.settle();
        assertEquals(SOLD, PreferenceUtils.get(bind, "device_sn", ""));

        // After a successful bind, the screen moves on to DeviceScanActivity to find the band.
        Intent scan = shadowOf(bind).getNextStartedActivity();
        assertEquals(DeviceScanActivity.class.getName(), scan.getComponent().getClassName());
        // Result code 1 with a mac extra is what DeviceScanActivity hands back when a row is
        // tapped, as the last test shows.
        shadowOf(bind).receiveResult(scan, 1, new Intent().putExtra("mac", "C8:0F:10:5A:00:07"));
        StubServerHelper.settle();
        assertEquals("C8:0F:10:5A:00:07", PreferenceUtils.get(bind, "device_mac", ""));
        // With the address stored, the bind screen closes and starts BandTestActivity again.
        assertTrue(bind.isFinishing());
        assertEquals(BandTestActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        // The serial, sold with no band bound, now comes back from the server with the scanned
        // address, so the bind reached the server as well as preferences.
        InputStream in = new URL("http://www.band-service.example/api/do_band.php?Action=checkBandInfo&sn="
                + URLEncoder.encode(SOLD, "UTF-8")).openStream();
        assertEquals("{\"status\":\"success\",\"mac\":\"C8:0F:10:5A:00:07\"}", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        in.close();
    }

    @Test
    public void scannedSerialTheServerDoesNotKnow_isRefused() {
        System.setProperty("zxing.scan.result", "0700 0202 0304 1307"); // passes the local check, never sold
        // Opened with extra c4 set to CHECK_ACTION, unlike the bare Intent used in the first test.
        BandBindActivity bind = Robolectric.buildActivity(BandBindActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BandBindActivity.class).putExtra("c4", BandBindActivity.CHECK_ACTION)).setup().get();
        bind.findViewById(R.id.ll_scan).performClick();
        Intent capture = shadowOf(bind).getNextStartedActivity();
        // CaptureActivity is built from the Intent the scan row started, and its result is passed
        // back, so the zxing.scan.result value reaches the bind screen the way a real scan would.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, capture).setup().get();
        shadowOf(bind).receiveResult(capture, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        StubServerHelper.settle();
        // The server's refusal shows the same hw_sn_error toast as the local check, stores no
        // serial and starts no further screen.
        assertEquals(bind.getString(R.string.hw_sn_error), ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferenceUtils.get(bind, "device_sn", ""));
        assertNull(shadowOf(bind).getNextStartedActivity());
    }

    @Test
    public void scan_listsTheBandsFoundByStrength_andATapHandsBackTheAddress() {
        AndroidHost.prepare();
        DeviceScanActivity scan = Robolectric.buildActivity(DeviceScanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceScanActivity.class)).setup().get();
        // The single LE scan callback the screen registered; each call to it reports one device as
        // seen by the radio, with its signal strength.
        BluetoothAdapter.LeScanCallback radio = shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();
        radio.onLeScan(BandRadio.device("C8:0F:10:5A:00:21", "T1"), -70, new byte[0]);
        radio.onLeScan(BandRadio.device("C8:0F:10:5A:00:22", "F1"), -50, new byte[0]);
        // The Headset is the strongest at -40 yet is the one left out, while both bands are
        // listed.
        radio.onLeScan(BandRadio.device("00:1A:7D:DA:71:13", "Headset"), -40, new byte[0]);
        // Idles the main looper so the list's updates are drawn before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = scan.getListView();
        // Two rows, strongest first: F1 at -50 comes before T1 at -70.
        assertEquals(2, list.getChildCount());
        assertEquals("F1", ((TextView) list.getChildAt(0).findViewById(R.id.device_name)).getText().toString());
        assertEquals("C8:0F:10:5A:00:22", ((TextView) list.getChildAt(0).findViewById(R.id.device_address)).getText().toString());
        assertEquals("-50", ((TextView) list.getChildAt(0).findViewById(R.id.device_rssi2)).getText().toString());
        // Position 1 is therefore T1: tapping it closes the screen and returns its address with
        // result code 1.
        shadowOf(list).performItemClick(1);
        assertTrue(scan.isFinishing());
        assertEquals(1, shadowOf(scan).getResultCode());
        assertEquals("C8:0F:10:5A:00:21", shadowOf(scan).getResultIntent().getStringExtra("mac"));
    }
}
