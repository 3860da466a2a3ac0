/*
 * Scans for Bluetooth LE devices for up to six seconds and lets a caller pick a wristband. A
 * device must pass a name filter, and when the activity is started with "findBandedDevices" it
 * must also match the MAC stored by BandBindActivity. Matches are kept with their signal strength
 * and listed strongest first; a tap returns the device as result code 1 with a "mac" extra. When
 * the scan period ends with exactly one device it is returned automatically. With none, the
 * activity finishes with result code 2, and with several it stays open for a choice.
 */
package com.zenbetra.Measure.wristband;

import android.app.Activity;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbetra.dapp.R;

import java.util.ArrayList;

/**
 * Activity for scanning and displaying available Bluetooth LE devices.
 */
public class DeviceScanActivity extends ListActivity {

    /**
     * Obtained from BluetoothManager in onCreate; onResume, onPause and the scan code all use it.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * True from startLeScan until a stop; onListItemClick checks it so the scan is stopped before
     * finishing.
     */
    private boolean mScanning;
    /**
     * Created on the main thread in onCreate. It carries the delayed scan stop, which
     * removeCallbacksAndMessages(null) cancels.
     */
    private Handler mHandler;

    private static final int REQUEST_ENABLE_BT = 1;
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;
    // Stops scanning after 6 seconds.
    private static final long SCAN_PERIOD = 6000;

    private DeviceListAdapter mLeDeviceListAdapter;
    /**
     * Shared scratch reference: the scan callback builds each new entry in it, and sortByRssi uses
     * it as its swap temporary.
     */
    private ScannedDevice bluetoothBean;
    private Context context;
    /**
     * Read from the launching intent; when true, results are restricted to the bound band's
     * address.
     */
    private boolean mFindBandedDevices = false;

    /**
     * Accepts a device whose lower-cased name ends with its lower-cased address, or whose name
     * contains "f1" or "t1"; unnamed devices are rejected. For example, "T1-Band" passes because
     * it contains "t1".
     */
    private static boolean deviceValid(BluetoothDevice device){
        boolean bret = false;
        if(device == null || device.getName() == null)
            return false;

        String name = device.getName();
        name = name.toLowerCase();
        String address = device.getAddress().toLowerCase();
        if(name.endsWith(address)){
            bret =  true;
        }
        if(name.contains("f1") || name.contains("t1"))
            bret =  true;

        return bret;
    }

    /**
     * Case-sensitive exact match against the MAC saved by BandBindActivity; unnamed devices are
     * rejected before the lookup.
     */
    private boolean deviceValid_band(BluetoothDevice device){
        boolean bret = false;
        if(device == null || device.getName() == null)
            return false;

        String address = device.getAddress();
        String bindedMac = BandBindActivity.getBandedMac(this);

        if(address.equals(bindedMac)){
            bret =  true;
        }

        return bret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false, so a caller that omits the extra gets the general scan with the "find
        // band" title.
        mFindBandedDevices = getIntent().getBooleanExtra("findBandedDevices", false);
        if(mFindBandedDevices)
            setTitle(getString(R.string.wristband_connect_band) + "...");
        else
            setTitle(getString(R.string.wristband_find_band) + "...");

        // BluetoothAdapter.startLeScan and LeScanCallback need API level 18.
        if (Build.VERSION.SDK_INT < 18) {
            finish();
        } else {
            context = this;
            mHandler = new Handler();
            // Use this check to determine whether BLE is supported on the device.  Then you can
            // selectively disable BLE-related features.
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                Toast.makeText(this, getString(R.string.wristband_no_ble), Toast.LENGTH_SHORT).show();
                finish();
            }

            // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
            // BluetoothAdapter through BluetoothManager.
            final BluetoothManager bluetoothManager =
                    (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();

            // Checks if Bluetooth is supported on the device.
            if (mBluetoothAdapter == null) {
                Toast.makeText(this, getString(R.string.wristband_no_ble), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                initPermission();
            }
        }
    }

    @Override
    protected  void onActivityResult(int request, int result, Intent data){
        // A declined enable request closes the scan. With no result set, the caller receives
        // RESULT_CANCELED, which BandHeartRateCheckActivity's checks for 1 and 2 ignore.
        if(request == REQUEST_ENABLE_BT && result == Activity.RESULT_CANCELED){
            finish();
            return;
        }
        super.onActivityResult(request, result, data);
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // Position indexes the sorted beans list, so the device is the one shown in that row.
        final BluetoothDevice device = mLeDeviceListAdapter.getDeviceAt(position);
        if (device == null) return;
        if (mScanning) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            mScanning = false;
        }
        Bundle bundle = new Bundle();
        String mac = device.getAddress();
        bundle.putString("mac", mac);
        // Result code 1 with the MAC under "mac" is what BandHeartRateCheckActivity reads to
        // connect.
        setResult(1,
                getIntent().putExtras(bundle));
        finish();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here also removes the pending delayed stop, so a paused scan cannot finish the
        // activity later.
        scanLeDevice(false);
        mLeDeviceListAdapter.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ensures Bluetooth is enabled on the device.  If Bluetooth is not currently enabled,
        // fire an intent to display a dialog asking the user to grant permission to enable it.
        if (!mBluetoothAdapter.isEnabled()) {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        }
        // Initializes list view adapter.
        mLeDeviceListAdapter = new DeviceListAdapter();
        setListAdapter(mLeDeviceListAdapter);
        scanLeDevice(true);
    }

    private void initPermission() {
    }

    private void scanLeDevice(final boolean enable) {
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onScanStop();
                }
            }, SCAN_PERIOD);

            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            // Passing null removes every pending callback on this handler, including the delayed
            // stop.
            mHandler.removeCallbacksAndMessages(null);
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        // Asks the framework to rebuild the options menu after the scan state changes.
        invalidateOptionsMenu();
    }

    /**
     * Also called directly from the scan callback in bound-band mode. It counts devices, not
     * beans. A single device seen is returned as result 1; zero shows a toast and returns result
     * 2; two or more leave the list on screen for a tap.
     */
    private void onScanStop(){
        mScanning = false;
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        invalidateOptionsMenu();
        if(mLeDeviceListAdapter.devices.size() == 1){
            Bundle bundle = new Bundle();
            String mac = mLeDeviceListAdapter.devices.get(0).getAddress();
            bundle.putString("mac", mac);
            setResult(1,
                    getIntent().putExtras(bundle));
            finish();
        }else if(mLeDeviceListAdapter.devices.size() == 0){
            Toast.makeText(this, getString(R.string.wristband_no_wristband), Toast.LENGTH_LONG).show();
            setResult(2);
            finish();
        }
    }

    // Adapter for holding devices found through scanning.
    private class DeviceListAdapter extends BaseAdapter {
        /**
         * Holds each distinct device seen, for the duplicate checks and the count in onScanStop;
         * beans holds the displayed rows with their RSSI.
         */
        public ArrayList<BluetoothDevice> devices;
        private LayoutInflater inflater;
        private ArrayList<ScannedDevice> beans;

        public DeviceListAdapter() {
            super();
            devices = new ArrayList<BluetoothDevice>();
            beans=new ArrayList<ScannedDevice>();
            inflater = DeviceScanActivity.this.getLayoutInflater();
        }

        public BluetoothDevice getDeviceAt(int position) {
            return beans.get(position).getDevice();
        }

        /**
         * Exchange sort into descending RSSI order, O(n²). For example, readings -80, -50, -70 end
         * as -50, -70, -80, so the strongest signal is first.
         */
        public void sortByRssi(){
            for(int i=0;i<beans.size();i++)
            {
                for(int j=i+1;j<beans.size();j++)
                {
                    if(beans.get(i).getRssi()<beans.get(j).getRssi())
                    {
                        bluetoothBean=beans.get(i);
                        beans.set(i, beans.get(j));
                        beans.set(j, bluetoothBean);
                    }
                }
            }
        }

        public void addDevice(BluetoothDevice device) {
            if (!devices.contains(device)) {
                devices.add(device);
            }
        }

        /**
         * Checks membership in devices, so the callback must call addBean before addDevice; in the
         * reverse order every bean would be rejected. The RSSI kept is the one from a device's
         * first sighting.
         */
        public void addBean(ScannedDevice bluetoothBean) {
            if (!devices.contains(bluetoothBean.getDevice())) {
                beans.add(bluetoothBean);
            }
        }

        /**
         * Empties only the displayed rows; devices is left as it is.
         */
        public void clear() {
            beans.clear();
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int i) {
            return beans.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row position doubles as the id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // General ListView optimization code.
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_device, null);
                viewHolder = new ViewHolder();
                viewHolder.addressView = (TextView) view.findViewById(R.id.device_address);
                viewHolder.nameView = (TextView) view.findViewById(R.id.device_name);
                viewHolder.rssiView = (TextView) view.findViewById(R.id.device_rssi2);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            ScannedDevice bluetoothBean=beans.get(i);
            BluetoothDevice device = bluetoothBean.getDevice();
            final String deviceName = device.getName();
            if (deviceName != null && deviceName.length() > 0)
                viewHolder.nameView.setText(deviceName);
            else
                viewHolder.nameView.setText("Unknown device");
            viewHolder.addressView.setText(device.getAddress());
            viewHolder.rssiView.setText(bluetoothBean.getRssi()+"");
            return view;
        }
    }

    // Device scan callback.
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
                    // All adapter changes and notifyDataSetChanged are posted to the UI thread,
                    // where ListView adapters must be changed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(deviceValid(device)){
                                if(mFindBandedDevices){
                                    if(deviceValid_band(device)){
                                        bluetoothBean=new ScannedDevice();
                                        bluetoothBean.setDevice(device);
                                        bluetoothBean.setRssi(rssi);
                                        mLeDeviceListAdapter.addBean(bluetoothBean);
                                        mLeDeviceListAdapter.addDevice(device);
                                        mLeDeviceListAdapter.sortByRssi();
                                        mLeDeviceListAdapter.notifyDataSetChanged();
                                        // In bound-band mode the first matching device ends the
                                        // scan, so onScanStop sees one device and returns its MAC
                                        // at once.
                                        onScanStop();
                                    }
                                }
                                else {
                                    bluetoothBean=new ScannedDevice();
                                    bluetoothBean.setDevice(device);
                                    bluetoothBean.setRssi(rssi);
                                    mLeDeviceListAdapter.addBean(bluetoothBean);
                                    mLeDeviceListAdapter.addDevice(device);
                                    mLeDeviceListAdapter.sortByRssi();
                                    mLeDeviceListAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
            };

    /**
     * Caches a row's three TextViews so a recycled view needs no new lookups.
     */
    static class ViewHolder {
        TextView addressView;
        TextView nameView;
        TextView rssiView;
    }
}
