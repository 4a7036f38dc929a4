/*
 * Starts a new license check with a fresh response handler, then sets the shared static flags. It
 * marks a check as pending and no service start as pending, dismisses this dialog and records that
 * no dialog is showing.
 */
package app.ui.click.action.impl;

import android.app.Dialog;
import android.content.Context;

import app.license.LicenseResponseHandler;
import app.ui.click.action.ClickAction;

import pt.zallavia.android.file.manager.views.v2.WfbAbstractActivity;

public class RestartServerAction implements ClickAction {

	private Context context;
	private Dialog dialog;
	
	public RestartServerAction(Context context, Dialog dialog) {
		this.context = context;
		this.dialog = dialog;
	}
	
	@Override
	public void perform() {

		LicenseResponseHandler licenseResponser = LicenseResponseHandler.create(context);
		WfbAbstractActivity.startLicenseCheck(licenseResponser, context);

		WfbAbstractActivity.checkPending = true;
		WfbAbstractActivity.serviceStartPending = false;
		dialog.dismiss();
		WfbAbstractActivity.dialogShowing = false;
		
	}

}
