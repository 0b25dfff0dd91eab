/*
 * Click handler shared by two activity screens. The action code decides which concrete activity
 * the stored BaseActivity is cast to, and what the click does.
 */
package app.listeners;

import android.view.View;

import kr.co.solvemex.messenger.activities.AttachmentPreviewActivity;
import kr.co.solvemex.messenger.activities.BaseActivity;
import kr.co.solvemex.messenger.activities.ChatActivity;

public final class ActivityClickListener implements View.OnClickListener {
    public final int action;
    public final BaseActivity activity;

    public ActivityClickListener(BaseActivity baseActivity, int i) {
        this.action = i;
        this.activity = baseActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        BaseActivity baseActivity = this.activity;
        // Action 0 closes an AttachmentPreviewActivity, and any other action hides the popups of a
        // ChatActivity. Pairing an action with the wrong activity type throws ClassCastException.
        switch (i) {
            case 0:
                AttachmentPreviewActivity attachmentPreviewActivity = (AttachmentPreviewActivity) baseActivity;
                int i2 = AttachmentPreviewActivity.DEFAULT_STATE;
                attachmentPreviewActivity.finish();
                return;
            default:
                ChatActivity.hidePopupsFromOutside((ChatActivity) baseActivity);
                return;
        }
    }
}
