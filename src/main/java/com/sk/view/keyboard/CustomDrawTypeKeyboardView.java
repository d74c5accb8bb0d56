package com.sk.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The view that shows the draw-type keyboard, shown like the bet keyboard's view.
 */
public class CustomDrawTypeKeyboardView extends CustomKeyboardView {

	public CustomDrawTypeKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
