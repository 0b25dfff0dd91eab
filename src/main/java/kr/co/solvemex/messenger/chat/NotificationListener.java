package kr.co.solvemex.messenger.chat;

import java.util.Map;

import kr.co.solvemex.messenger.models.Message;
import kr.co.solvemex.messenger.models.Room;
import kr.co.solvemex.messenger.models.User;

/**
 * Base listener whose callbacks do nothing, so subclasses override only the events they care
 * about. WebSocketController fires each one for this socket event (override by the event, not the
 * name): onDisconnected = RESChkSession ok (session accepted); onSyncFinished = forced logout or
 * E9000/E0002 (session rejected); onSyncStarted = socket closed by disconnect(); onConnected =
 * RESGetUserStatus list loaded; onRoomEntered(userSeq, status) = RESSetUserStatus;
 * onTodayMessageChanged(userSeq, today) = RESSetToday; onRoomExited(userSeq, photoUrl) =
 * RESSetProfile; onRoomRemoved(roomSeq) = RESRoomCreate/RESGroupRoomCreate ok (room created);
 * onRoomCreated(roomSeq, msgSeq, text) = RESRoomDeleteMessage (message deleted); onRoomUpdated(
 * roomSeq, subject) = RESRoomModifySubject; onRoomsLoaded = RESRoomList; onUsersLoaded = RESRoomInfo;
 * onMessagesLoaded = RESRoomRead; onMessageCountUpdated = RESStatus; onMessageReceived(tempSeq,
 * msg, code) = RESRoomWrite (ack of a sent message); onMessageUpdated + onMessagesCleared = Notify
 * (incoming message); onPaused = NotifyAlarm; onCountChanged(roomSeq) = RESRoomFavorites;
 * onUnreadChanged(roomSeq) = RESAlarmRoom; onUserJoined(roomSeq) = RESRoomAddUser; onUserLeft(
 * roomSeq) = RESRoomEscapeUser; onTypingChanged(enabled) = RESGetMemberOption/RESMobileAppReceive;
 * onStatusChanged(code) = error status 16 (room removed by admin) or 21 (PC login). onError is not
 * fired.
 */
public class NotificationListener {

	public void onConnected() {}
	public void onDisconnected() {}
	public void onPaused() {}
	public void onSyncStarted() {}
	public void onSyncFinished() {}
	public void onMessageReceived(long destSequence, Message message, String senderName) {}
	public void onMessageUpdated(Message message) {}
	public void onUnreadChanged(int unreadCount) {}
	public void onMessageCountUpdated(long roomSequence, long unreadCount, long lastMessageSequence) {}
	public void onMessagesCleared() {}
	public void onMessagesLoaded(Message[] messages) {}
	public void onRoomCreated(long roomSequence, long lastMessageSequence, String senderName) {}
	public void onRoomsLoaded(Room[] rooms) {}
	public void onUsersLoaded(long roomSequence, User[] users, Map<Long, Long> invitees) {}
	public void onRoomRemoved(long roomSequence) {}
	public void onRoomEntered(long roomSequence, String senderName) {}
	public void onRoomExited(long roomSequence, String senderName) {}
	public void onRoomUpdated(long roomSequence, String senderName) {}
	public void onTodayMessageChanged(long userSequence, String todayMessage) {}
	public void onTypingChanged(boolean isTyping) {}
	public void onError(int code, String message) {}
	public void onUserJoined(long userSequence) {}
	public void onUserLeft(long userSequence) {}
	public void onCountChanged(int userCount) {}
	public void onStatusChanged(int status) {}
}
