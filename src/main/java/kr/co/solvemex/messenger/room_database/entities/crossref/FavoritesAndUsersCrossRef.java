/*
 * Links a favorites entry to a user by their two ids and carries that link's name, memo, key,
 * type, role and sort order. Construction sets role to Role.NONE, not null.
 */
package kr.co.solvemex.messenger.room_database.entities.crossref;

import kr.co.solvemex.messenger.room_database.Role;

public class FavoritesAndUsersCrossRef {

    public long favoritesId;
    public long userId;

    public String favoritesName;
    public String favoritesMemo;
    public String favoritesKey;

    public String favoritesType;

    public Role role;
    public int sortOrder;

    public FavoritesAndUsersCrossRef(long favoritesId, long userId) {
        this.role = Role.NONE;
        this.favoritesId = favoritesId;
        this.userId = userId;
    }
}
