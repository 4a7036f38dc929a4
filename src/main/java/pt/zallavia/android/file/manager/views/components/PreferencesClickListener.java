package pt.zallavia.android.file.manager.views.components;

import android.view.View;

import pt.zallavia.android.file.manager.views.v2.PreferencesActivity;

class PreferencesClickListener implements View.OnClickListener {

  final MenuBar menuBar;

  PreferencesClickListener(MenuBar paramMenuBar) {
    menuBar = paramMenuBar;
  }

  @Override
  public void onClick(View paramView) {
    // Clicking while the settings tab (4) is active does nothing.
    if (MenuBar.activeTab != 4) {
      menuBar.openActivity(PreferencesActivity.class);
    }
  }
}
