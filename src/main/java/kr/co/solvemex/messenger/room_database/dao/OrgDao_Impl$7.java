package kr.co.solvemex.messenger.room_database.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Deletes every row of users, as there is no WHERE clause.
 */
class OrgDao_Impl$7 extends SharedSQLiteStatement {
   OrgDao_Impl$7(RoomDatabase database) {
      super(database);
   }

   @Override
   public final String createQuery() {
      return "DELETE FROM users";
   }
}
