/*
 * On click, opens a dialog for editing the service port. The field is prefilled from WFBPrefs, and
 * the OK button hands the field, the dialog and a restart-notice callback to PortAction.
 */
package pt.zallavia.android.file.manager.views.v2;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.server.ui.DialogLayouts;
import app.ui.click.LayoutHolder;
import app.ui.click.action.impl.PortAction;
import pt.zallavia.android.file.manager.R;
import pt.zallavia.android.file.manager.views.components.ModalView;

class PreferencesPortClickListener implements View.OnClickListener {
    final PreferencesActivity activity;
    
    PreferencesPortClickListener(PreferencesActivity preferencesActivity) {
        this.activity = preferencesActivity;
    }

    public void onClick(View view) {
        Dialog dialog = new Dialog(this.activity, R.style.WfbDialogTheme);
        SharedPreferences sharedPreferences = this.activity.getSharedPreferences("WFBPrefs", Context.MODE_PRIVATE);
        // A missing port key reads as 8080; string concatenation turns the int into text, so 8080
        // becomes "8080".
        LinearLayout portLayout = DialogLayouts.createPortLayout(this.activity,  sharedPreferences.getInt("port", 8080) + "");
        // PortAction gets the same portLayout object that the dialog shows.
        LayoutHolder okButton = ModalView.createButton(this.activity, "OK", 90, new PortAction(portLayout, this.activity, dialog, new PreferencesPortCallback(this)));
        List<LayoutHolder> buttons = new ArrayList<>();
        buttons.add(okButton);
        dialog.setContentView(new ModalView(buttons, this.activity, portLayout, dialog, "CANCEL", true));
        dialog.show();
    }
}
