/*
 * Sends an empty write once at construction and again before every Write and WriteBackData, and
 * logs each command reply.
 */
package com.ixrorex.scanner;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.ixrorex.utils.StringUtility;

public class ScannerHelper3505 extends BaseScannerHelper{

	public ScannerHelper3505(String com, int baudrate, Handler handler) {
		super(com, baudrate, handler);
		serialport.WriteByteArray(new byte[]{});
	}
	
	public byte[] sendCommand(byte[] send)
	{
		Write(new byte[3]);
		SystemClock.sleep(20);
		byte[] back = WriteBackData(send);
		// Logs the reply both as a string in the platform charset and as formatted by
		// StringUtility.ByteArrayToString, then returns it unchanged.
		String s = new String(back) + "\r\n";
		s += StringUtility.ByteArrayToString(back, back.length);
		Log.e(TAG, "sendCommand:" + s);
		return back;
	}
	
	/**
	 * The three zero bytes from sendCommand also pass through here, so they too follow an empty
	 * write.
	 */
	public void Write(byte[] bSend)
	{
		serialport.WriteByteArray(new byte[]{});
		super.Write(bSend);
	}
	
	public byte[] WriteBackData(byte[] bSend)
	{
		serialport.WriteByteArray(new byte[]{});
		return super.WriteBackData(bSend);
	}
}
