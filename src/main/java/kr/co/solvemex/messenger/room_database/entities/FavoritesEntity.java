/*
 * Holds one favorites entry with its id, name, type and sort order. All fields are set by the
 * constructor and stay public, so callers can read and change them directly.
 */
package kr.co.solvemex.messenger.room_database.entities;

public class FavoritesEntity {

    public long favoritesId;

    public String favoritesName;
    public String favoritesType;
    public int sortOrder;

    public FavoritesEntity(long favoritesId, String favoritesName, String favoritesType, int sortOrder) {
        this.favoritesId = favoritesId;
        this.favoritesName = favoritesName;
        this.favoritesType = favoritesType;
        this.sortOrder = sortOrder;
    }
}
