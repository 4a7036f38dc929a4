package pt.zallavia.android.file.manager.views.v2;

import android.content.Intent;
import android.view.View;

import pt.zallavia.android.file.manager.services.AndroidFileManagerService;

class HomeServiceToggleListener implements View.OnClickListener {
    final HomeActivity activity;
    
    HomeServiceToggleListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    /**
     * The action follows the actual service state, not a stored flag. startRequested, set by the
     * widget's START, is cleared either way, so the widget shows no dialog for this click.
     */
    public void onClick(View view) {
    	WfbAbstractActivity.startRequested = false;
        if (WfbAbstractActivity.isServiceRunning(this.activity)) {
        	WfbAbstractActivity.stopService(this.activity);
        } else {
        	// The pending-start flag is cleared before an explicit start.
        	WfbAbstractActivity.serviceStartPending = false;
        	Intent intent = new Intent(this.activity, AndroidFileManagerService.class);
            this.activity.startService(intent);
        }
    }
}
