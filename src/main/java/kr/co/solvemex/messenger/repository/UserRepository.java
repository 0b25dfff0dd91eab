/*
 * Thin wrapper over UserDao that reads users and updates their profile image URL or status text.
 * Each call runs on the caller's thread with no error handling, and updateUserStatus writes the
 * status through updateTodayTalk.
 */
package kr.co.solvemex.messenger.repository;

import java.util.List;
import java.util.Set;

import kr.co.solvemex.messenger.room_database.dao.UserDao;
import kr.co.solvemex.messenger.room_database.entities.UserEntity;

public class UserRepository {

    private final UserDao userDao;

    public UserRepository(UserDao userDao) {
        this.userDao = userDao;
    }

    public final UserEntity getUser(long userNo){
        return userDao.findByNo(userNo);
    }

    public final List<UserEntity> getUsers(Set<Long> userNos){
        return userDao.findUsersByNos(userNos);
    }

    public static void updateUser(UserRepository repository, long userNo, String imageUrl) {
        repository.userDao.updateProfileImageUrl(userNo, imageUrl);
    }

    public static void updateUserStatus(UserRepository repository, long userNo, String status) {
        repository.userDao.updateTodayTalk(userNo, status);
    }
}
