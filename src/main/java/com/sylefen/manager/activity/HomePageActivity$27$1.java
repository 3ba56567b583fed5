package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

import java.util.Map;

class HomePageActivity$27$1 implements PullListView.OnGetMoreListener {

    final HomePageActivity$27 outer;

    HomePageActivity$27$1(HomePageActivity$27 homePageActivity$27) {
        outer = homePageActivity$27;
    }

    @Override
    public final void onGetMore() {
        // An empty list has no cursor, so no request is made.
        if (outer.activity.roleList.size() > 0) {
            String orderdiy = (String) ((Map) outer.activity.roleList.get(outer.activity.roleList.size() -
                                                                             1)).get("orderdiy");
            // loadMoreAbility takes no id, so the shared abilityId must be set to 7 before the
            // call.
            outer.activity.abilityId = 7;
            HomePageActivity.loadMoreAbility(outer.activity, outer.activity.roleList, orderdiy);
        }
    }
}
