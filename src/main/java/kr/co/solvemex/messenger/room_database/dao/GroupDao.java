/*
 * Declares storage operations for groups on top of BaseDao: list all, look up one by number, clear
 * all, insert one or more, and run a caller-built raw query.
 */
package kr.co.solvemex.messenger.room_database.dao;

import androidx.sqlite.db.SimpleSQLiteQuery;

import java.util.ArrayList;

import kr.co.solvemex.messenger.room_database.entities.GroupEntity;

public abstract class GroupDao implements BaseDao<GroupEntity> {
    public abstract ArrayList<GroupEntity> getAll();

    public abstract GroupEntity findByNo(long no);

    public abstract void deleteAll();

    public abstract void insert(GroupEntity... entities);

    public abstract ArrayList<GroupEntity> query(SimpleSQLiteQuery query);
}
