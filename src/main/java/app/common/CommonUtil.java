package app.common;

import android.os.Build;

/**
 * Platform facts and small conversions shared by the media code.
 */
public final class CommonUtil {
    /** The device's API level. */
    public static final int sdkInt = Build.VERSION.SDK_INT;

    private CommonUtil() {
    }

    /** Lowercase hex, two digits per byte. */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
