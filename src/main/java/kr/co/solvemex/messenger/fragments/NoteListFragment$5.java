package kr.co.solvemex.messenger.fragments;

import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.activities.MainActivity;
import kr.co.solvemex.messenger.adapters.NoteAdapter;
import kr.co.solvemex.messenger.models.Note;
import kr.co.solvemex.messenger.networks.WebService;
import kr.co.solvemex.messenger.utils.Utility;

/**
 * 선택한 쪽지 삭제 결과 리스너
 */
class NoteListFragment$5 extends WebService.SolvemexNetworkListener
{
  final NoteListFragment fragment;
  final List notes;

  /**
   * These are the notes sent for deletion. On success they are removed from the adapter and the
   * badge is lowered by how many of them were unread.
   */
  NoteListFragment$5(NoteListFragment fragment, ArrayList notes) {
    this.fragment = fragment;
    this.notes = notes;
  }

  @Override
  public HashMap<String, String> createHeaders() {
    HashMap<String, String> headers = new HashMap<>();
    WebService.addAuthHeaders(fragment.activity, headers);
    return headers;
  }

  @Override
  public void onError(int errorCode, String errorMessage) {
    Utility.showOkDialog(fragment.activity, errorMessage, null);
  }

  @Override
  public void onSuccess(String response) {
    // The toast shows how many notes were deleted.
    Toast.makeText(fragment.activity, fragment.getString(R.string.notes_deleted_count, notes.size()), Toast.LENGTH_LONG).show();
    int unreadCount = 0;
    for (Note note : (List<Note>) notes) {
      if (!note.isRead()) {
        ++unreadCount;
      }
    }

    if(unreadCount > 0) {
      MainActivity mainActivity = (MainActivity) fragment.activity;
      // For example, a badge of 7 with 2 unread among the deleted notes becomes 5. The badge is
      // left alone when none were unread.
      mainActivity.setNoteBadge(mainActivity.getNoteBadgeCount() - unreadCount);
    }

    NoteAdapter adapter = (NoteAdapter) fragment.noteRecyclerView.getAdapter();
    adapter.removeItems(this.notes);
    adapter.clearCheckedItems();
    fragment.updateEmptyView(adapter.getItemCount() < 1);
  }
}
