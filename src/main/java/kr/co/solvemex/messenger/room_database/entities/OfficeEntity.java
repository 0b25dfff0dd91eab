/*
 * An empty class with no fields, constructors or methods of its own.
 */
package kr.co.solvemex.messenger.room_database.entities;

public class OfficeEntity {
}
