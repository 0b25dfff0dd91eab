/*
 * First step of the non-NOTE search chain: it stores the favorite matches in the fragment's
 * orgTree, then starts the group search. The search text is carried in normalized so that every
 * step queries the same string.
 */
package kr.co.solvemex.messenger.fragments;

import java.util.List;

import kr.co.solvemex.messenger.networks.RepositoryCallback;
import kr.co.solvemex.messenger.networks.Result;
import kr.co.solvemex.messenger.room_database.entities.crossref.FavoritesAndUsersCrossRef;

class FavoritesQueryCallback implements RepositoryCallback<List<FavoritesAndUsersCrossRef>> {
    final ContactFragment fragment;
    final String normalized;

    FavoritesQueryCallback(ContactFragment fragment, String normalized) {
        this.fragment = fragment;
        this.normalized = normalized;
    }

    @Override
    public void onSuccess(Result.Success<List<FavoritesAndUsersCrossRef>> result) {
        fragment.orgTree.onFavoritesSearch(result);

        ContactFragment.searchGroups(fragment, this.normalized);
    }
}
