/*
 * Settings screen: initViews binds the password, port and privacy rows to their listeners.
 * showMessage and showRestartNotice give callers a one-button modal dialog. loadContent is empty,
 * so nothing is refreshed from here.
 */
package pt.zallavia.android.file.manager.views.v2;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import app.server.ui.DialogLayouts;
import pt.zallavia.android.file.manager.R;
import pt.zallavia.android.file.manager.views.components.MenuBar;
import pt.zallavia.android.file.manager.views.components.ModalView;

public class PreferencesActivity extends WfbAbstractActivity {


	/**
	 * Reuses showMessage with fixed text about restarting the service.
	 */
	final void showRestartNotice() {
    	showMessage("The new settings will only be applied after you restart the service.");
    }

	/**
	 * Each call creates and shows a new Dialog holding the given text and an OK button that
	 * belongs to that dialog.
	 */
	final void showMessage(String message) {

    	// create new alert dialog with message and button
    	final Dialog wfbDialog = new Dialog(this, R.style.WfbDialogTheme);
    	// modal view aligns o button    	
    	View msgView = DialogLayouts.createMessageLayout(this, message);
    	
        // bind layouts (message and button) to modal view -> dialog
    	wfbDialog.setContentView(new ModalView(null, this, msgView, wfbDialog,"OK", true));
        wfbDialog.show();
    }

    @Override
    public void loadContent(){    	
    }
    
    @Override
    public void initViews(){

        setContentView(R.layout.prefs_activity);
        DialogLayouts.highlightSelectedTab(this, R.id.settings_selected);
        MenuBar.setActiveTab(4);
        
        // add password listener
        LinearLayout pwdCtr =  (LinearLayout) findViewById(R.id.password_container);
        pwdCtr.setOnClickListener(new PreferencesPasswordClickListener(this));

        // add port change listener
        LinearLayout portCtr =  (LinearLayout) findViewById(R.id.port_container);
        portCtr.setOnClickListener(new PreferencesPortClickListener(this));

        // add privacy policy
        LinearLayout privCtr =  (LinearLayout) findViewById(R.id.privacy_container);
        privCtr.setOnClickListener(new PrivacyClickListener(this));
    }
}
