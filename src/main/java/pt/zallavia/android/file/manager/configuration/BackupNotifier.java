/*
 * Passes a backup request on to the preferences backup agent's static helper.
 */
package pt.zallavia.android.file.manager.configuration;

import android.content.Context;

public class BackupNotifier {

  public static void notifyBackup(Context context) {
    WfbPrefsBackupAgent.requestBackup(context);
  }
}
