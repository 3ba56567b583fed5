package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

import java.util.Map;

/**
 * Paging listener for module "1". It uses the last item's "orderdiy" as the cursor and sends
 * nothing while the list is empty.
 */
class HomePageActivity$25$1 implements PullListView.OnGetMoreListener {

    final HomePageActivity$25 outer;

    HomePageActivity$25$1(HomePageActivity$25 homePageActivity$25) {
        outer = homePageActivity$25;
    }

    @Override
    public final void onGetMore() {
        if (outer.activity.comicList.size() > 0) {
            String orderdiy = (String) ((Map) outer.activity.comicList.get(outer.activity.comicList.size() -
                                                                            1)).get("orderdiy");
            HomePageActivity.loadMoreContent(outer.activity, "1", outer.activity.comicList, orderdiy);
        }
    }
}
