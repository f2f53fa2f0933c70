package com.ellevia.asanmax;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Dialogs for the Bixolon printing screen.
 */
public class DialogManager {

    /**
     * Lists the paired Bluetooth devices (name and address) and connects the Bixolon printer of
     * ActivityBixilonPrinting to the one picked. The printer then reports the connection through
     * the activity's handler, which starts printing.
     */
    public static void showBluetoothDialog(Context context, Set<BluetoothDevice> pairedDevices) {
        final List<String> addresses = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        if (pairedDevices != null) {
            for (BluetoothDevice device : pairedDevices) {
                addresses.add(device.getAddress());
                labels.add(device.getName() + "\n" + device.getAddress());
            }
        }

        new AlertDialog.Builder(context)
                .setTitle("Paired Bluetooth printers")
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityBixilonPrinting.mBixolonPrinter.connect(addresses.get(which));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
