/*
 * Runs one of seven UI updates picked by kind, casting the target to the type each update needs.
 * Kinds 1, 3 and 4 show the network-disconnected dialog, with the button wired to
 * DialogClickListener kind 2, 4 or 5. Those kinds unregister push with RestartLoginListener, close
 * the share screen, or unregister push from a BaseActivity. Kind 0 refreshes a user list adapter,
 * 2 starts the login loading animation, 5 shows the account name on the profile screen, and any
 * other value reloads a ProfileActivity.
 */
package kr.co.solvemex.messenger.activities;

import android.graphics.drawable.AnimationDrawable;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.chat.view.UserListView;
import kr.co.solvemex.messenger.utils.Utility;

public final class UiUpdateRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public UiUpdateRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void run() {
        switch (kind) {
            case 0: {
                final UserListView.UserListViewAdapter adapter = (UserListView.UserListViewAdapter) target;
                adapter.notifyDataSetChanged();
                return;
            }

            case 1: {
                LoginActivity listener = (LoginActivity) target;
                Utility.showMessageResDialog(listener, R.string.network_disconnected,
                    new DialogClickListener(2, listener));
                return;
            }

            case 2: {
                LoginActivity listener = (LoginActivity) target;
                LoginActivity activity = listener;
                // The loading view's drawable must be an AnimationDrawable, or the cast throws;
                // start does nothing if the animation is already running.
                AnimationDrawable animationDrawable = (AnimationDrawable) activity.mLoginLoadingView.getDrawable();
                animationDrawable.start();
                return;
            }

            case 3: {
                ShareDataActivity listener = (ShareDataActivity) target;
                Utility.showMessageResDialog(listener, R.string.network_disconnected,
                    new DialogClickListener(4, listener));
                return;
            }

            case 4: {
                final BaseActivity baseActivity = (BaseActivity) target;
                Utility.showMessageResDialog(baseActivity, R.string.network_disconnected,
                    new DialogClickListener(5, baseActivity));
                return;
            }

            case 5: {
                MyProfileActivity myProfileActivity = (MyProfileActivity) target;
                myProfileActivity.name.setText(myProfileActivity.account.getName());
                return;
            }

            default:
                ProfileActivity.loadProfile((ProfileActivity) target);
        }
    }
}
