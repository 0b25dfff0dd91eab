/*
 * Declares user lookups by one number or a set of numbers, plus single-column updates of profile
 * image URL and today-talk text, on top of BaseDao.
 */
package kr.co.solvemex.messenger.room_database.dao;

import java.util.ArrayList;
import java.util.Set;

import kr.co.solvemex.messenger.room_database.entities.UserEntity;

public interface UserDao extends BaseDao<UserEntity> {
    UserEntity findByNo(long no);

    ArrayList<UserEntity> findUsersByNos(Set<Long> userNos);

    void updateProfileImageUrl(long userNo, String url);

    void updateTodayTalk(long userNo, String todayTalk);

}
