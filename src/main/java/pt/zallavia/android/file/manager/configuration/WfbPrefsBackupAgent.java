/*
 * Backs up the "WFBPrefs" shared preferences through the Android backup service. requestBackup
 * tells the backup manager that the data changed, and onCreate registers a preferences helper
 * under that same key.
 */
package pt.zallavia.android.file.manager.configuration;

import android.annotation.TargetApi;
import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupManager;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;

@TargetApi(8)
public class WfbPrefsBackupAgent extends BackupAgentHelper {

  public static void requestBackup(Context context) {
    new BackupManager(context).dataChanged();
  }

  @Override
  public void onCreate() {
    String prefsName = "WFBPrefs";
    addHelper(prefsName, new SharedPreferencesBackupHelper(this, prefsName));
  }
}
