package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

import java.util.Map;

/**
 * Load-more listener tied to abilityItems13 and ability 13.
 */
class HomePageActivity$33$1 implements PullListView.OnGetMoreListener {
    final HomePageActivity$33 clickListener;

    HomePageActivity$33$1(final HomePageActivity$33 clickListener) {
        this.clickListener = clickListener;
    }

    // Loads the next page, continuing after the last loaded item
    @Override
    public final void onGetMore() {
        // An empty list requests nothing. Otherwise the last item's "orderdiy" string is the
        // cursor, and abilityId is reset to 13 before the request.
        if (clickListener.activity.abilityItems13.size() > 0) {
            final String orderDiy = (String) ((Map) clickListener.activity.abilityItems13.get(clickListener.activity.abilityItems13.size() - 1)).get("orderdiy");
            clickListener.activity.abilityId = 13;
            clickListener.activity.loadMoreAbilityContent(clickListener.activity.abilityItems13, orderDiy);
        }
    }
}
