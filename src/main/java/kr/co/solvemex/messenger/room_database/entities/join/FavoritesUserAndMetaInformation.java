/*
 * Pairs one user with the favorites link record holding that user's per-entry name, memo and role.
 */
package kr.co.solvemex.messenger.room_database.entities.join;

import kr.co.solvemex.messenger.room_database.entities.UserEntity;
import kr.co.solvemex.messenger.room_database.entities.crossref.FavoritesAndUsersCrossRef;

public class FavoritesUserAndMetaInformation {

    public FavoritesAndUsersCrossRef crossRef;

    public UserEntity user;
}
