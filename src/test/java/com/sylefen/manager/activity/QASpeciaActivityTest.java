/*
 * Checks the personal Q&A lists: my questions, my answers, the empty hint for a user with no
 * answers, and paging once a user has more than ten questions. The home's ShowQAMenu dialog starts
 * each list, and the test builds the list from the started Intent. Data comes from the rule's
 * server, which one test first seeds through SendService.sendRequest.
 */
package com.sylefen.manager.activity;

import static com.sylefen.manager.activity.QATests.waitFor;
import static com.sylefen.manager.activity.QATests.getMore;
import static com.sylefen.manager.activity.QATests.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.sylefen.manager.R;
import com.sylefen.manager.service.SendService;
import com.sylefen.manager.util.MyInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class QASpeciaActivityTest {
	@Rule
	public StubServerRule server = new StubServerRule();

	/** The menu opens my questions and my answers; each opens its question. */
	@Test
	public void menuShowsMyQuestionsAndMyAnswers() throws Exception {
		MyInfo.userId = "1";
		QAMain2Activity home = Robolectric.buildActivity(QAMain2Activity.class).setup().get();
		// ShowQAMenu(null) shows a dialog. Its my-question entry starts a list whose type extra is
		// myQuestion.
		home.ShowQAMenu(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.qa_menu_my_question).performClick();
		Intent mine = shadowOf(home).getNextStartedActivity();
		assertEquals("myQuestion", mine.getStringExtra("type"));
		final QASpeciaActivity questions = Robolectric.buildActivity(QASpeciaActivity.class, mine).setup().get();
		// User 1 has four questions on the server. The title confirms that the list took the
		// myQuestion type.
		waitFor(() -> rows(questions.listView) == 4);
		assertEquals("我提的问题", ((android.widget.TextView) questions.findViewById(R.id.title)).getText().toString());

		home.ShowQAMenu(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.qa_menu_my_answer).performClick();
		final QASpeciaMyAnswerActivity answers = Robolectric.buildActivity(QASpeciaMyAnswerActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// Two answers hide the empty hint. Clicking the first answer starts its question with
		// Mindsid 11.
		waitFor(() -> rows(answers.listView) == 2);
		assertEquals(View.GONE, answers.findViewById(R.id.myanswer_empty).getVisibility());
		answers.adapter.getView(0, null, answers.listView).performClick();
		assertEquals("11", shadowOf(answers).getNextStartedActivity().getStringExtra("Mindsid"));
	}

	@Test
	public void noAnswersShowsTheEmptyHint() throws Exception {
		// User 9 has no answers, so once the adapter is set the empty hint must be visible.
		MyInfo.userId = "9";
		final QASpeciaMyAnswerActivity answers = Robolectric.buildActivity(QASpeciaMyAnswerActivity.class).setup().get();
		waitFor(() -> answers.adapter != null);
		assertEquals(View.VISIBLE, answers.findViewById(R.id.myanswer_empty).getVisibility());
	}

	/** Ten questions or more: the bottom of the list gets the older ones. */
	@Test
	public void myQuestionsGetMore() throws Exception {
		MyInfo.userId = "3";
		// Seven SaveMind.action requests on channel 2 give user 3 a total of 11 questions. The 11
		// rows after getMore, less these 7, means user 3 starts with 4.
		for (int i = 0; i < 7; i++) {
			List params = new ArrayList();
			params.add(new BasicNameValuePair("mind.channelid", "2"));
			params.add(new BasicNameValuePair("mind.userid", "3"));
			params.add(new BasicNameValuePair("mind.content", "第" + i + "个问题"));
			SendService.sendRequest("SaveMind.action", params);
		}
		final QASpeciaActivity questions = Robolectric.buildActivity(QASpeciaActivity.class,
				new Intent().putExtra("type", "myQuestion")).setup().get();
		// The page size is 10. The first load stops at 10 of the 11 rows, and the scroll to the
		// bottom fetches the one left.
		waitFor(() -> rows(questions.listView) == 10);
		getMore(questions.listView);
		waitFor(() -> rows(questions.listView) == 11);
	}
}
