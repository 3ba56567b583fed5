/*
 * Loads the next page of module "4" when the pull list asks for more. The "orderdiy" value of the
 * last item in moduleItems4 is the cursor, and the same list is handed to loadMoreModuleContent.
 */
package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

import java.util.Map;

class HomePageActivity$23$1 implements PullListView.OnGetMoreListener {

    final HomePageActivity$23 outer;

    HomePageActivity$23$1(HomePageActivity$23 homePageActivity$23) {
        outer = homePageActivity$23;
    }

    @Override
    public final void onGetMore() {
        // An empty list has no last item to page from, so the request is ignored.
        if (outer.activity.moduleItems4.size() > 0) {
            String orderdiy = (String) ((Map) outer.activity.moduleItems4.get(outer.activity.moduleItems4.size() -
                                                                            1)).get("orderdiy");
            outer.activity.loadMoreModuleContent("4", outer.activity.moduleItems4, orderdiy);
        }
    }
}
