package kr.co.solvemex.messenger.fragments;

import java.util.List;

import kr.co.solvemex.messenger.networks.RepositoryCallback;
import kr.co.solvemex.messenger.networks.Result;
import kr.co.solvemex.messenger.room_database.entities.crossref.UnitAndUsersCrossRef;

/**
 * Hands query results to the fragment along with the keyword that started the query, which becomes
 * the adapter keyword.
 */
class NoteWriteFragment$6 implements RepositoryCallback<List<UnitAndUsersCrossRef>> {
    final NoteWriteFragment fragment;
    final String keyword;

    NoteWriteFragment$6(NoteWriteFragment noteWriteFragment, String str) {
        fragment = noteWriteFragment;
        keyword = str;
    }

    @Override
    public final void onSuccess(Result.Success<List<UnitAndUsersCrossRef>> success) {
        List<UnitAndUsersCrossRef> list = success.data;
        fragment.showReceiverSuggestions(keyword, list);
    }
}
