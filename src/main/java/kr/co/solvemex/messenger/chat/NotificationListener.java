package kr.co.solvemex.messenger.chat;

import java.util.Map;

import kr.co.solvemex.messenger.models.Message;
import kr.co.solvemex.messenger.models.Room;
import kr.co.solvemex.messenger.models.User;

/**
 * Base listener whose callbacks do nothing, so subclasses override only the events they care
 * about.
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
	public void onTypingChanged(boolean isTyping) {}
	public void onError(int code, String message) {}
	public void onUserJoined(long userSequence) {}
	public void onUserLeft(long userSequence) {}
	public void onCountChanged(int userCount) {}
	public void onStatusChanged(int status) {}
}
