/*
 * Inflates the menu layout and wires four grey buttons to listeners that open the home, folders,
 * stats and settings activities through openActivity; all four share one touch listener. activeTab
 * is static, so every menu bar shares it, and it changes through setActiveTab. Each listener
 * compares activeTab with its own number, 1 to 4, and skips reopening the screen already shown.
 */
package pt.zallavia.android.file.manager.views.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import app.server.ui.DialogLayouts;

import pt.zallavia.android.file.manager.R;

public class MenuBar extends LinearLayout {

  /**
   * Starts at 1, so until setActiveTab is called the home button does nothing.
   */
  static int activeTab = 1;

  public MenuBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupButtons(context);
  }

  final void openActivity(Class activityClass) {
    // The cast requires this view to sit in an Activity; any other context throws
    // ClassCastException.
    Activity activity = (Activity) getContext();
    // The request code is 0. The current activity then finishes, so the new screen replaces it
    // instead of stacking on top.
    activity.startActivityForResult(new Intent(getContext(), activityClass), 0);
    activity.finish();
  }

  private void setupButtons(Context context) {

    //
    // Initialize the menu view.
    ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.menubar, this);

    //
    // Home button.
    LinearLayout button = (LinearLayout) findViewById(R.id.service_button_ctnr);
    button.setBackgroundColor(Color.parseColor("#DDDDDD"));
    // Each button gets its own listener that holds this bar, which openActivity needs.
    button.setOnClickListener(new HomeClickListener(this));
    button.setOnTouchListener(DialogLayouts.touchListener);

    //
    // Folders button.
    button = (LinearLayout) findViewById(R.id.folders_button_ctnr);
    button.setBackgroundColor(Color.parseColor("#DDDDDD"));
    button.setOnClickListener(new FoldersClickListener(this));
    button.setOnTouchListener(DialogLayouts.touchListener);

    //
    // Stats button.
    button = (LinearLayout) findViewById(R.id.stats_button_ctnr);
    button.setBackgroundColor(Color.parseColor("#DDDDDD"));
    button.setOnClickListener(new StatsClickListener(this));
    button.setOnTouchListener(DialogLayouts.touchListener);

    //
    // Settings button.
    button = (LinearLayout) findViewById(R.id.settings_button_ctnr);
    button.setBackgroundColor(Color.parseColor("#DDDDDD"));
    button.setOnClickListener(new PreferencesClickListener(this));
    button.setOnTouchListener(DialogLayouts.touchListener);
  }

  /**
   * Changes the tab for every MenuBar at once, because the field is static.
   */
  public static void setActiveTab(int tab) {
    activeTab = tab;
  }
}
