/*
 * Stand-in for the Umeng SDK, which no package registry serves: only the members the app calls.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
