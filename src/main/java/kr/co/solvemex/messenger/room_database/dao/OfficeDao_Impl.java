/*
 * Concrete subclass of OfficeDao that adds no members or behavior.
 */
package kr.co.solvemex.messenger.room_database.dao;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OfficeDao_Impl extends OfficeDao {

}
