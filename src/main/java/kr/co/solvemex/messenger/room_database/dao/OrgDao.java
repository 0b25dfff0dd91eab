/*
 * Declares storage for organization units, users and the cross-reference rows that link users to
 * units. It covers lookups by ids, name and count by number, lookups by user number, single
 * inserts, raw unit queries and bulk deletes. Its one concrete method, insertUnitWithUsers, writes
 * a unit and then one cross-reference per user in that unit's list.
 */
package kr.co.solvemex.messenger.room_database.dao;

import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.ArrayList;

import kr.co.solvemex.messenger.models.responseDto.OrgListResponseDto;
import kr.co.solvemex.messenger.room_database.Role;
import kr.co.solvemex.messenger.room_database.entities.UnitEntity;
import kr.co.solvemex.messenger.room_database.entities.UserEntity;
import kr.co.solvemex.messenger.room_database.entities.crossref.UnitAndUsersCrossRef;
import kr.co.solvemex.messenger.room_database.entities.join.UnitWithUserAndMetainfo;

public abstract class OrgDao {
    public abstract ArrayList<UnitAndUsersCrossRef> findUnitsByIds(ArrayList officeIds);

    public abstract String findUnitNameByNo(Long no);

    public abstract long countUnit(Long no);

    public abstract ArrayList<UnitWithUserAndMetainfo> getAllUnits();

    public abstract UnitAndUsersCrossRef findCrossRefByUserNo(Long userNo);

    public abstract void insertUnit(UnitEntity unit);

    public abstract void insertCrossRef(UnitAndUsersCrossRef ref);

    //단일 insert
    public abstract long insertUser(UserEntity data);

    public abstract UnitAndUsersCrossRef findCrossRefByNo(long crossrefno);

    public abstract ArrayList<UnitWithUserAndMetainfo> findUnitsByUserNo(long userNo);

    /**
     * unit,crossRef 상관관계에 있으므로 save할때 모두 저장해 줘야함.
     */
    public void insertUnitWithUsers(UnitEntity unit) {
        // insertUnit runs first, then insertCrossRef once per entry in unit.userList, each as a
        // separate call. This method opens no transaction itself, so a failure partway keeps the
        // unit and the earlier cross-references. userList must be non-null; an empty list stores
        // just the unit.
        insertUnit(unit);

        for (OrgListResponseDto.User user : unit.userList ) {
            // Each cross-reference takes unit.parentId plus the user's number and order, copies
            // the user's id, name and pos into it, and starts with Role.NONE.
            UnitAndUsersCrossRef crossRef = new UnitAndUsersCrossRef(
                    unit.parentId, user.getUserNo(), user.getOrder());
            crossRef.unitCode = user.getId();
            crossRef.unitDisplayName = user.getName();
            crossRef.unitMemo = user.getPos();
            crossRef.role = Role.NONE;
            insertCrossRef(crossRef);
        }
    }

    public abstract ArrayList<UnitEntity> queryUnits(SupportSQLiteQuery supportSQLiteQuery);

    public abstract void deleteAllUnits();

    public abstract void deleteAllCrossRefs();


}
