/*
 * Declares a screen that behaves exactly as ContactActivity and adds no members.
 */
package kr.co.solvemex.messenger.activities;

public class NoteActivity extends ContactActivity {
}
