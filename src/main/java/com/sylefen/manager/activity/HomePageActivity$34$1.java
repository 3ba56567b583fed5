package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

import java.util.Map;

/**
 * Load-more listener tied to abilityItems14 and ability 14.
 */
class HomePageActivity$34$1 implements PullListView.OnGetMoreListener {
    final HomePageActivity$34 clickListener;

    HomePageActivity$34$1(final HomePageActivity$34 clickListener) {
        this.clickListener = clickListener;
    }

    // Loads the next page, continuing after the last loaded item
    @Override
    public final void onGetMore() {
        // An empty list requests nothing. Otherwise the last item's "orderdiy" string is the
        // cursor, and abilityId is reset to 14 before the request.
        if (clickListener.activity.abilityItems14.size() > 0) {
            final String orderDiy = (String) ((Map) clickListener.activity.abilityItems14.get(clickListener.activity.abilityItems14.size() - 1)).get("orderdiy");
            clickListener.activity.abilityId = 14;
            clickListener.activity.loadMoreAbilityContent(clickListener.activity.abilityItems14, orderDiy);
        }
    }
}
