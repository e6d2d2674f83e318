/*
 * The Application subclass saves its context in a static field in onCreate, and every static
 * getter reads through that field, so none of them works before the application is created. The
 * skin index kept in the settings preferences picks the colour and the backgrounds from parallel
 * arrays. The other settings are flags that default to true.
 */
package com.selneto.yaoleme.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.selneto.yaoleme.R;

/**
 * Hands out the application context, the chosen skin and the stored settings.
 */
public class MyApplication extends Application {
    private static final String PREFERENCE_SETTINGS = "settings";
    private static final String KEY_SKIN = "skin";
    private static final String KEY_AUTO_UPDATE = "auto_update";
    private static final String KEY_PUSH = "push";
    // One entry per skin, in the order of R.array.skin_names.
    private static final int[] THEME_COLORS = {0xFF00897B, 0xFF3949AB};
    /**
     * Same order as THEME_COLORS; every stored skin must index all three arrays, so only 0 or 1 is
     * valid.
     */
    private static final int[] PORT_RESOURCE_IDS = {R.drawable.bg_teal_port, R.drawable.bg_indigo_port};
    private static final int[] LAND_RESOURCE_IDS = {R.drawable.bg_teal_land, R.drawable.bg_indigo_land};

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    private static SharedPreferences getSettings() {
        return context.getSharedPreferences(PREFERENCE_SETTINGS, Context.MODE_PRIVATE);
    }

    public static int getSkin() {
        // Skin 0 applies until a skin has been stored.
        return getSettings().getInt(KEY_SKIN, 0);
    }

    public static void setSkin(int skin) {
        // commit writes synchronously, so the value is saved before recreate rebuilds the screen.
        getSettings().edit().putInt(KEY_SKIN, skin).commit();
    }

    public static int getThemeColor() {
        return THEME_COLORS[getSkin()];
    }

    public static Drawable getThemeDrawable() {
        // A new drawable is made on each call, so each action bar gets its own.
        return new ColorDrawable(getThemeColor());
    }

    public static int getPortResourceId() {
        return PORT_RESOURCE_IDS[getSkin()];
    }

    public static int getLandResourceId() {
        return LAND_RESOURCE_IDS[getSkin()];
    }

    public static boolean getAutoUpdate() {
        return getSettings().getBoolean(KEY_AUTO_UPDATE, true);
    }

    public static void setAutoUpdate(boolean autoUpdate) {
        getSettings().edit().putBoolean(KEY_AUTO_UPDATE, autoUpdate).commit();
    }

    public static boolean getPush() {
        return getSettings().getBoolean(KEY_PUSH, true);
    }

    public static void setPush(boolean push) {
        getSettings().edit().putBoolean(KEY_PUSH, push).commit();
    }

    public static int getNavigationBarHeight() {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform has no such dimension, and the height is then
        // 0.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
