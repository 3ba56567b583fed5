/*
 * Tests DiaryByDateActivity, which lists one date's diaries from the local "info" table (opened
 * through DBManagerHelper) together with diaries from the rule's server. Every test begins with
 * open(): it inserts one local diary for today, builds the page, then calls settled() so the
 * server load can finish. A new diary goes through the write dialog, optionally a camera and crop
 * round, then DiaryWriteActivity. Its result is handed back to the page with receiveResult, and
 * because that reloads the page, settled() must run again. Reading and editing chain
 * DiaryReadActivity into DiaryWriteActivity the same way, and a long press deletes through a list
 * dialog.
 */
package com.sylefen.manager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.data.DBManagerHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class DiaryByDateActivityTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	/**
	 * Today's date as yyyy-MM-dd. The same value is the page's "time" extra and the local row's
	 * shortDate, so the inserted diary falls on the date the page shows.
	 */
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/** Opens the page of today with one local diary, and waits for the server's diaries. */
	private DiaryByDateActivity open() throws Exception {
		ConstValue.userId = "1";
		ContentValues row = new ContentValues();
		row.put("pics", "");
		row.put("name", "本地的日记");
		row.put("input", today + " 08:00:00");
		row.put("shortDate", today);
		row.put("state", "add");
		// Inserted before the activity is built, so the page's very first load already finds this
		// row.
		new DBManagerHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("info", null, row);
		DiaryByDateActivity activity = Robolectric.buildActivity(DiaryByDateActivity.class,
				new Intent().putExtra("time", today)).setup().get();
		return settled(activity);
	}

	/** Waits for the server's diaries that every reload appends. */
	private static DiaryByDateActivity settled(DiaryByDateActivity activity) throws Exception {
		// Polls up to 600 × 20 ms, about 12 seconds, and idles the main looper each round so
		// callbacks posted by the background load get to run. If the dialog is still up after
		// that, the assertion fails the test.
		for (int i = 0; i < 600 && activity.progressDialog.isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(activity.progressDialog.isShowing());
		return activity;
	}

	private static String rowText(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.diary_listview);
		// Lays the list out at 480×2000 and calls getView with a null convertView, so each call
		// inflates a fresh row for that position.
		list.layout(0, 0, 480, 2000);
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.diarylist_text)).getText().toString();
	}

	private static int count(Activity activity) {
		return ((ListView) activity.findViewById(R.id.diary_listview)).getAdapter().getCount();
	}

	/** Taps the view showing the text, as a finger would. */
	private static void tap(Activity activity, String text) {
		ArrayList<View> views = new ArrayList<View>();
		// Searches the whole decor view for the text. views.get(0) throws
		// IndexOutOfBoundsException when nothing shows it, and takes the first match when several
		// views do.
		activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		views.get(0).performClick();
	}

	/** Picks a choice of the write dialog, as a tap on it. */
	private static IntentForResult choose(DiaryByDateActivity activity, int button) {
		// "写日记" opens the chooser dialog. After the chosen button is clicked the dialog must be
		// dismissed, and the method returns whatever activity that choice started for a result.
		tap(activity, "写日记");
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		assertFalse(dialog.isShowing());
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/** Runs the writer as started, types the text and saves; gives its result back to the page. */
	private static void write(DiaryByDateActivity activity, IntentForResult started, String text) throws Exception {
		// Request code 3 marks a writer started from the page; row clicks start the reader with 4.
		assertEquals(3, started.requestCode);
		// Built from the exact intent the page started, so the writer gets the page's extras
		// unchanged.
		DiaryWriteActivity writer = Robolectric.buildActivity(DiaryWriteActivity.class, started.intent).setup().get();
		((EditText) writer.findViewById(R.id.diary_write_text)).append(text);
		tap(writer, "保存");
		assertEquals(Activity.RESULT_OK, shadowOf(writer).getResultCode());
		// Hands RESULT_OK with no data back to the page. That triggers its reload, and settled
		// waits for the server part of it.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		settled(activity);
	}

	@Test
	public void listsTheLocalDiariesOfTheDateAndTheServersDiaries() throws Exception {
		DiaryByDateActivity activity = open();

		// Three rows: the local diary at 0, then the server's two diaries at 1 and 2. A server row
		// keeps its own "time" value in diaryList, not today's date.
		assertEquals(3, count(activity));
		assertEquals("本地的日记", rowText(activity, 0));
		assertEquals("今天学了《高效沟通》第三章，收获很多。", rowText(activity, 1));
		assertEquals("2026-12-16", ((java.util.Map) activity.diaryList.get(1)).get("time"));
		assertEquals("整理了本周的客户拜访记录。", rowText(activity, 2));
	}

	@Test
	public void withoutTheServerTheLocalDiariesStillShow() throws Exception {
		// Binds a free port and closes it, so nothing listens at the address the page is given.
		// Only the local row can remain.
		ServerSocket socket = new ServerSocket(0);
		System.setProperty("manager.server", "http://127.0.0.1:" + socket.getLocalPort());
		socket.close();
		DiaryByDateActivity activity = open();

		assertEquals(1, count(activity));
	}

	@Test
	public void writesADiaryWithoutAPhoto() throws Exception {
		DiaryByDateActivity activity = open();
		IntentForResult started = choose(activity, R.id.diarywrite_text);
		// The default passed is true, so the assertion passes only if the page set isEdit to false
		// explicitly.
		assertFalse(started.intent.getBooleanExtra("isEdit", true));

		write(activity, started, "只有文字");

		// the server's diaries stay after the reload
		assertEquals(4, count(activity));
		assertEquals("只有文字", rowText(activity, 1));
	}

	@Test
	public void writesADiaryWithACameraPhoto() throws Exception {
		DiaryByDateActivity activity = open();
		IntentForResult camera = choose(activity, R.id.diarywrite_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// the camera writes its photo into the file given, in the cache folder the page made
		File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(shot);
		Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The camera result makes the page start the crop action. The crop's result carries a
		// 480×320 bitmap under "data", and after it the page starts the writer, which is taken as
		// the next activity started for a result.
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)));

		write(activity, shadowOf(activity).getNextStartedActivityForResult(), "拍了一张照片");

		assertEquals(4, count(activity));
		assertEquals("拍了一张照片", rowText(activity, 1));
		String pics = (String) ((java.util.Map) activity.diaryList.get(1)).get("pics");
		// pics is comma-separated, and its second element must name an existing file;
		// split(",")[1] throws if pics holds no comma.
		assertTrue(new File(pics.split(",")[1]).isFile());
	}

	@Test
	public void readsAndEditsADiary() throws Exception {
		DiaryByDateActivity activity = open();
		ListView list = (ListView) activity.findViewById(R.id.diary_listview);
		// A click on row 0's view starts DiaryReadActivity with request code 4, and the reader
		// must show the local diary's text and time.
		list.getAdapter().getView(0, null, list).performClick();
		IntentForResult read = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(4, read.requestCode);
		DiaryReadActivity reader = Robolectric.buildActivity(DiaryReadActivity.class, read.intent).setup().get();
		assertEquals("本地的日记", ((TextView) reader.findViewById(R.id.diary_read_content)).getText().toString());
		assertEquals(today + " 08:00:00", ((TextView) reader.findViewById(R.id.diary_read_time)).getText().toString());

		tap(reader, "编辑");
		IntentForResult edit = shadowOf(reader).getNextStartedActivityForResult();
		DiaryWriteActivity writer = Robolectric.buildActivity(DiaryWriteActivity.class, edit.intent).setup().get();
		((EditText) writer.findViewById(R.id.diary_write_text)).append("，改过");
		tap(writer, "保存");
		// The reader gets the writer's result first and must then finish with RESULT_OK itself.
		// Passing that result on to the page triggers its reload.
		shadowOf(reader).receiveResult(edit.intent, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(reader).getResultCode());
		shadowOf(activity).receiveResult(read.intent, Activity.RESULT_OK, null);
		settled(activity);

		// Still three rows: the edit changed the diary's text, not the number of diaries.
		assertEquals(3, count(activity));
		assertEquals("本地的日记，改过", rowText(activity, 0));
	}

	@Test
	public void aLongPressDeletesTheDiary() throws Exception {
		DiaryByDateActivity activity = open();
		ListView list = (ListView) activity.findViewById(R.id.diary_listview);
		// Layout is needed so that getChildAt(0) returns a row. The long press opens an
		// AlertDialog, and its first item deletes.
		list.layout(0, 0, 480, 2000);
		list.getChildAt(0).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(menu.getListView()).performItemClick(0);
		settled(activity);

		// The info table is empty afterwards, because the only local row was removed; the reload
		// then lists just the server's two diaries.
		Cursor cursor = new DBManagerHelper(activity).getWritableDatabase().rawQuery("select * from info", null);
		assertEquals(0, cursor.getCount());
		// the reload lists the server's diaries only
		assertEquals(2, count(activity));
	}
}
