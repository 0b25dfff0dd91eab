/*
 * Second step of the search chain: it adds the group matches to orgTree, then starts the unit and
 * user search with the same text carried in normalized.
 */
package kr.co.solvemex.messenger.fragments;

import java.util.List;

import kr.co.solvemex.messenger.networks.RepositoryCallback;
import kr.co.solvemex.messenger.networks.Result;
import kr.co.solvemex.messenger.room_database.entities.GroupEntity;

class GroupsQueryCallback implements RepositoryCallback<List<GroupEntity>> {
    final ContactFragment fragment;
    final String normalized;

    GroupsQueryCallback(ContactFragment fragment, String normalized) {
        this.fragment = fragment;
        this.normalized = normalized;
    }

    @Override
    public void onSuccess(Result.Success<List<GroupEntity>> result) {
        fragment.orgTree.onGroupSearch(result);

        ContactFragment.searchUsers(fragment, this.normalized);
    }
}
