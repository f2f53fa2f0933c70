/*
 * Describes a device configuration with the widest function list, fixed serial paths and baud
 * rates per peripheral, and routines that start and stop a serial-attached module. getFunctionList
 * builds new maps on each call, so callers can change the result without affecting later calls.
 * openModel and closeModel share state through the static SerialPortParam.Path and Baudrate
 * fields. openModel writes those fields from a background thread, and closeModel later reads them
 * back to reopen the same port.
 */
package com.ixrorex.device;

import android.os.SystemClock;
import android.serialport.api.SerialPort;
import android.serialport.api.SerialPortParam;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceAll implements DeviceInfo{

    @Override
    public List<HashMap<String, String>> getFunctionList() {
        // The list and its maps are built again on every call. Entries keep the order they are
        // added, from printer first to serialport last, 11 entries in all.
        List<HashMap<String,String>> funcList = new ArrayList<HashMap<String, String>>();
        // Each entry is a two-key map: a function identifier such as printer, and a display label
        // under name. item gets a fresh map before every group; reusing one map would make every
        // list slot refer to the same data.
        HashMap<String,String> item = null;
        /*打印机*/
        item = new HashMap<String, String>();
        item.put("", "printer");
        item.put("name", "");
        funcList.add(item);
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
        /*磁条卡*/
        item = new HashMap<String, String>();
        item.put("", "magneticcard");
        item.put("name", "\u78c1\u6761\u5361(I2C) magnetic card");
        funcList.add(item);
        /*指纹*/
        item = new HashMap<String, String>();
        item.put("", "fingerprint");
        item.put("name", "\u6307\u7eb9 fingerprint");
        funcList.add(item);
        /*客显屏幕*/
        item = new HashMap<String, String>();
        item.put("", "cscreen");
        item.put("name", "\u5ba2\u663e\u5c4f\u5e55 Customer Screen");
        funcList.add(item);
        /*身份证阅读器*/
        item = new HashMap<String, String>();
        item.put("", "idcard");
        item.put("name", "");
        funcList.add(item);
        /*车牌识别*/
        item = new HashMap<String, String>();
        item.put("", "plateid");
        item.put("name", "");
        funcList.add(item);
        /*二代证读取*/
        item = new HashMap<String, String>();
        item.put("", "idcardscan");
        item.put("name", "");
        funcList.add(item);
        /*串口*/
        item = new HashMap<String, String>();
        item.put("", "serialport");
        item.put("name", "\u4e32\u53e3\u5de5\u5177 serialport tools");
        funcList.add(item);

        return funcList;
    }

    @Override
    public int getPrinterBaudrate() {
        return 115200;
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
        // Printer and customer screen return the same device path but different rates, 115200 here
        // and 460800 for the screen. Whoever opens that path must use the rate of the peripheral
        // it talks to.
        return "/dev/ttyUSB1";
    }

    @Override
    public String getCustomerScreenSerialport() {
        return "/dev/ttyUSB1";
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
    public int getCustomerScreenBaudrate() {
        return 460800;
    }

    @Override
    public void openModel() {
        // The work runs on a new thread, so openModel returns at once. A closeModel called right
        // afterwards may still read the earlier path and rate.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // SystemClock.sleep blocks only this background thread and ignores interrupts, so
                // the port is not touched until the 2000 ms have passed.
                SystemClock.sleep(2000);
                // Storing the settings in the static fields is what lets closeModel reopen this
                // port without settings of its own.
                SerialPortParam.Path = "/dev/ttyUSB1";
                SerialPortParam.Baudrate = 115200;

                SerialPort serialport = new SerialPort(SerialPortParam.Path,SerialPortParam.Baudrate);
                // If open fails, nothing is written, nothing is closed and no error is reported.
                if(serialport.open()){
                    // Only two bytes are assigned. Java zero-fills new arrays, so the third byte
                    // sent is 0.
                    byte[] bytes = new byte[3];
                    bytes[0] = 0x1e;
                    bytes[1] = 0x02;
                    serialport.WriteByteArray(bytes);

                    SystemClock.sleep(500);
                    byte[] bytes1 = new byte[3];
                    bytes1[0] = 0x1e;
                    bytes1[1] = 0x02;
                    // The same three bytes go out again through WriteGetData, 500 ms after the
                    // plain write. A non-null result is logged and a null result is skipped.
                    byte[] writeGetData = serialport.WriteGetData(bytes1);
                    if(writeGetData != null){
                        // new String decodes with the platform default charset, so a non-text
                        // reply is logged as whatever characters that decoding yields.
                        String str = new String(writeGetData);
                        Log.e("openModel","openModel:"+str);
                    }
                    serialport.closePort();
                }
            }
        }).start();
    }

    @Override
    public void closeModel() {
        // Runs on the caller's thread using the shared fields. Once this class's openModel thread
        // has run, that means /dev/ttyUSB1 at 115200; before that, it is whatever values were
        // stored there earlier.
        SerialPort serialport = new SerialPort(SerialPortParam.Path,SerialPortParam.Baudrate);
        if(serialport.open()){
            // An empty array is passed to WriteGetData, and only a non-null result is logged
            // before the port is closed.
            byte[] bytes1 = new byte[0];
            byte[] writeGetData = serialport.WriteGetData(bytes1);
            if(writeGetData != null){
                String str = new String(writeGetData);
                Log.e("closeModel","closeModel:"+str);
            }

            serialport.closePort();
        }
    }

}
