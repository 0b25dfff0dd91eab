package kr.co.solvemex.messenger.utils;

import java.util.Comparator;
import java.util.List;

import kr.co.solvemex.messenger.models.Message;
import kr.co.solvemex.messenger.models.Room;

/**
 * Orderings for the chat and room lists.
 */
public class SolvemexComparator {

    /**
     * Messages in sequence order, oldest first. Rows still being sent carry a timestamp as their
     * temporary sequence, which sorts them after the stored ones.
     */
    public static class MessageListComparator implements Comparator<Message> {
        @Override
        public int compare(Message m1, Message m2) {
            return Long.compare(m1.getMsgSeq(), m2.getMsgSeq());
        }
    }

    /** Rooms with the newest last message first; the message sequence breaks ties. */
    public static class RoomListComparator implements Comparator<Room> {
        @Override
        public int compare(Room r1, Room r2) {
            int result = stamp(r2).compareTo(stamp(r1));
            return result != 0 ? result : Long.compare(r2.getMsgSeq(), r1.getMsgSeq());
        }

        private static String stamp(Room room) {
            return (room.getDate() == null ? "" : room.getDate()) + " " + (room.getTime() == null ? "" : room.getTime());
        }
    }

    /** Applies the comparators in turn until one tells the items apart. */
    public static class ComparatorChain<T> implements Comparator<T> {
        private final List<Comparator<T>> comparators;

        public ComparatorChain(List<Comparator<T>> comparators) {
            this.comparators = comparators;
        }

        @Override
        public int compare(T o1, T o2) {
            for (Comparator<T> comparator : comparators) {
                int result = comparator.compare(o1, o2);
                if (result != 0) {
                    return result;
                }
            }
            return 0;
        }
    }
}
