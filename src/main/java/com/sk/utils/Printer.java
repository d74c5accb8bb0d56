/*
 * Prints text on a Bluetooth printer found by its device address. print checks the adapter, asks
 * through the activity to enable Bluetooth when it is off, then opens an RFCOMM socket on channel
 * 1, writes a wake byte, a setup sequence and a font mode, sends the content in 512-byte chunks
 * with pauses and ends with three trailing bytes. Each call opens and closes its own connection.
 */
package com.sk.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.util.Log;

import java.io.DataOutputStream;

public class Printer {
    private static final String TAG = "Printer";

    private static final byte[] CHAR_SINGLE_MODE = new byte[] { 0x1b, 0x21,
            0x00 };
    private static final byte[] CHAR_DOUBLE_HEIGHT_MODE = new byte[] { 0x1b,
            0x21, 0x10 };

    private static final byte[] CHAR_DOUBLE_WIDTH_MODE = new byte[] { 0x1b,
            0x21, 0x20 };

    private static final byte[] CHAR_DOUBLE_MODE = new byte[] { 0x1b, 0x21,
            0x30 };

    // The printer font setting: normal, double, super double.
    private static final byte[][] FONT_MODES = { CHAR_SINGLE_MODE, CHAR_DOUBLE_HEIGHT_MODE, CHAR_DOUBLE_MODE };

    private static final byte[] AWAKE_COMMAND = new byte[] { 0x00 };

    /**
     * Request code handed to startActivityForResult; the activity's onActivityResult receives it
     * with the user's answer.
     */
    private static final int REQUEST_ENABLE_BT = 2;

    private BluetoothAdapter bluetoothAdapter;

    private Activity activity;

    private String address = "";

    public Printer(Activity activity, String address) {
        this.activity = activity;
        this.address = address;
    }

    private void showBluetoothDisabledMessage() {
        Log.i(TAG, "Bluetooth is disabled");
    }

    private void showNoBluetoothAvailableMessage() {
        Log.i(TAG, "Your device doesn\'t support bluetooth");
    }

    private void startEnableBluetoothActivity() {
        Intent enableBtIntent = new Intent(
                BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    }

    /**
     * Runs synchronously, so connecting and the pauses block the calling thread. Without Bluetooth
     * nothing is printed; any other failure closes the connection and is thrown to the caller.
     */
    public void print(String content) throws Exception {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter == null) {
            showNoBluetoothAvailableMessage();
            return;
        } else if (!bluetoothAdapter.isEnabled()) {
            showBluetoothDisabledMessage();
            // print returns without printing after the request, so the caller must call it again
            // once Bluetooth is on.
            startEnableBluetoothActivity();
            return;
        }

        BluetoothSocket mBluetoothSocket = null;
        try {
            // Discovery is cancelled first because an ongoing scan slows a connection.
            bluetoothAdapter.cancelDiscovery();
            // getRemoteDevice throws IllegalArgumentException for a malformed address, which
            // reaches the catch with no socket yet and is rethrown.
            BluetoothDevice mBluetoothDevice = bluetoothAdapter
                    .getRemoteDevice(address);

            // here connect to device printer
            mBluetoothSocket = (BluetoothSocket) mBluetoothDevice
                    .getClass()
                    .getMethod("createRfcommSocket", new Class[] { int.class })
                    .invoke(mBluetoothDevice, 1);

            // connect blocks until the link is made or fails with an IOException.
            mBluetoothSocket.connect();

            DataOutputStream mDataOutputStream = new DataOutputStream(
                    mBluetoothSocket.getOutputStream());

            mDataOutputStream.write(AWAKE_COMMAND);
            mDataOutputStream.flush();

            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {

            }

            byte[] buffer = new byte[] { 0x1B, 0x40 };
            mDataOutputStream.write(buffer);
            // The font type from ApplicationData indexes FONT_MODES, so it must be 0, 1 or 2; any
            // other value throws ArrayIndexOutOfBoundsException, which the catch turns into a
            // closed socket and a rethrow.
            mDataOutputStream.write(FONT_MODES[ApplicationData.getInstance().getPrinterFontType()]);

            // printing
            int chunkSize = 512;
            int waitTime = 500;
            // getBytes uses the platform default charset, so the byte count, not the character
            // count, sets the chunks.
            byte[] contentBytes = content.getBytes();
            int fullLength = contentBytes.length;
            // Example: 1200 bytes go out as 512, 512 and 176 bytes, each followed by a 500 ms
            // pause, 1.5 s in all; empty content skips the loop.
            for (int i = 0; i < fullLength; i += chunkSize) {
                int partialLength = fullLength - i;
                if (partialLength >= chunkSize)
                    mDataOutputStream.write(contentBytes, i, chunkSize);
                else
                    mDataOutputStream.write(contentBytes, i,
                            partialLength);

                mDataOutputStream.flush();
                // An interrupt here ends the whole print through the outer catch, which closes the
                // socket.
                Thread.sleep(waitTime);
            }
            mDataOutputStream.write(new byte[] { 0x0a, 0x0a, 0x0a });

            mDataOutputStream.flush();
            mDataOutputStream.close();

            if (mBluetoothSocket != null) {
                mBluetoothSocket.close();
            }

        } catch (Exception e) {
            // Closing the socket also closes its stream, so the printer is free for the next print.
            if (mBluetoothSocket != null) {
                mBluetoothSocket.close();
            }
            throw e;
        }
    }
}
