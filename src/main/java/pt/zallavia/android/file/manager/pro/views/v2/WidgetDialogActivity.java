/*
 * Shows a titleless dialog-style screen with the text passed in the "txt" extra and an OK button
 * from ButtonFactory.createFinishButton that closes it.
 */
package pt.zallavia.android.file.manager.pro.views.v2;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import pt.zallavia.android.file.manager.R;
import app.ui.click.LayoutHolder;
import pt.zallavia.android.file.manager.views.components.ButtonFactory;

public class WidgetDialogActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.widgetdialog_activity);

		// Every launch in WFBWidget puts a "txt" extra; an intent without extras would leave b
		// null and fail on the next line.
		Bundle b = this.getIntent().getExtras();
		String txt = b.getString("txt");

		LayoutHolder okBtn = ButtonFactory.createFinishButton("OK", this);

		((TextView) this.findViewById(R.id.w_dialog_txt)).setText(txt);

		((LinearLayout) this.findViewById(R.id.w_dialog_btn_ctnr))
				.addView(okBtn.getLayout());
	}
}
