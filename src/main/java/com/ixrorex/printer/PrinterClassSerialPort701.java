/*
 * Printer variant with no handshake. open retries once through the base open on failure, and close
 * calls closePort directly when the port is open, or through the base class otherwise.
 */
package com.ixrorex.printer;

import android.os.Handler;

public class PrinterClassSerialPort701 extends BasePrinterClassSerialPort {
    private static final String TAG = "PrinterClassSerialPort";


    public PrinterClassSerialPort701(String device, int baudrate, Handler handler)
    {
        super(device, baudrate, handler);
    }

    @Override
    public boolean open()
    {
    	if(mSerialPort.open(device, baudrate) == true)
    	{
    		return true;
    	}
		return super.open();
    }
    
    @Override
    public boolean close()
    {
    	if(mSerialPort.isOpen)
    	{
    		return mSerialPort.closePort();
    	}
    	return super.close();
    }
    

}
