/*
 * Stand-in for the handheld vendor's serial port library (android.serialport.api): the real class
 * opens the tty through JNI and sets its line speed. This one opens the device path as a file:
 * what is written goes to the file, and what is read from it goes to the listener, or back to the
 * caller of WriteGetData while that call waits for a reply.
 * A device node (for example /dev/ttyMT0) is read with a blocking stream. A plain file standing
 * in for the device is followed from its end as it grows; the bytes this port appends itself are
 * skipped, so a test finds everything written in the file and can append the device's replies.
 * The baud rate is kept but not applied: plain Java cannot set tty line settings.
 */
package android.serialport.api;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SerialPort {

    private static final String TAG = "SerialPort";
    /**
     * WriteGetData waits this long for the first byte of a reply...
     */
    private static final long REPLY_WAIT_MS = 100;
    /**
     * ...and takes the reply as complete once no further byte came for this long.
     */
    private static final long REPLY_QUIET_MS = 20;
    private static final long POLL_MS = 10;

    public volatile boolean isOpen = false;

    private String path;
    private int baudrate;
    private volatile SerialPortDataReceived listener;

    // A device node is read and written through two streams.
    private FileInputStream input;
    private FileOutputStream output;
    // A plain file is read and written through one handle, under fileLock.
    private RandomAccessFile file;
    private long readPosition;
    private final Object fileLock = new Object();

    private Thread readerThread;

    private final Object replyLock = new Object();
    /**
     * Set while a WriteGetData call waits: bytes read then are its reply, not the listener's.
     */
    private ByteArrayOutputStream reply;

    /**
     * Uses the port set in SerialPortParam.
     */
    public SerialPort() {
        this(SerialPortParam.Path, SerialPortParam.Baudrate);
    }

    public SerialPort(String path, int baudrate) {
        this.path = path;
        this.baudrate = baudrate;
    }

    public boolean open(String path, int baudrate) {
        if (isOpen) {
            closePort();
        }
        this.path = path;
        this.baudrate = baudrate;
        return open();
    }

    public synchronized boolean open() {
        if (isOpen) {
            return true;
        }
        try {
            File device = new File(path);
            if (device.isFile()) {
                file = new RandomAccessFile(device, "rw");
                readPosition = file.length();
            } else {
                output = new FileOutputStream(device);
                input = new FileInputStream(device);
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot open " + path + ": " + e);
            closeFiles();
            return false;
        }
        isOpen = true;
        readerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop();
            }
        }, "SerialPort " + path);
        readerThread.setDaemon(true);
        readerThread.start();
        return true;
    }

    public synchronized boolean closePort() {
        isOpen = false;
        if (readerThread != null) {
            readerThread.interrupt();
            readerThread = null;
        }
        return closeFiles();
    }

    public void setOnserialportDataReceived(SerialPortDataReceived listener) {
        this.listener = listener;
    }

    public void WriteByteArray(byte[] data) {
        if (!isOpen || data == null) {
            return;
        }
        FileOutputStream out = output;
        try {
            if (out != null) {
                out.write(data);
                out.flush();
            } else {
                byte[] unread;
                synchronized (fileLock) {
                    if (file == null) {
                        return;
                    }
                    // Bytes the device put in before this write are taken first, so the port's
                    // own bytes are never read back.
                    unread = readFile();
                    file.seek(file.length());
                    file.write(data);
                    readPosition = file.length();
                }
                if (unread != null) {
                    deliver(unread);
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "write to " + path + " failed: " + e);
        }
    }

    /**
     * Writes data and returns what the device answers; an empty array when it does not answer.
     */
    public byte[] WriteGetData(byte[] data) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        if (!isOpen) {
            return buffer.toByteArray();
        }
        synchronized (replyLock) {
            reply = buffer;
        }
        WriteByteArray(data);
        synchronized (replyLock) {
            try {
                // Each wait ends early when bytes arrive; a wait that brings none ends the reply.
                while (isOpen) {
                    int received = buffer.size();
                    replyLock.wait(received == 0 ? REPLY_WAIT_MS : REPLY_QUIET_MS);
                    if (buffer.size() == received) {
                        break;
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            reply = null;
        }
        return buffer.toByteArray();
    }

    private void readLoop() {
        FileInputStream in = input;
        byte[] buffer = new byte[1024];
        while (isOpen) {
            try {
                if (in != null) {
                    int count = in.read(buffer);
                    if (count < 0) {
                        break;
                    }
                    if (count > 0) {
                        byte[] data = new byte[count];
                        System.arraycopy(buffer, 0, data, 0, count);
                        deliver(data);
                    }
                } else {
                    byte[] data;
                    synchronized (fileLock) {
                        data = file != null ? readFile() : null;
                    }
                    if (data != null) {
                        deliver(data);
                    } else {
                        Thread.sleep(POLL_MS);
                    }
                }
            } catch (InterruptedException e) {
                break;
            } catch (IOException e) {
                if (isOpen) {
                    Log.e(TAG, "read from " + path + " failed: " + e);
                }
                break;
            }
        }
    }

    /**
     * The bytes added to the plain file since the last read, or null; call with fileLock held.
     */
    private byte[] readFile() throws IOException {
        long end = file.length();
        if (end <= readPosition) {
            return null;
        }
        byte[] data = new byte[(int) (end - readPosition)];
        file.seek(readPosition);
        file.readFully(data);
        readPosition = end;
        return data;
    }

    private void deliver(byte[] data) {
        synchronized (replyLock) {
            if (reply != null) {
                reply.write(data, 0, data.length);
                replyLock.notifyAll();
                return;
            }
        }
        SerialPortDataReceived receiver = listener;
        if (receiver != null) {
            receiver.onDataReceivedListener(data, data.length);
        }
    }

    private boolean closeFiles() {
        boolean closed = true;
        try {
            if (input != null) {
                input.close();
            }
        } catch (IOException e) {
            closed = false;
        }
        try {
            if (output != null) {
                output.close();
            }
        } catch (IOException e) {
            closed = false;
        }
        synchronized (fileLock) {
            try {
                if (file != null) {
                    file.close();
                }
            } catch (IOException e) {
                closed = false;
            }
            file = null;
        }
        input = null;
        output = null;
        return closed;
    }
}
