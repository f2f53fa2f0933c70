package com.ixrorex.device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Device profile for PC701: like PC800, its printer and customer screen sit on /dev/ttyUSB1, and
 * the modules are powered through that port (PrinterClassSerialPort701 drives its printer); it has
 * fewer modules.
 */
public class PC701 extends PC800 {

    @Override
    public List<HashMap<String, String>> getFunctionList() {
        List<HashMap<String,String>> funcList = new ArrayList<HashMap<String, String>>();
        HashMap<String,String> item = null;
        /*printer*/
        item = new HashMap<String, String>();
        item.put("id", "printer");
        item.put("name", "\u6253\u5370\u673a printer");
        funcList.add(item);
        /*camera scanner*/
        item = new HashMap<String, String>();
        item.put("id", "camerascanner");
        item.put("name", "\u626b\u63cf-\u6444\u50cf\u5934 camera scanner");
        funcList.add(item);
        /*customer screen*/
        item = new HashMap<String, String>();
        item.put("id", "cscreen");
        item.put("name", "\u5ba2\u663e\u5c4f\u5e55 Customer Screen");
        funcList.add(item);
        /*serial port*/
        item = new HashMap<String, String>();
        item.put("id", "serialport");
        item.put("name", "\u4e32\u53e3\u5de5\u5177 serialport tools");
        funcList.add(item);

        return funcList;
    }
}
