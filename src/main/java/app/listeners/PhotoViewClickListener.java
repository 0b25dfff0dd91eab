/*
 * Click handler for the photo viewer: action 0 closes PhotoViewActivity, and any other action
 * downloads its attachment.
 */
package app.listeners;

import android.view.View;

import kr.co.solvemex.messenger.activities.PhotoViewActivity;

public final class PhotoViewClickListener implements View.OnClickListener {
    public final int action;
    public final PhotoViewActivity activity;

    public PhotoViewClickListener(PhotoViewActivity photoViewActivity, int i) {
        this.action = i;
        this.activity = photoViewActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        PhotoViewActivity photoViewActivity = this.activity;
        // The action is fixed at construction, so each button needs its own instance with the
        // matching code.
        switch (i) {
            case 0:
                int i2 = PhotoViewActivity.DEFAULT_PAGE_INDEX;
                photoViewActivity.finish();
                return;
            default:
                PhotoViewActivity.downloadAttachment(photoViewActivity);
                return;
        }
    }
}
