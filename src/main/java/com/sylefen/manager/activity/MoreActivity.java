/*
 * Presents the "more" settings screen: each public method taking a View is a click handler, and
 * most of them just open another screen. The slide switch only shows a toast for its new state.
 * Logging out asks for confirmation, then blanks the saved credentials before returning to the
 * login screen. Sharing opens the SMS composer with a prefilled invitation.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.sylefen.manager.R;
import com.sylefen.manager.alarm.DeskClockMainActivity;
import com.sylefen.manager.util.NewActionsOnRightCorner;
import com.sylefen.manager.util.ToastShow;
import com.sylefen.manager.view.SchoDialog;
import com.sylefen.manager.view.SlipSwitchButton;
import com.sylefen.manager.view.SlipSwitchButton.OnSwitchListener;

/**
 * 更多
 * 
 */
public class MoreActivity extends Activity {

	private boolean switchChecked = false;

	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.today_more);

		// The switch is restored with initState before the listener is attached, and its listener
		// only shows a toast; nothing in this class stores the on/off state.
		switchButton = (SlipSwitchButton) findViewById(R.id.SlipSwitchButton01);
		switchButton.initState();
		switchButton.setOnSwitchListener(new OnSwitchListener() {
			@Override
			public void onSwitchChanged(boolean isOn) {
				if (isOn) {
					ToastShow.show(MoreActivity.this, "开关已经开启");
				} else {
					ToastShow.show(MoreActivity.this, "开关已经关闭");
				}
			}
		});

		context = this;
		
		// Runs each time the screen is created, after the layout and switch are ready.
		new NewActionsOnRightCorner(this).check();
	}
	
	/**
	 * This handler and ShowFoot below both call the same showFootPrint on the shared TabManager
	 * instance, so either view can be wired to it.
	 */
	public void ShowFootPrint(View v) {
		TabManager.instance.showFootPrint();
	}
	
	public void ShowFoot(View v) {
		TabManager.instance.showFootPrint();
	}

	/**
	 * 切换用户（注销）
	 * 
	 * @param mView
	 */
	public void exit_login(View mView) {
		// Nothing changes until the user confirms; closing the dialog without confirming leaves
		// the login data as it is.
		final SchoDialog dialog = new SchoDialog(this, "确定退出账号？");
		dialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Overwrites the stored username and password with empty strings in the private
				// "personal" preferences; commit writes synchronously, so they are cleared before
				// the login screen starts.
				SharedPreferences.Editor settings = getSharedPreferences("personal", MODE_PRIVATE).edit();
				settings.putString("username", "");
				settings.putString("password", "");
				settings.commit();

				Intent intent = new Intent(MoreActivity.this, LoginActivity.class);
				// With CLEAR_TOP, if LoginActivity is already in the task, the activities above it
				// are finished rather than stacked on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				MoreActivity.this.startActivity(intent);
				MoreActivity.this.finish();

				// The dialog is dismissed last, after this activity has already been asked to
				// finish.
				dialog.dismissDialog();
			}
		});
		dialog.showDialog();
	}

	private SlipSwitchButton switchButton;

	/**
	 * 个人信设置
	 * 
	 * @param mView
	 */
	public void setPersonalInfo(View mView) {
		startActivity(new Intent(this, PersonalInfoActivity.class));
	}

	/**
	 * 学习闹钟设置
	 * 
	 * @param mView
	 */
	public void setStudyAlarm(View mView) {
		startActivity(new Intent(this, DeskClockMainActivity.class));
	}

	/**
	 * 修改密码
	 * 
	 * @param mView
	 */
	public void change_password(View mView) {
		startActivity(new Intent(this, ChangePWActivity.class));
	}

	/**
	 * 意见反馈
	 * 
	 * @param mView
	 */
	public void feedback(View mView) {
		startActivity(new Intent(this, FeedBackActivity.class));
	}

	/**
	 * 积分规则说明
	 * 
	 * @param mView
	 */
	public void integral_introduce(View mView) {
		startActivity(new Intent(this, IntegralIntroduceActivity.class));
	}

	/**
	 * 兑换代金券
	 * 
	 * @param mView
	 */
	public void GetMoney(View mView) {
		startActivity(new Intent(this, VoucherCenterActivity.class));
	}

	/**
	 * 我的下载
	 * 
	 * @param mView
	 */
	public void myDownload(View mView) {
		startActivity(new Intent(this, MyDownLoadActivity.class));
	}

	/**
	 * 关于我们
	 * 
	 * @param mView
	 */
	public void about_us(View mView) {
		startActivity(new Intent(this, AboutUsActivity.class));
	}

	/**
	 * 返回
	 * 
	 * @param mView
	 */
	public void fanhui(View mView) {
		finish();
	}

	/**
	 * 关于软件
	 * 
	 * @param mView
	 */
	public void introduce(View mView) {
		startActivity(new Intent(this, IntroduceActivity.class));
	}

	/**
	 * 分享
	 * 
	 * @param mView
	 */
	public void share(View mView) {
		// An "smsto:" URI with no number makes ACTION_SENDTO open an SMS composer with no
		// recipient; the "sms_body" extra supplies the text, which ends with the server base
		// address.
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", "好东西分享，我正在用学堂@管理通软件，很适合基层管理人员随身学习使用，推荐给您试试看！点击: " + ConstValue.serverBase());
		startActivity(intent);
	}
}
