/*
 * Groups one favorites entry with its users, each paired with its link record.
 */
package kr.co.solvemex.messenger.room_database.entities.join;

import java.util.ArrayList;

import kr.co.solvemex.messenger.room_database.entities.FavoritesEntity;

public class FavoritesWithUser {

    public FavoritesEntity favorites;

    public ArrayList<FavoritesUserAndMetaInformation> users;
}
