package com.sk.view.keyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

/**
 * The view that shows the bet keyboard. It starts GONE and slides in when a bet line gets focus.
 */
public class CustomKeyboardView extends KeyboardView {

	public CustomKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showWithAnimation(Animation animation) {
		setVisibility(View.VISIBLE);
		startAnimation(animation);
	}
}
