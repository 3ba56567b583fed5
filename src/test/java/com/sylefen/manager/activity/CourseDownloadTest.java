/*
 * Drives course downloads through the real screens and the CourseDownloader singleton, using files
 * written under the server root in files/dltest. Each test clears the singleton by reflection. A
 * test may seed rows in download_course_table and cache files, then taps through the detail and
 * download screens. Progress is read from the is_download_finished column, where 100 means
 * complete, and cached files are compared with the served bytes after DESUtils decryption.
 * Background work is awaited with bounded sleep-and-idle loops, so a stalled download fails an
 * assertion instead of hanging.
 */
package com.sylefen.manager.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.adapter.ListBlockViewDownloadAdapter;
import com.sylefen.manager.data.DBDownloadCourseHelper;
import com.sylefen.manager.imageviewloader.FileCache;
import com.sylefen.manager.util.CourseDownloader;
import com.sylefen.manager.util.DESUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stub.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class CourseDownloadTest {

	@Rule
	public StubServerRule server = new StubServerRule();
	/**
	 * These are the files this test wrote for the server; they are deleted after each test.
	 */
	private final List<File> served = new ArrayList<File>();
	private MyDownLoadActivity screen;

	@Before
	public void freshDownloader() throws Exception {
		// the app keeps one downloader per process; each test has its own application
		Field instance = CourseDownloader.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Nulling the static field keeps a downloader from an earlier test from being reused.
		instance.set(null, null);
	}

	@After
	public void tearDown() throws Exception {
		for (File f : served)
			f.delete();
		// This removes the dltest directory itself. File.delete succeeds on a directory only when
		// it is empty, so the files are deleted first.
		new File(StubServerRule.server().root, "files/dltest").delete();
	}

	private byte[] serve(String name, int size) throws Exception {
		byte[] data = new byte[size];
		// Seeding Random with the size makes the content repeatable for a given size. The returned
		// bytes let a test compare the decrypted download against them.
		new Random(size).nextBytes(data);
		File f = new File(StubServerRule.server().root, "files/dltest/" + name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
		served.add(f);
		return data;
	}

	/**
	 * Builds the extras the detail screen is opened with. A null video or image becomes an empty
	 * string, and a name becomes a path under dltest/, for example v2.mp4 gives dltest/v2.mp4.
	 */
	private Map<String, String> course(String id, String video, String image) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("module_id", "11");
		m.put("module_content_ID", id);
		m.put("maintitle", "课程" + id);
		m.put("abilityTag", "沟通");
		m.put("time", "2014-05-01");
		m.put("videourl", video == null ? "" : "dltest/" + video);
		m.put("maximageurl", image == null ? "" : "dltest/" + image);
		return m;
	}

	// 更多 → 我的下载
	private void openScreen() {
		// The download screen is reached from More, as a user would reach it, so it is built from
		// the intent MoreActivity actually starts. Later counts and rows are read from this
		// screen.
		MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
		more.myDownload(null);
		screen = Robolectric.buildActivity(MyDownLoadActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
	}

	/**
	 * Copies each course field into an intent extra, opens the detail screen on it and taps
	 * download. It returns that screen's progress label so callers can watch its text.
	 */
	private TextView tapDownload(Map<String, String> course) {
		Intent intent = new Intent();
		for (Map.Entry<String, String> e : course.entrySet())
			intent.putExtra(e.getKey(), e.getValue());
		NoteActivity detail = Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
		detail.findViewById(R.id.note_download).performClick();
		return (TextView) detail.findViewById(R.id.note_download_progress);
	}

	/**
	 * Reads the stored state straight from the database. Null means no row exists for the id;
	 * otherwise the value is a percentage as text, such as 40 or 100.
	 */
	private String state(String id) {
		SQLiteDatabase db = new DBDownloadCourseHelper(screen).getReadableDatabase();
		Cursor c = db.rawQuery("select is_download_finished from download_course_table where module_content_ID = ?", new String[] { id });
		String s = c.moveToNext() ? c.getString(0) : null;
		c.close();
		return s;
	}

	/**
	 * Polls up to 1500 times with 20 ms sleeps (about 30 s), idling the main looper each round so
	 * posted progress and broadcasts run. It then asserts, so a timeout fails showing the last
	 * state seen.
	 */
	private void waitFor(String id, String value) throws Exception {
		for (int i = 0; i < 1500 && !value.equals(state(id)); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(value, state(id));
	}

	private byte[] decrypted(String path) throws Exception {
		// Cached files are stored encrypted. The decrypted copy is what gets compared with the
		// served bytes.
		return Files.readAllBytes(DESUtils.decryptFile(DESUtils.generateKey("YOUR_DES_KEY"), path).toPath());
	}

	private String videoPath(String url) {
		// A FileCache is constructed and discarded before the static path lookup; every cache-path
		// lookup in these tests uses the same order.
		new FileCache(screen);
		return FileCache.getVideoCachePath(ConstValue.serverUrl() + url);
	}

	// 首页 → the detail of the list's row, as the list opens it
	private NoteActivity openFromHomeList(int row) throws Exception {
		// HomePageActivityTest.rows(20) is called before the list is used.
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		HomePageActivityTest.rows(20);
		ListView list = HomePageActivity.pullListView;
		// performItemClick counts header rows, so the position is shifted by the header count
		// while the id stays the data row. With one header, row 1 is clicked at position 2.
		list.performItemClick(null, list.getHeaderViewsCount() + row, row);
		return Robolectric.buildActivity(NoteActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	private static byte[] servedFile(String url) throws Exception {
		return Files.readAllBytes(new File(StubServerRule.server().root, "files/" + url).toPath());
	}

	@Test
	public void downloadsACourseFromTheHomeListAndOpensItOffline() throws Exception {
		// The download screen is opened first, so it is already listening when the download
		// finishes.
		openScreen();
		NoteActivity detail = openFromHomeList(1);
		Intent course = detail.getIntent();
		String id = course.getStringExtra("module_content_ID");
		detail.findViewById(R.id.note_download).performClick();
		// The column reaches 100 only once the course is complete, and the detail's label then
		// reads 100%.
		waitFor(id, "100");
		assertEquals("100%", ((TextView) detail.findViewById(R.id.note_download_progress)).getText().toString());
		// Both the video and the image must match the served files byte for byte after decryption.
		assertArrayEquals(servedFile(course.getStringExtra("videourl")), decrypted(videoPath(course.getStringExtra("videourl"))));
		new FileCache(screen);
		String image = course.getStringExtra("maximageurl");
		assertArrayEquals(servedFile(image), decrypted(FileCache.getImageCachePath(ConstValue.serverUrl() + image)));
		// the finish broadcast refreshed the list
		assertEquals("已下载 (1/20)", ((TextView) screen.findViewById(R.id.download_count)).getText().toString());
		// a finished course is not fetched again, however often 下载 is tapped
		for (int tap = 0; tap < 2; tap++) {
			// The toast is reset before each tap, so the assertion sees this tap's toast rather
			// than an older one.
			ShadowToast.reset();
			detail.findViewById(R.id.note_download).performClick();
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("您已下载此课程！", ShadowToast.getTextOfLatestToast());
		}
		ListView list = (ListView) screen.findViewById(R.id.downloadCourse_listView);
		// populateItems makes the ListView create its rows under Robolectric, so getChildAt(0)
		// returns a real row.
		shadowOf(list).populateItems();
		list.getChildAt(0).performClick();
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals("download", open.getStringExtra("type"));
		NoteNoCommentActivity note = Robolectric.buildActivity(NoteNoCommentActivity.class, open).setup().get();
		assertEquals(course.getStringExtra("maintitle"), ((TextView) note.findViewById(R.id.note_maintitle)).getText().toString());
		note.findViewById(R.id.note_video).performClick();
		// The video path is set some time after the tap, so this waits up to 200 rounds of 20 ms
		// for it.
		for (int i = 0; i < 200 && shadowOf((android.widget.VideoView) note.findViewById(R.id.note_videoview)).getVideoPath() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		String played = shadowOf((android.widget.VideoView) note.findViewById(R.id.note_videoview)).getVideoPath();
		// The played file holds the plain served bytes, while the cached file is encrypted, so the
		// player is given a decrypted copy.
		assertArrayEquals(servedFile(course.getStringExtra("videourl")), Files.readAllBytes(new File(played).toPath()));
	}

	@Test
	public void pausesAndResumesWhereItStopped() throws Exception {
		// A 4,000,000-byte file leaves time for the pause to land before the download completes.
		byte[] video = serve("v2.mp4", 4000000);
		openScreen();
		Map<String, String> c = course("502", "v2.mp4", null);
		TextView progress = tapDownload(c);
		View button = ((View) progress.getParent()).findViewById(R.id.note_download);
		// This waits up to 1000 rounds of 5 ms for the first progress text, which shows the
		// download has started.
		for (int i = 0; i < 1000 && progress.getText().length() == 0; i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The same button pauses a running download.
		button.performClick(); // pause
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		String paused = state("502");
		assertTrue(progress.getText().toString(), progress.getText().toString().matches("\\d+%"));
		// A paused download keeps its partial bytes at the cache path plus .dltmp. After
		// completion this file is gone, as the last assertion checks.
		File part = new File(videoPath("dltest/v2.mp4") + ".dltmp");
		assertTrue(part.exists());
		// 300 ms later the stored state must be unchanged, showing the download really stopped.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(paused, state("502"));
		assertNotEquals("100", paused);
		// the course's page opened again resumes it and shows its progress
		TextView reopened = tapDownload(c);
		waitFor("502", "100");
		assertEquals("100%", reopened.getText().toString());
		assertArrayEquals(video, decrypted(videoPath("dltest/v2.mp4")));
		assertFalse(part.exists());
	}

	@Test
	public void aFailedFileLeavesTheCourseUnfinished() throws Exception {
		// Only the image is served. Nothing exists for missing.mp4, so the video fetch fails.
		serve("i4.jpg", 300000);
		openScreen();
		tapDownload(course("504", "missing.mp4", "i4.jpg"));
		new FileCache(screen);
		File image = new File(FileCache.getImageCachePath(ConstValue.serverUrl() + "dltest/i4.jpg"));
		// Waiting for the cached image shows that the other file finished before the error toast
		// and state are checked.
		for (int i = 0; i < 500 && !image.exists(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("下载错误！", ShadowToast.getTextOfLatestToast());
		// one file's progress alone never reads as the course's
		assertTrue(state("504"), Integer.parseInt(state("504")) < 50);
		// With none finished, the count reads 已下载 (0) and shows no limit, unlike 已下载 (1/20) with
		// one course done.
		assertEquals("已下载 (0)", ((TextView) screen.findViewById(R.id.download_count)).getText().toString());
	}

	@Test
	public void refusesTheTwentyFirstCourse() throws Exception {
		// Twenty unfinished rows (ids 60 to 619, state 0) already count toward the limit of
		// twenty.
		for (int i = 0; i < 20; i++)
			stored("6" + i, "0");
		openScreen();
		tapDownload(course("699", "v.mp4", null));
		// No row is written for the refused course.
		assertNull(state("699"));
		assertEquals("最多只能下载20门课程！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCourseStartedTwiceIsDownloadedOnce() throws Exception {
		byte[] video = serve("v5.mp4", 300000);
		openScreen();
		CourseDownloader downloader = CourseDownloader.getInstance(screen);
		downloader.addDownload(course("505", "v5.mp4", null));
		// A second addDownload for the same id returns 2, and the id is not listed twice.
		assertEquals(2, downloader.addDownload(course("505", "v5.mp4", null)));
		assertEquals(1, Collections.frequency(downloader.getCourseIds(), "505"));
		waitFor("505", "100");
		assertArrayEquals(video, decrypted(videoPath("dltest/v5.mp4")));
	}

	@Test
	public void aPauseRightAfterTheStartDoesNotCrash() throws Exception {
		byte[] video = serve("v6.mp4", 300000);
		openScreen();
		CourseDownloader downloader = CourseDownloader.getInstance(screen);
		downloader.addDownload(course("506", "v6.mp4", null));
		// Pausing straight after addDownload must leave the course not running. start with a null
		// second argument then resumes it to completion.
		downloader.pause("506");
		assertFalse(downloader.isRunning("506"));
		Thread.sleep(200);
		downloader.start("506", null);
		waitFor("506", "100");
		assertArrayEquals(video, decrypted(videoPath("dltest/v6.mp4")));
	}

	@Test
	public void aRecycledDownloadRowShowsItsContentAndThumbnail() throws Exception {
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		items.add(course("507", null, null));
		items.add(course("508", null, null));
		// The row built for item 0 is passed as convertView for item 1. That second row must show
		// its content and thumbnail whatever state the first row left them in.
		items.get(0).put("companyid", "3");
		items.get(1).put("extraImgUrl", "course/img/109.png");
		for (Map<String, String> m : items)
			m.put("content", "");
		ListBlockViewDownloadAdapter adapter = new ListBlockViewDownloadAdapter(RuntimeEnvironment.getApplication(), items);
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.block_item_content).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.thumbnail).getVisibility());
	}

	/**
	 * Inserts a course row directly and writes 16-byte files where the cache keeps its video and
	 * image. It returns the video file so tests can check its deletion.
	 */
	private File stored(String id, String finished) throws Exception {
		SQLiteDatabase db = new DBDownloadCourseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.execSQL("insert into download_course_table (module_id, module_content_ID, maintitle, videourl, maximageurl, is_download_finished) values (?,?,?,?,?,?)",
				new Object[] { "13", id, "课程" + id, "dltest/v" + id, "dltest/i" + id, finished });
		db.close();
		new FileCache(RuntimeEnvironment.getApplication());
		// An unfinished course's video is written as the .dltmp partial file. For id 703 at 40 the
		// path ends in .dltmp; for 701 at 100 it is the plain cache path.
		File video = new File(FileCache.getVideoCachePath(ConstValue.serverUrl() + "dltest/v" + id) + ("100".equals(finished) ? "" : ".dltmp"));
		Files.write(video.toPath(), new byte[16]);
		Files.write(new File(FileCache.getImageCachePath(ConstValue.serverUrl() + "dltest/i" + id)).toPath(), new byte[16]);
		return video;
	}

	@Test
	public void deletesOneInTwoTapsAndClearsAllButUnfinished() throws Exception {
		File first = stored("701", "100");
		File second = stored("702", "100");
		File partial = stored("703", "40");
		openScreen();
		TextView count = (TextView) screen.findViewById(R.id.download_count);
		// Only rows at 100 are counted: two of the three stored, out of the limit of 20.
		assertEquals("已下载 (2/20)", count.getText().toString());
		ListView list = (ListView) screen.findViewById(R.id.downloadCourse_listView);
		shadowOf(list).populateItems();
		// The first tap only arms the button. After repopulating, the row reads 确认删除, and the file
		// stays until the second tap.
		list.getChildAt(0).findViewById(R.id.downloadcourse_delete_btn).performClick();
		shadowOf(list).populateItems();
		Button armed = (Button) list.getChildAt(0).findViewById(R.id.downloadcourse_delete_btn);
		assertEquals("确认删除", armed.getText().toString());
		assertTrue(first.exists());
		armed.performClick();
		assertFalse(first.exists());
		assertNull(state("701"));
		assertEquals("已下载 (1/20)", count.getText().toString());

		// Clear asks for confirmation in a SchoDialog. Confirming removes finished courses and
		// their files, but leaves the row at 40 and its partial file.
		screen.findViewById(R.id.download_clear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.scho_dialog_confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已清空！", ShadowToast.getTextOfLatestToast());
		assertNull(state("702"));
		assertFalse(second.exists());
		assertEquals("40", state("703"));
		assertTrue(partial.exists());
		assertEquals("已下载 (0)", count.getText().toString());
	}
}
