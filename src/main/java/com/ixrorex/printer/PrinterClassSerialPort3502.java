/*
 * Printer variant that, after a successful open, sends the three-byte command 1B 26 00 twice, 100
 * ms apart. If the open fails, it retries once through the base open. Before closing, it writes an
 * empty array.
 */
package com.ixrorex.printer;

import android.os.Handler;
import android.os.SystemClock;

public class PrinterClassSerialPort3502 extends BasePrinterClassSerialPort {
    private static final String TAG = "PrinterClassSerialPort";

    public PrinterClassSerialPort3502(String device, int baudrate, Handler handler)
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
            return true;
        }
        return super.open();
    }

    @Override
    public boolean close()
    {
        mSerialPort.WriteByteArray(new byte[]{});
        return super.close();
    }

}
