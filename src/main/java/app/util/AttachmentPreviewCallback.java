/*
 * Turns loaded attachment data into a preview screen: when the loader delivers data, the callback
 * checks its runtime type against the captured kind and, on a match, builds an Intent carrying the
 * captured file name and type and starts the preview activity from the captured activity.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import kr.co.solvemex.messenger.activities.AttachmentPreviewActivity;
import kr.co.solvemex.messenger.utils.PreviewLoader;

// PreviewLoader.DataLoader that opens AttachmentPreviewActivity for the loaded content.
// `kind` selects the content type:
//   0 = plain-text String → ATTACHMENT_TYPE.TEXT, passed as the "content" extra
//   1 = PDF bytes         → ATTACHMENT_TYPE.PDF, handed over through setPdfData
// Data of any other type is ignored.
public final class AttachmentPreviewCallback implements PreviewLoader.DataLoader {

    public final int kind;
    public final Activity activity;
    public final String fileName;

    public AttachmentPreviewCallback(int kind, FragmentActivity activity, String fileName) {
        this.kind = kind;
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public final void onDataLoaded(Object data) {
        // Only 0 selects text; any other kind takes the PDF branch. Null data fails both
        // instanceof checks, so it opens nothing, and kind 0 with byte[] data is likewise ignored.
        switch (kind) {
            case 0:
                if (data instanceof String) {
                    Intent instance = new Intent(activity, AttachmentPreviewActivity.class);
                    instance.putExtra("fileName", fileName);
                    instance.putExtra("attachmentType", AttachmentPreviewActivity.ATTACHMENT_TYPE.TEXT);
                    instance.putExtra("content", (String) data);
                    activity.startActivity(instance);
                }
                break;
            default:
                if (data instanceof byte[]) {
                    Intent instance = new Intent(activity, AttachmentPreviewActivity.class);
                    instance.putExtra("fileName", fileName);
                    instance.putExtra("attachmentType", AttachmentPreviewActivity.ATTACHMENT_TYPE.PDF);
                    // The bytes go through a static setter rather than an extra, and are stored
                    // before startActivity is called.
                    AttachmentPreviewActivity.setPdfData((byte[]) data);
                    activity.startActivity(instance);
                }
                break;
        }
    }
}
