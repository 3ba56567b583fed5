/*
 * Requests an SMS verification code for the login or registration flow chosen by type, once the
 * typed number passes a format check. A worker thread asks the server whether the account exists.
 * The reply and type choose a message code for the shared handler. On the UI thread the handler
 * shows a dialog, or starts a 60-second button countdown and sends the code request on another
 * thread.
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

public class SmsCheckNum {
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


	public SmsCheckNum(Context context, EditText phoneInput, Button sendButton, String type) {
		this.context = context;
		this.phoneInput = phoneInput;
		this.sendButton = sendButton;
		this.type = type;
		progress = SchoProgress.create(context);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (phoneInput.getText().toString().equals("")) {
					ToastShow.show(context, "请输入手机号码！");
				}else {
					// Unlike the empty check above, a badly formed number gets a dialog rather
					// than a toast.
					if (IfMatched.isPhoneNumber(phoneInput.getText().toString())) {
						CheckNetwork checkNetwork = new CheckNetwork(context);
						// When offline, the click does nothing further and no progress dialog
						// appears.
						if (checkNetwork.isConnected()) {
							progress.show();
							new Thread(){

								@Override
								public void run() {
									List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
									nameValuePairs.add(new BasicNameValuePair("user.username", phoneInput.getText().toString())); //账号
									nameValuePairs.add(new BasicNameValuePair("user.channelid", "2"));
									String result =  SendService.sendRequest("IsHavingForUser.action", nameValuePairs);
									System.out.println("result  "+result);
									// null when the server can't be reached: an unmatched reply
									if (result == null) result = "";
									// For "login", "ok" means the account exists, so the countdown
									// (0) and the code request (1) are posted. An unmatched reply
									// posts 5, the unknown error.
									if (type.equals("login")&&result.equals("ok")) {
										//继续发送验证码
										handler.sendEmptyMessage(0);
										handler.sendEmptyMessage(1);
									}else if(type.equals("login")&&result.equals("UnRegist")){
										//账号不存在，请注册
										handler.sendEmptyMessage(2);
									}else if(type.equals("login")&&result.equals("WaitingForCheck")){
										//手机号已注册，正在审核中
										handler.sendEmptyMessage(4);
									}else if(type.equals("login")){
										handler.sendEmptyMessage(5);
									}
									// If type equals neither "login" nor "regeist", nothing is
									// posted and the progress dialog stays open.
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
					}else {
						new SchoDialog(context, "请输入有效的手机号！").showDialog();
					}
				}
			}
		});
	}

	/**
	 * As a field initializer, this Handler binds to the constructing thread's Looper; construct on
	 * the UI thread so button and dialog work happens there.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			progress.dismiss();
			switch (msg.what) {
			case 0://设置按钮发送信息后继续循环
				// Example: a tick with countdown 60 leaves 59 and shows 已发送短信(59). After the tick
				// that shows 0, the next tick resets to 60 and re-enables the button.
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
			    nameValuePair.add(new BasicNameValuePair("user.phone", phoneInput.getText().toString()));
				nameValuePair.add(new BasicNameValuePair("user.channelid", "2"));
				nameValuePair.add(new BasicNameValuePair("type", type));
				// Posts to GetCheckNum.action, with type sent along so the server knows which flow
				// asked.
				SendService.sendRequest("GetCheckNum.action", nameValuePair);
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
