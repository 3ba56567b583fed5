/*
 * Loads the next page of module "7" when the pull list asks for more. The "orderdiy" value of the
 * last item in moduleItems5 is the cursor, and the same list is handed to loadMoreModuleContent.
 */
package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

import java.util.Map;

class HomePageActivity$24$1 implements PullListView.OnGetMoreListener {

    final HomePageActivity$24 outer;

    HomePageActivity$24$1(HomePageActivity$24 homePageActivity$24) {
        outer = homePageActivity$24;
    }

    @Override
    public final void onGetMore() {
        // An empty list has no last item to page from, so the request is ignored.
        if (outer.activity.moduleItems5.size() > 0) {
            String orderdiy = (String) ((Map) outer.activity.moduleItems5.get(outer.activity.moduleItems5.size() -
                                                                            1)).get("orderdiy");
            outer.activity.loadMoreModuleContent("7", outer.activity.moduleItems5, orderdiy);
        }
    }
}
