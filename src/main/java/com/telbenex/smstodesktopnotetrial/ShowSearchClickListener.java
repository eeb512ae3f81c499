/*
 * Opens the search area of HistoryActivity: the left button layout is hidden, the right one shown,
 * and the list container is moved below the header container. It also sets the window to keep the
 * soft keyboard hidden and closes any keyboard already open for the search box.
 */
package com.telbenex.smstodesktopnotetrial;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

class ShowSearchClickListener implements View.OnClickListener {
    final HistoryActivity activity;

    ShowSearchClickListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // show search box
        activity.leftButtonLayout.setVisibility(View.GONE);
        activity.rightButtonLayout.setVisibility(View.VISIBLE);

        // set list container position below
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // HideSearchClickListener does the reverse and anchors the list to history_headercontainer
        // instead; the new params drop any earlier rules on the container.
        lp.addRule(RelativeLayout.BELOW, R.id.headercontainer);
        activity.listContainer.setLayoutParams(lp);

        // keep the soft keyboard hidden
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);

        // hide keyboard!
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // searchBox is a static field, so it is read through the class, not the activity instance.
        inputMethodManager.hideSoftInputFromWindow(HistoryActivity.searchBox.getWindowToken(), 0);
    }
}
