/*
 * Shows one question, taken from intent extras, as list headers, with its answers below. It also
 * posts new answers. loadComments asks HttpGetData to fill pendingComments and signal message 1,
 * which copies them into the adapter's list. submitComment posts a multipart form on a worker
 * thread and signals 2 on success, which resets the input and reloads, or 3 on failure. Choosing a
 * course from SearchCourseActivity sets mainContentId and submits at once. The anonymity toggle
 * decides the flag sent with each post.
 */
package com.sylefen.manager.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.entity.mime.MultipartEntity;

import com.sylefen.manager.R;
import com.sylefen.manager.adapter.QAAnswerAdapter;
import com.sylefen.manager.service.Interface;
import com.sylefen.manager.util.CheckNetwork;
import com.sylefen.manager.util.HttpGetData;
import com.sylefen.manager.util.MyInfo;
import com.sylefen.manager.util.StrHelp;
import com.sylefen.manager.util.TimeHelp;
import com.sylefen.manager.util.ToastShow;
import com.sylefen.manager.util.WidgetAnim;
import com.sylefen.manager.view.AnimActivity;
import com.sylefen.manager.view.FaceDialog;
import com.sylefen.manager.view.HeadStaticEditText;
import com.sylefen.manager.view.SchoProgress;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class QADetailActivity extends AnimActivity {
	/**
	 * The adapter's backing list; it is only changed inside the handler, on the main thread.
	 */
	List comments;
	HeadStaticEditText editText;
	Button sendButton;
	QAAnswerAdapter adapter;
	ListView listView;

	private View headerView;

	/**
	 * Target list for each load; the handler copies it into comments and then empties it, so the
	 * next load starts from nothing.
	 */
	List pendingComments = new ArrayList();

	SchoProgress progressDialog;

	/**
	 * "0" means no course is attached; it holds a chosen course id only until the next successful
	 * post.
	 */
	String mainContentId = "0";
	/**
	 * Stays false for the first load so the view opens at the question; it is set only after the
	 * user's own post.
	 */
	boolean scrollToBottom = false;

	boolean anonymous = false;
	ImageView anonymousIcon;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				comments.clear();
				comments.addAll(pendingComments);
				adapter.notifyDataSetChanged();
				pendingComments.clear();

				// The answer header is dropped once answers arrive; later removals of the same
				// view simply find nothing.
				listView.removeHeaderView(extraHeaderView);
				// After that removal one header remains at position 0, so answers sit at 1..n.
				// With 5 answers, setSelection(5) lands on the newest.
				if (scrollToBottom) listView.setSelection(comments.size());
			} else if (msg.what == 2) {
				// After a successful post, anonymity and the face panel go back to their defaults,
				// and the text and its head prefix are cleared.
				anonymous = false;
				anonymousIcon.setBackgroundResource(R.drawable.anonymous_45);
				
				facePanel.setVisibility(View.GONE);

				editText.clearHead();
				editText.setText("");

				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);

				// The reload triggered here scrolls to the end so the new answer is visible.
				scrollToBottom = true;
				loadComments();

				progressDialog.dismiss();
				sendButton.setClickable(true);
			} else if (msg.what == 3) {
				// The post failed: the text stays for another try.
				progressDialog.dismiss();
				sendButton.setClickable(true);
				ToastShow.show(QADetailActivity.this, "提交失败！");
			}
		}
	};

	final void loadComments() {
		HttpGetData httpGetData = new HttpGetData(QADetailActivity.this, handler);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The question id comes from the first question key of the intent, paired with the current
		// user's id; the trailing 1 is the message code the handler waits for.
		nameValuePairs.add(new BasicNameValuePair(Interface.commentParams[0], getIntent().getStringExtra(Interface.questionKeys[0])));
		nameValuePairs.add(new BasicNameValuePair(Interface.commentParams[1], MyInfo.userId));
		httpGetData.fetchList(nameValuePairs, "QueryCommentForMind_1.action", pendingComments, Interface.commentKeys, 1);
	}
	
	public void chooseFace(View v) {
		FaceDialog dialog = new FaceDialog(this, editText);
		dialog.show();
	}

	public void fanhui(View v) {
		finish();
	}

	/**
	 * Every exit path, back button included, goes through this override, so the keyboard is hidden
	 * before the window closes.
	 */
	@Override
	public void finish() {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs only when a course was picked (code 0 with data). The "推荐课程：" label is set on empty
		// text or added on a new line, then the answer is sent at once with that course id.
		if (resultCode == 0 && data != null) {
			mainContentId = data.getStringExtra("courseID");

			if (editText.getText().toString().equals("")) {
				editText.setText("推荐课程：");
			} else {
				editText.append("\n推荐课程：");
			}

			submitComment();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qa_detail);
		progressDialog = SchoProgress.create(this);

		sendButton = ((Button) findViewById(R.id.btn_send));
		listView = ((ListView) findViewById(R.id.lv_info_list));
		editText = ((HeadStaticEditText) findViewById(R.id.et_attyce_bottom));
		faceToggleButton = ((ImageButton) findViewById(R.id.btn_face));
		bottomBar = findViewById(R.id.linearLayout_bottom);
		facePanel = findViewById(R.id.facePanel);

		comments = new ArrayList();

		// Both headers are added before setAdapter, which older Android versions require.
		headerView = LayoutInflater.from(this).inflate(R.layout.qualityofperson_info_desc, null);

		extraHeaderView = LayoutInflater.from(this).inflate(R.layout.answer_header, null);

		listView.addHeaderView(headerView);
		listView.addHeaderView(extraHeaderView);

		TextView textTitle = (TextView) headerView.findViewById(R.id.info_small_title);
		TextView textQuestioner = (TextView) headerView.findViewById(R.id.qa_questioner);
		TextView pubDate = (TextView) headerView.findViewById(R.id.ToUserId);
		ImageView img = (ImageView) headerView.findViewById(R.id.feed_img);
		textTitle.setText(StrHelp.toSpannableWithDrawables(this, "\t\t\t\t" + getIntent().getStringExtra(Interface.questionKeys[1])));
		textQuestioner.setText("提问者：" + getIntent().getStringExtra(Interface.questionKeys[6]));

		pubDate.setText(TimeHelp.formatTime(getIntent().getStringExtra(Interface.questionKeys[3])));

		// The image is shown only when the image-path extra is non-empty; it is loaded from the
		// server URL plus that path through FinalBitmap, cached in the image cache directory.
		if (!getIntent().getStringExtra(Interface.questionKeys[2]).equals("")) {
			img.setVisibility(View.VISIBLE);
			FinalBitmap.create(this, ConstValue.imageCacheDir).display(img,
					ConstValue.serverUrl() + getIntent().getStringExtra(Interface.questionKeys[2]));
		} else {
			img.setVisibility(View.GONE);
		}

		adapter = new QAAnswerAdapter(this, comments, editText);
		listView.setAdapter(adapter);

		loadComments();

		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// An empty field is not sent; it plays the empty-input animation and shows a
				// warning hint instead.
				if (editText.getText().length() == 0) {
					WidgetAnim.showEmptyHint(QADetailActivity.this, editText);
					editText.setHint("不能为空！");
				} else {
					submitComment();
				}
			}
		});

		anonymousIcon = (ImageView) findViewById(R.id.anonymous_icon);
		
		findViewById(R.id.btn_Face).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the face picker on the same edit text and folds the panel away.
				chooseFace(null);
				facePanel.setVisibility(View.GONE);
			}
		});
		
		findViewById(R.id.btn_Book).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Request code 0; the chosen course comes back through onActivityResult.
				Intent t_intent = new Intent(QADetailActivity.this, SearchCourseActivity.class);
				startActivityForResult(t_intent, 0);
				facePanel.setVisibility(View.GONE);
			}
		});
		
		findViewById(R.id.btn_Anonymity).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The icon is switched before the flag flips, so it always shows the new state:
				// highlighted when anonymous.
				if (anonymous) {
					anonymousIcon.setBackgroundResource(R.drawable.anonymous_45);
				} else {
					anonymousIcon.setBackgroundResource(R.drawable.anonymous_highlight_45);
				}

				anonymous = !anonymous;
			}
		});
		
		faceToggleButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (facePanel.isShown()) {
					facePanel.setVisibility(View.GONE);
				} else {
					facePanel.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	View facePanel;
	private ImageButton faceToggleButton;
	View extraHeaderView;
	private View bottomBar;

	/**
	 * Sends when there is no head prefix, or when the text length differs from the head length.
	 * With a 6-character head and 6 characters of text, only the prefix is there, so the "say
	 * something" toast shows and nothing is sent.
	 */
	public void submitComment() {
		if (!new CheckNetwork(this).isConnected()) {
			ToastShow.show(QADetailActivity.this, "网络连接不可用！");
		} else if (!editText.hasHead() || editText.getText().toString().length() != editText.getHeadLength()) {
			progressDialog.setMessage("正在提交...");
			progressDialog.show();

			// Blocks double submission until message 2 or 3 re-enables the button.
			sendButton.setClickable(false);

			new Thread() {
				public void run() {
					try {
						DefaultHttpClient client = new DefaultHttpClient();
						HttpPost post = new HttpPost(ConstValue.serverUrl() + "SaveComment.action");

						MultipartEntity reqEntity = new MultipartEntity();
						SharedPreferences settings = QADetailActivity.this.getSharedPreferences("personal",
								MODE_PRIVATE);

						reqEntity.addPart("comment.channelid", new StringBody("2", Charset.forName("UTF-8")));
						// The user id comes from the "personal" preferences and falls back to an
						// empty string.
						reqEntity.addPart("comment.userid", new StringBody(settings.getString("userID", ""), Charset.forName("UTF-8")));
						reqEntity.addPart("comment.content", new StringBody(editText.getText().toString(), Charset.forName("UTF-8")));
						reqEntity.addPart("comment.mindid",
								new StringBody(getIntent().getStringExtra("Mindsid"), Charset.forName("UTF-8")));
						reqEntity.addPart("comment.maincontentid", new StringBody(mainContentId, Charset.forName("UTF-8")));

						// The anonymous part is always sent, as "1" or "0".
						if (anonymous) {
							reqEntity.addPart("comment.anonymous", new StringBody("1", Charset.forName("UTF-8")));
						} else {
							reqEntity.addPart("comment.anonymous", new StringBody("0", Charset.forName("UTF-8")));
						}

						post.setEntity(reqEntity);
						HttpResponse response = client.execute(post);
						response.getEntity().getContent();
						client.getConnectionManager().shutdown();

						// Cleared before signalling success so the next answer is not tied to the
						// same course.
						mainContentId = "0";

						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure in building or sending the request signals 3 and keeps the
						// typed text.
						handler.sendEmptyMessage(3);
					}
				}
			}.start();
		} else {
			ToastShow.show(QADetailActivity.this, "回复点什么吧？");
		}
	}
}
