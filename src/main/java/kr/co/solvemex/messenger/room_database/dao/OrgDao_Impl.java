/*
 * Reads and writes an organisation tree kept in Room tables: units, units_and_users_cross_ref
 * linking units to users, users, and offices. Writes go through insertion adapters or shared
 * delete statements built once in the constructor, and each write call runs in its own transaction
 * with setTransactionSuccessful before endTransaction. Most reads bind parameters into a pooled
 * RoomSQLiteQuery, map cursor columns by name into entities, and close the cursor and release the
 * query in finally. The two unit-tree reads make two passes over one cursor: the first collects
 * unique_ids into a LongSparseArray, loadUsersForUnits fills each id's member list from the
 * cross-ref table and has loadUsersByNo fetch the matching users in one batch, and the second pass
 * pairs each unit with its list.
 */
package kr.co.solvemex.messenger.room_database.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;

import kr.co.solvemex.messenger.room_database.RoleConverter;
import kr.co.solvemex.messenger.room_database.entities.UnitEntity;
import kr.co.solvemex.messenger.room_database.entities.UserEntity;
import kr.co.solvemex.messenger.room_database.entities.crossref.UnitAndUsersCrossRef;
import kr.co.solvemex.messenger.room_database.entities.join.UnitWithUserAndMetainfo;
import kr.co.solvemex.messenger.room_database.entities.join.UserAndMetaInformation;

/**
 * Extends OrgDao, running its declared queries here and wrapping its inherited insertUnitWithUsers
 * in a transaction.
 */
public final class OrgDao_Impl extends OrgDao {
  /**
   * The one RoomDatabase that every query, transaction, adapter and shared statement in this class
   * goes through.
   */
  private final RoomDatabase database;

  /**
   * Built once in the constructor and reused by every insertUnit call, so each insert reuses the
   * same adapter instead of building its own.
   */
  private final EntityInsertionAdapter<UnitEntity> unitInsertionAdapter;

  private final EntityInsertionAdapter<UnitAndUsersCrossRef> crossRefInsertionAdapter;

  private final EntityInsertionAdapter<UserEntity> userInsertionAdapter;

  /**
   * Handed out with acquire and taken back with release in deleteAllCrossRefs; the pair must stay
   * balanced or the shared statement stays locked to one caller.
   */
  private final SharedSQLiteStatement deleteCrossRefsStatement;

  private final SharedSQLiteStatement deleteUnitsStatement;

  /**
   * Every adapter and statement is bound to the same __db, so all of them must be built here
   * before any DAO method runs.
   */
  public OrgDao_Impl(RoomDatabase __db) {
    this.database = __db;
    this.unitInsertionAdapter = new UnitInsertionAdapter(__db);
    this.crossRefInsertionAdapter = new CrossRefInsertionAdapter(__db);
    this.userInsertionAdapter = new UserInsertionAdapter(__db);
    this.deleteCrossRefsStatement = new DeleteCrossRefsStatement(__db);
    this.deleteUnitsStatement = new DeleteUnitsStatement(__db);
    // The office and user delete statements are created but not kept by this DAO.
    new DeleteOfficesStatement(__db);
    new DeleteUsersStatement(__db);
  }

  /**
   * The inherited insertUnitWithUsers runs between beginTransaction and endTransaction.
   * setTransactionSuccessful is reached only if it returns normally, and endTransaction runs in
   * finally even when it throws.
   */
  @Override
  public void insertUnitWithUsers(UnitEntity unitEntity) {
    this.database.beginTransaction();
    try {
      super.insertUnitWithUsers(unitEntity);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Returns the solvemex_basic_info of the first unit with this unique_id, not a row count, and 0
   * when no row matches. A null unitId binds SQL NULL, and "= NULL" never matches, so null also
   * gives 0.
   */
  @Override
  public long countUnit(Long unitId) {
    final String _sql = "SELECT solvemex_basic_info FROM units WHERE unique_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (unitId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, unitId);
    }
    // Room's check, made before the blocking read, that this thread is not inside a suspending
    // (coroutine) transaction; the same check starts every method below that touches the database.
    database.assertNotSuspendingTransaction();
    // false leaves the cursor uncopied, since it is read only once; null passes no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final long _result;
      // Only column 0 of the first row is read; if several units share the unique_id, the later
      // rows are ignored.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, and after release the pooled
      // RoomSQLiteQuery must not be touched again, since Room may hand it to another caller.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * setTransactionSuccessful is skipped when the adapter throws, while endTransaction always runs,
   * so a failed insert never reaches setTransactionSuccessful.
   */
  @Override
  public void insertUnit(UnitEntity entity) {
    // The assertion runs before beginTransaction, so a misuse fails before any transaction is
    // opened.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      unitInsertionAdapter.insert(entity);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Same pattern as insertUnit, using the cross-ref adapter; an exception from the adapter escapes
   * to the caller after endTransaction runs.
   */
  @Override
  public void insertCrossRef(UnitAndUsersCrossRef entity) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      crossRefInsertionAdapter.insert(entity);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * The row id from insertAndReturnId is held in _result before setTransactionSuccessful and
   * returned only after endTransaction has run in finally.
   */
  @Override
  public long insertUser(UserEntity entity) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      long _result = userInsertionAdapter.insertAndReturnId(entity);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * The statement is taken before beginTransaction and handed back to release(_stmt) in finally,
   * after endTransaction, even when executeUpdateDelete throws.
   */
  @Override
  public void deleteAllCrossRefs() {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteCrossRefsStatement.acquire();
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      deleteCrossRefsStatement.release(_stmt);
    }
  }

  /**
   * Same acquire, transaction and release pattern as deleteAllCrossRefs, but only the units table
   * is cleared; cross-ref rows that point at the deleted units stay in place.
   */
  @Override
  public void deleteAllUnits() {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteUnitsStatement.acquire();
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      deleteUnitsStatement.release(_stmt);
    }
  }

  /**
   * Runs a query built by the caller as it stands and maps every row with the lenient column
   * converter, so the result holds UnitAndUsersCrossRef objects whatever columns the query
   * returns. The query belongs to the caller and is not released here, and no transaction is
   * opened.
   */
  @Override
  public ArrayList queryUnits(SupportSQLiteQuery query) {
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, query, false, null);
    try {
      // getCount presizes the list to the number of rows, so adding them causes no growth.
      final ArrayList result = new ArrayList(_cursor.getCount());
      while (_cursor.moveToNext()) {
        result.add(__entityCursorConverter_kr_co_solvemex_messenger_roomDatabase_entitiesCrossrefUnitAndUsersCrossRef(_cursor));
      }
      return result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * The ids are matched against solvemex_user_no in units_and_users_cross_ref, and cross-ref rows
   * are returned. One placeholder is bound per list element, starting at index 1.
   */
  @Override
  public ArrayList findUnitsByIds(ArrayList ids) {
    StringBuilder _stringBuilder = new StringBuilder("SELECT * FROM units_and_users_cross_ref WHERE solvemex_user_no in (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One argument per list element: for ids [5, 7, null], three placeholders are bound as 5, 7
    // and NULL, and the NULL one matches no row.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // The raw list is iterated as Long, so any element that is not a Long fails with
    // ClassCastException while binding.
    for (Long _item : (ArrayList<Long>) ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Each lookup throws if the column is missing from the result, before any row is read; this
      // is unlike the lenient lookups in loadUsersForUnits.
      final int _cursorIndexOfUnitUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_unique_id");
      final int _cursorIndexOfSolvemexUserNo = CursorUtil.getColumnIndexOrThrow(_cursor, "solvemex_user_no");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final ArrayList result = new ArrayList(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final long _tmpUnitUniqueId;
        _tmpUnitUniqueId = _cursor.getLong(_cursorIndexOfUnitUniqueId);
        final long _tmpSolvemexUserNo;
        _tmpSolvemexUserNo = _cursor.getLong(_cursorIndexOfSolvemexUserNo);
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        // The constructor takes the unit id, the user number and the order; id, name and position
        // are then stored as unitCode, unitDisplayName and unitMemo.
        final UnitAndUsersCrossRef _item = new UnitAndUsersCrossRef(_tmpUnitUniqueId,_tmpSolvemexUserNo,_tmpOrder);
        _item.unitCode = _cursor.getString(_cursorIndexOfId);
        _item.unitDisplayName = _cursor.getString(_cursorIndexOfName);
        _item.unitMemo = _cursor.getString(_cursorIndexOfPosition);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfRole);
        // The role column holds an int, which RoleConverter.fromOrdinal turns back into the role
        // field's value.
        _item.role = RoleConverter.fromOrdinal(_tmp);
        result.add(_item);
      }
      return result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the non-root units (root = 0) for one solvemex_basic_info value, each paired with its
   * members.
   */
  @Override
  public ArrayList findUnitsByUserNo(long basicInfoNo) {
    ArrayList _result = null;
    // root = 0 keeps only rows whose root flag is stored as 0. The order column is quoted in
    // backticks because ORDER is an SQL keyword, and rows come back sorted by it.
    final String _sql = "SELECT * FROM units WHERE root = 0 AND solvemex_basic_info = ? order by `order` ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, basicInfoNo);
    database.assertNotSuspendingTransaction();
    // The units query and the member queries run by loadUsersForUnits and loadUsersByNo all run
    // inside this one transaction.
    database.beginTransaction();
    try {
      // true lets Room copy the cursor into memory when needed, because it is walked twice: once
      // to collect keys and once to build results.
      final Cursor _cursor = DBUtil.query(database, _statement, true, null);
      try {
        final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
        final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
        final int _cursorIndexOfSolvemexBasicInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "solvemex_basic_info");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "root");
        final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
        // Keyed by unit unique_id; duplicate unique_ids in the result share one list, so their
        // units get the same member list.
        final LongSparseArray<ArrayList<UserAndMetaInformation>> _collectionHwUnitMembers = new LongSparseArray<ArrayList<UserAndMetaInformation>>();
        while(_cursor.moveToNext()) {
          final long _tmpKey;
          // Rows with a NULL unique_id get no map entry and later receive an empty member list.
          if (! _cursor.isNull(_cursorIndexOfUniqueId)) {
            _tmpKey = _cursor.getLong(_cursorIndexOfUniqueId);
            ArrayList<UserAndMetaInformation> _tmpMembershipList = _collectionHwUnitMembers.get(_tmpKey, null);
            if(_tmpMembershipList == null) {
              _tmpMembershipList = new ArrayList<UserAndMetaInformation>();
              _collectionHwUnitMembers.put(_tmpKey, _tmpMembershipList);
            }
          }
        }
        // Rewinds to before the first row so the second pass sees every row again.
        _cursor.moveToPosition(-1);
        // The lists are filled in place, and the same list objects are attached to the results in
        // the second pass.
        loadUsersForUnits(_collectionHwUnitMembers);
        _result = new ArrayList<UnitWithUserAndMetainfo>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          UnitEntity _item;
          final long _tmpKey_1;
          // The unit is null only when all six columns are NULL; a row with only some NULLs still
          // builds an entity, with default values for those columns.
          if (!(_cursor.isNull(_cursorIndexOfUniqueId) && _cursor.isNull(_cursorIndexOfParentId) && _cursor.isNull(_cursorIndexOfSolvemexBasicInfo) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRoot) && _cursor.isNull(_cursorIndexOfOrder))) {
            _tmpKey_1 = _cursor.getLong(_cursorIndexOfUniqueId);
            final long _tmpPid;
            _tmpPid = _cursor.getLong(_cursorIndexOfParentId);
            final long _tmpNo;
            _tmpNo = _cursor.getLong(_cursorIndexOfSolvemexBasicInfo);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            _item = new UnitEntity(_tmpNo,_tmpPid,_tmpKey_1,_tmpName,_tmpOrder);
            final boolean _tmpIsRoot;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRoot);
            // Any nonzero stored value maps to true: 1 gives true and 0 gives false. The WHERE
            // clause here selects root = 0, so this yields false.
            _tmpIsRoot = _tmp != 0;
            _item.root = _tmpIsRoot;
          }  else  {
            _item = null;
          }
          final long _tmpKey_2;
          // A unit with no map entry gets a fresh empty list, so members is never null in the
          // result.
          ArrayList<UserAndMetaInformation> _tmpMembershipList_1 = null;
          if (! _cursor.isNull(_cursorIndexOfUniqueId)) {
            _tmpKey_2 = _cursor.getLong(_cursorIndexOfUniqueId);
            _tmpMembershipList_1 = _collectionHwUnitMembers.get(_tmpKey_2, null);
          }
          if(_tmpMembershipList_1 == null) {
            _tmpMembershipList_1 = new ArrayList<UserAndMetaInformation>();
          }
          final UnitWithUserAndMetainfo _tmpUnit = new UnitWithUserAndMetainfo();
          _tmpUnit.unit = _item;
          _tmpUnit.members = _tmpMembershipList_1;
          _result.add(_tmpUnit);
        }
        // Reached only after every row is mapped. A throw in mapping skips setTransactionSuccessful,
        // while endTransaction still runs.
        database.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Reads at most one cross-ref row for the user number through LIMIT 1, inside its own
   * transaction, and returns null when no row matches.
   */
  @Override
  public UnitAndUsersCrossRef findCrossRefByNo(long userNo) {
    final String _sql = "SELECT * FROM units_and_users_cross_ref WHERE solvemex_user_no = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userNo);
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(database, _statement, false, null);
      try {
        final int _cursorIndexOfUnitUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_unique_id");
        final int _cursorIndexOfSolvemexUserNo = CursorUtil.getColumnIndexOrThrow(_cursor, "solvemex_user_no");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
        final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
        final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
        // Same column mapping as findUnitsByIds: id, name and position go to unitCode,
        // unitDisplayName and unitMemo, and role goes through RoleConverter.fromOrdinal.
        final UnitAndUsersCrossRef _result;
        if(_cursor.moveToFirst()) {
          final long _tmpUnitUniqueId;
          _tmpUnitUniqueId = _cursor.getLong(_cursorIndexOfUnitUniqueId);
          final long _tmpSolvemexUserNo;
          _tmpSolvemexUserNo = _cursor.getLong(_cursorIndexOfSolvemexUserNo);
          final int _tmpOrder;
          _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
          _result = new UnitAndUsersCrossRef(_tmpUnitUniqueId,_tmpSolvemexUserNo,_tmpOrder);
          final String _tmpId;
          _tmpId = _cursor.getString(_cursorIndexOfId);
          _result.unitCode = _tmpId;
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          _result.unitDisplayName = _tmpName;
          final String _tmpPosition;
          _tmpPosition = _cursor.getString(_cursorIndexOfPosition);
          _result.unitMemo = _tmpPosition;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfRole);
          _result.role = RoleConverter.fromOrdinal(_tmp);
        }  else  {
          _result = null;
        }
        // Reached only after the single row, or its absence, has been handled; a mapping exception
        // skips it, and endTransaction still runs.
        database.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Unlike findCrossRefByNo, there is no LIMIT and no transaction. Only the first matching row is
   * mapped. A null userNo binds NULL, matches no row, and gives null.
   */
  @Override
  public UnitAndUsersCrossRef findCrossRefByUserNo(Long userNo) {
    final String _sql = "SELECT * FROM units_and_users_cross_ref WHERE solvemex_user_no = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userNo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, userNo);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfUnitUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_unique_id");
      final int _cursorIndexOfSolvemexUserNo = CursorUtil.getColumnIndexOrThrow(_cursor, "solvemex_user_no");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final UnitAndUsersCrossRef _result;
      if(_cursor.moveToFirst()) {
        final long _tmpUnitUniqueId;
        _tmpUnitUniqueId = _cursor.getLong(_cursorIndexOfUnitUniqueId);
        final long _tmpSolvemexUserNo;
        _tmpSolvemexUserNo = _cursor.getLong(_cursorIndexOfSolvemexUserNo);
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        _result = new UnitAndUsersCrossRef(_tmpUnitUniqueId,_tmpSolvemexUserNo,_tmpOrder);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.unitCode = _tmpId;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.unitDisplayName = _tmpName;
        final String _tmpPosition;
        _tmpPosition = _cursor.getString(_cursorIndexOfPosition);
        _result.unitMemo = _tmpPosition;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfRole);
        _result.role = RoleConverter.fromOrdinal(_tmp);
      }  else  {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads the name column from the offices table, not units, for the first row whose
   * solvemex_basic_info equals baseId. It returns null when no row matches or when baseId is null.
   */
  @Override
  public String findUnitNameByNo(Long baseId) {
    final String _sql = "SELECT name FROM offices WHERE solvemex_basic_info = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (baseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, baseId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Builds the same unit and member pairs as findUnitsByUserNo, but for every row with root = 1
   * and with no ORDER BY, so rows come back in whatever order SQLite returns them.
   */
  @Override
  public ArrayList getAllUnits() {
    ArrayList _result = null;
    final String _sql = "SELECT * FROM units WHERE root = 1";
    // The SQL has no placeholders, so the query is acquired with an argument count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(database, _statement, true, null);
      try {
        final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_id");
        final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
        final int _cursorIndexOfSolvemexBasicInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "solvemex_basic_info");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "root");
        final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
        // First pass: one empty member list per non-null unique_id, to be filled by
        // loadUsersForUnits before the second pass.
        final LongSparseArray<ArrayList<UserAndMetaInformation>> _collectionHwUnitMembers = new LongSparseArray<ArrayList<UserAndMetaInformation>>();
        while(_cursor.moveToNext()) {
          final long _tmpKey;
          if (! _cursor.isNull(_cursorIndexOfUniqueId)) {
            _tmpKey = _cursor.getLong(_cursorIndexOfUniqueId);
            ArrayList<UserAndMetaInformation> _tmpMembershipList = _collectionHwUnitMembers.get(_tmpKey, null);
            if(_tmpMembershipList == null) {
              _tmpMembershipList = new ArrayList<UserAndMetaInformation>();
              _collectionHwUnitMembers.put(_tmpKey, _tmpMembershipList);
            }
          }
        }
        _cursor.moveToPosition(-1);
        loadUsersForUnits(_collectionHwUnitMembers);
        _result = new ArrayList<UnitWithUserAndMetainfo>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          UnitEntity _item;
          final long _tmpKey_1;
          // As in findUnitsByUserNo, a unit is null only when every one of its six columns is
          // NULL.
          if (!(_cursor.isNull(_cursorIndexOfUniqueId) && _cursor.isNull(_cursorIndexOfParentId) && _cursor.isNull(_cursorIndexOfSolvemexBasicInfo) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRoot) && _cursor.isNull(_cursorIndexOfOrder))) {
            _tmpKey_1 = _cursor.getLong(_cursorIndexOfUniqueId);
            final long _tmpPid;
            _tmpPid = _cursor.getLong(_cursorIndexOfParentId);
            final long _tmpNo;
            _tmpNo = _cursor.getLong(_cursorIndexOfSolvemexBasicInfo);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            _item = new UnitEntity(_tmpNo,_tmpPid,_tmpKey_1,_tmpName,_tmpOrder);
            final boolean _tmpIsRoot;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRoot);
            _tmpIsRoot = _tmp != 0;
            _item.root = _tmpIsRoot;
          }  else  {
            _item = null;
          }
          final long _tmpKey_2;
          ArrayList<UserAndMetaInformation> _tmpMembershipList_1 = null;
          if (! _cursor.isNull(_cursorIndexOfUniqueId)) {
            _tmpKey_2 = _cursor.getLong(_cursorIndexOfUniqueId);
            _tmpMembershipList_1 = _collectionHwUnitMembers.get(_tmpKey_2, null);
          }
          if(_tmpMembershipList_1 == null) {
            _tmpMembershipList_1 = new ArrayList<UserAndMetaInformation>();
          }
          final UnitWithUserAndMetainfo _tmpUnit = new UnitWithUserAndMetainfo();
          _tmpUnit.unit = _item;
          _tmpUnit.members = _tmpMembershipList_1;
          _result.add(_tmpUnit);
        }
        // Reached only after every root unit is paired with its members; a throw skips it, and
        // endTransaction still runs.
        database.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Appends one UserAndMetaInformation per cross-ref row to the list already kept under that row's
   * unit_unique_id. When _map.size() is 0, nothing is queried.
   */
  private void loadUsersForUnits(LongSparseArray<ArrayList<UserAndMetaInformation>> _map) {
    if (_map.size() == 0) {
      return;
    }
    // Large key sets are loaded in chunks of 999 to stay within SQLite's bound-parameter limit.
    if (_map.size() > 999) {
      // A set of 2500 keys is split into chunks of 999, 999 and 502, and each chunk is loaded by a
      // recursive call. The chunks hold the same list objects as _map, so results land in _map
      // without being copied back.
      LongSparseArray<ArrayList<UserAndMetaInformation>> _tmpInnerMap = new LongSparseArray<ArrayList<UserAndMetaInformation>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        final long _key = _map.keyAt(_mapIndex);
        final ArrayList<UserAndMetaInformation> _value = _map.valueAt(_mapIndex);
        _tmpInnerMap.put(_key,_value);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          loadUsersForUnits(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<UserAndMetaInformation>>(999);
          _tmpIndex = 0;
        }
      }
      // Sends the final partial chunk; it is skipped when the key count is an exact multiple of
      // 999.
      if(_tmpIndex > 0) {
        loadUsersForUnits(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = new StringBuilder("SELECT `unit_unique_id`,`solvemex_user_no`,`id`,`name`,`position`,`role`,`order` FROM `units_and_users_cross_ref` WHERE `unit_unique_id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in index order; LongSparseArray keeps its keys sorted, so the placeholders
    // are filled in ascending key order.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // true lets Room copy the cursor, because it is walked twice: once to collect user numbers and
    // once to build items.
    final Cursor _cursor = DBUtil.query(database, _stmt, true, null);
    try {
      final int _cursorKeyColumnIndex = CursorUtil.getColumnIndex(_cursor, "unit_unique_id");
      // If the result has no unit_unique_id column, no list is filled and the method returns.
      if (_cursorKeyColumnIndex == -1) {
        return;
      }
      // These lookups return -1 for a missing column instead of throwing; a -1 later gives 0 for
      // the numeric constructor arguments and leaves the string and role fields unset.
      final int _cursorIndexOfUnitUniqueId_1 = CursorUtil.getColumnIndex(_cursor, "unit_unique_id");
      final int _cursorIndexOfSolvemexUserNo = CursorUtil.getColumnIndex(_cursor, "solvemex_user_no");
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfName_1 = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndex(_cursor, "position");
      final int _cursorIndexOfRole = CursorUtil.getColumnIndex(_cursor, "role");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndex(_cursor, "order");
      // Pass one seeds every non-null solvemex_user_no with a null placeholder, so all users come
      // back in one query.
      final LongSparseArray<UserEntity> _collectionUser = new LongSparseArray<UserEntity>();
      while (_cursor.moveToNext()) {
        final Long _tmpKey_1;
        if (_cursor.isNull(_cursorIndexOfSolvemexUserNo)) {
          _tmpKey_1 = null;
        } else {
          _tmpKey_1 = _cursor.getLong(_cursorIndexOfSolvemexUserNo);
        }
        if (_tmpKey_1 != null) {
          // A null value marks the key as wanted; a user number repeated across rows collapses
          // into one key, so each user is fetched once.
          _collectionUser.put(_tmpKey_1, null);
        }
      }
      _cursor.moveToPosition(-1);
      // Afterwards, each key found in users holds its UserEntity, and keys with no users row still
      // hold null.
      loadUsersByNo(_collectionUser);
      while (_cursor.moveToNext()) {
        final Long _tmpKey;
        if (_cursor.isNull(_cursorKeyColumnIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getLong(_cursorKeyColumnIndex);
        }
        if (_tmpKey == null) {
          continue;
        }
        // Rows whose unit is not in _map are skipped, so only the requested lists are appended to.
        final ArrayList<UserAndMetaInformation> _tmpRelation = _map.get(_tmpKey, null);
        if (_tmpRelation != null) {
          final UnitAndUsersCrossRef _tmpCrossRef;
          // The cross-ref is null only when every column is missing or NULL; otherwise it is built
          // with defaults for the missing parts.
          if ((_cursorIndexOfUnitUniqueId_1 == -1 || _cursor.isNull(_cursorIndexOfUnitUniqueId_1))
              && (_cursorIndexOfSolvemexUserNo == -1 || _cursor.isNull(_cursorIndexOfSolvemexUserNo))
              && (_cursorIndexOfId == -1 || _cursor.isNull(_cursorIndexOfId))
              && (_cursorIndexOfName_1 == -1 || _cursor.isNull(_cursorIndexOfName_1))
              && (_cursorIndexOfPosition == -1 || _cursor.isNull(_cursorIndexOfPosition))
              && (_cursorIndexOfRole == -1 || _cursor.isNull(_cursorIndexOfRole))
              && (_cursorIndexOfOrder == -1 || _cursor.isNull(_cursorIndexOfOrder))) {
            _tmpCrossRef = null;
          }  else  {
            final long _tmpUnitUniqueId;
            if (_cursorIndexOfUnitUniqueId_1 == -1) {
              _tmpUnitUniqueId = 0;
            } else {
              _tmpUnitUniqueId = _cursor.getLong(_cursorIndexOfUnitUniqueId_1);
            }
            final long _tmpSolvemexUserNo;
            if (_cursorIndexOfSolvemexUserNo == -1) {
              _tmpSolvemexUserNo = 0;
            } else {
              _tmpSolvemexUserNo = _cursor.getLong(_cursorIndexOfSolvemexUserNo);
            }
            final int _tmpOrder;
            if (_cursorIndexOfOrder == -1) {
              _tmpOrder = 0;
            } else {
              _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            }
            _tmpCrossRef = new UnitAndUsersCrossRef(_tmpUnitUniqueId,_tmpSolvemexUserNo,_tmpOrder);
            final String _tmpId;
            if (_cursorIndexOfId != -1) {
              _tmpId = _cursor.getString(_cursorIndexOfId);
              _tmpCrossRef.unitCode = _tmpId;
            }
            final String _tmpName;
            if (_cursorIndexOfName_1 != -1) {
              _tmpName = _cursor.getString(_cursorIndexOfName_1);
              _tmpCrossRef.unitDisplayName = _tmpName;
            }
            final String _tmpPosition;
            if (_cursorIndexOfPosition != -1) {
              _tmpPosition = _cursor.getString(_cursorIndexOfPosition);
              _tmpCrossRef.unitMemo = _tmpPosition;
            }
            if (_cursorIndexOfRole != -1) {
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfRole);
              _tmpCrossRef.role = RoleConverter.fromOrdinal(_tmp);
            }
          }
          final Long _tmpKey_1;
          if (_cursor.isNull(_cursorIndexOfSolvemexUserNo)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _cursor.getLong(_cursorIndexOfSolvemexUserNo);
          }
          final UserEntity _tmpRelation_1;
          // The user stays null when the row has no solvemex_user_no or when no users row matched
          // that number.
          if (_tmpKey_1 != null) {
            _tmpRelation_1 = _collectionUser.get(_tmpKey_1, null);
          }  else  {
            _tmpRelation_1 = null;
          }
          final UserAndMetaInformation _item;
          _item = new UserAndMetaInformation();
          _item.unitCrossRef = _tmpCrossRef;
          _item.user = _tmpRelation_1;
          // Items are appended in cursor order after any items already in the list.
          _tmpRelation.add(_item);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Replaces each key's null value with a UserEntity built from the users row that has that
   * solvemex_user_no; keys with no matching row stay null, and an empty map causes no query.
   */
  private void loadUsersByNo(LongSparseArray<UserEntity> _map) {
    if (_map.size() == 0) {
      return;
    }
    // Large key sets are loaded in chunks of 999 to stay within SQLite's bound-parameter limit.
    if (_map.size() > 999) {
      LongSparseArray<UserEntity> _tmpInnerMap = new LongSparseArray<UserEntity>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        final long _key = _map.keyAt(_mapIndex);
        // Only the keys go into the chunk; the values stay null until the recursive call fills
        // them.
        _tmpInnerMap.put(_key,null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          loadUsersByNo(_tmpInnerMap);
          // Unlike loadUsersForUnits, the chunk holds newly built entities rather than shared
          // lists, so its results are copied into _map with putAll after each call.
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<UserEntity>(999);
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        loadUsersByNo(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = new StringBuilder("SELECT `solvemex_user_no`,`office_no`,`solvemex_user_id`,`today_talk`,`profile_image_url`,`role`,`add_type` FROM `users` WHERE `solvemex_user_no` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // false: this cursor is read in a single pass, so it is not copied.
    final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
    try {
      final int _cursorKeyColumnIndex = CursorUtil.getColumnIndex(_cursor, "solvemex_user_no");
      // If the result has no solvemex_user_no column, nothing is written back.
      if (_cursorKeyColumnIndex == -1) {
        return;
      }
      final int _cursorIndexOfSolvemexUserNo_1 = CursorUtil.getColumnIndex(_cursor, "solvemex_user_no");
      final int _cursorIndexOfOfficeNo = CursorUtil.getColumnIndex(_cursor, "office_no");
      final int _cursorIndexOfSolvemexUserId = CursorUtil.getColumnIndex(_cursor, "solvemex_user_id");
      final int _cursorIndexOfTodayTalk = CursorUtil.getColumnIndex(_cursor, "today_talk");
      final int _cursorIndexOfProfileImageUrl = CursorUtil.getColumnIndex(_cursor, "profile_image_url");
      final int _cursorIndexOfRole = CursorUtil.getColumnIndex(_cursor, "role");
      final int _cursorIndexOfAddType = CursorUtil.getColumnIndex(_cursor, "add_type");
      while (_cursor.moveToNext()) {
        // Rows with a NULL solvemex_user_no are skipped because they cannot be matched to a key.
        if (_cursor.isNull(_cursorKeyColumnIndex)) {
          continue;
        }
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_cursorKeyColumnIndex);
        // Rows are used only when their number is one of the requested keys.
        boolean _tmpContainsKey = _map.indexOfKey(_tmpKey) >= 0;
        if (_tmpContainsKey) {
          final UserEntity _item_1;
          final long _tmpSolvemexUserNo;
          if (_cursorIndexOfSolvemexUserNo_1 == -1) {
            _tmpSolvemexUserNo = 0;
          } else {
            _tmpSolvemexUserNo = _cursor.getLong(_cursorIndexOfSolvemexUserNo_1);
          }
          // Only the user number goes into the constructor; office_no, solvemex_user_id,
          // today_talk and profile_image_url become unitId, loginId, introduce and profileImage,
          // and each is set only when its column exists.
          _item_1 = new UserEntity(_tmpSolvemexUserNo);
          final long _tmpOfficeNo;
          if (_cursorIndexOfOfficeNo != -1) {
            _tmpOfficeNo = _cursor.getLong(_cursorIndexOfOfficeNo);
            _item_1.unitId = _tmpOfficeNo;
          }
          final String _tmpSolvemexUserId;
          if (_cursorIndexOfSolvemexUserId != -1) {
            _tmpSolvemexUserId = _cursor.getString(_cursorIndexOfSolvemexUserId);
            _item_1.loginId = _tmpSolvemexUserId;
          }
          final String _tmpTodayTalk;
          if (_cursorIndexOfTodayTalk != -1) {
            _tmpTodayTalk = _cursor.getString(_cursorIndexOfTodayTalk);
            _item_1.introduce = _tmpTodayTalk;
          }
          final String _tmpProfileImageUrl;
          if (_cursorIndexOfProfileImageUrl != -1) {
            _tmpProfileImageUrl = _cursor.getString(_cursorIndexOfProfileImageUrl);
            _item_1.profileImage = _tmpProfileImageUrl;
          }
          if (_cursorIndexOfRole != -1) {
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRole);
            _item_1.role = RoleConverter.fromOrdinal(_tmp);
          }
          final String _tmpAddType;
          if (_cursorIndexOfAddType != -1) {
            _tmpAddType = _cursor.getString(_cursorIndexOfAddType);
            _item_1.addType = _tmpAddType;
          }
          // Overwrites the null placeholder; if two rows share a number, the later row wins.
          _map.put(_tmpKey,_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Maps the current row of any cursor into a UnitAndUsersCrossRef by looking up columns by name.
   * Missing numeric columns become 0 in the constructor, and missing string or role columns leave
   * those fields unset; queryUnits uses this for queries of any shape.
   */
  private static UnitAndUsersCrossRef __entityCursorConverter_kr_co_solvemex_messenger_roomDatabase_entitiesCrossrefUnitAndUsersCrossRef(
      Cursor cursor) {
    final int unitUniqueIdIndex = cursor.getColumnIndex("unit_unique_id");
    final int solvemexUserNoIndex = cursor.getColumnIndex("solvemex_user_no");
    final int idIndex = cursor.getColumnIndex("id");
    final int nameIndex = cursor.getColumnIndex("name");
    final int positionIndex = cursor.getColumnIndex("position");
    final int roleIndex = cursor.getColumnIndex("role");
    final int orderIndex = cursor.getColumnIndex("order");
    final long _tmpUnitUniqueId;
    // With no unit_unique_id column the id is 0 rather than an error, so an unrelated query still
    // yields an object for each row.
    _tmpUnitUniqueId = unitUniqueIdIndex == -1 ? 0 : cursor.getLong(unitUniqueIdIndex);
    final long _tmpSolvemexUserNo;
    _tmpSolvemexUserNo = solvemexUserNoIndex == -1 ? 0 : cursor.getLong(solvemexUserNoIndex);
    final int _tmpOrder;
    _tmpOrder = orderIndex == -1 ? 0 : cursor.getInt(orderIndex);
    final UnitAndUsersCrossRef _result = new UnitAndUsersCrossRef(_tmpUnitUniqueId, _tmpSolvemexUserNo, _tmpOrder);
    final String _tmpId;
    if (idIndex != -1) {
      _tmpId = cursor.getString(idIndex);
      _result.unitCode = _tmpId;
    }
    final String _tmpName;
    if (nameIndex != -1) {
      _tmpName = cursor.getString(nameIndex);
      _result.unitDisplayName = _tmpName;
    }
    final String _tmpPosition;
    if (positionIndex != -1) {
      _tmpPosition = cursor.getString(positionIndex);
      _result.unitMemo = _tmpPosition;
    }
    if (roleIndex != -1) {
      final int _tmp;
      _tmp = cursor.getInt(roleIndex);
      _result.role = RoleConverter.fromOrdinal(_tmp);
    }

    return _result;
  }
}
