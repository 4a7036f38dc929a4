/*
 * A click action that closes the stored dialog and then clears the shared dialogShowing flag, so
 * showErrorDialog may open another dialog later.
 */
package pt.zallavia.android.file.manager.views.v2;

import android.app.Dialog;

import app.ui.click.action.ClickAction;

class DialogDismissCallback implements ClickAction {
    final WfbAbstractActivity activity;
    final Dialog dialog;
    
    DialogDismissCallback(WfbAbstractActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void perform() {
        this.dialog.dismiss();
        WfbAbstractActivity.dialogShowing = false;
    }
}
