package com.sk.view.keyboard;

import android.app.Activity;
import android.inputmethodservice.KeyboardView;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;

/**
 * This forwards soft-key presses to the activity as key events and toggles the draw-type keys on
 * press.
 */
public class BasicOnDrawTypeKeyboardActionListener implements KeyboardView.OnKeyboardActionListener {

    private static final String TAG = "BasicOnDrawTypeKeyboardActionListener";
    private Activity mTargetActivity;

    /**
     * Nothing in this class sets this flag to true.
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
            // The flags make feedback ignore both the system and the view settings once it is
            // enabled.
            mKeyboardView.performHapticFeedback(
                    HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
            );
        }
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        long eventTime = System.currentTimeMillis();
        // Only an ACTION_DOWN event is dispatched, and primaryCode is used directly as the key
        // code.
        KeyEvent event = new KeyEvent(eventTime, eventTime,
                KeyEvent.ACTION_DOWN, primaryCode, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        mTargetActivity.dispatchKeyEvent(event);
    }

    @Override
    public void onPress(int primaryCode) {
        performHapticFeedback();


        // bet-type keys show no preview
        if(primaryCode == 0 ||
                primaryCode == 1 ||
                primaryCode == 2 ||
                primaryCode == 3 ||
                primaryCode == 5) {
            // The preview stays off until onRelease turns it back on.
            mKeyboard.mKeyboardView.setPreviewEnabled(false);
        }

        // close key
        if (primaryCode == 135) {
            mKeyboard.hide();
        }

        // draw-type keys 151..158
        if (primaryCode == 151) {
            mKeyboard.vMagnumKey.toggle();
        } else if (primaryCode == 152) {
            mKeyboard.vPmKey.toggle();
        } else if (primaryCode == 153) {
            mKeyboard.vTotoKey.toggle();
        } else if (primaryCode == 154) {
            mKeyboard.vSgKey.toggle();
        } else if (primaryCode == 155) {
            mKeyboard.vSabahKey.toggle();
        } else if (primaryCode == 156) {
            mKeyboard.vSandakanKey.toggle();
        } else if (primaryCode == 157) {
            mKeyboard.vSarawakKey.toggle();
        } else if (primaryCode == 158) {
            mKeyboard.vHlKey.toggle();
        }

    }

    @Override
    public void onRelease(int primaryCode) {
        // The preview is re-enabled on every release, so disabling it for one press never carries
        // over to the next key.
        mKeyboard.mKeyboardView.setPreviewEnabled( true );
    }

    @Override public void onText(CharSequence text) {}
    @Override public void swipeLeft() {}
    @Override public void swipeRight() {}
    @Override public void swipeDown() {}
    @Override public void swipeUp() {}
}
