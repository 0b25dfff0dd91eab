/*
 * Holds one group's id, owner, name, introduction, image and sort order; the constructor leaves
 * owner and image null.
 */
package kr.co.solvemex.messenger.room_database.entities;

public class GroupEntity {

    public long groupId;

    public String groupOwner;

    public String groupName;
    public String groupIntroduce;
    public String groupImage;
    public int sortOrder;

    public GroupEntity(long groupId, String groupName, String groupIntroduce, int sortOrder) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupIntroduce = groupIntroduce;
        this.sortOrder = sortOrder;
    }
}
