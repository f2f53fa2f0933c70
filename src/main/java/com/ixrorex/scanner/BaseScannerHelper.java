/*
 * Collects scanner output from a serial port and hands each finished scan to a Handler. The
 * receive listener appends each chunk to btScan at offset totalsize. The first chunk of a scan
 * starts a ThreadGetData, which waits until the data stops growing, posts the trimmed UTF-8 text
 * as SCANNER_DATA_MSG and clears the buffer. scan() clears the buffer and triggers the scanner
 * through ScanGpio; subclasses change how writes and scans are sent.
 */
package com.ixrorex.scanner;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.serialport.api.SerialPort;
import android.serialport.api.SerialPortDataReceived;
import android.util.Log;

import com.ixrorex.utils.HandlerMessage;

import java.io.UnsupportedEncodingException;

public class BaseScannerHelper 
{
	SerialPort serialport = null;
	protected final static String TAG = "BaseScannerHelper";
	ScanGpio scanGpio = new ScanGpio();
	Handler handler;

	public BaseScannerHelper(String com, int baudrate, Handler handler)
	{
		this.handler = handler;
		serialport = new SerialPort(com, baudrate);
		serialport.open();
		this.serialport.setOnserialportDataReceived(new SerialPortDataReceived()
		{
			@Override
			public void onDataReceivedListener(byte[] receive, int size)
			{
				byte[] buffer = btScan;
				int offset = totalsize;
				// The copy is clipped to the room left in the 500-byte buffer, so bytes past 500
				// are dropped and count becomes 0 once it is full.
				int count = Math.min(size, receive.length);
				count = Math.min(count, buffer.length - offset);
				if (count < 0)
				{
					count = 0;
				}
				if (count > 0)
				{
					System.arraycopy(receive, 0, buffer, offset, count);
				}
				// Only a chunk that lands at offset 0 starts a collector thread.
				if (offset == 0)
				{
					ThreadGetData thread = new ThreadGetData();
					thread.start();
				}
				totalsize = offset + count;
			}		
		});
		scanGpio.openPower();
	}
	
	public void openPower()
	{
		scanGpio.openPower();
	}

	public void closePower()
	{
		scanGpio.closePower();
		
	}
	
	public void Close()
	{
		scanGpio.closePower();
		closeSerialPort();
	}

	public void closeSerialPort()
	{
		scanGpio.closeScan();
		serialport.closePort();
		serialport.setOnserialportDataReceived(null);
		// serialport is null after this, so further writes through this helper are not possible.
		serialport = null;
	}
	
	/**
	 * Static, so every helper instance shares it; it holds the fill level of btScan.
	 */
	static int totalsize;
	byte btScan[] = new byte[500];
	public void scan()
	{
		totalsize = 0;
		btScan = new byte[500];
		scanGpio.openScan();
	}
	
	// Waits until no new data has arrived for a while, then delivers the scanned text
	class ThreadGetData extends Thread 
	{

		public ThreadGetData()
		{
		}

		public void run()
		{
			super.run();
			int i = 0;
			int size = 0;
			int num = 0;
			// Polls about once per millisecond for at most 10000 rounds. It stops on the twelfth
			// poll that finds totalsize unchanged, counted over the whole wait rather than in a
			// row.
			while (i < 10000)
			{
				if (size == totalsize)
				{
					if (num > 10)
					{
						break;
					}
					num++;
				}
				else
				{
					size = totalsize;
				}
				SystemClock.sleep(1);
				i++;
			}
			
			String strScan = "";
			try
			{
				strScan = new String(btScan, 0, totalsize, "UTF-8").trim();
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			
			Log.e(TAG, "ThreadGetData:"+strScan+","+"totalsize:"+totalsize);
			// Nothing is posted when the trimmed text is empty.
			if (!strScan.equals(""))
			{
				Message message = handler.obtainMessage();
				message.what = HandlerMessage.SCANNER_DATA_MSG;
				message.obj = strScan;
				handler.sendMessage(message);
			}
			
			btScan = new byte[500];
			totalsize = 0;
		}
	}

	public byte[] sendCommand(byte[] send)
	{
		// Three zero bytes go out first, then a 20 ms pause, before the command is written and its
		// reply read.
		Write(new byte[3]);
		SystemClock.sleep(20);
		return WriteBackData(send);
	}
	
	public void Write(byte[] bSend)
	{
		serialport.WriteByteArray(bSend);
	}
	
	public byte[] WriteBackData(byte[] bSend)
	{
		return serialport.WriteGetData(bSend);
	}
}
