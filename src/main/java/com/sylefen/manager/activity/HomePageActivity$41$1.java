package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

import java.util.Map;

/**
 * Load-more listener for module "16" over moduleItems5. Unlike the ability listeners, it never sets
 * abilityId.
 */
class HomePageActivity$41$1 implements PullListView.OnGetMoreListener {
    final HomePageActivity$41 clickListener;

    HomePageActivity$41$1(final HomePageActivity$41 clickListener) {
        this.clickListener = clickListener;
    }

    // Loads the next page of module "16", continuing after the last loaded item
    @Override
    public final void onGetMore() {
        // An empty list requests nothing. Otherwise the last item's "orderdiy" string is passed as
        // the cursor.
        if (clickListener.activity.moduleItems5.size() > 0) {
            final String orderDiy = (String) ((Map) clickListener.activity.moduleItems5.get(clickListener.activity.moduleItems5.size() - 1)).get("orderdiy");
            clickListener.activity.loadMoreModuleContent("16", clickListener.activity.moduleItems5, orderDiy);
        }
    }
}
