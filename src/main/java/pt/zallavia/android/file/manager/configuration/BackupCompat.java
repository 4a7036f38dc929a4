/*
 * Asks for a preferences backup only on API level 8 or later, where the Android backup classes
 * exist.
 */
package pt.zallavia.android.file.manager.configuration;

import android.content.Context;
import android.os.Build;

public class BackupCompat {

  public static void notifyBackupIfSupported(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
      BackupNotifier.notifyBackup(context);
    }
  }
}
