/*
 * Picks a DeviceInfo implementation for a device name by testing it against a chain of string
 * constants in order. The first match wins, and a name that matches none of them yields DeviceAll.
 */
package com.ixrorex.device;

public class DeviceManage {
    public static DeviceInfo getDevInfo(String devName){

        // devName is dereferenced directly, so a null name throws NullPointerException.
        if(devName.equals(""))
        {
            return new PC701();
        }
        else if(devName.equals(""))
        {
            return new PC900();
        }
        else if(devName.equals(""))
        {
            return new PC800();
        }
        else if(devName.equals(""))
        {
            return new PDA3501();
        }
        else if(devName.equals(""))
        {
            return new PDA3502();
        }
        else if(devName.equals(""))
        {
            return new PDA3505();
        }
        else{
            return new DeviceAll();
        }

    }
}
