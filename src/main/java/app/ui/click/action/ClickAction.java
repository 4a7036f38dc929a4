/*
 * Single-method callback that ClickListener runs when a bound layout is clicked.
 */
package app.ui.click.action;

public interface ClickAction {
	
	public void perform();

}
