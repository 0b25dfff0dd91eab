/*
 * Turns one unit and its member records into a directory node for the contact tree.
 * buildDirectoryNode sorts the members in place, skips records that lack the pair or either part,
 * and adds one leaf per remaining member, with the leaf class picked by the list mode and by
 * alreadyMemberIds. Each leaf records the unit's parentId, and the returned node is not attached
 * to any parent.
 */
package kr.co.solvemex.messenger.room_database.entities.join;

import java.util.ArrayList;
import java.util.Collections;

import kr.co.solvemex.messenger.fragments.ContactFragment;
import kr.co.solvemex.messenger.room_database.entities.UnitEntity;
import kr.co.solvemex.messenger.room_database.entities.UserEntity;
import kr.co.solvemex.messenger.room_database.entities.crossref.UnitAndUsersCrossRef;
import kr.co.solvemex.messenger.treeview.AlreadyLeafNode;
import kr.co.solvemex.messenger.treeview.CheckLeafNode;
import kr.co.solvemex.messenger.treeview.DirectoryNode;
import kr.co.solvemex.messenger.treeview.LeafNode;
import kr.co.solvemex.messenger.treeview.NoteCheckDirectoryNode;
import kr.co.solvemex.messenger.treeview.NoteCheckLeafNode;

public class UnitWithUserAndMetainfo {

    public UnitEntity unit;

    /**
     * Raw list whose elements must be UserAndMetaInformation, since both the sort and the loop
     * cast them to that type.
     */
    public ArrayList members;

    /**
     * Returns null when members is null and a directory with no leaves when it is empty. An
     * expandUserId of 0 never matches; any other value marks the directory's children loaded as
     * soon as that user is found among the members, and later members do not undo it.
     */
    public final DirectoryNode buildDirectoryNode(long expandUserId, ContactFragment.CONTACT_LIST_MODE mode, ArrayList alreadyMemberIds) {
        if (this.members == null) {
            return null;
        }
        DirectoryNode directoryNode;
        // Only NOTE mode gets the note-check directory type; the leaf type is chosen separately,
        // by ordinal, below.
        if (mode == ContactFragment.CONTACT_LIST_MODE.NOTE) {
            directoryNode = new NoteCheckDirectoryNode(unit.unitId, unit.parentId, unit.unitName, unit.sortOrder);
        } else {
            directoryNode = new DirectoryNode(unit.unitId, unit.parentId, unit.unitName, unit.sortOrder);
        }
        // Sorts the members list itself, so callers see the new order, ascending by
        // unitCrossRef.sortOrder: members with orders 7, 1 and 3 become leaves added as 1, 3, 7.
        Collections.sort(this.members);
        for (UserAndMetaInformation information : (ArrayList<UserAndMetaInformation>) this.members) {
            if (information == null) {
                continue;
            }
            UnitAndUsersCrossRef crossRef = information.unitCrossRef;
            if (crossRef == null) {
                continue;
            }
            UserEntity user = information.user;
            if (user == null) {
                continue;
            }
            // A missing display name or introduction becomes an empty string, so neither value
            // reaches a leaf as null.
            String displayName = crossRef.unitDisplayName;
            if (displayName == null) {
                displayName = "";
            }
            long userId = crossRef.userId;
            String introduce = user.introduce;
            if (introduce == null) {
                introduce = "";
            }
            if (expandUserId != 0L && userId == expandUserId) {
                directoryNode.markChildrenLoaded();
            }
            // leaf node type depends on the list mode's position in CONTACT_LIST_MODE
            int ordinal = mode.ordinal();
            LeafNode leafNode;
            // Ordinal 0 builds a plain leaf with department and memo. Ordinals 1 and 2 build an
            // already-member leaf when alreadyMemberIds holds the id, and a checkable leaf
            // otherwise. Ordinal 3 builds a note leaf with a memo but no department. Any other
            // ordinal adds no leaf.
            if (ordinal == 0) {
                leafNode = new LeafNode(unit.parentId, userId, displayName, user.profileImage, information.unitCrossRef.sortOrder);
                leafNode.department = introduce;
                leafNode.setMemo(information.unitCrossRef.unitMemo);
            } else if (ordinal == 1 || ordinal == 2) {
                // userId is boxed to Long for contains, so only Long elements can match. A null
                // list makes every member checkable.
                if (alreadyMemberIds != null && alreadyMemberIds.contains(userId)) {
                    leafNode = new AlreadyLeafNode(unit.parentId, userId, displayName, user.profileImage, information.unitCrossRef.sortOrder);
                } else {
                    leafNode = new CheckLeafNode(unit.parentId, userId, displayName, user.profileImage, information.unitCrossRef.sortOrder);
                }
                leafNode.department = introduce;
                leafNode.setMemo(information.unitCrossRef.unitMemo);
            } else if (ordinal == 3) {
                leafNode = new NoteCheckLeafNode(unit.parentId, userId, displayName, user.profileImage, information.unitCrossRef.sortOrder);
                leafNode.setMemo(information.unitCrossRef.unitMemo);
            } else {
                leafNode = null;
            }
            if (leafNode != null) {
                directoryNode.addNode(leafNode);
            }
        }
        return directoryNode;
    }

}
