package rego.PrintLib.PortOperation;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

import rego.PrintLib.regoPrinter;

/**
 * The Bluetooth port of regoPrinter: one RFCOMM connection to the printer's serial port profile
 * (SPP). Bytes given to sendbuffer are written to the printer at once.
 */
public class btOperation {

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/** ST_STAUS: no connection. */
	private static final int STATE_NONE = 0;
	/** ST_STAUS: openport is connecting. */
	private static final int STATE_CONNECTING = 1;
	/** ST_STAUS: connected; regoPrinter sends only in this state. */
	private static final int STATE_CONNECTED = 2;

	/** openport results: 0 connected, the others are failures. */
	private static final int OPEN_OK = 0;
	private static final int OPEN_NO_ADAPTER = -1;
	private static final int OPEN_INVALID_MAC = -2;
	private static final int OPEN_CONNECT_FAILED = -3;

	/**
	 * Connection state, one of STATE_NONE, STATE_CONNECTING, STATE_CONNECTED.
	 */
	public int ST_STAUS = STATE_NONE;
	/**
	 * Set by CON_PageStart and cleared by CON_PageEnd.
	 */
	public boolean pageMode = false;

	private BluetoothAdapter mAdapter;
	private BluetoothSocket mSocket;
	private OutputStream mOutput;
	private InputStream mInput;
	/**
	 * Pause in ms after each sendbuffer, set by CON_SetSpeed; 0 means none.
	 */
	private int mPrintDelta = 0;

	/**
	 * True when the device has a Bluetooth adapter.
	 */
	public boolean getLocalAdapter() {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		return mAdapter != null;
	}

	/**
	 * Names of the bound (paired) devices; empty without an adapter.
	 */
	public ArrayList<String> GetBoundDevice() {
		ArrayList<String> names = new ArrayList<String>();
		if (mAdapter == null && !getLocalAdapter())
			return names;
		Set<BluetoothDevice> devices = mAdapter.getBondedDevices();
		if (devices != null) {
			for (BluetoothDevice device : devices)
				names.add(device.getName());
		}
		return names;
	}

	/**
	 * MAC address of the bound device called sName, or null when there is none.
	 */
	public String GetBTDevicesMAC(String sName) {
		if (mAdapter == null && !getLocalAdapter())
			return null;
		Set<BluetoothDevice> devices = mAdapter.getBondedDevices();
		if (devices != null) {
			for (BluetoothDevice device : devices) {
				if (sName.equals(device.getName()))
					return device.getAddress();
			}
		}
		return null;
	}

	/**
	 * True for an address of the form "00:11:22:AA:BB:CC" (upper-case hex).
	 */
	public boolean checkValidMac(String sMac) {
		return BluetoothAdapter.checkBluetoothAddress(sMac);
	}

	/**
	 * Connects to the printer at sMac. Returns OPEN_OK (0) when connected, OPEN_NO_ADAPTER (-1)
	 * without a Bluetooth adapter, OPEN_INVALID_MAC (-2) for a malformed address, and
	 * OPEN_CONNECT_FAILED (-3) when the RFCOMM connection cannot be made. A connection already
	 * open on this port is closed first.
	 */
	public int openport(String sMac) {
		if (mAdapter == null && !getLocalAdapter())
			return OPEN_NO_ADAPTER;
		if (!checkValidMac(sMac))
			return OPEN_INVALID_MAC;
		if (mSocket != null)
			closeport();

		ST_STAUS = STATE_CONNECTING;
		BluetoothSocket socket = null;
		try {
			BluetoothDevice device = mAdapter.getRemoteDevice(sMac);
			// Discovery slows a connection down.
			mAdapter.cancelDiscovery();
			socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			socket.connect();
			mOutput = socket.getOutputStream();
			mInput = socket.getInputStream();
		} catch (IOException e) {
			regoPrinter.printDebug("btOperation:openport failed: " + e.getMessage());
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e2) {
					regoPrinter.printDebug("btOperation:close failed: " + e2.getMessage());
				}
			}
			mOutput = null;
			mInput = null;
			ST_STAUS = STATE_NONE;
			return OPEN_CONNECT_FAILED;
		}
		mSocket = socket;
		ST_STAUS = STATE_CONNECTED;
		return OPEN_OK;
	}

	/**
	 * Closes the connection. Returns 1 when it was closed, 0 when there was none or closing
	 * failed.
	 */
	public int closeport() {
		if (mSocket == null)
			return 0;
		int result = 1;
		try {
			mSocket.close();
		} catch (IOException e) {
			regoPrinter.printDebug("btOperation:closeport failed: " + e.getMessage());
			result = 0;
		}
		mSocket = null;
		mOutput = null;
		mInput = null;
		ST_STAUS = STATE_NONE;
		pageMode = false;
		return result;
	}

	/**
	 * Writes the bytes to the printer, then waits the print delta. Returns the number of bytes
	 * written, or -1 when not connected or the write failed.
	 */
	public int sendbuffer(byte[] buffer) {
		if (ST_STAUS != STATE_CONNECTED || mOutput == null || buffer == null)
			return -1;
		try {
			mOutput.write(buffer);
			mOutput.flush();
		} catch (IOException e) {
			regoPrinter.printDebug("btOperation:sendbuffer failed: " + e.getMessage());
			return -1;
		}
		if (mPrintDelta > 0) {
			try {
				Thread.sleep(mPrintDelta);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return buffer.length;
	}

	/**
	 * Reads what the printer sent into buffer, waiting for it. Returns the number of bytes read,
	 * or -1 when not connected, at end of stream, or when the read failed.
	 */
	public int recvbuffer(byte[] buffer) {
		if (ST_STAUS != STATE_CONNECTED || mInput == null)
			return -1;
		try {
			return mInput.read(buffer);
		} catch (IOException e) {
			regoPrinter.printDebug("btOperation:recvbuffer failed: " + e.getMessage());
			return -1;
		}
	}

	/**
	 * Pause in ms after each sendbuffer; 0 for none.
	 */
	public void SetPrintDelta(int nDelta) {
		mPrintDelta = nDelta;
	}
}
