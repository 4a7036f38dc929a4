/*
 * Pairs a port and password fixed at construction with an address that starts null and is filled
 * in later through setAddress.
 */
package app.model;

public class FileItemInfo {
	
	private int port;
	private String password;
	
	private String address;
	
	public FileItemInfo(int port, String password) {
		this.port = port;
		this.password = password;
	}
	
	public String getAddress() {
		return address;
	}
	
	public String getPassword() {
		return password;
	}
	
	public int getPort() {
		return port;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	
}
