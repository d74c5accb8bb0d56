package com.sk.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A check box that carries an identifier, the Bluetooth address of the printer row it belongs to.
 */
public class CustomCheckBox extends CheckBox {

	private String identifier;

	public CustomCheckBox(Context context) {
		super(context);
	}

	public CustomCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
}
