package pt.zallavia.android.file.manager.views.v2;

import android.app.Dialog;
import android.view.View;

import app.server.ui.DialogLayouts;
import pt.zallavia.android.file.manager.R;
import pt.zallavia.android.file.manager.views.components.ModalView;

/**
 * Shows the privacy statement in the same message dialog as the restart notice.
 */
class PrivacyClickListener implements View.OnClickListener {
    final PreferencesActivity activity;

    PrivacyClickListener(PreferencesActivity preferencesActivity) {
        this.activity = preferencesActivity;
    }

    public void onClick(View view) {
        Dialog dialog = new Dialog(this.activity, R.style.WfbDialogTheme);
        View msgView = DialogLayouts.createMessageLayout(this.activity, "This application collects no personal data. "
                + "Your files are served only on your local network, to the web browsers you give the address to.");
        dialog.setContentView(new ModalView(null, this.activity, msgView, dialog, "OK", true));
        dialog.show();
    }
}
