/*
 * Mutable pair of a name and an int size, held in public fields.
 */
package app.model;

public class NamedSize {
	
	public String name;
	public int size;
	
	public NamedSize(String name, int size) {
		this.name = name;
		this.size = size;
	}

}
