package com.sylefen.manager.activity;

import android.view.View;

import com.sylefen.manager.R;
import com.sylefen.manager.util.PullListView;

import java.util.Map;

// 悦读慧列表点击
class HomePageActivity$21 implements View.OnClickListener {

    final HomePageActivity activity;

    HomePageActivity$21(HomePageActivity homePageActivity) {
        activity = homePageActivity;
    }

    /**
     * Shows the module with id "2". A filled list is reused with its cache, and an empty one is
     * fetched. The cache load, the first fetch and paging must all use the same id.
     */
    @Override
    public void onClick(View view) {
        activity.moduleDialog.dismiss();
        if (activity.readingList.size() > 0) {
            HomePageActivity.loadModuleCache(activity, "2");
            activity.bindAdapter(activity.readingList);
        } else {
            activity.loadModuleCourses("2", activity.readingList);
        }
        activity.titleLeftButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.home_back));
        activity.titleLeftIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.left_twoicons));
        activity.titleText.setText("悦读慧");
        activity.descriptionText.setText("让专家为你甄选好书，让朋友陪你读薄这本书。");
        activity.bottomBlock1.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        // Block 2 of the six bottom blocks gets the highlight icon. All six are set so the
        // previous module's highlight is cleared.
        activity.bottomBlock2.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.book_icon));
        activity.bottomBlock3.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.bottomBlock4.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.bottomBlock5.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.bottomBlock6.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.actionPopup.dismiss();
        HomePageActivity.resetTabs(activity);
        HomePageActivity.clearList(activity);
        // This listener is replaced on every module click, so "get more" always pages the module
        // shown last.
        HomePageActivity.pullListView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {

            @Override
            public final void onGetMore() {
                // An empty list has no last item to use as a cursor, so no request is made.
                if (activity.readingList.size() > 0) {
                    // The cursor is the last item's "orderdiy" value, cast to String.
                    String orderId = (String) ((Map) activity.readingList.get(activity.readingList.size() - 1)).get("orderdiy");
                    HomePageActivity.loadMoreContent(activity, "2", activity.readingList, orderId);
                }
            }
        });
    }
}
