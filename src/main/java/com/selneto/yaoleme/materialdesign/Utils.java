/*
 * Converts density-independent sizes to pixels, parses "dp"/"dip" strings to floats, and sums a
 * view's offsets up its parent chain to place it inside the window's content view.
 */
package com.selneto.yaoleme.materialdesign;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

public class Utils {
	
	/**
	 * The (int) cast truncates, so 1.5 dp at density 1.5 gives 2.25 px and returns 2.
	 */
	public static int dpToPx(float dp, Resources resources){
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
        return (int) px;    
    }
	
	/**
	 * "12dp" loses "dp" and "12dip" loses "dip", both giving 12.0; other text throws
	 * NumberFormatException.
	 */
	public static float dipOrDpToFloat(String stringValue){
		return stringValue.indexOf("dp") != -1 ? Float.parseFloat(stringValue.replace("dp", "")) : Float.parseFloat(stringValue.replace("dip", ""));
	}
	
	/**
	 * Adds getTop() of each view up to and including the content view, e.g. tops 10 and 30 give
	 * 40.
	 */
	public static int getRelativeTop(View myView) {
	    if (myView.getId() == android.R.id.content)
	        return myView.getTop();
	    else
	        return myView.getTop() + getRelativeTop((View) myView.getParent());
	}

	public static int getRelativeLeft(View myView) {
	    if (myView.getId() == android.R.id.content)
	        return myView.getLeft();
	    else
	        return myView.getLeft() + getRelativeLeft((View) myView.getParent());
	}

}
