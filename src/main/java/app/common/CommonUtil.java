package app.common;

import android.os.Build;

import app.precache.ByteFormatter;

import kotlin.collections.ArraysKt;

/**
 * Platform facts and small conversions shared by the media code.
 */
public final class CommonUtil {
    /** The device's API level. */
    public static final int sdkInt = Build.VERSION.SDK_INT;

    private CommonUtil() {
    }

    /** Lowercase hex, two digits per byte, through the same byte formatter as KeyFetcher's keys. */
    public static String toHexString(byte[] bytes) {
        return ArraysKt.joinToString(bytes, "", "", "", -1, "...", new ByteFormatter(0));
    }
}
