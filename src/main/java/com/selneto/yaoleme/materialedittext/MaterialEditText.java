package com.selneto.yaoleme.materialedittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field with its hint shown until something is typed.
 */
public class MaterialEditText extends EditText {

	public MaterialEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
