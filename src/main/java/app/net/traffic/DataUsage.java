/*
 * Keeps process-wide session counters of sent and received data in whole kilobytes, plus totals
 * loaded once from the "WFBPrefs" preferences.
 */
package app.net.traffic;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * Class to store data usage / statistics of the current session.
 * 
 */
public class DataUsage
{
	private int sentKb = 0, receivedKb = 0;
	private int savedUp = 0, savedDown = 0;
	
	private static volatile DataUsage instance = null;
	
	private DataUsage(Context context)
	{	SharedPreferences prefs = context.getSharedPreferences("WFBPrefs", Context.MODE_PRIVATE);
	  	savedUp = prefs.getInt("dataup", 0);
    	savedDown = prefs.getInt("datadown", 0);
	}
	
	/**
	 * Method to get the instance of this DataUsage (Singleton lazy initialization)
	 */
	public static DataUsage getInstance(Context context)
    {
    	// The volatile field lets this unlocked check see a finished instance. initInstance checks
    	// again under its lock, so racing first calls create only one instance.
    	if (instance == null)
    		initInstance(context);
    	
    	return instance;
    }
 
    private static synchronized void initInstance(Context context)
    {
        if (instance == null)
        	instance = new DataUsage(context);
    }
	
	public int getSentKb() {
		return sentKb;
	}
	
	public int getReceivedKb() {
		return receivedKb;
	}

	public synchronized void addSent(long sent) {
		// Each call truncates to whole KB on its own, so 1500 bytes adds 1 and two 600-byte calls
		// add 0.
		this.sentKb += (int)(sent / 1024);
	}
	
	public synchronized void addReceived(int received) {
		this.receivedKb += (received / 1024);
	}
	
	public synchronized void reset() {
		this.sentKb = this.receivedKb = 0;
	}
	
}
