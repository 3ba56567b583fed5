/*
 * Lets the user edit their name and company. onCreate fetches the current values on a worker
 * thread and fills the two fields on the UI thread, and save posts the edited values on another
 * worker thread. Only a reply containing "success" broadcasts the update, shows a toast and closes
 * the page; any other reply keeps the page open.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.content.Intent;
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
 * 个人信息设置: the user's name and company, saved on the server; then the footprint page is told
 * through "com.sylefen.manager.updatePersonalInfo".
 */
public class PersonalInfoActivity extends Activity {

	EditText nameEdit;

	EditText companyEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info);
		nameEdit = (EditText) findViewById(R.id.personal_name);
		companyEdit = (EditText) findViewById(R.id.personal_company);
		new Thread() {
			@Override
			public void run() {
				try {
					// The reply is URL-decoded as UTF-8 before parsing. Any failure to fetch,
					// decode or parse is caught and leaves the fields as they were.
					final JSONObject info = new JSONObject(URLDecoder.decode(SendService.getUserInfo(MyInfo.userId), "UTF-8"));
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// optString gives an empty string for a missing key, so a partial
							// record still fills both fields.
							nameEdit.setText(info.optString("name"));
							companyEdit.setText(info.optString("company"));
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void save(View v) {
		final String name = nameEdit.getText().toString().trim();
		final String company = companyEdit.getText().toString().trim();
		// Only the name is required; a blank company is sent as an empty value.
		if (name.length() == 0) {
			ToastShow.show(this, "姓名不能为空！");
			return;
		}
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("user.userid", MyInfo.userId));
				params.add(new BasicNameValuePair("user.name", name));
				params.add(new BasicNameValuePair("user.company", company));
				final String reply = SendService.sendRequest("UpdateUserInfo.action", params);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The check is a substring match on the raw reply, and a null reply counts
						// as failure.
						if (reply != null && reply.contains("success")) {
							sendBroadcast(new Intent("com.sylefen.manager.updatePersonalInfo"));
							ToastShow.show(PersonalInfoActivity.this, "保存成功");
							finish();
						} else {
							ToastShow.show(PersonalInfoActivity.this, "保存失败，请检查网络配置！");
						}
					}
				});
			}
		}.start();
	}

	public void fanhui(View v) {
		finish();
	}
}
