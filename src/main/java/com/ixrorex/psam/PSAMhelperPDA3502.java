/*
 * Sends card commands to a reader over a serial port that, unlike PSAMhelperPC900, opens only in
 * OpenCard. OpenCard closes and reopens the port, sends a single open frame that carries the type,
 * and stores the type for ResetCard. ResetCard and CardApdu then go through SendData, which works
 * only while the port is open and otherwise returns null. After CloseCard, commands return null
 * until OpenCard runs again.
 */
package com.ixrorex.psam;

import android.serialport.api.SerialPort;
import android.serialport.api.SerialPortDataReceived;
import android.serialport.api.SerialPortParam;
import android.util.Log;

import com.ixrorex.utils.StringUtility;

public class PSAMhelperPDA3502 
{
	protected final static String TAG = "";
	public SerialPort mSerialPort = null;
	public String device = "";
	public int baudrate = 115200;
	private int cardLocation = 0;
	
	public PSAMhelperPDA3502(String device, int baudrate)
	{
		this.device = device;
		this.baudrate = baudrate;
		SerialPortParam.Path = device;
		mSerialPort = new SerialPort();
	}
	
	public int CheckCard(long lTime)
	{
		return -1;
	}
	
	public int OpenCard(int type)
	{
		SerialPortParam.Path = device;
		if (mSerialPort == null)
		{
			mSerialPort.setOnserialportDataReceived(new SerialPortDataReceived(){
				@Override
				public void onDataReceivedListener(byte[] receive, int size)
				{
					Log.i(TAG, ""+ StringUtility.ByteArrayToString(receive, size));
				}
				
			});
		}
		// Closing first means each OpenCard starts from a freshly opened port.
		mSerialPort.closePort();
		mSerialPort.open(this.device, this.baudrate);
		
		if (mSerialPort.isOpen)
		{
			cardLocation = type;
			// The type goes at byte 4, so type 1 gives the frame AA 00 03 01 01 01 55.
			byte[] send = new byte[7];
			send[0] = (byte) 0xAA;
			send[2] = (byte) 3;
			send[3] = (byte) 1;
			send[4] = (byte) type;
			send[5] = (byte) 1;
			send[6] = (byte) 0x55;
			
			byte[] response = SendData(send);
			if (response != null && response.length > 0)
			{
				Log.e(TAG,""+StringUtility.ByteArrayToString(response, response.length));
				// Signed first reply byte; 0 when the port did not open or no reply came back.
				return response[0];
			}
		}
		
		return 0;
	}
	
	public int CloseCard()
	{
		if (mSerialPort != null && mSerialPort.isOpen)
		{
			mSerialPort.closePort();
			return 1;
		}	
		return 0;
	}
	
	public byte[] ResetCard()
	{
		// Unlike the PC900 version, there is no voltage byte, so the length byte is 2.
		byte[] temps = new byte[6];
		temps[0] = (byte) 0xAA;
		temps[2] = (byte) 2;
		temps[3] = (byte) 2;
		temps[4] = (byte) cardLocation;
		temps[5] = (byte) 0x55;
		byte[] response = SendData(temps);
		return response;
	}
	
	public byte[] CardApdu(byte[] apdu)
	{
		// Same layout as PSAMhelperPC900.CardApdu: for a 5-byte APDU the length bytes are 0x00
		// 0x06.
		byte[] temps = new byte[4+apdu.length+1];
		temps[0] = (byte) 0xAA;
		
		int len = apdu.length + 1;
		temps[1] = (byte) (len>>>8);
		temps[2] = (byte) (len & 0xFF);
		
		temps[3] = (byte) 3;
		System.arraycopy(apdu, 0, temps, 4, apdu.length);
		temps[temps.length-1] = (byte) 0x55;
		byte[] response = SendData(temps);
		return response;
	}
	
	public byte[] SendData(byte[] send)
	{
		// Nothing here reopens the port, so a missing or closed port returns null.
		if (mSerialPort != null && mSerialPort.isOpen)
		{
			byte[] temp = new byte[3 + send.length];
			temp[0] = (byte) 0x1B;
			temp[1] = (byte) 0x26;
			temp[2] = (byte) 1;
			System.arraycopy(send, 0, temp, temp.length-send.length, send.length);
			byte[] response = mSerialPort.WriteGetData(temp);
			if (response == null)
			{
				return null;
			}
			if (response.length < 2)
			{
				byte[] back = new byte[response.length];
				System.arraycopy(response, 0, back, 0, back.length);
				return back;
			}
			else
			{
				// A first byte of 1 is stripped; any other first byte falls through to null.
				if (response[0] == 1)
				{
					byte[] back = new byte[response.length - 1];
					System.arraycopy(response, 1, back, 0, back.length);
					return back;
				}
			}			
		}
		
		return null;
	}
}
