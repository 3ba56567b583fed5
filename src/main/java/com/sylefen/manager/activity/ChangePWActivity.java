/*
 * Checks the three password fields on the UI thread, then posts the change to
 * UpdatePassWord.action on a background thread and reports back through runOnUiThread. The reply
 * is URL-decoded and read as JSON with result and reason. Only a result equal to "success" stores
 * the new password in the personal preferences and closes the page, so LoginActivity's automatic
 * login then sends the new password.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sylefen.manager.R;
import com.sylefen.manager.service.SendService;
import com.sylefen.manager.util.MyInfo;
import com.sylefen.manager.util.ToastShow;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 修改密码: the old password and the new one twice; the server checks the old one. The saved login
 * ("personal" preferences) then keeps the new password.
 */
public class ChangePWActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pw);
	}

	public void submit(View v) {
		String oldPassword = text(R.id.old_password);
		final String newPassword = text(R.id.new_password);
		// The checks run in order and stop at the first failure, so an empty old password is
		// reported before any mismatch of the new ones.
		if (oldPassword.length() == 0) {
			ToastShow.show(this, "请输入原密码！");
		} else if (newPassword.length() == 0) {
			ToastShow.show(this, "请输入新密码！");
		} else if (!newPassword.equals(text(R.id.confirm_password))) {
			ToastShow.show(this, "两次输入的新密码不一致！");
		} else {
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user.userid", MyInfo.userId));
			params.add(new BasicNameValuePair("oldpassword", oldPassword));
			params.add(new BasicNameValuePair("user.password", newPassword));
			new Thread() {
				@Override
				public void run() {
					String reply = SendService.sendRequest("UpdatePassWord.action", params);
					// These defaults stay when the request or parsing fails: a null reply makes
					// decode throw, so success stays false and this network message is shown.
					String reason = "修改失败，请检查网络配置！";
					boolean success = false;
					try {
						JSONObject result = new JSONObject(URLDecoder.decode(reply, "UTF-8"));
						success = result.getString("result").equals("success");
						reason = result.getString("reason");
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Copied into finals so the UI-thread Runnable can read them.
					final boolean done = success;
					final String message = reason;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastShow.show(ChangePWActivity.this, message);
							if (done) {
								// Written only after the server confirmed, so the saved login
								// keeps matching the server's password.
								getSharedPreferences("personal", MODE_PRIVATE).edit().putString("password", newPassword).commit();
								finish();
							}
						}
					});
				}
			}.start();
		}
	}

	private String text(int id) {
		return ((EditText) findViewById(id)).getText().toString();
	}

	public void fanhui(View v) {
		finish();
	}
}
