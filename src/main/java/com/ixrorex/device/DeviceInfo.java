package com.ixrorex.device;

import java.util.HashMap;
import java.util.List;

/**
 * What a handheld or terminal model offers: its functions, and the serial port and baud rate of
 * each module. A model without a module returns null (or "") and 0 for it.
 */
public interface DeviceInfo {

    /**
     * One map per function, with an "id" key (printer, scanner, psam, ...) and a display "name".
     */
    List<HashMap<String, String>> getFunctionList();

    int getPrinterBaudrate();

    int getScannerBaudrate();

    int getFingerBaudrate();

    int getIdCardBaudrate();

    int getUHFBaudrate();

    int getCustomerScreenBaudrate();

    String getPrinterSerialport();

    String getScannerSerialport();

    String getFingerSerialport();

    String getIdCardSerialport();

    String getUHFSerialport();

    String getCustomerScreenSerialport();

    /**
     * Powers the model's modules up.
     */
    void openModel();

    /**
     * Powers the model's modules down.
     */
    void closeModel();
}
