/*
 * A click calls the stats activity's showStats, so the stats are shown afresh on each press.
 */
package pt.zallavia.android.file.manager.views.v2;

import android.view.View;

class StatsRefreshClickListener implements View.OnClickListener {
    final StatsActivity activity;
    
    StatsRefreshClickListener(StatsActivity statsActivity) {
        this.activity = statsActivity;
    }

    public void onClick(View view) {
        this.activity.showStats();
    }
}
