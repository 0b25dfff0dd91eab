/*
 * Final step of every search chain, and the only step in NOTE mode: it adds unit and user matches
 * to orgTree. The redraw is skipped once the fragment no longer reports searching, so matches
 * arriving after the box was cleared stay off screen.
 */
package kr.co.solvemex.messenger.fragments;

import java.util.List;

import kr.co.solvemex.messenger.networks.RepositoryCallback;
import kr.co.solvemex.messenger.networks.Result;
import kr.co.solvemex.messenger.room_database.entities.crossref.UnitAndUsersCrossRef;

class OrgQueryCallback implements RepositoryCallback<List<UnitAndUsersCrossRef>> {
    final ContactFragment fragment;

    OrgQueryCallback(ContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Result.Success<List<UnitAndUsersCrossRef>> result) {
        fragment.orgTree.onUnitAndUsersSearch(result);

        if (fragment.searching) this.fragment.updateTreeView(fragment.orgTree.getNodesToView());
    }
}
