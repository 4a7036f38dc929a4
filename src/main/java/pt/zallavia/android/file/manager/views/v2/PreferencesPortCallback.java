/*
 * A Task passed to PortAction; executing it shows the preferences activity's restart notice,
 * reached through the listener that created it.
 */
package pt.zallavia.android.file.manager.views.v2;

import app.server.ui.Task;

class PreferencesPortCallback implements Task {
    final PreferencesPortClickListener listener;
    
    PreferencesPortCallback(PreferencesPortClickListener preferencesPortClickListener) {
        this.listener = preferencesPortClickListener;
    }

    public void execute() {
        this.listener.activity.showRestartNotice();
    }
}
