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
     * run. The list is filled on the UI thread by uiHandler, which gets it with the reply.
     */
    @Override
    public void run() {
        String contentJson = "";
        try {
            contentJson = URLDecoder.decode(
                                    SendService.getModuleContent(categoryId), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The module list and its reply go to uiHandler, because views may be changed only on the
        // UI thread.
        Message m = new Message();
        m.what = ConstValue.LOAD_CONTENT_BY_MODULE_END;
        m.obj = items;
        m.getData().putString("content", contentJson);
        activity.uiHandler.sendMessage(m);
    }
}
