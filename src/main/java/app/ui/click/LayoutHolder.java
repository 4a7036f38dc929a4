/*
 * Exposes the LinearLayout that a click binding was attached to.
 */
package app.ui.click;

import android.widget.LinearLayout;

/**
 * 
 * Like a wrapper to android layouts that require a click event.
 *
 */
public interface LayoutHolder {
	
	LinearLayout getLayout();

}
