/*
 * Shows a profile page with head image, name, company, score, level badge and a score progress
 * bar. onCreate reads targetUserId, wires the tab touch handlers and calls refreshProfile. It also
 * registers a receiver and keeps it in infoReceiver so onDestroy can unregister it. refreshProfile
 * picks the look for another user's page or for one's own page, then starts a GetDataTask. That
 * task reads targetUserId and fills the text views, setLevel and the bar. The menu and back keys
 * drive a bottom popup and the home screen on one's own page.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.util.ActivityStackControlUtil;
import com.sylefen.manager.util.CheckNewMsg;
import com.sylefen.manager.util.FillHeadImg;
import com.sylefen.manager.view.ExitBottomDialog;
import com.sylefen.manager.view.SchoProgress;

import net.tsz.afinal.FinalBitmap;

/**
 * Profile page for the user whose id arrives in the "userID" extra. Four touch tabs open list
 * screens, and the page refreshes on the "com.sylefen.manager.updatePersonalInfo" broadcast.
 */
public class FootPrintActivity extends Activity {

	private ImageView headImage;

	private Button editButton;

	TextView nameText;

	TextView companyText;

	private ImageView sexIcon;

	private ImageView levelIcon;

	private ImageView levelBgIcon;

	/**
	 * Tapping this row opens IntegralIntroduceActivity.
	 */
	private View integralRow;

	TextView integralNameText;

	TextView integralText;

	/**
	 * Track, start cap, fill and end cap of the score bar; GetDataTask sizes progressFill from the
	 * widths of the other three.
	 */
	View progressTrack;

	ImageView progressStart;

	ImageView progressFill;

	ImageView progressEnd;

	/**
	 * Touch targets of the four tabs; the *TabBg and *Tab fields below are the backgrounds that
	 * change while one is pressed.
	 */
	private View footprintTab;

	private View commentTab;

	private View favoriteTabHolder;

	private View specialTopicTabHolder;

	ImageView footprintTabIcon;

	ImageView commentTabIcon;

	ImageView favoriteTabIcon;

	ImageView specialTopicIcon;

	/**
	 * Shows CheckNewMsg.newMsgCount, which is shared with other screens.
	 */
	private TextView unreadBadge;

	View footprintTabBg;

	View commentTabBg;

	View favoriteTab;

	View specialTopicTab;

	/**
	 * Built each time the menu key opens the popup; isMenuShowing records whether it is on screen.
	 */
	private PopupWindow popupWindow;
	private boolean isMenuShowing = false;

	private View popupView;
	private LayoutInflater inflater;
	private LinearLayout menuLayout;
	private LinearLayout exitItem;

	protected SchoProgress loadingProgress;

	/**
	 * Read by GetDataTask to choose whose profile is fetched.
	 */
	String targetUserId;

	public void back(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foot_print);
		overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
		// The starting intent must carry extras. refreshProfile and onKeyDown also call equals on
		// the "from_who" string, and refreshProfile does the same on "sex", so both strings must
		// be present.
		targetUserId = this.getIntent().getExtras().getString("userID");

		loadingProgress = SchoProgress.create(this);

		footprintTabBg = (ImageView) findViewById(R.id.footPrintBg);
		commentTabBg = (ImageView) findViewById(R.id.commentBg);
		favoriteTab = (ImageView) findViewById(R.id.favoriteTab);
		specialTopicTab = (ImageView) findViewById(R.id.specialTopicTab);
		footprintTab = findViewById(R.id.footprintTab);
		commentTab = findViewById(R.id.commentTab);
		favoriteTabHolder = findViewById(R.id.favoriteTabHolder);
		specialTopicTabHolder = findViewById(R.id.specialTopicTabHolder);
		footprintTabIcon = (ImageView) findViewById(R.id.footprintIcon);
		commentTabIcon = (ImageView) findViewById(R.id.commentIcon);
		favoriteTabIcon = (ImageView) findViewById(R.id.favoriteIcon);
		specialTopicIcon = (ImageView) findViewById(R.id.specialTopicIcon);
		unreadBadge = (TextView) findViewById(R.id.cmtUnreadBadge);

		// Draws the badge from the shared counter when the page is created.
		updateUnreadBadge();

		footprintTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// Returning true consumes every event, so the view's own click handling, including the
		// empty listener above, never runs. ACTION_DOWN shows the pressed background. ACTION_UP
		// restores the look and navigates without checking where the finger was lifted.
		// ACTION_CANCEL only restores the border.
		footprintTab.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					footprintTabBg.setBackgroundResource(R.drawable.zuji_changguang);
					break;
				case MotionEvent.ACTION_UP:
					footprintTabIcon.setBackgroundResource(R.drawable.zuji);
					footprintTabBg.setBackgroundResource(R.drawable.zuji_biankuang);
					Intent intent = new Intent(FootPrintActivity.this, FootPrintListActivity.class);
					// The value 0, 1 or 2 tells FootPrintListActivity which tab opened it.
					intent.putExtra("title", 0);
					startActivity(intent);
					break;
				case MotionEvent.ACTION_CANCEL:
					footprintTabBg.setBackgroundResource(R.drawable.zuji_biankuang);
					break;
				default:
					break;
				}

				return true;
			}
		});
		commentTab.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					commentTabBg.setBackgroundResource(R.drawable.zuji_changguang);
					break;
				case MotionEvent.ACTION_UP:
					commentTabIcon.setBackgroundResource(R.drawable.pinglun);
					commentTabBg.setBackgroundResource(R.drawable.zuji_biankuang);
					Intent intent = new Intent(FootPrintActivity.this, FootPrintListActivity.class);
					intent.putExtra("title", 1);
					startActivity(intent);
					// The count is cleared before the badge is redrawn, so the badge hides. The
					// broadcast then announces the change on the
					// "com.sylefen.manager.studyCommentActions" action.
					CheckNewMsg.newMsgCount = 0;
					updateUnreadBadge();
					Intent iUpdate = new Intent();
					iUpdate.setAction("com.sylefen.manager.studyCommentActions");
					FootPrintActivity.this.sendBroadcast(iUpdate);
					break;
				case MotionEvent.ACTION_CANCEL:
					commentTabBg.setBackgroundResource(R.drawable.zuji_biankuang);
					break;
				default:
					break;
				}

				return true;
			}
		});

		// Works like the two tabs above and opens the list with title 2.
		favoriteTabHolder.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					favoriteTab.setBackgroundResource(R.drawable.zuji_changguang);
					break;
				case MotionEvent.ACTION_UP:
					favoriteTabIcon.setBackgroundResource(R.drawable.workplace);
					favoriteTab.setBackgroundResource(R.drawable.zuji_biankuang);
					Intent intent = new Intent(FootPrintActivity.this, FootPrintListActivity.class);
					intent.putExtra("title", 2);
					startActivity(intent);
					break;
				case MotionEvent.ACTION_CANCEL:
					favoriteTab.setBackgroundResource(R.drawable.zuji_biankuang);
					break;
				default:
					break;
				}

				return true;
			}
		});
		// Unlike the other tabs, this one opens SpecialTopicActivity and passes no extras.
		specialTopicTabHolder.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					specialTopicTab.setBackgroundResource(R.drawable.zuji_changguang);
					break;
				case MotionEvent.ACTION_UP:
					specialTopicIcon.setBackgroundResource(R.drawable.special_topic);
					specialTopicTab.setBackgroundResource(R.drawable.zuji_biankuang);
					Intent intent = new Intent(FootPrintActivity.this, SpecialTopicActivity.class);
					startActivity(intent);
					break;
				case MotionEvent.ACTION_CANCEL:
					specialTopicTab.setBackgroundResource(R.drawable.zuji_biankuang);
					break;
				default:
					break;
				}

				return true;
			}
		});

		refreshProfile();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sylefen.manager.updatePersonalInfo");
		// The receiver is assigned to the field inline so onDestroy can unregister the same
		// instance. RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching it.
		registerReceiver(infoReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent arg1) {
				refreshProfile();
			}
		}, filter, RECEIVER_NOT_EXPORTED);
	}

	private BroadcastReceiver infoReceiver;

	@Override
	protected void onDestroy() {
		// The receiver must be unregistered before the activity is destroyed, or the registration
		// outlives it.
		unregisterReceiver(infoReceiver);
		super.onDestroy();
	}

	/**
	 * A count of 3 shows a visible badge reading "3"; zero or a negative count hides it with GONE.
	 */
	final void updateUnreadBadge() {
		if (CheckNewMsg.newMsgCount > 0) {
			unreadBadge.setVisibility(View.VISIBLE);
			unreadBadge.setText(Integer.toString(CheckNewMsg.newMsgCount));
		} else {
			unreadBadge.setVisibility(View.GONE);
		}
	}

	/**
	 * Views are looked up again on every call. setOnClickListener replaces the earlier listeners
	 * rather than adding more, so repeated broadcasts do not stack handlers.
	 */
	final void refreshProfile() {
		Intent intent = this.getIntent();
		FinalBitmap finalBitmap = FinalBitmap.create(this, ConstValue.imageCacheDir);

		headImage = (ImageView) findViewById(R.id.editHeadImage);
		TextView title = (TextView) findViewById(R.id.title);
		Button cancelEditMyInfoButton = (Button) findViewById(R.id.cancelEditMyInfo);
		editButton = (Button) findViewById(R.id.edit_profile);
		nameText = (TextView) findViewById(R.id.userName);
		companyText = (TextView) findViewById(R.id.userCompany);
		integralRow = findViewById(R.id.integralRow);
		integralNameText = (TextView) findViewById(R.id.userGrade);
		integralText = (TextView) findViewById(R.id.userScore);
		levelIcon = (ImageView) findViewById(R.id.levelIcon);
		levelBgIcon = (ImageView) findViewById(R.id.levelBgIcon);
		progressTrack = findViewById(R.id.grayBar);
		progressStart = (ImageView) findViewById(R.id.blueBarStart);
		progressFill = (ImageView) findViewById(R.id.blueBarCenter);
		progressEnd = (ImageView) findViewById(R.id.blueBarEnd);

		// Pages opened from another user's head image take their picture URL and name from the
		// extras, show the cancel button and hide the edit button. All other pages fill the user's
		// own image and make it open PersonalInfoActivity.
		if (this.getIntent().getExtras().getString("from_who").equals("from_other_head_img")) {
			String userHeadImg = intent.getExtras().getString("userHeadImg");
			String userName = intent.getExtras().getString("userName");

			finalBitmap.display(headImage, userHeadImg);
			title.setText(userName + "的足迹");

			cancelEditMyInfoButton.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.GONE);
		} else {
			new FillHeadImg(this).fill(headImage);
			headImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FootPrintActivity.this, PersonalInfoActivity.class);
					startActivity(intent);
				}
			});
		}

		integralRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FootPrintActivity.this, IntegralIntroduceActivity.class);
				startActivity(intent);
			}
		});

		sexIcon = (ImageView) findViewById(R.id.sexIcon);
		// Only the exact string "女" selects the girl icon; any other value selects the man icon.
		if (intent.getExtras().getString("sex").equals("女")) {
			sexIcon.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.girl));
		} else {
			sexIcon.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.man));
		}

		// This listener is attached in both branches, even when the button has been hidden above.
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FootPrintActivity.this, PersonalInfoActivity.class);
				startActivity(intent);
			}
		});

		// Each refresh starts another network load, so every update broadcast triggers a new
		// request.
		new GetDataTask(this).execute();
	}

	/**
	 * Levels 1–18 each get their own icon. The background changes every three levels: 1–3
	 * person_bg, 4–6 elite, 7–9 lion, 10–12 gold, 13–15 try and 16–18 gold_try. For example, 8
	 * gives level08 on the lion background. Values outside 1–18 leave both images as they were.
	 */
	public final void setLevel(int level) {

		switch (level) {
		case 1:
			this.levelIcon.setBackgroundResource(R.drawable.level01);
			this.levelBgIcon.setBackgroundResource(R.drawable.level_person_bg);
			break;
		case 2:
			this.levelIcon.setBackgroundResource(R.drawable.level02);
			this.levelBgIcon.setBackgroundResource(R.drawable.level_person_bg);
			break;
		case 3:
			this.levelIcon.setBackgroundResource(R.drawable.level03);
			this.levelBgIcon.setBackgroundResource(R.drawable.level_person_bg);
			break;
		case 4:
			this.levelIcon.setBackgroundResource(R.drawable.level04);
			this.levelBgIcon.setBackgroundResource(R.drawable.level_persoin_elite);
			break;
		case 5:
			this.levelIcon.setBackgroundResource(R.drawable.level05);
			this.levelBgIcon.setBackgroundResource(R.drawable.level_persoin_elite);
			break;
		case 6:
			this.levelIcon.setBackgroundResource(R.drawable.level06);
			this.levelBgIcon.setBackgroundResource(R.drawable.level_persoin_elite);
			break;
		case 7:
			this.levelIcon.setBackgroundResource(R.drawable.level07);
			this.levelBgIcon.setBackgroundResource(R.drawable.level_person_lion);
			break;
		case 8:
			this.levelIcon.setBackgroundResource(R.drawable.level08);
			this.levelBgIcon.setBackgroundResource(R.drawable.level_person_lion);
			break;
		case 9:
			this.levelIcon.setBackgroundResource(R.drawable.level09);
			this.levelBgIcon.setBackgroundResource(R.drawable.level_person_lion);
			break;
		case 10:
			this.levelIcon.setBackgroundResource(R.drawable.level10);
			this.levelBgIcon.setBackgroundResource(R.drawable.level_person_gold);
			break;
		case 11:
			this.levelIcon.setBackgroundResource(R.drawable.level11);
			this.levelBgIcon.setBackgroundResource(R.drawable.level_person_gold);
			break;
		case 12:
			this.levelIcon.setBackgroundResource(R.drawable.level12);
			this.levelBgIcon.setBackgroundResource(R.drawable.level_person_gold);
			break;
		case 13:
			this.levelIcon.setBackgroundResource(R.drawable.level13);
			this.levelBgIcon.setBackgroundResource(R.drawable.level_person_try);
			break;
		case 14:
			this.levelIcon.setBackgroundResource(R.drawable.level14);
			this.levelBgIcon.setBackgroundResource(R.drawable.level_person_try);
			break;
		case 15:
			this.levelIcon.setBackgroundResource(R.drawable.level15);
			this.levelBgIcon.setBackgroundResource(R.drawable.level_person_try);
			break;
		case 16:
			this.levelIcon.setBackgroundResource(R.drawable.level16);
			this.levelBgIcon.setBackgroundResource(R.drawable.level_person_gold_try);
			break;
		case 17:
			this.levelIcon.setBackgroundResource(R.drawable.level17);
			this.levelBgIcon.setBackgroundResource(R.drawable.level_person_gold_try);
			break;
		case 18:
			this.levelIcon.setBackgroundResource(R.drawable.level18);
			this.levelBgIcon.setBackgroundResource(R.drawable.level_person_gold_try);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Opening a context menu also creates the exit dialog before the default menu handling
		// runs.
		new ExitBottomDialog(FootPrintActivity.this);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// On another user's page every key gets default handling, so back simply finishes.
		if (this.getIntent().getExtras().getString("from_who").equals("from_other_head_img")) {
			flag = super.onKeyDown(keyCode, event);

		} else {
			// On one's own page, back first closes an open popup. Otherwise it sends the user to
			// the home screen, leaving this activity alive instead of finishing it.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				if (isMenuShowing) {
					popupWindow.dismiss();
					isMenuShowing = !isMenuShowing;
				} else {
					Intent home = new Intent(Intent.ACTION_MAIN);
					home.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					home.addCategory(Intent.CATEGORY_HOME);
					startActivity(home);
				}
			} else if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
				if (!isMenuShowing) {
					inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					popupView = inflater.inflate(R.layout.popmenu_1, null);
					// The popup is rebuilt on every opening and anchored at the bottom centre of
					// setting_body.
					popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					menuLayout = (LinearLayout) popupView.findViewById(R.id.ll_menu_1);
					exitItem = (LinearLayout) popupView.findViewById(R.id.ll_tomain);

					popupWindow.showAtLocation((View) findViewById(R.id.setting_body), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					exitItem.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The exit item closes the whole app through ActivityStackControlUtil.
							ActivityStackControlUtil.exitApp();
						}
					});
					isMenuShowing = true;
				} else {
					popupWindow.dismiss();
					isMenuShowing = !isMenuShowing;
				}
				// The menu key returns false whether it opened or closed the popup.
				return false;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
		}
		return flag;
	}

}
