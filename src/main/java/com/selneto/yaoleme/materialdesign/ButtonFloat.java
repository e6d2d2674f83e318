/*
 * A frame with a fixed background colour and one ImageView stretched to fill it; setIconDrawable
 * changes the picture, and getIcon hands the view out for other changes.
 */
package com.selneto.yaoleme.materialdesign;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A round action button holding one icon.
 */
public class ButtonFloat extends FrameLayout {
	private ImageView icon;

	public ButtonFloat(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFFF7043);
		icon = new ImageView(context);
		// Matches the parent in both directions, so the icon covers the whole frame.
		addView(icon, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setIconDrawable(Drawable drawable) {
		icon.setImageDrawable(drawable);
	}

	public ImageView getIcon() {
		return icon;
	}
}
