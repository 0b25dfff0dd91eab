/*
 * Decodes an image file off the main thread at reduced size and rotates it upright from its EXIF
 * orientation. It then delivers the bitmap to an ImageView or to a LoadBitmapListener, whichever
 * the chosen constructor set. Any failure before decoding yields null. A failure after decoding
 * leaves the scaled but unrotated bitmap.
 */
package kr.co.solvemex.messenger.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.widget.ImageView;

public class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
    private LoadBitmapListener listener;
    private ImageView imageView;
    int width, height;

    public LoadImageTask(ImageView imageView, int width, int height) {
        this.width = width;
        this.height = height;
        this.imageView = imageView;
    }

    public LoadImageTask(LoadBitmapListener listener, int width, int height) {
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap bitmap = null;
        int orientation = 1;

        try {
            String filePath = params[0];

            // Decode image size
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions into options and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            int photoWidth = options.outWidth;
            int photoHeight = options.outHeight;

            // Determine how much to scale down the image
            int scaleFactor = Math.max(photoWidth / width, photoHeight / height);

            // The larger ratio is used so that both sides fit: a 4000x3000 photo for a 1000x1000
            // target gives max(4, 3) = 4. BitmapFactory treats values below 1 as 1, and a target
            // width or height of 0 throws ArithmeticException above, which is caught below.
            options.inSampleSize = scaleFactor;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(filePath, options);

            ExifInterface eInterface = new ExifInterface(filePath);
            orientation = eInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, orientation);

            int degree = 0;
            switch(orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
            Matrix matrix = new Matrix();
            // degree stays 0 for every orientation other than the three rotations, so flips and
            // the normal orientation are not rotated.
            if(orientation != ExifInterface.ORIENTATION_UNDEFINED) {
                matrix.preRotate(degree);
            }
            // After the full decode, options.outWidth and outHeight hold the sampled bitmap's
            // size, so the whole bitmap passes through the matrix, and filtering smooths the
            // rotated pixels.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, options.outWidth, options.outHeight, matrix, true);

        }catch(Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {

        if(imageView != null) {
            imageView.setTag(null);
            imageView.setImageBitmap(bitmap);
        }

        if(listener != null) {
            listener.onBitmapLoaded(bitmap);
        }
    }

    public interface LoadBitmapListener {
        void onBitmapLoaded(Bitmap bitmap);
    }

}
