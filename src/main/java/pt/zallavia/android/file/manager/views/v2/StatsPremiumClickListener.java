/*
 * On click, shows the premium features dialog on the stats screen, built as on the folders screen:
 * one GET PREMIUM button wired to MarketLinkAction, plus a CANCEL label.
 */
package pt.zallavia.android.file.manager.views.v2;

import android.app.Dialog;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.server.ui.DialogLayouts;
import app.ui.click.LayoutHolder;
import app.ui.click.action.impl.MarketLinkAction;
import pt.zallavia.android.file.manager.R;
import pt.zallavia.android.file.manager.views.components.ModalView;

class StatsPremiumClickListener implements View.OnClickListener {
    final StatsActivity activity;
    
    StatsPremiumClickListener(StatsActivity statsActivity) {
        this.activity = statsActivity;
    }

    public void onClick(View view) {
        Dialog dialog = new Dialog(this.activity, R.style.WfbDialogTheme);
        // The dialog exists before its button, since MarketLinkAction takes it as an argument.
        LayoutHolder premiumButton = ModalView.createButton(this.activity, "GET PREMIUM", 100, new MarketLinkAction(this.activity, dialog));
        List<LayoutHolder> buttons = new ArrayList<>();
        buttons.add(premiumButton);
        // The features layout is built anew from the activity on each click; nothing is kept
        // between clicks.
        dialog.setContentView(new ModalView(buttons, this.activity, DialogLayouts.createPremiumFeaturesLayout(this.activity), dialog, "CANCEL", true));
        dialog.show();
    }
}
