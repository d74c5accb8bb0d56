package phone;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * Stand-in for the Bluetooth receipt printer's connection, which can't be had here: Robolectric's device,
 * plus the hidden RFCOMM call that com.sk.utils.Printer uses, answered with the device's one shared
 * Robolectric socket, whose output the tests read. Registered for every run in
 * src/test/resources/robolectric.properties, so Print on any screen reaches it.
 */
@Implements(BluetoothDevice.class)
public class PrinterDevice extends ShadowBluetoothDevice {
    @RealObject
    private BluetoothDevice device;

    @Implementation
    protected BluetoothSocket createRfcommSocket(int channel) throws IOException {
        return device.createRfcommSocketToServiceRecord(UUID.randomUUID());
    }
}
