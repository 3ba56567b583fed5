/*
 * Requests an SMS verification code for the phone number in an EditText when the button is
 * clicked, for the password-recovery or registration flow chosen by type. A worker thread first
 * asks the server whether the account exists. The reply and type pick a message code, which is
 * posted to the shared handler. On the UI thread the handler either shows a dialog, or starts a
 * 60-second button countdown and sends the code request on another thread.
 */
package com.sylefen.manager.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sylefen.manager.service.SendService;
import com.sylefen.manager.view.SchoDialog;
import com.sylefen.manager.view.SchoProgress;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 忘记密码获取验证码
 */
public class FindPasswSmsCheckNum {
	EditText phoneInput;
	Button sendButton;
	String type;
	Context context;
	int countdown = 60;  // 发短信验证倒计时时间
	/**
	 * Shown when the account check starts and dismissed by every handler message, each countdown
	 * tick included.
	 */
	SchoProgress progress;


	public FindPasswSmsCheckNum(Context context, EditText phoneInput, Button sendButton, String type) {
		this.context = context;
		this.phoneInput = phoneInput;
		this.sendButton = sendButton;
		this.type = type;
		progress = SchoProgress.create(context);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an empty field is rejected; the number's format is not checked in this
				// class.
				if (phoneInput.getText().toString().equals("")) {
					ToastShow.show(context, "请输入手机号码！");
				}else {
					CheckNetwork checkNetwork = new CheckNetwork(context);
					// When offline, the click does nothing further: no toast and no progress
					// dialog.
					if (checkNetwork.isConnected()) {
						progress.show();
						new Thread(){

							@Override
							public void run() {
								List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
								// The number is read from the widget on the worker thread, so it
								// is the text at the moment the request is built.
								nameValuePairs.add(new BasicNameValuePair("user.username", phoneInput.getText().toString())); //账号
								nameValuePairs.add(new BasicNameValuePair("user.channelid", "2"));
								String result =  SendService.sendRequest("IsHavingForUser.action", nameValuePairs);
								System.out.println("result++++"+result);
								// null when the server can't be reached: an unmatched reply
								if (result == null) result = "";
								// For "UpdatePassWrod", "ok" means the account exists, so the
								// countdown (0) starts and the code request (1) follows. Any reply
								// not matched here posts 5, the unknown error.
								if (type.equals("UpdatePassWrod")&&result.equals("ok")) {
									//继续发送验证码
									handler.sendEmptyMessage(0);
									handler.sendEmptyMessage(1);
								}else if(type.equals("UpdatePassWrod")&&result.equals("UnRegist")){
									//账号不存在，请注册
									handler.sendEmptyMessage(2);
								}else if(type.equals("UpdatePassWrod")&&result.equals("WaitingForCheck")){
									//手机号已注册，正在审核中
									handler.sendEmptyMessage(4);
								}else if(type.equals("UpdatePassWrod")){
									handler.sendEmptyMessage(5);
								}
								// If type equals neither "UpdatePassWrod" nor "regeist", no
								// message is posted and the progress dialog stays open.
								if (type.equals("regeist")&&result.equals("ok")) {
									//手机号已注册，请直接登录
									handler.sendEmptyMessage(3);
								}else if(type.equals("regeist")&&result.equals("UnRegist")){
									//继续发送验证码
									handler.sendEmptyMessage(0);
									handler.sendEmptyMessage(1);
								}else if(type.equals("regeist")&&result.equals("WaitingForCheck")){
									//手机号已注册，正在审核中
									handler.sendEmptyMessage(4);
								}else if(type.equals("regeist")){
									handler.sendEmptyMessage(5);
								}

							};

						}.start();
					}
				}
			}
		});
	}

	/**
	 * Created as a field initializer, so the no-argument Handler binds to the Looper of the thread
	 * running the constructor; the object must be built on the UI thread so the widget updates
	 * below run there.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Runs before the switch, so even countdown ticks dismiss the progress dialog.
			progress.dismiss();
			switch (msg.what) {
			case 0://设置按钮发送信息后继续循环
				// Example: the first tick turns 60 into 59 and shows 已发送短信(59). One tick follows
				// each second until 0 is shown. The next tick resets countdown to 60 and
				// re-enables the button, about 60 seconds after the first.
				if (countdown > 0) {
					countdown--;
					sendButton.setClickable(false);
					sendButton.setText("已发送短信("+Integer.toString(countdown)+")");
					handler.sendEmptyMessageDelayed(0, 1000);
				}else {
					countdown = 60;
					sendButton.setText("获取短信验证码");
					sendButton.setClickable(true);
				}
				break;
			case 1://发送手机号到服务端获取验证码
				// The request leaves the UI thread
				new Thread() {
					@Override
					public void run() {
				List<BasicNameValuePair> nameValuePair = new ArrayList<BasicNameValuePair>();
			    // Uses the key user.phone here, while the account check used user.username, for
			    // the same typed number.
			    nameValuePair.add(new BasicNameValuePair("user.phone", phoneInput.getText().toString()));
				nameValuePair.add(new BasicNameValuePair("user.channelid", "2"));
				nameValuePair.add(new BasicNameValuePair("type", type));
				// Posts to GetCheckNum_1.action, the recovery endpoint, passing type on so the
				// server can tell the flows apart.
				String result_checkcode=SendService.sendRequest("GetCheckNum_1.action", nameValuePair);
				System.out.println("result=="+result_checkcode);
					}
				}.start();
				break;
			case 2://帐号不存在，请注册
				new SchoDialog(context, "此帐户不存在，请注册！").showDialog();
				break;
			case 3://手机号已注册，请直接登录
				new SchoDialog(context, "此手机号已注册，请直接登录使用！").showDialog();
				break;
			case 4://手机号已注册，正在审核中，请等待审核
				new SchoDialog(context, "此手机号已注册，正在审核中，请等待审核！").showDialog();
				break;
			// Catches code 5 and any code without its own case.
			default:
				new SchoDialog(context, "未知错误！").showDialog();
				break;
			}

		};

	};
}
