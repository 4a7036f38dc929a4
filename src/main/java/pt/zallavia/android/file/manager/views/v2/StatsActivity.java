/*
 * Traffic screen: initViews binds the buttons and calls showStats once. showStats fills the
 * overall fields with a fixed premium-only message and the current fields with kilobyte counts
 * from DataUsage. The reset and get-pro views share the premium listener, while refresh has its
 * own listener.
 */
package pt.zallavia.android.file.manager.views.v2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.traffic.DataUsage;
import app.server.ui.DialogLayouts;
import pt.zallavia.android.file.manager.R;
import pt.zallavia.android.file.manager.views.components.MenuBar;

public class StatsActivity extends WfbAbstractActivity {

	final void showStats(){

		TextView overall_in = (TextView)findViewById(R.id.overall_in);
		TextView overall_out = (TextView)findViewById(R.id.overall_out);
		TextView current_in = (TextView)findViewById(R.id.current_in);
		TextView current_out = (TextView)findViewById(R.id.current_out);

		overall_in.setText("Available only in Premium version");
		overall_out.setText("Available only in Premium version");

		// Counts are read at call time, so the shown values stay as they are until showStats runs
		// again.
		current_in.setText(DataUsage.getInstance(this).getReceivedKb() +  " KB");
		current_out.setText(DataUsage.getInstance(this).getSentKb() + " KB");
	}

    @Override
    public void loadContent(){
    }
    
    @Override
    public void initViews(){
        setContentView(R.layout.stats_activity);
        DialogLayouts.highlightSelectedTab(this, R.id.stats_selected);
        MenuBar.setActiveTab(3);
        
        // redecorate stats button
        LinearLayout resetStatsBtn =  (LinearLayout) findViewById(R.id.reset_stats_btn);
        resetStatsBtn.setOnTouchListener(DialogLayouts.touchListener);
        resetStatsBtn.setOnClickListener(new StatsPremiumClickListener(this)); 

        
        // redecorate stats button
        LinearLayout refreshStatsBtn =  (LinearLayout) findViewById(R.id.refresh_stats_btn);
        refreshStatsBtn.setOnTouchListener(DialogLayouts.touchListener);        
        // tables refresh button
        refreshStatsBtn.setOnClickListener(new StatsRefreshClickListener(this));

        // get pro message layout
        LinearLayout getPro =  (LinearLayout) findViewById(R.id.stats_get_pro);
        getPro.setVisibility(View.VISIBLE);    	
        getPro.setOnTouchListener(DialogLayouts.touchListener);        
        getPro.setOnClickListener(new StatsPremiumClickListener(this));       
        
        // Fills the values once during setup; loadContent is empty, so it adds no update.
        showStats();
    }
}
