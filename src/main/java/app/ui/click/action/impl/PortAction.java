/*
 * Validates the port typed in the dialog. If it is acceptable, the code saves it to WFBPrefs,
 * hides the error text, dismisses the dialog and runs the task. Otherwise it shows the error view,
 * saves nothing and leaves the dialog open.
 */
package app.ui.click.action.impl;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.server.ui.Task;
import app.ui.click.action.ClickAction;

import pt.zallavia.android.file.manager.R;
import pt.zallavia.android.file.manager.configuration.BackupCompat;

public class PortAction implements ClickAction {
	
	private View view;
	private Dialog dialog;
	private Context context;
	private Task task;
	
	public PortAction(View view, Context context, Dialog dialog, Task task) {
		this.view = view;
		this.dialog = dialog;
		this.context = context;
		this.task = task;
	}

	@Override
	public void perform() {

		EditText port_txt = (EditText) view.findViewById(R.id.port_txt_id);

		boolean isValid = true;

		String tPort = "";
		if (port_txt != null)
			if (port_txt.getText() != null)
				tPort = port_txt.getText().toString();
		// An empty field falls back to 8080.
		if (tPort.length() == 0)
			tPort = "8080";

		try {

			// Example: "80" is below 1024 and "abc" fails parseInt. Both reach the catch, set
			// isValid to false and save nothing.
			int port = Integer.parseInt(tPort);

			// Ports from 1024 to 65535 are accepted, both ends included.
			if (port < 1024 || port > 65535) {
				throw new Exception("Port number not in allowed interval.");
			}

			SharedPreferences settings = context.getSharedPreferences(
					"WFBPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

			try {
				// store integer preference in a try-catch
				editor.putInt("port", port);
			} catch (Exception e) {
				editor.putInt("port", 8080);
			}
			editor.commit();

			BackupCompat.notifyBackupIfSupported(context);

		} catch (Exception e) {
			isValid = false;
		}

		// The error view is updated on every call, so a later valid entry hides an error shown
		// earlier.
		TextView error_txt_view = (TextView) view
				.findViewById(R.id.port_error_id);

		if (!isValid) {

			error_txt_view.setVisibility(TextView.VISIBLE);

		} else {

			error_txt_view.setVisibility(TextView.GONE);

			dialog.dismiss();
			
			task.execute();
		}

	}

}
