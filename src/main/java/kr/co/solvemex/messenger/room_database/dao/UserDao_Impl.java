package kr.co.solvemex.messenger.room_database.dao;

import android.database.Cursor;
import android.support.v4.media.a_2;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Set;

import kr.co.solvemex.messenger.room_database.AppDatabase;
import kr.co.solvemex.messenger.room_database.RoleConverter;
import kr.co.solvemex.messenger.room_database.entities.UserEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  private final SharedSQLiteStatement __preparedStmtOfUpdateProfileImageUrl;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTodayTalk;

  public UserDao_Impl(AppDatabase __db) {
    this.__db = __db;
    new EntityInsertionAdapter<UserEntity>(__db) {
      @Override
      public String b() {
        return "INSERT OR REPLACE INTO `users` (`solvemex_user_no`,`office_no`,`solvemex_user_id`,`today_talk`,`profile_image_url`,`role`,`add_type`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void d(SupportSQLiteStatement stmt, UserEntity value) {
        stmt.B(value.userId, 1);
        stmt.B(value.unitId, 2);
        if (value.loginId == null) {
          stmt.x(3);
        } else {
          stmt.m(3, value.loginId);
        }
        if (value.introduce == null) {
          stmt.x(4);
        } else {
          stmt.m(4, value.introduce);
        }
        if (value.userName == null) {
          stmt.x(5);
        } else {
          stmt.m(5, value.userName);
        }
        stmt.B(value.role.ordinal(), 6);
        if (value.profileImage == null) {
          stmt.x(7);
        } else {
          stmt.m(7, value.profileImage);
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<UserEntity>(__db) {
      @Override
      public String b() {
        return "DELETE FROM `users` WHERE `solvemex_user_no` = ?";
      }
    };
    new EntityDeletionOrUpdateAdapter<UserEntity>(__db) {
      @Override
      public String b() {
        return "UPDATE OR ABORT `users` SET `solvemex_user_no` = ?,`office_no` = ?,`solvemex_user_id` = ?,`today_talk` = ?,`profile_image_url` = ?,`role` = ?,`add_type` = ? WHERE `solvemex_user_no` = ?";
      }
    };

    this.__preparedStmtOfUpdateProfileImageUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String b() {
        final String _query = "UPDATE users SET profile_image_url=? WHERE solvemex_user_no = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTodayTalk = new SharedSQLiteStatement(__db) {
      @Override
      public String b() {
        final String _query = "UPDATE users SET today_talk=? WHERE solvemex_user_no = ?";
        return _query;
      }
    };
  }

  @Override
  public UserEntity findByNo(long no) {
    final String _sql = "SELECT * FROM users WHERE solvemex_user_no = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.e(1, _sql);
    int _argIndex = 1;
    _statement.B(no, _argIndex);
    this.__db.b();
    final Cursor _cursor = DBUtil.a(this.__db, _statement, false);
    try {
      final int _cursorIndexOfUserId = CursorUtil.b(_cursor, "solvemex_user_no");
      final int _cursorIndexOfUnitId = CursorUtil.b(_cursor, "office_no");
      final int _cursorIndexOfLoginId = CursorUtil.b(_cursor, "solvemex_user_id");
      final int _cursorIndexOfTodayTalk = CursorUtil.b(_cursor, "today_talk");
      final int _cursorIndexOfProfileImageUrl = CursorUtil.b(_cursor, "profile_image_url");
      final int _cursorIndexOfRole = CursorUtil.b(_cursor, "role");
      final int _cursorIndexOfProfileImage = CursorUtil.b(_cursor, "add_type");

      final UserEntity _result;
      if(_cursor.moveToFirst()) {
        final long _tmpUserNo;
        _tmpUserNo = _cursor.getLong(_cursorIndexOfUserId);

        _result = new UserEntity(_tmpUserNo);
        _result.unitId = _cursor.getLong(_cursorIndexOfUnitId);
        _result.loginId = _cursor.getString(_cursorIndexOfLoginId);
        _result.introduce = _cursor.getString(_cursorIndexOfTodayTalk);
        _result.userName = _cursor.getString(_cursorIndexOfProfileImageUrl);
        _result.role = RoleConverter.fromOrdinal(_cursor.getInt(_cursorIndexOfRole));
        _result.profileImage = _cursor.getString(_cursorIndexOfProfileImage);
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
  public ArrayList<UserEntity> findUsersByNos(Set userNos) {
    StringBuilder _stringBuilder = a_2.m("SELECT * FROM users WHERE solvemex_user_no IN (");
    final int _inputSize = userNos.size();
    StringUtil.a(_inputSize, _stringBuilder);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.e(_argCount, _sql);
    int _argIndex = 1;
    for (Object _item : userNos) {
      if (_item == null) {
        _statement.x(_argIndex);
      } else {
    	_statement.B((Long)_item, _argIndex);
      }
      _argIndex ++;
    }
    this.__db.b();
    final Cursor _cursor = DBUtil.a(this.__db, _statement, false);
    try {
      final int _cursorIndexOfUserId = CursorUtil.b(_cursor, "solvemex_user_no");
      final int _cursorIndexOfUnitId = CursorUtil.b(_cursor, "office_no");
      final int _cursorIndexOfLoginId = CursorUtil.b(_cursor, "solvemex_user_id");
      final int _cursorIndexOfTodayTalk = CursorUtil.b(_cursor, "today_talk");
      final int _cursorIndexOfProfileImageUrl = CursorUtil.b(_cursor, "profile_image_url");
      final int _cursorIndexOfRole = CursorUtil.b(_cursor, "role");
      final int _cursorIndexOfProfileImage = CursorUtil.b(_cursor, "add_type");

      final ArrayList<UserEntity> _result = new ArrayList(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserEntity _item_1;
        final long _tmpUserNo;
        _tmpUserNo = _cursor.getLong(_cursorIndexOfUserId);

        _item_1 = new UserEntity(_tmpUserNo);
        _item_1.unitId = _cursor.getLong(_cursorIndexOfUnitId);
        _item_1.loginId = _cursor.getString(_cursorIndexOfLoginId);
        _item_1.introduce = _cursor.getString(_cursorIndexOfTodayTalk);
        _item_1.userName = _cursor.getString(_cursorIndexOfProfileImageUrl);
        _item_1.role = RoleConverter.fromOrdinal(_cursor.getInt(_cursorIndexOfRole));
        _item_1.profileImage = _cursor.getString(_cursorIndexOfProfileImage);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.f();
    }
  }

  @Override
  public void updateProfileImageUrl(long userNo, String url) {
    __db.b();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateProfileImageUrl.a();
    int _argIndex = 1;
    if (url == null) {
      _stmt.x(_argIndex);
    } else {
      _stmt.m(_argIndex, url);
    }
    _argIndex = 2;
    _stmt.B(userNo, _argIndex);
    __db.c();
    try {
      _stmt.s();
      __db.o();
    } finally {
      __db.g();
      __preparedStmtOfUpdateProfileImageUrl.c(_stmt);
    }
  }

  @Override
  public void updateTodayTalk(long userNo, String todayTalk) {
    __db.b();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTodayTalk.a();
    int _argIndex = 1;
    if (todayTalk == null) {
      _stmt.x(_argIndex);
    } else {
      _stmt.m(_argIndex, todayTalk);
    }
    _argIndex = 2;
    _stmt.B(userNo, _argIndex);
    __db.c();
    try {
      _stmt.s();
      __db.o();
    } finally {
      __db.g();
      __preparedStmtOfUpdateTodayTalk.c(_stmt);
    }
  }
}
