/*
 * Declares an empty abstract class with no members.
 */
package kr.co.solvemex.messenger.room_database.dao;

public abstract class OfficeDao {
}
