/*
 * Receives the service's status broadcasts for one screen and turns them into feedback on screen.
 * A license failure opens the activity's error dialog, and no-network or address-in-use each open
 * a message dialog with OK. Every handled action except licensefailed then calls setupAds on the
 * activity, which ends by reloading its content. WfbAbstractActivity registers and unregisters it
 * with its lifecycle.
 */
package pt.zallavia.android.file.manager.views.v2;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.server.ui.DialogLayouts;
import pt.zallavia.android.file.manager.R;
import pt.zallavia.android.file.manager.views.components.ModalView;

class ServiceStatusReceiver extends BroadcastReceiver {
    final WfbAbstractActivity activity;

    ServiceStatusReceiver(WfbAbstractActivity activity) {
        this.activity = activity;
    }

    /**
     * Only actions starting with "pt.zallavia" are handled. serverup, serverdown and startuperror
     * show no dialog and only refresh the screen.
     */
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null && intent.getAction().startsWith("pt.zallavia")) {
            if (!intent.getAction().equals("pt.zallavia.android.file.manager.serverup")) {
                if (intent.getAction().equals("pt.zallavia.android.file.manager.licensefailed")) {
                    try {
                        // Returning here skips setupAds, so a license failure does not refresh the
                        // screen.
                        this.activity.showErrorDialog(intent.getExtras().getString("lvlcode"));
                        return;
                    } catch (Exception e) {
                    	// If building the dialog throws, for example because the intent has no
                    	// extras, the flag is cleared so that a later licensefailed broadcast can
                    	// still open it.
                    	WfbAbstractActivity.dialogShowing = false;
                        return;
                    }
                } else if (intent.getAction().equals("pt.zallavia.android.file.manager.nonetwork") || intent.getAction().equals("pt.zallavia.android.file.manager.addrinuse")) {
                    // The action is tested again to pick the text: nonetwork gets the WiFi message
                    // and addrinuse the port message.
                    String message = 
                    		intent.getAction().equals("pt.zallavia.android.file.manager.nonetwork")
                        ? "Failed to get your device network status. Please make sure your device is connected to a WiFi network."
                        : "The service is configured to run in a port that is already in use. Please change the service port in the application settings."
                    ;
                    Dialog dialog = new Dialog(this.activity, R.style.WfbDialogTheme);
                    // No extra buttons are passed, only the OK label; this dialog does not touch
                    // dialogShowing, so it can appear on top of an error dialog.
                    dialog.setContentView(new ModalView(null, this.activity, DialogLayouts.createMessageLayout(this.activity, message), dialog, "OK", true));
                    dialog.show();
                }
            }
            // Reached for every pt.zallavia action except licensefailed, including nonetwork and
            // addrinuse after their dialog is shown.
            this.activity.setupAds();
        }
    }
}
