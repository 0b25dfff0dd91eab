/*
 * Gives a dialog one click action fixed at construction, and casts the target to the type its kind
 * expects, so a mismatched pair fails with ClassCastException only on the click. Kinds 2 and 3
 * both call LoginActivity's networkController.unregisterPush with its webSocketController. They
 * differ in the boolean flag, true for 2 and false for 3, and in the result listener,
 * RestartLoginListener or AccountResetListener. The default kind makes the same call from a
 * BaseActivity with flag true and BaseActivity.PushUnregisterListener.
 */
package kr.co.solvemex.messenger.activities;

import android.content.DialogInterface;

/**
 * Dialog button actions chosen by kind: 0, 1 and 4 close their activity, while 2, 3 and any other
 * value log out through networkController.unregisterPush. The which argument is ignored, so every button acts
 * the same.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                ((ChatListener) target).activity.finish();
                return;
            }

            case 1: {
                ((ErrorDialogRunnable) target).listener.activity.finish();
                return;
            }

            case 2: {
                LoginActivity listener = (LoginActivity) target;
                LoginActivity activity = listener;
                activity.networkController.unregisterPush(activity, true, activity.webSocketController,
                    new RestartLoginListener(activity));
                return;
            }

            case 3: {
                LoginActivity listener = (LoginActivity) target;
                LoginActivity activity = listener;
                activity.networkController.unregisterPush(activity, false, activity.webSocketController,
                    new AccountResetListener(activity));
                return;
            }

            case 4: {
                ((ShareDataActivity) target).finish();
                return;
            }

            default: {
                final BaseActivity baseActivity = (BaseActivity) target;
                baseActivity.networkController.unregisterPush(baseActivity, true, baseActivity.webSocketController,
                    new BaseActivity.PushUnregisterListener(baseActivity));
            }
        }
    }
}
