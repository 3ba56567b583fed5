/*
 * Handles a password-reset form and sends the reset request off the UI thread. Submit_password
 * checks the form. Once every check passes, it creates a progress dialog and posts message 0 to
 * handler. For message 0, handler starts a thread that posts the form values to
 * "UpdatePassWordForUserId.action". That thread then stores the reply's "result" and "reason" in
 * fields and posts message 1. Message 1 picks the success or failure dialog.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sylefen.manager.R;
import com.sylefen.manager.service.SendService;
import com.sylefen.manager.util.FindPasswSmsCheckNum;
import com.sylefen.manager.util.MyInfo;
import com.sylefen.manager.util.ToastShow;
import com.sylefen.manager.view.NumGameSubmitDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FindPasswActivity extends Activity
{	
	Context context;
	EditText phone;
	EditText checkNum;
	private EditText newPassword;
	EditText confirmPassword;
	private Button sendCodeButton;	
	ProgressDialog progressDialog;
	String result;
	String reason;
	public void Back(View v)
	{
		finish();
	}
	/**
	 * Checks run in this order and only the first failing one shows a toast. For example, code
	 * "1234", new "abc" and confirm "abd" stop at the mismatch, and no request is sent. Emptiness
	 * is tested with equals(""), so an all-space entry counts as filled.
	 */
	public void Submit_password(View v)
	{
		if(checkNum.getText().toString().equals(""))
		{
			ToastShow.show(context, "验证码不能为空！");	
			}
		else if(newPassword.getText().toString().equals(""))
		{
			ToastShow.show(context, "请输入新密码！");
			}
		else if(confirmPassword.getText().toString().equals(""))
		{
			ToastShow.show(context, "请再次输入新密码！");
			}else if(!confirmPassword.getText().toString().equals(newPassword.getText().toString())){
				ToastShow.show(context, "两次输入的密码不一样，请重新输入");
			}else{
					progressDialog = new ProgressDialog(FindPasswActivity.this);
					progressDialog.setMessage("正在提交");
					handler.sendEmptyMessage(0);
		     }
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_passw);
		overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
		context = FindPasswActivity.this;
		phone = (EditText) findViewById(R.id.userName);
		newPassword = (EditText) findViewById(R.id.newpassword);
		confirmPassword = (EditText) findViewById(R.id.confirmpassword);
		sendCodeButton= (Button) findViewById(R.id.bottom_send);
		checkNum = (EditText) findViewById(R.id.register_code);
		// The helper is not kept in a field; it receives the phone field, the send button and the
		// string exactly as written.
		new FindPasswSmsCheckNum(this,phone,sendCodeButton,"UpdatePassWrod");
	}
	
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			// This runs for every message, so it covers both the start of the request and the
			// arrival of its outcome.
			progressDialog.dismiss();
			switch(msg.what)
			{
				case 0:
					// The request leaves the UI thread; message 1 brings its outcome back
					new Thread() {
						@Override
						public void run() {
					List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
					list.add(new BasicNameValuePair("user.phone", phone.getText().toString()));
					list.add(new BasicNameValuePair("checkNum", checkNum.getText().toString()));
					// The channel id is a fixed "2", user.username repeats the phone text, and the
					// password is read from the confirm field, which already equals newPassword
					// after validation.
					list.add(new BasicNameValuePair("user.channelid","2"));
					list.add(new BasicNameValuePair("user.userid",MyInfo.userId));
					list.add(new BasicNameValuePair("user.username",phone.getText().toString()));
					list.add(new BasicNameValuePair("user.password",confirmPassword.getText().toString()));
					String content =SendService.sendRequest("UpdatePassWordForUserId.action",list);
					
					// When the reply is null, message 1 is never posted, so no dialog appears.
					if(null != content)
					{
						String str = null;
						try
						{
							str = URLDecoder.decode(content, "UTF-8");
							System.out.println("content===" + str);
						} catch(UnsupportedEncodingException e)
						{
							e.printStackTrace();
						}
						
						JSONObject jsonObject = null;
						try
						{
							jsonObject = new JSONObject(str);
							// A missing key or a non-string value throws here; it is caught below,
							// and message 1 is then not sent.
							result = (String) jsonObject.get("result");
							reason = (String) jsonObject.get("reason");							
							handler.sendEmptyMessage(1);
						} catch(Exception e)
						{
							e.printStackTrace();
						}
					}
						}
					}.start();
					break;
				case 1:
					// Any value other than "success" shows the failure dialog; reason is stored
					// but not shown.
					if(result.equals("success"))
					{
						new NumGameSubmitDialog(context, "修改成功");
					}else{
						new NumGameSubmitDialog(context, "修改失败");
					}
					break;
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A first back press finishes the screen and reports the key as handled; repeats and other
		// keys go to default handling.
		boolean flag = true;
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			finish();
		} else
		{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
