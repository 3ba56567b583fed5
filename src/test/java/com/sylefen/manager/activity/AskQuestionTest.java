/*
 * Runs the ask-a-question flow against StubServerRule's server. It opens the Q&A home, taps ask in
 * its menu, builds the submit screen from the intent the menu started, posts a question, and
 * checks that the home's latest list shows it first. Finishing and reloading happen after the
 * calls return, so both are awaited with waitFor polls.
 */
package com.sylefen.manager.activity;

import static com.sylefen.manager.activity.QATests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.sylefen.manager.R;
import com.sylefen.manager.service.Interface;
import com.sylefen.manager.util.MyInfo;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class AskQuestionTest {
	@Rule
	public StubServerRule server = new StubServerRule();

	/** A question asked from the menu heads the latest list. */
	@Test
	public void askedQuestionHeadsTheLatestList() throws Exception {
		// The user id is set before the home screen is built.
		MyInfo.userId = "2";
		final QAMain2Activity home = Robolectric.buildActivity(QAMain2Activity.class).setup().get();
		home.ShowQAMenu(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.qa_menu_ask).performClick();
		Intent ask = shadowOf(home).getNextStartedActivity();
		final SubmitMindInOneScrActivity submit = Robolectric.buildActivity(SubmitMindInOneScrActivity.class, ask).setup().get();
		((EditText) submit.findViewById(R.id.mind_content)).setText("新店开业怎么引流？");
		submit.Submit(null);
		waitFor(() -> submit.isFinishing());
		// The finished submit screen must report result code 1, the code it hands back to the
		// home.
		assertEquals(1, shadowOf(submit).getResultCode());

		// This polls until the home is on tab index 1 and holds at least one question of that
		// list. Only then is the adapter's first row read.
		waitFor(() -> home.tabIndex == 1 && home.zeroTypeQuestions.size() > 0);
		// Rows are maps keyed by Interface.questionKeys. Index 1 holds the question text and index
		// 6 holds the name asserted below.
		Map first = (Map) home.pullList.getAdapter().getItem(0);
		assertEquals("新店开业怎么引流？", first.get(Interface.questionKeys[1]));
		assertEquals("李丽", first.get(Interface.questionKeys[6]));
	}
}
