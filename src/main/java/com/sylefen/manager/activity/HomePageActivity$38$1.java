package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

import java.util.Map;

/**
 * Load-more listener for module "11" over moduleItems2. Unlike the ability listeners, it never sets
 * abilityId.
 */
class HomePageActivity$38$1 implements PullListView.OnGetMoreListener {
    final HomePageActivity$38 clickListener;

    HomePageActivity$38$1(final HomePageActivity$38 clickListener) {
        this.clickListener = clickListener;
    }

    // Loads the next page of module "11", continuing after the last loaded item
    @Override
    public final void onGetMore() {
        // An empty list requests nothing. Otherwise the last item's "orderdiy" string is passed as
        // the cursor.
        if (clickListener.activity.moduleItems2.size() > 0) {
            final String orderDiy = (String) ((Map) clickListener.activity.moduleItems2.get(clickListener.activity.moduleItems2.size() - 1)).get("orderdiy");
            clickListener.activity.loadMoreModuleContent("11", clickListener.activity.moduleItems2, orderDiy);
        }
    }
}
