package com.tortetro.anysdklib.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tortetro.anysdklib.sub.AnySDKSubBase;

public class AnySDKUtil {

    /** The name of the application's meta-data that holds the game id. */
    public static final String GAME_ID = "game_id";

    public static boolean isDebugMode() {
        return Boolean.TRUE.equals(AnySDKSubBase.isDebugMode);
    }

    /**
     * The game id from the app manifest's meta-data, as the asked type; null when absent. A number
     * there reads as a String too.
     */
    public static <T> T getGameId(Class<T> type) {
        try {
            ApplicationInfo info = AnySDKSubBase.appContext.getPackageManager().getApplicationInfo(
                    AnySDKSubBase.appContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(GAME_ID);
            if (value != null && type == String.class) {
                value = String.valueOf(value);
            }
            return type.cast(value);
        } catch (PackageManager.NameNotFoundException e) {
            LogTool.w("AnySDKUtil", e);
            return null;
        }
    }
}
