package com.sylefen.manager.activity;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class DiaryByDateActivity$1 extends Handler {

	final DiaryByDateActivity activity;
	
	DiaryByDateActivity$1(DiaryByDateActivity diarybydateactivity) {
		super();
		activity = diarybydateactivity;
	}

	@Override
	public void handleMessage(Message msg) {
		
		// Only what == 1 is acted on. progressDialog must already be set when it arrives.
		switch (msg.what) {
		case 1: {
			activity.progressDialog.dismiss();
			activity.diaryList.addAll((List) msg.obj);
			activity.refreshAdapter();
			break;
		}
		
		}
		super.handleMessage(msg);
	}
}
