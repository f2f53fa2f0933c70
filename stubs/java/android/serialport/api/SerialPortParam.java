/*
 * Stand-in for the handheld vendor's serial port library (android.serialport.api): the port
 * settings a caller puts here before it makes a SerialPort with the no-argument constructor.
 */
package android.serialport.api;

public class SerialPortParam {

    /**
     * Device file of the port, for example /dev/ttyMT0.
     */
    public static String Path = "";

    public static int Baudrate = 115200;
}
