/*
 * Wires a layout at construction time, attaching a ClickListener that runs the action on click and
 * the shared touch listener from DialogLayouts. It then hands the layout back through
 * LayoutHolder.
 */
package app.ui.click.binding;

import android.widget.LinearLayout;

import app.server.ui.DialogLayouts;
import app.ui.click.LayoutHolder;
import app.ui.click.action.ClickAction;

/**
 * 
 * Represents a clickable android layout.
 * Associates a LinearLayout with a given action.
 *
 */
public class ClickableLayout implements LayoutHolder {
	
	private LinearLayout layout;
	@SuppressWarnings("unused")
	private ClickAction action;
	
	/**
	 * Protected, so code outside this package gets instances through subclasses or
	 * ClickListenerFactory.createHolder.
	 */
	protected ClickableLayout(LinearLayout layout, ClickAction action) {
		this.layout = layout;
		this.action = action;
		
		layout.setOnClickListener(new ClickListener(this, action));
		layout.setOnTouchListener(DialogLayouts.touchListener);
		
	}

	@Override
	public LinearLayout getLayout() {
		return layout;
	}
	
	

}
