/*
 * Printer variant that runs a text handshake around the base serial driver. After opening,
 * permitPrint reads the printer's greeting and answers a reply containing "Enable" with a fixed
 * enable command. It reports progress to the handler as message 4 for the greeting and message 5
 * for the accepted reply. close sends a fixed disable command, posts message 6 on a reply
 * containing "Disable", and then closes the port.
 */
package com.ixrorex.printer;

import android.os.Handler;
import android.os.SystemClock;

import java.io.UnsupportedEncodingException;

public class PrinterClassSerialPort extends BasePrinterClassSerialPort {
    private static final String TAG = "PrinterClassSerialPort";


    public PrinterClassSerialPort(String device, int baudrate, Handler handler)
    {
        super(device, baudrate, handler);
    }

    @Override
    public boolean open()
    {
    	// If this open fails, super.open tries the same port once more and returns that result
    	// without running the handshake.
    	if(mSerialPort.open(device, baudrate) == true)
    	{
            permitPrint();
    		return true;
    	}
		return super.open();
    }

    public void permitPrint() {

        // Makes up to 5 read attempts, 100 ms apart; an empty write just collects whatever the
        // printer has sent. If no reply contains "Enable", the method returns without enabling.
        for (int i = 0; i < 5; i++) {
            byte[] msg = mSerialPort.WriteGetData(new byte[]{});
            if(msg!=null) {
                try {
                    String str = new String(msg, "utf-8");
                    if (str.contains("Enable")) {
                        mHandler.obtainMessage(4, str).sendToTarget();
                        SystemClock.sleep(100);
                        // Sends the enable command up to 5 times and stops at the first reply that
                        // lacks "second". If all 5 replies contain it, the outer read loop
                        // continues.
                        for (int k = 0; k < 5; k++) {
                            byte[] sendBytes = new byte[]{0x1E, 0x04, (byte) 0x00, (byte) 0xBF, (byte) 0xD8, (byte) 0xD6, (byte) 0xC6};
                            byte[] msg2 = mSerialPort.WriteGetData(sendBytes);
                            if (msg2 != null) {
                                String str2 = new String(msg2, "utf-8");
                                if (!str2.contains("second")) {
                                    mHandler.obtainMessage(5, str2).sendToTarget();
                                    return;
                                }
                            }
                        }
                    }
                }catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            SystemClock.sleep(100);
        }
    }
    
    @Override
    public boolean close()
    {
        // Tries the disable command up to 5 times. If no reply contains "Disable", super.close
        // closes the port without posting message 6.
        if(mSerialPort.isOpen){
            for (int i = 0; i < 5; i++) {
                byte[] sendBytes = new byte[]{0x1E, 0x03, (byte) 0x00, (byte) 0xBF, (byte) 0xD8, (byte) 0xD6, (byte) 0xC6};
                byte[] msg = mSerialPort.WriteGetData(sendBytes);
                if (msg != null) {
                    try {
                        String str = new String(msg, "utf-8");
                        if (str.contains("Disable")) {
                            mHandler.obtainMessage(6, str).sendToTarget();
                            return mSerialPort.closePort();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    	return super.close();
    }
    

}
