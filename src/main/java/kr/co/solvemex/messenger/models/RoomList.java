/*
 * Keeps a process-wide registry of Room objects keyed by room sequence, created lazily by
 * getInstance. addOrUpdateRoom merges the stored room's members into the incoming room before
 * replacing it, and removeRoom leaves locked rooms in place.
 */
package kr.co.solvemex.messenger.models;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RoomList {
	private static RoomList mIns;
	
	public static RoomList getInstance() {		 
	    if (mIns == null) {
	        mIns = new RoomList();
	    }
	    
    	return mIns;
	}
	
	private final Map<Long, Room> mRoomMap = new ConcurrentHashMap<>();

	private RoomList() {};

	/**
	 * For a sequence present in both rooms, the stored User object overwrites the incoming one;
	 * the incoming room then replaces the stored room.
	 */
	public void addOrUpdateRoom(Room room) {

		Room r = getRoom(room.getRoomSeq());
		if (r != null) {
			User[] users = r.getAllUser();
			if (users != null) {
				for (User user : users) {
					room.addUser(user);
				}
			}
		}
		
		mRoomMap.put(room.getRoomSeq(), room);
	}
	/**
	 * 모든 방 정보를 삭제한다.
	 */
	public void clear(){
		mRoomMap.clear();
	}
	
	public boolean containsRoom(long roomSeq) {
		return mRoomMap.containsKey(roomSeq);
	}
	
	public Room getRoom(long roomSeq) {
		return mRoomMap.get(roomSeq);
	}
	
	public Room[] getRoomListAll() {
		Collection<Room> roomDatas = mRoomMap.values();
		return roomDatas.toArray(new Room[roomDatas.size()]);	
	}
	
	public boolean isEmpty() {
		return mRoomMap.isEmpty();
	}
	
	public Set<Long> keySet() {
		return mRoomMap.keySet();
	}
	
	/**
	 * Unknown sequences are ignored.
	 */
	public void removeRoom(long roomSeq) {
		Room room = mRoomMap.get(roomSeq);
		if (room != null) {
			if (room.isLock() == false) mRoomMap.remove(roomSeq);
		}
	}
}
