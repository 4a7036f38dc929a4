package app.net.signal;

/**
 * Battery level in percent. Static, process-wide value. It reads 0 until setBatteryLevel is first
 * called.
 */
public class SignalHolder {
	
	private static int batteryLevel;
	
	public static int getBatteryLevel() {
		return batteryLevel;
	}
	
	public static void setBatteryLevel(int batteryLevel) {
		SignalHolder.batteryLevel = batteryLevel;
	}
	
}
