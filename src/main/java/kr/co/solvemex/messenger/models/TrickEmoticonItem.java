/*
 * Subtype of EmoticonItem that adds no fields or methods.
 */
package kr.co.solvemex.messenger.models;

public class TrickEmoticonItem extends EmoticonItem {
}
