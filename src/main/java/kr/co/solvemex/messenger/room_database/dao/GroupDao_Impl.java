package kr.co.solvemex.messenger.room_database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;

import kr.co.solvemex.messenger.room_database.entities.GroupEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupDao_Impl extends GroupDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GroupEntity> __insertionAdapterOfGroupEntity;


  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public GroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroupEntity = new EntityInsertionAdapter<GroupEntity>(__db) {
      @Override
      public String b() {
        return "INSERT OR REPLACE INTO `groups` (`group_info_no`,`group_name`,`type`,`main_img`,`room_type`,`order`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void d(SupportSQLiteStatement stmt, GroupEntity value) {
        stmt.B(value.groupId, 1);
        if (value.groupName == null) {
          stmt.x(2);
        } else {
          stmt.m(2, value.groupName);
        }
        if (value.groupImage == null) {
          stmt.x(3);
        } else {
          stmt.m(3, value.groupImage);
        }
        if (value.groupIntroduce == null) {
          stmt.x(4);
        } else {
          stmt.m(4, value.groupIntroduce);
        }
        if (value.groupOwner == null) {
          stmt.x(5);
        } else {
          stmt.m(5, value.groupOwner);
        }
        stmt.B(value.sortOrder, 6);
      }
    };
    new EntityDeletionOrUpdateAdapter<GroupEntity>(__db) {
      @Override
      public String b() {
        return "DELETE FROM `groups` WHERE `group_info_no` = ?";
      }
    };
    new EntityDeletionOrUpdateAdapter<GroupEntity>(__db) {
      @Override
      public String b() {
        return "UPDATE OR ABORT `groups` SET `group_info_no` = ?,`group_name` = ?,`type` = ?,`main_img` = ?,`room_type` = ?,`order` = ? WHERE `group_info_no` = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String b() {
        final String _query = "DELETE FROM groups";
        return _query;
      }
    };
  }

  /**
   * Columns missing from a raw query result keep their default values.
   */
  private static GroupEntity __entityCursorConverterOfGroupEntity(Cursor cursor) {
    final int _cursorIndexOfGroupId = cursor.getColumnIndex("group_info_no");
    final int _cursorIndexOfGroupName = cursor.getColumnIndex("group_name");
    final int _cursorIndexOfGroupImage = cursor.getColumnIndex("type");
    final int _cursorIndexOfGroupIntroduce = cursor.getColumnIndex("main_img");
    final int _cursorIndexOfGroupOwner = cursor.getColumnIndex("room_type");
    final int _cursorIndexOfSortOrder = cursor.getColumnIndex("order");
    final long _tmpGroupId = _cursorIndexOfGroupId == -1 ? 0L : cursor.getLong(_cursorIndexOfGroupId);
    final String _tmpGroupName = _cursorIndexOfGroupName == -1 ? null : cursor.getString(_cursorIndexOfGroupName);
    final String _tmpGroupIntroduce = _cursorIndexOfGroupIntroduce == -1 ? null : cursor.getString(_cursorIndexOfGroupIntroduce);
    final int _tmpSortOrder = _cursorIndexOfSortOrder == -1 ? 0 : cursor.getInt(_cursorIndexOfSortOrder);
    final GroupEntity _entity = new GroupEntity(_tmpGroupId,_tmpGroupName,_tmpGroupIntroduce,_tmpSortOrder);
    if (_cursorIndexOfGroupImage != -1) {
      _entity.groupImage = cursor.getString(_cursorIndexOfGroupImage);
    }
    if (_cursorIndexOfGroupOwner != -1) {
      _entity.groupOwner = cursor.getString(_cursorIndexOfGroupOwner);
    }
    return _entity;
  }

  public void insertEntities(Object[] entities) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfGroupEntity.f((GroupEntity[]) entities);
      __db.o();
    } finally {
      __db.g();
    }
  }

  @Override
  public void deleteAll() {
    __db.b();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.a();
    __db.c();
    try {
      _stmt.s();
      __db.o();
    } finally {
      __db.g();
      __preparedStmtOfDeleteAll.c(_stmt);
    }
  }

  @Override
  public GroupEntity findByNo(long no) {
    final String _sql = "SELECT * FROM groups WHERE group_info_no = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.e(1, _sql);
    int _argIndex = 1;
    _statement.B(no, _argIndex);
    __db.b();
    final Cursor _cursor = DBUtil.a(__db, _statement, false);
    try {
      final int _cursorIndexOfGroupId = CursorUtil.b(_cursor, "group_info_no");
      final int _cursorIndexOfGroupName = CursorUtil.b(_cursor, "group_name");
      final int _cursorIndexOfGroupImage = CursorUtil.b(_cursor, "type");
      final int _cursorIndexOfGroupIntroduce = CursorUtil.b(_cursor, "main_img");
      final int _cursorIndexOfGroupOwner = CursorUtil.b(_cursor, "room_type");
      final int _cursorIndexOfSortOrder = CursorUtil.b(_cursor, "order");
      final GroupEntity _result;
      if(_cursor.moveToFirst()) {
        final long _tmpGroupId;
        _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        final String _tmpGroupIntroduce;
        _tmpGroupIntroduce = _cursor.getString(_cursorIndexOfGroupIntroduce);
        final int _tmpSortOrder;
        _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        _result = new GroupEntity(_tmpGroupId,_tmpGroupName,_tmpGroupIntroduce,_tmpSortOrder);
        _result.groupImage = _cursor.getString(_cursorIndexOfGroupImage);
        _result.groupOwner = _cursor.getString(_cursorIndexOfGroupOwner);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.f();
    }
  }

    @Override
    public ArrayList<GroupEntity> getAll() {
        final String _sql = "select * from groups order by `order`";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.e(0, _sql);
        __db.b();
        final Cursor _cursor = DBUtil.a(__db, _statement, false);
        try {
            final int _cursorIndexOfGroupId = CursorUtil.b(_cursor, "group_info_no");
            final int _cursorIndexOfGroupName = CursorUtil.b(_cursor, "group_name");
            final int _cursorIndexOfGroupImage = CursorUtil.b(_cursor, "type");
            final int _cursorIndexOfGroupIntroduce = CursorUtil.b(_cursor, "main_img");
            final int _cursorIndexOfGroupOwner = CursorUtil.b(_cursor, "room_type");
            final int _cursorIndexOfSortOrder = CursorUtil.b(_cursor, "order");
            final ArrayList<GroupEntity> _result = new ArrayList<GroupEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final GroupEntity _item;
                final long _tmpGroupId;
                _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
                final String _tmpGroupName;
                _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                final String _tmpGroupIntroduce;
                _tmpGroupIntroduce = _cursor.getString(_cursorIndexOfGroupIntroduce);
                final int _tmpSortOrder;
                _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
                _item = new GroupEntity(_tmpGroupId,_tmpGroupName,_tmpGroupIntroduce,_tmpSortOrder);
                _item.groupImage = _cursor.getString(_cursorIndexOfGroupImage);
                _item.groupOwner = _cursor.getString(_cursorIndexOfGroupOwner);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.f();
        }
    }

    @Override
    public ArrayList<GroupEntity> query(SimpleSQLiteQuery query) {
        __db.b();
        final Cursor _cursor = DBUtil.a(__db, query, false);
        try {
            final ArrayList<GroupEntity> _result = new ArrayList<GroupEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                _result.add(__entityCursorConverterOfGroupEntity(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }
}
