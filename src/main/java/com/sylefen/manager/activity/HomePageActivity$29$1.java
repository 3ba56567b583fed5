/*
 * Loads the next page of ability module 9 for the pull list. The "orderdiy" value of the last item
 * in abilityItems9 is the cursor, and the same list is passed to loadMoreAbilityContent so new
 * items join the ones shown.
 */
package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

import java.util.Map;

class HomePageActivity$29$1 implements PullListView.OnGetMoreListener {

    final HomePageActivity$29 outer;

    HomePageActivity$29$1(HomePageActivity$29 homePageActivity$29) {
        outer = homePageActivity$29;
    }

    @Override
    public final void onGetMore() {
        // An empty list has no first page to continue from, so nothing is requested and abilityId
        // is left as it was.
        if (outer.activity.abilityItems9.size() > 0) {
            String orderdiy = (String) ((Map) outer.activity.abilityItems9.get(outer.activity.abilityItems9.size() -
                                                                             1)).get("orderdiy");
            // loadMoreAbilityContent takes no id, so the shared abilityId must be set to 9 before the
            // call.
            outer.activity.abilityId = 9;
            outer.activity.loadMoreAbilityContent(outer.activity.abilityItems9, orderdiy);
        }
    }
}
