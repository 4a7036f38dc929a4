/*
 * On click, builds and shows a themed dialog listing premium features, with one GET PREMIUM button
 * and a CANCEL label passed to ModalView.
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

class FoldersPremiumClickListener implements View.OnClickListener {
    final FoldersActivity activity;

    FoldersPremiumClickListener(FoldersActivity folders) {
        this.activity = folders;
    }

    public void onClick(View view) {
        Dialog dialog = new Dialog(this.activity, R.style.WfbDialogTheme);
        // The dialog is created before its button because MarketLinkAction takes that same dialog
        // as an argument.
        LayoutHolder premiumButton = ModalView.createButton(this.activity, "GET PREMIUM", 100, new MarketLinkAction(this.activity, dialog));
        List<LayoutHolder> buttons = new ArrayList<>();
        buttons.add(premiumButton);
        // Content is set before show(), so the dialog appears already filled; a new Dialog is made
        // on each click, with no dialogShowing check.
        dialog.setContentView(new ModalView(buttons, this.activity, DialogLayouts.createPremiumFeaturesLayout(this.activity), dialog, "CANCEL", true));
        dialog.show();
    }
}
