/*
 * Forwards each click on the bound view to its ClickAction; the clicked view argument is not read.
 */
package app.ui.click.binding;

import android.view.View;

import app.ui.click.action.ClickAction;

/**
 * 
 * Click listener for layouts.
 *
 */
class ClickListener implements View.OnClickListener {
	
	final ClickableLayout holder;
	final ClickAction action;
	
	ClickListener(ClickableLayout holder, ClickAction action) {
		this.holder = holder;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		action.perform();
	}

}
