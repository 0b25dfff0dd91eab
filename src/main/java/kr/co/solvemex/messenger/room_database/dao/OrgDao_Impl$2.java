package kr.co.solvemex.messenger.room_database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import kr.co.solvemex.messenger.room_database.entities.UserEntity;

/**
 * INSERT OR REPLACE deletes any users row that conflicts on a unique or primary key, then inserts
 * this one.
 */
class OrgDao_Impl$2 extends EntityInsertionAdapter<UserEntity> {
   OrgDao_Impl$2(RoomDatabase database) {
      super(database);
   }

   @Override
   public final String b() {
      return "INSERT OR REPLACE INTO `users` (`solvemex_user_no`,`office_no`,`solvemex_user_id`,`today_talk`,`profile_image_url`,`role`,`add_type`) VALUES (?,?,?,?,?,?,?)";
   }

   @Override
   public final void d(SupportSQLiteStatement statement, UserEntity entity) {
      statement.B(entity.solvemexUserNo, 1);
      statement.B(entity.officeNo, 2);
      if (entity.solvemexUserId == null) {
         statement.x(3);
      } else {
         statement.m(3, entity.solvemexUserId);
      }

      if (entity.todayTalk == null) {
         statement.x(4);
      } else {
         statement.m(4, entity.todayTalk);
      }

      if (entity.profileImageUrl == null) {
         statement.x(5);
      } else {
         statement.m(5, entity.profileImageUrl);
      }

      statement.B((long)entity.role.ordinal(), 6);
      if (entity.addType == null) {
         statement.x(7);
      } else {
         statement.m(7, entity.addType);
      }

   }
}
