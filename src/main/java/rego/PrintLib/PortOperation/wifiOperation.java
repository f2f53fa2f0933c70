package rego.PrintLib.PortOperation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

import rego.PrintLib.regoPrinter;
import rego.PrintLib.PrintOperation.cmdMake;

/**
 * The network port of regoPrinter: a TCP connection to a printer given as "ip:port". Commands
 * are queued with addComList between CON_PageStart and CON_PageEnd and sent together by
 * sendPage.
 */
public class wifiOperation {

	private static final int CONNECT_TIMEOUT_MS = 5000;
	/** How long GetPrinterStatus waits for the printer's answer. */
	private static final int READ_TIMEOUT_MS = 3000;

	/** openport results: 0 connected, the others are failures. */
	private static final int OPEN_OK = 0;
	private static final int OPEN_INVALID_ADDRESS = -2;
	private static final int OPEN_CONNECT_FAILED = -3;

	/** sendPage results, as CON_PageEnd reads them. */
	private static final int SEND_OK = 0;
	private static final int SEND_NOT_OPEN = 1;
	private static final int SEND_FAILED = 2;

	/**
	 * Set by CON_PageStart and cleared by CON_PageEnd; commands are only queued while it is set.
	 */
	public boolean pageMode = false;

	private Socket mSocket;
	private OutputStream mOutput;
	private InputStream mInput;
	private final ArrayList<byte[]> mCmdList = new ArrayList<byte[]>();

	/**
	 * True when the device has a non-loopback network interface that is up and has an IPv4 address.
	 */
	public boolean getLocalAdapter() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			if (interfaces == null)
				return false;
			while (interfaces.hasMoreElements()) {
				NetworkInterface ni = interfaces.nextElement();
				if (!ni.isUp() || ni.isLoopback())
					continue;
				Enumeration<InetAddress> addresses = ni.getInetAddresses();
				while (addresses.hasMoreElements()) {
					if (addresses.nextElement().getAddress().length == 4)
						return true;
				}
			}
		} catch (SocketException e) {
			regoPrinter.printDebug("wifiOperation:getLocalAdapter failed: " + e.getMessage());
		}
		return false;
	}

	/**
	 * Connects to sAddress, "ip:port". Returns 0 when connected, -2 when the text is not an
	 * address with a port, -3 when the connection cannot be made. A connection already open on
	 * this port is closed first.
	 */
	public int openport(String sAddress) {
		int colon = sAddress.lastIndexOf(':');
		if (colon <= 0)
			return OPEN_INVALID_ADDRESS;
		String host = sAddress.substring(0, colon);
		int port;
		try {
			port = Integer.parseInt(sAddress.substring(colon + 1).trim());
		} catch (NumberFormatException e) {
			return OPEN_INVALID_ADDRESS;
		}
		if (port < 1 || port > 65535)
			return OPEN_INVALID_ADDRESS;
		if (mSocket != null)
			closeport();

		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
			socket.setSoTimeout(READ_TIMEOUT_MS);
			mOutput = socket.getOutputStream();
			mInput = socket.getInputStream();
		} catch (IOException e) {
			regoPrinter.printDebug("wifiOperation:openport failed: " + e.getMessage());
			try {
				socket.close();
			} catch (IOException e2) {
				regoPrinter.printDebug("wifiOperation:close failed: " + e2.getMessage());
			}
			mOutput = null;
			mInput = null;
			return OPEN_CONNECT_FAILED;
		}
		mSocket = socket;
		return OPEN_OK;
	}

	/**
	 * Closes the connection and drops queued commands. Returns 1 when it was closed, 0 when there
	 * was none or closing failed.
	 */
	public int closeport() {
		mCmdList.clear();
		pageMode = false;
		if (mSocket == null)
			return 0;
		int result = 1;
		try {
			mSocket.close();
		} catch (IOException e) {
			regoPrinter.printDebug("wifiOperation:closeport failed: " + e.getMessage());
			result = 0;
		}
		mSocket = null;
		mOutput = null;
		mInput = null;
		return result;
	}

	/**
	 * Queues a command for the next sendPage.
	 */
	public void addComList(byte[] buffer) {
		if (buffer != null)
			mCmdList.add(buffer);
	}

	public void ClearCmdBuffer() {
		mCmdList.clear();
	}

	/**
	 * Sends the queued commands in order and empties the queue. Returns 0 when sent, 1 when the
	 * port is not open, 2 when the write failed.
	 */
	public int sendPage() {
		if (mSocket == null || mSocket.isClosed() || mOutput == null)
			return SEND_NOT_OPEN;
		try {
			for (byte[] cmd : mCmdList)
				mOutput.write(cmd);
			mOutput.flush();
		} catch (IOException e) {
			regoPrinter.printDebug("wifiOperation:sendPage failed: " + e.getMessage());
			return SEND_FAILED;
		}
		mCmdList.clear();
		return SEND_OK;
	}

	/**
	 * Sends the status query (ESC v) at once, outside the queue, and returns the status byte the
	 * printer answers (0 to 255), or -1 when the port is not open or no answer came in time.
	 */
	public int GetPrinterStatus() {
		if (mSocket == null || mSocket.isClosed() || mOutput == null)
			return -1;
		try {
			mOutput.write(cmdMake.makeCommCmd(cmdMake.BTP_status, 0, 0));
			mOutput.flush();
			return mInput.read();
		} catch (IOException e) {
			regoPrinter.printDebug("wifiOperation:GetPrinterStatus failed: " + e.getMessage());
			return -1;
		}
	}
}
