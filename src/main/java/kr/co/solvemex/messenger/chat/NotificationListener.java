package kr.co.solvemex.messenger.chat;

import java.util.Map;

import kr.co.solvemex.messenger.models.Message;
import kr.co.solvemex.messenger.models.Room;
import kr.co.solvemex.messenger.models.User;

/**
 * Base listener whose callbacks do nothing, so subclasses override only the events they care
 * about. WebSocketController fires each one for this socket event: onSessionAccepted =
 * RESChkSession ok; onSessionRejected = forced logout or E9000/E0002; onSocketClosed = socket
 * closed by disconnect(); onUserStatusesLoaded = RESGetUserStatus; onUserStatusChanged =
 * RESSetUserStatus; onTodayMessageChanged = RESSetToday; onProfileImageChanged = RESSetProfile;
 * onRoomCreated = RESRoomCreate/RESGroupRoomCreate ok; onMessageDeleted = RESRoomDeleteMessage;
 * onRoomSubjectChanged = RESRoomModifySubject; onRoomsLoaded = RESRoomList; onUsersLoaded =
 * RESRoomInfo; onMessagesLoaded = RESRoomRead; onReadStatusUpdated = RESStatus; onMessageWritten =
 * RESRoomWrite (ack of a sent message); onMessageArrived, then onAfterMessageArrived = Notify
 * (incoming message); onAlarmNotified = NotifyAlarm; onRoomFavoriteChanged = RESRoomFavorites;
 * onRoomNotifyChanged = RESAlarmRoom; onUserJoined = RESRoomAddUser; onUserLeft =
 * RESRoomEscapeUser; onMobileReceiveChanged = RESGetMemberOption/RESMobileAppReceive;
 * onStatusChanged = error status 16 (room removed by admin) or 21 (PC login). onError is not
 * fired.
 */
public class NotificationListener {

	public void onUserStatusesLoaded() {}
	public void onSessionAccepted() {}
	public void onAlarmNotified() {}
	public void onSocketClosed() {}
	public void onSessionRejected() {}
	public void onMessageWritten(long tempSequence, Message message, String resultCode) {}
	public void onMessageArrived(Message message) {}
	public void onRoomNotifyChanged(int roomSequence) {}
	public void onReadStatusUpdated(long userSequence, long readMessageSequence, long roomSequence) {}
	public void onAfterMessageArrived() {}
	public void onMessagesLoaded(Message[] messages) {}
	public void onMessageDeleted(long roomSequence, long messageSequence, String deletedText) {}
	public void onRoomsLoaded(Room[] rooms) {}
	public void onUsersLoaded(long roomSequence, User[] users, Map<Long, Long> readSequences) {}
	public void onRoomCreated(long roomSequence) {}
	public void onUserStatusChanged(long userSequence, String status) {}
	public void onProfileImageChanged(long userSequence, String photoUrl) {}
	public void onRoomSubjectChanged(long roomSequence, String subject) {}
	public void onTodayMessageChanged(long userSequence, String todayMessage) {}
	public void onMobileReceiveChanged(boolean enabled) {}
	public void onError(int code, String message) {}
	public void onUserJoined(long roomSequence) {}
	public void onUserLeft(long roomSequence) {}
	public void onRoomFavoriteChanged(int roomSequence) {}
	public void onStatusChanged(int status) {}
}
