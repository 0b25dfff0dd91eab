/*
 * Reads and updates the SQLite users table for UserEntity objects through a RoomDatabase. findByNo
 * and findUsersByNos bind their numbers to a query and map each cursor row, column by column, into
 * a UserEntity. The stored role integer is converted back with RoleConverter.fromOrdinal.
 * updateProfileImageUrl and updateTodayTalk each acquire one of two shared UPDATE statements, bind
 * the new text and the user number, and run it in a transaction. Every query and update closes or
 * releases its resources in finally, and each first asserts it is not inside a suspending
 * transaction.
 */
package kr.co.solvemex.messenger.room_database.dao;

import android.database.Cursor;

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
  // Database handle shared by every query and update in this class.
  private final RoomDatabase __db;

  // Shared UPDATE for profile_image_url; only updateProfileImageUrl uses it, acquiring and
  // releasing it around each call.
  private final SharedSQLiteStatement __preparedStmtOfUpdateProfileImageUrl;

  // Shared UPDATE for today_talk; only updateTodayTalk uses it, in the same acquire-and-release
  // way.
  private final SharedSQLiteStatement __preparedStmtOfUpdateTodayTalk;

  public UserDao_Impl(AppDatabase __db) {
    this.__db = __db;
    new EntityInsertionAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `users` (`solvemex_user_no`,`office_no`,`solvemex_user_id`,`today_talk`,`profile_image_url`,`role`,`add_type`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserEntity value) {
        stmt.bindLong(1, value.userId);
        stmt.bindLong(2, value.unitId);
        if (value.loginId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.loginId);
        }
        if (value.introduce == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.introduce);
        }
        if (value.profileImage == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.profileImage);
        }
        stmt.bindLong(6, value.role.ordinal());
        if (value.addType == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.addType);
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `users` WHERE `solvemex_user_no` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserEntity value) {
        stmt.bindLong(1, value.userId);
      }
    };
    new EntityDeletionOrUpdateAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `users` SET `solvemex_user_no` = ?,`office_no` = ?,`solvemex_user_id` = ?,`today_talk` = ?,`profile_image_url` = ?,`role` = ?,`add_type` = ? WHERE `solvemex_user_no` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserEntity value) {
        stmt.bindLong(1, value.userId);
        stmt.bindLong(2, value.unitId);
        String[] texts = {value.loginId, value.introduce, value.profileImage};
        for (int i = 0; i < texts.length; i++) {
          if (texts[i] == null) {
            stmt.bindNull(3 + i);
          } else {
            stmt.bindString(3 + i, texts[i]);
          }
        }
        stmt.bindLong(6, value.role.ordinal());
        if (value.addType == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.addType);
        }
        stmt.bindLong(8, value.userId);
      }
    };

    this.__preparedStmtOfUpdateProfileImageUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 takes the new URL or NULL and placeholder 2 the user number, matching the
        // bindings in updateProfileImageUrl.
        final String _query = "UPDATE users SET profile_image_url=? WHERE solvemex_user_no = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTodayTalk = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same shape as the profile image statement: text first, user number second.
        final String _query = "UPDATE users SET today_talk=? WHERE solvemex_user_no = ?";
        return _query;
      }
    };
  }

  @Override
  public UserEntity findByNo(long no) {
    // Returns the first row for the number, or null if none matches.
    final String _sql = "SELECT * FROM users WHERE solvemex_user_no = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, no);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "solvemex_user_no");
      final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "office_no");
      final int _cursorIndexOfLoginId = CursorUtil.getColumnIndexOrThrow(_cursor, "solvemex_user_id");
      final int _cursorIndexOfTodayTalk = CursorUtil.getColumnIndexOrThrow(_cursor, "today_talk");
      final int _cursorIndexOfProfileImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_image_url");
      final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      // This index points at add_type and fills addType below, not profileImage.
      final int _cursorIndexOfProfileImage = CursorUtil.getColumnIndexOrThrow(_cursor, "add_type");

      final UserEntity _result;
      if(_cursor.moveToFirst()) {
        final long _tmpUserNo;
        _tmpUserNo = _cursor.getLong(_cursorIndexOfUserId);

        _result = new UserEntity(_tmpUserNo);
        _result.unitId = _cursor.getLong(_cursorIndexOfUnitId);
        _result.loginId = _cursor.getString(_cursorIndexOfLoginId);
        // The today_talk column is read into the introduce field.
        _result.introduce = _cursor.getString(_cursorIndexOfTodayTalk);
        _result.profileImage = _cursor.getString(_cursorIndexOfProfileImageUrl);
        // role is stored as the enum ordinal, the same value the insert binding writes with
        // role.ordinal(), so it is turned back into a Role here.
        _result.role = RoleConverter.fromOrdinal(_cursor.getInt(_cursorIndexOfRole));
        _result.addType = _cursor.getString(_cursorIndexOfProfileImage);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ArrayList<UserEntity> findUsersByNos(Set userNos) {
    // Adds one placeholder per set element. For a set such as {3, 7, 9}, the SQL ends in IN
    // (?,?,?) and the values are bound to indexes 1 to 3 in the set's iteration order. An empty
    // set gives IN () with no arguments.
    StringBuilder _stringBuilder = new StringBuilder("SELECT * FROM users WHERE solvemex_user_no IN (");
    final int _inputSize = userNos.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Object _item : userNos) {
      // A null element is bound as SQL NULL, which equals nothing in an IN comparison, so it
      // matches no row; every other element is cast to Long.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
    	_statement.bindLong(_argIndex, (Long)_item);
      }
      _argIndex ++;
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "solvemex_user_no");
      final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "office_no");
      final int _cursorIndexOfLoginId = CursorUtil.getColumnIndexOrThrow(_cursor, "solvemex_user_id");
      final int _cursorIndexOfTodayTalk = CursorUtil.getColumnIndexOrThrow(_cursor, "today_talk");
      final int _cursorIndexOfProfileImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_image_url");
      final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      final int _cursorIndexOfProfileImage = CursorUtil.getColumnIndexOrThrow(_cursor, "add_type");

      // Rows come back in no guaranteed order since the SQL has no ORDER BY. Numbers with no row
      // are simply absent from the list rather than appearing as null entries.
      final ArrayList<UserEntity> _result = new ArrayList(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserEntity _item_1;
        final long _tmpUserNo;
        _tmpUserNo = _cursor.getLong(_cursorIndexOfUserId);

        _item_1 = new UserEntity(_tmpUserNo);
        _item_1.unitId = _cursor.getLong(_cursorIndexOfUnitId);
        _item_1.loginId = _cursor.getString(_cursorIndexOfLoginId);
        _item_1.introduce = _cursor.getString(_cursorIndexOfTodayTalk);
        _item_1.profileImage = _cursor.getString(_cursorIndexOfProfileImageUrl);
        _item_1.role = RoleConverter.fromOrdinal(_cursor.getInt(_cursorIndexOfRole));
        _item_1.addType = _cursor.getString(_cursorIndexOfProfileImage);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateProfileImageUrl(long userNo, String url) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateProfileImageUrl.acquire();
    int _argIndex = 1;
    // A null url is bound as NULL, clearing the stored image URL rather than leaving it unchanged.
    if (url == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, url);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userNo);
    __db.beginTransaction();
    try {
      // Updates the row with that number. If none exists, nothing changes and no error is raised,
      // since the affected count is ignored.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, in finally, so the shared statement goes back for
      // reuse even when the update throws.
      __preparedStmtOfUpdateProfileImageUrl.release(_stmt);
    }
  }

  @Override
  public void updateTodayTalk(long userNo, String todayTalk) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTodayTalk.acquire();
    int _argIndex = 1;
    // Null clears today_talk, the column that findByNo and findUsersByNos read into introduce.
    if (todayTalk == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, todayTalk);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userNo);
    __db.beginTransaction();
    try {
      // Same pattern as updateProfileImageUrl: the change is committed only if the update does not
      // throw.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTodayTalk.release(_stmt);
    }
  }
}
