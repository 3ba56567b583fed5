package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

import java.util.Map;

/**
 * Load-more listener tied to abilityItems12 and ability 12.
 */
class HomePageActivity$32$1 implements PullListView.OnGetMoreListener {
    final HomePageActivity$32 clickListener;

    HomePageActivity$32$1(final HomePageActivity$32 clickListener) {
        this.clickListener = clickListener;
    }

    // Loads the next page, continuing after the last loaded item
    @Override
    public final void onGetMore() {
        // An empty list requests nothing. Otherwise the last item's "orderdiy" string is the
        // cursor, and abilityId is reset to 12 before the request.
        if (clickListener.activity.abilityItems12.size() > 0) {
            final String orderDiy = (String) ((Map) clickListener.activity.abilityItems12.get(clickListener.activity.abilityItems12.size() - 1)).get("orderdiy");
            clickListener.activity.abilityId = 12;
            clickListener.activity.loadMoreAbilityContent(clickListener.activity.abilityItems12, orderDiy);
        }
    }
}
