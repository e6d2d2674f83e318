/*
 * Converts a dp value to whole pixels with the context's display density, truncating any fraction.
 */
package com.selneto.yaoleme.materialedittext;

import android.content.Context;
import android.util.TypedValue;

class Density {
	
	public static int dp2px(Context context, float dp){
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        return (int) px;  
	}

}
