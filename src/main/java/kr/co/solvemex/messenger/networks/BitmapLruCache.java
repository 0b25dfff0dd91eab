/*
 * Volley image cache backed by an LRU map keyed by image URL. Entries are weighed in bytes, so
 * maxSize is a byte budget.
 */
package kr.co.solvemex.messenger.networks;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache implements ImageLoader.ImageCache {
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    /**
     * The weight is the bitmap's pixel storage, row bytes times height. For example, 100 rows of
     * 400 bytes count as 40,000.
     */
    @Override
    protected final int sizeOf(Object key, Object value) {
        Bitmap bitmap = (Bitmap)value;
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return (Bitmap) get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
