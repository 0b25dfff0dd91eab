/*
 * Runs WebSocketController requests off the calling thread. Each public method creates a new
 * AsyncTask and submits it to AsyncTask.THREAD_POOL_EXECUTOR. The task's doInBackground makes
 * exactly one controller call and returns null, so no result or error comes back to the caller.
 * Arguments reach a task either as execute varargs (boxed Long or String) or as constructor
 * fields. The tasks are inner classes, so all of them share the one controller held by the
 * enclosing manager.
 */
package kr.co.solvemex.messenger.utils;

import android.os.AsyncTask;

import kr.co.solvemex.messenger.controller.WebSocketController;
import kr.co.solvemex.messenger.models.Message;

import org.json.JSONArray;

public class SocketTaskManager {

    /**
     * Target of every task; set once in the constructor and then read from background threads.
     */
    private WebSocketController controller;

    public SocketTaskManager(WebSocketController controller) {
        this.controller = controller;
    }

    /**
     * A new task object is needed for each call because an AsyncTask instance can be executed only
     * once. With the thread-pool executor, tasks started back to back may run at the same time, so
     * the controller gets no guaranteed order between, for example, two writeRoomMessage calls.
     */
    public final void createWithMeChatRoom() {
        new WithMeChatRoomCreateTask()
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The uid is turned into text because GroupRoomCreateTask takes String params.
     */
    public final void createGroupRoom(long uid) {
        new GroupRoomCreateTask()
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(uid));
    }

    public final void createRoom(String userIds) {
        new RoomCreateTask()
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userIds);
    }

    /**
     * Both ids travel in one Long varargs array. DeleteMessageTask reads index 0 as muidPrim and
     * index 1 as roomPrim, so this order must stay matched.
     */
    public final void deleteMessage(long muidPrim, long roomPrim) {
        new DeleteMessageTask()
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, muidPrim, roomPrim);
    }

    /**
     * The task keeps this JSONArray by reference and the controller receives that same object, so
     * changing it after this call can change what the controller gets.
     */
    public final void addUsersToRoom(long roomPrim, JSONArray jUserList) {
        new RoomAddUserTask(roomPrim, jUserList)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void escapeUserFromRoom(long roomPrim) {
        new RoomEscapeUserTask()
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, roomPrim);
    }

    public final void setRoomFavorite(boolean isFavorite, long roomPrim) {
        new RoomFavoritesTask(roomPrim, isFavorite)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void requestRoomInfo(long roomPrim) {
        new RoomInfoTask()
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, roomPrim);
    }

    /**
     * roomPrim is a String here, unlike the long ids elsewhere; both values go through the String
     * varargs in the order subject, then room.
     */
    public final void modifyRoomSubject(String roomSubject, String roomPrim) {
        new RoomModifySubjectTask()
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, roomSubject, roomPrim);
    }

    public final void setRoomNotify(boolean isNotify, long roomPrim) {
        new RoomNotifyTask(roomPrim, isNotify)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * All four values are kept in task fields and passed to readMessages unchanged.
     */
    public final void markRoomRead(long roomPrim, long muidPrim, boolean isGetRead, int limit) {
        new RoomReadTask(roomPrim, muidPrim, isGetRead, limit)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void markSearchRoomRead(long roomPrim, long muidPrim) {
        new SearchRoomReadTask(roomPrim, muidPrim)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void setProfile() {
        new SetProfileTask()
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void setToday(String serverTime) {
        new SetTodayTask()
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, serverTime);
    }

    /**
     * isEnd is passed through the constructor, while the message travels as the single varargs
     * element.
     */
    public final void writeRoomMessage(Message message, boolean isEnd) {
        new RoomWriteTask(isEnd)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, message);
    }

    /**
     * Reads only params[0]; executing this task without an argument would throw
     * ArrayIndexOutOfBoundsException on the worker thread.
     */
    private class RoomInfoTask extends AsyncTask<Long, Void, Void> {
        @Override
        protected final Void doInBackground(final Long... params) {
            WebSocketController webSocketManager = controller;
            long roomPrim = params[0];
            webSocketManager.requestRoomInfo(roomPrim);
            return null;
        }
    }

    private class RoomReadTask extends AsyncTask<Void, Void, Void> {
        private long muidPrim;
        private int limit;
        private long roomPrim;
        private boolean isGetRead;

        RoomReadTask(long roomPrim, long muidPrim, boolean isGetRead, int limit) {
            this.roomPrim = roomPrim;
            this.muidPrim = muidPrim;
            this.isGetRead = isGetRead;
            this.limit = limit;
        }

        @Override
        protected final Void doInBackground(final Void... params) {
            WebSocketController webSocketManager = controller;
            long roomPrim = this.roomPrim;
            long muidPrim = this.muidPrim;
            boolean isGetRead = this.isGetRead;
            int limit = this.limit;
            webSocketManager.readMessages(roomPrim, muidPrim, isGetRead, limit);
            return null;
        }
    }

    /**
     * Unlike RoomReadTask, this calls controller.markRead with just the two ids and no read flag
     * or limit.
     */
    private class SearchRoomReadTask extends AsyncTask<Void, Void, Void> {
        private long roomPrim, muidPrim;

        SearchRoomReadTask(long roomPrim, long muidPrim) {
            this.roomPrim = roomPrim;
            this.muidPrim = muidPrim;
        }

        @Override
        protected final Void doInBackground(final Void... params) {
            WebSocketController webSocketManager = controller;
            long roomPrim = this.roomPrim;
            long muidPrim = this.muidPrim;
            webSocketManager.markRead(roomPrim, muidPrim);
            return null;
        }
    }


    private class RoomWriteTask extends AsyncTask<Message, Void, Void> {
        private boolean isEnd;

        RoomWriteTask(boolean isEnd) {
            this.isEnd = isEnd;
        }

        @Override
        protected final Void doInBackground(final Message... params) {
            WebSocketController webSocketManager = controller;
            Message message = params[0];
            webSocketManager.writeMessage(message, isEnd);
            return null;
        }
    }

    /**
     * params[0] is the userIds text given to createRoom, forwarded with the flag "N".
     */
    private class RoomCreateTask extends AsyncTask<String, Void, Void> {
        @Override
        protected final Void doInBackground(final String... params) {
            controller.createRoom(params[0], "N");
            return null;
        }
    }

    private class GroupRoomCreateTask extends AsyncTask<String, Void, Void> {
        @Override
        protected final Void doInBackground(final String... params) {
            controller.createGroupRoom(params[0]);
            return null;
        }
    }

    /**
     * Ignores any params and calls createRoom with an empty first argument and the flag "M".
     */
    private class WithMeChatRoomCreateTask extends AsyncTask<String, Void, Void> {
        @Override
        protected final Void doInBackground(final String... params) {
            controller.createRoom("", "M");
            return null;
        }
    }

    private class RoomModifySubjectTask extends AsyncTask<String, Void, Void> {
        @Override
        protected final Void doInBackground(final String... params) {
            WebSocketController webSocketManager = controller;
            String roomSubject = params[0];
            String roomPrim = params[1];
            webSocketManager.modifyRoomSubject(roomSubject, roomPrim);
            return null;
        }
    }


    /**
     * The stored values are passed in the controller's argument order, with the flag first and the
     * room second.
     */
    private class RoomFavoritesTask extends AsyncTask<Void, Void, Void> {
        private long roomPrim;
        private boolean isFavorite;

        RoomFavoritesTask(long roomPrim, boolean isFavorite) {
            this.roomPrim = roomPrim;
            this.isFavorite = isFavorite;
        }

        @Override
        protected final Void doInBackground(final Void... params) {
            WebSocketController webSocketManager = controller;
            long roomPrim = this.roomPrim;
            webSocketManager.setRoomFavorites(isFavorite, roomPrim);
            return null;
        }
    }

    /**
     * As in RoomFavoritesTask, setAlarmRoom takes the flag first and the room second.
     */
    private class RoomNotifyTask extends AsyncTask<Void, Void, Void> {
        private long roomPrim;
        private boolean isNotify;

        RoomNotifyTask(long roomPrim, boolean isNotify) {
            this.roomPrim = roomPrim;
            this.isNotify = isNotify;
        }

        @Override
        protected final Void doInBackground(final Void... params) {
            WebSocketController webSocketManager = controller;
            long roomPrim = this.roomPrim;
            webSocketManager.setAlarmRoom(isNotify, roomPrim);
            return null;
        }
    }

    /**
     * Forwards the serverTime string unparsed.
     */
    private class SetTodayTask extends AsyncTask<String, Void, Void> {
        @Override
        protected final Void doInBackground(final String... params) {
            controller.setToday(params[0]);
            return null;
        }
    }

    private class RoomAddUserTask extends AsyncTask<Void, Void, Void> {
        private JSONArray jUserList;
        private long roomPrim;

        RoomAddUserTask(long roomPrim, JSONArray jUserList) {
            this.roomPrim = roomPrim;
            this.jUserList = jUserList;
        }

        @Override
        protected final Void doInBackground(final Void... params) {
            WebSocketController webSocketManager = controller;
            long roomPrim = this.roomPrim;
            JSONArray jUserList = this.jUserList;
            webSocketManager.addUsersToRoom(roomPrim, jUserList);
            return null;
        }
    }

    private class RoomEscapeUserTask extends AsyncTask<Long, Void, Void> {
        @Override
        protected final Void doInBackground(final Long... params) {
            controller.escapeRoomUser(params[0]);
            return null;
        }
    }

    private class SetProfileTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected final Void doInBackground(final Void... params) {
            controller.setProfile();
            return null;
        }
    }

    /**
     * Expects exactly two Long params, supplied in the order set by deleteMessage.
     */
    private class DeleteMessageTask extends AsyncTask<Long, Void, Void> {
        @Override
        protected final Void doInBackground(final Long... params) {
            WebSocketController webSocketManager = controller;
            long muidPrim = params[0];
            long roomPrim = params[1];
            webSocketManager.deleteMessage(muidPrim, roomPrim);
            return null;
        }
    }
}
