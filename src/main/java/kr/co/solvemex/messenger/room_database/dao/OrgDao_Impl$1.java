package kr.co.solvemex.messenger.room_database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import kr.co.solvemex.messenger.room_database.entities.UnitEntity;

/**
 * INSERT OR REPLACE deletes any row that conflicts on a unique or primary key, then inserts this
 * one.
 */
class OrgDao_Impl$1 extends EntityInsertionAdapter<UnitEntity> {
   OrgDao_Impl$1(RoomDatabase database) {
      super(database);
   }

   @Override
   public final String b() {
      return "INSERT OR REPLACE INTO `units` (`unique_id`,`parent_id`,`solvemex_basic_info`,`name`,`root`,`order`) VALUES (?,?,?,?,?,?)";
   }

   @Override
   public final void d(SupportSQLiteStatement statement, UnitEntity entity) {
      statement.B(entity.uniqueId, 1);
      statement.B(entity.parentId, 2);
      statement.B(entity.solvemexBasicInfo, 3);
      if (entity.name == null) {
         statement.x(4);
      } else {
         statement.m(4, entity.name);
      }

      int rootValue;
      if (entity.root) {
         rootValue = 1;
      } else {
         rootValue = 0;
      }

      statement.B((long)rootValue, 5);
      statement.B(entity.order, 6);
   }
}
