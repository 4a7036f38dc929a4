/*
 * On click, rebuilds the activity's path bar and then refills its file list for the same stored
 * path, so both views show that one folder.
 */
package pt.zallavia.android.file.manager.views.v2;

import android.content.Context;
import android.view.View;

class FoldersNavigateClickListener implements View.OnClickListener {
    final FoldersActivity activity;
    final Context context;
    final String path;

    FoldersNavigateClickListener(FoldersActivity folders, Context context, String path) {
        this.activity = folders;
        this.context = context;
        this.path = path;
    }

    public void onClick(View view) {
        this.activity.buildPathBar(this.context, this.path);
        this.activity.populateFileList(this.context, this.path);
    }
}
