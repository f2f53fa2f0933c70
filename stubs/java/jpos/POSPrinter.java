/*
 * Stand-in for the Android flavour of the JavaPOS POSPrinter control (jpos.POSPrinter with a
 * Context constructor), which no registry here serves; it shadows the plain JavaPOS jar's class and
 * uses that jar's JposException, constants and events.
 * The printer is a network receipt printer: open(logicalName) connects over TCP to the logical
 * name read as "host:port" (a bare host means the raw printing port 9100), and the receipt
 * station's output goes to that socket as ESC/POS bytes. Open, claim, enable, print, release and
 * close follow the JavaPOS order and fail with the JavaPOS error codes. Output is synchronous, so
 * no output-complete or error events occur (failures are thrown); status listeners hear
 * JPOS_SUE_POWER_ONLINE when the device is enabled and JPOS_SUE_POWER_OFF_OFFLINE when the
 * connection is lost. Events arrive on the main thread of the given Context.
 * Connecting and writing use the network: call them off the main thread.
 */
package jpos;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jpos.events.ErrorListener;
import jpos.events.OutputCompleteListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

public class POSPrinter implements JposConst, POSPrinterConst {

    private static final int DEFAULT_PORT = 9100;
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private final Handler eventHandler;
    private final List<ErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final List<OutputCompleteListener> outputCompleteListeners = new CopyOnWriteArrayList<>();
    private final List<StatusUpdateListener> statusUpdateListeners = new CopyOnWriteArrayList<>();

    private Socket socket;
    private OutputStream output;
    private boolean claimed;
    private boolean deviceEnabled;

    public POSPrinter(Context context) {
        eventHandler = new Handler(context.getMainLooper());
    }

    public void addErrorListener(ErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addOutputCompleteListener(OutputCompleteListener listener) {
        outputCompleteListeners.add(listener);
    }

    public void addStatusUpdateListener(StatusUpdateListener listener) {
        statusUpdateListeners.add(listener);
    }

    /**
     * Connects to the printer named "host:port" (or "host" for port 9100).
     */
    public synchronized void open(String logicalName) throws JposException {
        if (socket != null) {
            throw new JposException(JPOS_E_ILLEGAL, "The printer is already open");
        }
        if (logicalName == null || logicalName.trim().isEmpty()) {
            throw new JposException(JPOS_E_NOEXIST, "No printer name given");
        }
        String host = logicalName.trim();
        int port = DEFAULT_PORT;
        int colon = host.lastIndexOf(':');
        if (colon >= 0) {
            try {
                port = Integer.parseInt(host.substring(colon + 1).trim());
            } catch (NumberFormatException e) {
                throw new JposException(JPOS_E_NOEXIST, "Not a host:port printer name: " + logicalName);
            }
            host = host.substring(0, colon);
        }
        Socket newSocket = new Socket();
        try {
            newSocket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            output = newSocket.getOutputStream();
        } catch (IOException | IllegalArgumentException e) {
            try {
                newSocket.close();
            } catch (IOException ignored) {
                // nothing was opened
            }
            throw new JposException(JPOS_E_NOHARDWARE, "Cannot connect to the printer " + logicalName, e);
        }
        socket = newSocket;
        claimed = false;
        deviceEnabled = false;
    }

    public synchronized void claim(int timeout) throws JposException {
        checkOpen();
        claimed = true;
    }

    public synchronized void setDeviceEnabled(boolean enabled) throws JposException {
        checkOpen();
        if (!claimed) {
            throw new JposException(JPOS_E_NOTCLAIMED, "The printer is not claimed");
        }
        if (enabled && !deviceEnabled) {
            // ESC @: the printer starts from its default settings
            write(new byte[]{0x1B, 0x40});
            deviceEnabled = true;
            fireStatusUpdate(JPOS_SUE_POWER_ONLINE);
        } else {
            deviceEnabled = enabled;
        }
    }

    /**
     * Prints data on the receipt station, the only station of this printer; "\n" ends a line.
     * The text goes out as UTF-8, and ESC/POS commands inside it reach the printer unchanged.
     */
    public synchronized void printNormal(int station, String data) throws JposException {
        checkEnabled();
        if (station != PTR_S_RECEIPT) {
            throw new JposException(JPOS_E_ILLEGAL, "Only the receipt station is available");
        }
        write(data.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Feeds the receipt to the cutter and cuts it: fully at PTR_CP_FULLCUT (100), partly below.
     */
    public synchronized void cutPaper(int percentage) throws JposException {
        checkEnabled();
        if (percentage < 0 || percentage > 100) {
            throw new JposException(JPOS_E_ILLEGAL, "Cut percentage out of range: " + percentage);
        }
        // GS V 'A' / 'B' 0: feed to the cutting position, then full / partial cut
        write(new byte[]{0x1D, 0x56, (byte) (percentage == PTR_CP_FULLCUT ? 0x41 : 0x42), 0x00});
    }

    public synchronized void release() throws JposException {
        checkOpen();
        deviceEnabled = false;
        claimed = false;
    }

    public synchronized void close() throws JposException {
        checkOpen();
        deviceEnabled = false;
        claimed = false;
        Socket openSocket = socket;
        socket = null;
        output = null;
        try {
            openSocket.close();
        } catch (IOException e) {
            throw new JposException(JPOS_E_FAILURE, "Closing the printer connection failed", e);
        }
    }

    private void checkOpen() throws JposException {
        if (socket == null) {
            throw new JposException(JPOS_E_CLOSED, "The printer is not open");
        }
    }

    private void checkEnabled() throws JposException {
        checkOpen();
        if (!claimed) {
            throw new JposException(JPOS_E_NOTCLAIMED, "The printer is not claimed");
        }
        if (!deviceEnabled) {
            throw new JposException(JPOS_E_DISABLED, "The printer is not enabled");
        }
    }

    private void write(byte[] bytes) throws JposException {
        try {
            output.write(bytes);
            output.flush();
        } catch (IOException e) {
            fireStatusUpdate(JPOS_SUE_POWER_OFF_OFFLINE);
            throw new JposException(JPOS_E_OFFLINE, "The printer connection was lost", e);
        }
    }

    private void fireStatusUpdate(int status) {
        final StatusUpdateEvent event = new StatusUpdateEvent(this, status);
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                for (StatusUpdateListener listener : statusUpdateListeners) {
                    listener.statusUpdateOccurred(event);
                }
            }
        });
    }
}
