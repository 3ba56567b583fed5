/*
 * Builds the question-and-answer home screen: three tab labels sit over a ViewPager of three
 * inflated pages, and a cursor image slides under the selected tab. Page 0 (QAHot) loads at
 * creation. Pages 1 and 2 (QALatest with "0" and "-1") load the first time they are selected, and
 * the loaded flags record this so that onDestroy and onActivityResult touch only pages that were
 * initialized. The search bar sends the typed keyword to QASearchResultActivity, and a broadcast
 * receiver toggles the new-message dot from CheckNewMsg.qaMsgCount. The back and menu keys drive
 * the side menu, the exit dialog and the home screen.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.util.CheckNewMsg;
import com.sylefen.manager.util.WidgetAnim;
import com.sylefen.manager.view.ExitBottomDialog;
import com.sylefen.manager.view.QAMenuDialog;

import java.util.ArrayList;
import java.util.List;

public class QAMainActivity extends Activity {
	ViewPager pager;
	QALatest latestQa;
	QALatest noAnswerQa;
	ImageView newMsgDot;
	private QAHot hotQa;
	/**
	 * Holds the three page roots in tab order, so a list index equals both the tab index and the
	 * pager position.
	 */
	private List pageViews;
	private TextView hotTab,latestTab,noAnswerTab;
	/**
	 * Left margin that centres the cursor inside one third of the screen width.
	 */
	int cursorOffset = 0;
	int cursorWidth;
	/**
	 * Last selected position; the next cursor animation starts from it.
	 */
	int currentPage = 0;
	ImageView cursor;
	private boolean menuShown=false;
	/**
	 * Each flag is set once its page's list has been initialized, and onDestroy and
	 * onActivityResult read it.
	 */
	boolean latestLoaded=false,noAnswerLoaded=false;
	private EditText searchInput;
	private BroadcastReceiver msgReceiver;
	private Button searchButton;
	private View searchBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qa_main);
		
		searchBar=findViewById(R.id.qa_header_search_layou);
		searchButton=(Button) findViewById(R.id.qa_header_search_button);
		searchInput=(EditText) findViewById(R.id.header_qa_search_ed);
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				search(); 
			}
		});
		
		
		cursor = (ImageView) findViewById(R.id.cursor);
		// The drawable is decoded only to read its pixel width.
		cursorWidth = BitmapFactory.decodeResource(this.getResources(), R.drawable.cursor).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// Example: on a 720px screen with a 60px cursor, 720/3-60 = 180, halved to 90, so the
		// cursor sits centred in the first third.
		cursorOffset = screenWidth/3-cursorWidth;
		cursorOffset = (cursorOffset)/2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		// The matrix sets only the starting position; later moves are made by animations in
		// onPageSelected.
		cursor.setImageMatrix(matrix);
		
		hotTab = (TextView) findViewById(R.id.hot_fragment);
		latestTab = (TextView) findViewById(R.id.latest_fragment);
		noAnswerTab = (TextView) findViewById(R.id.no_answer_Fragment);
		
		hotTab.setOnClickListener(new MyOnClickListener(0));
		latestTab.setOnClickListener(new MyOnClickListener(1));
		noAnswerTab.setOnClickListener(new MyOnClickListener(2));
		pager = (ViewPager) findViewById(R.id.contentRl);
		pageViews = new ArrayList<View>();
		LayoutInflater mLi = getLayoutInflater();
		// The same layout is inflated three times, giving each page its own independent view tree.
		pageViews.add(mLi.inflate(R.layout.qa_part, null));
		pageViews.add(mLi.inflate(R.layout.qa_part, null));
		pageViews.add(mLi.inflate(R.layout.qa_part, null));
		pager.setAdapter(new MyPagerAdapter(pageViews));
		pager.setCurrentItem(0);
		// The listener computes pageDistance from cursorOffset and cursorWidth when it is
		// constructed, so it must be created after those values are set above.
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		// Each controller is bound to its own page view, and only the hot page is initialized
		// here.
		hotQa = new QAHot((View) pageViews.get(0),this);
		latestQa = new QALatest((View) pageViews.get(1),this ,"0");
		noAnswerQa = new QALatest((View) pageViews.get(2),this ,"-1");
		
		hotQa.init();
		
		newMsgDot = (ImageView) findViewById(R.id.new_msg_dot);
		// Sets the initial dot state; the receiver below repeats this check each time the
		// broadcast arrives.
		if (CheckNewMsg.qaMsgCount > 0) {
			newMsgDot.setVisibility(View.VISIBLE);
		} else {
			newMsgDot.setVisibility(View.GONE);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.sylefen.manager.QANewtActions");
		// The receiver is kept in a field so onDestroy can unregister it, and it is registered as
		// not exported to other apps.
		registerReceiver(msgReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (CheckNewMsg.qaMsgCount > 0) {
					newMsgDot.setVisibility(View.VISIBLE);
				} else {
					newMsgDot.setVisibility(View.GONE);
				}
			}
		}, intentFilter, RECEIVER_NOT_EXPORTED);
		

	}
	public class MyPagerAdapter extends PagerAdapter {
		public List pages;
		public MyPagerAdapter(List pages) {
			super();
			this.pages = pages;
		}
		
		@Override
		public final boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		@Override
		public final int getCount() {
			return pages.size();
		}
		@Override
		public final void destroyItem(View arg0, int arg1, Object object) {
			((ViewPager)arg0).removeView((View)pages.get(arg1));
		}
		@Override
		public final Object instantiateItem(View arg0, int arg1) {
			// A view is added only for positions 0 to 2; the returned view itself is the key that
			// isViewFromObject compares by identity.
			if(arg1<3)((ViewPager)arg0).addView((View)pages.get(arg1%3),0);
			return pages.get(arg1%3);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Equals one tab width: the margin on both sides plus the cursor. With the numbers above,
		 * 90*2+60 = 240, a third of 720.
		 */
		int pageDistance = cursorOffset*2 + cursorWidth;
		@Override
		public final void onPageSelected(int position) {
			// Animates from the old tab's x to the new one, so moving from tab 0 to tab 2 goes
			// from 0 to 480; fillAfter keeps the cursor at the end point.
			Animation animation = new TranslateAnimation(pageDistance * currentPage, pageDistance * position, 0, 0);
			currentPage = position;
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
			
			// Page 0 was initialized in onCreate, so only pages 1 and 2 are initialized here, each
			// at most once.
			switch(position){
			case 1:
				if(!latestLoaded){
					latestQa.init();
					latestLoaded=true;
				}
				break;
			case 2:
				if(!noAnswerLoaded){
					noAnswerQa.init();
					noAnswerLoaded=true;
				}
				break;
			}
		}

		@Override
		public final void onPageScrolled(int arg0, float arg1, int pixels) {
		}

		@Override
		public final void onPageScrollStateChanged(int arg0) {
		}
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int tabIndex = 0;
		
		public MyOnClickListener(int tabIndex) {
			super();
			this.tabIndex = tabIndex;
		}

		@Override
		public void onClick(View v) {
			// A tab click only moves the pager; the cursor animation and lazy loading follow
			// through onPageSelected.
			pager.setCurrentItem(tabIndex);
		}
	}
	public void Back(View v){
		finish();
	}
	@Override
	public void finish(){
		super.finish();
	 }
	@Override
	protected void onDestroy() {
		// Only pages whose init ran are unregistered, as tracked by the loaded flags.
		unregisterReceiver(msgReceiver);
		hotQa.unregister();
		if (latestLoaded) latestQa.unregister();
		if (noAnswerLoaded) noAnswerQa.unregister();
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The latest list exists only once its page was opened; until then there is nothing to reload.
		if (latestLoaded) latestQa.onRefreshSignal(resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}
	public void ShowQAMenu(View v){
		QAMenuDialog dialog=new QAMenuDialog(this);
		dialog.show();
	}
	 public void search(){
	    	// Empty input shows a hint on the field instead of opening the results screen.
	    	if(!searchInput.getText().toString().equals("")){
	    		Intent intent= new Intent(this,QASearchResultActivity.class);
	    		// QASearchResultActivity reads the "keyword" extra.
	    		intent.putExtra("keyword", searchInput.getText().toString());
	    		this.startActivity(intent);
	    	}else{
	    		WidgetAnim.showEmptyHint(this,searchInput);
	    	}
	    }
	    public void SearchQa(View v){
	    	// isShown is also false when an ancestor view is hidden.
	    	if(searchBar.isShown()){
	    		searchBar.setVisibility(View.GONE);
	    	}else{
	    		searchBar.setVisibility(View.VISIBLE);
	    	}
	    }
	    public void clear(View v){
	    	if(searchInput.getText().toString()!=null){
	    		searchInput.setText("");
	    	}
	    }
	
	private ExitBottomDialog exitDialog;
	private boolean exitDialogShown=false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Requiring a repeat count of 0 makes a held key act only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	        // Back first closes the side menu, then an open exit dialog; otherwise it opens the
	        // home screen, leaving this activity in the background instead of finishing it.
	        if(TabManager.sideMenu.isShowing()){
	        	TabManager.sideMenu.hide();
	        }else if(exitDialogShown){
	           	exitDialog.closeDialog();
	           	exitDialogShown=false;
	        }else{
	        	System.out.println("555555");
                Intent i = new Intent(Intent.ACTION_MAIN);  
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  
                i.addCategory(Intent.CATEGORY_HOME);  
               startActivity(i);  
	        }
	        // Returning true consumes the back key, so the default finish does not run.
	        return true;
		}else if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
	    	// The menu key toggles the exit dialog; a new dialog is created on each open, and
	    	// exitDialogShown tracks whether one is open.
	    	if(!exitDialogShown){
	    		exitDialog = new ExitBottomDialog(this);
	    		exitDialog.showDialog();
	    		exitDialogShown=true;
	    	}
	    	else{
	    		exitDialog.closeDialog();
	    		exitDialogShown=false;
	    	}
	    	// Returning false marks the menu key as not handled.
	    	return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
