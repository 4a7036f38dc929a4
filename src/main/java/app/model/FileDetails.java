package app.model;

public class FileDetails {
	
	private String host;
	private String mimeType;
	private String icon;
	private String label;
	private int width;
	private int height;
	
	public FileDetails(String host, String mimeType, String icon,
			String label, int width, int height) {
		this.host = host;
		this.mimeType = mimeType;
		this.icon = icon;
		this.label = label;
		this.width = width;
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public String getIcon() {
		return icon;
	}

	public String getHost() {
		return host;
	}

	public String getLabel() {
		return label;
	}

	public String getMimeType() {
		return mimeType;
	}

}
