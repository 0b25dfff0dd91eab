/*
 * Routes an attachment to the right preview path, chosen mostly by the lower-cased extension of
 * its file name. Listed archive, video and similar formats only show a toast; office documents and
 * images open AttachmentPreviewActivity with a viewer type and a URL; text-like files and PDFs are
 * handed back to the caller's PreviewLoaderListener with an AttachmentPreviewCallback; anything
 * else opens the activity with just the file name. The listener supplies the file type, id, image
 * URL and MIME type, and each is read only in the branch that uses it.
 */
package kr.co.solvemex.messenger.utils;

import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.solvemex.messenger.Account;
import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.activities.AttachmentPreviewActivity;
import kr.co.solvemex.messenger.networks.WebService;

import app.util.AttachmentPreviewCallback;

public class PreviewLoader {

    /**
     * Checks run in a fixed order: download-only list, office list, image list, text (MIME type
     * first, then extension), and finally the .pdf suffix. The first match wins, so an extension
     * that appears in two lists follows the earlier one.
     */
    public static void openPreview(FragmentActivity context, String fileName, PreviewLoaderListener listener) {
        String extension = PreviewLoader.getFileExtension(fileName);
        // Formats that cannot be previewed in the app
        boolean isDownloadableOnly;
        // An empty extension (no dot, or a trailing dot) falls to default, so such files are not
        // blocked and go on to the later checks.
        switch (extension) {
            case "ai":
            case "gz":
            case "rm":
            case "arj":
            case "asf":
            case "avi":
            case "bat":
            case "bin":
            case "f4v":
            case "eps":
            case "exe":
            case "flv":
            case "iso":
            case "lha":
            case "mkv":
            case "mp4":
            case "mov":
            case "mpg":
            case "psd":
            case "rar":
            case "svg":
            case "swf":
            case "tar":
            case "wmv":
            case "zip":
            case "mpeg":
            case "webm":
            case "avchd":
                isDownloadableOnly = true;
                break;
            default:
                isDownloadableOnly = false;
        }

        if (!isDownloadableOnly) {
            // The intent is built before the viewer type is known; the office and image branches
            // add extras to it, and the final fall-through starts it with only the file name.
            Intent previewIntent = new Intent(context, AttachmentPreviewActivity.class);
            previewIntent.putExtra("fileName", fileName);

            extension = PreviewLoader.getFileExtension(fileName);
            boolean usePolarisViewer;
            switch (extension) {
                case "doc":
                case "docx":
                case "ppt":
                case "pptx":
                case "xls":
                case "xlsx":
                case "hwp":
                    usePolarisViewer = true;
                    break;
                default:
                    usePolarisViewer = false;
            }

            if (usePolarisViewer) {
                previewIntent.putExtra("attachmentType", AttachmentPreviewActivity.ATTACHMENT_TYPE.POLARIS);

                Account account = Account.getInstance(context);
                StringBuilder urlBuilder = new StringBuilder();
                // Example: type "F", id "42" and name "my report.docx" give <docs
                // URL>?type=F&file_id=42&view_mode=read&title=my+report.docx, because URLEncoder
                // turns spaces into +. The domain comes from the Account instance for this
                // context.
                urlBuilder.append(WebService.getDocsUrl(account.getDomain())).append("?type=").append(listener.getFileType()).append("&file_id=").append(listener.getFileId()).append("&view_mode=read&");
                try {
                    urlBuilder.append("title").append("=").append(URLEncoder.encode(fileName, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.getMessage();
                }

                previewIntent.putExtra("url", urlBuilder.toString());
            } else {
                extension = PreviewLoader.getFileExtension(fileName);
                boolean useImageViewer;
                switch (extension) {
                    case "bmp":
                    case "gif":
                    case "jpeg":
                    case "jpg":
                    case "png":
                    case "webp":
                        useImageViewer = true;
                        break;
                    default:
                        useImageViewer = false;
                        break;
                }
                if (useImageViewer) {
                    previewIntent.putExtra("attachmentType", AttachmentPreviewActivity.ATTACHMENT_TYPE.IMAGE);
                    previewIntent.putExtra("url", listener.getImageUrl());
                } else {
                    String mimeType = listener.getMimeType();
                    boolean isTextFile = mimeType.startsWith("text/") || mimeType.equals("application/json");
                    if (!isTextFile) {
                        // The extension list is the fallback for files whose MIME type is not
                        // textual, for example application/octet-stream.
                        extension = PreviewLoader.getFileExtension(fileName);
                        switch (extension) {
                            case "txt":
                            case "rtf":
                            case "xml":
                            case "html":
                            case "htm":
                            case "java":
                            case "kt":
                            case "cpp":
                            case "c":
                            case "bat":
                            case "md":
                                isTextFile = true;
                                break;
                            default:
                                isTextFile = false;
                        }
                    }

                    if (isTextFile) {
                        // Text and PDF previews are not started here: the listener gets a callback
                        // carrying code 0 or 1 with the context and name, and the early return
                        // skips the shared startActivity below.
                        listener.onOpenText(new AttachmentPreviewCallback(0, context, fileName));
                        return;
                    } else if (fileName.toLowerCase().endsWith(".pdf")) {
                        listener.onOpenPdf(new AttachmentPreviewCallback(1, context, fileName));
                        return;
                    } else {
                        // Reached for every other previewable file; this intent carries fileName
                        // only, with no attachmentType or url extra.
                        context.startActivity(previewIntent);
                        return;
                    }
                }
            }

            // Shared start for the office and image branches, which both fall through to here.
            context.startActivity(previewIntent);
        } else {
            // Blocked formats never build an intent or call the listener.
            Toast.makeText(context, R.string.unsupported_preview_file_format, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the text after the last dot, lower-cased. Examples: "Report.Final.DOCX" gives
     * "docx", "README" gives "", ".hidden" gives "hidden", and "notes." gives "" because split
     * drops trailing empty parts. A null name throws.
     */
    private static String getFileExtension(String fileName) {
        String[] parts = fileName.split("\\.");
        return parts.length > 1 ? parts[parts.length - 1].toLowerCase() : "";
    }

    /**
     * Implemented by the caller of openPreview; it supplies the attachment's metadata on demand
     * and takes over text and PDF previews.
     */
    public interface PreviewLoaderListener {
        void onOpenPdf(AttachmentPreviewCallback callback);

        void onOpenText(AttachmentPreviewCallback callback);

        String getFileType();

        String getImageUrl();

        String getFileId();

        String getMimeType();
    }

    public interface DataLoader {
        void onDataLoaded(Object data);
    }
}
