package com.zenbetra.Measure.wristband;

import android.bluetooth.BluetoothDevice;

/** A device found by the scan with its signal strength. */
public class ScannedDevice {

    private BluetoothDevice device;
    private int rssi;

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
