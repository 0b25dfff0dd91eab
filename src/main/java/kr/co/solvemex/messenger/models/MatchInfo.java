/*
 * Mutable holder for a span given by start and end indices plus its text, with no range checks.
 */
package kr.co.solvemex.messenger.models;

public class MatchInfo {
    public int start;
    public int end;
    public String text;
}
