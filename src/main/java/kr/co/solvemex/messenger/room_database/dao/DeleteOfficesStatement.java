/*
 * Gives Room a reusable statement, bound to one database, whose SQL deletes every row of the
 * offices table.
 */
package kr.co.solvemex.messenger.room_database.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class DeleteOfficesStatement extends SharedSQLiteStatement {
   DeleteOfficesStatement(RoomDatabase database) {
      super(database);
   }

   @Override
   public final String createQuery() {
      return "DELETE FROM offices";
   }
}
