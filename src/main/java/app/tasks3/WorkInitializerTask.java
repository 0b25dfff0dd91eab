/*
 * Wraps one repository clear call as a Runnable so it can be posted and run later; the untyped
 * target is cast to the repository type that kind names.
 */
package app.tasks3;

import kr.co.solvemex.messenger.repository.FavoritesRepository;
import kr.co.solvemex.messenger.repository.GroupRepository;
import kr.co.solvemex.messenger.repository.OrgRepository;

// Runnable that calls a static method on the captured target, selected by `kind`:
//   2 = FavoritesRepository.clearFavorites
//   3 = GroupRepository.clearGroups
//   4 = OrgRepository.clearOrg
public final class WorkInitializerTask implements Runnable {

    public final int kind;
    public final Object target;

    public WorkInitializerTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Only 2 and 3 are matched; any other kind, including 0 or 1, runs clearOrg, and a target
        // of the wrong type throws ClassCastException.
        switch (kind) {
            case 2: FavoritesRepository.clearFavorites((FavoritesRepository) target); break;
            case 3: GroupRepository.clearGroups((GroupRepository) target); break;
            default: OrgRepository.clearOrg((OrgRepository) target); break;
        }
    }
}
