package com.ixrorex.printer;

import android.os.Handler;
import android.os.SystemClock;

import java.io.UnsupportedEncodingException;

/**
 * Printer variant with a single-shot form of the parent's handshake, and it never calls
 * permitPrint. open sends 1B 26 00 twice, reads and posts the greeting as message 4, waits 200 ms,
 * then sends the enable command once. It posts any reply as message 5 without checking its text.
 */
public class PrinterClassSerialPort3505 extends PrinterClassSerialPort {
    private static final String TAG = "PrinterClassSerialPort";


    public PrinterClassSerialPort3505(String device, int baudrate, Handler handler)
    {
        super(device, baudrate, handler);
    }

    @Override
    public boolean open()
    {
    	if(mSerialPort.open(device, baudrate) == true)
    	{
            for (int i = 0; i < 2; i++) {
                mSerialPort.WriteByteArray(new byte[]{0x1B, 0x26, 0x00});
                SystemClock.sleep(100);
            }

            byte[] msg = mSerialPort.WriteGetData(new byte[]{});
            try {
                if (msg != null) {
                    String str = new String(msg, "utf-8");
                    mHandler.obtainMessage(4, str).sendToTarget();
                }
                SystemClock.sleep(200);

                byte[] sendBytes = new byte[]{0x1E, 0x04, (byte) 0x00, (byte) 0xBF, (byte) 0xD8, (byte) 0xD6, (byte) 0xC6};
                byte[] msg2 = mSerialPort.WriteGetData(sendBytes);
                if (msg2 != null) {
                    String str2 = new String(msg2, "utf-8");
                    mHandler.obtainMessage(5, str2).sendToTarget();
                }
            }catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
    		// Returns true once the port has opened, even if both replies were null. A failed open
    		// returns false without the parent's retry.
    		return true;
    	}
    	return false;
    }
    
    @Override
    public boolean close()
    {
        // Sends the disable command only once and posts any reply as message 6. The port is closed
        // whatever the reply says.
        if(mSerialPort.isOpen) {
            byte[] sendBytes = new byte[]{0x1E, 0x03, (byte) 0x00, (byte) 0xBF, (byte) 0xD8, (byte) 0xD6, (byte) 0xC6};
            byte[] msg = mSerialPort.WriteGetData(sendBytes);
            try {
                if (msg != null) {
                    String str = new String(msg, "utf-8");
                    mHandler.obtainMessage(6, str).sendToTarget();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    	return mSerialPort.closePort();
    }
    


}
