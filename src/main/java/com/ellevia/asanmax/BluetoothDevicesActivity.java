/*
 * Lets the user pick a nearby Bluetooth device and returns its MAC address and name to the calling
 * activity. onCreate starts discovery and registers mReceiver, which appends a "name\naddress"
 * line to mDeviceList for each found device and redisplays the list. Tapping an entry splits it
 * back into name and address, sets RESULT_OK with extras "macAddress" and "name", and finishes.
 * onDestroy stops discovery and unregisters the receiver registered in onCreate.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class BluetoothDevicesActivity extends Activity {

    private ListView listView;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * One "name\naddress" entry per ACTION_FOUND broadcast, kept in arrival order; it backs the
     * list view's adapter.
     */
    private ArrayList<String> mDeviceList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_devices);
        listView = (ListView) findViewById(R.id.listView);

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Discovery runs asynchronously; found devices arrive later as ACTION_FOUND broadcasts to
        // mReceiver, registered just below.
        mBluetoothAdapter.startDiscovery();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(mReceiver, filter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    TextView textView = (TextView) view;
                    String deviceAddress = textView.getText().toString();
                    // The MAC address is the last 17 characters of the list entry
                    String macAddress = deviceAddress.substring(deviceAddress.length() - 17);

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("macAddress", macAddress);
                    // The name is the entry with the address removed and trimmed, which also drops
                    // the separating newline: "Printer\n00:11:22:33:44:55" gives macAddress
                    // "00:11:22:33:44:55" and name "Printer".
                    returnIntent.putExtra("name", deviceAddress.replace(macAddress, "").trim());
                    setResult(Activity.RESULT_OK, returnIntent);
                    // A device has been chosen, so the scan is stopped before the activity closes.
                    mBluetoothAdapter.cancelDiscovery();
                    finish();
                } catch (Exception e) {
                }


            }
        });

    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                mDeviceList.add(device.getName() + "\n" + device.getAddress());

                Log.i("BT", device.getName() + "\n" + device.getAddress());
                // A new adapter over the whole list is set on every broadcast, so each found
                // device shows up as soon as it arrives.
                listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, mDeviceList));
            }
        }
    };

    //   Don't forget to unregister the ACTION_FOUND receiver.
    @Override
    protected void onDestroy() {
        // Runs however the activity ends, including back-navigation with no selection, so
        // discovery and the receiver from onCreate are always released.
        mBluetoothAdapter.cancelDiscovery();
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
