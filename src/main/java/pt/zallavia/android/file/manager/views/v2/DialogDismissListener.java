/*
 * Clears the shared dialogShowing flag on every dismiss of the dialog it is attached to; the
 * stored activity is never read.
 */
package pt.zallavia.android.file.manager.views.v2;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final WfbAbstractActivity activity;
    
    DialogDismissListener(WfbAbstractActivity activity) {
        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialogInterface) {
    	WfbAbstractActivity.dialogShowing = false;
    }
}
