/*
 * Turns an ordinal into a Role: 1 gives NORMAL, and 3 throws.
 */
package kr.co.solvemex.messenger.room_database;

public class RoleConverter {

    public static Role fromOrdinal(final int ordinal) {
        return Role.values()[ordinal];
    }
}
