package kr.co.solvemex.messenger.activities;

import android.content.DialogInterface;

/**
 * Dialog button actions chosen by kind: 0, 1 and 4 close their activity, while 2, 3 and any other
 * value reconnect through networkController. The which argument is ignored, so every button acts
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
                ((ChatActivity$1) target).this$0.finish();
                return;
            }

            case 1: {
                ((ChatActivity$1$1) target).this$1.this$0.finish();
                return;
            }

            case 2: {
                LoginActivity$1 listener = (LoginActivity$1) target;
                LoginActivity activity = listener.this$0;
                activity.networkController.connect(activity, true, activity.webSocketController,
                    new LoginActivity$1$1(listener));
                return;
            }

            case 3: {
                LoginActivity$5 listener = (LoginActivity$5) target;
                LoginActivity activity = listener.loginActivity;
                // Kind 3 passes false as the second argument, where kind 2 and the default pass
                // true.
                activity.networkController.connect(activity, false, activity.webSocketController,
                    new LoginActivity$5$1(listener));
                return;
            }

            case 4: {
                ((ShareDataActivity$6) target).this$0.finish();
                return;
            }

            default: {
                final BaseActivity baseActivity = (BaseActivity) target;
                baseActivity.networkController.connect(baseActivity, true, baseActivity.webSocketController,
                    new BaseActivity$4(baseActivity));
            }
        }
    }
}
