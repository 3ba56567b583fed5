package com.sylefen.manager.activity;

import android.os.Message;

import com.sylefen.manager.service.SendService;
import com.sylefen.manager.util.MyInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class CustomCourseActivity$LoadAbilityContentThread extends Thread {
    final CustomCourseActivity activity;
    private List abilityList;

    public CustomCourseActivity$LoadAbilityContentThread(CustomCourseActivity activity, List abilityList) {
        super();

        this.activity = activity;
        this.abilityList = abilityList;
    }

    @Override
    public void run() {
        // Uses activity.abilityId as read when the thread runs, not when it was created. Mode
        // "show" clears abilityList before filling it.
        try {
           List list = new ArrayList();
            list.add(new BasicNameValuePair("maincontent.channelid", "2"));
            list.add(new BasicNameValuePair("maincontent.abilityid", Integer.toString(this.activity.abilityId)));
            list.add(new BasicNameValuePair("maincontent.companyid", Integer.toString(MyInfo.companyId)));
           String str = SendService.sendRequest("QueryContentForNenglimokuai.action", list);
            if(str != null) {
                final String decoded = URLDecoder.decode(str, "UTF-8");
                this.activity.contentJson = decoded;
                System.out.println("content========" + this.activity.contentJson);
                // abilityList may be the list shown: change it on the UI thread, before the reply
                this.activity.uiHandler.post(new Runnable() {
                    public void run() {
                        CustomCourseActivity.parseContentJson(decoded, abilityList, "show");
                        activity.refreshAdapter();
                    }
                });
            }
        } catch(UnsupportedEncodingException exception) {
            exception.printStackTrace();
        }

        // Sent even when the request or decoding fails, so the handler still dismisses the popup
        // and the progress dialog.
        Message localMessage = new Message();
        localMessage.obj = Integer.valueOf(this.activity.abilityId);
        localMessage.what = 4;
        this.activity.uiHandler.sendMessage(localMessage);
    }
}
