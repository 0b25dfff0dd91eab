package kr.co.solvemex.messenger.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanner {
    private Context context = null;
    private MediaScannerConnection.MediaScannerConnectionClient client;
    private MediaScannerConnection connection;
    private String filePath;

    private MediaScanner(Context context) {
        this.context = context;
    }

    public static MediaScanner create(Context context) {
        return new MediaScanner(context);
    }

    /**
     * The connection is built once and then reused. Each call stores the path and connects, and
     * the scan begins in onMediaScannerConnected; if already connected, the scan begins at once.
     */
    public void scanFile(String filePath) {
        if (this.connection == null) {
            this.client = new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {
                    // The path is read when the connection comes up, so a later scanFile call made
                    // before then replaces the path to scan.
                    connection.scanFile(MediaScanner.this.filePath, null);
                }

                @Override
                public void onScanCompleted(String s, Uri uri) {
                    connection.disconnect();
                }
            };
            this.connection = new MediaScannerConnection(this.context, this.client);
        }

        this.filePath = filePath;

        if (connection.isConnected()) {
            connection.scanFile(filePath, null);
        } else {
            connection.connect();
        }
    }
}
