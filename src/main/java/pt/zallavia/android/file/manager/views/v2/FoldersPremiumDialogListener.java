/*
 * Opens the premium features dialog on click: a themed Dialog whose ModalView holds one GET
 * PREMIUM button, wired to MarketLinkAction, and a CANCEL label.
 */
package pt.zallavia.android.file.manager.views.v2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.server.ui.DialogLayouts;
import app.ui.click.LayoutHolder;
import app.ui.click.action.impl.MarketLinkAction;
import pt.zallavia.android.file.manager.R;
import pt.zallavia.android.file.manager.views.components.ModalView;

/**
 * A click shows the same premium features dialog as FoldersPremiumClickListener. The stored path,
 * context and folderPath play no part in what is shown.
 */
class FoldersPremiumDialogListener implements View.OnClickListener {
    final FoldersActivity activity;
    final Context context;
    final String folderPath;
    final String path;

    /**
     * The parameter order is activity, path, context, folderPath; callers must match it, because
     * path and folderPath share one type and a swap would not be caught.
     */
    FoldersPremiumDialogListener(FoldersActivity folders, String path, Context context, String folderPath) {
        this.activity = folders;
        this.path = path;
        this.context = context;
        this.folderPath = folderPath;
    }

    public void onClick(View view) {
        // Each click makes a new Dialog and does not test dialogShowing, so repeated clicks can
        // stack dialogs.
        Dialog dialog = new Dialog(this.activity, R.style.WfbDialogTheme);
        LayoutHolder premiumButton = ModalView.createButton(this.activity, "GET PREMIUM", 100, new MarketLinkAction(this.activity, dialog));
        List<LayoutHolder> buttons = new ArrayList<>();
        buttons.add(premiumButton);
        dialog.setContentView(new ModalView(buttons, this.activity, DialogLayouts.createPremiumFeaturesLayout(this.activity), dialog, "CANCEL", true));
        dialog.show();
    }
}
