/*
 * Robolectric tests of Bluetooth printing, with the default adapter, its devices and their sockets
 * replaced by Robolectric shadows. One test drives the printer-setting screen. That screen lists
 * paired devices, then ones found by discovery, and saves the ticked one to memory and to the
 * cm_1.0.0 preferences. The other tests open a screen with text, trigger a print and then either
 * read back the bytes the app wrote to the device's socket or check the alert shown when printing
 * fails. Printing runs behind a waiting dialog, so the tests poll until it closes before
 * asserting.
 */
package com.sk.activity.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cm88.R;
import com.sk.activity.SettingMenuActivity;
import com.sk.AppTestSupport;
import com.sk.activity.statistic.AccountStatisticResultActivity;
import com.sk.utils.ApplicationData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PrinterTest extends AppTestSupport {

    private static final String PRINTER = "00:11:22:33:44:55";

    /**
     * Looks up the shadowed device for an address and gives it a name, which is the text the
     * setting screen shows in each row.
     */
    private static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    @Test
    public void printerSettingListsDevicesAndSavesTickedOne() {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        LinkedHashSet<BluetoothDevice> paired = new LinkedHashSet<>();
        paired.add(device("00:11:22:33:44:66", "Old Printer"));
        paired.add(device(PRINTER, "Receipt Printer"));
        shadowOf(bluetooth).setBondedDevices(paired);
        // The old printer is saved beforehand, so its row should open ticked, and showing that
        // saved choice must not raise a save toast.
        RuntimeEnvironment.getApplication().getSharedPreferences("cm_1.0.0", 0).edit()
                .putString("printerAddress", "00:11:22:33:44:66").putString("printerName", "Old Printer").commit();

        SettingMenuActivity settings = openSettings();
        clickMenu(settings, "Printer Setting");
        DiscoverDevicesActivity screen = openNext(DiscoverDevicesActivity.class);
        // A discovery broadcast adds a third device, listed after the two paired ones, which keep
        // the insertion order of the bonded set.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device("00:11:22:33:44:77", "Nearby")));
        ListView list = screen.findViewById(android.R.id.list);
        waitFor(() -> list.getChildCount() == 3);

        assertEquals(List.of("Old Printer", "Receipt Printer", "Nearby"), rowNames(list));
        assertTrue(checkBox(list, 0).isChecked());
        assertEquals(0, ShadowToast.shownToastCount());

        checkBox(list, 1).performClick();
        assertEquals("Printer saved.", ShadowToast.getTextOfLatestToast());
        assertEquals(PRINTER, ApplicationData.getInstance().getPrinterAddress());
        assertEquals(PRINTER, screen.getSharedPreferences("cm_1.0.0", 0).getString("printerAddress", ""));
        // After the save the first row must become unticked while the second stays ticked, so only
        // one printer is marked; the list redraws later, hence the wait.
        waitFor(() -> !checkBox(list, 0).isChecked() && checkBox(list, 1).isChecked());
    }

    /** Opens the account statistics result screen, once it shows its text, with the saved printer. */
    private AccountStatisticResultActivity resultScreen() {
        clickMenu(login(), "Account Statistics");
        AccountStatisticResultActivity result = openNext(AccountStatisticResultActivity.class);
        TextView content = result.findViewById(R.id.tw_receipt);
        waitFor(() -> content.getText().length() > 0);
        // The address is set only in memory, after the screen has loaded its text, so the print
        // goes to the shadowed PRINTER device.
        ApplicationData.getInstance().setPrinterAddress(PRINTER);
        return result;
    }

    /** Chooses Print in the screen's menu (its first item) and waits until the waiting dialog closes. */
    private static void print(Activity screen) {
        shadowOf(screen).clickMenuItem(Menu.FIRST);
        // The dialog fetched right after the click is the one the print opened; once it is hidden
        // the print has ended, whether it worked or failed.
        Dialog waiting = ShadowDialog.getLatestDialog();
        waitFor(() -> !waiting.isShowing());
    }

    /** What the printer got: wake-up, init, the font mode, the text, three line feeds. */
    private static void assertPrinted(BluetoothDevice printer, int fontMode, String text) throws IOException {
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(new byte[] { 0x00, 0x1B, 0x40, 0x1B, 0x21, (byte) fontMode });
        // getBytes() uses the platform default charset, so the expected bytes match only when the
        // app encodes its text the same way.
        expected.write(text.getBytes());
        expected.write(new byte[] { 0x0A, 0x0A, 0x0A });
        // The UUID only satisfies the call; the assertion compares the expected bytes with all
        // bytes collected by the shadow socket's output sink.
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.randomUUID());
        assertArrayEquals(expected.toByteArray(), shadowOf(socket).getOutputStreamSink().readAllBytes());
    }

    @Test
    public void printSendsTheTextToTheSavedPrinter() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice printer = device(PRINTER, "Receipt Printer");
        AccountStatisticResultActivity result = resultScreen();
        print(result);

        // With no font saved, the font mode byte sent is 0x00.
        assertPrinted(printer, 0x00, ((TextView) result.findViewById(R.id.tw_receipt)).getText().toString());
    }

    @Test
    public void printerFontIsSavedAndPrintedInThatMode() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice printer = device(PRINTER, "Receipt Printer");
        clickMenu(openSettings(), "Printer Font");
        PrinterFontActivity font = openNext(PrinterFontActivity.class);
        font.findViewById(R.id.rd_super_double).performClick();
        font.findViewById(R.id.btn_submit).performClick();
        assertEquals("Printer font saved.", ShadowToast.getTextOfLatestToast());
        // The super-double option is stored as the int 2 under printerFontType; the default of -1
        // makes a missing key fail the check.
        assertEquals(2, font.getSharedPreferences("cm_1.0.0", 0).getInt("printerFontType", -1));

        ApplicationData.getInstance().setPrinterAddress(PRINTER);
        // print is called on the font screen directly, with the screen as its own context, and the
        // saved font must then appear as mode byte 0x30.
        font.print(font, "Big");
        Dialog waiting = ShadowDialog.getLatestDialog();
        waitFor(() -> !waiting.isShowing());
        assertPrinted(printer, 0x30, "Big");
    }

    @Test
    public void aFailedPrintClosesTheWaitingDialogAndSaysSo() {
        // Bluetooth is off and the phone has no screen to turn it on: Printer's request throws.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        AccountStatisticResultActivity result = resultScreen();
        // With activity checking on, Robolectric's startActivity throws when no activity can
        // handle the intent, which is how the Bluetooth enable request fails here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        print(result);
        assertEquals("Printing failed.", alertMessage());

        // Bluetooth is on, but no printer is saved to connect to.
        ShadowAlertDialog.reset();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // An empty printer address leaves nothing to connect to, and the same failure alert must
        // appear.
        ApplicationData.getInstance().setPrinterAddress("");
        print(result);
        assertEquals("Printing failed.", alertMessage());
    }

    private static CheckBox checkBox(ListView list, int row) {
        // Reads the tick box from the row's child view, so it works only on rows already laid out
        // in the list.
        return list.getChildAt(row).findViewById(R.id.chk_status);
    }

    private static List<String> rowNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.lbl_name)).getText().toString());
        }
        return names;
    }
}
