/*
 * Holds one room member's identity, display fields and status flags, and Room filters its members
 * by the break-away and withdrawal flags. equals compares only the four flags, the name and the
 * photo URL, so users with different sequences, rooms or status can be equal.
 */
package kr.co.solvemex.messenger.models;

public class User {
	private String mName;
	private String mPhotoUrl;
	private long mRoomSeq;
	private long mUserSeq;
	
	/**
	 * When true, Room leaves this member out of getRealUsers, getRealUserNos and getInUserNum.
	 */
	private boolean mIsBreakAway = false;
	/**
	 * When true, only Room's getInUserNum leaves this member out; getRealUsers still includes it.
	 */
	private boolean mIsWithdrawal = false;
	private boolean mIsEnableOutBuddy = true; //외부사용자 그룹채팅 가능여부
	private boolean mIsOutBuddy = false; //외부 사용자 여부
	private String status;
	
	/**
	 * A null or non-User argument gives false, and names or photo URLs match when both are null or
	 * equal by String.equals.
	 */
	public boolean equals(Object obj) {
		 if (obj == null) return false;
		 if (obj instanceof User == false) return false;
		
		 User cmp = (User)obj;
		 if (mIsBreakAway != cmp.mIsBreakAway) return false;
		 if (mIsWithdrawal != cmp.mIsWithdrawal) return false;
		 if (mIsEnableOutBuddy != cmp.mIsEnableOutBuddy) return false;
		 if (mIsOutBuddy != cmp.mIsOutBuddy) return false;
		 if (mName == null) {
			 if (cmp.mName != null) return false;
		 } else if (mName.equals(cmp.mName) == false) {
			 return false;
		 }
		 if (mPhotoUrl == null) {
			 if (cmp.mPhotoUrl != null) return false;
		 } else if (mPhotoUrl.equals(cmp.mPhotoUrl) == false) {
			 return false;
		 }

		return true;
	}
	
	public String getName() {
		return mName;
	}
	
	public String getPhotoUrl() {
		return mPhotoUrl;
	}
	
	public long getRoomSeq() {
		return mRoomSeq;
	}
	
	public String getStatus() {
        return status;
    }
	
	public long getUserSeq() {
		return mUserSeq;
	}
	
	public boolean isBreakAway() {
		return mIsBreakAway;
	}
	
	public boolean isEnableOutBuddy() {
		return mIsEnableOutBuddy;
	}
	public boolean isOutBuddy() {
		return mIsOutBuddy;
	}

	public boolean isWithdrawal() {
		return mIsWithdrawal;
	}
	
	public void setBreakAway(boolean isBreakAway) {
		mIsBreakAway = isBreakAway;
	}
	
	public void setEnableOutBuddy(boolean enableOutBuddy) {
		mIsEnableOutBuddy = enableOutBuddy;
	}

	public void setName(String name) {
		mName = name;
	}
	
	public void setOutBuddy(boolean isOutBuddy) {
		mIsOutBuddy = isOutBuddy;
	}
	
	public void setPhotoUrl(String photoUrl) {
		mPhotoUrl = photoUrl;
	}
	
	public void setRoomSeq(long roomSeq) {
		mRoomSeq = roomSeq;
	}

    public void setStatus(String status) {
        this.status = status;
    }

	public void setUserSeq(long userSeq) {
		mUserSeq = userSeq;
	}
	
	public void setWithdrawal(boolean isWithdrawal) {
		mIsWithdrawal = isWithdrawal;
	}
}
