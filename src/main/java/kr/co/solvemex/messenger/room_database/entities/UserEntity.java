/*
 * Holds one user's profile fields and unit id. Only userId is set on construction, so every other
 * field starts null or zero.
 */
package kr.co.solvemex.messenger.room_database.entities;

import kr.co.solvemex.messenger.room_database.Role;

public class UserEntity {

    public long userId;

    public String userName;
    public Role role;
    public String department;
    public String profileImage;
    public String introduce;
    public String loginId;
    public String addType;

    public long unitId;


    public UserEntity(long userId) {
        this.userId = userId;
    }
}
