package com.sylefen.manager.activity;

import android.os.Message;

import com.sylefen.manager.service.SendService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

// 后台加载栏目内容并通知界面刷新
class HomePageActivity$26 extends Thread {

    final HomePageActivity activity;

    private final String categoryId;
    private final List items;

    HomePageActivity$26(HomePageActivity homePageActivity, String s, List list) {
        activity = homePageActivity;
        categoryId = s;
        items = list;
    }

    /**
     * Runs off the UI thread. Every Java platform supports UTF-8, so the catch is not expected to
     * run.
     */
    @Override
    public void run() {
        try {
            activity.pendingUrl = URLDecoder.decode(
                                    SendService.getModuleContent(categoryId), "UTF-8");
            activity.parseHomeJson(activity.pendingUrl, items);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Message 3 carries the module id to uiHandler, because views may be changed only on the
        // UI thread.
        Message m = new Message();
        m.what = 3;
        m.obj = categoryId;
        activity.uiHandler.sendMessage(m);
    }
}
