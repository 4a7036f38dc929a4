/*
 * Opens PreferencesActivity from the menu bar unless MenuBar.activeTab is already 4, so a tap on
 * the current tab does nothing.
 */
package pt.zallavia.android.file.manager.views.components;

import android.view.View;

import pt.zallavia.android.file.manager.views.v2.PreferencesActivity;

class PreferencesClickListener implements View.OnClickListener {

  final MenuBar menuBar;

  PreferencesClickListener(MenuBar menuBar) {
    this.menuBar = menuBar;
  }

  @Override
  public void onClick(View view) {
    if (MenuBar.activeTab != 4) {
      menuBar.openActivity(PreferencesActivity.class);
    }
  }
}
