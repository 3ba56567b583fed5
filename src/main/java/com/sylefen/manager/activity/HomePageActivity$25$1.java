/*
 * Loads the next page of module "1" when the pull list asks for more. The "orderdiy" value of the
 * last item in moduleItems6 is the cursor, and the same list is handed to loadMoreModuleContent.
 */
package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

import java.util.Map;

class HomePageActivity$25$1 implements PullListView.OnGetMoreListener {

    final HomePageActivity$25 outer;

    HomePageActivity$25$1(HomePageActivity$25 homePageActivity$25) {
        outer = homePageActivity$25;
    }

    @Override
    public final void onGetMore() {
        // An empty list has no last item to page from, so the request is ignored.
        if (outer.activity.moduleItems6.size() > 0) {
            String orderdiy = (String) ((Map) outer.activity.moduleItems6.get(outer.activity.moduleItems6.size() -
                                                                            1)).get("orderdiy");
            outer.activity.loadMoreModuleContent("1", outer.activity.moduleItems6, orderdiy);
        }
    }
}
