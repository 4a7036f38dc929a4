/*
 * Builds a grey button that closes its activity, and supplies a fixed license error message. The
 * button is a 90 dp wide vertical LinearLayout holding one bold, black, centred 12 sp label.
 * ClickListenerFactory wraps it, together with an ActivityFinishListener, into a LayoutHolder.
 */
package pt.zallavia.android.file.manager.views.components;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.click.LayoutHolder;
import app.ui.click.binding.ClickListenerFactory;

public class ButtonFactory {

  public static LayoutHolder createFinishButton(String text, Activity activity) {
    LinearLayout container = new LinearLayout(activity);
    // Sizes in dp are converted to pixels for the screen density. For example, 90 dp at density
    // 1.5 gives 135 px, and the cast drops any fraction.
    int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.0F, activity.getResources().getDisplayMetrics());
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0F, activity.getResources().getDisplayMetrics());
    layoutParams.setMargins(margin, margin, margin, margin);
    container.setBackgroundColor(Color.parseColor("#DDDDDD"));
    container.setBaselineAligned(false);
    container.setOrientation(LinearLayout.VERTICAL);
    container.setLayoutParams(layoutParams);
    TextView textView = new TextView(activity);
    // A second params object gives the label full width and 12 dp above and below; these margins
    // set the button's height.
    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.topMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0F, activity.getResources().getDisplayMetrics()));
    layoutParams.bottomMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0F, activity.getResources().getDisplayMetrics()));
    textView.setGravity(Gravity.CENTER_HORIZONTAL);
    textView.setText(text);
    textView.setTextColor(Color.parseColor("#000000"));
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
    textView.setTypeface(Typeface.DEFAULT_BOLD);
    container.addView(textView, layoutParams);

    // The returned holder carries the layout, and a tap on it runs activity.finish().
    return ClickListenerFactory.getInstance().createHolder(container, new ActivityFinishListener(activity));
  }

  public static String getLicenseErrorMessage() {
    return "Could not validate your license in Google Play Licensing Service. Please try to start inside the application for more detailed information.";
  }
}
