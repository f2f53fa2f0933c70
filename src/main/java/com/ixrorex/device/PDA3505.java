/*
 * Describes one device model to DeviceInfo callers through fixed answers: a list of five feature
 * entries, plus a serial port path and baud rate for each peripheral. No state is kept; each
 * getter returns a constant, and getFunctionList builds new maps and a new list on every call.
 */
package com.ixrorex.device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PDA3505 implements DeviceInfo {

    @Override
    public List<HashMap<String, String>> getFunctionList() {
        // List order is the order the entries are added; each map holds an id key and a name that
        // pairs a Chinese label with an English one.
        List<HashMap<String,String>> mList = new ArrayList<>();
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("id","printer");
        hashMap.put("name","打印机 printer");
        mList.add(hashMap);
        HashMap<String,String> scanner = new HashMap<>();
        scanner.put("id","scanner");
        scanner.put("name","扫描-扫描模块 Scanner");
        mList.add(scanner);
        HashMap<String,String> camerascanner = new HashMap<>();
        camerascanner.put("id","camerascanner");
        camerascanner.put("name","扫描-摄像头 camera scanner");
        mList.add(camerascanner);
        HashMap<String,String> psam = new HashMap<>();
        psam.put("id","psam");
        psam.put("name","接触式PSAM卡 PSAM Card");
        mList.add(psam);
        HashMap<String,String> serialport = new HashMap<>();
        serialport.put("id","serialport");
        serialport.put("name","串口工具 Serialport tools");
        mList.add(serialport);
        return mList;
    }

    @Override
    public void openModel() {

    }

    @Override
    public void closeModel() {

    }

    @Override
    public String getFingerSerialport() {
        // Fingerprint, printer, scanner and UHF all report this same port at 115200, while the ID
        // card reports a different one.
        return "/dev/ttyMT0";
    }

    @Override
    public int getFingerBaudrate() {
        return 115200;
    }

    @Override
    public String getIdCardSerialport() {
        return "/dev/ttySAC1";
    }

    @Override
    public int getIdCardBaudrate() {
        return 115200;
    }

    @Override
    public String getPrinterSerialport() {
        return "/dev/ttyMT0";
    }

    @Override
    public int getPrinterBaudrate() {
        return 115200;
    }

    @Override
    public String getScannerSerialport() {
        return "/dev/ttyMT0";
    }

    @Override
    public int getScannerBaudrate() {
        return 115200;
    }

    @Override
    public String getUHFSerialport() {
        return "/dev/ttyMT0";
    }

    @Override
    public int getUHFBaudrate() {
        return 115200;
    }

    @Override
    public String getCustomerScreenSerialport() {
        // There is no customer screen port for this model: the path is null and the baud rate is
        // zero.
        return null;
    }

    @Override
    public int getCustomerScreenBaudrate() {
        return 0;
    }
}
