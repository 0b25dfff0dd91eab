/*
 * Stores the organisation tree locally (units, their sub-units and unit-user links, plus user
 * rows) and refreshes it from the server. requestOrg puts an OrgTask on the executor. That task
 * reads the current unit count and calls getOrgList with an OrgUpdateListener. The listener's
 * success posts a second OrgTask, which runs saveOrgResponse and then notifies the caller.
 * saveOrgResponse chooses its work from the concrete response subtype and records the returned
 * tree and user keys on Account. The plain readers call the DAO without catching, while the save,
 * clear and basic-info paths swallow exceptions.
 */
package kr.co.solvemex.messenger.repository;

import android.content.Context;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import kr.co.solvemex.messenger.Account;
import kr.co.solvemex.messenger.controller.NetworkController;
import kr.co.solvemex.messenger.fragments.ContactBasicInfoListener;
import kr.co.solvemex.messenger.models.BasicInfo;
import kr.co.solvemex.messenger.models.User;
import kr.co.solvemex.messenger.models.responseDto.OrgListResponseDto;
import kr.co.solvemex.messenger.models.responseDto.responseParser.OrgResponseParser;
import kr.co.solvemex.messenger.models.responseDto.responseParser.ResponseParser;
import kr.co.solvemex.messenger.networks.RepositoryCallback;
import kr.co.solvemex.messenger.networks.Result;
import kr.co.solvemex.messenger.networks.WebService;
import kr.co.solvemex.messenger.room_database.dao.OrgDao;
import kr.co.solvemex.messenger.room_database.entities.UnitEntity;
import kr.co.solvemex.messenger.room_database.entities.crossref.UnitAndUsersCrossRef;
import kr.co.solvemex.messenger.room_database.entities.join.UnitWithUserAndMetainfo;
import kr.co.solvemex.messenger.utils.Utility;
import app.tasks3.WorkInitializerTask;

public class OrgRepository {
    private final OrgDao dao;
    /**
     * Package-visible so OrgUpdateListener can post its follow-up tasks on the same pool.
     */
    final ExecutorService executor;
    private final ResponseParser<OrgListResponseDto.Data> parser;

    public OrgRepository(OrgDao dao, ExecutorService executor, OrgResponseParser parser) {
        this.dao = dao;
        this.executor = executor;
        this.parser = parser;
    }

    public final List<UnitWithUserAndMetainfo> getUnitsWithUsers(long userNo) {
        return dao.findUnitsByUserNo(userNo);
    }

    public final List<UnitWithUserAndMetainfo> getAllUnits() {
        return dao.getAllUnits();
    }

    public final UnitAndUsersCrossRef getUnitCrossRef(final Long userNo) {
        return dao.findCrossRefByUserNo(userNo);
    }

    /**
     * A null array or a null element throws here, and nothing is caught.
     */
    public final List<UnitAndUsersCrossRef> getUnitCrossRefs(User[] users) {
        ArrayList<Long> userNos = new ArrayList<>();
        for (User user : users) {
            userNos.add(user.getUserSeq());
        }
        return dao.findUnitsByIds(userNos);
    }

    /**
     * The first step already runs on the executor, because requestOrgUpdate reads the unit table
     * before it sends the request.
     */
    public final void requestOrg(Context context, NetworkController networkController, WebService.SolvemexNetworkListener listener) {
        OrgTask task = new OrgTask(this, networkController, context, listener);
        executor.execute(task);
    }

    public static void requestOrgUpdate(OrgRepository repository, NetworkController networkController, Context context, WebService.SolvemexNetworkListener listener) {
        // Only the number of stored units goes to getOrgList, not their content.
        networkController.getOrgList(repository.dao.getAllUnits().size(), new OrgUpdateListener(repository, context, listener));
    }

    /**
     * A null parse result returns before Account or any table is touched. Every exception is
     * swallowed, so a failure after the deletes leaves the tree partly written and skips the key
     * updates at the end.
     */
    public final void saveOrgResponse(Account account, String response) {
        try {
            OrgListResponseDto.Data dataObj = parser.parse(response);
            if (dataObj == null) {
                return;
            }
            account.setUseOutBuddy(Utility.isAffirmative(dataObj.getSetting().getBuddyFlag()));
            account.setEnableDeleteMessage(Utility.isAffirmative(dataObj.getSetting().getIsEnableDeleteMessage()));
            OrgDao dao = this.dao;
            // The subtype decides the work. Multi and MultiReOrder clear units and links and then
            // write several group trees, while Full and ReOrder clear them and write one tree.
            // Only Multi, Full and ReUser write user rows. ReUser keeps the stored tree and only
            // inserts users.
            if (dataObj instanceof OrgListResponseDto.OrgListResponseDtoDataMulti) {
                OrgListResponseDto.OrgListResponseDtoDataMulti multi = (OrgListResponseDto.OrgListResponseDtoDataMulti)dataObj;
                dao.deleteAllCrossRefs();
                dao.deleteAllUnits();
                for (OrgListResponseDto.GroupInfos groupInfos : multi.getTreeInfo().getGroupInfos()) {
                    saveGroupInfos(groupInfos, account);
                }
                saveUserInfos(multi.getUserInfos());
            } else if (dataObj instanceof OrgListResponseDto.OrgListResponseDtoDataMultiReOrder) {
                OrgListResponseDto.OrgListResponseDtoDataMultiReOrder multiReOrder = (OrgListResponseDto.OrgListResponseDtoDataMultiReOrder)dataObj;
                dao.deleteAllCrossRefs();
                dao.deleteAllUnits();
                for (OrgListResponseDto.GroupInfos groupInfos : multiReOrder.getTreeInfo().getGroupInfos()) {
                    saveGroupInfos(groupInfos, account);
                }
            } else if (dataObj instanceof OrgListResponseDto.OrgListResponseDtoDataReUser) {
                saveUserInfos(((OrgListResponseDto.OrgListResponseDtoDataReUser)dataObj).getUserInfos());
            } else if (dataObj instanceof OrgListResponseDto.OrgListResponseDtoDataFull) {
                OrgListResponseDto.OrgListResponseDtoDataFull dataFull = (OrgListResponseDto.OrgListResponseDtoDataFull)dataObj;
                dao.deleteAllCrossRefs();
                dao.deleteAllUnits();
                saveGroupInfos(dataFull.getTreeInfo().getGroupInfos(), account);
                saveUserInfos(dataFull.getUserInfos());
            } else if (dataObj instanceof OrgListResponseDto.OrgListResponseDtoDataReOrder) {
                OrgListResponseDto.OrgListResponseDtoDataReOrder reOrder = (OrgListResponseDto.OrgListResponseDtoDataReOrder)dataObj;
                dao.deleteAllCrossRefs();
                dao.deleteAllUnits();
                saveGroupInfos(reOrder.getTreeInfo().getGroupInfos(), account);
            }
            // Reached for every non-null response, including a subtype that matches none of the
            // branches above.
            account.setTreeInfoKey(dataObj.getTreeInfoKey());
            account.setUserInfoKey(dataObj.getUserInfoKey());
        } catch (Exception ignored) {}
    }

    /**
     * When this tree's id equals the account's domain, its basicInfoNo and name become the
     * account's basic info. A null basicInfoNo throws here, and saveOrgResponse swallows it.
     */
    private void saveGroupInfos(OrgListResponseDto.GroupInfos groupInfos, Account account) {
        List<UnitEntity> unitEntityList = groupInfos.toUnitEntities();
        for (UnitEntity unit : unitEntityList) {
            saveUnitRecursive(unit);
        }
        if (account.getDomain().equals(groupInfos.id)) {
            account.setBasicInfoNo(groupInfos.basicInfoNo.toString());
            account.setBasicInfoName(groupInfos.name);
        }
    }

    /**
     * Walks depth-first, so each unit is inserted before its children. Null children are skipped,
     * and the recursion goes as deep as the tree.
     */
    private void saveUnitRecursive(UnitEntity unit) {
        dao.insertUnitWithUsers(unit);
        if (unit.subUnits != null && unit.subUnits.size() > 0) {
            for (UnitEntity u : unit.subUnits) {
                if (u != null) {
                    saveUnitRecursive(u);
                }
            }
        }
    }

    /**
     * A null list throws here, and saveOrgResponse catches it.
     */
    private void saveUserInfos(List<OrgListResponseDto.Userinfo> userInfoList) {
        for (OrgListResponseDto.Userinfo userInfo : userInfoList) {
            dao.insertUser(userInfo.toUserEntity());
        }
    }

    public final UnitAndUsersCrossRef getUnitCrossRefById(long unitNo) {
        return dao.findCrossRefByNo(unitNo);
    }

    public final void fetchOrg(){
        executor.execute(new WorkInitializerTask(4, this));
    }

    public static void queryOrg(OrgRepository repository, RepositoryCallback callback, SupportSQLiteQuery query) {
        callback.onSuccess(new Result.Success<>(repository.dao.queryUnits(query)));
    }

    public final void queryOrgAsync(SimpleSQLiteQuery query, RepositoryCallback callback) {
        executor.execute(new RepositoryTask(this, callback, query, 4));
    }

    /**
     * Clears links before units, the same order saveOrgResponse uses. Errors are ignored.
     */
    public static void clearOrg(OrgRepository repository) {
        try{
            OrgDao dao = repository.dao;
            dao.deleteAllCrossRefs();
            dao.deleteAllUnits();
        } catch (Exception e) {}
    }

    /**
     * Receives the looked-up BasicInfo, or null when the lookup fails.
     */
    public interface BasicInfoListener {
        void onBasicInfo(BasicInfo basicInfo);
    }

    /**
     * Task type 5 falls into RepositoryTask's default branch, which casts this listener to
     * OrgRepository.BasicInfoListener. The ContactBasicInfoListener passed in must therefore also
     * implement that interface, or the task throws ClassCastException.
     */
    public final void getBasicInfoAsync(Long domainNo, ContactBasicInfoListener contactBasicInfoListener){
        executor.execute(new RepositoryTask(this, domainNo, contactBasicInfoListener, 5));
    }

    /**
     * The Long that countUnit returns for the domain is used as the root unit number, and that
     * unit's name is then looked up. A DAO exception gives the listener null instead of a
     * BasicInfo.
     */
    public static void getBasicInfo(OrgRepository repository, Long domainNo, BasicInfoListener listener) {
        OrgDao dao = repository.dao;
        try {
            Long rootUnitNo = dao.countUnit(domainNo);
            String rootUnitName = dao.findUnitNameByNo(rootUnitNo);
            listener.onBasicInfo(new BasicInfo(rootUnitName, rootUnitNo));
        } catch (Exception ignored) {
            listener.onBasicInfo(null);
        }
    }
}
