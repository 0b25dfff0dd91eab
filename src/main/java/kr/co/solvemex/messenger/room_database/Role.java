/*
 * Declares three roles, identified by ordinals 0, 1 and 2.
 */
package kr.co.solvemex.messenger.room_database;

public enum Role {
    NONE,
    NORMAL,
    ADMIN
}
