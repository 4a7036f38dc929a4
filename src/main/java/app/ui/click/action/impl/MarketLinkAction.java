/*
 * On perform, opens a market: details page through an ACTION_VIEW intent flagged to stay out of
 * history and to be cleared on task reset, then dismisses the dialog.
 */
package app.ui.click.action.impl;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.ui.click.action.ClickAction;

public class MarketLinkAction implements ClickAction {

	private Context context;
	private Dialog dialog;
	
	public MarketLinkAction(Context context, Dialog dialog) {
		this.context = context;
		this.dialog = dialog;
	}
	
	@Override
	public void perform() {

		try{
			Intent viewIntent = new Intent(Intent.ACTION_VIEW,
			Uri.parse("market://details?id=pt.zallavia.android.file.manager.pro"));
			viewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|
			Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			context.startActivity(viewIntent);
		}catch(Exception e) {}
		// Any failure starting the activity, such as no app handling the scheme, is ignored, so
		// the dialog is still dismissed.
		dialog.dismiss();

	}

}
