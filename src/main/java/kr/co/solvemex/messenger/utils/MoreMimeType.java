/*
 * Maps a file extension to a MIME type, asking the platform MimeTypeMap first and falling back to
 * a built-in table of office formats; an unknown extension yields an empty string instead of null.
 * Each of the two constants builds its own copy of the table, so INSTANCE and MoreMimeType answer
 * alike.
 */
package kr.co.solvemex.messenger.utils;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Map;

public enum MoreMimeType {
    INSTANCE,
    MoreMimeType;

    private Map<String, String> extensionMimeTypes = new HashMap<>();

    /**
     * Runs once per constant when the enum is first loaded.
     */
    MoreMimeType() {
        this.extensionMimeTypes.put("hwp", "application/hwp");
        this.extensionMimeTypes.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        this.extensionMimeTypes.put("xltx", "application/vnd.openxmlformats-officedocument.spreadsheetml.template");
        this.extensionMimeTypes.put("potx", "application/vnd.openxmlformats-officedocument.presentationml.template");
        this.extensionMimeTypes.put("ppsx", "application/vnd.openxmlformats-officedocument.presentationml.slideshow");
        this.extensionMimeTypes.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        this.extensionMimeTypes.put("sldx", "application/vnd.openxmlformats-officedocument.presentationml.slide");
        this.extensionMimeTypes.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        this.extensionMimeTypes.put("dotx", "application/vnd.openxmlformats-officedocument.wordprocessingml.template");
        this.extensionMimeTypes.put("xlam", "application/vnd.ms-excel.addin.macroEnabled.12");
        this.extensionMimeTypes.put("xlsb", "application/vnd.ms-excel.sheet.binary.macroEnabled.12");
    }

    public String getMimeType(String extension) {
        // Both lookups use the lowercased extension without a dot, so DOCX and docx match; a null
        // extension throws.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (mimeType == null) {
            mimeType = this.extensionMimeTypes.get(extension.toLowerCase());
        }
        return mimeType == null ? "" : mimeType;
    }
}
