/*
 * Describes a device configuration listing only scanner, camerascanner and psam. Its baud rates
 * are fixed, for example 38400 for the printer and 9600 for the scanner. openModel and closeModel
 * have empty bodies, so this configuration never writes the shared SerialPortParam fields and
 * opens no port. getCustomerScreenSerialport returns null and getCustomerScreenBaudrate returns 0.
 */
package com.ixrorex.device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PDA3501 implements DeviceInfo {

    @Override
    public List<HashMap<String, String>> getFunctionList() {
        // A new three-entry list is built per call, so callers may change it freely.
        List<HashMap<String,String>> funcList = new ArrayList<HashMap<String, String>>();
        HashMap<String,String> item = null;

        /*扫描头*/
        item = new HashMap<String, String>();
        item.put("", "scanner");
        item.put("name", "");
        funcList.add(item);
        /*摄像头扫描*/
        item = new HashMap<String, String>();
        item.put("", "camerascanner");
        item.put("name", "");
        funcList.add(item);
        /*SAM卡*/
        item = new HashMap<String, String>();
        item.put("", "psam");
        item.put("name", "");
        funcList.add(item);

        return funcList;
    }

    @Override
    public int getPrinterBaudrate() {
        // 38400 is used for the printer rate here, while the other configurations in this package
        // return 115200.
        return 38400;
    }

    @Override
    public int getScannerBaudrate() {
        return 9600;
    }

    @Override
    public int getFingerBaudrate() {
        return 115200;
    }

    @Override
    public int getIdCardBaudrate() {
        return 115200;
    }

    @Override
    public int getUHFBaudrate() {
        return 115200;
    }

    @Override
    public String getPrinterSerialport() {
        return "";
    }

    @Override
    public String getScannerSerialport() {
        return "";
    }

    @Override
    public String getIdCardSerialport() {
        return "";
    }

    @Override
    public String getFingerSerialport() {
        return "";
    }

    @Override
    public String getUHFSerialport() {
        return "";
    }

    @Override
    public void openModel() {

    }

    @Override
    public void closeModel() {

    }

    @Override
    public int getCustomerScreenBaudrate() {
        return 0;
    }

    /**
     * Returns null, so callers must check it before opening a screen port.
     */
    @Override
    public String getCustomerScreenSerialport() {
        return null;
    }
}
