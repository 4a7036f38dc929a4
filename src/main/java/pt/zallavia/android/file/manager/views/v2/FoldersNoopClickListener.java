/*
 * A click listener whose onClick does nothing; the stored activity is never read.
 */
package pt.zallavia.android.file.manager.views.v2;

import android.view.View;

class FoldersNoopClickListener implements View.OnClickListener {
    final FoldersActivity activity;

    FoldersNoopClickListener(FoldersActivity folders) {
        this.activity = folders;
    }

    public void onClick(View view) {
    }
}
