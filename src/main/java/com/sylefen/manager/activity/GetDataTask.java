/*
 * Loads the profile for footPrintActivity.targetUserId off the UI thread and writes it into
 * FootPrintActivity's views. doInBackground fetches the reply through SendService.getUserInfo and
 * URL-decodes it. onPostExecute then runs on the UI thread and either shows a network toast or
 * parses the JSON. From it, it sets the name, company, score label, level images and score bar
 * width.
 */
package com.sylefen.manager.activity;

import android.os.AsyncTask;
import android.view.ViewGroup;

import com.sylefen.manager.service.SendService;
import com.sylefen.manager.util.ToastShow;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

class GetDataTask extends AsyncTask<Void, Void, Object> {
	private FootPrintActivity footPrintActivity;

	/**
	 * The reply is decoded as UTF-8; if decoding fails, the method returns null.
	 */
	private String getUserInfoJson() {
		String content = SendService.getUserInfo(footPrintActivity.targetUserId);
		String str = null;
		try {
			str = URLDecoder.decode(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}

	GetDataTask(FootPrintActivity fA) {
		footPrintActivity = fA;
	}

	@Override
	protected Object doInBackground(Void... params) {
		return getUserInfoJson();
	}

	@Override
	protected void onPostExecute(Object str) {
		String result = (String) str;
		// This string from SendService means the request failed; only the toast is shown and no
		// views change.
		if (result.equals("connection interruption")) {

			ToastShow.show(footPrintActivity, "无法连接到网络，请检查网络配置！");
		} else {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(result);

				footPrintActivity.nameText.setText(jsonObject.getString("name"));
				footPrintActivity.companyText.setText(jsonObject.getString("company"));
				footPrintActivity.integralNameText.setText((CharSequence) jsonObject.get("integralname"));

				String integral = "";
				try {
					// Decimal scores are truncated, e.g. "123.7" becomes "123". On a parse failure
					// the label reads just "积分".
					integral = Integer.toString((int) Float.valueOf((String) jsonObject.get("integral")).floatValue());
				} catch (Exception e) {
				}
				footPrintActivity.integralText.setText("积分" + integral);
				// "lvl" must be a numeric string. A NumberFormatException here, or a JSONException
				// anywhere above, is caught below and leaves the later views unchanged.
				footPrintActivity.setLevel(Integer.valueOf((String) jsonObject.get("lvl")).intValue());
				// Share of the current level already earned, used to size the progress bar
				float pos = ((Float.valueOf((String) jsonObject.get("integral")).floatValue() - Integer
						.valueOf((String) jsonObject.get("criterion")).intValue()) / (Integer.valueOf(
						(String) jsonObject.get("nextcriterion")).intValue() - Integer.valueOf(
						(String) jsonObject.get("criterion")).intValue()));
				// For example, integral "150", criterion "100" and nextcriterion "200" give pos
				// 0.5. A 400 px track with 10 px caps then gives a fill of 400 × 0.5 − 10 − 10 =
				// 180 px.
				ViewGroup.LayoutParams layoutParams = footPrintActivity.progressFill.getLayoutParams();
				layoutParams.width = (int) (footPrintActivity.progressTrack.getWidth() * pos
						- footPrintActivity.progressStart.getWidth() - footPrintActivity.progressEnd.getWidth());
				footPrintActivity.progressFill.setLayoutParams(layoutParams);
			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
}
