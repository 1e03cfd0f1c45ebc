package app.precache;

/**
 * Static helpers shared by the app's classes.
 */
public final class AppHelpers {

    private AppHelpers() {
    }

    /**
     * The distribution channel written into the installed APK's signing block (pair id 0x71777777,
     * a JSON object with a "channel" key), or null when the APK carries none or cannot be read.
     */
    public static String getChannel(android.content.Context context) {
        try (java.io.RandomAccessFile apk = new java.io.RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            int tailSize = (int) Math.min(apk.length(), 0xFFFF + 22);
            byte[] tail = new byte[tailSize];
            apk.seek(apk.length() - tailSize);
            apk.readFully(tail);
            java.nio.ByteBuffer end = java.nio.ByteBuffer.wrap(tail).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            for (int eocd = tailSize - 22; eocd >= 0; eocd--) {
                if (end.getInt(eocd) != 0x06054b50) {
                    continue;
                }
                // The signing block ends with its size and the magic right before the central directory.
                long directoryOffset = end.getInt(eocd + 16) & 0xFFFFFFFFL;
                if (directoryOffset < 32) {
                    return null;
                }
                byte[] footer = new byte[24];
                apk.seek(directoryOffset - 24);
                apk.readFully(footer);
                java.nio.ByteBuffer foot = java.nio.ByteBuffer.wrap(footer).order(java.nio.ByteOrder.LITTLE_ENDIAN);
                long blockSize = foot.getLong(0);
                if (!"APK Sig Block 42".equals(new String(footer, 8, 16, java.nio.charset.StandardCharsets.US_ASCII)) || blockSize < 24 || blockSize > directoryOffset - 8) {
                    return null;
                }
                byte[] pairs = new byte[(int) (blockSize - 24)];
                apk.seek(directoryOffset - blockSize);
                apk.readFully(pairs);
                java.nio.ByteBuffer block = java.nio.ByteBuffer.wrap(pairs).order(java.nio.ByteOrder.LITTLE_ENDIAN);
                while (block.remaining() >= 12) {
                    long pairSize = block.getLong();
                    int id = block.getInt();
                    if (pairSize < 4 || pairSize - 4 > block.remaining()) {
                        return null;
                    }
                    byte[] value = new byte[(int) (pairSize - 4)];
                    block.get(value);
                    if (id == 0x71777777) {
                        return new org.json.JSONObject(new String(value, java.nio.charset.StandardCharsets.UTF_8)).optString("channel", null);
                    }
                }
                return null;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The process-wide betterPlayerCache cache, created by CacheDataSourceFactory on first use. */
    public static volatile androidx.media3.datasource.cache.SimpleCache cache;

    /** Returns the value, or throws IllegalStateException with the message when it is null. */
    public static <T> T requireSet(T value, String message) {
        if (value == null) {
            throw new IllegalStateException(message);
        }
        return value;
    }

    /** Returns the value, or throws NullPointerException with the message when it is null. */
    public static <T> T checkNotNull(T value, String message) {
        return java.util.Objects.requireNonNull(value, message);
    }

    /** Throws IllegalStateException when the given state does not hold. */
    public static void check(boolean state) {
        if (!state) {
            throw new IllegalStateException();
        }
    }

    /**
     * The emoji font configuration served by a system font provider that handles the emoji-font
     * load action, or null when the device has none.
     */
    public static app.tasks.FontProviderRequest createFontConfig(android.content.Context context) {
        android.content.pm.PackageManager pm = context.getPackageManager();
        for (android.content.pm.ResolveInfo info : pm.queryIntentContentProviders(new android.content.Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)) {
            android.content.pm.ProviderInfo provider = info.providerInfo;
            if (provider == null || provider.applicationInfo == null || (provider.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 0) {
                continue;
            }
            try {
                java.util.List<byte[]> certs = new java.util.ArrayList<>();
                for (android.content.pm.Signature signature : pm.getPackageInfo(provider.packageName, android.content.pm.PackageManager.GET_SIGNATURES).signatures) {
                    certs.add(signature.toByteArray());
                }
                android.provider.FontRequest request = new android.provider.FontRequest(provider.authority, provider.packageName, "emojicompat-emoji-font", java.util.Collections.singletonList(certs));
                return new app.tasks.FontProviderRequest(new app.tasks.FontProviderState(context, request));
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                // the provider's package went away; try the next one
            }
        }
        return null;
    }
}
