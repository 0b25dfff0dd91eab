/*
 * Declares an empty generic interface over a type parameter T.
 */
package kr.co.solvemex.messenger.room_database.dao;

public interface BaseDao<T> {
}
