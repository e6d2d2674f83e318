package com.selneto.yaoleme.materialdesign;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button without a background; only its text shows.
 */
public class ButtonFlat extends Button {

	public ButtonFlat(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.TRANSPARENT);
	}
}
