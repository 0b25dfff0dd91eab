/*
 * Turns a Uri into a file-system path or a display name. getPath returns the path of a file Uri
 * (or one with no scheme) directly, and gives null for any scheme other than content. For document
 * Uris it picks a branch by authority: the primary external storage volume, MediaStore image,
 * video or audio rows, or public downloads. Any other content Uri is looked up directly. Each
 * lookup goes through getDataColumn, a one-row query of the DATA column that turns a missing row
 * or a provider error into null.
 */
package kr.co.solvemex.android.common;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

public class FileUtils {

    /**
     * Returns the file-system path behind a file or content Uri, or null when the provider does not
     * expose one (callers then read the content through the content resolver).
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A null scheme is handled like a file Uri, so a bare path such as "/sdcard/a.jpg" comes
        // back unchanged.
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(scheme)) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids have the form "type:rest", so "image:42" splits into ["image", "42"]
            // and "primary:DCIM/a.jpg" into ["primary", "DCIM/a.jpg"].
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Only the primary volume resolves. A secondary volume or an id with no colon
                // gives null.
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                // split[1] is the row id in the chosen MediaStore table. It is passed as a
                // selection argument, not pasted into the query.
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                try {
                    // The whole document id must be numeric. A non-numeric id makes parseLong
                    // throw, and the method returns null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(DocumentsContract.getDocumentId(uri)));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            return null;
        }
        return getDataColumn(context, uri, null, null);
    }

    /**
     * Same as getPath.
     */
    public static String getFilePath(Context context, Uri uri) {
        return getPath(context, uri);
    }

    /**
     * The name the provider shows for the Uri, or its last path segment when it has none.
     */
    public static String getDisplayName(Context context, Uri uri) {
        String name = null;
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // The try-with-resources closes the cursor. If the query fails or finds no row, name
            // stays null and the last path segment is used.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            } catch (RuntimeException ignored) {
            }
        }
        return name != null ? name : uri.getLastPathSegment();
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Only the first row is read. A null cursor, no rows or a RuntimeException from the
        // provider all give null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
        }
        return null;
    }
}
