/*
 * One file-system entry (name, path, modification time, size, directory flag) that sorts itself
 * through Comparable. compareTo casts the other object to FileItem and hands it to compareWith,
 * which picks the key by this item's sortMode and sets the sign by sortOrder. Only the receiver's
 * settings are read, so every item in a list needs the same mode and order before sorting.
 */
package app.model;

public class FileItem implements Comparable {

	private String name;
	private String path;
	private long lastModified;
	private long size;
	private boolean directory;
	
	/**
	 * Both start at 1, meaning name order, ascending; a sortOrder of -1 reverses every non-zero
	 * result.
	 */
	private int sortMode;
	private int sortOrder;
	
	public FileItem(String name, String path, long lastModified, long size, boolean directory) {
		this.name = name;
		this.path = path;
		this.lastModified = lastModified;
		this.size = size;
		this.directory = directory;
		
		// sort by name, ascending
		this.sortMode = 1;
		this.sortOrder = 1;
	}
	
	// sort mode 1 compares names, 2 sizes, anything else last modification times
	public int compareWith(FileItem b) {
		// Example in mode 2 with sortOrder -1: sizes 10 against 20 give -1 * -1 = 1, so the larger
		// item sorts first. Equal keys return 0 whatever the order.
		if (sortMode == 1) {
			return (this.name.compareToIgnoreCase(b.name) * sortOrder);
		} else if (sortMode == 2) {
			if (this.size > b.size) {
				return (1 * sortOrder);
			} else if (this.size < b.size) {
				return (-1 * sortOrder);
			} else {
				return 0;
			}
		} else {
			if (this.lastModified > b.lastModified) {
				return (1 * sortOrder);
			} else if (this.lastModified < b.lastModified) {
				return (-1 * sortOrder);
			} else {
				return 0;
			}
		}
	}
	
	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
	
	@Override
	public int compareTo(Object another) {
		// An argument that is not a FileItem fails this cast with ClassCastException.
		return this.compareWith((FileItem) another);
	}

	public long getSize() {
		return size;
	}

	public long getLastModified() {
		return lastModified;
	}
	
	public boolean isDirectory() {
		return directory;
	}

	public void setSortMode(int sortMode) {
		this.sortMode = sortMode;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
}
