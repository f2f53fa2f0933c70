/*
 * Stand-in for the vendor's Datamax-O'Neil (Honeywell) printer SDK (datamaxoneil.connection): a
 * client connection to a Bluetooth printer over an RFCOMM socket of the serial port profile.
 * Bytes written go unchanged to the printer.
 */
package datamaxoneil.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class Connection_Bluetooth {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final String address;
    private BluetoothSocket socket;
    private OutputStream output;

    private Connection_Bluetooth(String address) {
        this.address = address;
    }

    /**
     * A connection to the printer with this Bluetooth MAC address; open() connects it.
     */
    public static Connection_Bluetooth createClient(String address) {
        return new Connection_Bluetooth(address);
    }

    public boolean getIsOpen() {
        return output != null;
    }

    public void open() throws IOException {
        if (output != null) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            throw new IOException("Bluetooth is not available");
        }
        if (address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            throw new IOException("Invalid Bluetooth address: " + address);
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        BluetoothSocket newSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        try {
            newSocket.connect();
            output = newSocket.getOutputStream();
        } catch (IOException e) {
            newSocket.close();
            throw e;
        }
        socket = newSocket;
    }

    public void write(byte[] data) throws IOException {
        if (output == null) {
            throw new IOException("Connection is not open");
        }
        output.write(data);
        output.flush();
    }

    public void close() throws IOException {
        BluetoothSocket openSocket = socket;
        socket = null;
        output = null;
        if (openSocket != null) {
            openSocket.close();
        }
    }
}
