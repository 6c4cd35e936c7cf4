package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush SDK's JPushInterface: there is no push service here, so it keeps the
 * client's state in memory: initialised, the alias set for this device, and whether push is stopped.
 */
public class JPushInterface {
    private static boolean initialised;
    private static boolean stopped;
    private static String alias = "";

    public static void init(Context context) {
        initialised = true;
    }

    /** The callback is the SDK's alias-result callback; callers pass null and no result is reported. */
    public static void setAlias(Context context, String newAlias, Object callback) {
        alias = newAlias == null ? "" : newAlias;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }
}
