/*
 * Lets the user set or cancel one daily study reminder. setAlarm schedules a repeating
 * AlarmManager wake-up and saves the hour and minute in the alarm preferences, and cancelAlarm
 * cancels it and clears them. showState and onCreate read the same keys back and treat the
 * presence of hour as an alarm being set. When the alarm fires it starts this activity with
 * ring=true, which plays the notice sound.
 */
package com.sylefen.manager.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sylefen.manager.R;
import com.sylefen.manager.util.PlayNoticeMusic;
import com.sylefen.manager.util.ToastShow;

import java.util.Calendar;

/**
 * 学习闹钟: a daily reminder to study at the time set here (kept in the "alarm" preferences). The
 * alarm brings this screen back with the "ring" extra, which plays the notice sound.
 */
public class DeskClockMainActivity extends Activity {

	private TimePicker timePicker;

	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desk_clock);
		prefs = getSharedPreferences("alarm", MODE_PRIVATE);
		timePicker = (TimePicker) findViewById(R.id.alarm_time);
		timePicker.setIs24HourView(true);
		if (prefs.contains("hour")) {
			timePicker.setCurrentHour(prefs.getInt("hour", 0));
			timePicker.setCurrentMinute(prefs.getInt("minute", 0));
		}
		showState();
		if (getIntent().getBooleanExtra("ring", false)) {
			new PlayNoticeMusic(this).play();
			ToastShow.show(this, "学习时间到了！");
		}
	}

	public void setAlarm(View v) {
		int hour = timePicker.getCurrentHour(), minute = timePicker.getCurrentMinute();
		Calendar at = Calendar.getInstance();
		at.set(Calendar.HOUR_OF_DAY, hour);
		at.set(Calendar.MINUTE, minute);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		// A time not later than now moves to tomorrow. At 20:00, picking 07:30 gives today 07:30,
		// which has passed, so the first ring is tomorrow at 07:30 and then every 24 hours.
		if (at.getTimeInMillis() <= System.currentTimeMillis()) {
			at.add(Calendar.DAY_OF_MONTH, 1);
		}
		alarms().setRepeating(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), AlarmManager.INTERVAL_DAY, ring());
		prefs.edit().putInt("hour", hour).putInt("minute", minute).commit();
		showState();
	}

	public void cancelAlarm(View v) {
		alarms().cancel(ring());
		prefs.edit().clear().commit();
		showState();
	}

	private AlarmManager alarms() {
		return (AlarmManager) getSystemService(ALARM_SERVICE);
	}

	/**
	 * cancelAlarm rebuilds this same PendingIntent (same activity, request code 0) so that
	 * AlarmManager matches and removes the one setAlarm registered. FLAG_UPDATE_CURRENT reuses the
	 * existing one.
	 */
	private PendingIntent ring() {
		Intent intent = new Intent(this, DeskClockMainActivity.class).putExtra("ring", true);
		return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private void showState() {
		((TextView) findViewById(R.id.alarm_state)).setText(prefs.contains("hour") ? String.format("每天 %02d:%02d 提醒学习",
				prefs.getInt("hour", 0), prefs.getInt("minute", 0)) : "未设置闹钟");
	}

	public void fanhui(View v) {
		finish();
	}
}
