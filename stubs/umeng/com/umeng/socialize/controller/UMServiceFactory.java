/*
 * Stand-in for the Umeng SDK, which no package registry serves: only the members the app calls.
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
