/*
 * Stand-in for the handheld vendor's serial port library (android.serialport.api): the listener
 * that a SerialPort feeds with the bytes it reads from the device.
 */
package android.serialport.api;

public interface SerialPortDataReceived {

    /**
     * Called on the port's reader thread; data holds size bytes read from the device.
     */
    void onDataReceivedListener(byte[] data, int size);
}
