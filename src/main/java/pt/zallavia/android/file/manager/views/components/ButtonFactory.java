package pt.zallavia.android.file.manager.views.components;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.click.LayoutHolder;
import app.ui.click.binding.ClickListenerFactory;

public class ButtonFactory {

  /**
   * Builds the same styled 90 dp button as the modal's close button. A tap finishes the activity
   * instead of dismissing a dialog.
   */
  public static LayoutHolder createFinishButton(String paramString, Activity activity) {
    LinearLayout localContainer = new LinearLayout(activity);
    // 90 dp at density 1.5 gives 135 px. The 3 dp margins below give 4 px after truncating 4.5.
    int i = (int) TypedValue.applyDimension(1, 90.0F, activity.getResources().getDisplayMetrics());
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(i, -2);
    i = (int) TypedValue.applyDimension(1, 3.0F, activity.getResources().getDisplayMetrics());
    localLayoutParams.setMargins(i, i, i, i);
    localContainer.setBackgroundColor(Color.parseColor("#DDDDDD"));
    localContainer.setBaselineAligned(false);
    localContainer.setOrientation(1);
    localContainer.setLayoutParams(localLayoutParams);
    TextView localTextView = new TextView(activity);
    localLayoutParams = new LinearLayout.LayoutParams(-1, -2);
    localLayoutParams.topMargin = ((int) TypedValue.applyDimension(1, 12.0F, activity.getResources().getDisplayMetrics()));
    localLayoutParams.bottomMargin = ((int) TypedValue.applyDimension(1, 12.0F, activity.getResources().getDisplayMetrics()));
    localTextView.setGravity(1);
    localTextView.setText(paramString);
    localTextView.setTextColor(Color.parseColor("#000000"));
    localTextView.setTextSize(2, 12.0F);
    localTextView.setTypeface(Typeface.DEFAULT_BOLD);
    localContainer.addView(localTextView, localLayoutParams);

    // Create the click listener.
    ActivityFinishListener localActivityFinishListener = new ActivityFinishListener(activity);

    return ClickListenerFactory.getInstance().createHolder(localContainer, localActivityFinishListener);
  }

  /**
   * The text is fixed English rather than a string resource, so it is not translated.
   */
  public static String getLicenseErrorMessage() {
    return "Could not validate your license in Google Play Licensing Service. Please try to start inside the application for more detailed information.";
  }
}
