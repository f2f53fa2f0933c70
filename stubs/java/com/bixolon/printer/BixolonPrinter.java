/*
 * Stand-in for the vendor's Bixolon printer SDK (com.bixolon.printer): a Bluetooth receipt
 * printer reached over an RFCOMM (serial port profile) socket. Images are sent as ESC/POS raster
 * bit images (GS v 0). While no printer is connected, print jobs are kept in a buffer that
 * getBufferedData() reads back, and they go out as soon as connect() succeeds.
 * Events reach the caller's Handler with the SDK's message numbers: 1 state change (arg1 0 not
 * connected, 1 connecting, 2 connected), 4 device name ("device_name"), 5 toast text ("toast"),
 * 7 paired devices (obj: Set<BluetoothDevice>, null when there is none), 8 print complete.
 */
package com.bixolon.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

public class BixolonPrinter {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static final int MESSAGE_STATE_CHANGE = 1;
    private static final int MESSAGE_DEVICE_NAME = 4;
    private static final int MESSAGE_TOAST = 5;
    private static final int MESSAGE_BLUETOOTH_DEVICE_SET = 7;
    private static final int MESSAGE_PRINT_COMPLETE = 8;

    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    private final Handler handler;
    /**
     * Connecting and writing run here, one job after another, so a disconnect queued after a
     * print waits for the print to be sent.
     */
    private final Handler worker;

    private BluetoothSocket socket;
    private OutputStream output;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    /**
     * @param handler receives the printer's messages
     * @param looper  the looper the printer works on; null makes the printer start its own thread
     */
    public BixolonPrinter(Context context, Handler handler, Looper looper) {
        this.handler = handler;
        if (looper == null) {
            HandlerThread thread = new HandlerThread("BixolonPrinter");
            thread.start();
            looper = thread.getLooper();
        }
        this.worker = new Handler(looper);
    }

    /**
     * Posts message 7 with the paired Bluetooth devices, for the caller to pick one to connect().
     */
    public void findBluetoothPrinters() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> devices = null;
        if (adapter != null) {
            devices = adapter.getBondedDevices();
            if (devices != null && devices.isEmpty()) {
                devices = null;
            }
        }
        handler.obtainMessage(MESSAGE_BLUETOOTH_DEVICE_SET, devices).sendToTarget();
    }

    /**
     * Connects to the printer with this Bluetooth address. The state goes to connecting, then to
     * connected (after the device name message) or back to not connected with a toast.
     */
    public void connect(final String address) {
        worker.post(new Runnable() {
            @Override
            public void run() {
                closeSocket();
                handler.obtainMessage(MESSAGE_STATE_CHANGE, STATE_CONNECTING, -1).sendToTarget();
                try {
                    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
                    BluetoothSocket newSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    newSocket.connect();
                    socket = newSocket;
                    output = newSocket.getOutputStream();

                    Message name = handler.obtainMessage(MESSAGE_DEVICE_NAME);
                    Bundle data = new Bundle();
                    data.putString("device_name", device.getName() != null ? device.getName() : address);
                    name.setData(data);
                    name.sendToTarget();
                    handler.obtainMessage(MESSAGE_STATE_CHANGE, STATE_CONNECTED, -1).sendToTarget();

                    synchronized (buffer) {
                        if (buffer.size() > 0) {
                            output.write(buffer.toByteArray());
                            output.flush();
                            buffer.reset();
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    closeSocket();
                    toast("Unable to connect device");
                    handler.obtainMessage(MESSAGE_STATE_CHANGE, STATE_NONE, -1).sendToTarget();
                }
            }
        });
    }

    /**
     * Prints the bitmap as a 1-bit raster image. The image is converted before this returns, so
     * the caller may recycle the bitmap at once.
     *
     * @param alignment 0 left, 1 centre, 2 right
     * @param width     dots to scale the image to; 0 or less keeps its own width
     * @param level     brightness threshold, 0 to 100: a pixel darker than level % of white prints
     * @param dither    not supported: the image is thresholded at level
     * @param compress  not supported: the raster is sent uncompressed
     * @param getStatus whether message 8 reports the print as complete once it has been sent
     */
    public void printBitmap(Bitmap bitmap, int alignment, int width, int level, boolean dither,
                            boolean compress, final boolean getStatus) {
        final byte[] job = rasterImage(bitmap, alignment, width, level);
        worker.post(new Runnable() {
            @Override
            public void run() {
                send(job, getStatus);
            }
        });
    }

    /**
     * Asks the printer for the key codes of the images stored in its NV memory
     * (GS ( L, function 64 "KC").
     */
    public void getDefinedNvImageKeyCodes() {
        final byte[] request = {0x1D, 0x28, 0x4C, 0x04, 0x00, 0x30, 0x40, 0x4B, 0x43};
        worker.post(new Runnable() {
            @Override
            public void run() {
                send(request, false);
            }
        });
    }

    /**
     * Closes the connection once the jobs already queued have been sent.
     */
    public void disconnect() {
        worker.post(new Runnable() {
            @Override
            public void run() {
                if (socket != null) {
                    closeSocket();
                    handler.obtainMessage(MESSAGE_STATE_CHANGE, STATE_NONE, -1).sendToTarget();
                }
            }
        });
    }

    /**
     * The print data kept while no printer was connected.
     */
    public byte[] getBufferedData() {
        synchronized (buffer) {
            return buffer.toByteArray();
        }
    }

    private void send(byte[] data, boolean reportComplete) {
        if (output == null) {
            synchronized (buffer) {
                buffer.write(data, 0, data.length);
            }
            return;
        }
        try {
            output.write(data);
            output.flush();
            if (reportComplete) {
                handler.obtainMessage(MESSAGE_PRINT_COMPLETE).sendToTarget();
            }
        } catch (IOException e) {
            closeSocket();
            toast("Device connection was lost");
            handler.obtainMessage(MESSAGE_STATE_CHANGE, STATE_NONE, -1).sendToTarget();
        }
    }

    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // the connection is dropped either way
            }
        }
        socket = null;
        output = null;
    }

    private void toast(String text) {
        Message message = handler.obtainMessage(MESSAGE_TOAST);
        Bundle data = new Bundle();
        data.putString("toast", text);
        message.setData(data);
        message.sendToTarget();
    }

    /**
     * ESC a (alignment), GS v 0 (raster bit image, one bit per dot, most significant bit on the
     * left, black = 1), then ESC a 0 back to left alignment.
     */
    private static byte[] rasterImage(Bitmap bitmap, int alignment, int width, int level) {
        if (width > 0 && width != bitmap.getWidth()) {
            int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int bytesPerRow = (w + 7) / 8;
        int threshold = 255 * level / 100;
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1B);
        out.write(0x61);
        out.write(Math.max(0, Math.min(2, alignment)));
        out.write(0x1D);
        out.write(0x76);
        out.write(0x30);
        out.write(0x00);
        out.write(bytesPerRow & 0xFF);
        out.write((bytesPerRow >> 8) & 0xFF);
        out.write(h & 0xFF);
        out.write((h >> 8) & 0xFF);
        for (int y = 0; y < h; y++) {
            for (int b = 0; b < bytesPerRow; b++) {
                int bits = 0;
                for (int i = 0; i < 8; i++) {
                    int x = b * 8 + i;
                    if (x < w && luminance(pixels[y * w + x]) < threshold) {
                        bits |= 0x80 >> i;
                    }
                }
                out.write(bits);
            }
        }
        out.write(0x1B);
        out.write(0x61);
        out.write(0x00);
        return out.toByteArray();
    }

    /**
     * Brightness of the pixel laid on white paper (transparent counts as white).
     */
    private static int luminance(int color) {
        int alpha = Color.alpha(color);
        int gray = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return (gray * alpha + 255 * (255 - alpha)) / 255;
    }
}
