/*
 * Runnable dispatcher for repository work: taskType picks a static repository method, and target,
 * arg1 and arg2 are cast to that method's parameters. Types 0 and 1 save a network body and then
 * pass it to a listener. Types 2 to 4 run a query for a callback, and any other value looks up
 * basic info.
 */
package kr.co.solvemex.messenger.repository;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import kr.co.solvemex.messenger.networks.RepositoryCallback;
import kr.co.solvemex.messenger.networks.WebService;

/**
 * Repository 작업을 실행하는 Runnable 클래스
 */
public final class RepositoryTask implements Runnable {

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                FavoritesRepository favoritesRepository = (FavoritesRepository)target;
                String response = (String)arg1;
                WebService.SolvemexNetworkListener solvemexNetworkListener = (WebService.SolvemexNetworkListener)arg2;
                // onSuccess follows even if the refresh failed, because refreshFavorites swallows
                // its errors.
                FavoritesRepository.refreshFavorites(favoritesRepository, response);
                solvemexNetworkListener.onSuccess(response);
                return;
            case 1:
                GroupRepository groupRepository = (GroupRepository)target;
                response = (String)arg1;
                solvemexNetworkListener = (WebService.SolvemexNetworkListener)arg2;
                // saveGroups does not catch, so an exception here skips the listener's onSuccess.
                GroupRepository.saveGroups(groupRepository, response);
                solvemexNetworkListener.onSuccess(response);
                return;
            case 2:
                FavoritesRepository.queryFavorites((FavoritesRepository)target, (RepositoryCallback)arg1, (SimpleSQLiteQuery)arg2);
                return;
            case 3:
                GroupRepository.queryGroups((GroupRepository)target, (RepositoryCallback)arg1, (SimpleSQLiteQuery)arg2);
                return;
            case 4:
                OrgRepository.queryOrg((OrgRepository)target, (RepositoryCallback)arg1, (SupportSQLiteQuery)arg2);
                return;
            // getBasicInfoAsync reaches this with type 5. arg1 is the domain number, and arg2 must
            // be a BasicInfoListener.
            default:
                OrgRepository.getBasicInfo((OrgRepository)target, (Long)arg1, (OrgRepository.BasicInfoListener)arg2);
                return;
        }
    }

    public RepositoryTask(Object target, Object arg1, Object arg2, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    public final Object target;
    public final Object arg1;
    public final Object arg2;
    public final int taskType;
}
