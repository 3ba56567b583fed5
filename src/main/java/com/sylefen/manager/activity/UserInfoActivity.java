package com.sylefen.manager.activity;

import android.os.Bundle;
import android.view.View;

import com.sylefen.manager.R;
import com.sylefen.manager.chat.FriendAddReqActivity;

/**
 * A user's profile (extra "userID"), loaded from the server as the friend-request screen does.
 * There is no request to answer; "needADDBtn"="no" hides the add button.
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
}
