/*
 * Backs a list of discovered printers in which each row shows a device name and a check box.
 * Checking a row marks only that device as checked and redraws the list. It then saves the
 * device's name and address to the "cm_1.0.0" preferences and to ApplicationData, and shows a
 * toast when showToast allows it. Rows are recycled: each inflated view keeps a ViewHolder in its
 * tag that caches its child views.
 */
package com.sk.activity.printer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cm88.R;
import com.sk.activity.printer.DiscoverDevicesActivity.DeviceDetail;
import com.sk.utils.ApplicationData;
import com.sk.widget.custom.CustomCheckBox;

import java.util.ArrayList;
import java.util.List;

public class DevicesAdapter extends BaseAdapter {
	
	private final String TAG = "DevicesAdapter";
	
	private Context context;
	private ArrayList<DeviceDetail> devices;
	private List<ViewHolder> viewHolderList = new ArrayList<ViewHolder>();
	/**
	 * Holds the value from the most recent addDevice call and applies to every row when the user
	 * later checks one.
	 */
	private boolean showToast = false;

	public DevicesAdapter(Context context) {
		this.context = context;
		this.devices = new ArrayList<DeviceDetail>();
	}

	/**
	 * Sets checked on each device whose address equals the argument and clears it on all others,
	 * so two entries with the same address would both end up checked. notifyDataSetChanged re-runs
	 * getView so the other rows' boxes and text colours follow.
	 */
	private void performStatusOnCheckedChanged(String address) {
		for (DeviceDetail device : devices) {
			device.checked = device.address.equals(address);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Does not notify the list, so the caller must call notifyDataSetChanged before the new row
	 * appears.
	 */
	public void addDevice(DeviceDetail deviceDetail){
		this.showToast = true;
		this.devices.add(deviceDetail);
	}
	
	public void addDevice(DeviceDetail deviceDetail, boolean showToast){
		this.showToast = showToast;
		this.devices.add(deviceDetail);
	}
	
	@Override
	public int getCount() {
		return devices.size();
	}

	/**
	 * Returns the adapter's own list, so changes made by the caller change what the adapter shows.
	 */
	public ArrayList<DeviceDetail> getDevices() {
		return devices;
	}
	
	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it shifts when devices are inserted ahead of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DeviceDetail device = (DeviceDetail) this.getItem(position);

		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.printer_items, null);
			ViewHolder holder = new ViewHolder(convertView, device.address);
			viewHolderList.add(holder);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		holder.getName().setText(device.name);
		// The box is set with no listener, so binding a row saves nothing; the listener then only
		// hears the user. Unchecking is ignored, so tapping a checked row never leaves no printer
		// selected.
		holder.getStatus().setOnCheckedChangeListener(null);
		holder.getStatus().setChecked(device.checked);
		holder.getStatus().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					performStatusOnCheckedChanged(device.address);
					savePrinterSetting(device.name, device.address);
					Log.d(TAG, "---> this.showToast : " + DevicesAdapter.this.showToast);
					if(DevicesAdapter.this.showToast){
						
						Toast.makeText(DevicesAdapter.this.context, R.string.message_printer_saved, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// Checked rows get black text and unchecked rows a light grey.
		holder.getName().setTextColor(device.checked ? Color.parseColor("#000000") : Color.parseColor("#ffd8d8d8") );
		return convertView;
	}

	public void savePrinterSetting(String name, String address) {
		// Uses the same preferences file as PrinterFontActivity. commit writes synchronously, and
		// ApplicationData is then updated so in-memory readers see the new printer without
		// reloading preferences.
		SharedPreferences settings = context.getSharedPreferences("cm_1.0.0", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("printerAddress", address);
		editor.putString("printerName", name);
		editor.commit();

		ApplicationData.getInstance().setPrinterAddress(address);
		ApplicationData.getInstance().setPrinterName(name);
	}
	
	/**
	 * Looks up each child view on first access and reuses it after that, so findViewById runs once
	 * per inflated row.
	 */
	private class ViewHolder {
		
		protected View itemView;
		protected TextView nameView;
		protected CustomCheckBox statusBox = null;
		protected String address;
		
		public ViewHolder(View itemView, String address){
			this.itemView = itemView;	
			this.address = address;
		}
		
		public TextView getName() {
			if (nameView == null) {
				nameView = (TextView) itemView.findViewById(R.id.lbl_name);
			}
			return nameView;
		}
		
		public CustomCheckBox getStatus(){
			if (statusBox == null) {
				statusBox = (CustomCheckBox) itemView.findViewById(R.id.chk_status);
				statusBox.setIdentifier(this.address);
			}
			
			return statusBox;
		}
	}
	
}
