/*
 * Opens StatsActivity from the menu bar unless MenuBar.activeTab is already 3, so a tap on the
 * current tab does nothing.
 */
package pt.zallavia.android.file.manager.views.components;

import android.view.View;

import pt.zallavia.android.file.manager.views.v2.StatsActivity;

class StatsClickListener implements View.OnClickListener {

  final MenuBar menuBar;

  StatsClickListener(MenuBar menuBar) {
    this.menuBar = menuBar;
  }

  @Override
  public void onClick(View view) {
    if (MenuBar.activeTab != 3) {
      menuBar.openActivity(StatsActivity.class);
    }
  }
}
