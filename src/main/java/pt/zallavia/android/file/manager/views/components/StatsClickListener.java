package pt.zallavia.android.file.manager.views.components;

import android.view.View;

import pt.zallavia.android.file.manager.views.v2.StatsActivity;

class StatsClickListener implements View.OnClickListener {

  final MenuBar menuBar;

  StatsClickListener(MenuBar paramMenuBar) {
    menuBar = paramMenuBar;
  }

  @Override
  public void onClick(View paramView) {
    // Clicking while the stats tab (3) is active does nothing.
    if (MenuBar.activeTab != 3) {
      menuBar.openActivity(StatsActivity.class);
    }
  }
}
