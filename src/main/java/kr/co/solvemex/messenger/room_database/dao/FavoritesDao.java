/*
 * Abstract data-access class whose one concrete method stores a favorite group with its users and
 * join rows through the abstract insert methods. The other abstract methods clear, delete, look up
 * and raw-query data, and a subclass implements them.
 */
package kr.co.solvemex.messenger.room_database.dao;

import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.messenger.models.responseDto.FavoriteResponseDto;
import kr.co.solvemex.messenger.room_database.entities.FavoritesEntity;
import kr.co.solvemex.messenger.room_database.entities.UserEntity;
import kr.co.solvemex.messenger.room_database.entities.crossref.FavoritesAndUsersCrossRef;

public abstract class FavoritesDao {
    // Stores the favorite group, its users and one cross reference per user in list order.
    public void insertWithUsers(FavoritesEntity favorites, List<FavoriteResponseDto.UserDto> users){
        // The group row goes in first, before the cross references that carry its favoritesId.
        insertFavorite(favorites);
        // sortOrder follows list position: the first user gets 0 and the third gets 2. An empty
        // list stores only the group.
        int index = 0;
        for (FavoriteResponseDto.UserDto user : users) {
            insertUser(user.toUserEntity());
            FavoritesAndUsersCrossRef cross = new FavoritesAndUsersCrossRef(favorites.favoritesId, user.getUserNo());
            // Each join row copies the user's name as its memo and the add type as its key.
            cross.favoritesMemo = user.getName();
            cross.favoritesKey = user.getAddType();
            cross.sortOrder = index++;
            insertCrossRef(cross);
        }
    }

    public abstract void clearAll();

    public abstract void deleteAll();

    public abstract ArrayList getAll();

    public abstract FavoritesAndUsersCrossRef findById(Long favoritesId);

    public abstract ArrayList findByIds(ArrayList<Long> groupId);

    public abstract void insertFavorite(FavoritesEntity favorites);

    public abstract void insertUser(UserEntity user);

    public abstract void insertCrossRef(FavoritesAndUsersCrossRef cross);

    public abstract ArrayList rawQuery(SupportSQLiteQuery rawQuery);
}
