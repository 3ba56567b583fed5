/*
 * PullListView refresh listener that passes each refresh callback to the activity's refreshContent
 * and does no work of its own.
 */
package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

class HomePageActivity$4 implements PullListView.OnRefreshListener {
    final HomePageActivity activity;

    HomePageActivity$4(final HomePageActivity homePageActivity) {
        this.activity = homePageActivity;
    }
    
    @Override
    public final void onRefresh() {
        this.activity.refreshContent();
    }
}
