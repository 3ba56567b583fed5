/*
 * Robolectric tests of two dialogs shown over a bare activity: a confirmation dialog that runs its
 * confirm listener and then closes itself, and a result dialog that opens itself when constructed
 * and offers only a confirm button.
 */
package com.sylefen.manager.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sylefen.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchoDialogTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * JUnit makes a new test instance for each test, so this count starts at 0 in every test.
	 */
	private int confirms;

	@Test
	public void confirmRunsTheListenerAndCloses() {
		SchoDialog dialog = new SchoDialog(activity, "确定退出账号？");
		dialog.setConfirmListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirms++;
			}
		});
		dialog.showDialog();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.scho_dialog_cancel).getVisibility());
		dialog.findViewById(R.id.scho_dialog_confirm).performClick();
		assertEquals(1, confirms);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void resultMessageShowsAtOnceWithOnlyConfirm() {
		NumGameSubmitDialog dialog = new NumGameSubmitDialog(activity, "修改成功");
		// No show call is made: constructing the dialog alone must display it.
		assertTrue(dialog.isShowing());
		assertEquals("修改成功", ((TextView) dialog.findViewById(R.id.scho_dialog_message)).getText().toString());
		// The cancel button is removed from layout (GONE), not just hidden, so only confirm
		// remains.
		assertEquals(View.GONE, dialog.findViewById(R.id.scho_dialog_cancel).getVisibility());
		dialog.findViewById(R.id.scho_dialog_confirm).performClick();
		assertFalse(dialog.isShowing());
	}
}
