/*
 * Gives Room a reusable statement, bound to one database, whose SQL deletes every row of users.
 */
package kr.co.solvemex.messenger.room_database.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class DeleteUsersStatement extends SharedSQLiteStatement {
   DeleteUsersStatement(RoomDatabase database) {
      super(database);
   }

   @Override
   public final String createQuery() {
      return "DELETE FROM users";
   }
}
