/*
 * Describes one attachment by service, file name and file sequence number, plus the source each
 * constructor takes: a file path, a file size or a content Uri. Fields that the chosen constructor
 * does not set keep their Java defaults, null or 0. A Bitmap can be attached later.
 */
package kr.co.solvemex.messenger.models;

import android.graphics.Bitmap;
import android.net.Uri;

public class AttachInfo {
    private String service;
    private String fileName;
    private long fileSeq;
    private String filePath;
    private Bitmap bitmap;
    private Uri uri;
	private long fileSize;

    public AttachInfo(String service, String fileName, long fileSeq, String filePath) {
        this.service = service;
        this.fileName = fileName;
        this.fileSeq = fileSeq;
        this.filePath = filePath;
    }

    public AttachInfo(String service, String fileName, long fileSeq, long fileSize) {
        this.service = service;
        this.fileName = fileName;
        this.fileSeq = fileSeq;
        this.fileSize = fileSize;
    }

    public AttachInfo(String service, String fileName, long fileSeq, Uri uri) {
        this.service = service;
        this.fileName = fileName;
        this.fileSeq = fileSeq;
        this.uri = uri;
    }

    /**
     * Null until setBitmap is called, because no constructor sets it.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Set by the path constructor or by setFilePath; the other constructors leave it null.
     */
    public String getFilePath() {
        return filePath;
    }

    public long getFileSeq() {
        return fileSeq;
    }

    public String getService() {
        return service;
    }

    /**
     * Non-null only when the Uri constructor was used.
     */
    public Uri getUri() {
        return uri;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSeq(long fileSeq) {
        this.fileSeq = fileSeq;
    }

    public void setService(String service) {
        this.service = service;
    }
}
