package kr.co.solvemex.messenger.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a photo before it is sent: scales it down to a maximum side, applies the EXIF rotation
 * (re-encoding drops the tag) and writes a JPEG into the cache directory.
 */
public class Compressor {
    private final Context context;
    private int maxSide = 1920;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    private int quality = 90;

    public Compressor(Context context) {
        this.context = context;
    }

    /** Longest side at most 1280 px. */
    public Compressor useLowResolution() {
        maxSide = 1280;
        return this;
    }

    /** JPEG output, the smallest of the formats for photos. */
    public Compressor useMinimumSize() {
        format = Bitmap.CompressFormat.JPEG;
        return this;
    }

    /** JPEG quality 80. */
    public Compressor useDefaultQuality() {
        quality = 80;
        return this;
    }

    /** Writes the compressed copy and returns it; the source file is left as it is. */
    public File compressToFile(File source) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + source);
        }

        // Power-of-two subsampling first, then an exact scale to the maximum side.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }

        Matrix matrix = new Matrix();
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > maxSide) {
            float scale = (float) maxSide / side;
            matrix.postScale(scale, scale);
        }
        int orientation = new ExifInterface(source.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(270);
        }
        if (!matrix.isIdentity()) {
            Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (transformed != bitmap) {
                bitmap.recycle();
                bitmap = transformed;
            }
        }

        File dir = new File(context.getCacheDir(), "compressed");
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create " + dir);
        }
        File target = new File(dir, source.getName());
        FileOutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(format, quality, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return target;
    }
}
