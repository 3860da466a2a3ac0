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
        StubServerHelper.settle();
    }
}
