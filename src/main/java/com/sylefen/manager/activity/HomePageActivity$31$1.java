package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

import java.util.Map;

class HomePageActivity$31$1 implements PullListView.OnGetMoreListener {

    final HomePageActivity$31 outer;

    HomePageActivity$31$1(HomePageActivity$31 homePageActivity$31) {
        outer = homePageActivity$31;
    }

    @Override
    public final void onGetMore() {
        // An empty list has no cursor, so no request is made.
        if (outer.activity.abilityItems11.size() > 0) {
            String orderdiy = (String) ((Map) outer.activity.abilityItems11.get(outer.activity.abilityItems11.size() -
                                                                             1)).get("orderdiy");
            // loadMoreAbilityContent takes no id, so the shared abilityId must be set to 11 before the
            // call, not after it.
            outer.activity.abilityId = 11;
            outer.activity.loadMoreAbilityContent(outer.activity.abilityItems11, orderdiy);
        }
    }
}
