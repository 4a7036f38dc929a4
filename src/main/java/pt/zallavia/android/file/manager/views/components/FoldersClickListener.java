/*
 * Opens FoldersActivity from the menu bar unless MenuBar.activeTab is already 2, so a tap on the
 * current tab does nothing.
 */
package pt.zallavia.android.file.manager.views.components;

import android.view.View;

import pt.zallavia.android.file.manager.views.v2.FoldersActivity;

class FoldersClickListener implements View.OnClickListener {

  final MenuBar menuBar;

  FoldersClickListener(MenuBar menuBar) {
    this.menuBar = menuBar;
  }

  @Override
  public void onClick(View view) {
    if (MenuBar.activeTab != 2) {
      menuBar.openActivity(FoldersActivity.class);
    }
  }
}
