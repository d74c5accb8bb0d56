/*
 * Bridges an on-screen KeyboardView to an Activity for the bet keyboard. Each key becomes a
 * synthetic key-down event dispatched to the activity, while onPress updates BetKeyboard itself by
 * toggling the pressed bet-type key and hiding the keyboard on its close key. The preview bubble
 * is turned off for the five bet-type keys on press and turned back on for every key on release.
 */
package com.sk.view.keyboard;

import android.app.Activity;
import android.inputmethodservice.KeyboardView;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;

public class BasicOnKeyboardActionListener implements KeyboardView.OnKeyboardActionListener {

    private static final String TAG = "BasicOnKeyboardActionListener";
    private Activity mTargetActivity;

    /**
     * Left false and never changed in this class, so the vibration below is skipped.
     */
    private boolean enableHapticFeedback = false;
    private CustomKeyboardView mKeyboardView;
    private BetKeyboard mKeyboard;

    public BasicOnKeyboardActionListener(Activity mTargetActivity, CustomKeyboardView mKeyboardView, BetKeyboard mKeyboard) {
        this.mTargetActivity = mTargetActivity;
        this.mKeyboard = mKeyboard;
        this.mKeyboardView = mKeyboardView;
    }

    private void performHapticFeedback(){
        if(enableHapticFeedback){
            mKeyboardView.performHapticFeedback(
                    HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
            );
        }
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        long eventTime = System.currentTimeMillis();
        KeyEvent event = new KeyEvent(eventTime, eventTime,
                KeyEvent.ACTION_DOWN, primaryCode, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        mTargetActivity.dispatchKeyEvent(event);
    }

    @Override
    public void onPress(int primaryCode) {
        performHapticFeedback();


        // bet-type keys show no preview
        if(primaryCode == VirtualKey.KEY_BIG ||
                primaryCode == VirtualKey.KEY_SMALL ||
                primaryCode == VirtualKey.KEY_4A ||
                primaryCode == VirtualKey.KEY_A ||
                primaryCode == VirtualKey.KEY_C) {
            mKeyboard.mKeyboardView.setPreviewEnabled(false);
        }

        // close key
        if (primaryCode == VirtualKey.KEY_HIDE_KEYBOARD) {
            mKeyboard.hide();
        }

        // The same five codes that disabled the preview are toggled here, so each bet-type key
        // press both hides the preview and flips that key's state.
        if (primaryCode == VirtualKey.KEY_BIG) {
            Log.d(TAG, "this.mKeyboard : " + mKeyboard);
            Log.d(TAG, "mKeyboard.mBigKey : " + mKeyboard.mBigKey);
            mKeyboard.mBigKey.toggle();
        } else if (primaryCode == VirtualKey.KEY_SMALL) {
            mKeyboard.mSmallKey.toggle();
        } else if (primaryCode == VirtualKey.KEY_4A) {
            mKeyboard.m4AKey.toggle();
        } else if (primaryCode == VirtualKey.KEY_A) {
            mKeyboard.mAKey.toggle();
        } else if (primaryCode == VirtualKey.KEY_C) {
            mKeyboard.mCKey.toggle();
        }


    }

    @Override
    public void onRelease(int primaryCode) {
        mKeyboard.mKeyboardView.setPreviewEnabled( true );
    }

    @Override public void onText(CharSequence text) {}
    @Override public void swipeLeft() {}
    @Override public void swipeRight() {}
    @Override public void swipeDown() {}
    @Override public void swipeUp() {}
}
