package com.sylefen.manager.activity;

import android.os.Bundle;
import android.view.View;

import com.sylefen.manager.R;
import com.sylefen.manager.chat.FriendAddReqActivity;
import com.sylefen.manager.chat.SendMessage;
import com.sylefen.manager.chat.YQClient;
import com.sylefen.manager.util.ToastShow;

/**
 * A user's profile (extra "userID"), loaded from the server as the friend-request screen does.
 * There is no request to answer: the add button sends a friend request, and "needADDBtn"="no"
 * hides it.
 */
public class UserInfoActivity extends FriendAddReqActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.friend_req_extra2).setVisibility(View.GONE);
		if ("no".equals(getIntent().getStringExtra("needADDBtn"))) {
			findViewById(R.id.friend_req_extra1).setVisibility(View.GONE);
		}
	}

	// 加为好友
	@Override
	public void Add(View v) {
		SendMessage.sendToUser(Integer.valueOf(getIntent().getStringExtra("userID")),
				YQClient.currentUser.toJson(), 9);
		ToastShow.show2(this, "发送加好友请求成功，等待对方通过验证！");
		finish();
	}
}
