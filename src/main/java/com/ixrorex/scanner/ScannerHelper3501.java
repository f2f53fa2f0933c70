/*
 * Uses BaseScannerHelper's behaviour unchanged and adds only a constructor.
 */
package com.ixrorex.scanner;

import android.os.Handler;

public class ScannerHelper3501 extends BaseScannerHelper {

	public ScannerHelper3501(String com, int baudrate, Handler handler) {
		super(com, baudrate, handler);
	}
}
