/*
 * Turns two int counts into display strings by dividing each by 1024 and passing the float to
 * FloatFormatter. For example, 2048 becomes 2.0 before formatting. The status text is kept
 * unchanged.
 */
package app.model;

import d.a.a.a.a.i.format.FloatFormatter;

public class SizeInfo {
	
	private String total;
	private String uploaded;
	private String status;
	
	public SizeInfo(int total, int uploaded, String status) {
		this.total = FloatFormatter.format(((float) total) / 1024);
		this.uploaded = FloatFormatter.format(((float) uploaded) / 1024);
		this.status = status;

	}
	public String getStatus() {
		return status;
	}
	
	public String getTotal() {
		return total;
	}

	public String getUploaded() {
		return uploaded;
	} 

}
