package app.net.signal;

/**
 * Static, process-wide value. It reads 0 until setRssi is first called.
 */
public class SignalHolder {
	
	private static int rssi;
	
	public static int getRssi() {
		return rssi;
	}
	
	public static void setRssi(int rssi) {
		SignalHolder.rssi = rssi;
	}
	
}
