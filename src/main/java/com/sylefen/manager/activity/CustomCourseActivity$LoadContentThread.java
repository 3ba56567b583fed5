package com.sylefen.manager.activity;

import android.os.Message;

import com.sylefen.manager.service.SendService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class CustomCourseActivity$LoadContentThread extends Thread {
    final CustomCourseActivity activity;
    private String companyId;
    private String loadMode;
    private String messageType;

    public CustomCourseActivity$LoadContentThread(CustomCourseActivity activity, String companyId, String loadMode) {

        super();
        messageType = null;
        this.loadMode = null;
        this.activity = activity;
        this.companyId = companyId;
        this.loadMode = loadMode;
    }

    @Override
    public void run() {
        // Only one "orderdiy" field is sent: an empty string for a first load, or the last item's
        // value when paging for older content.
        try {
            List list = new ArrayList();
            list.add(new BasicNameValuePair("channelid", "2"));
            list.add(new BasicNameValuePair("companyid", this.companyId));
            list.add(new BasicNameValuePair("orderdiy", this.activity.orderDiy));
           String str = SendService.sendRequest("ContentForMap.action", list);
            // The tag is chosen from the list size before this response is parsed, so a first load
            // is reported as "all_content" even after items are added.
            if(this.activity.contentItems.size() > 0) {
                this.messageType = "more_content";
            } else {
                this.messageType = "all_content";
            }

            if(str != null) {
                final String decoded = URLDecoder.decode(str, "UTF-8");
                // contentItems is shown by the list: change it on the UI thread, before the reply
                this.activity.uiHandler.post(new Runnable() {
                    public void run() {
                        CustomCourseActivity.parseContentJson(decoded, activity.contentItems, loadMode);
                        if (activity.contentAdapter != null) {
                            activity.contentAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        } catch(UnsupportedEncodingException exception) {
            exception.printStackTrace();
        }

       Message localMessage = new Message();
        localMessage.obj = this.messageType;
        // "show" overrides the tag, so the handler rebuilds the adapter instead of just notifying
        // it. The list was also cleared by parseContentJson.
        if(this.loadMode.equals("show")) {
            System.out.println("eeeeeeeeeee");
            localMessage.obj = "show";
        }

        // Always sent, even with a null response, so the progress dialog shown by loadContent is
        // dismissed.
        localMessage.what = 1;
        this.activity.uiHandler.sendMessage(localMessage);
    }
}
