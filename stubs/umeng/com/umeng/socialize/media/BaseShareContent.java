/*
 * Stand-in for the Umeng SDK, which no package registry serves: only the members the app calls.
 * The content one platform shares; each platform's class names its platform.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class BaseShareContent {
    private final SHARE_MEDIA platform;
    private String title;
    private String content;
    private String targetUrl;
    private UMImage image;

    protected BaseShareContent(SHARE_MEDIA platform) {
        this.platform = platform;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareContent(String content) {
        this.content = content;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage image) {
        this.image = image;
    }
}
