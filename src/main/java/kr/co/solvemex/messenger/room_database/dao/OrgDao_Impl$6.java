package kr.co.solvemex.messenger.room_database.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Deletes every row of offices, as there is no WHERE clause.
 */
class OrgDao_Impl$6 extends SharedSQLiteStatement {
   OrgDao_Impl$6(RoomDatabase database) {
      super(database);
   }

   @Override
   public final String createQuery() {
      return "DELETE FROM offices";
   }
}
