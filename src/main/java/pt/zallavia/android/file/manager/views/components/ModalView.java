package pt.zallavia.android.file.manager.views.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

import app.ui.click.LayoutHolder;
import app.ui.click.action.ClickAction;
import app.ui.click.binding.ClickListenerFactory;

import pt.zallavia.android.file.manager.R;

/**
 * The dialog body is the given content view, then the caller's buttons, then an optional close
 * button that dismisses the dialog.
 */
public class ModalView extends LinearLayout {

  private View content;
  Dialog dialog;
  private List buttons;

  /**
   * paramList holds LayoutHolder items and may be null. paramString labels the close button and is
   * used only when paramBoolean is true.
   */
  public ModalView(List paramList, Context paramContext, View paramLinearLayout, Dialog paramDialog, String paramString, boolean paramBoolean) {
    super(paramContext);
    content = paramLinearLayout;
    dialog = paramDialog;
    buttons = paramList;
    buildLayout(paramContext, paramString, paramBoolean);
  }

  public static LayoutHolder createButton(Context paramContext, String paramString, int paramInt, ClickAction paramClickAction) {
    LinearLayout localContainer = new LinearLayout(paramContext);
    // Unit 1 is COMPLEX_UNIT_DIP, which converts dp to pixels: 90 dp at density 2.0 gives 180 px.
    // The cast truncates the fraction.
    paramInt = (int) TypedValue.applyDimension(1, paramInt, paramContext.getResources().getDisplayMetrics());
    // -2 is WRAP_CONTENT, so the height follows the text.
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(paramInt, -2);
    paramInt = (int) TypedValue.applyDimension(1, 3.0F, paramContext.getResources().getDisplayMetrics());
    localLayoutParams.setMargins(paramInt, paramInt, paramInt, paramInt);
    localContainer.setBackgroundColor(Color.parseColor("#DDDDDD"));
    localContainer.setBaselineAligned(false);
    // 1 is VERTICAL.
    localContainer.setOrientation(1);
    localContainer.setLayoutParams(localLayoutParams);
    TextView localTextView = new TextView(paramContext);
    // -1 is MATCH_PARENT, so the centred text spans the button's width.
    localLayoutParams = new LinearLayout.LayoutParams(-1, -2);
    localLayoutParams.topMargin = ((int) TypedValue.applyDimension(1, 12.0F, paramContext.getResources().getDisplayMetrics()));
    localLayoutParams.bottomMargin = ((int) TypedValue.applyDimension(1, 12.0F, paramContext.getResources().getDisplayMetrics()));
    // Gravity 1 is CENTER_HORIZONTAL.
    localTextView.setGravity(1);
    localTextView.setText(paramString);
    localTextView.setTextColor(Color.parseColor("#000000"));
    // Unit 2 is COMPLEX_UNIT_SP, so the text follows the user's font scale.
    localTextView.setTextSize(2, 12.0F);
    localTextView.setTypeface(Typeface.DEFAULT_BOLD);
    localContainer.addView(localTextView, localLayoutParams);

    return ClickListenerFactory.getInstance().createHolder(localContainer, paramClickAction);
  }

  private LayoutHolder createCloseButton(Context paramContext, String paramString) {
    LinearLayout localContainer = new LinearLayout(paramContext);
    // Fixed width of 90 dp, with the same style as createButton.
    int i = (int) TypedValue.applyDimension(1, 90.0F, getResources().getDisplayMetrics());
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(i, -2);
    i = (int) TypedValue.applyDimension(1, 3.0F, getResources().getDisplayMetrics());
    localLayoutParams.setMargins(i, i, i, i);
    localContainer.setBackgroundColor(Color.parseColor("#DDDDDD"));
    localContainer.setBaselineAligned(false);
    localContainer.setOrientation(1);
    localContainer.setLayoutParams(localLayoutParams);
    TextView localTextView = new TextView(paramContext);
    localLayoutParams = new LinearLayout.LayoutParams(-1, -2);
    localLayoutParams.topMargin = ((int) TypedValue.applyDimension(1, 12.0F, getResources().getDisplayMetrics()));
    localLayoutParams.bottomMargin = ((int) TypedValue.applyDimension(1, 12.0F, getResources().getDisplayMetrics()));
    localTextView.setGravity(1);
    localTextView.setText(paramString);
    localTextView.setTextColor(Color.parseColor("#000000"));
    localTextView.setTextSize(2, 12.0F);
    localTextView.setTypeface(Typeface.DEFAULT_BOLD);
    localContainer.addView(localTextView, localLayoutParams);
    ModalDismissListener localModalDismissListener = new ModalDismissListener(this);

    return ClickListenerFactory.getInstance().createHolder(localContainer, localModalDismissListener);

  }

  private void buildLayout(Context paramContext, String paramString, boolean paramBoolean) {

    //
    // Initialize the view.
    ((LayoutInflater) paramContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.modal, this);

    //
    // Add content.
    LinearLayout localContainer = (LinearLayout) findViewById(R.id.modal_content);
    // The content view must not already have a parent, or addView throws IllegalStateException.
    localContainer.addView(content);

    //
    // Add buttons.
    localContainer = (LinearLayout) findViewById(R.id.modal_btn_ctnr);
    if (buttons != null) {
      Iterator localIterator = buttons.iterator();
      while (localIterator.hasNext()) {
        LayoutHolder localHolder = (LayoutHolder) localIterator.next();
        localContainer.addView(localHolder.getLayout());
      }
    }

    //
    // Add the close button if requested.
    if (paramBoolean) {
      // Added last, so the close button follows the caller's buttons.
      localContainer.addView(createCloseButton(paramContext, paramString).getLayout());
    }
  }
}
