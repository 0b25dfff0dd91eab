/*
 * Dialog button handler that closes the face chat creation fragment when it was built with refresh
 * set, and otherwise does nothing.
 */
package kr.co.solvemex.messenger.fragments;

import android.content.DialogInterface;

public final class CreateFaceChatDialogListener implements DialogInterface.OnClickListener {
    public final CreateFaceChatFragment fragment;
    public final boolean refresh;

    public CreateFaceChatDialogListener(CreateFaceChatFragment fragment, boolean  refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button behaves the same way.
        if (refresh) {
            fragment.hideSelf();
        }
    }
}
