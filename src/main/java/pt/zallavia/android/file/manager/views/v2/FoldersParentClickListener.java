/*
 * On click, moves the folders screen up one level by cutting the stored path at its last slash,
 * then rebuilds the path bar and file list for that parent.
 */
package pt.zallavia.android.file.manager.views.v2;

import android.content.Context;
import android.view.View;

class FoldersParentClickListener implements View.OnClickListener {
    final FoldersActivity activity;
    final Context context;
    final String path;

    FoldersParentClickListener(FoldersActivity folders, String path, Context context) {
        this.activity = folders;
        this.path = path;
        this.context = context;
    }

    public void onClick(View view) {
        // Example: "/sdcard/Music" gives "/sdcard", and "/a/b/" gives "/a/b"; a path with no slash
        // gives -1 from lastIndexOf, and substring then throws.
        String parentPath = this.path.substring(0, this.path.lastIndexOf("/"));
        this.activity.buildPathBar(this.context, parentPath);
        this.activity.populateFileList(this.context, parentPath);
    }
}
