/*
 * Triggers scans by a serial command instead of through GPIO, and sends an empty write before
 * every write and every command.
 */
package com.ixrorex.scanner;

import android.os.Handler;
import android.os.SystemClock;

public class ScannerHelper3502 extends BaseScannerHelper
{
	public ScannerHelper3502(String com, int baudrate,Handler handler)
	{
		super(com, baudrate,handler);
	}
	
	/**
	 * Unlike the base Close, this leaves scanner power alone; it sends an empty write and then
	 * closes the port.
	 */
	public void Close()
	{
		Write(new byte[]{});
		closeSerialPort();
	}
	public byte[] sendCommand(byte[] send)
	{
		Write(new byte[3]);
		SystemClock.sleep(20);
		return WriteBackData(send);
	}
	
	public void scan()
	{
		totalsize = 0;
		btScan = new byte[500];
		Write(new byte[3]);
		SystemClock.sleep(20);
		// This fixed six-byte command goes out after three zero bytes, with 20 ms pauses between
		// writes, and is followed by two empty writes.
		byte[] send = new byte[] { 0x04, (byte) 0xE4, 0x04, 0x00, (byte) 0xFF, 0x14 };
		Write(send);
		SystemClock.sleep(20);
		Write(new byte[]{});
		SystemClock.sleep(20);
		Write(new byte[]{});
	}
	
	/**
	 * Because Write is overridden, every write in this class, including those in scan and
	 * sendCommand, is preceded by an empty write.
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
