/*
 * Stand-in for the Sunmi built-in printer SDK (com.sunmi.peripheral.printer), which no registry
 * here serves: told when the printer service is bound or lost.
 */
package com.sunmi.peripheral.printer;

public interface InnerPrinterCallback {

    void onConnected(SunmiPrinterService service);

    void onDisconnected();
}
