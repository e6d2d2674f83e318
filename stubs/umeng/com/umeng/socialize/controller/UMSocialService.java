/*
 * Stand-in for the Umeng SDK, which no package registry serves: only the members the app calls.
 * No platform server is reached: a share succeeds (code 200) only when the content last set is
 * for the platform asked for, otherwise it fails (code 40000).
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {
    private final SocializeConfig config = new SocializeConfig();
    private BaseShareContent media;

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareMedia(BaseShareContent media) {
        this.media = media;
    }

    public void postShare(Activity activity, SHARE_MEDIA platform,
                          SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        boolean ready = media != null && media.getPlatform() == platform;
        listener.onComplete(platform, ready ? 200 : 40000, new SocializeEntity());
    }
}
