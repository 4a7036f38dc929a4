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
 * context and extra play no part in what is shown.
 */
class FoldersPremiumDialogListener implements View.OnClickListener {
    final FoldersActivity activity;
    final Context context;
    final String extra;
    final String path;

    FoldersPremiumDialogListener(FoldersActivity folders, String str, Context context, String str2) {
        this.activity = folders;
        this.path = str;
        this.context = context;
        this.extra = str2;
    }

    public void onClick(View view) {
        // A new dialog is built on each click with no guard, so repeated clicks stack dialogs.
        Dialog dialog = new Dialog(this.activity, R.style.WfbDialogTheme);
        LayoutHolder createButton = ModalView.createButton(this.activity, "GET PREMIUM", 100, new MarketLinkAction(this.activity, dialog));
        List<LayoutHolder> arrayList = new ArrayList<>();
        arrayList.add(createButton);
        dialog.setContentView(new ModalView(arrayList, this.activity, DialogLayouts.createPremiumFeaturesLayout(this.activity), dialog, "CANCEL", true));
        dialog.show();
    }
}
