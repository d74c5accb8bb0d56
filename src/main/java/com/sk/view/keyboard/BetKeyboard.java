/*
 * Builds an Android keyboard from an XML layout, attaches it to the activity's keyboard_view on
 * construction, and wraps seven of its keys in VirtualKey objects that track disabled, normal and
 * selected state with matching icons. Three mode setters (3D, 4D, 5D/6D) decide which of those
 * keys are usable, and each one raises refreshKeyboard so a caller polling isRefreshKeyboard can
 * tell the view needs redrawing. The context must be an Activity that holds that view, or init
 * fails. clone builds a fresh keyboard from R.xml.keyboard and replays the active mode onto it.
 */
package com.sk.view.keyboard;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cm88.R;

import java.io.Serializable;
import java.util.List;

public class BetKeyboard extends Keyboard implements Serializable, Cloneable {
	private static final long serialVersionUID = 7099338406517967927L;
	private static final String TAG = "BetKeyboard";
	
	/**
	 * Each mode setter that turns its own mode on clears the other two, so after any setter at
	 * most one of these three flags is true.
	 */
	private boolean allow_3d_bet = false;
	private boolean allow_4d_bet = false;
	private boolean allow_5d6d_bet = false;
	private boolean is_cancel = false;	
	/**
	 * Raised by clear, disableBet and every mode setter, and lowered only through
	 * setRefreshKeyboard, as clone does on its copy.
	 */
	private boolean refreshKeyboard = false;
	
	
	public VirtualKey mBigKey;
	public VirtualKey mSmallKey;
	public VirtualKey m4AKey;
	public VirtualKey mAKey;
	public VirtualKey mCKey;
	public VirtualKey mBoxKey;
	public VirtualKey mIBoxKey;
	public CustomKeyboardView mKeyboardView; 
	
	private Context mContext;
	
	private Key keyBig;
	private Key keySmall;
	private Key key4A;
	private Key keyA;
	private Key keyC;
	private Key keyBox;
	private Key keyIBox;

	public BetKeyboard(Context context, int xmlLayoutResId) {
		super(context, xmlLayoutResId);
		this.mContext = context;
		
		init();
	}

	private void init() {
		// The cast throws ClassCastException for a non-Activity context, and a layout without
		// keyboard_view makes findViewById return null, so setKeyboard then throws
		// NullPointerException.
		Activity c= (Activity) mContext;
		
		mKeyboardView = (CustomKeyboardView) c.findViewById(R.id.keyboard_view);
		mKeyboardView.setKeyboard(this);
		
		mKeyboardView.setOnKeyboardActionListener(new BasicOnKeyboardActionListener(c, mKeyboardView, this));
		
		// The indices 0 to 4, 8 and 13 are positions in the XML layout's key order, so reordering
		// keys there means changing them here; a layout with fewer than 14 keys throws
		// IndexOutOfBoundsException.
		List<Key> listKey = getKeys();

		keyBig = listKey.get(0);
		keySmall = listKey.get(1);
		key4A =  listKey.get(2);
		keyA = listKey.get(3);
		keyC = listKey.get(4);
		keyBox = listKey.get(8);
		keyIBox = listKey.get(13);
		
		// The trailing true makes Big, Small, 4A, A and C sticky, so toggle flips them between
		// normal and selected; Box and iBox are not sticky and reuse their normal icon as the
		// pressed one.
		mBigKey = new VirtualKey(mContext, keyBig, R.drawable.sym_keyboard_big_n_en, R.drawable.sym_keyboard_big_d_en, R.drawable.sym_keyboard_big_f_en, true);
		mSmallKey = new VirtualKey(mContext, keySmall, R.drawable.sym_keyboard_small_n_en, R.drawable.sym_keyboard_small_d_en, R.drawable.sym_keyboard_small_f_en, true);
		m4AKey = new VirtualKey(mContext, key4A, R.drawable.sym_keyboard_4a_n_en, R.drawable.sym_keyboard_4a_d_en, R.drawable.sym_keyboard_4a_f_en, true);
		mAKey = new VirtualKey(mContext, keyA, R.drawable.sym_keyboard_a_n_en, R.drawable.sym_keyboard_a_d_en, R.drawable.sym_keyboard_a_f_en, true);
		mCKey = new VirtualKey(mContext, keyC, R.drawable.sym_keyboard_c_n_en, R.drawable.sym_keyboard_c_d_en, R.drawable.sym_keyboard_c_f_en, true);
		mBoxKey = new VirtualKey(mContext, keyBox, R.drawable.sym_keyboard_box_n_en, R.drawable.sym_keyboard_box_d_en, R.drawable.sym_keyboard_box_n_en, false);
		mIBoxKey = new VirtualKey(mContext, keyIBox, R.drawable.sym_keyboard_ibox_n_en, R.drawable.sym_keyboard_ibox_d_en, R.drawable.sym_keyboard_ibox_n_en, false);
	}

	/**
	 * Only the flags are reset here; the VirtualKeys keep their current status and icons until
	 * disableBet or a mode setter runs.
	 */
	public void clear() {
		allow_3d_bet = false;
		allow_4d_bet = false;
		allow_5d6d_bet = false;
		refreshKeyboard = true;
		
		setCancel(false);
	}
	
	@Override
	public BetKeyboard clone(){
		
		// Always built from R.xml.keyboard, and its constructor runs init, which points the
		// activity's keyboard view and listener at the new copy instead of this instance.
		BetKeyboard betKeyboard = new BetKeyboard(mContext, R.xml.keyboard);
		betKeyboard.allow_3d_bet = allow_3d_bet;
		betKeyboard.allow_4d_bet = allow_4d_bet;
		betKeyboard.allow_5d6d_bet = allow_5d6d_bet;
		betKeyboard.is_cancel = is_cancel;
		
		// 4D is checked first, then 3D, then 5D/6D; since the setters keep one flag at most, one
		// branch matches, and with none set disableBet greys all seven keys on the copy.
		if(allow_4d_bet) {
			betKeyboard.setAllow4dBet(allow_4d_bet);
		} else if(allow_3d_bet) {
			betKeyboard.setAllow3dBet(allow_3d_bet);
		} else if(allow_5d6d_bet) {
			betKeyboard.setAllow5d6dBet(allow_5d6d_bet);
		} else {
			betKeyboard.disableBet();
		}
		
		// The replayed setter raised the copy's refresh flag, so it is lowered here.
		betKeyboard.setRefreshKeyboard(false);
		
		return betKeyboard;
	}
	
	public void disableBet() {
		allow_3d_bet = false;
		allow_4d_bet = false;
		allow_5d6d_bet = false;
		
		mBigKey.setEnable(false);
		mSmallKey.setEnable(false);
		m4AKey.setEnable(false);
		mAKey.setEnable(false);
		mCKey.setEnable(false);
		mBoxKey.setEnable(false);
		mIBoxKey.setEnable(false);
		
		refreshKeyboard = true;
	}
	
	public void hide() {
		if(mKeyboardView.getVisibility() != View.GONE) {
			mKeyboardView.setVisibility(View.GONE);
		}
	}
	
	public boolean isAllow3dBet() {
		return allow_3d_bet;
	}

	public boolean isAllow4dBet() {
		return allow_4d_bet;
	}

	public boolean isAllow5d6dBet() {
		return allow_5d6d_bet;
	}

	/**
	 * True when any of the five sticky keys has status 1 (selected); Box and iBox are not checked.
	 */
	public boolean isBetModeOn() {
		boolean isOn = false;
		
		if( mBigKey.getStatus() == 1 ) {
			isOn = true;
		} 
		if ( mSmallKey.getStatus() == 1 ) {
			isOn = true;
		}
		if ( m4AKey.getStatus() == 1 ) {
			isOn = true;
		}
		if ( mAKey.getStatus() == 1 ) {
			isOn = true;
		}
		if ( mCKey.getStatus() == 1 ) {
			isOn = true;
		}

		return isOn;
	}

	public boolean isCancel() {
		return is_cancel;
	}
	
	public boolean isHide() {
		return mKeyboardView.getVisibility() == View.GONE;
	}
	
	public boolean isRefreshKeyboard() {
		return refreshKeyboard;
	}
	
	/**
	 * Any of the five sticky keys in status 1 goes back to status 0 with its normal icon; disabled
	 * and normal keys are left alone.
	 */
	public void resetBetModeOnButton() {
		
		if (mBigKey.getStatus() == 1) {
			mBigKey.setEnable(true);
		}

		if (mSmallKey.getStatus() == 1) {
			mSmallKey.setEnable(true);
		}

		if (m4AKey.getStatus() == 1) {
			m4AKey.setEnable(true);
		}

		if (mAKey.getStatus() == 1) {
			mAKey.setEnable(true);
		}

		if (mCKey.getStatus() == 1) {
			mCKey.setEnable(true);
		}
	}

	/**
	 * A, C, Box and iBox follow the argument, but Big, Small and 4A are disabled only when turning
	 * 3D on; for example, setAllow4dBet(true) then setAllow3dBet(false) leaves Big, Small and 4A
	 * enabled.
	 */
	public void setAllow3dBet(boolean allow_3d_bet) {		
		this.allow_3d_bet = allow_3d_bet;
		if(allow_3d_bet){
			allow_4d_bet = false;
			allow_5d6d_bet = false;

			mBigKey.setEnable(false);
			mSmallKey.setEnable(false);
			m4AKey.setEnable(false);
		}

		mAKey.setEnable(allow_3d_bet);
		mCKey.setEnable(allow_3d_bet);
		mBoxKey.setEnable(allow_3d_bet);
		mIBoxKey.setEnable(allow_3d_bet);
		
		refreshKeyboard = true;
	}

	/**
	 * All seven keys follow the argument, so passing false disables every key.
	 */
	public void setAllow4dBet(boolean allow_4d_bet) {
		this.allow_4d_bet = allow_4d_bet;
		if(allow_4d_bet){
			allow_3d_bet = false;
			allow_5d6d_bet = false;
		}
		
		mBigKey.setEnable(allow_4d_bet);
		mSmallKey.setEnable(allow_4d_bet);
		m4AKey.setEnable(allow_4d_bet);
		mAKey.setEnable(allow_4d_bet);
		mCKey.setEnable(allow_4d_bet);
		mBoxKey.setEnable(allow_4d_bet);
		mIBoxKey.setEnable(allow_4d_bet);
		
		refreshKeyboard = true;
	}

	/**
	 * Only Big follows the argument; the other six are disabled whatever is passed.
	 */
	public void setAllow5d6dBet(boolean allow_5d6d_bet) {
		this.allow_5d6d_bet = allow_5d6d_bet;
		if(allow_5d6d_bet){
			allow_3d_bet = false;
			allow_4d_bet = false;
		}
		
		mBigKey.setEnable(allow_5d6d_bet);
		mSmallKey.setEnable(false);
		m4AKey.setEnable(false);
		mAKey.setEnable(false);
		mCKey.setEnable(false);
		mBoxKey.setEnable(false);
		mIBoxKey.setEnable(false);
		
		refreshKeyboard = true;
	}

	/**
	 * Only stored here; clear resets it to false and clone copies it.
	 */
	public void setCancel(boolean is_cancel) {
		this.is_cancel = is_cancel;
	}
	
	public void setRefreshKeyboard(boolean flag) {
		this.refreshKeyboard = flag;
	}
	
	/**
	 * Shows only from GONE, so a view set INVISIBLE elsewhere is not brought back by this call.
	 */
	public void show() {
		if(mKeyboardView.getVisibility() == View.GONE) {
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom);
		mKeyboardView.showWithAnimation(animation);
		}

	}

}
