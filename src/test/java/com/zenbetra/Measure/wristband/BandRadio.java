package com.zenbetra.Measure.wristband;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.zenbetra.testing.StubServerHelper;

import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The band's side in the wristband tests: the bound band, and what the radio sees (Robolectric's Bluetooth shadows). */
final class BandRadio {
    /** Sold and bound to MAC in stubs/server/data/bands.json. */
    static final String SN = "0070 0202 0304 1307";
    static final String MAC = "C8:0F:10:5A:00:01";

    private BandRadio() {
    }

    /** This phone has bound the band, as BandBindActivity leaves it. */
    static void bindOn(Context context) {
        PreferenceUtils.set(context, "device_sn", SN);
        PreferenceUtils.set(context, "device_mac", MAC);
    }

    /** A device in reach of the radio. */
    static BluetoothDevice device(String mac, String name) {
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(d).setName(name);
        return d;
    }

    /** Waits until the condition holds, the looper's clock moving with real time so that the screen's
     *  frames (paused by AndroidHost) and what they hold back, local broadcasts and server answers, run. */
    static void waitFor(final StubServerHelper.Condition c) {
        StubServerHelper.waitFor(new StubServerHelper.Condition() {
            public boolean met() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return c.met();
            }
        });
    }

    /** As StubServerHelper.settle, the clock moving as in waitFor: until the server has been quiet for 500 ms. */
    static void settle() {
        final long start = System.currentTimeMillis();
        waitFor(new StubServerHelper.Condition() {
            public boolean met() {
                try {
                    return System.currentTimeMillis() - start >= 500 && (Boolean) ClassLoader.getSystemClassLoader()
                            .loadClass("stubserver.StubServer").getMethod("isQuiet", long.class).invoke(null, 500L);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    /** A second after it opens, a band screen looks for the bound band: the scan screen it starts sees it,
     *  hands its address back, and the band takes the connection. */
    static void connect(Activity screen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent find = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeviceScanActivity.class.getName(), find.getComponent().getClassName());
        DeviceScanActivity scan = Robolectric.buildActivity(DeviceScanActivity.class, find).setup().get();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(device(MAC, "T1"), -60, new byte[0]);
        shadowOf(screen).receiveResult(find, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        shadowOf(device(MAC, "T1")).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        settle();
    }
}
