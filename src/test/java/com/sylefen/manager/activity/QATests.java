package com.sylefen.manager.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.sylefen.manager.service.Interface;
import com.sylefen.manager.util.PullListView;

import java.util.Map;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** Waiting for the Q&A screens' worker threads, and their lists. */
class QATests {

	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) return;
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Whether the list shows questions, all of them answered (or all unanswered). */
	static boolean allAnswered(ListView list, boolean answered) {
		for (int i = 0; i < rows(list); i++) {
			if ("0".equals(((Map) list.getAdapter().getItem(i)).get(Interface.questionKeys[5])) == answered) return false;
		}
		return rows(list) > 0;
	}

	/** Whether a receiver is registered for the action. */
	static boolean registered(String action) {
		return !shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).isEmpty();
	}

	/** The list scrolled to its bottom, where a shown footer gets more. */
	static void getMore(PullListView list) {
		list.onScroll(list, 0, list.getCount(), list.getCount());
	}
}
