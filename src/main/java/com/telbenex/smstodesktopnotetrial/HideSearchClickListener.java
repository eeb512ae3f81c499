/*
 * Closes the search area of HistoryActivity: the left button layout comes back, the right one is
 * hidden, and the list container is placed below the history header.
 */
package com.telbenex.smstodesktopnotetrial;

import android.view.View;
import android.widget.RelativeLayout;

class HideSearchClickListener implements View.OnClickListener {
    final HistoryActivity activity;

    HideSearchClickListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // hide search box
        activity.leftButtonLayout.setVisibility(View.VISIBLE);
        activity.rightButtonLayout.setVisibility(View.GONE);

        // set list container position below
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Fresh layout params replace the container's old ones, so only this BELOW rule and
        // wrap-content sizing remain.
        lp.addRule(RelativeLayout.BELOW, R.id.history_headercontainer);
        activity.listContainer.setLayoutParams(lp);
    }
}
