package com.selneto.yaoleme.materialdesign;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A thin bar that runs without a known end.
 */
public class ProgressBarIndeterminate extends ProgressBar {

	public ProgressBarIndeterminate(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setIndeterminate(true);
	}
}
