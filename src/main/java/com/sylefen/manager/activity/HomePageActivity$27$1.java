/*
 * Loads the next page of ability module 7 for the pull list. The "orderdiy" value of the last item
 * in abilityItems7 is the cursor, and the same list is passed to loadMoreAbilityContent so new
 * items join the ones shown.
 */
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
        // An empty list has no first page to continue from, so nothing is requested and abilityId
        // is left as it was.
        if (outer.activity.abilityItems7.size() > 0) {
            String orderdiy = (String) ((Map) outer.activity.abilityItems7.get(outer.activity.abilityItems7.size() -
                                                                             1)).get("orderdiy");
            // loadMoreAbilityContent takes no id, so the shared abilityId must be set to 7 before the
            // call.
            outer.activity.abilityId = 7;
            outer.activity.loadMoreAbilityContent(outer.activity.abilityItems7, orderdiy);
        }
    }
}
