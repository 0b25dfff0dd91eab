/*
 * Uses one int in two ways, picked by kind. With kind 0 it is a string resource shown as a long
 * toast over the message list handler's activity. With any other kind it is a visibility constant
 * applied to MyProfileActivity's file loading image.
 */
package kr.co.solvemex.messenger.activities;

import android.widget.Toast;

import kr.co.solvemex.messenger.R;

public final class ToastRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    public ToastRunnable(int value, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    public final void run() {
        switch (kind) {
            case 0: {
                Toast.makeText(((ChatActivity.MessageListHandler) target).activity, value, Toast.LENGTH_LONG).show();
                return;
            }

            default: {
                MyProfileActivity myProfileActivity = (MyProfileActivity) target;
                myProfileActivity.findViewById(R.id.fileLoadingImg).setVisibility(value);
            }
        }
    }
}
