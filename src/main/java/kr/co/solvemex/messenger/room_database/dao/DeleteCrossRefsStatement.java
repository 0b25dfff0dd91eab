/*
 * Gives Room a reusable statement, bound to one database, whose SQL removes every row from
 * units_and_users_cross_ref.
 */
package kr.co.solvemex.messenger.room_database.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class DeleteCrossRefsStatement extends SharedSQLiteStatement {
   DeleteCrossRefsStatement(RoomDatabase database) {
      super(database);
   }

   @Override
   public final String createQuery() {
      return "DELETE FROM units_and_users_cross_ref";
   }
}
