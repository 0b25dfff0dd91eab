/*
 * Writes one unit row through Room's prepared statement. createQuery gives the SQL, and bind fills
 * its six placeholders by 1-based index for each entity.
 */
package kr.co.solvemex.messenger.room_database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import kr.co.solvemex.messenger.room_database.entities.UnitEntity;

/**
 * INSERT OR REPLACE deletes any row that conflicts on a unique or primary key, then inserts this
 * one.
 */
class UnitInsertionAdapter extends EntityInsertionAdapter<UnitEntity> {
   UnitInsertionAdapter(RoomDatabase database) {
      super(database);
   }

   @Override
   public final String createQuery() {
      // Under OR REPLACE, a unit that conflicts on a key replaces the whole existing row and does
      // not merge into it.
      return "INSERT OR REPLACE INTO `units` (`unique_id`,`parent_id`,`solvemex_basic_info`,`name`,`root`,`order`) VALUES (?,?,?,?,?,?)";
   }

   @Override
   public final void bind(SupportSQLiteStatement statement, UnitEntity entity) {
      statement.bindLong(1, entity.parentId);
      statement.bindLong(2, entity.unitId);
      statement.bindLong(3, entity.companyId);
      // A null name is stored as SQL NULL, because bindString does not accept a null value.
      if (entity.unitName == null) {
         statement.bindNull(4);
      } else {
         statement.bindString(4, entity.unitName);
      }

      // SQLite has no boolean type, so root is stored as 1 for true and 0 for false.
      int rootValue;
      if (entity.root) {
         rootValue = 1;
      } else {
         rootValue = 0;
      }

      statement.bindLong(5, (long)rootValue);
      statement.bindLong(6, entity.sortOrder);
   }
}
