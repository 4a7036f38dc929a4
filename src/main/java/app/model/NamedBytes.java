/*
 * Ties a name to a byte array; the array reference is stored and returned as is, without a copy.
 */
package app.model;

public class NamedBytes {
	
	private String name;
	private byte[] data;

	public NamedBytes(String name, byte[] data) {
		this.name = name;
		this.data = data;
	}
	
	public String getName() {
		return name;
	}

	public byte[] getData() {
		return data;
	}
}
