/*
 * Holds Volley's decoded images in memory, and the limit passed to LruCache and the size sizeOf
 * gives each bitmap are both in kilobytes, so eviction follows kilobyte totals.
 */
package com.dalteza.fusionapplication.data;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCache() {
        this(defaultCacheSize());
    }

    public BitmapLruCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    /**
     * Gives one eighth of the maximum heap in kilobytes, so a 256 MB heap gives 262144 / 8 = 32768
     * KB.
     */
    public static int defaultCacheSize() {
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8; //use 1/8th of the available memory for this memory cache.

        return cacheSize;
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return sizeInKb(key, bitmap);
    }

    protected int sizeInKb(String key, Bitmap bitmap) {
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
    }

    @Override
    public Bitmap getBitmap(String key) {
        return get(key);
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        put(key, bitmap);
    }
}
