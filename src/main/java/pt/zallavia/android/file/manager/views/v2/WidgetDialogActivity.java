/*
 * A small activity with no title bar that shows the text from the launching intent's "txt" extra,
 * with an OK button from ButtonFactory.createFinishButton.
 */
package pt.zallavia.android.file.manager.views.v2;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.click.LayoutHolder;
import pt.zallavia.android.file.manager.R;
import pt.zallavia.android.file.manager.views.components.ButtonFactory;

public class WidgetDialogActivity extends Activity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView, which follows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widgetdialog_activity);
        // The intent must carry extras; without them getExtras() returns null and this line
        // throws.
        String txt = getIntent().getExtras().getString("txt");
        LayoutHolder createFinishButton = ButtonFactory.createFinishButton("OK", this);
        ((TextView) findViewById(R.id.w_dialog_txt)).setText(txt);
        ((LinearLayout) findViewById(R.id.w_dialog_btn_ctnr)).addView(createFinishButton.getLayout());
    }
}
