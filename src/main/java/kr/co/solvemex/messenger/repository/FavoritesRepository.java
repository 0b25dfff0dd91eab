/*
 * Keeps the stored favorite groups and their member links in step with the server, and serves
 * reads from them. requestFavorites sends the request through NetworkController. A successful body
 * goes to a RepositoryTask on the executor, which runs refreshFavorites to parse, empty both
 * tables and reinsert, and only then passes the body to the caller's listener. The synchronous
 * getters swallow DAO exceptions and return null, while queryFavorites lets them propagate.
 * Refresh, query and clear tasks can run at once on different pool threads against the same DAO,
 * with no ordering between them.
 */
package kr.co.solvemex.messenger.repository;

import android.content.Context;

import androidx.sqlite.db.SimpleSQLiteQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

import app.dispatch.ListenerNotifier;
import kr.co.solvemex.messenger.controller.NetworkController;
import kr.co.solvemex.messenger.models.User;
import kr.co.solvemex.messenger.models.responseDto.FavoriteResponseDto;
import kr.co.solvemex.messenger.models.responseDto.responseParser.FavoritesResponseParser;
import kr.co.solvemex.messenger.networks.RepositoryCallback;
import kr.co.solvemex.messenger.networks.Result;
import kr.co.solvemex.messenger.networks.WebService;
import kr.co.solvemex.messenger.room_database.dao.FavoritesDao;
import kr.co.solvemex.messenger.room_database.entities.crossref.FavoritesAndUsersCrossRef;
import kr.co.solvemex.messenger.room_database.entities.join.FavoritesWithUser;
import app.tasks3.WorkInitializerTask;

public class FavoritesRepository {

    private final FavoritesDao dao;
    private final ExecutorService executor;
    private final FavoritesResponseParser parser;

    public FavoritesRepository(FavoritesDao dao, ExecutorService executor, FavoritesResponseParser parser) {
        this.dao = dao;
        this.executor = executor;
        this.parser = parser;
    }

    /**
     * Returns null rather than an empty list when the DAO call throws, so callers must check for
     * null.
     */
    public final List<FavoritesWithUser> getFavorites() {
        List<FavoritesWithUser> list = null;
        try {
            list = dao.getAll();
        } catch (Exception ignored) {}
        return list;
    }

    public final FavoritesAndUsersCrossRef getFavoriteCrossRef(final Long userNo) {
        try {
            return dao.findById(userNo);
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Collects each user's getUserSeq into one id list so the DAO does a single lookup. A null
     * array, a null element or a DAO failure all land in the catch and give null.
     */
    public final List<FavoritesAndUsersCrossRef> getFavoriteCrossRefsByUsers(User[] users) {
        List<FavoritesAndUsersCrossRef> list = null;
        try {
            ArrayList<Long> userNos = new ArrayList<>();
            for (User item : users) {
                userNos.add(item.getUserSeq());
            }
            list =  dao.findByIds(userNos);
        } catch (Exception ignored) {}
        return list;
    }

    /**
     * The caller's listener never gets the raw network callbacks. Success and failure are both
     * re-posted on the executor, so the listener runs on a pool thread, and on success it runs
     * only after the tables have been refreshed.
     */
    public final void requestFavorites(Context context, NetworkController networkController, WebService.SolvemexNetworkListener listener) {
        WebService.SolvemexNetworkListener l = new WebService.SolvemexNetworkListener() {

            @Override
            public HashMap<String, String> createHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                WebService.addAuthHeaders(context, headers);
                return headers;
            }

            @Override
            public void onSuccess(String response) {
                // Task type 0 makes RepositoryTask call refreshFavorites and then
                // listener.onSuccess with this same body.
                executor.execute(new RepositoryTask(FavoritesRepository.this, response, listener, 0));
            }

            @Override
            public void onError(int errorCode, String message) {
                executor.execute(new ListenerNotifier(listener, errorCode, message, 0));
            }
        };
        networkController.getFavorites(l);
    }

    /**
     * Both tables are emptied before the new rows go in. The response is parsed first, so a body
     * that cannot be parsed leaves the stored favorites in place. Errors are swallowed, and the
     * caller still gets onSuccess.
     */
    static void refreshFavorites(FavoritesRepository repository, String response) {
        FavoritesDao dao = repository.dao;
        try {
            List<FavoriteResponseDto> dtoList = repository.parser.parse(response);
            if (dtoList == null) return;
            dao.deleteAll();
            dao.clearAll();
            repository.saveFavorites(dtoList);
        } catch (Exception ignored) {}
    }

    /**
     * Entries that are not DEFAULT get consecutive order values in response order. The DEFAULT
     * entry is held back and stored last with the next value: for [A, DEFAULT, B], A gets 0, B
     * gets 1 and DEFAULT gets 2. If several entries are DEFAULT, only the last one is inserted.
     */
    private void saveFavorites(List<FavoriteResponseDto> dtoList) {
        FavoritesDao dao = this.dao;
        FavoriteResponseDto settingDto = null;
        int order = 0;
        for (FavoriteResponseDto dto : dtoList) {
            if (dto.getGroupType().equals("DEFAULT")) {
                settingDto = dto;
            } else {
                dao.insertWithUsers(dto.toFavoriteEntity(order), dto.getUserList());
                ++order;
            }
        }
        //note: default는 항상 맨 나중에 추가 됨
        if (settingDto != null) {
            dao.insertWithUsers(settingDto.toFavoriteEntity(order), settingDto.getUserList());
        }
    }

    public final void fetchFavorites(){
        // Hands this repository to a WorkInitializerTask with kind 2, run on the executor.
        executor.execute(new WorkInitializerTask(2, this));
    }

    /**
     * Runs on whichever thread calls it. A DAO exception is not caught, so the callback receives
     * nothing in that case.
     */
    public static void queryFavorites(FavoritesRepository repository, RepositoryCallback callback, SimpleSQLiteQuery query) {
        callback.onSuccess(new Result.Success<>(repository.dao.rawQuery(query)));
    }

    public final void queryFavoritesAsync(SimpleSQLiteQuery query, RepositoryCallback<List<FavoritesAndUsersCrossRef>> callback) {
        executor.execute(new RepositoryTask(this, callback, query, 2));
    }

    /**
     * Empties the same two tables as refreshFavorites, in the opposite order. A failure is ignored
     * and can leave only the first table cleared.
     */
    public static void clearFavorites(FavoritesRepository repository) {
        FavoritesDao dao = repository.dao;
        try{
            dao.clearAll();
            dao.deleteAll();
        } catch (Exception ignored) {}
    }
}
