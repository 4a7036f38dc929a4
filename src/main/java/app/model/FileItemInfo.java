package app.model;

public class FileItemInfo {
	
	private int size;
	private String name;
	
	private String label;
	
	public FileItemInfo(int size, String name) {
		this.size = size;
		this.name = name;
	}
	
	public String getLabel() {
		return label;
	}
	
	public String getName() {
		return name;
	}
	
	public int getSize() {
		return size;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	
}
