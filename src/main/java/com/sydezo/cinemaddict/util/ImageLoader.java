package com.sydezo.cinemaddict.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a film still from the app's assets; the stills are plain image files.
 */
public class ImageLoader {

    /**
     * A missing asset throws IOException; data that does not decode gives null. The stream is
     * closed either way.
     */
    public static Bitmap loadBitmap(Context context, String name) throws IOException {
        try (InputStream stream = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(stream);
        }
    }
}
