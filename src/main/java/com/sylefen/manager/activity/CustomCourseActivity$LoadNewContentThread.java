package com.sylefen.manager.activity;

import android.os.Message;

import com.sylefen.manager.service.SendService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class CustomCourseActivity$LoadNewContentThread extends Thread {
    final CustomCourseActivity activity;
    private String companyId;

    public CustomCourseActivity$LoadNewContentThread(CustomCourseActivity activity, String companyId) {
        super();
        this.activity = activity;
        this.companyId = companyId;
    }

    @Override
    public void run() {
        try {
            // Cleared first so that the count the handler reports and the 10-item replace rule
            // apply to this response only.
            this.activity.newContents.clear();
            List list = new ArrayList();
            list.add(new BasicNameValuePair("channelid", "2"));
            list.add(new BasicNameValuePair("companyid", this.companyId));
           System.out.println("orderdiy===" + this.activity.orderDiy);
            // orderdiy is taken from the first (newest) shown item, set by refreshContent just
            // before this thread starts.
            list.add(new BasicNameValuePair("orderdiy", this.activity.orderDiy));
            String str = SendService.sendRequest("GetNewContent.action", list);
           System.out.println("str===54587" + str);
            if(str != null) {
                this.activity.contentJson = URLDecoder.decode(str, "UTF-8");
                System.out.println("content===54587" + this.activity.contentJson);
                CustomCourseActivity.parseContentJson(this.activity.contentJson, this.activity.newContents, " ");
            }
        } catch(UnsupportedEncodingException exception) {
            exception.printStackTrace();
        }

        Message localMessage = new Message();
        localMessage.obj = "add_new_content";
        localMessage.what = 2;
        this.activity.uiHandler.sendMessage(localMessage);
    }
}
