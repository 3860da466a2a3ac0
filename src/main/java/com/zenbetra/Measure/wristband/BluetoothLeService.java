/*
 * Bound service for one GATT connection. Clients get the instance through LocalBinder, call
 * initialize to fetch the adapter, then call connect with a device address. The GATT callback
 * reports each connect and disconnect both as a local broadcast and as a BandEvent on the default
 * EventBus, and starts service discovery after a connect. Unbinding closes the connection.
 */
package com.zenbetra.Measure.wristband;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import de.greenrobot.event.EventBus;

/** Holds the GATT connection to the band; tells the screens of connects and disconnects. */
public class BluetoothLeService extends Service {

    public static final String ACTION_GATT_CONNECTED = "co.megachps.chignonmonitor.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "co.megachps.chignonmonitor.ACTION_GATT_DISCONNECTED";

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;

    /**
     * States other than connected and disconnected are ignored.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                notifyState(ACTION_GATT_CONNECTED, BandEvent.EventType.BLUETOOTH_CONNECTED);
                // Listeners are told before service discovery starts.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                notifyState(ACTION_GATT_DISCONNECTED, BandEvent.EventType.BLUETOOTH_DISCONNECTED);
            }
        }
    };

    private void notifyState(String action, BandEvent.EventType type) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
        EventBus.getDefault().post(new BandEvent(type));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (mBluetoothGatt != null) {
            // Nulling the field makes the next connect start without a stale handle.
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        return super.onUnbind(intent);
    }

    /**
     * Must succeed before connect can work; returns false when no Bluetooth manager or adapter is
     * available.
     */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager != null) {
            mBluetoothAdapter = manager.getAdapter();
        }
        return mBluetoothAdapter != null;
    }

    public boolean connect(String address, boolean autoConnect) {
        // Fails when initialize has not set an adapter, or when the address does not pass
        // checkBluetoothAddress.
        if (mBluetoothAdapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        // Only one connection is kept: the previous one is closed before the new one replaces it.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, autoConnect, mGattCallback);
        return mBluetoothGatt != null;
    }
}
