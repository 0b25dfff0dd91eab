package kr.co.solvemex.messenger.room_database.entities;

import java.util.ArrayList;

public class UnitEntity {

    public long unitId;

    public long companyId;

    public String unitName = "";
    public int sortOrder;
    public boolean expanded = false;

    public long parentId;

    public ArrayList userList = new ArrayList();

    public ArrayList subUnits = new ArrayList();

    /**
     * The lists and expanded keep their defaults; unitName takes the argument as given, so a null
     * replaces the empty-string default.
     */
    public UnitEntity(long companyId, long unitId, long parentId, String unitName, int sortOrder) {
        this.companyId = companyId;
        this.unitId = unitId;
        this.parentId = parentId;
        this.unitName = unitName;
        this.sortOrder = sortOrder;
    }
}
