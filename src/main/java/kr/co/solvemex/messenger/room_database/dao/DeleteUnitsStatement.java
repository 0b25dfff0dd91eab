/*
 * Gives Room a reusable statement, bound to one database, whose SQL deletes every row of units.
 */
package kr.co.solvemex.messenger.room_database.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class DeleteUnitsStatement extends SharedSQLiteStatement {
   DeleteUnitsStatement(RoomDatabase database) {
      super(database);
   }

   @Override
   public final String createQuery() {
      return "DELETE FROM units";
   }
}
