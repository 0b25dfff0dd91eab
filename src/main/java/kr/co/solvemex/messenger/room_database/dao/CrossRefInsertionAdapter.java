/*
 * Writes one unit-user cross-ref row through Room's prepared statement. createQuery gives the SQL
 * once, and bind fills its seven placeholders for each entity inserted.
 */
package kr.co.solvemex.messenger.room_database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import kr.co.solvemex.messenger.room_database.entities.crossref.UnitAndUsersCrossRef;

/**
 * INSERT OR REPLACE deletes any conflicting cross-ref row, then inserts this one.
 */
class CrossRefInsertionAdapter extends EntityInsertionAdapter<UnitAndUsersCrossRef> {
   CrossRefInsertionAdapter(RoomDatabase database) {
      super(database);
   }

   @Override
   public final String createQuery() {
      // The placeholders are filled by 1-based index in this column order, so adding or reordering
      // a column means changing bind to match.
      return "INSERT OR REPLACE INTO `units_and_users_cross_ref` (`unit_unique_id`,`solvemex_user_no`,`id`,`name`,`position`,`role`,`order`) VALUES (?,?,?,?,?,?,?)";
   }

   @Override
   public final void bind(SupportSQLiteStatement statement, UnitAndUsersCrossRef ref) {
      statement.bindLong(1, ref.unitId);
      statement.bindLong(2, ref.userId);
      // Text columns take an explicit NULL, because bindString does not accept a null value.
      if (ref.unitCode == null) {
         statement.bindNull(3);
      } else {
         statement.bindString(3, ref.unitCode);
      }

      if (ref.unitDisplayName == null) {
         statement.bindNull(4);
      } else {
         statement.bindString(4, ref.unitDisplayName);
      }

      if (ref.unitMemo == null) {
         statement.bindNull(5);
      } else {
         statement.bindString(5, ref.unitMemo);
      }

      // The role is stored as its enum ordinal, so reordering the enum's constants changes how
      // existing rows are read.
      statement.bindLong(6, (long)ref.role.ordinal());
      statement.bindLong(7, (long)ref.sortOrder);
   }
}
