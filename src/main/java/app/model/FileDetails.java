/*
 * Immutable holder for usage figures of two storages, external and internal. The totals and used
 * amounts arrive already formatted as strings, while the used percentages are plain ints. Every
 * value is fixed at construction and read back through getters only.
 */
package app.model;

public class FileDetails {
	
	private String externalTotal;
	private String externalUsed;
	private String internalTotal;
	private String internalUsed;
	/**
	 * Percent values are stored exactly as given; nothing here checks that they lie between 0 and
	 * 100.
	 */
	private int externalUsedPercent;
	private int internalUsedPercent;
	
	public FileDetails(String externalTotal, String externalUsed, String internalTotal,
			String internalUsed, int externalUsedPercent, int internalUsedPercent) {
		this.externalTotal = externalTotal;
		this.externalUsed = externalUsed;
		this.internalTotal = internalTotal;
		this.internalUsed = internalUsed;
		this.externalUsedPercent = externalUsedPercent;
		this.internalUsedPercent = internalUsedPercent;
	}

	public int getInternalUsedPercent() {
		return internalUsedPercent;
	}

	public int getExternalUsedPercent() {
		return externalUsedPercent;
	}

	public String getInternalTotal() {
		return internalTotal;
	}

	public String getExternalTotal() {
		return externalTotal;
	}

	public String getInternalUsed() {
		return internalUsed;
	}

	public String getExternalUsed() {
		return externalUsed;
	}

}
