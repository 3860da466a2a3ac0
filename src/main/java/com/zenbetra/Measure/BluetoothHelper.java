/*
 * Static helpers that switch on the Bluetooth adapter and call BluetoothDevice pairing methods by
 * reflection. Lookup and invoke errors are passed to the caller as checked exceptions.
 */
package com.zenbetra.Measure;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BluetoothHelper {

    public static boolean autoBond(Class btClass, BluetoothDevice btDevice,
                                   String strPin) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // setPin must be a public method on btClass that takes byte[]. The PIN is converted with
        // the platform's default charset.
        Method autoBondMethod = btClass.getMethod("setPin", byte[].class);
        Boolean result = (Boolean) autoBondMethod.invoke(btDevice, strPin.getBytes());
        return result;
    }

    public static boolean createBond(Class btClass, BluetoothDevice btDevice)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // btClass must expose a public no-argument createBond, or NoSuchMethodException is thrown.
        Method createBondMethod = btClass.getMethod("createBond");
        Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
        return returnValue.booleanValue();
    }

    public static void openBluetooth(BluetoothAdapter _bluetooth) {
        // A null or already enabled adapter is left alone. enable() returns before the radio has
        // finished turning on.
        if (_bluetooth != null && !_bluetooth.isEnabled()) {
            _bluetooth.enable();
        }
    }

    public void initBlueTooth() {
        BluetoothAdapter.getDefaultAdapter();
    }

}
