package com.selneto.yaoleme.userauth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selneto.yaoleme.utils.Log;
import com.selneto.yaoleme.utils.MyApplication;
import com.selneto.yaoleme.utils.YaohaoUtils;

/**
 * The logged-in person's data from the official site, kept in SharedPreferences so that it
 * outlives a restart. The site answers with a JSON object whose "success" tells whether the
 * answer was good.
 */
public class AuthUtils {
    private static final String TAG = "AuthUtils";
    private static final String PREFERENCE_AUTH = "auth";

    private static SharedPreferences getPreferences() {
        return MyApplication.getContext().getSharedPreferences(PREFERENCE_AUTH, Context.MODE_PRIVATE);
    }

    private static String get(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    private static void put(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }

    public static boolean getLoginStatus() {
        return getPreferences().getBoolean("loginStatus", false);
    }

    public static void setLoginStatus(boolean status) {
        getPreferences().edit().putBoolean("loginStatus", status).commit();
    }

    public static String getUserType() { return get("userType", "个人"); }
    public static void setUserType(String userType) { put("userType", userType); }
    public static String getMobile() { return get("mobile", ""); }
    public static void setMobile(String mobile) { put("mobile", mobile); }
    public static String getPassword() { return get("password", ""); }
    public static void setPassword(String password) { put("password", password); }
    public static String getSerialNumber() { return get("serialNumber", ""); }
    public static String getUserName() { return get("userName", ""); }
    public static String getRegisterTime() { return get("registerTime", ""); }
    public static String getIdType() { return get("idType", ""); }
    public static String getIdCode() { return get("idCode", ""); }
    public static String getApplyCode() { return get("applyCode", ""); }
    public static String getRegType() { return get("regType", ""); }
    public static String getBallotCount() { return get("ballotCount", "0"); }
    public static String getApplyStatus() { return get("applyStatus", ""); }
    public static String getConfirmStatus() { return get("confirmStatus", ""); }
    public static String getConfirmLimit() { return get("confirmLimit", ""); }
    public static String getFailedReason() { return get("failedReason", "null"); }

    /**
     * An accepted login carries the serial number that the other requests send back.
     */
    public static boolean handleAuthResponse(String res) {
        JsonObject json = parse(res);
        if (json == null) {
            return false;
        }
        put("serialNumber", text(json, "serialNumber"));
        return true;
    }

    public static boolean handleUserInfoResponse(String res) {
        JsonObject json = parse(res);
        if (json == null) {
            return false;
        }
        for (String key : new String[]{"userName", "registerTime", "idType", "idCode"}) {
            put(key, text(json, key));
        }
        return true;
    }

    /**
     * Stores the apply info; the ballot count is kept as a whole number and the confirm limit,
     * sent as yyyy-MM-dd, as yyyy年M月d日. Once it has arrived the expiry reminder and the
     * draw-result check are scheduled.
     */
    public static boolean handleApplyInfoResponse(String res) {
        JsonObject json = parse(res);
        if (json == null) {
            return false;
        }
        try {
            String ballotCount = String.valueOf(json.get("ballotCount").getAsInt());
            String[] limit = text(json, "confirmLimit").split("-");
            String confirmLimit = Integer.parseInt(limit[0]) + "年" + Integer.parseInt(limit[1])
                    + "月" + Integer.parseInt(limit[2]) + "日";
            for (String key : new String[]{"applyCode", "regType", "applyStatus",
                    "confirmStatus", "failedReason"}) {
                put(key, text(json, key));
            }
            put("ballotCount", ballotCount);
            put("confirmLimit", confirmLimit);
        } catch (RuntimeException e) {
            Log.e(TAG, "apply info " + e);
            return false;
        }
        YaohaoUtils.setZigeNotification(getConfirmLimit());
        YaohaoUtils.startYaohaoNotification();
        return true;
    }

    /**
     * Returns the answer's object when its "success" is true, otherwise null.
     */
    private static JsonObject parse(String res) {
        try {
            JsonObject json = new JsonParser().parse(res).getAsJsonObject();
            if (json.has("success") && json.get("success").getAsBoolean()) {
                return json;
            }
            Log.e(TAG, "refused: " + res);
        } catch (RuntimeException e) {
            Log.e(TAG, "bad answer: " + res);
        }
        return null;
    }

    /**
     * A missing or null value is kept as the text "null".
     */
    private static String text(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? "null" : value.getAsString();
    }
}
