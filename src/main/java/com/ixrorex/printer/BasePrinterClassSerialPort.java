/*
 * Serial-port printer driver shared by model-specific subclasses. The constructor registers a
 * receive listener that records flow-control and status bytes in static PrintService fields. The
 * write path and the status polls read those same fields, so replies arrive on the listener while
 * a writer thread sleeps and checks them. All print methods convert their input through
 * PrintService, then pass it through write to writebuff, which throttles large jobs in 200-byte
 * chunks. open must succeed before writing; otherwise writebuff returns false.
 */
package com.ixrorex.printer;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.serialport.api.SerialPort;
import android.serialport.api.SerialPortDataReceived;
import android.serialport.api.SerialPortParam;
import android.util.Log;

import com.ixrorex.utils.StringUtility;

public class BasePrinterClassSerialPort implements PrinterCommand {
    private static final String TAG = "PrinterClassSerialPort";
    /**
     * Static, so writes from every instance of this class and its subclasses are serialized
     * against each other, on top of the per-instance synchronized methods.
     */
    private static final Object lock1 = new Object();
    public SerialPort mSerialPort = null;
    private PrintService printservice = new PrintService();

    public String device = "";
	public int baudrate = 115200;
    public Handler mHandler;

    public BasePrinterClassSerialPort(String device, int baudrate, Handler handler)
    {
        this.device = device;
        this.baudrate = baudrate;
        this.mHandler = handler;
		// SerialPortParam.Path is static, so the most recently constructed instance sets it for
		// all of them.
		SerialPortParam.Path = device;
		mSerialPort = new SerialPort();
		mSerialPort.setOnserialportDataReceived(new SerialPortDataReceived() {
			@Override
			public void onDataReceivedListener(byte[] arg0, int count) {
				Log.i("PrinterClassSerialPort","get printer recive data:"+StringUtility.ByteArrayToString(arg0, count));
				// Only the first byte is inspected. 0x13 sets the shared full flag that writebuff
				// waits on, and 0x11 clears it. Any other byte is stored in printState only while
				// a status query is pending (getState), so unsolicited bytes don't overwrite it.
				if (count > 0) {	
					if(arg0[0]==0x13)
					{
						PrintService.isFUll = true;
						Log.i("PrinterClassSerialPort","");
					}
					else if(arg0[0]==0x11)
					{
						PrintService.isFUll = false;
						Log.i("PrinterClassSerialPort","");
					}
					else if(arg0[0]==0)
					{
						if(PrintService.getState)
						{
							PrintService.getState = false;
							PrintService.printState = arg0[0];
						}
						Log.i("PrinterClassSerialPort","");
					}
					else
					{
						if(PrintService.getState)
						{
							PrintService.getState = false;
							PrintService.printState = arg0[0];
						}
					}
					// Every non-empty reply, including flow-control bytes, is forwarded to the
					// handler as message 2, with the byte count in arg1 and the array as obj.
					BasePrinterClassSerialPort.this.mHandler.obtainMessage(2, count, -1,arg0).sendToTarget();
				}
			}
		});
    }

   /**
	* 0-bit：0-打印緩存為空(打印機忙), 1-打印緩存不空(打印機不忙)
	* 1-bit：0-電壓正常, 1-電壓異常
	* 2-bit：0-溫度正常, 1- 溫度無異常
	* 3-bit：0-有紙, 1-缺紙
	*/
	public boolean getBufferState(int waitTime)
	{
		// Sends the status query every 10 ms for waitTime/10 rounds: a waitTime of 500 gives 50
		// queries, and any waitTime under 10 gives none and returns false. Success means the
		// listener has stored a zero status byte.
		PrintService.getState = true;
		for (int i = 0; i < waitTime/10; i++)
		{
			mSerialPort.WriteByteArray(new byte[] { 0x1B, 0x76 });
			if(PrintService.printState == 0)
			{
				PrintService.getState = false;
				Log.i("PrinterClassSerialPort","" + i);
				return true;
			}
			else
			{
				Log.i("PrinterClassSerialPort","" + i);
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}	
			}	
		}
		// Clears the pending flag so later bytes are not taken as the answer to this query.
		PrintService.getState = false;
        return false;
	}
    
    public boolean open()
    {
    	if(mSerialPort.open(device, baudrate) == true)
    	{
    		return true;
    	}
		return false;
    }
    
    public boolean close()
    {
    	return mSerialPort.closePort();
    }
    

    public synchronized boolean write(byte[] bytes){
		byte[] tempLenbyte = new byte[bytes.length];
		for(int i = 0; i < bytes.length; i++){
			tempLenbyte[i] = bytes[i];
		}
		return writebuff(tempLenbyte);
	}

	public PrinterInfo getPrinterInfo() {
		PrinterInfo printerInfo = new PrinterInfo();
		// The query is synchronous. A null reply makes the method call itself again with no retry
		// limit, and an empty reply returns a PrinterInfo left at its defaults.
		byte[] reDatas = mSerialPort.WriteGetData(new byte[] { 0x1B, 0x76 });
		if (reDatas == null || reDatas.length < 0) {
			return getPrinterInfo();
		}
		if (reDatas != null && reDatas.length > 0) {
			// Bits 0 to 3 fill state, voltage, temperature and paper in that order; for example, a
			// status byte of 0x09 gives state 1, voltage 0, temperature 0 and paper 1.
			byte state = reDatas[0];
			printerInfo.setState((byte) (state >> 0 & 0x01));
			printerInfo.setVoltage((byte) (state >> 1 & 0x01));
			printerInfo.setTemperature((byte) (state >> 2 & 0x01));
			printerInfo.setPaper((byte) (state >> 3 & 0x01));
		}
		return printerInfo;
	}
	
	/**
	 * Returns false only when the port is closed; once sending starts, it returns true whatever
	 * the printer reports.
	 */
	private synchronized boolean writebuff(byte[] b) {
		synchronized (lock1) {
			boolean result = false;
			if(!mSerialPort.isOpen){
				return result;
			}
			int cur = 0;
			byte[] buff;
			int maxBuffLen = 200;


			// Before a job of more than 100 bytes, waits up to about 3 s (10 polls, 300 ms apart)
			// for the printer to report idle.
			if(b.length>100){
				getPrintState();
			}
			// Data of up to 200 bytes goes out in one write, followed by a 50 ms pause. Larger
			// data is split into 200-byte chunks, so 450 bytes become 200, 200 and 50.
			if (b.length <= maxBuffLen) {

				{
					mSerialPort.WriteByteArray(b);
					SystemClock.sleep(50);
				}
			} else {
				while (cur < b.length) {
					buff = new byte[maxBuffLen];
					if ((b.length - cur) < maxBuffLen) {
						buff = new byte[b.length - cur];
					}
					System.arraycopy(b, cur, buff, 0, buff.length);
					mSerialPort.WriteByteArray(buff);


					// After each chunk, waits while the listener reports the buffer full, checking
					// every 50 ms for at most 100 rounds (about 5 s). After that, the next chunk
					// is sent anyway.
					int count=0;
					while (true){
						if(count>=100){
							break;
						}
						if(PrintService.isFUll){
							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
								Log.e(TAG, e.getMessage());
							}
							count++;
						}else {
							break;
						}
					}

					cur += buff.length;
				}
			}
			result = true;
			return result;
		}
	}

	/**
	 * The result is always true, so it serves only as a bounded wait for the idle status.
	 */
	private boolean getPrintState(){
		int count=0;
		while(true){
			if(count>=10){
				break;
			}
			if(getPrintFree()){
				break;
			}else {
				SystemClock.sleep(300);
			}
			count++;
		}
		return true;
	}

	private boolean getPrintFree(){
		// Idle means the first reply byte is 0x00; a null or empty reply counts as busy.
		byte[] reDatas = mSerialPort.WriteGetData(new byte[] {0x1B, 0x76});
		if (reDatas != null && reDatas.length > 0) {
			if(reDatas[0]==0x00){
				return true;
			}
		}
		return false;
	}

    public boolean printText(String text){
    	// Each print method turns its input into printer bytes with PrintService and sends them
    	// through the synchronized, chunked write path.
    	return write(printservice.getText(text));
    }

    public boolean printImage(Bitmap bmp){
        return write(printservice.getImage(bmp));
    }
    
    public boolean printUnicode(String text){
    	return write(printservice.getTextUnicode(text));
    }
}
