/*
 * Stand-in for the Umeng SDK, which no package registry serves: only the members the app calls.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QQShareContent extends BaseShareContent {

    public QQShareContent() {
        super(SHARE_MEDIA.QQ);
    }
}
