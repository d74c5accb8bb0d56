/*
 * Builds a second keyboard from an XML layout whose first eight keys are wrapped as sticky
 * VirtualKeys, one for each letter M, P, T, S, B, K, W and H, all starting enabled. On
 * construction it attaches itself to the activity's draw_type_keyboard_view with its own action
 * listener. restoreKeyboardState turns a stored selection string back into selected keys: each
 * character is mapped to its letter through codes from DrawTypeUtil and the matching key is
 * toggled. Several methods share BetKeyboard's names, but here setCancel and resetBetModeOnButton
 * do nothing and disableBet only raises the refresh flag.
 */
package com.sk.view.keyboard;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cm88.R;
import com.sk.utils.DrawTypeUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class DrawTypeKeyboard extends Keyboard implements Serializable, Cloneable {
	private static final long serialVersionUID = 1881022422201966038L;
	private static final String TAG = "DrawTypeKeyboard";
	
	/**
	 * Raised by clear and disableBet, lowered through setRefreshKeyboard as clone does on its
	 * copy.
	 */
	private boolean refreshKeyboard = false;
	
	public CustomDrawTypeKeyboardView mKeyboardView; 
	
	private Context mContext;
	
	private Key keyMagnum;
	private Key keyKuda;
	private Key keyToto;
	private Key keySg;
	private Key keySabah;
	private Key keySandakan;
	private Key keySarawak;
	private Key keyHl;

	public VirtualKey vMagnumKey;
	public VirtualKey vPmKey;
	public VirtualKey vTotoKey;
	public VirtualKey vSgKey;
	public VirtualKey vSabahKey;
	public VirtualKey vSandakanKey;
	public VirtualKey vSarawakKey;
	public VirtualKey vHlKey;

	public DrawTypeKeyboard(Context context, int xmlLayoutResId) {
		super(context, xmlLayoutResId);
		this.mContext = context;
		
		init();
	}

	private void init() {
		Activity c= (Activity) mContext;
		
		mKeyboardView = (CustomDrawTypeKeyboardView) c.findViewById(R.id.draw_type_keyboard_view);
		mKeyboardView.setKeyboard(this);
		
		mKeyboardView.setOnKeyboardActionListener(new BasicOnDrawTypeKeyboardActionListener(c, mKeyboardView, this));
		
		List<Key> listKey = getKeys();
		
		// Logs each key for debugging; nothing here changes state.
		for (Iterator iterator = listKey.iterator(); iterator.hasNext();) {
			Key key = (Key) iterator.next();
			Log.d(TAG, "key : " + key);
		}
		
		// Positions 0 to 7 in the layout's key order; the layout needs at least eight keys or get
		// throws IndexOutOfBoundsException.
		keyMagnum = listKey.get(0);
		keyKuda = listKey.get(1);
		keyToto =  listKey.get(2);
		keySg = listKey.get(3);
		keySabah = listKey.get(4);
		keySandakan = listKey.get(5);
		keySarawak = listKey.get(6);
		keyHl = listKey.get(7);

		// Normal and disabled icons are the same drawable. The constructor already sets status 0,
		// but setEnable(true) is what clears the XML label and puts the normal icon on the key.
		vMagnumKey = new VirtualKey(mContext, keyMagnum, R.drawable.m, R.drawable.m, R.drawable.m_n, true);
		vMagnumKey.setEnable(true);
		
		vPmKey = new VirtualKey(mContext, keyKuda, R.drawable.p, R.drawable.p, R.drawable.p_n, true);
		vPmKey.setEnable(true);
		
		vTotoKey = new VirtualKey(mContext, keyToto, R.drawable.t, R.drawable.t, R.drawable.t_n, true);
		vTotoKey.setEnable(true);
		
		vSgKey = new VirtualKey(mContext, keySg, R.drawable.s, R.drawable.s, R.drawable.s_n, true);
		vSgKey.setEnable(true);
		
		vSabahKey = new VirtualKey(mContext, keySabah, R.drawable.b, R.drawable.b, R.drawable.b_n, true);
		vSabahKey.setEnable(true);
		
		vSandakanKey = new VirtualKey(mContext, keySandakan, R.drawable.k, R.drawable.k, R.drawable.k_n, true);
		vSandakanKey.setEnable(true);
		
		vSarawakKey = new VirtualKey(mContext, keySarawak, R.drawable.w, R.drawable.w, R.drawable.w_n, true);
		vSarawakKey.setEnable(true);
		
		vHlKey = new VirtualKey(mContext, keyHl, R.drawable.gd, R.drawable.gd, R.drawable.gd_n, true);
		vHlKey.setEnable(true);
	}

	/**
	 * Selected keys stay selected, since setCancel is empty here and no key is touched.
	 */
	public void clear() {
		refreshKeyboard = true;
		
		setCancel(false);
	}
	
	/**
	 * drawType must start with "#" or tmpDrawType stays null and nothing happens; a null drawType
	 * throws NullPointerException at startsWith. For example, if DrawTypeUtil returned "1" for M
	 * and "3" for T under drawFormat, "#13" would toggle Magnum then Toto.
	 */
	public void restoreKeyboardState(String drawType, String drawFormat) {
		
		String tmpDrawType = null;
		if (drawType.startsWith("#")) {
			tmpDrawType = drawType.substring(1);
		}
		
		// Skips "#" alone or "#" followed only by whitespace.
		if (!StringUtils.isBlank(tmpDrawType)) {
			
			// Maps each code from drawFormat back to its letter. Lookup is by single character,
			// so only one-character codes can match. If two letters share a code, the later put
			// wins.
			Map<String, String> drawTypeNoToAlphaMap = new HashMap<String, String>();
			
			drawTypeNoToAlphaMap.put(DrawTypeUtil.getDrawType(drawFormat, "M"), "M");
			drawTypeNoToAlphaMap.put(DrawTypeUtil.getDrawType(drawFormat, "P"), "P");
			drawTypeNoToAlphaMap.put(DrawTypeUtil.getDrawType(drawFormat, "T"), "T");
			drawTypeNoToAlphaMap.put(DrawTypeUtil.getDrawType(drawFormat, "S"), "S");
			drawTypeNoToAlphaMap.put(DrawTypeUtil.getDrawType(drawFormat, "B"), "B");
			drawTypeNoToAlphaMap.put(DrawTypeUtil.getDrawType(drawFormat, "K"), "K");
			drawTypeNoToAlphaMap.put(DrawTypeUtil.getDrawType(drawFormat, "W"), "W");
			drawTypeNoToAlphaMap.put(DrawTypeUtil.getDrawType(drawFormat, "H"), "H");		
			
			Log.d(TAG, "[restoreKeyboardState] tmpDrawType : " + tmpDrawType + ", drawTypeNoToAlphaMap : " + drawTypeNoToAlphaMap);
			
			// Each character toggles its key without any reset first, so a key already selected
			// gets deselected, and a repeated code such as "#11" selects and then deselects the
			// same key.
			for(char c : tmpDrawType.toCharArray()){
				// A character with no mapping gives null, turned into "" here, which matches no
				// branch, so vk stays null and the character is skipped.
				String alphaDrawType = StringUtils.defaultString(drawTypeNoToAlphaMap.get(String.valueOf(c)));
				
				Log.d(TAG, "c : " + c + ", alphaDrawType : " + alphaDrawType);
				
				VirtualKey vk = null;
				
				if (alphaDrawType.equals("M")) {
					vk = vMagnumKey;
				} else if (alphaDrawType.equals("P")) {
					vk = vPmKey;
				} else if (alphaDrawType.equals("T")) {
					vk = vTotoKey;
				} else if (alphaDrawType.equals("S")) {
					vk = vSgKey;
				} else if (alphaDrawType.equals("B")) {
					vk = vSabahKey;
				} else if (alphaDrawType.equals("K")) {
					vk = vSandakanKey;
				} else if (alphaDrawType.equals("W")) {
					vk = vSarawakKey;
				} else if (alphaDrawType.equals("H")) {
					vk = vHlKey;
				}
				
				if (vk != null) {
					vk.toggle();
				}
			}
		} 
	}
	
	@Override
	public DrawTypeKeyboard clone(){
		
		// Built from R.xml.drawtypekeyboard with all keys enabled and none selected; the current
		// selection is not copied, and the new instance's init points the shared view and listener
		// at the copy.
		DrawTypeKeyboard drawTypeKeyboard = new DrawTypeKeyboard(mContext, R.xml.drawtypekeyboard);
		
		drawTypeKeyboard.setRefreshKeyboard(false);
		
		return drawTypeKeyboard;
	}
	
	/**
	 * Keys keep their status; only the refresh flag changes.
	 */
	public void disableBet() {
		refreshKeyboard = true;
	}
	
	public void hide() {
		if(mKeyboardView.getVisibility() != View.GONE) {
			mKeyboardView.setVisibility(View.GONE);
		}
	}
	
	public boolean isHide() {
		return mKeyboardView.getVisibility() == View.GONE;
	}
	
	public boolean isRefreshKeyboard() {
		return refreshKeyboard;
	}
	
	/**
	 * Has no effect on this keyboard.
	 */
	public void resetBetModeOnButton() {
	}

	/**
	 * The argument is ignored; this keyboard keeps no cancel state.
	 */
	public void setCancel(boolean is_cancel) {
	}
	
	public void setRefreshKeyboard(boolean flag) {
		this.refreshKeyboard = flag;
	}
	
	/**
	 * Shows only from GONE, so an INVISIBLE view is left as it is.
	 */
	public void show() {
		if(mKeyboardView.getVisibility() == View.GONE) {
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom);
		mKeyboardView.showWithAnimation(animation);
		}

	}

}
