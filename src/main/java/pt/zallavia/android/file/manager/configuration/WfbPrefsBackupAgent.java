package pt.zallavia.android.file.manager.configuration;

import android.annotation.TargetApi;
import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupManager;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;

/**
 * The backup API needs API level 8. BackupCompat checks SDK_INT before requesting a backup, so
 * older devices skip it.
 */
@TargetApi(8)
public class WfbPrefsBackupAgent extends BackupAgentHelper {

  // -- Methods

  public static void requestBackup(Context paramContext) {
    new BackupManager(paramContext).dataChanged();
  }

  @Override
  public void onCreate() {
    // This name is both the preferences file and the helper key. It must match the file
    // ServerSettingsProvider reads.
    String str = "WFBPrefs";
    SharedPreferencesBackupHelper localSharedPreferencesBackupHelper = new SharedPreferencesBackupHelper(this, str);
    addHelper(str, localSharedPreferencesBackupHelper);
  }
}
