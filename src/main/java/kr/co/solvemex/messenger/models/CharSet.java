/*
 * Enum with one charset constant whose value holds the standard name UTF-8.
 */
package kr.co.solvemex.messenger.models;

public enum CharSet {
	UTF_8("UTF-8");
	public final String value;
	
	private CharSet(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
	
}
