/*
 * Builds the body of a dialog. It inflates the modal layout, puts the given content view into the
 * content area, then adds each caller's button, and the close button if asked, to the button row.
 * Buttons are LayoutHolder objects whose layouts are added in list order. createButton lets
 * callers make grey, bold 12 sp buttons. The private close button has the same look at 90 dp and
 * carries a ModalDismissListener that dismisses the stored dialog.
 */
package pt.zallavia.android.file.manager.views.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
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

public class ModalView extends LinearLayout {

  private View content;
  /**
   * Package-visible so that ModalDismissListener can reach it; nothing else in this class reads
   * it.
   */
  Dialog dialog;
  /**
   * A raw List. buildLayout casts each element to LayoutHolder, so any other element type throws
   * ClassCastException.
   */
  private List buttons;

  /**
   * buttons holds LayoutHolder items and may be null. closeText labels the close button and is
   * used only when showClose is true.
   */
  public ModalView(List buttons, Context context, View content, Dialog dialog, String closeText, boolean showClose) {
    super(context);
    this.content = content;
    this.dialog = dialog;
    this.buttons = buttons;
    // Must run after the field assignments, because buildLayout reads content and buttons.
    buildLayout(context, closeText, showClose);
  }

  /**
   * For caller buttons: put the returned holder in the list given to the constructor. widthDp sets
   * the width, and action is attached as the click action.
   */
  public static LayoutHolder createButton(Context context, String text, int widthDp, ClickAction action) {
    LinearLayout container = new LinearLayout(context);
    // Converts dp to pixels: 90 dp at density 2.0 gives 180 px. The cast truncates the fraction.
    int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, context.getResources().getDisplayMetrics());
    // The height follows the text.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
    // The 3 dp margin on every side separates neighbouring buttons in the row; at density 2.0 it
    // is 6 px.
    int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0F, context.getResources().getDisplayMetrics());
    layoutParams.setMargins(margin, margin, margin, margin);
    container.setBackgroundColor(Color.parseColor("#DDDDDD"));
    container.setBaselineAligned(false);
    container.setOrientation(VERTICAL);
    container.setLayoutParams(layoutParams);
    TextView textView = new TextView(context);
    // The centred text spans the button's width.
    layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    // The 12 dp above and below the label set the button's height; at density 2.0 each is 24 px.
    layoutParams.topMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0F, context.getResources().getDisplayMetrics()));
    layoutParams.bottomMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0F, context.getResources().getDisplayMetrics()));
    textView.setGravity(Gravity.CENTER_HORIZONTAL);
    textView.setText(text);
    textView.setTextColor(Color.parseColor("#000000"));
    // In sp, so the text follows the user's font scale.
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
    textView.setTypeface(Typeface.DEFAULT_BOLD);
    container.addView(textView, layoutParams);

    return ClickListenerFactory.getInstance().createHolder(container, action);
  }

  /**
   * Same look as createButton with a fixed 90 dp width, but it converts with this view's resources
   * rather than the given context's.
   */
  private LayoutHolder createCloseButton(Context context, String text) {
    LinearLayout container = new LinearLayout(context);
    int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.0F, getResources().getDisplayMetrics());
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
    int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0F, getResources().getDisplayMetrics());
    layoutParams.setMargins(margin, margin, margin, margin);
    container.setBackgroundColor(Color.parseColor("#DDDDDD"));
    container.setBaselineAligned(false);
    container.setOrientation(VERTICAL);
    container.setLayoutParams(layoutParams);
    TextView textView = new TextView(context);
    layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    layoutParams.topMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0F, getResources().getDisplayMetrics()));
    layoutParams.bottomMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0F, getResources().getDisplayMetrics()));
    textView.setGravity(Gravity.CENTER_HORIZONTAL);
    textView.setText(text);
    textView.setTextColor(Color.parseColor("#000000"));
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
    textView.setTypeface(Typeface.DEFAULT_BOLD);
    container.addView(textView, layoutParams);

    // The close action goes through the dialog field, so it dismisses the dialog that was passed
    // to the constructor.
    return ClickListenerFactory.getInstance().createHolder(container, new ModalDismissListener(this));

  }

  private void buildLayout(Context context, String closeText, boolean showClose) {

    //
    // Initialize the view.
    ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.modal, this);

    //
    // Add content.
    LinearLayout container = (LinearLayout) findViewById(R.id.modal_content);
    // content must not already have a parent, or addView throws IllegalStateException.
    container.addView(content);

    //
    // Add buttons.
    container = (LinearLayout) findViewById(R.id.modal_btn_ctnr);
    if (buttons != null) {
      Iterator iterator = buttons.iterator();
      // List order becomes on-screen order, and the close button, when added, always comes after
      // every caller button.
      while (iterator.hasNext()) {
        LayoutHolder holder = (LayoutHolder) iterator.next();
        container.addView(holder.getLayout());
      }
    }

    //
    // Add the close button if requested.
    if (showClose) {
      // closeText is read only here, so it is ignored when showClose is false.
      container.addView(createCloseButton(context, closeText).getLayout());
    }
  }
}
