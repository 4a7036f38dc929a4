/*
 * Immutable pair of two strings, read back through getFirst and getSecond.
 */
package app.model;

public class NamePair {
	
	private String first;
	private String second;
	
	public NamePair(String first, String second) {
		this.first = first;
		this.second = second;
	}

	public String getSecond() {
		return second;
	}

	public String getFirst() {
		return first;
	}

}
