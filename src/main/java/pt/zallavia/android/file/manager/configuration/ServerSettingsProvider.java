/*
 * Keeps the server's port and password from the private "WFBPrefs" preferences in one shared
 * volatile object, built on first use and rebuilt whenever a caller passes reload as true.
 */
package pt.zallavia.android.file.manager.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import app.model.FileItemInfo;

public class ServerSettingsProvider {

  private static volatile FileItemInfo settings = null;

  public static FileItemInfo getSettings(Context context, boolean reload) {
    if (settings == null || reload) {
      loadSettings(context, reload);
    }
    return settings;
  }

  private static synchronized void loadSettings(Context context, boolean reload) {
    // Checked again under the lock so that concurrent first calls read the preferences only once.
    // Missing keys give port 8080 and an empty password.
    if (settings == null || reload) {
      SharedPreferences preferences = context.getSharedPreferences("WFBPrefs", Context.MODE_PRIVATE);
      int portNumber = preferences.getInt("port", 8080);
      String password = preferences.getString("password", "");
      settings = new FileItemInfo(portNumber, password);
    }
  }
}
