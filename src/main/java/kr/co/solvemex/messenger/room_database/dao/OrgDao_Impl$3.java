package kr.co.solvemex.messenger.room_database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import kr.co.solvemex.messenger.room_database.entities.crossref.UnitAndUsersCrossRef;

/**
 * INSERT OR REPLACE deletes any conflicting cross-ref row, then inserts this one.
 */
class OrgDao_Impl$3 extends EntityInsertionAdapter<UnitAndUsersCrossRef> {
   OrgDao_Impl$3(RoomDatabase database) {
      super(database);
   }

   @Override
   public final String b() {
      return "INSERT OR REPLACE INTO `units_and_users_cross_ref` (`unit_unique_id`,`solvemex_user_no`,`id`,`name`,`position`,`role`,`order`) VALUES (?,?,?,?,?,?,?)";
   }

   @Override
   public final void d(SupportSQLiteStatement statement, UnitAndUsersCrossRef ref) {
      statement.B(ref.unitUniqueId, 1);
      statement.B(ref.solvemexUserNo, 2);
      if (ref.id == null) {
         statement.x(3);
      } else {
         statement.m(3, ref.id);
      }

      if (ref.name == null) {
         statement.x(4);
      } else {
         statement.m(4, ref.name);
      }

      if (ref.position == null) {
         statement.x(5);
      } else {
         statement.m(5, ref.position);
      }

      statement.B((long)ref.role.ordinal(), 6);
      statement.B((long)ref.order, 7);
   }
}
