/*
 * Loads the next page of ability module 8 for the pull list. The "orderdiy" value of the last item
 * in abilityItems8 is the cursor, and the same list is passed to loadMoreAbilityContent so new
 * items join the ones shown.
 */
package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

import java.util.Map;

class HomePageActivity$28$1 implements PullListView.OnGetMoreListener {

    final HomePageActivity$28 outer;

    HomePageActivity$28$1(HomePageActivity$28 homePageActivity$28) {
        outer = homePageActivity$28;
    }

    @Override
    public final void onGetMore() {
        // An empty list has no first page to continue from, so nothing is requested and abilityId
        // is left as it was.
        if (outer.activity.abilityItems8.size() > 0) {
            String orderdiy = (String) ((Map) outer.activity.abilityItems8.get(outer.activity.abilityItems8.size() -
                                                                             1)).get("orderdiy");
            // loadMoreAbilityContent takes no id, so the shared abilityId must be set to 8 before the
            // call.
            outer.activity.abilityId = 8;
            outer.activity.loadMoreAbilityContent(outer.activity.abilityItems8, orderdiy);
        }
    }
}
