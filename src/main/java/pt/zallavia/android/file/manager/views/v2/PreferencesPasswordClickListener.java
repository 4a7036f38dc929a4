/*
 * On click, reads the WFBPrefs shared preferences and fills one Dialog with either of two
 * ModalViews. When passwuser is "Y", the user gets a password editor with OK and CANCEL; otherwise
 * the premium features dialog with GET PREMIUM. The chosen view is set as content and the dialog
 * is shown at the end.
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
import app.ui.click.action.impl.MarketLinkAction;
import app.ui.click.action.impl.PasswordAction;
import pt.zallavia.android.file.manager.R;
import pt.zallavia.android.file.manager.views.components.ModalView;

class PreferencesPasswordClickListener implements View.OnClickListener {
    final PreferencesActivity activity;
    
    PreferencesPasswordClickListener(PreferencesActivity preferencesActivity) {
        this.activity = preferencesActivity;
    }

    public void onClick(View view) {
        Dialog dialog = new Dialog(this.activity, R.style.WfbDialogTheme);
        // The same "WFBPrefs" file holds the port setting.
        SharedPreferences sharedPreferences = this.activity.getSharedPreferences("WFBPrefs", Context.MODE_PRIVATE);
        ModalView modalView;
        // Only the exact string "Y" picks the password branch; a missing key reads as "" and falls
        // to the premium dialog.
        if (sharedPreferences.getString("passwuser", "").equals("Y")) {
            // The editor is prefilled with the stored password, and this same layout object goes
            // to PasswordAction below.
            LinearLayout passwordLayout = DialogLayouts.createPasswordLayout(this.activity, sharedPreferences.getString("password", ""));
            // PreferencesPasswordCallback gives PasswordAction a way back to this listener's
            // activity for the restart notice.
            LayoutHolder okButton = ModalView.createButton(this.activity, "OK", 90, new PasswordAction(passwordLayout, this.activity, dialog, new PreferencesPasswordCallback(this)));
            List<LayoutHolder> buttons = new ArrayList<>();
            buttons.add(okButton);
            modalView = new ModalView(buttons, this.activity, passwordLayout, dialog, "CANCEL", true);
        } else {
            LayoutHolder premiumButton = ModalView.createButton(this.activity, "GET PREMIUM", 100, new MarketLinkAction(this.activity, dialog));
            List<LayoutHolder> premiumButtons = new ArrayList<>();
            premiumButtons.add(premiumButton);
            modalView = new ModalView(premiumButtons, this.activity, DialogLayouts.createPremiumFeaturesLayout(this.activity), dialog, "CANCEL", true);
        }
        // modalView is assigned on both branches, so it is always set here.
        dialog.setContentView(modalView);
        dialog.show();
    }
}
