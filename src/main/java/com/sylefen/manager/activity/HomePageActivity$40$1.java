package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

import java.util.Map;

/**
 * Load-more listener for module "15" over moduleItems4. Unlike the ability listeners, it never sets
 * abilityId.
 */
class HomePageActivity$40$1 implements PullListView.OnGetMoreListener {
    final HomePageActivity$40 clickListener;

    HomePageActivity$40$1(final HomePageActivity$40 clickListener) {
        this.clickListener = clickListener;
    }

    // Loads the next page of module "15", continuing after the last loaded item
    @Override
    public final void onGetMore() {
        // An empty list requests nothing. Otherwise the last item's "orderdiy" string is passed as
        // the cursor.
        if (clickListener.activity.moduleItems4.size() > 0) {
            final String orderDiy = (String) ((Map) clickListener.activity.moduleItems4.get(clickListener.activity.moduleItems4.size() - 1)).get("orderdiy");
            clickListener.activity.loadMoreModuleContent("15", clickListener.activity.moduleItems4, orderDiy);
        }
    }
}
