/*
 * Drives the question-and-answer flow under Robolectric against the server that StubServerRule
 * supplies. A keyword search opens a question, the detail screen lists its answers and posts new
 * ones, and a failed post keeps the typed text and a usable send button. A course found through
 * two picker screens comes back to the detail screen as a recommendation. Each test builds its
 * activities by hand and passes every started Intent on to the next screen. Results load off the
 * main thread, so the tests poll with QATests.waitFor, which idles the main looper between checks.
 */
package com.sylefen.manager.activity;

import static com.sylefen.manager.activity.QATests.waitFor;
import static com.sylefen.manager.activity.QATests.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.util.MyInfo;
import com.sylefen.manager.view.HeadStaticEditText;

import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class QADetailActivityTest {
	@Rule
	public StubServerRule server = new StubServerRule();

	/** Searches, opens the found question and answers it. */
	@Test
	public void searchOpensQuestionAndPostsAnswer() throws Exception {
		// User 3 is written to both the static field and the personal preferences before any
		// screen is built, because setup() runs create, start and resume straight away.
		MyInfo.userId = "3";
		RuntimeEnvironment.getApplication().getSharedPreferences("personal", 0).edit().putString("userID", "3").commit();
		final QASearchResultActivity search = Robolectric.buildActivity(QASearchResultActivity.class,
				new Intent().putExtra("keyword", "销售业绩")).setup().get();
		// waitFor polls every 10 ms for up to 1500 tries, about 15 s. A non-null adapter is the
		// sign that the search reply has been handled.
		waitFor(() -> search.adapter != null);
		assertEquals("共搜索到1条相关结果", ((TextView) search.findViewById(R.id.qa_more_count)).getText().toString());
		// Building the first row and clicking it starts the detail screen. That Intent is taken
		// from the activity's shadow, and its Mindsid extra must name question 1.
		search.adapter.getView(0, null, search.resultList).performClick();
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals("1", open.getStringExtra("Mindsid"));

		// The Intent the search started is reused unchanged, so the detail screen gets exactly the
		// extras the search row put in it.
		final QADetailActivity detail = Robolectric.buildActivity(QADetailActivity.class, open).setup().get();
		final ListView answers = detail.listView;
		// rows() leaves out header and footer views, so 2 means two answer rows, whatever headers
		// the list carries.
		waitFor(() -> rows(answers) == 2);
		assertEquals("提问者：李丽", ((TextView) detail.findViewById(R.id.qa_questioner)).getText().toString());

		HeadStaticEditText edit = detail.editText;
		// An empty send is answered by turning the hint into a warning, and the box stays empty.
		detail.sendButton.performClick();
		assertEquals("不能为空！", edit.getHint().toString());
		// a reply head alone is refused, and it can't be deleted
		detail.adapter.getView(0, null, answers).findViewById(R.id.answer_reply).performClick();
		assertEquals("回复 张强：", edit.getText().toString());
		// This removes the first two characters, which lie inside the reply head, to check that
		// the edit keeps the head.
		edit.getText().delete(0, 2);
		detail.sendButton.performClick();
		assertEquals("回复点什么吧？", ShadowToast.getTextOfLatestToast());

		// Text after the head makes a real reply. Once the list reaches three rows, the box must
		// be cleared and the button clickable again for the next answer.
		edit.append("谢谢分享");
		detail.sendButton.performClick();
		waitFor(() -> rows(answers) == 3);
		assertEquals("", edit.getText().toString());
		assertTrue(detail.sendButton.isClickable());
	}

	@Test
	public void failedPostLetsTheUserTryAgain() throws Exception {
		final QADetailActivity detail = Robolectric.buildActivity(QADetailActivity.class, question("2")).setup().get();
		// The port is bound and released at once, so nothing listens there and the post fails with
		// a refused connection rather than a wait.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		// The property changes only after setup, so only the post goes to the closed port.
		System.setProperty("manager.server", "http://127.0.0.1:" + closed.getLocalPort());
		detail.editText.setText("答案");
		detail.sendButton.performClick();
		// After the failure toast, the button and the typed answer must both be left in place so
		// the user can send again.
		waitFor(() -> "提交失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(detail.sendButton.isClickable());
		assertEquals("答案", detail.editText.getText().toString());
	}

	/** A course found by keyword and chosen is posted as a recommendation. */
	@Test
	public void recommendsACourse() throws Exception {
		MyInfo.userId = "1";
		final QADetailActivity detail = Robolectric.buildActivity(QADetailActivity.class, question("4")).setup().get();
		// The test waits for the list's single header view before it clicks the course button.
		waitFor(() -> detail.listView.getHeaderViewsCount() == 1);
		detail.findViewById(R.id.btn_Book).performClick();
		Intent book = shadowOf(detail).getNextStartedActivity();
		SearchCourseActivity search = Robolectric.buildActivity(SearchCourseActivity.class, book).setup().get();
		((EditText) search.findViewById(R.id.search_course_keyword)).setText("绩效面谈");
		// search(null) is followed by no wait, so the picker Intent must already have been started
		// when it returns.
		search.search(null);
		Intent choose = shadowOf(search).getNextStartedActivity();
		final QAChoseCourseActivity chose = Robolectric.buildActivity(QAChoseCourseActivity.class, choose).setup().get();
		waitFor(() -> chose.adapter != null);
		assertEquals("共搜索到1条相关结果", ((TextView) chose.findViewById(R.id.ResultNum)).getText().toString());
		// A Submit with nothing chosen only toasts. Clicking the first row selects it, and the
		// second Submit sets the picker's result.
		chose.Submit(null);
		assertEquals("请选择一门课程", ShadowToast.getTextOfLatestToast());
		chose.adapter.getView(0, null, chose.listView).performClick();
		chose.Submit(null);

		// Results between hand-built activities are delivered here by hand. The picker's result
		// goes to the course search, which must then finish, and the course search's result goes
		// to the detail screen.
		shadowOf(search).receiveResult(choose, shadowOf(chose).getResultCode(), shadowOf(chose).getResultIntent());
		assertTrue(search.isFinishing());
		shadowOf(detail).receiveResult(book, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		// A single row whose course title is wrapped in book-title marks shows that the chosen
		// course was posted and the list reloaded.
		waitFor(() -> rows(detail.listView) == 1);
		View row = detail.adapter.getView(0, null, detail.listView);
		assertEquals("《绩效面谈》", ((TextView) row.findViewById(R.id.answer_course)).getText().toString());
	}

	@Test
	public void offlineCoursePickerTellsNothingIsChosen() {
		// With no active network info the device counts as offline. The picker then has no row to
		// choose, and Submit can only report that nothing is chosen.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		QAChoseCourseActivity chose = Robolectric.buildActivity(QAChoseCourseActivity.class,
				new Intent().putExtra("keyword", "绩效")).setup().get();
		chose.Submit(null);
		assertEquals("请选择一门课程", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Builds the Intent a question row would send: the id plus content, image url, time and asker
	 * nickname. Only the id varies between tests.
	 */
	private static Intent question(String id) {
		return new Intent().putExtra("Mindsid", id).putExtra("content", "问").putExtra("imgurl", "")
				.putExtra("datetime", "2026-03-02 09:02:00").putExtra("nickname", "张强");
	}
}
