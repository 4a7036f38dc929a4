/*
 * Opens HomeActivity from the menu bar unless MenuBar.activeTab is already 1, so a tap on the
 * current tab does nothing.
 */
package pt.zallavia.android.file.manager.views.components;

import android.view.View;

import pt.zallavia.android.file.manager.views.v2.HomeActivity;

class HomeClickListener implements View.OnClickListener {

  final MenuBar menuBar;

  HomeClickListener(MenuBar menuBar) {
    this.menuBar = menuBar;
  }

  @Override
  public void onClick(View view) {
    if (MenuBar.activeTab != 1) {
      menuBar.openActivity(HomeActivity.class);
    }
  }
}
