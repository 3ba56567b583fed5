/*
 * Loads the next page of ability module 10 for the pull list. The "orderdiy" value of the last
 * item in abilityItems10 is the cursor, and the same list is passed to loadMoreAbilityContent so
 * new items join the ones shown.
 */
package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

import java.util.Map;

class HomePageActivity$30$1 implements PullListView.OnGetMoreListener {

    final HomePageActivity$30 outer;

    HomePageActivity$30$1(HomePageActivity$30 homePageActivity$30) {
        outer = homePageActivity$30;
    }

    @Override
    public final void onGetMore() {
        // An empty list has no first page to continue from, so nothing is requested and abilityId
        // is left as it was.
        if (outer.activity.abilityItems10.size() > 0) {
            String orderdiy = (String) ((Map) outer.activity.abilityItems10.get(outer.activity.abilityItems10.size() -
                                                                             1)).get("orderdiy");
            // loadMoreAbilityContent takes no id, so the shared abilityId must be set to 10 before the
            // call.
            outer.activity.abilityId = 10;
            outer.activity.loadMoreAbilityContent(outer.activity.abilityItems10, orderdiy);
        }
    }
}
