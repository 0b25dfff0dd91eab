/*
 * Pairs a user with their unit link and orders these pairs by the link's sortOrder, ascending, so
 * Collections.sort puts lower orders first.
 */
package kr.co.solvemex.messenger.room_database.entities.join;

import kr.co.solvemex.messenger.room_database.entities.UserEntity;
import kr.co.solvemex.messenger.room_database.entities.crossref.UnitAndUsersCrossRef;


public class UserAndMetaInformation implements Comparable {
    public UserEntity user;

    public UnitAndUsersCrossRef unitCrossRef;

    @Override
    public final int compareTo(Object obj) {
        // obj must be this type, and both unitCrossRef values must be non-null. Integer.compareTo
        // gives a negative result for 3 against 7, with no subtraction overflow.
        UserAndMetaInformation userInfo = (UserAndMetaInformation)obj;
        Integer currentSortOrder = unitCrossRef.sortOrder;
        Integer compareSortOrder = userInfo.unitCrossRef.sortOrder;
        return currentSortOrder.compareTo(compareSortOrder);
    }
}
