/*
 * Static helpers that write the color-space and config fields of a BitmapFactory.Options object in
 * place. Setting inPreferredColorSpace to null leaves the choice to the decoder, and clearing the
 * out fields drops values left over from an earlier decode.
 */
package app.bitmapoptions;

import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

public final class BitmapOptionsHelper {
    public static void resetPreferredColorSpace(BitmapFactory.Options options) {
        options.inPreferredColorSpace = null;
    }

    public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    public static void resetOutColorSpace(BitmapFactory.Options options) {
        options.outColorSpace = null;
    }

    public static void resetOutConfig(BitmapFactory.Options options) {
        options.outConfig = null;
    }
}
