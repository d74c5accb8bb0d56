/*
 * Wraps one Keyboard.Key with three icons and a status of -1 (disabled), 0 (normal) or 1
 * (selected), swapping the key's icon as the status changes. Keyboards call setEnable to enable or
 * disable a key and toggle on a press; sticky keys flip between normal and selected, while other
 * keys only redraw. The public int constants are not read anywhere in this class.
 */
package com.sk.view.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.inputmethodservice.Keyboard;
import android.util.Log;

import java.io.Serializable;

public class VirtualKey implements Serializable{
	public static final int KEY_BIG = 0;
	public static final int KEY_SMALL = 1;
	public static final int KEY_4A = 2;
	public static final int KEY_A = 3;
	public static final int KEY_C = 5;
	public static final int KEY_DELETE = 67;
	public static final int KEY_BOX = 131;
	public static final int KEY_IBOX = 132;
	public static final int KEY_CLEAR_ALL = 133;
	public static final int KEY_NEXT_LINE = 134;
	public static final int KEY_HIDE_KEYBOARD = 135;
	public static final int KEY_SUBMIT = 136;
	public static final int KEY_SHOW_KEYBOARD_DRAW_TYPE = 137;
	
	public static final int KEY_MAGNUM = 151;
	public static final int KEY_KUDA = 152;
	public static final int KEY_TOTO = 153;
	public static final int KEY_SG = 154;
	public static final int KEY_SABAH = 155;
	public static final int KEY_SANDAKAN = 156;
	public static final int KEY_SARAWAK = 157;
	public static final int KEY_HL = 158;

	private static final String TAG = "VirtualKey";

	private Context mContext;
	private Keyboard.Key mKey;
	private int normalIcon;
	private int disableIcon;
	private int pressedIcon;
	private boolean stick;
	private int status = -1;    //-1 = disable, 0 = normal, 1 = selected

	/**
	 * Leaves stick false, so toggle never changes this key's status.
	 */
	public VirtualKey(Context context, Keyboard.Key key, int normal, int disable, int pressed) {
		// Clear runs first and nulls the fields before they are assigned, so a new key starts at
		// status 0 but keeps its XML label and icon until setEnable, setOnFocus or toggle is
		// called.
		Clear();
		
		mContext = context;
		mKey = key;

		normalIcon = normal;
		disableIcon = disable;
		pressedIcon = pressed;
	}
	
	public VirtualKey(Context context, Keyboard.Key key, int normal, int disable, int pressed, boolean isStick) {
		Clear();
		
		mContext = context;
		mKey = key;

		normalIcon = normal;
		disableIcon = disable;
		pressedIcon = pressed;
		stick = isStick;
	}
	
	

	private void Clear() {
		mContext = null;
		mKey = null;
		setStatus(0);
		stick = false;
	}

	/**
	 * The label is cleared so that only the icon is drawn; mContext and mKey must be non-null
	 * here.
	 */
	public void changeIcon(int resId) {
		Resources res = mContext.getResources();

		mKey.label = null;
		mKey.icon = res.getDrawable(resId);
	}

	public int getStatus() {
		return status;
	}

	/**
	 * true gives status 0 and the normal icon, false gives status -1 and the disabled icon; an
	 * already selected key drops back to normal.
	 */
	public void setEnable(boolean bEnable) {
		
		Log.d(TAG, "Virtual Key.setEnable : enable : " + bEnable);
		
		if (bEnable)
		{
			setStatus(0);
			changeIcon(normalIcon);
		}
		else
		{
			setStatus(-1);
			changeIcon(disableIcon);
		}
	}
	
	/**
	 * Selects the key whatever its stick flag or current status, so even a disabled key becomes
	 * status 1 here.
	 */
	public void setOnFocus() {
		setStatus(1);
		changeIcon(pressedIcon);
	}

	/**
	 * Changes the status only; callers pair it with changeIcon so the drawn icon matches.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * A disabled key redraws its disabled icon and stays at -1, and an enabled non-sticky key is
	 * left unchanged. For a sticky key, status 0 becomes 1 with the pressed icon and a second call
	 * returns it to 0 with the normal icon.
	 */
	public void toggle() {
		Log.d(TAG, "Virtual Key.setEnable : status : " + getStatus() + ", stick : " + stick);
		
		if(getStatus() == -1) {
			changeIcon(disableIcon);
		}
		else if (stick) {
			if (getStatus() == 0) {
				setStatus(1);
				changeIcon(pressedIcon);
			} else {
				setStatus(0);
				changeIcon(normalIcon);
			}
		}		
	}
}
