/*
 * Builds the printer choice list: the saved printer's row comes first and is checked, then paired
 * Bluetooth devices, then devices that discovery reports, with each address added once. onCreate
 * adds the saved row and registers the ACTION_FOUND receiver. It then either posts listDevices to
 * run after the list is laid out, or asks the user to turn Bluetooth on and lists from
 * onActivityResult. The paired-device loop and the receiver both go through addDevice, which skips
 * any address already in the adapter. onDestroy undoes the receiver and discovery only when an
 * adapter exists, the same condition under which onCreate registered.
 */
package com.sk.activity.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.cm88.R;
import com.sk.activity.BaseActivity;
import com.sk.utils.ApplicationData;

import org.apache.commons.lang3.StringUtils;

/**
 * Printer setting: lists the saved printer, the paired Bluetooth devices and those found nearby.
 * Ticking a row saves that device as the printer (DevicesAdapter).
 */
public class DiscoverDevicesActivity extends BaseActivity {

	/**
	 * Request code that onActivityResult uses to recognise the reply to the enable-Bluetooth
	 * prompt.
	 */
	private static final int REQUEST_ENABLE_BT = 2;

	/**
	 * Null on a device without Bluetooth; onCreate then returns early, so the list holds only the
	 * saved printer and no receiver is registered.
	 */
	private BluetoothAdapter bluetoothAdapter;
	private DevicesAdapter adapter;

	/** One row of the list; checked marks the saved printer. */
	public static class DeviceDetail {
		public String name;
		/**
		 * The address is the key addDevice compares, so one device never gets two rows even if its
		 * name differs.
		 */
		public String address;
		public boolean checked;

		public DeviceDetail(String name, String address, boolean checked) {
			this.name = name;
			this.address = address;
			this.checked = checked;
		}
	}

	/**
	 * Called once per ACTION_FOUND broadcast; a device that is already listed, whether saved,
	 * paired or found earlier, is dropped by addDevice.
	 */
	private final BroadcastReceiver foundReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			addDevice((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_devices);
		setTitle(R.string.submenu_title_printerSetting);
		enableHomeAsUp();

		adapter = new DevicesAdapter(this);
		ListView listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(adapter);

		// Added without the toast, as binding its row checks it again.
		String savedAddress = ApplicationData.getInstance().getPrinterAddress();
		if (StringUtils.isNotEmpty(savedAddress)) {
			adapter.addDevice(new DeviceDetail(ApplicationData.getInstance().getPrinterName(), savedAddress, true), false);
		}

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			return;
		}
		// Registered before any discovery starts, including when Bluetooth is off, so discovery
		// started later from onActivityResult still reaches this receiver.
		registerReceiver(foundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
		if (bluetoothAdapter.isEnabled()) {
			// The other devices come once the list is shown, after the saved printer's row is bound.
			listView.post(new Runnable() {
				public void run() {
					listDevices();
				}
			});
		} else {
			// The user's answer comes back in onActivityResult; a refusal lists nothing more.
			startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an accepted prompt lists devices, because listDevices needs Bluetooth to be on.
		if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
			listDevices();
		}
	}

	private void listDevices() {
		// Paired devices are added before discovery starts, so they appear above found ones; the
		// saved printer is skipped here by its address.
		for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
			addDevice(device);
		}
		// Discovery runs in the background; its results arrive through foundReceiver, not as a
		// return value.
		bluetoothAdapter.startDiscovery();
	}

	private void addDevice(BluetoothDevice device) {
		for (DeviceDetail detail : adapter.getDevices()) {
			if (detail.address.equals(device.getAddress())) {
				return;
			}
		}
		// A device that reports no name is shown by its address instead.
		String name = device.getName() == null ? device.getAddress() : device.getName();
		adapter.addDevice(new DeviceDetail(name, device.getAddress(), false));
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		if (bluetoothAdapter != null) {
			// Discovery is stopped so it does not go on after the screen closes, and the
			// unregister matches the register in onCreate.
			bluetoothAdapter.cancelDiscovery();
			unregisterReceiver(foundReceiver);
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		// Returns true for every item, so all menu selections count as handled here.
		return true;
	}
}
