/*
 * Links a user to a unit with a per-unit role, code, display name, memo and sort order. Role
 * starts as Role.NONE, and UserAndMetaInformation orders members by sortOrder.
 */
package kr.co.solvemex.messenger.room_database.entities.crossref;

import kr.co.solvemex.messenger.room_database.Role;

public class UnitAndUsersCrossRef {

    public long unitId;
    public long userId;

    public Role role;

    public String unitCode;
    public String unitDisplayName;
    public String unitMemo;

    public int sortOrder;

    public UnitAndUsersCrossRef(long unitId, long userId, int sortOrder) {
        this.role = Role.NONE;
        this.unitId = unitId;
        this.userId = userId;
        this.sortOrder = sortOrder;
    }
}
