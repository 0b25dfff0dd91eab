/*
 * Holds one chat room's state: its type, sequence numbers, display fields, flags and a concurrent
 * map of members keyed by user sequence. Member queries walk that map and filter on User's
 * break-away and withdrawal flags, so getRealUsers and getInUserNum can report different sizes.
 * getRoomName picks a title by a fixed priority and reads the group repository for group and CS
 * rooms. isBuddyRoom checks each remaining member against the organisation and favorites
 * repositories.
 */
package kr.co.solvemex.messenger.models;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kr.co.solvemex.messenger.Account;
import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.repository.FavoritesRepository;
import kr.co.solvemex.messenger.repository.OrgRepository;
import kr.co.solvemex.messenger.repository.RepositoryContainer;
import kr.co.solvemex.messenger.room_database.entities.GroupEntity;

public class Room extends MessageBase {
	
	private long roomSeq;
	private String roomType;

	//userSeq : user 객체
	private final Map<Long, User> mUserMap = new ConcurrentHashMap<>();
	private boolean mIsMultiChat;
	private boolean mIsNew;
	private boolean mIsSystem = false;
	private boolean mIsLock = false;
	private String mPhotoUrl;
	private String joinedUserName;
	private long firstMsgUid;

	private long searchMsgSeq;
	private long msgSeq;
	private String roomName;
	private boolean isHeader = false;
	private boolean notify = true;
	/**
	 * Count set from outside the map; getRoomName treats a value above 2 as a multi-member room
	 * even when fewer members are loaded.
	 */
	private int mUserNum;
	/**
	 * Starts empty so getRoomName's length check skips it until a subject is set.
	 */
	private String subject = "";

	/**
	 * Stays -1 until set; getRoomName passes it to the group repository as the lookup key.
	 */
	private long groupInfoNum = -1;
	private boolean favorite;
	private boolean mIsEnableOutBuddy = true; //외부사용자 그룹채팅 가능여부

	/**
	 * Type codes stored in roomType: isGroupRoom accepts TYPE_GROUP or TYPE_CS, and isMyRoom
	 * accepts only TYPE_MINE.
	 */
	public final static String TYPE_NORMAL = "N";
	public final static String TYPE_MINE = "M";
	public final static String TYPE_GROUP = "G";
	public final static String TYPE_CS = "C";
	
	public Room() {
	    roomType = TYPE_NORMAL;
	}

	/**
	 * Sequences of members not marked break-away, in map iteration order; isBuddyRoom uses it.
	 */
	private List<Long> getRealUserNos(){
		List<Long> userNos = new ArrayList<>();
		Iterator<User> iter = mUserMap.values().iterator();
		while (iter.hasNext()) {
			User user = iter.next();
			if (!user.isBreakAway()) userNos.add(user.getUserSeq());
		}

		return userNos;
	}


	/**
	 * Replaces any member already stored under the same sequence, so adding a user twice keeps one
	 * entry, the latest.
	 */
	public void addUser(User user) {
		mUserMap.put(user.getUserSeq(), user);
	}

	public boolean containUser(long userSeq) {
		return mUserMap.containsKey(userSeq);
	}

	/**
	 * Returns null, not an empty array, when there are no members, so callers must check for null
	 * as RoomList.addOrUpdateRoom does.
	 */
	public User[] getAllUser() {
		if (mUserMap.isEmpty()) {
			return null;
		}
		Collection<User> list = mUserMap.values();
		
		return list.toArray(new User[list.size()]);
	}

	public long getFirstMsgUid() {
		return firstMsgUid;
	}

	public long getGroupInfoNum() {
		return groupInfoNum;
	}
	
	/**
	 * Skips break-away and withdrawn members, while getRealUsers keeps withdrawn ones, so this
	 * count can be smaller than that list's size.
	 */
	public int getInUserNum() {
		int num = 0;
		
		Iterator<User> iter = mUserMap.values().iterator();
		while (iter.hasNext()) {
			User user = iter.next();
			if (!user.isBreakAway() && !user.isWithdrawal()) num++;
		}
		
		return num;
	}
	
	public String getJoinedUserName() {
		return joinedUserName;
	}

	public long getMsgSeq() {
		return msgSeq;
	}
	
	public String getNames() {
		return roomName;
	}
	
	public String getPhotoUrl() {
		return mPhotoUrl;
	}

	public List<User> getRealUsers() {
	    List<User> userList = new ArrayList<>();
	    Iterator<User> iter = mUserMap.values().iterator();
	    while (iter.hasNext()) {
	        User user = iter.next();
	        if (!user.isBreakAway()) userList.add(user);
	    }
	
	    return userList;
	}

	/**
	 * Priority: the account name for TYPE_MINE, then the group name for group and CS rooms (empty
	 * if no group is found), then a non-empty subject, then joinedUserName, then member names.
	 */
	public String getRoomName(Context context, Account account) {
		if (isMyRoom()) return account.getName();
		if (isGroupRoom()) {
			GroupEntity groupEntity = RepositoryContainer.getInstance().getGroupRepository().getGroup(groupInfoNum);
			return groupEntity == null ? "" : groupEntity.groupName;
		}

		if (subject != null && subject.length() > 0) return subject;
		if (joinedUserName != null && joinedUserName.length() > 0) return joinedUserName;
		
		String names = "";
		List<User> userList = getRealUsers();
		
		// Example: members 1 (the account), 2 'Kim' and 3 'Lee' give 'Kim,Lee'. If mUserNum is 3
		// but only the account is loaded, the result stays empty.
		if (mUserNum > 2 || userList.size() > 2) {
			for (User user : userList) {
				if (user.getUserSeq() != account.getUserSeq()) {
					if (names.length() > 0) names += ",";
					
					names = new StringBuilder().append(names).append(user.getName()).toString();
				}
			}
			
		} else {
			// Two real members yield the other one's name. Fewer members, or two that both carry
			// the account's sequence, fall through to the placeholder resource text.
			if(userList.size() == 2){
				Iterator<User> iter = userList.iterator();
				while (iter.hasNext()) {
					User user = iter.next();
					if (user.getUserSeq() != account.getUserSeq()) {
						return user.getName();
					}
				}
			}

			names = context.getString(R.string.chatroom_list_none_username);
		}

		return names;
	}
	public long getRoomSeq() {
		return roomSeq;
	}
	
	public String getRoomType() {
		return roomType;
	}
	
	public long getSearchMsgSeq() {
		return searchMsgSeq;
	}
	
	public String getSubject() {
		return subject;
	}
	
	public User getUser(long userSeq) {
		return mUserMap.get(userSeq);
	}
	
	public int getUserNum() {
		return mUserNum;
	}

	/**
	 * True when at least one non-break-away member is in neither the organisation links nor the
	 * favorites. Example: two of three members are found, so 2 != 3 and the result is true. With
	 * no members, 0 == 0 and the result is false.
	 */
	public boolean isBuddyRoom() {

		List<Long> userNos = getRealUserNos();
		OrgRepository orgRepository = RepositoryContainer.getInstance().getOrgRepository();
		FavoritesRepository favoritesRepository = RepositoryContainer.getInstance().getFavoritesRepository();

		int count = 0;
		for(long userSeq : userNos) {
			if(orgRepository.getUnitCrossRef(userSeq) != null) {
				count++;
				// Skipping the favorites check keeps a member found in both repositories from
				// being counted twice.
				continue;
			}

			if(favoritesRepository.getFavoriteCrossRef(userSeq) != null) {
				count++;
			}
		}

		return !(userNos.size()  == count);

	}
	
	public boolean isEmpty() {
		return mUserMap.isEmpty();
	}

	public boolean isEnableOutBuddy() {
		return mIsEnableOutBuddy;
	}

	public boolean isFavorite() {
		return favorite;
	}
	
	public boolean isGroupRoom() {
		return TYPE_GROUP.equals(roomType) || TYPE_CS.equals(roomType);// CS채팅방도 그룹채팅방으로 취급
	}

	public boolean isHeader() {
		return this.isHeader;
	}
	
	public boolean isLock() {
		return mIsLock;
	}

	public boolean isMultiChat() {
		return mIsMultiChat;
	}
	
	public boolean isMyRoom() {
		return TYPE_MINE.equals(roomType);
	}
	
	public boolean isNewMessage() {
		return mIsNew;
	}

	public Boolean isNotify() {
		return notify;
	}

	public boolean isSystem() {
	    return mIsSystem;
	}
	
	public void removeUser(long userSeq) {
		mUserMap.remove(userSeq);
	}
	
	public void setEnableOutBuddy(boolean enableOutBuddy) {
		mIsEnableOutBuddy = enableOutBuddy;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public void setFirstMsgUid(long firstMsgUid) {
		this.firstMsgUid = firstMsgUid;
	}

	public void setGroupInfoNum(long groupInfoNum) {
		this.groupInfoNum = groupInfoNum;
	}
	
	public void setIsHeader(boolean isHeader) {
		this.isHeader = isHeader;
	}
	
	public void setJoinedUserName(String joinedUserName) {
		this.joinedUserName = joinedUserName;
	}
	
	public void setLock(boolean lock) {
		mIsLock =  lock;
	}
	
	public void setMsgSeq(long msgSeq) {
		this.msgSeq = msgSeq;
	}
	
	public void setMultiChat(boolean multiChat) {
		mIsMultiChat = multiChat;
	}
	
	public void setNames(String roomName) {
		this.roomName = roomName;
	}
	
	public void setNewMessage(boolean isNew) {
		mIsNew = isNew;
	}
	
	public void setNotify(boolean notify) {
		this.notify = notify;
	}
	
	public void setPhotoUrl(String photoUrl) {
		mPhotoUrl = photoUrl;
	}
	
	public void setRoomSeq(long roomNo) {
		roomSeq = roomNo;
	}
	
	public void setRoomType(String roomType) {
		this.roomType =  roomType;
	}
	
	public void setSearchMsgSeq(long searchMsgSeq) {
		this.searchMsgSeq = searchMsgSeq;
	}
	
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	public void setSystem(boolean isSystem) {
	    mIsSystem = isSystem;
	}
	
	public void setUserNum(int userNum) {
		mUserNum = userNum;
	}

}
