package pt.zallavia.android.file.manager.views.v2;

import android.view.View;

/**
 * Shows the privacy statement in the same message dialog as the restart notice.
 */
class PrivacyClickListener implements View.OnClickListener {
    final PreferencesActivity activity;

    PrivacyClickListener(PreferencesActivity preferencesActivity) {
        this.activity = preferencesActivity;
    }

    public void onClick(View view) {
        this.activity.showMessage("This application collects no personal data. "
                + "Your files are served only on your local network, to the web browsers you give the address to.");
    }
}
