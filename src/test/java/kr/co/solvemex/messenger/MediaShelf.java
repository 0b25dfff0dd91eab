/*
 * Serves media-store requests in tests from one static list of files, where each file's list index
 * is its row id. query lists the gallery newest first for the image collection URI. insert appends
 * a file named by the row's display name under the cache's media folder and returns a URI ending
 * in its index, which openFile turns back into that file. onCreate clears the list, so images must
 * be added after the provider is created.
 */
package kr.co.solvemex.messenger;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/** The phone's media store for chat tests: the gallery's images, and the Downloads rows the app inserts. */
public class MediaShelf extends ContentProvider {
    /**
     * Shared by the tests and the provider; the position in the list is the id that query, insert
     * and openFile use.
     */
    static final List<File> files = new ArrayList<>();
    static File dir;

    /** Puts an image into the gallery (newest last). */
    static void addImage(File image) {
        files.add(image);
    }

    @Override
    public boolean onCreate() {
        files.clear();
        // Inserted rows become files in this folder, which is created here so later writes have a
        // parent directory.
        dir = new File(getContext().getCacheDir(), "media");
        dir.mkdirs();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Only image collection URIs get rows. The collection path has three segments, so an item
        // URI with an appended id returns null, as does any other URI.
        if (!uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()) || uri.getPathSegments().size() > 3) return null;
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media._ID});
        // Rows are walked from the end of the list so that the newest image comes first; the _ID
        // column keeps the list index.
        for (int i = files.size() - 1; i >= 0; i--) cursor.addRow(new Object[]{files.get(i).getAbsolutePath(), i});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        files.add(new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
        // The returned id is the new entry's index; for example, with two files already listed,
        // the URI ends in 2.
        return ContentUris.withAppendedId(uri, files.size() - 1);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The id is used directly as a list index, so an id outside the list throws instead of
        // returning a descriptor.
        File f = files.get((int) ContentUris.parseId(uri));
        return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
