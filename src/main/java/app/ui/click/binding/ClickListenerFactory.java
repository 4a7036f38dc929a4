/*
 * Eagerly created singleton whose createHolder wraps a layout and an action in a ClickableLayout,
 * which wires the listeners in its constructor.
 */
package app.ui.click.binding;

import android.widget.LinearLayout;

import app.ui.click.LayoutHolder;
import app.ui.click.action.ClickAction;

public class ClickListenerFactory {

	/**
	 * The private constructor leaves getInstance as the only way to reach the factory.
	 */
	private ClickListenerFactory() {
		
	}
	
	private static ClickListenerFactory instance = new ClickListenerFactory();
	
	public static ClickListenerFactory getInstance() {
		return instance;
	}
	
	public LayoutHolder createHolder(LinearLayout layout, ClickAction action) {
		return new ClickableLayout(layout, action);
	}
}
