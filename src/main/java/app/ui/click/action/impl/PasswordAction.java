/*
 * On perform, reads the password field from the dialog view, stores it in the private WFBPrefs
 * preferences, notifies backup, dismisses the dialog and then runs the given task.
 */
package app.ui.click.action.impl;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import app.server.ui.Task;
import app.ui.click.action.ClickAction;

import pt.zallavia.android.file.manager.R;
import pt.zallavia.android.file.manager.configuration.BackupCompat;

public class PasswordAction implements ClickAction {

	private View view;
	private Dialog dialog;
	private Context context;
	private Task task;

	public PasswordAction(View view, Context context, Dialog dialog, Task task) {
		this.view = view;
		this.dialog = dialog;
		this.context = context;
		this.task = task;
		
	}
	
	@Override
	public void perform() {

		EditText txt_passwd = (EditText) view
				.findViewById(R.id.passwd_txt_id);

		// A missing field or null text stores an empty string.
		String nPass = "";
		if (txt_passwd != null)
			if (txt_passwd.getText() != null)
				nPass = txt_passwd.getText().toString();

		SharedPreferences settings = context
				.getSharedPreferences("WFBPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString("password", nPass);
		// commit writes synchronously, so the new value is already stored when task.execute runs
		// below.
		editor.commit();

		BackupCompat.notifyBackupIfSupported(context);
		
		dialog.dismiss();
		
		task.execute();
	}

}
