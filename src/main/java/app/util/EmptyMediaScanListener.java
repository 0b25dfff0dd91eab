package app.util;

import android.media.MediaScannerConnection;
import android.net.Uri;

// Media scan completion callback that does nothing.
public final class EmptyMediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    /**
     * Path and URI are both ignored, so a failed scan goes unnoticed.
     */
    @Override
    public final void onScanCompleted(String s, Uri uri) {
    }
}
