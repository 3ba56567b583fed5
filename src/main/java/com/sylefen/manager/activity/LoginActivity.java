/*
 * Logs in against UserLogin.action. sendLogin reads both fields on the UI thread, posts them from
 * a worker thread, and passes the raw reply to handler, which runs on the UI thread. On success,
 * handler fills the shared MyInfo and ConstValue user fields, saves the entered name and password
 * with the user id in the personal preferences, and opens TabManager with the sex extra. Because
 * onCreate calls sendLogin whenever both saved values are non-empty, stored credentials log in
 * again on each start.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.sylefen.manager.R;
import com.sylefen.manager.service.SendService;
import com.sylefen.manager.util.MyInfo;
import com.sylefen.manager.util.ToastShow;
import com.sylefen.manager.view.SchoProgress;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 登录: the launcher. A saved user name and password log in without asking; a good login opens
 * TabManager.
 */
public class LoginActivity extends Activity {
	EditText userName;
	EditText password;
	SchoProgress progress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		userName = (EditText) findViewById(R.id.login_username);
		password = (EditText) findViewById(R.id.login_password);
		progress = SchoProgress.create(this);

		SharedPreferences settings = getSharedPreferences("personal", MODE_PRIVATE);
		userName.setText(settings.getString("username", ""));
		password.setText(settings.getString("password", ""));
		// Both saved values must be non-empty, the same rule login(View) enforces, so an automatic
		// login never sends an empty field.
		if (!settings.getString("username", "").equals("") && !settings.getString("password", "").equals("")) {
			sendLogin();
		}
	}

	public void login(View v) {
		if (userName.getText().toString().equals("")) {
			ToastShow.show(this, "请输入用户名！");
		} else if (password.getText().toString().equals("")) {
			ToastShow.show(this, "请输入密码！");
		} else {
			sendLogin();
		}
	}

	public void forget_password(View v) {
		startActivity(new Intent(this, FindPasswActivity.class));
	}

	final void sendLogin() {
		// handler dismisses the dialog on every message, including one with no reply, and the
		// worker always sends exactly one.
		progress.show();
		// Read here on the UI thread; the worker only uses these copies.
		final String name = userName.getText().toString();
		final String passw = password.getText().toString();
		new Thread() {
			@Override
			public void run() {
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("user.username", name));
				list.add(new BasicNameValuePair("user.password", passw));
				list.add(new BasicNameValuePair("user.channelid", "2"));
				String content = SendService.sendRequest("UserLogin.action", list);
				// content is null when the request got no reply; handler reports that as no
				// connection.
				handler.sendMessage(handler.obtainMessage(0, content));
			}
		}.start();
	}

	// The reply: {result, reason} or, on success, the user's userid, companyid and sex
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progress.dismiss();
			if (msg.obj == null) {
				ToastShow.show(LoginActivity.this, "连接不上服务器，请检查网络！");
				return;
			}
			try {
				// A parse failure or a missing field falls into the catch and is only logged, so
				// the user stays on this page with no message.
				JSONObject json = new JSONObject(URLDecoder.decode((String) msg.obj, "UTF-8"));
				if (!json.getString("result").equals("success")) {
					ToastShow.show(LoginActivity.this, json.getString("reason"));
					return;
				}
				// The shared fields are set before TabManager starts, because later screens such
				// as FeedBackActivity send MyInfo.userId with their requests.
				MyInfo.userId = json.getString("userid");
				MyInfo.account = MyInfo.userId;
				MyInfo.companyId = json.getInt("companyid");
				ConstValue.userId = MyInfo.userId;
				SharedPreferences.Editor settings = getSharedPreferences("personal", MODE_PRIVATE).edit();
				// The fields are read again here rather than the values that were sent; the two
				// match unless the fields were edited while the request ran.
				settings.putString("username", userName.getText().toString());
				settings.putString("password", password.getText().toString());
				settings.putString("userID", MyInfo.userId);
				settings.commit();

				Intent intent = new Intent(LoginActivity.this, TabManager.class);
				intent.putExtra("sex", json.getString("sex"));
				// This activity is not finished, so it stays beneath TabManager.
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
