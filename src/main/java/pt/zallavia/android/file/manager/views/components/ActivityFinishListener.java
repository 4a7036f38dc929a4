/*
 * Click action that finishes the given activity; ButtonFactory attaches it to the button it
 * builds.
 */
package pt.zallavia.android.file.manager.views.components;

import android.app.Activity;

import app.ui.click.action.ClickAction;

final class ActivityFinishListener implements ClickAction {

  final Activity activity;

  ActivityFinishListener(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void perform() {
    activity.finish();
  }
}
