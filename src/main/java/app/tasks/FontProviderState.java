/*
 * Fetches an emoji font through the platform font provider on a chosen executor and completes a
 * ResultFuture with the typeface plus the raw font bytes, or with the failure. setCallback reads
 * executor under lock and hands load to it, so executor must be set before setCallback is called.
 * load runs the fetch, the byte read and the typeface build in that order, and any failure goes to
 * setException.
 */
package app.tasks;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.FontRequest;
import android.provider.FontsContract;

import app.common.ResultFuture;
import app.emoji.EmojiResult;

import java.io.InputStream;
import java.util.concurrent.Executor;

/**
 * Fetches the emoji font from a font provider and hands the result, or the failure, to the
 * callback. The fetch runs on executor, which the loader sets under lock before the callback.
 */
public final class FontProviderState {
    public final Object lock = new Object();
    public Executor executor;
    public final Context context;
    public final FontRequest request;

    public FontProviderState(Context context, FontRequest request) {
        this.context = context;
        this.request = request;
    }

    public void setCallback(ResultFuture callback) {
        Executor target;
        synchronized (lock) {
            target = executor;
        }
        target.execute(() -> load(callback));
    }

    private void load(ResultFuture cb) {
        try {
            // Only the first font of the family is used below, and a font result code of 0 is the
            // only accepted case.
            FontsContract.FontFamilyResult family = FontsContract.fetchFonts(context, null, request);
            if (family.getStatusCode() != FontsContract.FontFamilyResult.STATUS_OK) {
                throw new RuntimeException("fetchFonts failed (" + family.getStatusCode() + ")");
            }
            FontsContract.FontInfo[] fonts = family.getFonts();
            if (fonts == null || fonts.length == 0 || fonts[0].getResultCode() != 0) {
                throw new RuntimeException("fetchFonts result is not OK.");
            }
            Uri uri = fonts[0].getUri();
            byte[] data;
            // The bytes are read separately from buildTypeface so that EmojiResult carries both.
            // Try-with-resources closes the stream before the typeface is built.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                if (in == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                data = in.readAllBytes();
            }
            Typeface typeface = FontsContract.buildTypeface(context, null, fonts);
            if (typeface == null) {
                throw new RuntimeException("Failed to load font.");
            }
            cb.setResult(new EmojiResult(typeface, data));
        } catch (Throwable t) {
            cb.setException(t);
        }
    }
}
