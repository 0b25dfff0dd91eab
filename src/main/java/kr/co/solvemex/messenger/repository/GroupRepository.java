/*
 * Mirrors the server's member group list into the local group table. requestGroups posts the
 * device id and domain as a form. On success, a RepositoryTask of type 1 calls saveGroups, which
 * replaces every stored row, and then forwards the body to the caller's listener. saveGroups and
 * getGroup do not catch exceptions, unlike getGroups and clearGroups.
 */
package kr.co.solvemex.messenger.repository;

import androidx.sqlite.db.SimpleSQLiteQuery;

import java.util.List;
import java.util.concurrent.ExecutorService;

import app.dispatch.ListenerNotifier;
import kr.co.solvemex.messenger.Account;
import kr.co.solvemex.messenger.controller.NetworkController;
import kr.co.solvemex.messenger.models.responseDto.GroupInfoResponseDto;
import kr.co.solvemex.messenger.models.responseDto.responseParser.GroupInfoResponseParser;
import kr.co.solvemex.messenger.models.responseDto.responseParser.ResponseParser;
import kr.co.solvemex.messenger.networks.RepositoryCallback;
import kr.co.solvemex.messenger.networks.Result;
import kr.co.solvemex.messenger.networks.WebService;
import kr.co.solvemex.messenger.room_database.dao.GroupDao;
import kr.co.solvemex.messenger.room_database.entities.GroupEntity;
import app.tasks3.WorkInitializerTask;

public class GroupRepository {

    private final GroupDao dao;
    private final ExecutorService executor;
    private final ResponseParser<GroupInfoResponseDto> parser;

    public GroupRepository(GroupDao dao, ExecutorService executor, GroupInfoResponseParser parser) {
        this.dao = dao;
        this.executor = executor;
        this.parser = parser;
    }

    public final List<GroupEntity> getGroups() {
        List<GroupEntity> list = null;
        try {
            list = dao.getAll();
        } catch (Exception ignored) {}
        return list;
    }

    public final GroupEntity getGroup(long no) {
        return dao.findByNo(no);
    }

    /**
     * The request goes through WebService.postForm. Both network callbacks are re-posted on the
     * executor before they reach the caller's listener, the error path with code 1.
     */
    public final void requestGroups(NetworkController networkController, Account account, WebService.SolvemexNetworkListener listener){
        WebService.SolvemexNetworkListener l = new WebService.SolvemexNetworkListener() {

            @Override
            public void onSuccess(String response) {
                executor.execute(new RepositoryTask(GroupRepository.this, response, listener, 1));
            }

            @Override
            public void onError(int errorCode, String message) {
                executor.execute(new ListenerNotifier(listener, errorCode, message, 1));
            }
        };
        String uid = account.getDeviceId();
        String domain = account.getDomain();
        WebService.postForm(WebService.getMessengerUrl("member_group_list"), "uid=" + uid + "&domain=" + domain, l);
    }

    /**
     * Runs inside RepositoryTask type 1 with no catch. A null parse result or a DAO error throws
     * out of the task before listener.onSuccess is called, and a failure after deleteAll leaves
     * the table empty or only partly filled.
     */
    static void saveGroups(GroupRepository repository, String response) {
        GroupInfoResponseDto dto = repository.parser.parse(response);
        GroupDao dao = repository.dao;
        dao.deleteAll(); //refresh
        // One counter runs across all data entries, so the order is global. Two groups in the
        // first entry and one in the second get orders 0, 1 and 2.
        int order = 0;
        for (GroupInfoResponseDto.Datum datum : dto.getData()) {
            for (GroupInfoResponseDto.Groupinfo groupinfo : datum.getGroupinfos()) {
                dao.insert(groupinfo.toGroupEntity(order));
                order += 1;
            }
        }
    }

    public final void fetchGroups(){
        executor.execute(new WorkInitializerTask(3, this));
    }

    /**
     * Runs on the calling thread. queryGroupsAsync reaches it through task type 3.
     */
    public static void queryGroups(GroupRepository repository, RepositoryCallback callback, SimpleSQLiteQuery query) {
        callback.onSuccess(new Result.Success<>(repository.dao.query(query)));
    }

    public final void queryGroupsAsync(SimpleSQLiteQuery query, RepositoryCallback<List<GroupEntity>> callback) {
        executor.execute(new RepositoryTask(this, callback, query, 3));
    }

    /**
     * Failures are ignored, so callers cannot tell whether the table was emptied.
     */
    public static void clearGroups(GroupRepository repository) {
        try {
            repository.dao.deleteAll();
        } catch (Exception ignored) {}
    }
}
