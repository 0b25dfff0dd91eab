package kr.co.solvemex.messenger.room_database.entities;

import java.util.ArrayList;

import kr.co.solvemex.messenger.models.responseDto.OrgListResponseDto;

public class UnitEntity {

    public long unitId;

    public long companyId;

    public String unitName = "";
    public int sortOrder;
    public boolean root = false;

    public long parentId;

    public ArrayList<OrgListResponseDto.User> userList = new ArrayList();

    public ArrayList<UnitEntity> subUnits = new ArrayList();

    /**
     * The lists and root keep their defaults; unitName takes the argument as given, so a null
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
