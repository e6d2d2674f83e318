package com.selneto.yaoleme.materialdesign;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A filled rectangular button; its colour is set with setBackgroundColor.
 */
public class ButtonRectangle extends Button {

	public ButtonRectangle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
