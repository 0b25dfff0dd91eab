/*
 * Listener for three unrelated callbacks that share one BaseFragment field. Fragment results and
 * swipe-to-refresh both act on a NoteListFragment, while room buttons act on a
 * CreateFaceChatFragment. Each callback casts the fragment to the type it needs, so an instance
 * works only for the callbacks that match the fragment it was built with. The wrong pairing throws
 * ClassCastException.
 */
package app.zalbero;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kr.co.solvemex.messenger.adapters.FacechatRoomAdapter;
import kr.co.solvemex.messenger.fragments.BaseFragment;
import kr.co.solvemex.messenger.fragments.CreateFaceChatFragment;
import kr.co.solvemex.messenger.fragments.NoteListFragment;
import kr.co.solvemex.messenger.models.FacechatVacantRoom;

public final class BaseFragmentResultListener implements SwipeRefreshLayout.OnRefreshListener, FragmentResultListener, FacechatRoomAdapter.ButtonListener {
    public final BaseFragment fragment;

    public BaseFragmentResultListener(BaseFragment baseFragment) {
        this.fragment = baseFragment;
    }

    @Override // androidx.fragment.app.FragmentResultListener
    public final void onFragmentResult(String str, Bundle bundle) {
        NoteListFragment noteListFragment = (NoteListFragment) this.fragment;
        int i = NoteListFragment.ZERO;
        noteListFragment.getClass();
        // getBoolean returns false when the key is missing, so a result without note_list_update
        // leaves the list unchanged.
        if (bundle.getBoolean("note_list_update")) {
            noteListFragment.reloadWithCount();
        }
    }

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public final void onRefresh() {
        NoteListFragment noteListFragment = (NoteListFragment) this.fragment;
        int i = NoteListFragment.ZERO;
        // A swipe always refreshes everything, with no condition, unlike the fragment result
        // above.
        NoteListFragment.refreshAll(noteListFragment);
    }

    @Override // kr.co.solvemex.messenger.adapters.FacechatRoomAdapter.ButtonListener
    public final void onRoomAction(FacechatVacantRoom facechatVacantRoom) {
        CreateFaceChatFragment.createRoom((CreateFaceChatFragment) this.fragment, facechatVacantRoom);
    }
}
