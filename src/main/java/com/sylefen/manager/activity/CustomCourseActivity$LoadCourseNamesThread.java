package com.sylefen.manager.activity;

import android.os.Message;

import com.sylefen.manager.service.SendService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class CustomCourseActivity$LoadCourseNamesThread extends Thread {
    final CustomCourseActivity activity;
    private String companyId;

    public CustomCourseActivity$LoadCourseNamesThread(CustomCourseActivity activity, String companyId) {
        super();

        this.activity = activity;
        this.companyId = companyId;
    }

    @Override
    public void run() {
        // Parses into courseNames on this worker thread. The popup list adapter is only created
        // once the message reaches uiHandler.
        try {
            List list = new ArrayList();
            list.add(new BasicNameValuePair("nenglimokuai.channelid", "2"));
            list.add(new BasicNameValuePair("nenglimokuai.companyid", this.companyId));
            String str = SendService.sendRequest("QueryNenglimokuai.action", list);
            if(str != null) {
                str = URLDecoder.decode(str, "UTF-8");
                this.activity.parseCourseNames(str);
            }
        } catch(UnsupportedEncodingException exception) {
            exception.printStackTrace();
        }

        // Sent even when the request fails. courseNames then keeps its old entries, or is left
        // empty if parsing began and was cut short.
        Message localMessage = new Message();
        localMessage.obj = "get_course_list";
        localMessage.what = 3;
        this.activity.uiHandler.sendMessage(localMessage);
    }
}
