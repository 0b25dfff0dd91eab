/*
 * Writes one user row through Room's prepared statement. createQuery gives the SQL, and bind fills
 * its seven placeholders by 1-based index, storing nullable text as NULL and the role as its
 * ordinal.
 */
package kr.co.solvemex.messenger.room_database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import kr.co.solvemex.messenger.room_database.entities.UserEntity;

/**
 * INSERT OR REPLACE deletes any users row that conflicts on a unique or primary key, then inserts
 * this one.
 */
class UserInsertionAdapter extends EntityInsertionAdapter<UserEntity> {
   UserInsertionAdapter(RoomDatabase database) {
      super(database);
   }

   @Override
   public final String createQuery() {
      // The column order here decides which index each value in bind must use.
      return "INSERT OR REPLACE INTO `users` (`solvemex_user_no`,`office_no`,`solvemex_user_id`,`today_talk`,`profile_image_url`,`role`,`add_type`) VALUES (?,?,?,?,?,?,?)";
   }

   @Override
   public final void bind(SupportSQLiteStatement statement, UserEntity entity) {
      statement.bindLong(1, entity.userId);
      statement.bindLong(2, entity.unitId);
      // Each nullable string is checked first, because bindString does not accept null. For
      // example, a user with no login id gets NULL in solvemex_user_id.
      if (entity.loginId == null) {
         statement.bindNull(3);
      } else {
         statement.bindString(3, entity.loginId);
      }

      if (entity.introduce == null) {
         statement.bindNull(4);
      } else {
         statement.bindString(4, entity.introduce);
      }

      if (entity.profileImage == null) {
         statement.bindNull(5);
      } else {
         statement.bindString(5, entity.profileImage);
      }

      // The role is stored as its enum ordinal, so the order of the enum's constants must stay
      // stable for stored rows to keep their meaning.
      statement.bindLong(6, (long)entity.role.ordinal());
      if (entity.addType == null) {
         statement.bindNull(7);
      } else {
         statement.bindString(7, entity.addType);
      }

   }
}
