package kr.co.solvemex.messenger.fragments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.solvemex.messenger.activities.MainActivity;
import kr.co.solvemex.messenger.adapters.NoteAdapter;
import kr.co.solvemex.messenger.models.Note;
import kr.co.solvemex.messenger.networks.WebService;
import kr.co.solvemex.messenger.utils.Utility;

/**
 * 선택한 쪽지 읽음 처리 결과 리스너
 */
class NoteListFragment$6 extends WebService.SolvemexNetworkListener
{
  final NoteListFragment fragment;
  final List notes;

  NoteListFragment$6(NoteListFragment fragment, ArrayList notes) {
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
    int unreadCount = 0;
    for (Note note : (List<Note>) notes) {
      if (!note.isRead()) {
        ++unreadCount;
      }

      // Each note is marked read only after it is counted, so the count covers only notes that
      // were unread before this call.
      note.setRead(true);
    }

    ((NoteAdapter) fragment.noteRecyclerView.getAdapter()).clearCheckedItems();
    MainActivity mainActivity = (MainActivity) fragment.activity;
    // Unlike deletion, setNoteBadge is called here even when unreadCount is 0.
    mainActivity.setNoteBadge(mainActivity.getNoteBadgeCount() - unreadCount);
  }
}
