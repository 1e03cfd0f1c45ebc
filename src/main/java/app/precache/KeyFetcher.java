package app.precache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.FileDataSource;
import androidx.media3.datasource.cache.CacheDataSink;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.SimpleCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class KeyFetcher {

    public static final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void storeKey(Context context, String scope, String url, byte[] key) throws IOException, NoSuchAlgorithmException {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        if (key.length != 16) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        fetchKey(context, scope, url, key);
    }

    public static byte[] fetchKey(Context context, String scope, String url, byte[] body) throws IOException, NoSuchAlgorithmException {
        if (scope.length() <= 0) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        String cacheKey = computeCacheKey(scope, url);
        Context applicationContext = context.getApplicationContext();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        SimpleCache cache = HlsCacheProvider.INSTANCE.getCache(applicationContext);
        HlsCacheKeyFactory keyFactory = new HlsCacheKeyFactory(cacheKey, 2);
        ByteArrayDataSourceFactory byteArrayDataSourceFactory = body != null ? new ByteArrayDataSourceFactory(body) : null;
        DataSource upstream = byteArrayDataSourceFactory != null ? byteArrayDataSourceFactory.createDataSource() : null;
        // Without a body there is no upstream, so only what is already cached can be read
        CacheDataSink sink = upstream == null ? null : new CacheDataSink(cache, 5242880L, 20480);
        CacheDataSource dataSource = new CacheDataSource(cache, upstream, new FileDataSource(false), sink, keyFactory, 1, null);
        try {
            try {
                Uri uri = Uri.parse(url);
                AppHelpers.requireSet(uri, "The uri must be set.");
                dataSource.open(new DataSpec(uri, 0L, 1, null, Collections.emptyMap(), 0L, -1L, null, 0, null));
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(16);
                // One byte more than a key, so an oversized entry is detected
                byte[] buffer = new byte[17];
                while (byteArrayOutputStream.size() <= 16) {
                    int read = dataSource.read(buffer, 0, 17);
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(buffer, 0, read);
                }
                byte[] byteArrayData = byteArrayOutputStream.toByteArray();
                return byteArrayData.length == 16 ? byteArrayData : null;
            } catch (Exception ignored) {
                return null;
            }
        } finally {
            dataSource.close();
        }
    }

    public static String computeCacheKey(String scope, String url) throws IOException, NoSuchAlgorithmException {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = new Uri.Builder();
        String encodedPath = uri.getEncodedPath();
        builder.encodedPath(encodedPath == null ? "" : encodedPath);
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(queryParameterNames, "getQueryParameterNames(...)");
        ArrayList<String> keptNames = new ArrayList<>();
        for (String parameterName : queryParameterNames) {
            if (!kotlin.jvm.internal.Intrinsics.areEqual(parameterName, "auth_key")) {
                keptNames.add(parameterName);
            }
        }
        Iterator<String> nameIterator = kotlin.collections.CollectionsKt.sorted(keptNames).iterator();
        while (nameIterator.hasNext()) {
            String name = nameIterator.next();
            List<String> queryParameters = uri.getQueryParameters(name);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(queryParameters, "getQueryParameters(...)");
            Iterator<String> valueIterator = queryParameters.iterator();
            while (valueIterator.hasNext()) {
                builder.appendQueryParameter(name, valueIterator.next());
            }
        }
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = (scope + "\u0000" + builder.build()).getBytes(kotlin.text.Charsets.UTF_8);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        byte[] digest = messageDigest.digest(bytes);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
        return "key-v2:" + kotlin.collections.ArraysKt.joinToString(digest, "", "", "", -1, "...", new ByteFormatter(0));
    }
}
