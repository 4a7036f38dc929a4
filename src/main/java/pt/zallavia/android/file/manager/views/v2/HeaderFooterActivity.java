/*
 * Shows a title-less screen and inflates the content layout into the ScrollView container, so that
 * content scrolls inside it.
 */
package pt.zallavia.android.file.manager.views.v2;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ScrollView;

import pt.zallavia.android.file.manager.R;

public class HeaderFooterActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

	  super.onCreate(savedInstanceState);
	  // Must come before setContentView; window features can't be requested after content is set.
	  requestWindowFeature(Window.FEATURE_NO_TITLE);

	  setContentView(R.layout.headerfooter_activity);
	  ScrollView sv = (ScrollView) findViewById(R.id.container);

	  LayoutInflater inflater = getLayoutInflater();
	  inflater.inflate(R.layout.content, sv);
	}
}
