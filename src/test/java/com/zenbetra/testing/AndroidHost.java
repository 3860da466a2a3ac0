package com.zenbetra.testing;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zenbetra.Measure.wristband.BluetoothLeService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does once what Android does by itself and Robolectric, the host here, leaves to the caller.
 * Call {@link #prepare()} before the first activity starts.
 */
public final class AndroidHost {

    private AndroidHost() {
    }

    public static void prepare() {
        // endless View animations (the measure tab's ripple): frames follow the looper's clock
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        // the phone has Bluetooth LE, switched on (the wristband screens need it)
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // bindService of the app's own service hands back that service's binder
        Intent intent = new Intent(app, BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
                Robolectric.buildService(BluetoothLeService.class, intent).create().get().onBind(intent));
    }
}
