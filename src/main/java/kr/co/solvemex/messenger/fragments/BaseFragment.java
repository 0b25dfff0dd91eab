package kr.co.solvemex.messenger.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kr.co.solvemex.messenger.Account;
import kr.co.solvemex.messenger.activities.MainActivity;
import kr.co.solvemex.messenger.controller.NetworkController;
import kr.co.solvemex.messenger.controller.WebSocketController;
import kr.co.solvemex.messenger.utils.Utility;

/**
 * Base for this app's fragments. The cached fields below stay null until onActivityCreated has
 * run, so subclasses must not read them before that.
 */
public class BaseFragment extends Fragment {

    protected FragmentActivity activity;
    protected Account account;
    protected NetworkController networkController;
    protected WebSocketController webSocketController;

    // Hides the keyboard and hides this fragment without a back stack entry.
    protected final void hideSelf() {
        Utility.hideKeyboard(requireActivity(), null);
        final FragmentManager fragmentManager = getFragmentManager();
        // Nothing is hidden when getFragmentManager() returns null, so this can be called without
        // checking first.
        if (fragmentManager == null) return;
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setReorderingAllowed(true);
        transaction.hide(this);
        transaction.commit();
    }

    /**
     * Does nothing unless the host is a MainActivity, so calls from other hosts are dropped
     * without notice.
     */
    protected final void openInMain(BaseFragment fragment) {
        final FragmentActivity activity = this.activity;
        if (activity instanceof MainActivity) {
            final MainActivity mainActivity = (MainActivity) activity;
            mainActivity.showFragment(fragment);
        }
    }

    // Caches the host activity together with the shared account and controllers.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        account = Account.getInstance(activity);
        webSocketController = WebSocketController.getInstance(activity);
        networkController = NetworkController.getInstance(activity);
    }

}
