package app.model;

import d.a.a.a.a.i.format.FloatFormatter;

public class SizeInfo {
	
	private String usedSize;
	private String totalSize;
	private String title;
	
	public SizeInfo(int usedSize, int totalSize, String title) {
		this.usedSize = FloatFormatter.format(((float) usedSize) / 1024);
		this.totalSize = FloatFormatter.format(((float) totalSize) / 1024);
		this.title = title;

	}
	public String getTitle() {
		return title;
	}
	
	public String getUsedSize() {
		return usedSize;
	}

	public String getTotalSize() {
		return totalSize;
	} 

}
