/*
 * Loads the next page of module "8" when the pull list asks for more. The "orderdiy" value of the
 * last item in moduleItems3 is the cursor, and the same list is handed to loadMoreModuleContent.
 */
package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

import java.util.Map;

class HomePageActivity$22$1 implements PullListView.OnGetMoreListener {

    final HomePageActivity$22 outer;

    HomePageActivity$22$1(HomePageActivity$22 homePageActivity$22) {
        outer = homePageActivity$22;
    }

    @Override
    public final void onGetMore() {
        // An empty list has no last item to page from, so the request is ignored.
        if (outer.activity.moduleItems3.size() > 0) {
            String orderdiy = (String) ((Map) outer.activity.moduleItems3.get(outer.activity.moduleItems3.size() -
                                                                            1)).get("orderdiy");
            outer.activity.loadMoreModuleContent("8", outer.activity.moduleItems3, orderdiy);
        }
    }
}
