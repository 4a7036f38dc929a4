/*
 * A Task passed to PasswordAction; executing it reaches the preferences activity through the
 * listener and shows that activity's restart notice.
 */
package pt.zallavia.android.file.manager.views.v2;

import app.server.ui.Task;

class PreferencesPasswordCallback implements Task {
    final PreferencesPasswordClickListener listener;
    
    PreferencesPasswordCallback(PreferencesPasswordClickListener preferencesPasswordClickListener) {
        this.listener = preferencesPasswordClickListener;
    }

    public void execute() {
        this.listener.activity.showRestartNotice();
    }
}
