/*
 * Bridges an on-screen KeyboardView to an Activity for the draw-type keyboard. Each key press
 * becomes a synthetic key-down event dispatched to the activity, while the press callbacks drive
 * the keyboard's own state. onPress turns off the key preview for bet-type keys, hides the
 * keyboard on its close key, and toggles the matching draw-type key on DrawTypeKeyboard. onRelease
 * turns the preview back on for every key.
 */
package com.sk.view.keyboard;

import android.app.Activity;
import android.inputmethodservice.KeyboardView;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;

public class BasicOnDrawTypeKeyboardActionListener implements KeyboardView.OnKeyboardActionListener {

    private static final String TAG = "BasicOnDrawTypeKeyboardActionListener";
    private Activity mTargetActivity;

    /**
     * No method in this class sets this to true, so performHapticFeedback does nothing unless this
     * changes.
     */
    private boolean enableHapticFeedback = false;
    private CustomDrawTypeKeyboardView mKeyboardView;
    private DrawTypeKeyboard mKeyboard;

    public BasicOnDrawTypeKeyboardActionListener(Activity mTargetActivity, CustomDrawTypeKeyboardView mKeyboardView,
            DrawTypeKeyboard virtualKeyboard) {
        this.mTargetActivity = mTargetActivity;
        this.mKeyboard = virtualKeyboard;
        this.mKeyboardView = mKeyboardView;
    }

    private void performHapticFeedback(){
        if(enableHapticFeedback){
            // Both ignore flags make the vibration happen even when the system or the view has
            // haptic feedback turned off.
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

        // draw-type keys 151..158
        if (primaryCode == VirtualKey.KEY_MAGNUM) {
            mKeyboard.vMagnumKey.toggle();
        } else if (primaryCode == VirtualKey.KEY_KUDA) {
            mKeyboard.vPmKey.toggle();
        } else if (primaryCode == VirtualKey.KEY_TOTO) {
            mKeyboard.vTotoKey.toggle();
        } else if (primaryCode == VirtualKey.KEY_SG) {
            mKeyboard.vSgKey.toggle();
        } else if (primaryCode == VirtualKey.KEY_SABAH) {
            mKeyboard.vSabahKey.toggle();
        } else if (primaryCode == VirtualKey.KEY_SANDAKAN) {
            mKeyboard.vSandakanKey.toggle();
        } else if (primaryCode == VirtualKey.KEY_SARAWAK) {
            mKeyboard.vSarawakKey.toggle();
        } else if (primaryCode == VirtualKey.KEY_HL) {
            mKeyboard.vHlKey.toggle();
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
